package com.calmenia.Twitter;

import android.content.Intent;
import android.os.AsyncTask;

import com.calmenia.InAppService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import twitter4j.TwitterException;
import twitter4j.util.TimeSpanConverter;

/**
 * Loads the home and user timelines into TwitterCache, then has the service fill its rows. When
 * no one is signed in it opens the Twitter sign-in instead.
 */
public final class TwitterFetchTask extends AsyncTask {

	private InAppService service;

	public TwitterFetchTask(InAppService service) {
		this.service = service;
	}

	@Override
	protected final Object doInBackground(Object... objects) {
		// FALSE only when no token is stored; onPostExecute then opens the sign-in.
		if (!TwitterClient.getInstance().restore(service)) {
			return Boolean.FALSE;
		}
		try {
			// Both timelines load before either map is swapped, so if either call fails, both
			// cached maps stay as they were.
			Map feed = entries(TwitterClient.getInstance().homeTimeline());
			Map timeline = entries(TwitterClient.getInstance().userTimeline());
			synchronized (TwitterCache.feedLock) {
				TwitterCache.getInstance().feedMap = feed;
			}
			synchronized (TwitterCache.timelineLock) {
				TwitterCache.getInstance().timelineMap = timeline;
			}
		} catch (TwitterException e) {
		}
		// TRUE also after a TwitterException: the rows refill from the old cache and the sign-in
		// is not opened.
		return Boolean.TRUE;
	}

	private static Map entries(List<twitter4j.Status> statuses) {
		TimeSpanConverter converter = new TimeSpanConverter();
		Map map = new LinkedHashMap();
		for (twitter4j.Status status : statuses) {
			// Keyed by status id; LinkedHashMap keeps the order the timeline returned.
			map.put(status.getId(), new TwitterEntry(status, converter));
		}
		return map;
	}

	@Override
	protected final void onPostExecute(Object signedIn) {
		if (Boolean.TRUE.equals(signedIn)) {
			service.mainHandler.post(service.timelineRunner);
			service.mainHandler.post(service.releaseRunner);
		} else {
			// NEW_TASK is needed to start an activity from a service context.
			service.startActivity(new Intent(service, OnAuthListener.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
