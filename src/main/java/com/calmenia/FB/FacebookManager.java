package com.calmenia.FB;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.BaseRequestListener;
import com.facebook.android.Facebook;
import com.calmenia.InAppService;
import com.calmenia.friends.FriendInfo;
import com.calmenia.ui.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.util.TimeSpanConverter;

/**
 * Facebook manager singleton: loads the news feed, notifications and message threads, keeps them
 * for the panel pages and posts status updates. Lock 10 guards the feed, 11 the notifications and
 * 12 the message threads; `notifyChange` takes the same numbers less 10.
 */
public final class FacebookManager {

	public static Facebook facebook;
	public static AsyncFacebookRunner asyncRunner;
	private static FacebookManager instance;

	public WeakReference<InAppService> serviceRef;
	/** Facebook icon shown in the status-update screen. */
	public BitmapDrawable image;
	/** Feed posts newest first, by creation second; each value is a Vector of FbFeedItem. */
	public Map feedMap = new TreeMap(Collections.reverseOrder());
	/** Message threads newest first, by update second; each value is an AppUtils row. */
	public Map messages = new TreeMap(Collections.reverseOrder());
	public Vector notificationList = new Vector();
	/** FriendInfo by user id. */
	public Map friendCache = new Hashtable();
	public boolean messagesLoaded;
	private String lastUpdate = "0";
	/**
	 * Index is the lock number less 10: 10 feed, 11 notifications, 12 message threads; any other
	 * number throws ArrayIndexOutOfBoundsException.
	 */
	private final Object[] locks = { new Object(), new Object(), new Object() };

	/**
	 * Synchronized so two threads cannot create two instances.
	 */
	public static synchronized FacebookManager getInstance() {
		if (instance == null) {
			instance = new FacebookManager();
		}
		return instance;
	}

	/** Makes sure the singleton exists. */
	public static void init() {
		getInstance();
	}

	public void init(InAppService service) {
		// Held weakly so the singleton does not keep the service in memory.
		serviceRef = new WeakReference<InAppService>(service);
		image = new BitmapDrawable(service.getResources(), AppUtils.loadOrientedBitmap(service, "facebook_s", false, true));
	}

	public Object lockFor(int id) {
		return locks[id - 10];
	}

	/** Time span text ("5 minutes ago") for a time in seconds. */
	public static String formatTime(String seconds) {
		// Seconds to milliseconds, e.g. "90" becomes 90000 ms; non-numeric text throws
		// NumberFormatException.
		return new TimeSpanConverter().toTimeSpanString(new Date(Long.parseLong(seconds) * 1000L));
	}

	/** Now, in seconds. */
	public static long getTimestamp() {
		return System.currentTimeMillis() / 1000L;
	}

	/** Feed posts newer than this time (seconds) count as unread. */
	public void setLastUpdate(String seconds) {
		// Kept as text and parsed for each feed post; the initial "0" makes every post unread.
		lastUpdate = seconds;
	}

	/** Has the service refill the page of the data that changed: 0 feed, 1 notifications, 2 messages. */
	public void notifyChange(int type) {
		// Request callbacks run on the runner's thread, so each page refill is posted to the main
		// thread where the views live.
		final InAppService service = serviceRef.get();
		if (type == 0) {
			service.mainHandler.post(service.feedsRunner);
		} else if (type == 1) {
			service.mainHandler.post(new Runnable() {
				public void run() {
					service.fillFacebookNotifications();
				}
			});
		} else {
			// Type 2, and any other value, goes to photosRunner.
			service.mainHandler.post(service.photosRunner);
		}
	}

	/** Requests the feed, the notifications and the message threads. */
	public void fetch() {
		Bundle feed = new Bundle();
		// "U" asks for Unix seconds, which parseFeed reads as a long and compares with lastUpdate.
		feed.putString("date_format", "U");
		feed.putString("limit", "10");
		asyncRunner.request("me/home", feed, "GET", new BaseRequestListener() {
			public void onComplete(String response, Object state) {
				parseFeed(response);
			}
		}, null);
		Bundle notifications = new Bundle();
		notifications.putString("date_format", "U");
		notifications.putString("limit", "10");
		asyncRunner.request("me/notifications", notifications, "GET", new BaseRequestListener() {
			public void onComplete(String response, Object state) {
				parseNotifications(response);
			}
		}, null);
		Bundle threads = new Bundle();
		// A null graph path with "method" makes a REST call; the second query reads the first's
		// recipients, so threads and their users come in one request.
		threads.putString("method", "fql.multiquery");
		threads.putString("queries", "{\"threads\":\"SELECT thread_id, snippet, updated_time, recipients, viewer_id FROM thread WHERE folder_id = 0\","
				+ "\"users\":\"SELECT id, name, pic_square FROM profile WHERE id IN (SELECT recipients FROM #threads)\"}");
		asyncRunner.request(null, threads, "GET", new FbFqlListener(serviceRef.get()), null);
	}

	/** Posts a status update to the user's wall, then loads the pages again. */
	public void postStatus(String message) {
		Bundle params = new Bundle();
		params.putString("message", message);
		// The three loads start only after the post succeeds, so the new status can appear in the
		// feed.
		asyncRunner.request("me/feed", params, "POST", new BaseRequestListener() {
			public void onComplete(String response, Object state) {
				fetch();
			}
		}, null);
	}

	private void parseFeed(String response) {
		try {
			// Any JSONException, such as a post without "from", drops the whole response and keeps
			// the previous feed.
			JSONArray posts = new JSONObject(response).getJSONArray("data");
			// Built locally first so the shared map is swapped in one step.
			Map map = new TreeMap(Collections.reverseOrder());
			for (int i = 0; i < posts.length(); i++) {
				JSONObject post = posts.getJSONObject(i);
				JSONObject from = post.getJSONObject("from");
				long created = post.getLong("created_time");
				FbFeedItem item = new FbFeedItem(String.valueOf(created), from.getString("name"), post.optString("message"),
						post.optString("link"), pictureOf(from.getString("id"), from.getString("name")),
						created > Long.parseLong(lastUpdate), countOf(post, "likes"), countOf(post, "comments"));
				// Posts with the same second share one Vector, in response order.
				Vector items = (Vector) map.get(created);
				if (items == null) {
					items = new Vector();
					map.put(created, items);
				}
				items.add(item);
			}
			// Clear and refill inside one lock, so a reader holding lock 10 sees either the old or
			// the new feed whole.
			synchronized (lockFor(10)) {
				feedMap.clear();
				feedMap.putAll(map);
			}
			notifyChange(0);
		} catch (JSONException e) {
		}
	}

	private void parseNotifications(String response) {
		try {
			// A notification without "from", "title" or "created_time" fails the whole load and
			// the old list stays.
			JSONArray data = new JSONObject(response).getJSONArray("data");
			Vector list = new Vector();
			for (int i = 0; i < data.length(); i++) {
				JSONObject notification = data.getJSONObject(i);
				JSONObject from = notification.getJSONObject("from");
				list.add(new FbNotification(pictureOf(from.getString("id"), from.getString("name")),
						notification.getString("title"), notification.optString("link"), notification.getString("created_time")));
			}
			synchronized (lockFor(11)) {
				notificationList.clear();
				notificationList.addAll(list);
			}
			notifyChange(1);
		} catch (JSONException e) {
		}
	}

	private static int countOf(JSONObject post, String name) {
		JSONObject counter = post.optJSONObject(name);
		// A missing counter object or "count" gives 0.
		return counter == null ? 0 : counter.optInt("count");
	}

	/** The user's picture, loaded once and kept in the friend cache. */
	private ImageView pictureOf(String id, String name) {
		// The first name seen for an id is kept; the picture is downloaded on the calling thread,
		// once per id.
		FriendInfo friend = (FriendInfo) friendCache.get(id);
		if (friend == null) {
			ImageView picture = new ImageView((Context) serviceRef.get());
			// A failed download sets no image, yet the id is still cached.
			picture.setImageBitmap(FbLogin.loadBitmap(Facebook.GRAPH_BASE_URL + id + "/picture"));
			friend = new FriendInfo(name, picture);
			friendCache.put(id, friend);
		}
		return friend.picture;
	}
}
