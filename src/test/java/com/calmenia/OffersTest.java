package com.calmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.calmenia.ads.AdImpression;
import com.calmenia.data.FileResolver;
import com.calmenia.overlay.AppConfig;
import com.calmenia.ui.AppUtils;
import com.calmenia.ui.ItemFlipper;
import com.calmenia.ui.NativeAdView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.FeedsServer;

/** The offer list from the backend, the offer wall, the rotators, the surprise icons and the item carousel. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Each test starts from reset SDK statics and a running feeds server. The teardown puts
		// the server's offers and switches back, so the test classes that follow see the defaults
		// too.
		app = Overlay.fresh();
	}

	@After
	public void tearDown() throws Exception {
		Overlay.tidy();
	}

	/**
	 * The click URLs of the current offers, in list order. Used to check that a randomly chosen
	 * offer that was opened really comes from the list.
	 */
	private List<String> clickUrls() {
		List<String> urls = new ArrayList<>();
		for (AdImpression offer : InAppService.offerList)
			urls.add(offer.getClickUrl());
		return urls;
	}

	/** The browser intent the SDK started last (earlier starts are skipped). */
	private String lastOpened() {
		// Drains every started activity so that only the newest counts. Fails when nothing was
		// started or when the last start is not a view intent.
		Intent intent, last = null;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null)
			last = intent;
		assertNotNull(last);
		assertEquals(Intent.ACTION_VIEW, last.getAction());
		return last.getDataString();
	}

	@Test
	public void startLoadsTheOffersAndTheOfferWallOpensATappedOne() {
		InAppService service = Overlay.started(app);
		assertEquals(3, InAppService.offerList.size());
		assertEquals("Puzzle Garden", InAppService.offerList.get(0).getTitle());
		assertTrue(new File(InAppService.offerList.get(0).getImagePath()).isFile());

		while (shadowOf(app).getNextStartedActivity() != null) ;
		// The activities started during the service's start were drained above, so the next one
		// read is the offer wall.
		InAppService.openUpdateStatus(service);
		Intent wall = shadowOf(app).getNextStartedActivity();
		assertTrue(wall.getBooleanExtra("offerwall", false));
		// Opening the wall sends a report with ping=1 from a background thread. The wait checks
		// that it arrived.
		Overlay.until(() -> FeedsServer.reports.stream().anyMatch(r -> "1".equals(r.param("ping"))));
		UpdateStatusActivity activity = Robolectric.buildActivity(UpdateStatusActivity.class, wall).setup().get();
		OfferListAdapter rows = (OfferListAdapter) activity.offerList.getAdapter();
		assertEquals(3, rows.getCount());
		// Row 2 is the third offer. Its call-to-action tap also records the package that the
		// conversion check in ReportingTest matches against.
		LinearLayout row = (LinearLayout) rows.getView(2, null, activity.offerList);
		((NativeAdView) row.getChildAt(0)).ctaImage.performClick();
		assertEquals("http://play.example/details?id=com.example.notestack", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals("com.example.notestack", InAppService.lastOfferPackage);
	}

	@Test
	public void eachAnswerReplacesOrKeepsTheListAndReschedulesTheRefresh() throws Exception {
		InAppService service = Overlay.started(app);
		FeedsServer.offers.remove(0);
		FeedsServer.offers.remove(0);
		// The start already queued autoRefreshRunnable. Removing it first leaves only the new
		// copy, so delayOf reads the delay this answer chose.
		service.mainHandler.removeCallbacks(service.autoRefreshRunnable);
		service.scheduleRefresh();
		Overlay.until(() -> InAppService.offerList.size() == 1);
		assertEquals("Note Stack", InAppService.offerList.get(0).getTitle());
		// Six hours is 21,600,000 ms. The 21,500,000 bound leaves 100 s for the time spent
		// waiting.
		assertTrue(Overlay.delayOf(service.autoRefreshRunnable) > 21500000L);

		// an empty answer keeps the list, and the refresh stays six hours out
		List<AdImpression> kept = InAppService.offerList;
		FeedsServer.offers.clear();
		service.mainHandler.removeCallbacks(service.autoRefreshRunnable);
		service.scheduleRefresh();
		// This waits on the delay, not the list, because an empty answer leaves the list untouched
		// and gives nothing else to wait for.
		Overlay.until(() -> Overlay.delayOf(service.autoRefreshRunnable) > 21500000L);
		assertSame(kept, InAppService.offerList);

		// an unreadable answer (4002) retries within the hour
		FeedsServer.down = true;
		service.mainHandler.removeCallbacks(service.autoRefreshRunnable);
		service.scheduleRefresh();
		// delayOf is -1 while nothing is queued, so a value above 0 means the retry has been
		// scheduled.
		Overlay.until(() -> Overlay.delayOf(service.autoRefreshRunnable) > 0);
		// 3,600,000 ms is one hour.
		assertTrue(Overlay.delayOf(service.autoRefreshRunnable) <= 3600000L);
		assertSame(kept, InAppService.offerList);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void rotatorsShowARandomOfferAndTheSurpriseIconsOpenOne() {
		// The tidy in the teardown turns rotation off again for later tests.
		AppConfig.offerRotation = true;
		InAppService service = Overlay.started(app);
		service.toggleFullScreen();
		// Runs the rotator once by hand instead of waiting for its schedule.
		service.offerImageRotator.run();
		ColorEntry surprise = null;
		for (ColorEntry entry : service.iconViews.values())
			if (entry.key.equals("SWITCH_OFFERWALL"))
				surprise = entry;
		assertNotNull(surprise.imageView.getDrawable());
		// The icon's drawable must wrap the service's cached bitmap itself, not another bitmap.
		assertSame(service.bitmapCache, ReflectionHelpers.callInstanceMethod(surprise.imageView.getDrawable(), "getBitmap"));
		// lastIconIndex is the offer the icon shows, and its click must open that same offer.
		String shown = InAppService.offerList.get(service.lastIconIndex).getClickUrl();
		surprise.view.performClick();
		assertEquals(shown, lastOpened());

		service.offerTextRotator.run();
		assertEquals(InAppService.offerList.get(service.offerIndex).getTitle(), service.offerTitle.getText().toString());

		// The listener picks an offer at random, so the checks only ask that the URL belongs to
		// some offer and carries the recorded package.
		new SurpriseIconClickListener(service).onClick(null);
		String opened = lastOpened();
		assertTrue(opened, clickUrls().contains(opened));
		assertTrue(opened.contains(InAppService.lastOfferPackage));
	}

	@Test
	public void theCarouselPagesBySwipeAndOpensTheShownOfferByTap() {
		InAppService service = Overlay.started(app);
		service.showOfferList();
		ItemFlipper carousel = service.getDialogManager();
		ViewFlipper pages = (ViewFlipper) carousel.getChildAt(0);
		assertEquals(3, pages.getChildCount());
		View page = pages.getCurrentView();
		long t = SystemClock.uptimeMillis();
		// A 300 px right-to-left drag (x 400 → 100) pages forward by exactly one child.
		carousel.onTouch(page, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
		carousel.onTouch(page, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 250, 100, 0));
		carousel.onTouch(page, MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(1, pages.getDisplayedChild());

		boolean fullScreen = service.fullScreen;
		pages.getCurrentView().performClick();
		// the second offer shows its variant, whose URL the tap opens
		assertEquals("http://play.example/details?id=com.example.trailweather&v=2", lastOpened());
		// The tap also toggles full screen on a later looper turn, so the test waits for the flag
		// to flip.
		Overlay.until(() -> service.fullScreen != fullScreen);
	}

	@Test
	public void anOfferImageCutOffMidwayIsNotKeptAsTheCachedCopy() throws Exception {
		// Port 0 picks a free port. The backlog is 1 because only one connection is served.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket socket = server.accept()) {
					socket.getInputStream().read(new byte[4096]);
					// Promises 100,000 bytes but sends only 1,000 of them before the reset, which
					// is 1% of the body.
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
					socket.getOutputStream().write(new byte[1000]);
					socket.getOutputStream().flush();
					Thread.sleep(200);
					// With linger on and a timeout of 0, the close sends a reset instead of a
					// normal end of stream.
					socket.setSoLinger(true, 0); // the connection drops (reset) a hundredth of the way in
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}).start();
			FileResolver resolver = new FileResolver(app.getCacheDir().getAbsolutePath());
			String url = "http://localhost:" + server.getLocalPort() + "/mob/img/cut.png";
			// A null result and no file at the cache path show that the partial body was
			// discarded.
			assertNull(AppUtils.downloadFile(url, resolver));
			assertFalse(resolver.getFile(url).exists());
		}
	}
}
