/*
 * Self-rescheduling check that posts a tab reset when the Twitter timeline or feed is unloaded
 * while flags P, Q and R are all set. It starts a Twitter fetch only for type 1 while the overlay
 * is in the foreground.
 */
package com.calmenia;

import com.calmenia.Twitter.TwitterFetchTask;
import com.calmenia.overlay.OverlayState;

public final class PeriodicCheckTask implements Runnable {
	
	private InAppService service;
	private int type;
	
	public PeriodicCheckTask(InAppService service, int type) {
		this.service = service;
		this.type = type;
	}
	
	@Override
	public final void run() {
		if ((!(service.twitterTimelineLoaded) || !(service.twitterFeedLoaded)) && service.flagP && service.flagQ && service.flagR)
		{
			service.mainHandler.post(new ResetTabRunnable(service, 4, 0));
		}
		if (OverlayState.getInstance().foreground)
		{
			if (type == 1) {
				(new TwitterFetchTask(service)).execute();
			}
		}
		// 1200000 ms is 20 minutes. The repost uses type 0, so only the first run can start a
		// fetch.
		service.mainHandler.postDelayed(new PeriodicCheckTask(service, 0), 1200000L);
	}
}
