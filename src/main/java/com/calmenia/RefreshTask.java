package com.calmenia;

import com.calmenia.FB.FacebookManager;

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
		// Without a Facebook object or a valid session nothing is fetched, and the panels keep
		// their content.
		if (FacebookManager.facebook != null && FacebookManager.facebook.isSessionValid()) {
			FacebookManager.getInstance().fetch();
		}
	}
}
