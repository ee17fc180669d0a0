package com.calmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.WindowManager;

import com.calmenia.overlay.AppConfig;
import com.calmenia.overlay.ProgressState;
import com.welvalix.widgets7.home2.free.AcHelp;
import com.welvalix.widgets7.home2.free.options.XMLSettings;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.server.FeedsServer;

/** Job 10, first part: the app's start starts the overlay service, which shows its placeholder icon. */
@RunWith(RobolectricTestRunner.class)
public class OverlayStartTest {

	@Test
	public void appStartStartsTheServiceWithItsPlaceholderIcon() throws Exception {
		Application app = Overlay.fresh();
		// the image pack waits, so the placeholder is still up (OverlayDownloadTest follows the download)
		FeedsServer.imagePackGate = new CountDownLatch(1);
		XMLSettings.savePreferences(app, "EXTRA_EULA_SHOW_1", true);
		Robolectric.buildActivity(AcHelp.class, new Intent(app, AcHelp.class)).setup();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(InAppService.class.getName(), start.getComponent().getClassName());

		InAppService service = Robolectric.buildService(InAppService.class, start).create().startCommand(0, 1).get();
		ShadowWindowManagerImpl windows = Shadow.extract(service.windowManager);
		assertTrue(windows.getViews().contains(service.littleMView));
		assertEquals("SMALL_M", ((WindowManager.LayoutParams) service.littleMView.getLayoutParams()).getTitle());
		FeedsServer.imagePackGate.countDown();
		Overlay.until(() -> AppConfig.state != ProgressState.IN_PROGRESS);
	}
}
