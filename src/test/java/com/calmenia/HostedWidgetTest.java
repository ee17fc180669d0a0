package com.calmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calmenia.iconsdb.IconDatabase;
import com.calmenia.overlay.AppConfig;
import com.calmenia.overlay.ProgressState;
import com.calmenia.request.UrlBuilder;
import com.calmenia.ui.AppUtils;
import com.welvalix.widgets7.home2.free.R;
import com.welvalix.widgets7.home2.free.WidgetBlue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/** The panel's widget button opens the system widget picker; the overlay hosts the picked widget. */
@RunWith(RobolectricTestRunner.class)
public class HostedWidgetTest {
	/**
	 * The id the test host hands out on allocation.
	 */
	private static final int ID = 42;
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
	/** Ids the overlay's widget host deleted. */
	private final List<Integer> deleted = new ArrayList<>();

	/** Starts the service from the app's start (images in place: full overlay); WidgetBlue is installed. */
	private InAppService overlay() throws Exception {
		// Clears the database singleton and the registry so each test starts with its own icons
		// and no hosted widgets.
		ReflectionHelpers.setStaticField(IconDatabase.class, "instance", null);
		WidgetRegistry.widgets.clear();
		AppUtils.saveBooleanPreference(app, "mobario_images_downloaded", true);
		AppConfig.state = ProgressState.Ended;
		InAppService service = Robolectric.buildService(InAppService.class, Overlay.appStart(app)).create().startCommand(0, 1).get();
		// Replaced after the service starts, so every deletion the overlay makes through the host
		// is recorded.
		InAppService.appWidgetHost = new AppWidgetHost(service, 0) {
			@Override
			public void deleteAppWidgetId(int id) {
				deleted.add(id);
				super.deleteAppWidgetId(id);
			}
		};
		shadowOf(InAppService.appWidgetHost).setAppWidgetIdToAllocate(ID);
		XmlResourceParser xml = app.getResources().getXml(R.xml.widget_blue_provider);
		while (xml.next() != XmlResourceParser.START_TAG);
		AppWidgetProviderInfo blue = new AppWidgetProviderInfo();
		blue.provider = new ComponentName(app, WidgetBlue.class);
		blue.label = app.getString(R.string.app_name_blue);
		blue.configure = new ComponentName(app, xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"));
		shadowOf(manager).addInstalledProvider(blue);
		return service;
	}

	/** Taps the panel's widget button and opens the activity it starts (which asks for the picker). */
	private UpdateStatusActivity openPicker(InAppService service) {
		while (shadowOf(app).getNextStartedActivity() != null);
		service.getStatusView().widgetButton.performClick();
		Intent widget = shadowOf(app).getNextStartedActivity();
		assertEquals("widget", widget.getStringExtra("activity_flag"));
		return Robolectric.buildActivity(UpdateStatusActivity.class, widget).setup().get();
	}

	/** The picker's part: the user picks the one provider offered, and the id is bound to it. */
	private Intent pick(int appWidgetId) {
		// Binds the id to the first installed provider, which here is only WidgetBlue.
		shadowOf(manager).bindAppWidgetId(appWidgetId, manager.getInstalledProviders().get(0).provider);
		return withId(appWidgetId);
	}

	private static Intent withId(int appWidgetId) {
		return new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	}

	private static ColorEntry widget(InAppService service, int appWidgetId) {
		return service.iconViews.values().stream().filter(e -> e.isWidget && e.id == appWidgetId).findFirst().orElse(null);
	}

	/** Stored icon rows of the widget (a widget row keeps its id where the others keep -1). */
	private static long storedWidgets(InAppService service, int appWidgetId) {
		List<UrlBuilder> rows = IconDatabase.getInstance(service, InAppService.dbLock).getIcons();
		// Only this widget's rows are counted; the other icons keep -1 as their widget id.
		return rows.stream().filter(r -> r.getWidgetId() == appWidgetId).count();
	}

	@Test
	public void pickedWidgetIsConfiguredThenHostedAsAnIconAndStored() throws Exception {
		InAppService service = overlay();
		UpdateStatusActivity picker = openPicker(service);
		IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, request.intent.getAction());
		assertEquals(ID, request.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, pick(ID));
		IntentForResult configure = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals("com.welvalix.widgets7.home2.free.AcSettings", configure.intent.getComponent().getClassName());
		assertEquals(ID, configure.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// With the configuration accepted, the activity finishes and the widget is hosted once the
		// looper runs.
		shadowOf(picker).receiveResult(configure.intent, Activity.RESULT_OK, withId(ID));
		assertTrue(picker.isFinishing());
		idleMainLooper();

		assertEquals(ID, WidgetRegistry.widgets.get(ID).hostView.getAppWidgetId());
		assertNotNull(widget(service, ID));
		assertEquals(1, storedWidgets(service, ID));
		// A successful pick deletes no id.
		assertTrue(deleted.isEmpty());

		// Moved to a free cell, the widget is there after the next start, and stays stored once.
		service.toggleFullScreen();
		idleMainLooper();
		// The first of cells 0 to 29 without an icon.
		int to = IntStream.range(0, 30).filter(i -> !service.iconViews.containsKey(i)).findFirst().getAsInt();
		FullOverlay.dragTo(service, cellOf(service, ID), to);
		// The stored row moves asynchronously, so this waits for the new cell.
		Overlay.until(() -> FullOverlay.stored(service).get("WIDGET" + ID) == to);
		MobarioService.start(app, 7, false);
		// The restart's service comes from the intent the app started, like a new process.
		InAppService next = FullOverlay.startService(shadowOf(app).getNextStartedService());
		assertEquals(to, cellOf(next, ID));
		// The restart must not store the widget a second time.
		assertEquals(1, storedWidgets(next, ID));
	}

	private static int cellOf(InAppService service, int appWidgetId) {
		return service.iconViews.entrySet().stream().filter(e -> e.getValue().isWidget && e.getValue().id == appWidgetId).findFirst().get().getKey();
	}

	/** The id is deleted when the pick or its configuration is cancelled and when its widget is dragged to the add cell (the other widget stays). */
	@Test
	public void idIsDeletedOnCancelAndWhenTheWidgetIsDraggedToTheAddCell() throws Exception {
		InAppService service = overlay();
		UpdateStatusActivity picker = openPicker(service);
		// Cancelling the pick deletes the id that was allocated for it.
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, withId(ID));
		assertEquals(List.of(ID), deleted);
		assertTrue(picker.isFinishing());
		idleMainLooper();
		assertFalse(service.iconViews.values().stream().anyMatch(e -> e.isWidget));
		// the configure screen left with back answers with no data: its id goes all the same
		deleted.clear();
		picker = openPicker(service);
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pick(ID));
		// A configuration cancelled with null data still deletes the id.
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(List.of(ID), deleted);
		assertTrue(picker.isFinishing());

		deleted.clear();
		// Both ids are bound without the picker and handed to the service with the same message;
		// the later asserts find both hosted.
		pick(ID);
		pick(ID + 1);
		service.sendMessage(15, ID);
		service.sendMessage(15, ID + 1);
		idleMainLooper();
		// Icons move only while their windows are visible, which the host marks on their first frame.
		System.setProperty("robolectric.areWindowsMarkedVisible", "true");
		service.toggleFullScreen();
		idleMainLooper(100, TimeUnit.MILLISECONDS);
		System.clearProperty("robolectric.areWindowsMarkedVisible");
		ColorEntry hosted = widget(service, ID);
		ColorEntry add = service.iconViews.values().stream().filter(e -> e.key.equals("ADD")).findFirst().get();
		hosted.view.performLongClick();
		drag(hosted.view, add.layoutParams.x - hosted.layoutParams.x, add.layoutParams.y - hosted.layoutParams.y);
		// The row is removed asynchronously; this waits up to 2 seconds, in 20 ms steps.
		for (int i = 0; i < 100 && storedWidgets(service, ID) > 0; i++)
			Thread.sleep(20);

		assertEquals(List.of(ID), deleted);
		assertNull(widget(service, ID));
		assertFalse(WidgetRegistry.widgets.containsKey(ID));
		assertEquals(0, storedWidgets(service, ID));
		// The second widget keeps both its icon and its stored row.
		assertNotNull(widget(service, ID + 1));
		assertEquals(1, storedWidgets(service, ID + 1));
	}

	/** Touches the view, moves it by (dx, dy) and lets go. */
	private static void drag(View view, int dx, int dy) {
		long t = SystemClock.uptimeMillis();
		// Starting at (0, 0) makes the move and release coordinates equal to the offsets.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, dx, dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, dx, dy, 0));
	}
}
