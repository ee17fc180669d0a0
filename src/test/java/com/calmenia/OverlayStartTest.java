package com.calmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.calmenia.overlay.AppConfig;
import com.calmenia.overlay.ProgressState;
import com.welvalix.widgets7.home2.free.AcHelp;
import com.welvalix.widgets7.home2.free.adloader.Ad;
import com.welvalix.widgets7.home2.free.options.XMLSettings;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.server.FeedsServer;

/**
 * The app's first start asks for the privacy agreement; Agree starts the overlay
 * service with the host's app id, which shows its placeholder icon and reports the device under that id.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayStartTest {

	/** The app's start; returns the privacy dialog when it opens the tutorial's privacy page, else null. */
	private static AlertDialog appStart(Application app) {
		// Reset so that getLatestAlertDialog cannot return a dialog from an earlier start.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(AcHelp.class, new Intent(app, AcHelp.class)).setup();
		Intent page = shadowOf(app).getNextStartedActivity();
		if (page == null)
			return null;
		assertTrue(page.getBooleanExtra("is_tutorial", false) && page.getBooleanExtra("show_mobario_eula", false));
		// The dialog exists only once the tutorial page is built.
		Robolectric.buildActivity(UpdateStatusActivity.class, page).setup();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void appStartAsksForThePrivacyAgreementThenStartsTheServiceWithItsPlaceholderIcon() throws Exception {
		Application app = Overlay.fresh();
		// the image pack waits, so the placeholder is still up (OverlayDownloadTest follows the download)
		FeedsServer.imagePackGate = new CountDownLatch(1);
		XMLSettings.savePreferences(app, "EXTRA_EULA_SHOW_1", true);
		// Refusing must start no service, not even after the reboot below.
		appStart(app).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Refuse
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)); // a reboot before agreement starts nothing
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		AlertDialog again = appStart(app);
		assertEquals("Privacy policy & Advertising terms", shadowOf(again).getTitle().toString());
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Agree
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(Ad.MOBARIO_ID, start.getIntExtra("app_id", 0));
		// After agreement the app start opens no page but starts the same service again.
		assertNull(appStart(app));
		assertEquals(start.getComponent(), shadowOf(app).getNextStartedService().getComponent());

		InAppService service = Robolectric.buildService(InAppService.class, start).create().startCommand(0, 1).get();
		ShadowWindowManagerImpl windows = Shadow.extract(service.windowManager);
		assertTrue(windows.getViews().contains(service.littleMView));
		// The placeholder window is titled SMALL_M.
		assertEquals("SMALL_M", ((WindowManager.LayoutParams) service.littleMView.getLayoutParams()).getTitle());
		// the backend's first requests, the device report and the offer list, carry the host's app id
		Overlay.until(() -> Overlay.count("8/27") == 1 && Overlay.count("1/1") > 0);
		for (String kind : new String[] { "8/27", "1/1" })
			assertEquals(String.valueOf(Ad.MOBARIO_ID), FeedsServer.reports.stream().filter(r -> r.kind().equals(kind)).findFirst().get().param("app_id"));
		// Releases the pack and waits for the download to end, so it does not run into the next
		// test.
		FeedsServer.imagePackGate.countDown();
		Overlay.until(() -> AppConfig.state != ProgressState.IN_PROGRESS);
	}
}
