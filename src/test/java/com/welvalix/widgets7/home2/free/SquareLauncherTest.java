package com.welvalix.widgets7.home2.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welvalix.widgets7.home2.free.options.XMLSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A launcher square starts the app saved for it. */
@RunWith(RobolectricTestRunner.class)
public class SquareLauncherTest {

	/**
	 * SQUARES[n - 1] is the activity of square n, so launch depends on this order.
	 */
	private static final Class<?>[] SQUARES = { AcSquareLuncher01.class, AcSquareLuncher02.class, AcSquareLuncher03.class,
			AcSquareLuncher04.class, AcSquareLuncher05.class, AcSquareLuncher06.class };

	@Before
	public void setUp() {
		// keeps the assistant-ad check off the network
		W.set("AD_UNSUBSCRIBE", true);
		// Starting an intent that no installed activity answers now throws, as on a device, so
		// only apps added by W.install can be started.
		shadowOf(W.app()).checkActivities(true);
	}

	/**
	 * Sets both keys a square reads. The "0" is fixed, so square 3 gives square_03_class and
	 * square_03_activity; this only fits squares 1 to 9.
	 */
	private static void save(int square, String pkg) {
		XMLSettings.savePreferences(W.app(), "square_0" + square + "_class", pkg);
		XMLSettings.savePreferences(W.app(), "square_0" + square + "_activity", pkg + ".Main");
	}

	private static Activity launch(int square) {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) SQUARES[square - 1];
		return W.start(type, new Intent(W.app(), type));
	}

	@Test
	public void eachSquareStartsItsSavedApp() {
		// All six are installed and saved before any square opens, so each square must pick its
		// own entry among six.
		for (int i = 1; i <= 6; i++) {
			W.install("com.example.app" + i, "App " + i);
			save(i, "com.example.app" + i);
		}
		for (int i = 1; i <= 6; i++) {
			Activity square = launch(i);
			Intent started = W.next();
			assertEquals("com.example.app" + i + ".Main", started.getComponent().getClassName());
			assertEquals(Intent.ACTION_MAIN, started.getAction());
			assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
			assertTrue(square.isFinishing());
		}
	}

	@Test
	public void unsetSquareOpensSettings() {
		// Only the class key is saved and no activity key, so the square counts as unset.
		XMLSettings.savePreferences(W.app(), "square_05_class", "com.example.app5");
		Activity square = launch(5);
		W.assertStarted(AcSettings.class, W.next());
		assertTrue(square.isFinishing());
	}

	@Test
	public void removedAppIsToldAndNothingStarts() {
		// The package is saved but never installed.
		save(2, "com.example.gone");
		Activity square = launch(2);
		assertEquals(W.app().getString(R.string.application_missing), ShadowToast.getTextOfLatestToast());
		// Null means nothing was started at all, not even settings.
		assertEquals(null, W.next());
		assertTrue(square.isFinishing());
	}
}
