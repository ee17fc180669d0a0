package com.calmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.calmenia.task.EventLogger;
import com.calmenia.ui.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.FeedsServer;

/** The install post, the add-install registration, the event log, the daily statistics and the conversion report. */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Overlay.fresh();
	}

	@After
	public void tearDown() throws Exception {
		Overlay.tidy();
	}

	@Test
	public void startPostsTheInstallAndTakesTheCountryFromTheAnswer() {
		FeedsServer.country = "FR";
		InAppService service = Overlay.started(app);
		assertEquals(1, Overlay.count("8/27"));
		assertEquals("FR", InAppService.country);
		assertTrue(FeedsServer.reports.stream().anyMatch(r -> r.kind().equals("1/1") && "FR".equals(r.param("country"))));
		// 24 h is 86,400,000 ms. Above 86,000,000 means the next install post is about a day out.
		assertTrue(Overlay.delayOf(service.startRunnable) > 86000000L);

		// 8001 registers the install once (no device id yet); later ones load the offers instead
		service.mainHandler.sendEmptyMessage(8001);
		Overlay.until(() -> InAppService.deviceId != -1);
		assertTrue(AppUtils.getBooleanPreference(service, "AddInstall_isStarted_PostData"));
		// Taken before the second 8001, so the wait below sees a new offer load rather than an old
		// one.
		long offerLoads = Overlay.count("1/1");
		service.mainHandler.sendEmptyMessage(8001);
		Overlay.until(() -> Overlay.count("1/1") > offerLoads);
		// Still one registration: the second 8001 did not register again.
		assertEquals(1, Overlay.count("7/25"));

		// a failed install post retries in ten minutes
		FeedsServer.down = true;
		service.mainHandler.removeCallbacks(service.startRunnable);
		// Removed first so that only the retry this run schedules is queued.
		service.startRunnable.run();
		Overlay.until(() -> Overlay.delayOf(service.startRunnable) > 0);
		// 600,000 ms is ten minutes.
		assertTrue(Overlay.delayOf(service.startRunnable) <= 600000L);
	}

	@Test
	public void eventsGoToTheStatisticsUrl() {
		// One event with a numeric value and one with text.
		EventLogger.log(app, 4, 7);
		EventLogger.log(app, 5, "World News");
		Overlay.until(() -> Overlay.count("8/26") == 2);
		assertTrue(FeedsServer.reports.stream().anyMatch(r -> "4".equals(r.param("event")) && "7".equals(r.param("value"))));
		// The value's space arrives percent-encoded.
		assertTrue(FeedsServer.reports.stream().anyMatch(r -> "5".equals(r.param("event")) && "World%20News".equals(r.param("value"))));
	}

	@Test
	public void theDailyUpdateReschedulesItselfAndSendsNothingWithoutCounters() {
		InAppService service = Overlay.started(app);
		FeedsServer.reports.clear();
		service.dailyBackendUpdater.run();
		// The updater re-queues itself about a day ahead even when it sends nothing.
		assertTrue(Overlay.delayOf(service.dailyBackendUpdater) > 86000000L);
		// Runs the due tasks so that any request would have been sent before counting.
		Overlay.until(() -> true);
		assertEquals(0, Overlay.count("8/26"));
	}

	private void added(String pkg, boolean replacing) {
		// EXTRA_REPLACING true marks an update, which must not count as the install of the clicked
		// offer.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_REPLACING, replacing));
		Overlay.until(() -> true);
	}

	@Test
	public void anOfferInstalledWithinFifteenMinutesOfItsClickIsAConversion() {
		InAppService service = Overlay.started(app);
		new SurpriseIconClickListener(service).onClick(null);
		String clicked = InAppService.lastOfferPackage;
		added("com.example.other", false);
		// An update of the clicked package keeps it pending, and only a new install clears it.
		added(clicked, true);
		assertEquals(clicked, InAppService.lastOfferPackage);
		added(clicked, false);
		assertNull(InAppService.lastOfferPackage);

		new SurpriseIconClickListener(service).onClick(null);
		// Moves the click 16 minutes back, outside the fifteen-minute window, so the install is
		// not a conversion and the package stays.
		InAppService.lastOfferClickTime -= 16 * 60 * 1000;
		added(InAppService.lastOfferPackage, false);
		assertTrue(InAppService.lastOfferPackage != null);
	}
}
