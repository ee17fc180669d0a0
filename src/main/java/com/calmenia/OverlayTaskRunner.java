package com.calmenia;

/**
 * Brings the tab icons and page dots of the shown Facebook or Twitter panel up to date, or holds
 * that back while the user is paging the panels (auto hide armed) until PendingTaskDispatcher
 * runs.
 */
final class OverlayTaskRunner implements Runnable {
	private final InAppService service;

	OverlayTaskRunner(InAppService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if (service.autoHide) {
			service.secondDeferredTaskPending = true;
		} else if (service.mainFlipper.getDisplayedChild() == 1) {
			service.updatePageIcons();
		} else if (service.mainFlipper.getDisplayedChild() == 4) {
			service.updateSocialIcons();
		}
	}
}
