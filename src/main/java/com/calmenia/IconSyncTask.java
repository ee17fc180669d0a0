package com.calmenia;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings the channel icons' content up to date: takes the channels cached in iconCache and starts
 * a feed load for each.
 */
final class IconSyncTask extends AsyncTask<String, Void, List<Integer>> {
	private final InAppService service;

	IconSyncTask(InAppService service) {
		this.service = service;
	}

	@Override
	protected final List<Integer> doInBackground(String... params) {
		// Copies the keys under cacheLock, so the loads below work from a snapshot, not the live
		// map.
		synchronized (InAppService.cacheLock) {
			return new ArrayList<Integer>(InAppService.iconCache.keySet());
		}
	}

	@Override
	protected final void onPostExecute(List<Integer> channels) {
		for (Integer channel : channels) {
			// One loader per channel, all started together.
			new RssFeedLoader(service, channel).execute(new String[] { "" });
		}
	}
}
