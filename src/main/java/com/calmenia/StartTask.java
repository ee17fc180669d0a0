package com.calmenia;

import com.calmenia.request.UrlBuilder;
import com.calmenia.task.InstallPostTask;

/**
 * Reports the device to the backend; the answer (starting with the country code) comes to the
 * handler as message 5001, or 5002, which schedules the next run.
 */
final class StartTask implements Runnable {
	private final InAppService service;

	StartTask(InAppService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// execute() returns at once; the device answer reaches mainHandler later, as 5001 or 5002.
		new InstallPostTask(service.mainHandler, UrlBuilder.buildDeviceUrl(service)).execute();
	}
}
