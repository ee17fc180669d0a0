package com.welvalix.widgets7.home2.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget binds its settings square and six launcher squares. */
@RunWith(RobolectricTestRunner.class)
public class WidgetBlueTest {

	/**
	 * SQUARES[i] must start TARGETS[i], so both arrays keep the same order and length.
	 */
	private static final int[] SQUARES = { R.id.tv_widget_settings, R.id.tv_widget_phone, R.id.tv_widget_people,
			R.id.tv_widget_text, R.id.tv_widget_email, R.id.tv_widget_explorer, R.id.tv_widget_maps };
	private static final Class<?>[] TARGETS = { AcSettings.class, AcSquareLuncher01.class, AcSquareLuncher02.class,
			AcSquareLuncher03.class, AcSquareLuncher04.class, AcSquareLuncher05.class, AcSquareLuncher06.class };

	@Test
	public void addedWidgetOpensSettingsAndTheSixLaunchers() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(W.app()));
		int id = widgets.createWidget(WidgetBlue.class, R.layout.widget_blue);
		View widget = widgets.getViewFor(id);
		for (int i = 0; i < SQUARES.length; i++) {
			widget.findViewById(SQUARES[i]).performClick();
			Intent started = W.next();
			W.assertStarted(TARGETS[i], started);
			// Every square must carry SETTINGS_COLOR 10. A missing extra reads as the default 0
			// and fails.
			assertEquals(10, started.getIntExtra("SETTINGS_COLOR", 0));
		}
	}

	@Test
	public void everyWidgetOfAnUpdateIsBound() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(W.app()));
		// The second of two widgets is clicked, so an update has to bind every id it gets, not
		// only the first.
		int[] ids = widgets.createWidgets(WidgetBlue.class, R.layout.widget_blue, 2);
		widgets.getViewFor(ids[1]).findViewById(R.id.tv_widget_maps).performClick();
		W.assertStarted(AcSquareLuncher06.class, W.next());
	}
}
