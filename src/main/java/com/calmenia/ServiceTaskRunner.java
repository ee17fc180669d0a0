package com.calmenia;

/**
 * Refills the open channel page from the cache, or holds the refill back while the user is paging
 * the panels (auto hide armed) until PendingTaskDispatcher runs.
 */
final class ServiceTaskRunner implements Runnable {
	private final InAppService service;

	ServiceTaskRunner(InAppService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if (service.autoHide) {
			// No index is stored; the flag only records that a refill is owed.
			service.deferredTaskPending = true;
		} else {
			service.loadIconImages(service.currentIconIndex);
		}
	}
}
