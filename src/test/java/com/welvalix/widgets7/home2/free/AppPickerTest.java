package com.welvalix.widgets7.home2.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.welvalix.widgets7.home2.free.fast.Fast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the app picker lists launchable apps and saves the pick for the square its header names. */
@RunWith(RobolectricTestRunner.class)
public class AppPickerTest {

	@Before
	public void setUp() {
		W.reset();
		W.install("com.example.maps", "Atlas");
		W.install("com.example.contacts", "Contacts");
	}

	private static Intent forSquare(String header) {
		Intent intent = new Intent(W.app(), AcApplicationLunchers.class);
		return header == null ? intent : intent.putExtra(AcSettings.EXTRA_HEADER, header);
	}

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
		assertEquals(List.of("7 Widgets Home", "Atlas", "Contacts"), names(picker));
		W.pick(picker, "Atlas");
		assertEquals("com.example.maps", W.pref("square_06_class"));
		assertEquals("com.example.maps.Main", W.pref("square_06_activity"));
		assertEquals("The app Atlas is set for this square.", ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void listIsReadOnceAndServedFromTheCacheUntilCleared() throws Exception {
		W.picker(forSquare("Phone")).finish();
		assertEquals(3, Fast.getInstance().getListFastItems().size());
		W.install("com.example.camera", "Camera");
		assertEquals(List.of("7 Widgets Home", "Atlas", "Contacts"), names(W.picker(forSquare("Phone"))));
		W.reset();
		assertEquals(4, names(W.picker(forSquare("Phone"))).size());
	}

	@Test
	public void pickWithoutAKnownSquareSavesNothing() throws Exception {
		AcApplicationLunchers picker = W.picker(forSquare(null));
		W.pick(picker, "Atlas");
		assertEquals(W.app().getString(R.string.lunchers_default_app_not_set), ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isFinishing());

		ShadowToast.reset();
		W.pick(W.picker(forSquare("Music")), "Atlas");
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		for (int i = 1; i <= 6; i++)
			assertEquals("", W.pref("square_0" + i + "_class"));
	}
}
