package com.calmenia;

/**
 * Refills the Facebook panels (feed, notifications, photos), or holds the refill back while the
 * user is paging the panels (auto hide armed) until PendingTaskDispatcher runs.
 */
final class ViewTaskRunner implements Runnable {
	private final InAppService service;

	ViewTaskRunner(InAppService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if (service.autoHide) {
			// Several runs while paging leave one pending refill.
			service.socialRefreshPending = true;
		} else {
			service.fillFacebookFeeds();
			service.fillFacebookNotifications();
			service.fillFacebookPhotos();
		}
	}
}
