package com.calmenia;

import com.calmenia.task.PackagesLoadTask;

/**
 * Loads the offer settings; the answer comes to the handler as message 3001 (a JSON object) or
 * 3002, which schedules the next load (a day later, or an hour after a failure).
 */
final class IdleTask implements Runnable {
	private final InAppService service;

	IdleTask(InAppService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// Only starts the load; the handler schedules the next one from the reply.
		new PackagesLoadTask(service.mainHandler).execute();
	}
}
