package com.calmenia;

import android.content.res.Configuration;

import com.calmenia.request.UrlBuilder;
import com.calmenia.task.AppListLoadTask;

/**
 * Loads the offer list; the answer comes to the handler as message 4001 (offers) or 4002, which
 * schedules the next load.
 */
final class PollTask implements Runnable {
	private final InAppService service;

	PollTask(InAppService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		String request = UrlBuilder.buildUrlWithParam(service, 2, 0);
		// Large screens request 8 apps instead of 5.
		int numberOfApps = 5;
		// The field is compared with LARGE directly, so it must already hold only the masked size
		// bits.
		if (service.screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			numberOfApps = 8;
		}
		new AppListLoadTask(service, service.mainHandler, request, numberOfApps).execute();
	}
}
