package com.calmenia;

/**
 * Refreshes the offer counter, or holds the refresh back while the user is paging the panels
 * (auto hide armed) until PendingTaskDispatcher runs.
 */
final class CounterRefreshTask implements Runnable {
	private final InAppService service;

	CounterRefreshTask(InAppService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if (service.autoHide) {
			// Only a flag is set, so repeated runs while paging leave one pending refresh.
			service.counterRefreshPending = true;
		} else {
			service.refreshAdCounter();
		}
	}
}
