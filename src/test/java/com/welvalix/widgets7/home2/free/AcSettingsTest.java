package com.welvalix.widgets7.home2.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** Widget setup on AcSettings. */
@RunWith(RobolectricTestRunner.class)
public class AcSettingsTest {

	/**
	 * Header order maps to squares: index 0 is square_01 and index 5 is square_06.
	 */
	private static final int[] HEADERS = { R.id.tv_settings_phone, R.id.tv_settings_people, R.id.tv_settings_text,
			R.id.tv_settings_email, R.id.tv_settings_explorer, R.id.tv_settings_maps };

	@Before
	public void setUp() {
		W.reset();
		W.set("EXTRA_EULA_SHOW_1", true);
		W.install("com.example.dialer", "Dialer");
		W.install("com.example.contacts", "Contacts");
	}

	@Test
	public void squaresPickedThenDoneRefreshesWidgetAndReturnsItsId() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(W.app()));
		int id = widgets.createWidget(WidgetBlue.class, R.layout.widget_blue);
		// With views recreated on every update, assertNotSame proves an update happened and
		// assertSame proves none did.
		View before = widgets.getViewFor(id);
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		AcSettings settings = W.start(AcSettings.class,
				new Intent(W.app(), AcSettings.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));

		for (int i = 0; i < HEADERS.length; i++) {
			// Done is tried just before the last square is picked, when exactly one is still
			// unset.
			if (i == HEADERS.length - 1) {
				// one square still unset: Done refuses and the widget stays as it was
				settings.findViewById(R.id.tv_settings_done).performClick();
				assertEquals(W.app().getString(R.string.message_error_app), ShadowToast.getTextOfLatestToast());
				assertFalse(settings.isFinishing());
				assertSame(before, widgets.getViewFor(id));
			}
			settings.findViewById(HEADERS[i]).performClick();
			Intent pick = W.next();
			W.assertStarted(AcApplicationLunchers.class, pick);
			// Even indices pick Dialer and odd ones Contacts, so square_01 is the dialer and
			// square_06 is contacts.
			W.pick(W.picker(pick), i % 2 == 0 ? "Dialer" : "Contacts");
		}
		assertEquals("com.example.dialer", W.pref("square_01_class"));
		assertEquals("com.example.contacts.Main", W.pref("square_06_activity"));

		settings.findViewById(R.id.tv_settings_done).performClick();
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		// The result carries the widget's id. -1 is returned only if it is missing.
		assertEquals(id, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertNotSame(before, widgets.getViewFor(id));
		// After Done the rating screen opens.
		W.assertStarted(AcRateMeWith5Stars.class, W.next());
	}

	@Test
	public void backAsksBeforeLeavingWithoutAResult() {
		AcSettings settings = W.start(AcSettings.class, new Intent(W.app(), AcSettings.class));
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button keeps the activity open. The positive one finishes it with
		// RESULT_CANCELED.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		W.idle();
		assertFalse(settings.isFinishing());

		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		W.idle();
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
	}
}
