/*
 * A tap on a channel icon shows the channel's page at once if its cache entry is loaded, or
 * otherwise starts the loading screen for it, and logs the click either way.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.task.EventLogger;

public final class RssIconClickListener implements View.OnClickListener
{
	private InAppService service;
	private int iconIndex;
	
	public RssIconClickListener(InAppService service, int iconIndex) {
		this.service = service;
		this.iconIndex = iconIndex;
	}

	@Override
	public final void onClick(View view)
	{
		service.refreshAdCounter();
		// isNew holds the cache entry's loaded flag, looked up by the icon entry's channel id.
		boolean isNew = InAppService.iconCache.get(service.iconViews.get(iconIndex).id).loaded;
		new StringBuilder().append("GOT TO SHOW RSS + ").append(service.iconViews.get(iconIndex).key);
		if(isNew)
		{
			service.mainHandler.post(new ShowPageRunnable(service, service.iconViews.get(iconIndex).id));
		}
		else if(service.facebookLoaded && service.twitterLoaded && service.channelLoaded)
		{
			service.mainHandler.post(new ResetTabRunnable(service, 2, service.iconViews.get(iconIndex).id));
			service.loadingChannelId = service.iconViews.get(iconIndex).id;
		}
		InAppService.tracker.sendEvent("RSS", "Click on icon RSS : " + service.iconViews.get(iconIndex).key, "Click on icon ", null);
		EventLogger.log(service, 25, String.valueOf(service.iconViews.get(iconIndex).id));
		InAppService.tracker.sendEvent("Content Icons", "Click on icon RSS : " + service.iconViews.get(iconIndex).key, InAppService.countryCode, null);
		
	}
	
}
