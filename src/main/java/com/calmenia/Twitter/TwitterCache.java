package com.calmenia.Twitter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loaded tweets by id, newest first: `feedMap` the home timeline, `timelineMap` the user's own.
 * Each map is read and written under its lock.
 */
public final class TwitterCache {

	public static final Object feedLock = new Object();
	public static final Object timelineLock = new Object();
	private static TwitterCache instance;

	/**
	 * TwitterFetchTask swaps in whole new maps rather than editing these, so readers must take the
	 * matching lock and read the field under it.
	 */
	public Map feedMap = new LinkedHashMap();
	public Map timelineMap = new LinkedHashMap();

	public static synchronized TwitterCache getInstance() {
		if (instance == null) {
			instance = new TwitterCache();
		}
		return instance;
	}
}
