package com.calmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import android.os.Looper;
import android.view.ViewGroup;

import com.calmenia.config.ConfigFlags;
import com.calmenia.iconsdb.IconDatabase;
import com.calmenia.overlay.AppConfig;
import com.calmenia.overlay.ProgressState;
import com.calmenia.receiver.PackageReceiver;
import com.calmenia.request.UrlBuilder;
import com.calmenia.ui.AppUtils;
import com.calmenia.ui.LoadingView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.server.FeedsServer;

/** The overlay's start downloads its image pack from the backend (the loading screen waits), then builds the full overlay. */
@RunWith(RobolectricTestRunner.class)
public class OverlayDownloadTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Overlay.fresh();
	}

	@Test
	public void startDownloadsTheImagesThenBuildsTheFullOverlay() throws Exception {
		// The latch holds back the images.zip answer, so the state stays IN_PROGRESS while the
		// placeholder is checked.
		FeedsServer.imagePackGate = new CountDownLatch(1);
		InAppService service = Overlay.start(app);
		Overlay.until(() -> Overlay.count("/mob/images.zip") == 1);
		assertEquals(ProgressState.IN_PROGRESS, AppConfig.state);
		ShadowWindowManagerImpl windows = Shadow.extract(service.windowManager);
		assertTrue(windows.getViews().contains(service.littleMView));
		// a tap on the placeholder opens the loading screen, which closes once the download has ended
		service.littleMView.performClick();
		Intent loading = shadowOf(app).getNextStartedActivity();
		assertTrue(loading.getBooleanExtra("show_loading", false));
		UpdateStatusActivity screen = Robolectric.buildActivity(UpdateStatusActivity.class, loading).setup().get();
		// Set while the loading screen is up.
		assertTrue(ConfigFlags.isActive);
		assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0) instanceof LoadingView);

		FeedsServer.imagePackGate.countDown();
		Overlay.until(() -> AppConfig.state == ProgressState.Ended);
		// The screen's finish comes on a delayed task. Advancing 500 ms lets it run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(screen.isFinishing());
		assertTrue(AppUtils.getBooleanPreference(service, "mobario_images_downloaded"));
		// Every file of the pack must be unpacked under filesDirPath.
		for (String name : FeedsServer.imageNames())
			assertTrue(name, new File(AppConfig.filesDirPath + name).isFile());
		// initialize(): the placeholder goes, the home icon comes, the icon rows are stored
		assertNull(service.littleMView);
		assertTrue(windows.getViews().contains(service.homeIcon));
		List<String> labels = new ArrayList<>();
		for (Object row : IconDatabase.getInstance(service, InAppService.dbLock).getIcons())
			labels.add(((UrlBuilder) row).getLabel());
		assertTrue(labels.toString(), labels.contains("search") && labels.contains("add") && labels.contains("icon_offer_wall")
				&& labels.contains("topstories_s"));
		// Exactly one PackageReceiver: the overlay build registers it only once.
		assertEquals(1, shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.getBroadcastReceiver() instanceof PackageReceiver).count());
	}

	@Test
	public void withoutNetworkTheDownloadWaitsForTheConnectivityMessage() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		// A null active network makes the service see no connection. The original is kept for
		// restoring.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		InAppService service = Overlay.start(app);
		// A condition that is always true runs the due tasks once and returns.
		Overlay.until(() -> true);
		assertEquals(ProgressState.WAITING_TO_BEGIN, AppConfig.state);
		assertEquals(0, Overlay.count("/mob/images.zip"));
		// Without a network the service only marks the start as deferred and requests nothing.
		assertTrue(service.deferredStart);

		shadowOf(connectivity).setActiveNetworkInfo(network);
		FeedsServer.imagePackGate = new CountDownLatch(1);
		// This broadcast is what resumes the deferred start.
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		Overlay.until(() -> Overlay.count("/mob/images.zip") == 1);
		assertEquals(ProgressState.IN_PROGRESS, AppConfig.state);
		FeedsServer.imagePackGate.countDown();
		Overlay.until(() -> service.homeIcon != null);
		assertTrue(AppUtils.getBooleanPreference(service, "mobario_images_downloaded"));
		// the same message registers the install (no device id yet) and sends the deferred device report
		Overlay.until(() -> InAppService.deviceId != -1 && Overlay.count("8/27") == 1);
		FeedsServer.Report registration = FeedsServer.reports.stream().filter(r -> r.kind().equals("7/25")).findFirst().get();
		assertTrue(registration.body, registration.body.startsWith("app_id=7&sub_id=-1&device_description="));
		// The body is form-encoded, so the device description has no raw spaces.
		assertFalse(registration.body.contains(" "));
	}
}
