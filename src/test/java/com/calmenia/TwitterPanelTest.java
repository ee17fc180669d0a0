package com.calmenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calmenia.Twitter.*;
import com.calmenia.iconsdb.IconDatabase;
import com.calmenia.overlay.AppConfig;
import com.calmenia.overlay.ProgressState;
import com.calmenia.ui.AppUtils;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.TwitterServer;
import twitter4j.TwitterFactory;

/** The Twitter panel against the Twitter stand-in (twitter4j pointed there by src/test/resources/twitter4j.properties). */
@RunWith(RobolectricTestRunner.class)
public class TwitterPanelTest {
	private Application app;
	private InAppService service;

	@Before
	public void fresh() throws Exception {
		TwitterServer.start();
		// Clears users, tweets and requests left by an earlier test.
		TwitterServer.clear();
		TwitterServer.addUser("ann", "Ann Lee");
		TwitterServer.addUser("bob", "Bob Ray");
		// Client, session and caches are singletons that outlive a test. They are reset so no
		// sign-in or cached row carries over.
		TwitterClient.getInstance().setTwitter(null);
		TwitterSession.getInstance().twitter = new TwitterFactory().getInstance();
		TwitterCache.getInstance().feedMap = new LinkedHashMap();
		TwitterCache.getInstance().timelineMap = new LinkedHashMap();
		UpdateStatusActivity.instance = null;
		UpdateStatusActivity.foreground = false;
		// Cleared by reflection, so an instance from an earlier test is not reused.
		Field db = IconDatabase.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		// The backend images are in place, so the service builds its overlay as it starts.
		AppConfig.state = ProgressState.Ended;
		app = RuntimeEnvironment.getApplication();
		AppUtils.saveBooleanPreference(app, "mobario_images_downloaded", true);
		// startCommand(0, 1) passes flags 0 and startId 1.
		service = Robolectric.buildService(InAppService.class, Overlay.appStart(app)).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(app).getNextStartedActivity() != null);
	}

	@Test
	public void signInShowsFeedAndTimelineAndATweetJoinsTheFeed() throws Exception {
		// 60 minutes ago shows as "1 hour ago" and 1 minute as "1 minute ago". The feed lists
		// newest first.
		tweet("bob", "Look http://news.example/1", "http://pic.example/1.jpg", 60);
		tweet("ann", "Morning all", null, 1);
		signIn(signInPage("ann"));
		// The saved key maps on the server to the user who signed in.
		String key = app.getSharedPreferences("TwitterPref", 0).getString("oauthkey", null);
		assertEquals("ann", TwitterServer.accessTokens.get(key).user.screenName);

		icon().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Child 4 of mainFlipper is the Twitter panel.
		assertEquals(4, service.mainFlipper.getDisplayedChild());
		// its tab bar shows the feed's tab selected
		assertSame(service.themeImages.twitterFeedTabSelected, ((BitmapDrawable) service.twitterFeedTabIcon.getDrawable()).getBitmap());
		assertSame(service.themeImages.twitterTimelineTab, ((BitmapDrawable) service.twitterTimelineTabIcon.getDrawable()).getBitmap());
		assertEquals("Ann Lee|1 minute ago|Morning all", row(service.twitterRows[0]));
		assertEquals("Bob Ray|1 hour ago|Look http://news.example/1", row(service.twitterRows[1]));
		// The timeline holds the user's own tweets only: one for ann.
		assertEquals(1, service.twitterTimelineCount);
		assertEquals("Ann Lee|1 minute ago|Morning all", row(service.twitterTimelineRows[0]));
		// A row with media opens the media, not the link in its text.
		assertEquals("http://pic.example/1.jpg", opened(service.twitterRows[1].messageView));
		service.twitterTimelineTabIcon.performClick();
		assertEquals(1, service.socialFlipper.getDisplayedChild());
		service.twitterFeedTabIcon.performClick();
		assertEquals(0, service.socialFlipper.getDisplayedChild());

		service.getStatusView().twitterStatusField.performClick();
		Intent post = shadowOf(app).getNextStartedActivity();
		assertEquals("twitter", post.getStringExtra("activity_flag"));
		UpdateStatusActivity bar = Robolectric.buildActivity(UpdateStatusActivity.class, post).setup().get();
		bar.inputField.setText("Hello from the panel");
		bar.postButton.performClick();
		// The post goes to the server in the background. The test waits until it heads the feed.
		until(() -> row(service.twitterRows[0]).endsWith("Hello from the panel"));
		assertEquals("ann", TwitterServer.tweets.get(0).user.screenName);
	}

	@Test
	public void refusedSignInLeavesThePanelSignedOut() throws Exception {
		// A wrong verifier makes the access-token exchange fail with 401.
		String callback = signInPage("ann").replaceAll("oauth_verifier=.*", "oauth_verifier=guessed");
		Robolectric.buildActivity(OnAuthListener.class, new Intent(Intent.ACTION_VIEW, Uri.parse(callback))).setup();
		until(() -> TwitterServer.requests.contains("/oauth/access_token 401"));
		// Lets the failed exchange post its result to the main looper before asserting that
		// nothing was saved.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(app.getSharedPreferences("TwitterPref", 0).contains("oauthkey"));
		assertFalse(service.twitterFeedLoaded || service.twitterTimelineLoaded);
		icon().performClick();
		// While signed out, the icon opens the sign-in screen again.
		assertEquals(OnAuthListener.class.getName(), next().getComponent().getClassName());
	}

	/**
	 * The saved token signs a fresh client in; ten rows at most; a row opens its media, else its link, else nothing,
	 * and a short move on the feed is such a tap; horizontal swipes page the rows, vertical ones switch the tabs.
	 */
	@Test
	public void signedInPanelRules() throws Exception {
		// Tweet i is 20 − i minutes old, so tweet 12 ("Plain", no link) is newest. Tweet 11 has a
		// link and tweet 10 has media. Of the ten rows kept, row 9 is tweet 3, and tweets 1 and 2
		// are dropped.
		for (int i = 1; i <= 12; i++)
			tweet("ann", i == 12 ? "Plain" : i == 11 ? "Read http://news.example/11" : "Tweet " + i, i == 10 ? "http://pic.example/10.jpg" : null, 20 - i);
		signIn(signInPage("ann"));
		// Without a client, the saved token must sign in a fresh one. Clearing requests leaves
		// only the two loads to compare.
		TwitterClient.getInstance().setTwitter(null);
		service.twitterFeedLoaded = service.twitterTimelineLoaded = false;
		TwitterServer.requests.clear();
		icon().performClick();
		until(() -> service.twitterFeedLoaded && service.twitterTimelineLoaded);
		assertEquals("[/1.1/statuses/home_timeline.json 200, /1.1/statuses/user_timeline.json 200]", TwitterServer.requests.toString());
		icon().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, service.twitterFlipper.getChildCount());
		assertEquals(10, service.twitterTimelineFlipper.getChildCount());
		assertEquals("Tweet 3", service.twitterRows[9].messageView.getText().toString());
		assertNull(opened(service.twitterRows[0].messageView));
		assertEquals("http://news.example/11", opened(service.twitterRows[1].messageView));
		// A 3 × 2 px move still counts as a tap, so row 2 (tweet 10) opens its media.
		swipe(service.twitterRows[2].messageView, 3, 2);
		assertEquals("http://pic.example/10.jpg", next().getDataString());

		// Left, left, right pages to row 1. The 5 px move is a tap and does not page.
		swipe(service.twitterRows[0].messageView, -100, 0);
		swipe(service.twitterRows[1].messageView, -100, 0);
		swipe(service.twitterRows[2].messageView, 100, 0);
		swipe(service.twitterRows[1].messageView, 5, 0);
		assertEquals(1, service.twitterFlipper.getDisplayedChild());
		// An upward swipe switches to the timeline, and a downward one switches back to the feed.
		swipe(service.twitterRows[1].messageView, 0, -100);
		assertEquals(1, service.socialFlipper.getDisplayedChild());
		swipe(service.twitterTimelineRows[0].messageView, -100, 0);
		assertEquals(1, service.twitterTimelineFlipper.getDisplayedChild());
		swipe(service.twitterTimelineRows[1].messageView, 0, 100);
		assertEquals(0, service.socialFlipper.getDisplayedChild());
	}

	private static void tweet(String user, String text, String media, int minutesAgo) {
		TwitterServer.addTweet(user, text, media, new Date(System.currentTimeMillis() - minutesAgo * 60000L));
	}

	/** Clicks the Twitter icon (signed out) and plays the browser on the sign-in page it opens; returns the callback address. */
	private String signInPage(String screenName) throws Exception {
		icon().performClick();
		Intent auth = next();
		assertEquals(OnAuthListener.class.getName(), auth.getComponent().getClassName());
		Robolectric.buildActivity(OnAuthListener.class, auth).setup();
		// screen_name picks the user the page signs in. With redirects off, the Location header
		// holds the callback instead of being followed.
		HttpURLConnection page = (HttpURLConnection) new URL(next().getDataString() + "&screen_name=" + screenName).openConnection();
		page.setInstanceFollowRedirects(false);
		return page.getHeaderField("Location");
	}

	/** The browser comes back to the sign-in screen with the verifier; waits for the panel to load. */
	private void signIn(String callback) {
		Robolectric.buildActivity(OnAuthListener.class, new Intent(Intent.ACTION_VIEW, Uri.parse(callback))).setup();
		until(() -> service.twitterFeedLoaded && service.twitterTimelineLoaded);
	}

	private View icon() {
		return service.iconViews.values().stream().filter(e -> "TWITTER".equals(e.key)).findFirst().get().view;
	}

	private void swipe(View view, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		// Only DOWN and UP, 100 ms apart. The rows decide tap or swipe from these two points
		// alone.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String opened(View row) {
		while (shadowOf(app).getNextStartedActivity() != null);
		row.performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getDataString();
	}

	private static String row(ItemViewHolder row) {
		return row.titleView.getText() + "|" + row.timeView.getText() + "|" + row.messageView.getText();
	}

	private Intent next() {
		Intent[] got = new Intent[1];
		// An array holds the result because the lambda can capture only effectively final locals.
		until(() -> (got[0] = shadowOf(app).getNextStartedActivity()) != null);
		return got[0];
	}

	private static void until(BooleanSupplier condition) {
		// Polls for up to 10 s, running the main looper each round so callbacks posted from
		// background threads are delivered. The failure lists the server's requests.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); shadowOf(Looper.getMainLooper()).idle()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; requests " + TwitterServer.requests);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
