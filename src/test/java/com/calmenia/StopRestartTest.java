package com.calmenia;

import static com.calmenia.FullOverlay.dragTo;
import static com.calmenia.FullOverlay.start;
import static com.calmenia.FullOverlay.idle;
import static com.calmenia.FullOverlay.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.calmenia.overlay.AppConfig;
import com.calmenia.ui.AppUtils;
import com.welvalix.widgets7.home2.free.AcHelp;
import com.welvalix.widgets7.home2.free.adloader.Ad;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stop dialog (dropping the "M" on the add cell), the stop for a week or for good, and the start after boot. */
@RunWith(RobolectricTestRunner.class)
public class StopRestartTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The receivers the service registered (the manifest's BootReceiver aside). */
	private List<String> receivers() {
		// The package prefix keeps only this app's receivers, so an empty list means the service
		// unregistered all of its own.
		return shadowOf(app).getRegisteredReceivers().stream().map(w -> w.broadcastReceiver.getClass().getName())
				.filter(n -> n.startsWith("com.calmenia") && !n.endsWith(".BootReceiver")).collect(Collectors.toList());
	}

	private String file(String name) throws Exception {
		File f = new File(AppConfig.dataDirPath + name);
		// Returns null for a missing file, so assertNull means it was deleted or never written.
		return f.exists() ? new String(Files.readAllBytes(f.toPath())) : null;
	}

	/** Full screen, then the "M" dropped on the add cell. */
	private InAppService stopDialog() throws Exception {
		InAppService service = start();
		service.homeIcon.performClick();
		idle();
		// Drops the "M" from cell 5 onto cell 11, the add cell.
		dragTo(service, 5, 11);
		assertTrue(shown(service, service.stopDialog));
		return service;
	}

	/** Whether the host app's start starts the service again. */
	private boolean appStartStartsTheService() {
		// Clears earlier starts, so only a start caused by this activity is counted.
		shadowOf(app).clearStartedServices();
		Robolectric.buildActivity(AcHelp.class, new Intent(app, AcHelp.class)).setup();
		return shadowOf(app).getNextStartedService() != null;
	}

	/** Whether a boot starts the service again. */
	private boolean bootStartsTheService() {
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		return shadowOf(app).getNextStartedService() != null;
	}

	@Test
	public void yesInTheStopDialogStopsTheOverlayForAWeek() throws Exception {
		InAppService service = stopDialog();
		assertFalse(receivers().isEmpty());
		service.stopDialog.noButton.performClick(); // labelled and tagged "Yes"
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(shown(service, service.stopDialog));
		assertFalse(shown(service, service.homeIcon));
		for (ColorEntry icon : service.iconViews.values())
			assertFalse(icon.key, shown(service, icon.iconView));
		assertEquals(List.of(), receivers());
		// 604800000 ms = 7 × 24 × 3600 × 1000, one week. The timer file holds that deadline in
		// epoch millis, and it is checked to within one minute.
		long weekAhead = System.currentTimeMillis() + 604800000L;
		assertTrue(Math.abs(Long.parseLong(file("mobarioTimer.txt")) - weekAhead) < 60000);
		// A week's pause writes no never-show record.
		assertNull(file("mobarioInfo.txt"));

		assertFalse(appStartStartsTheService());
		assertFalse(bootStartsTheService());
		// the overlay's notification (InAppActivity) lifts the pause
		Robolectric.buildActivity(InAppActivity.class).setup();
		// Opening InAppActivity starts the service again and deletes the timer file.
		assertEquals(InAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(file("mobarioTimer.txt"));
	}

	@Test
	public void cancelAndTheCountdownPutTheMBackAndNeverAgainIsKept() throws Exception {
		InAppService service = stopDialog();
		ColorEntry add = service.iconViews.get(11);
		// While the "M" is over the add cell, that cell shows the stop bitmap. Cancel puts the
		// default bitmap back.
		assertSame(service.themeImages.stopBitmap, ((BitmapDrawable) add.iconView.getDrawable()).getBitmap());
		service.stopDialog.yesButton.performClick(); // labelled and tagged "Cancel"
		assertFalse(shown(service, service.stopDialog));
		assertEquals("M", service.iconViews.get(5).key);
		// The "M" goes back to its own cell: it has key 5 and cell 5's y.
		assertEquals(service.screenMetrics.getCellY(5), service.iconViews.get(5).layoutParams.y);
		assertSame(service.themeImages.defaultBitmap, ((BitmapDrawable) add.iconView.getDrawable()).getBitmap());
		assertFalse(shadowOf(service).isStoppedBySelf());

		// left alone, the dialog counts ten seconds down and closes as a cancel
		dragTo(service, 5, 11);
		// After 3 s the title ends in "(6)". The further 8 s (11 in all) passes the ten-second
		// limit, and the dialog closes as a cancel.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(service.stopDialog.titleView.getText().toString().endsWith("(6)"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertFalse(shown(service, service.stopDialog));
		assertEquals(service.screenMetrics.getCellY(5), service.iconViews.get(5).layoutParams.y);
		assertFalse(shadowOf(service).isStoppedBySelf());

		// "do not show again" makes Yes a stop for good, which the notification does not lift either
		dragTo(service, 5, 11);
		// Ticking the box before Yes makes the stop permanent. It is recorded as text in
		// mobarioInfo.txt.
		service.stopDialog.checkbox.performClick();
		service.stopDialog.noButton.performClick();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals("Never show widget again", file("mobarioInfo.txt"));
		assertFalse(appStartStartsTheService());
		assertFalse(bootStartsTheService());
		Robolectric.buildActivity(InAppActivity.class).setup();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void bootStartsTheServiceOnlyForTheRecordedPackage() throws Exception {
		// Boot starts the service only while the recorded package is this app's. Once
		// mobarioPackage.txt names another package, boot starts nothing.
		assertNotNull(Overlay.appStart(app));
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(InAppService.class.getName(), start.getComponent().getClassName());
		assertEquals(Ad.MOBARIO_ID, start.getIntExtra("app_id", 0));

		AppUtils.writeTextFile("mobarioPackage.txt", "com.other.app");
		assertFalse(bootStartsTheService());
	}
}
