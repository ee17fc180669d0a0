/*
 * Chooses one of three actions when the Twitter icon is clicked. If both the timeline and the feed
 * are loaded, it shows the Twitter view. If flag Q is clear while P and R are set, it resets the
 * tab. Otherwise it starts a fetch.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.Twitter.TwitterFetchTask;
import com.calmenia.task.EventLogger;

public final class TwitterIconClickListener implements View.OnClickListener {
	
	private InAppService service;
	
	public TwitterIconClickListener(InAppService service) {
		this.service = service;
	}

	@Override
	public final void onClick(View v) {
		if (service.twitterTimelineLoaded && service.twitterFeedLoaded)
		{
			service.mainHandler.post(new ShowTwitterRunnable(service));
		}
		else if (!(service.flagQ) && service.flagP && service.flagR)
		{
			service.mainHandler.post(new ResetTabRunnable(service, 4, 0));
		}
		else
		{
			(new TwitterFetchTask(service)).execute();
		} 
		// The tracker and EventLogger calls run after whichever branch was taken.
		InAppService.tracker.sendEvent("Twitter", "Click on icon ", String.valueOf(InAppService.appId), null);
		EventLogger.log(service, 2, 29);
	}
}
