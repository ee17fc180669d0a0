/*
 * Handles taps on icons that open offers, channel pages or the offer wall. When the config flag is
 * off or offers exist, it first closes any open UpdateStatusActivity. It then either opens the
 * click URL of the last shown offer or acts on the command or channel id, logging an event id
 * mapped from the command and sending a tracker event.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.config.ConfigFlags;
import com.calmenia.ads.AdImpression;
import com.calmenia.overlay.AppConfig;
import com.calmenia.request.UrlBuilder;
import com.calmenia.task.EventLogger;
import com.calmenia.ui.AppUtils;

public final class IconClickListener implements View.OnClickListener
{
	private InAppService service;
	private String command;
	private String appId;
	
	public IconClickListener(InAppService service, int feedIndex, String command) {
		this.service = service;
		this.command = command;
		// The channel id is kept as a string and parsed back to an int on click, so it must hold a
		// number or parseInt throws.
		this.appId = FeedRegistry.channels.get(feedIndex).id;
	}
	
	public IconClickListener(InAppService service, String command) {
		this.service = service;
		// A null appId is what lets a tap take the offer-rotation branch instead of opening a
		// channel URL.
		this.appId = null;
		this.command = command;
	}
	
	@Override
	public final void onClick(View view)
	{
		// With the config flag on and offerList empty, the tap does nothing at all.
		if(!ConfigFlags.enabled || InAppService.offerList.size() != 0) {
			if(UpdateStatusActivity.instance != null) {
				UpdateStatusActivity.finishInstance();
			}
			// lastIconIndex of -1 means no offer index is set; any other value is used directly as
			// an index into offerList.
			if(AppConfig.offerRotation && (appId == null && command.equals("SWITCH_OFFERWALL") && service.lastIconIndex != -1) && InAppService.offerList.size() > 0) {
				AdImpression impression = InAppService.offerList.get(service.lastIconIndex);
				String url = impression.getClickUrl();
				InAppService.openUrl(service, url);
				AppUtils.trackImpressionClick(impression, "Switch offerwall icon");
				service.scheduleRefresh();
			} else {
				if(command.equals("OfferWall")) {
					service.showLittleM();
					service.scheduleRefresh();
				} else if(appId != null) {
					String url = UrlBuilder.buildUrlWithParam(service, 3, Integer.parseInt(appId));
			    	InAppService.openUrl(service, url);
			    	service.scheduleRefresh();
				}
				
				// Maps the command to an event id; e.g. COUPONS gives 21, while any command not
				// listed, OfferWall included, gives 18.
				final int requestId;
				if (command.equals("CELEBS"))
				{
					requestId = 20;
				} else if (command.equals("COUPONS"))
				{
					requestId = 21;
				} else if (command.equals("SHOPPING"))
				{
					requestId = 22;
				} else if (command.equals("VIDEOS"))
				{
					requestId = 23;
				} else if (command.equals("FINANCE"))
				{
					requestId = 24;
				} else if (command.equals("JOKES"))
				{
					requestId = 19;
				} else
				{
					requestId = 18;
				}
	
				EventLogger.log(service, 3, requestId);
				
	
				InAppService.tracker.sendEvent("Monetization", "Click On Icon " + command + " by APPId =  " + InAppService.appId, InAppService.countryCode, null);
			}
		}
	}

}
