package com.welvalix.widgets7.home2.free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.calmenia.InAppService;
import com.calmenia.UpdateStatusActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.FeedsServer;
import stubs.server.WidgetsServer;

/**
 * The start command (README): launches the launcher activity, accepts the EULA, adds the home-screen
 * widget, then goes on with the overlay that the EULA's acceptance set going (privacy page, Agree, the
 * service against the backend stand-in), prints each screen's texts and saves a PNG of each under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-normal-port-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		WidgetsServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// Starts from the package's launch intent, so the manifest's launcher entry is what opens
		// first.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity help = Robolectric.buildActivity(AcHelp.class, launch).setup().get();
		show("1-help", help);

		Intent eula = shadowOf(help).getNextStartedActivity();
		Activity eulaScreen = Robolectric.buildActivity(AcEULA.class, eula).setup().get();
		show("2-eula", eulaScreen);
		eulaScreen.findViewById(R.id.b_eula_accept).performClick();
		// The result is handed back by hand. The acceptance's follow-up screens are only started
		// from this result.
		shadowOf(help).receiveResult(eula, shadowOf(eulaScreen).getResultCode(), shadowOf(eulaScreen).getResultIntent());
		Intent privacy = null;
		// Drains every activity the acceptance started. The privacy page is kept for the overlay,
		// this app's own screens are rendered, and anything else, including the overlay's classes,
		// is only printed.
		for (Intent next; (next = shadowOf(help).getNextStartedActivity()) != null;) {
			if (next.getBooleanExtra("is_tutorial", false)) {
				privacy = next;
			} else if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())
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
		// No widget host sizes the view here. It is measured and laid out at 480 by 240 pixels;
		// without this its size stays zero and the save assertion fails.
		widget.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
		widget.layout(0, 0, 480, 240);
		save("4-widget", widget);

		Intent setup = new Intent(app, AcSettings.class).putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		show("5-settings", Robolectric.buildActivity(AcSettings.class, setup).setup().get());
		overlay(app, privacy);
	}

	/** The overlay: its privacy page, Agree, then the service the app asked for, built from its intent. */
	private static void overlay(Application app, Intent privacy) throws Exception {
		FeedsServer.start();
		// Holds the image pack back, so the tap below finds the service still loading.
		FeedsServer.imagePackGate = new CountDownLatch(1);
		Robolectric.buildActivity(UpdateStatusActivity.class, privacy).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		save("6-privacy", dialog.getWindow().getDecorView());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the Agree click posted, which starts the service read on the next line.
		shadowOf(Looper.getMainLooper()).idle();
		InAppService service = Robolectric.buildService(InAppService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();

		// a tap on the placeholder icon while the image pack is held: the loading screen
		ReflectionHelpers.<View>getField(service, "littleMView").performClick();
		Intent loading = shadowOf(app).getNextStartedActivity();
		show("7-loading", Robolectric.buildActivity(UpdateStatusActivity.class, loading).setup().get());
		// Releasing the gate lets the pack load. The loop then waits up to 400 × 50 ms, 20
		// seconds, for the home icon.
		FeedsServer.imagePackGate.countDown();
		for (int i = 0; i < 400 && ReflectionHelpers.getField(service, "homeIcon") == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ReflectionHelpers.<View>getField(service, "homeIcon").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Overlay windows belong to no activity, so they are drawn by hand onto one screen-sized
		// bitmap.
		int width = app.getResources().getDisplayMetrics().widthPixels, height = app.getResources().getDisplayMetrics().heightPixels;
		Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		canvas.drawColor(Color.DKGRAY);
		StringBuilder texts = new StringBuilder();
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
		for (View window : windows.getViews()) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
			// Keeps only visible windows of a system type, which are the overlay's.
			if (params.type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW || window.getVisibility() != View.VISIBLE)
				continue; // the app's own activity windows
			window.measure(spec(params.width, width), spec(params.height, height));
			window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
			Rect place = new Rect();
			// Places each window the way the window manager would, from gravity and x/y within the
			// full screen. A 100-pixel-wide window with gravity RIGHT and x 0 on the
			// 720-pixel-wide screen lands at left 620.
			Gravity.apply(params.gravity, window.getMeasuredWidth(), window.getMeasuredHeight(), new Rect(0, 0, width, height), params.x, params.y, place);
			canvas.save();
			canvas.translate(place.left, place.top);
			window.draw(canvas);
			canvas.restore();
			collect(window, texts);
		}
		System.out.println("SCREEN 8-overlay:" + texts);
		write("8-overlay", screen);
	}

	/**
	 * A fixed size is measured exactly. MATCH_PARENT fills the screen exactly, and WRAP_CONTENT
	 * gets the screen as an upper bound: 200 gives EXACTLY 200, while WRAP_CONTENT gives AT_MOST
	 * 720.
	 */
	private static int spec(int size, int screen) {
		return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(screen, size == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
	}

	private static void show(String name, Activity activity) throws Exception {
		save(name, activity.getWindow().getDecorView());
	}

	private static void save(String name, View view) throws Exception {
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		System.out.println("SCREEN " + name + ":" + texts);
		// A view never laid out has zero size, and Bitmap.createBitmap would throw on it. This
		// assertion reports the case first.
		assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		write(name, bitmap);
	}

	private static void write(String name, Bitmap bitmap) throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collect(View view, StringBuilder texts) {
		// Views that are not visible, and all their children, add no text.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append("\n  [").append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
