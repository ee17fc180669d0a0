/*
 * Opens an RSS item's link in an external viewer when it is tapped, then logs the click with the
 * channel name and id.
 */
package com.calmenia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calmenia.task.EventLogger;

import java.net.URL;

public final class RssLinkClickListener implements View.OnClickListener
{
	private InAppService service;
	private URL link;
	private String channelName;
	private int channelId;
	
	public RssLinkClickListener(InAppService service, URL link, String channelName, int channelId) {
		this.service = service;
		this.link = link;
		this.channelName = channelName;
		this.channelId = channelId;
	}
	
	@Override
	public final void onClick(View v)
	{
		// A null link, or one whose path is exactly "0", is ignored with no logging.
		if(link != null && !link.getPath().equals("0"))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.toString()));
			// This flag is required when startActivity is called from a context that is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(intent);
			InAppService.tracker.sendEvent("RSS", "Clicked content of channel : " + channelName, "Clicked content of channel : " + channelName, null);
			EventLogger.log(service.getApplicationContext(), 28, String.valueOf(channelId));
		}
	}
	
}
