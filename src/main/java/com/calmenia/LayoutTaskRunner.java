package com.calmenia;

/**
 * Refills the Twitter panels (feed and timeline), or holds the refill back while the user is
 * paging the panels (auto hide armed) until PendingTaskDispatcher runs.
 */
final class LayoutTaskRunner implements Runnable {
	private final InAppService service;

	LayoutTaskRunner(InAppService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if (service.autoHide) {
			// Only a flag is kept; both feeds are refilled together later from this one flag.
			service.twitterRefreshPending = true;
		} else {
			service.fillTwitterFeeds();
			service.fillTwitterTimeline();
		}
	}
}
