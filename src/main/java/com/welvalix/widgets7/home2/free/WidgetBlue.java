/*
 * Builds the clickable layout for every instance of the blue home screen widget. When the system
 * requests an update, onUpdate walks the given widget ids and passes each to updateAppWidget. That
 * method wires seven views in widget_blue to launch activities, each carrying the blue color
 * extra, and pushes the result to the widget manager. No state is kept between calls.
 */
package com.welvalix.widgets7.home2.free;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.welvalix.widgets7.home2.free.values.Values;

/**
 * Blue home screen widget whose squares open the settings and launcher screens.
 */
public class WidgetBlue extends AppWidgetProvider {
	/**
	 * Log tag under which each updated widget id is logged.
	 */
	private static final String TAG = "Home.WidgetBlue";
	

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// There may be multiple widgets active, so update all of them
		final int N = appWidgetIds.length;
		// An empty id array redraws nothing.
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	/**
	 * Static, so one widget can be rebuilt by id without a provider instance; each call rebuilds
	 * the whole view set from scratch.
	 */
	static void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {
		Log.d(TAG,"updateAppWidget appWidgetId="+appWidgetId);
		
		Intent i00 = new Intent(context,AcSettings.class);
		i00.putExtra(Values.EXTRA_SETTINGS_COLOR, Values.COLOR_BLUE);
		// All seven pending intents share request code 0 yet stay distinct, because their intents
		// name different activity classes and Intent matching compares the component.
		PendingIntent p00 = PendingIntent.getActivity(context, 0, i00, 0);
		
		Intent i01 = new Intent(context,AcSquareLuncher01.class);
		i01.putExtra(Values.EXTRA_SETTINGS_COLOR, Values.COLOR_BLUE);
		PendingIntent p01 = PendingIntent.getActivity(context, 0, i01, 0);
		
		Intent i02 = new Intent(context,AcSquareLuncher02.class);
		i02.putExtra(Values.EXTRA_SETTINGS_COLOR, Values.COLOR_BLUE);
		PendingIntent p02 = PendingIntent.getActivity(context, 0, i02, 0);
		
		Intent i03 = new Intent(context,AcSquareLuncher03.class);
		i03.putExtra(Values.EXTRA_SETTINGS_COLOR, Values.COLOR_BLUE);
		PendingIntent p03 = PendingIntent.getActivity(context, 0, i03, 0);
		
		Intent i04 = new Intent(context,AcSquareLuncher04.class);
		i04.putExtra(Values.EXTRA_SETTINGS_COLOR, Values.COLOR_BLUE);
		PendingIntent p04 = PendingIntent.getActivity(context, 0, i04, 0);
		
		Intent i05 = new Intent(context,AcSquareLuncher05.class);
		i05.putExtra(Values.EXTRA_SETTINGS_COLOR, Values.COLOR_BLUE);
		PendingIntent p05 = PendingIntent.getActivity(context, 0, i05, 0);
		
		Intent i06 = new Intent(context,AcSquareLuncher06.class);
		i06.putExtra(Values.EXTRA_SETTINGS_COLOR, Values.COLOR_BLUE);
		PendingIntent p06 = PendingIntent.getActivity(context, 0, i06, 0);

		// Construct the RemoteViews object
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_blue);
		
		// View ids pair with targets in order: settings opens AcSettings, then phone, people,
		// text, email, explorer and maps open AcSquareLuncher01 through 06.
		views.setOnClickPendingIntent(R.id.tv_widget_settings, p00);
		views.setOnClickPendingIntent(R.id.tv_widget_phone, p01);
		views.setOnClickPendingIntent(R.id.tv_widget_people, p02);
		views.setOnClickPendingIntent(R.id.tv_widget_text, p03);
		views.setOnClickPendingIntent(R.id.tv_widget_email, p04);
		views.setOnClickPendingIntent(R.id.tv_widget_explorer, p05);
		views.setOnClickPendingIntent(R.id.tv_widget_maps, p06);

		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
}
