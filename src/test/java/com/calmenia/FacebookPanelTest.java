package com.calmenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calmenia.FB.FbFeedItem;
import com.calmenia.FB.FbFqlListener;
import com.calmenia.FB.FbLogin;
import com.calmenia.FB.FbNotification;
import com.calmenia.FB.FacebookManager;
import com.calmenia.friends.FriendInfo;
import com.calmenia.overlay.AppConfig;
import com.calmenia.overlay.ProgressState;
import com.calmenia.ui.AppUtils;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.FacebookServer;

/** The Facebook panel against the Facebook stand-in, and the rules its parsing rests on. */
@RunWith(RobolectricTestRunner.class)
public class FacebookPanelTest {
	/**
	 * In seconds, the unit of every post, thread and notification time below.
	 */
	static final long NOW = System.currentTimeMillis() / 1000L;
	Application app;
	InAppService service;
	FacebookManager fb;

	/** Starts the service as the app does, with its images in place, so that it builds the full overlay (initialize()). */
	@Before
	public void startOverlay() throws Exception {
		FacebookServer.start();
		FacebookServer.clear();
		FacebookServer.addFriend("2001", "Dana Levi");
		FacebookServer.addFriend("2002", "Omer Katz");
		app = RuntimeEnvironment.getApplication();
		AppUtils.saveBooleanPreference(app, "mobario_images_downloaded", true);
		AppConfig.state = ProgressState.Ended;
		UpdateStatusActivity.foreground = false;
		service = Robolectric.buildService(InAppService.class, Overlay.appStart(app)).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();
		// The backend's first answer (message 5001) clears this; the backend stand-in is not used here.
		service.autoRefresh = false;
		fb = FacebookManager.getInstance();
		// The manager is a shared instance; its caches are emptied so nothing from an earlier test
		// leaks in.
		fb.friendCache.clear();
		fb.messages.clear();
		fb.messagesLoaded = false;
	}

	/** From the icon: sign-in, the feed (ten of twelve posts), the pages by tabs and swipes, a status post (an empty one sends nothing). */
	@Test
	public void signInFeedPagesAndStatusPost() {
		// Post i is (12 - i) hours old, so Post 11 is one hour old and Post 1 eleven hours old;
		// even posts are by 2001, odd ones by 2002.
		for (int i = 1; i <= 11; i++)
			FacebookServer.addPost(i % 2 == 0 ? "2001" : "2002", "Post " + i, "http://example.org/" + i, NOW - 3600 * (12 - i));
		// The newest post, one minute old, becomes feed row 0; the test expects its message
		// right-aligned.
		FacebookServer.addPost("2001", "\u05e9\u05dc\u05d5\u05dd \u05dc\u05db\u05d5\u05dc\u05dd", "", NOW - 60);
		FacebookServer.addThread("t1", "See you at eight", NOW - 120, FacebookServer.ME, "2001");
		FacebookServer.addNotification("2002", "Omer Katz likes your post", "http://example.org/n1", NOW - 300);
		View icon = service.iconViews.values().stream().filter(e -> "FACEBOOK".equals(e.key)).findFirst().get().view;

		// Signed out: the icon opens the sign-in screen; its result refreshes the feeds and closes it.
		icon.performClick();
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(FbLogin.class.getName(), login.getComponent().getClassName());
		ActivityController<FbLogin> screen = Robolectric.buildActivity(FbLogin.class, login).setup();
		assertTrue(screen.get().isFinishing());
		assertNotNull(app.getSharedPreferences("FacebookPref", 0).getString("access_token", null));
		// Ten of the twelve posts are shown: the two oldest, Post 1 and Post 2, are left out, so
		// row 9 is Post 3.
		until(() -> service.feedRowCount == 10 && service.notificationRowCount == 1 && service.photoCount == 1);

		// Signed in: the icon shows the panel's feed page after loading.
		icon.performClick();
		// Fifteen seconds of looper time let the panel finish loading before its page is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(1, service.mainFlipper.getDisplayedChild());
		// its tab bar shows the feed's tab selected
		assertSame(service.themeImages.fbFeedTabSelected, ((BitmapDrawable) service.fbFeedTabIcon.getDrawable()).getBitmap());
		assertSame(service.themeImages.fbPhotosTab, ((BitmapDrawable) service.fbPhotosTabIcon.getDrawable()).getBitmap());
		assertEquals("Dana Levi", service.feedRows[0].titleView.getText().toString());
		assertEquals(Gravity.RIGHT, service.feedRows[0].messageView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		// Post 11 is exactly 3600 seconds old, which shows as "1 hour ago".
		assertEquals("Post 11|1 hour ago", service.feedRows[1].messageView.getText() + "|" + service.feedRows[1].timeView.getText());
		assertEquals("Post 3", service.feedRows[9].messageView.getText().toString());

		// Tab buttons and swipes switch the pages.
		service.fbPhotosTabIcon.performClick();
		assertEquals(InAppService.PAGE_PHOTOS, service.iconFlipper.getDisplayedChild());
		assertEquals(1, service.fbPhotoFlipper.getChildCount());
		service.fbNotificationsTabIcon.performClick();
		assertEquals(InAppService.PAGE_NOTIFICATIONS, service.iconFlipper.getDisplayedChild());
		assertEquals("Omer Katz likes your post", service.notificationRows[0].messageView.getText().toString());
		service.fbStatusTabIcon.performClick();
		assertEquals(InAppService.PAGE_STATUS, service.iconFlipper.getDisplayedChild());
		service.fbFeedTabIcon.performClick();
		// An upward swipe on the feed moves to the photos page and a downward one comes back.
		swipe(service.feedRows[0].messageView, 0, -100);
		assertEquals(InAppService.PAGE_PHOTOS, service.iconFlipper.getDisplayedChild());
		swipe(service.feedRows[0].messageView, 0, 100);
		// A left swipe keeps the feed page but moves the feed's own flipper to its second child.
		swipe(service.feedRows[0].messageView, -100, 0);
		assertEquals(0, service.iconFlipper.getDisplayedChild());
		assertEquals(1, service.fbFeedFlipper.getDisplayedChild());

		// The update button opens the post screen in Facebook mode; an empty Post sends nothing.
		service.getStatusView().facebookStatusField.performClick();
		Intent post = shadowOf(app).getNextStartedActivity();
		assertEquals("facebook", post.getStringExtra("activity_flag"));
		UpdateStatusActivity screen2 = Robolectric.buildActivity(UpdateStatusActivity.class, post).setup().get();
		screen2.postButton.performClick();
		screen2.inputField.setText("Out for a walk");
		screen2.postButton.performClick();
		until(() -> "Out for a walk".equals(service.feedRows[0].messageView.getText().toString()));
		assertEquals("[Out for a walk]|Me", FacebookServer.statuses + "|" + service.feedRows[0].titleView.getText());
	}

	/** FbFqlListener: part 0 holds the threads, part 1 the users; a thread's friend is the recipient who is not the viewer. */
	@Test
	public void fqlThreadsAndUsers() {
		fb.friendCache.put("2002", new FriendInfo("Old Name", new ImageView(app)));
		String users = "{'fql_result_set':[{'id':'2001','name':'Dana Levi','pic_square':'http://graph.facebook.com/2001/picture'},"
				+ "{'id':'2002','name':'Omer Katz','pic_square':'http://graph.facebook.com/2002/picture'}]}";
		// t1 and t2 each have the viewer 1000 and a known friend; t3's other recipient 3003 is in
		// neither part.
		String threads = "{'fql_result_set':[" + thread("t1", 1700000000L, "1000,2001") + "," + thread("t2", 1700000100L, "2002,1000")
				+ "," + thread("t3", 1700000200L, "1000,3003") + "]}";
		FbFqlListener listener = new FbFqlListener(service);
		// Users come first here, so the listener, which reads threads from part 0, must drop the
		// answer.
		listener.onComplete(("[" + users + "," + threads + "]").replace('\'', '"'), null);
		assertFalse("users first: the answer is dropped", fb.messagesLoaded);
		assertTrue(fb.messages.isEmpty());
		listener.onComplete(("[" + threads + "," + users + "]").replace('\'', '"'), null);
		assertTrue(fb.messagesLoaded);
		// Keys are thread times, listed newest first.
		assertEquals("an unknown friend's thread is skipped", "[1700000100, 1700000000]", fb.messages.keySet().toString());
		AppUtils first = (AppUtils) fb.messages.get(1700000000L);
		assertEquals("Dana Levi|snippet t1|t1", first.name + "|" + first.snippet + "|" + first.threadId);
		// The expected date is formatted in the JVM's default time zone, the same way as the code
		// under test.
		assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date(1700000000000L)), first.date);
		// 2002 was cached as "Old Name" before the answer, and the users part does not replace it.
		assertEquals("a cached user keeps its entry", "Old Name", ((AppUtils) fb.messages.get(1700000100L)).name);
	}

	/** The feed groups the posts of one second and counts likes; notifications carry their sender's picture. */
	@Test
	public void feedAndNotificationParsing() {
		FacebookServer.addPost("2001", "Same second A", "", NOW - 10);
		FacebookServer.addPost("2002", "Same second B", "", NOW - 10);
		// Index 0 is "Same second A", since setUp cleared all earlier posts.
		FacebookServer.posts.get(0).put("likes", "4");
		FacebookServer.addPost("2001", "Older", "http://example.org/old", NOW - 5000);
		FacebookServer.addNotification("2001", "Dana Levi commented", "http://example.org/c", NOW - 20);
		// A token is set directly so fetch runs signed in without the sign-in screen.
		FacebookManager.facebook.setAccessToken("token");
		fb.fetch();
		until(() -> fb.feedMap.size() == 2 && fb.notificationList.size() == 1);
		// The feed is keyed by post time in seconds; both posts at NOW - 10 share one vector.
		Vector same = (Vector) fb.feedMap.get(NOW - 10);
		FbFeedItem a = (FbFeedItem) same.get(0);
		// A comes first since it was added first; it carries the 4 likes set above and no
		// comments.
		assertEquals("2|Dana Levi|Same second A|4|0", same.size() + "|" + a.title + "|" + a.message + "|" + a.likes + "|" + a.comments);
		FbNotification n = (FbNotification) fb.notificationList.get(0);
		assertEquals("Dana Levi commented|" + (NOW - 20), n.message + "|" + n.timestamp);
		assertNotNull("the sender's picture, from the Graph host", n.icon.getDrawable());
	}

	private static String thread(String id, long time, String recipients) {
		return "{'thread_id':'" + id + "','snippet':'snippet " + id + "','updated_time':'" + time + "','recipients':[" + recipients
				+ "],'viewer_id':'1000'}";
	}

	private static void swipe(View view, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		// Only a down and an up 50 ms apart, offset by (dx, dy), with no move events in between.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
	}

	/** Runs the main looper until the condition holds (the requests run on threads of their own). */
	private static void until(BooleanSupplier condition) {
		// A wall-clock limit of 15 seconds; the 20 ms sleeps give the request threads time to post
		// their results.
		for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); ) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One last idle runs whatever the messages that met the condition posted.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
