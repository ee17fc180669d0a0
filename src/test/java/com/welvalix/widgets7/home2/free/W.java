package com.welvalix.widgets7.home2.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import com.welvalix.widgets7.home2.free.fast.Fast;
import com.welvalix.widgets7.home2.free.options.XMLSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the widget app tests.
 */
final class W {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Clears the picker cache, which outlives a test as a static. */
	static void reset() {
		Fast.getInstance().getListFastItems().clear();
	}

	static void set(String key, boolean value) {
		XMLSettings.savePreferences(app(), key, value);
	}

	static String pref(String key) {
		return XMLSettings.readPreferences(app(), key);
	}

	/** The last activity the app started that no call has taken yet, or null. */
	static Intent next() {
		return shadowOf(app()).getNextStartedActivity();
	}

	static void assertStarted(Class<?> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	static void idle() {
		// Runs only the tasks already queued on the main looper; tasks posted after this call wait
		// for the next one.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Installs an app whose activity "Main" answers MAIN/LAUNCHER. */
	static void install(String pkg, String label) {
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		// The label set here is what the package manager reports as the activity's name.
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** Opens the app picker with the given intent and waits until its list is filled. */
	static AcApplicationLunchers picker(Intent intent) throws InterruptedException {
		// the apps are scanned on a worker thread, so the list is laid out only once the loading dialog is gone
		ActivityController<AcApplicationLunchers> picker = Robolectric.buildActivity(AcApplicationLunchers.class, intent).create();
		// Null when the picker showed no dialog, and then there is no wait.
		Dialog loading = ShadowDialog.getLatestDialog();
		// Waits at most 500 × 10 ms = 5 s. If the dialog still shows after that, this goes on
		// anyway and the list may be incomplete.
		for (int i = 0; i < 500 && loading != null && loading.isShowing(); i++) {
			Thread.sleep(10);
			idle();
		}
		return picker.start().resume().visible().get();
	}

	/** Taps the row showing the given app name. */
	static void pick(AcApplicationLunchers picker, String name) {
		ListView list = picker.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is a map, and its "NAME" entry holds the shown name.
			if (name.equals(((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("NAME"))) {
				// The view is null. The click listener gets position i and id i.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Fails the test, naming the app that no row showed.
		throw new AssertionError(name + " not listed");
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs the whole create, start, resume and visible sequence before returning the
		// activity.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
