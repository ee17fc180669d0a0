package com.welvalix.widgets7.home2.free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import stubs.server.WidgetsServer;

/**
 * The start command (README): launches the launcher activity, accepts the EULA, adds the home-screen
 * widget, prints each screen's texts and saves a PNG of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		WidgetsServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity help = Robolectric.buildActivity(AcHelp.class, launch).setup().get();
		show("1-help", help);

		Intent eula = shadowOf(help).getNextStartedActivity();
		Activity eulaScreen = Robolectric.buildActivity(AcEULA.class, eula).setup().get();
		show("2-eula", eulaScreen);
		eulaScreen.findViewById(R.id.b_eula_accept).performClick();
		shadowOf(help).receiveResult(eula, shadowOf(eulaScreen).getResultCode(), shadowOf(eulaScreen).getResultIntent());
		for (Intent next; (next = shadowOf(help).getNextStartedActivity()) != null;) {
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())
					&& !next.getComponent().getClassName().startsWith("com.calmenia")) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				show("3-" + type.getSimpleName(), Robolectric.buildActivity(type, next).setup().get());
			} else {
				System.out.println("started: " + next);
			}
		}

		ShadowAppWidgetManager widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(WidgetBlue.class, R.layout.widget_blue);
		View widget = widgets.getViewFor(id);
		widget.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
		widget.layout(0, 0, 480, 240);
		save("4-widget", widget);

		Intent setup = new Intent(app, AcSettings.class).putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		show("5-settings", Robolectric.buildActivity(AcSettings.class, setup).setup().get());
	}

	private static void show(String name, Activity activity) throws Exception {
		save(name, activity.getWindow().getDecorView());
	}

	private static void save(String name, View view) throws Exception {
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		System.out.println("SCREEN " + name + ":" + texts);
		assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append("\n  [").append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
