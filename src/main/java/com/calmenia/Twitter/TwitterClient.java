package com.calmenia.Twitter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * The signed-in twitter4j client: home and user timelines, and tweets.
 */
public final class TwitterClient {

	private static TwitterClient instance;
	/**
	 * Null until setTwitter or restore sets it; the timeline and update calls expect it to be set.
	 */
	private Twitter twitter;

	public static synchronized TwitterClient getInstance() {
		if (instance == null) {
			instance = new TwitterClient();
		}
		return instance;
	}

	public void setTwitter(Twitter twitter) {
		this.twitter = twitter;
	}

	/**
	 * Signs in with the access token kept in the "TwitterPref" preferences, if not signed in yet.
	 * Returns whether there is a signed-in client.
	 */
	public boolean restore(Context context) {
		// A client that is already set is kept; the stored token is read only when none is set.
		if (twitter == null) {
			SharedPreferences prefs = context.getSharedPreferences("TwitterPref", 0);
			String key = prefs.getString("oauthkey", null);
			String secret = prefs.getString("oauthsecret", null);
			// Both halves of the token are needed; with either missing the client stays unset and
			// restore returns false.
			if (key != null && secret != null) {
				twitter = new TwitterFactory().getInstance(new AccessToken(key, secret));
			}
		}
		return twitter != null;
	}

	public List<Status> homeTimeline() throws TwitterException {
		return twitter.getHomeTimeline();
	}

	public List<Status> userTimeline() throws TwitterException {
		return twitter.getUserTimeline();
	}

	public Status updateStatus(String text) throws TwitterException {
		return twitter.updateStatus(text);
	}
}
