package com.calmenia;

import com.calmenia.FB.Tracker2;

/**
 * Asks Facebook again for the feed, notifications and messages; the answers refill the panels.
 */
final class RefreshTask implements Runnable {
	private final InAppService service;

	RefreshTask(InAppService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if (Tracker2.facebook != null && Tracker2.facebook.isSessionValid()) {
			Tracker2.getInstance().fetch();
		}
	}
}
