package com.calmenia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.calmenia.iconsdb.IconDatabase;
import com.calmenia.overlay.AppConfig;
import com.calmenia.overlay.ProgressState;
import com.calmenia.request.UrlBuilder;
import com.calmenia.ui.AppUtils;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Test helpers for the full overlay without a backend: its start, touches on its icons, its stored icons. */
final class FullOverlay {

	/** The app's start with the backend's images already unpacked: the service builds the full overlay at once. */
	static InAppService start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppConfig.configure(app);
		// Relative to the working directory the tests run in.
		Path images = Paths.get("stubs/server/feeds_images");
		try (Stream<Path> files = Files.walk(images)) {
			// Files.walk visits each directory before its contents, so directories are created
			// before files are copied into them.
			for (Path f : (Iterable<Path>) files::iterator) {
				Path to = Paths.get(AppConfig.filesDirPath, images.relativize(f).toString());
				if (Files.isDirectory(f))
					Files.createDirectories(to);
				else
					Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		AppUtils.saveBooleanPreference(app, "mobario_images_downloaded", true);
		AppConfig.state = ProgressState.Ended;
		// Both are turned off before the service starts.
		AppConfig.offerRotation = AppConfig.autoOpenOffers = false;
		return startService(Overlay.appStart(app));
	}

	/** Starts the service from the intent the app asked for, as a fresh process would (no IconDatabase yet). */
	static InAppService startService(Intent start) throws Exception {
		// Both singletons are cleared so the new service opens its own database as a new process
		// would; IconDatabase's field is set through reflection.
		InAppService.instance = null;
		Field db = IconDatabase.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		InAppService service = Robolectric.buildService(InAppService.class, start).create().startCommand(0, 1).get();
		idle();
		return service;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean shown(InAppService service, View view) {
		return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews().contains(view);
	}

	/** A long press on the view, then a drag by (dx, dy) and the release, as touch events through its listeners. */
	static void drag(View view, int dx, int dy) {
		// the system shows an added window to the user (the host never does): the listener only drags visible icons
		view.getViewRootImpl().dispatchAppVisibility(true);
		idle();
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Waits past the long-press timeout, plus 50 ms, so the press counts as a long one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
		long now = SystemClock.uptimeMillis();
		// Two moves at the same time, halfway and then the full distance, before the release.
		view.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
		idle();
	}

	/** Drags the icon of one cell onto another cell. */
	static void dragTo(InAppService service, int from, int to) {
		// The drag distance is the difference between the two cells' top-left positions.
		drag(service.iconViews.get(from).iconView, service.screenMetrics.getCellX(to) - service.screenMetrics.getCellX(from),
				service.screenMetrics.getCellY(to) - service.screenMetrics.getCellY(from));
	}

	/** The stored icons: source -> grid cell. */
	static Map<String, Integer> stored(InAppService service) {
		// A TreeMap sorts by source, so failure messages list both maps in the same order; a
		// repeated source keeps its last cell.
		Map<String, Integer> cells = new TreeMap<>();
		for (Object row : IconDatabase.getInstance(service, InAppService.dbLock).getIcons())
			cells.put(((UrlBuilder) row).getSource(), ((UrlBuilder) row).getSlot());
		return cells;
	}

	/** The icons shown: source -> grid cell, each checked to sit on its cell. */
	static Map<String, Integer> shownCells(InAppService service) {
		Map<String, Integer> cells = new TreeMap<>();
		for (Map.Entry<Integer, ColorEntry> e : service.iconViews.entrySet()) {
			cells.put(e.getValue().key, e.getKey());
			assertEquals(service.screenMetrics.getCellX(e.getKey()), e.getValue().layoutParams.x);
			assertEquals(service.screenMetrics.getCellY(e.getKey()), e.getValue().layoutParams.y);
		}
		return cells;
	}
}
