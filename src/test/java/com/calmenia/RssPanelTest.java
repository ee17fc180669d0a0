package com.calmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.calmenia.ads.AdImpression;
import com.calmenia.overlay.AppConfig;
import com.calmenia.overlay.ProgressState;
import com.calmenia.overlay.UpdateThread;
import com.calmenia.request.UrlBuilder;
import com.calmenia.ui.AppUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.FeedsServer;
import stubs.server.RssServer;

/** RSS channel panels, fed by the rss.feeds.example stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RssPanelTest {

	/** Starts the service from the app's start, its images in place from an earlier run, so it builds the full overlay. */
	static InAppService startOverlay() throws Exception {
		// Unlike Overlay.fresh, this only starts the servers and clears the reports. It keeps the
		// rest of the static state.
		FeedsServer.start();
		FeedsServer.reports.clear();
		RssServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// The Ended state plus the stored flag make the start skip the image download.
		AppConfig.state = ProgressState.Ended;
		AppUtils.saveBooleanPreference(app, "mobario_images_downloaded", true);
		return Robolectric.buildService(InAppService.class, Overlay.appStart(app)).create().startCommand(0, 1).get();
	}

	/** Leaves the process state as a fresh process has it, for the tests that run next in this JVM. */
	@After
	public void endProcess() {
		// Restores what startOverlay changed, so later classes start as a new process does.
		AppConfig.state = ProgressState.WAITING_TO_BEGIN;
		AppConfig.watchDownload = true;
		InAppService.offerList = new ArrayList<>();
	}

	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 s, then the condition must hold.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static boolean pinged(String event, String value) {
		synchronized (FeedsServer.reports) {
			return FeedsServer.reports.stream().anyMatch(r -> event.equals(r.param("event")) && value.equals(r.param("value")));
		}
	}

	/** Waits for the connection state, then for the feed refresh that runs every 20 minutes while connected. */
	static void refreshFeeds(String path) throws InterruptedException {
		waitUntil(() -> UpdateThread.getInstance().connected);
		// Advances the looper clock 20 minutes, which fires the periodic refresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
		waitUntil(() -> RssServer.requests.contains(path));
	}

	static ColorEntry icon(InAppService service, String key) {
		return service.iconViews.values().stream().filter(e -> e.key.equals(key)).findFirst().get();
	}

	@Test
	public void channelIconShowsTheFiveNewestItemsAndARowOpensItsLink() throws Exception {
		RssServer.clear();
		// Six items one hour apart, so a higher i is newer.
		for (int i = 1; i <= 6; i++)
			RssServer.addItem("/topstories.xml", "Title " + i, "http://news.example/" + i, "Summary " + i,
					new Date(1765000000000L + i * 3600000L), "http://img.example/" + i + ".png");
		InAppService service = startOverlay();
		// connected at start, the feeds load at once (the clock stays before the 20-minute refresh)
		waitUntil(() -> InAppService.iconCache.get(15).loaded);

		icon(service, "TOPSTORIES").view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, service.mainFlipper.getDisplayedChild());
		for (int row = 0; row < 5; row++) {
			// Newest first: row 0 shows item 6 and row 4 item 2. Item 1, the oldest, is dropped.
			int item = 6 - row;
			// The title view shows the title, then " / ", then the item's image URL.
			assertEquals("Title " + item + " / http://img.example/" + item + ".png", service.socialRows[row].titleView.getText().toString());
			assertEquals("Summary " + item, service.socialRows[row].subtitleView.getText().toString());
			assertSame(InAppService.iconCache.get(15).logo, ((BitmapDrawable) service.socialRows[row].iconView.getDrawable()).getBitmap());
		}
		waitUntil(() -> pinged("25", "15"));

		// Row 1 holds item 5, so its link is /5.
		service.socialRows[1].subtitleView.performClick();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://news.example/5", browser.getDataString());
		waitUntil(() -> pinged("28", "15"));
	}

	/** A feed with fewer than five items is not loaded: its icon's click shows no panel. */
	@Test
	public void aFeedOfFourItemsIsNotLoaded() throws Exception {
		RssServer.clear();
		for (int i = 1; i <= 4; i++)
			RssServer.addItem("/science.xml", "Short " + i, "http://news.example/s" + i, "Summary " + i, new Date(1765000000000L + i * 60000L), "http://img.example/s.png");
		InAppService service = startOverlay();
		refreshFeeds("/science.xml");
		// Gives the background load time to finish before checking that it left the feed unloaded.
		Thread.sleep(500);

		icon(service, "SCIENCE").view.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(InAppService.iconCache.get(9).loaded);
		assertNotEquals(2, service.mainFlipper.getDisplayedChild());
		// No panel was filled, so the first row stays empty.
		assertEquals("", service.socialRows[0].titleView.getText().toString());
	}

	/** A category channel opens its backend page, but only while offers are loaded. */
	@Test
	public void categoryIconOpensItsPageOnlyWhileOffersAreLoaded() throws Exception {
		InAppService service = startOverlay();
		service.addIconOnly(new UrlBuilder(0, 0, "celebs_s", 2, "CELEBS", 30));
		Application app = RuntimeEnvironment.getApplication();
		while (shadowOf(app).getNextStartedActivity() != null);

		// With no offers, the click opens nothing.
		InAppService.offerList = new ArrayList<>();
		service.iconViews.get(30).view.performClick();
		assertNull(shadowOf(app).getNextStartedActivity());

		InAppService.offerList = new ArrayList<>();
		InAppService.offerList.add(new AdImpression(new JSONObject("{\"title\":\"Offer\"}"), ""));
		service.iconViews.get(30).view.performClick();
		// The expected page URL is built with the same arguments the click uses.
		String page = UrlBuilder.buildUrlWithParam(service, 3, 1662);
		// The p-parameters are encoded afresh for each URL.
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith(page.substring(0, page.indexOf("&p1="))));
		waitUntil(() -> pinged("3", "20"));
	}
}
