package com.welvalix.widgets7.home2.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.welvalix.widgets7.home2.free.fast.Fast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

/** The app picker lists launchable apps and saves the pick for the square its header names. */
@RunWith(RobolectricTestRunner.class)
public class AppPickerTest {

	@Before
	public void setUp() {
		W.reset();
		W.install("com.example.maps", "Atlas");
		W.install("com.example.contacts", "Contacts");
	}

	/**
	 * A null header leaves the extra off entirely. That is how a picker opened without any square
	 * is made.
	 */
	private static Intent forSquare(String header) {
		Intent intent = new Intent(W.app(), AcApplicationLunchers.class);
		return header == null ? intent : intent.putExtra(AcSettings.EXTRA_HEADER, header);
	}

	/**
	 * Rows are maps read by their NAME key in list order, so renaming that key breaks every name
	 * comparison here.
	 */
	private static List<Object> names(AcApplicationLunchers picker) {
		ListView list = picker.getListView();
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++)
			names.add(((Map<?, ?>) list.getItemAtPosition(i)).get("NAME"));
		return names;
	}

	@Test
	public void pickForMapsSquareIsSaved() throws Exception {
		AcApplicationLunchers picker = W.picker(forSquare(W.app().getString(R.string.app_maps)));
		// The app itself is listed first, ahead of the installed apps in name order.
		assertEquals(List.of("7 Widgets Home", "Atlas", "Contacts"), names(picker));
		W.pick(picker, "Atlas");
		// The maps square's header saves to slot 06. The class key holds the package and the
		// activity key holds the activity's class name.
		assertEquals("com.example.maps", W.pref("square_06_class"));
		assertEquals("com.example.maps.Main", W.pref("square_06_activity"));
		assertEquals("The app Atlas is set for this square.", ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void listIsReadOnceAndServedFromTheCacheUntilCleared() throws Exception {
		// Opening and finishing one picker fills the cache with three rows: the app itself plus
		// the two installs.
		W.picker(forSquare("Phone")).finish();
		assertEquals(3, Fast.getInstance().getListFastItems().size());
		W.install("com.example.camera", "Camera");
		// Camera was installed after the cache filled, so it stays out. This list still comes from
		// the cache.
		assertEquals(List.of("7 Widgets Home", "Atlas", "Contacts"), names(W.picker(forSquare("Phone"))));
		W.reset();
		// After the reset, a new picker lists four rows, so Camera is now found.
		assertEquals(4, names(W.picker(forSquare("Phone"))).size());
	}

	private static int queued() {
		return ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).internalGetSize();
	}

	/** Opens the picker and waits, running none of the main thread's work, until its scan queues some. */
	private static AcApplicationLunchers scanning() throws InterruptedException {
		AcApplicationLunchers picker = Robolectric.buildActivity(AcApplicationLunchers.class, forSquare("Phone")).create().get();
		// Polls up to 500 times at 10 ms, about five seconds, for the queue size to change. It
		// never idles, so the posted rows stay unrun.
		for (int i = 0, before = queued(); i < 500 && queued() == before; i++)
			Thread.sleep(10);
		return picker;
	}

	private static void loaded(Dialog loading) throws InterruptedException {
		// Runs queued main-thread work between sleeps until the loading dialog closes or about
		// five seconds pass.
		for (int i = 0; i < 500 && loading.isShowing(); i++) {
			Thread.sleep(10);
			W.idle();
		}
	}

	@Test
	public void scannedRowsReachTheListOnTheMainThread() throws Exception {
		ListView list = scanning().getListView();
		// While the scan's rows still wait in the queue, the list and its adapter must report the
		// same count.
		assertEquals("rows the list was told of", list.getCount(), list.getAdapter().getCount());
		loaded(ShadowDialog.getLatestDialog());
		assertEquals(3, list.getCount());
	}

	@Test
	public void pickerReopenedDuringTheScanListsEveryAppOnce() throws Exception {
		scanning();
		Dialog first = ShadowDialog.getLatestDialog();
		// Nothing is cached while the first scan runs, so the second picker has to scan on its
		// own.
		assertTrue("cached before the scan is done", Fast.getInstance().getListFastItems().isEmpty());
		assertEquals(List.of("7 Widgets Home", "Atlas", "Contacts"), names(W.picker(forSquare("Phone"))));
		loaded(first);
		// After both scans the cache holds each app once: three rows, not six.
		assertEquals(3, Fast.getInstance().getListFastItems().size());
	}

	@Test
	public void pickWithoutAKnownSquareSavesNothing() throws Exception {
		AcApplicationLunchers picker = W.picker(forSquare(null));
		W.pick(picker, "Atlas");
		assertEquals(W.app().getString(R.string.lunchers_default_app_not_set), ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isFinishing());

		ShadowToast.reset();
		W.pick(W.picker(forSquare("Music")), "Atlas");
		// An unknown header gives no toast at all, unlike the missing header above.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// Neither pick may have written any of the six square slots.
		for (int i = 1; i <= 6; i++)
			assertEquals("", W.pref("square_0" + i + "_class"));
	}
}
