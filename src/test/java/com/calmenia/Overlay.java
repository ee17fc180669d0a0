package com.calmenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.calmenia.config.ConfigFlags;
import com.calmenia.iconsdb.IconDatabase;
import com.calmenia.overlay.AppConfig;
import com.calmenia.overlay.ProgressState;
import com.welvalix.widgets7.home2.free.AcHelp;
import com.welvalix.widgets7.home2.free.options.XMLSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.FeedsServer;

/** Test helpers for the overlay SDK: the feeds stand-in, a fresh SDK state, starting the service, waiting for its background work. */
final class Overlay {

	/** Starts the stand-in and puts the SDK's static state back to a first start. */
	static Application fresh() throws Exception {
		// an image download an earlier test left running ends first: its result lands on the main looper
		InAppService.instance = null;
		// Bounded at 20 s, so a download that never ends cannot hang the suite. The reset below
		// goes ahead either way.
		for (long end = System.currentTimeMillis() + 20000; AppConfig.state == ProgressState.IN_PROGRESS && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		FeedsServer.start();
		tidy();
		FeedsServer.reports.clear();
		AppConfig.state = ProgressState.WAITING_TO_BEGIN;
		AppConfig.watchDownload = true;
		ConfigFlags.isActive = false;
		InAppService.instance = null;
		InAppService.appId = 0;
		InAppService.offerList = new ArrayList<>();
		InAppService.startTime = 0;
		InAppService.lastOfferPackage = null;
		UpdateStatusActivity.instance = null;
		// Clears IconDatabase's private singleton so that the next getInstance does not hand back
		// one left from an earlier test.
		Field db = IconDatabase.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		return RuntimeEnvironment.getApplication();
	}

	/** Puts back what a test changed in the stand-in and the switches (for the tests that follow, too). */
	static void tidy() throws Exception {
		FeedsServer.loadOffers();
		FeedsServer.down = false;
		FeedsServer.imagePackGate = null;
		FeedsServer.country = "US";
		AppConfig.offerRotation = false;
	}

	/** The app's start, its EULA accepted before: the first start opens the privacy page, whose Agree starts the service. Returns the service's intent. */
	static Intent appStart(Application app) {
		// With the EULA already marked as shown, the start opens only the privacy page.
		XMLSettings.savePreferences(app, "EXTRA_EULA_SHOW_1", true);
		Robolectric.buildActivity(AcHelp.class, new Intent(app, AcHelp.class)).setup();
		// Drains every started activity. Only tutorial pages are built and their dialog accepted,
		// and the idle lets the service start that Agree posts run.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;)
			if (next.getBooleanExtra("is_tutorial", false)) {
				Robolectric.buildActivity(UpdateStatusActivity.class, next).setup();
				ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
		// Null when no privacy page was reached, so Agree never ran.
		return shadowOf(app).getNextStartedService();
	}

	/** Starts the service the way the host app does (MobarioService.start). */
	static InAppService start(Application app) {
		// App id 7 is what the later requests carry (the registration body starts app_id=7).
		MobarioService.start(app, 7, false);
		Intent start = shadowOf(app).getNextStartedService();
		// Flags 0, start id 1.
		return Robolectric.buildService(InAppService.class, start).create().startCommand(0, 1).get();
	}

	/** Starts the service and waits for the image download, the full overlay and the first offer list. */
	static InAppService started(Application app) {
		InAppService service = start(app);
		// homeIcon is set only once the full overlay is built, and that follows the image
		// download.
		until(() -> service.homeIcon != null && InAppService.offerList.size() > 0);
		return service;
	}

	/** Runs the main looper's due tasks until the condition holds (background threads get up to 20 s). */
	static void until(BooleanSupplier condition) {
		// The deadline is wall-clock time, because the background threads run on real time, not
		// looper time.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// idle runs only the tasks already due. Delayed ones stay queued, which is what
			// delayOf inspects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting; state " + AppConfig.state + ", reports " + FeedsServer.reports.stream().map(r -> r.path + "?" + r.kind()).collect(java.util.stream.Collectors.toList()));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** How far ahead (ms) the main looper holds the task, or -1 when it is not queued. */
	static long delayOf(Runnable task) {
		try {
			// Walks the main queue's private message list through its next links. This relies on
			// the field names mMessages and next.
			Field head = MessageQueue.class.getDeclaredField("mMessages");
			Field next = Message.class.getDeclaredField("next");
			head.setAccessible(true);
			next.setAccessible(true);
			for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m))
				if (m.getCallback() == task)
					return m.getWhen() - SystemClock.uptimeMillis();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return -1;
	}

	/** The reports of one backend request kind ("mt/mid"). */
	static long count(String kind) {
		// Held while streaming because server threads append reports concurrently.
		synchronized (FeedsServer.reports) {
			return FeedsServer.reports.stream().filter(r -> kind.equals(r.kind())).count();
		}
	}
}
