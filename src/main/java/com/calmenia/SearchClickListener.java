/*
 * A tap on the search icon opens UpdateStatusActivity in search mode. It finishes any open
 * instance first and passes a search image along with app, sub, screen and country values in the
 * extras. It then pings the search URL, logs the click, and refreshes the offer view when one is
 * showing.
 */
package com.calmenia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calmenia.request.UrlBuilder;
import com.calmenia.task.EventLogger;
import com.calmenia.task.PingTask;
import com.calmenia.ui.AppUtils;

public final class SearchClickListener implements View.OnClickListener
{
	private InAppService service;
	
	public SearchClickListener(InAppService service) {
		this.service = service;
	}

	@Override
	public final void onClick(View view)
	{
		service.refreshAdCounter();
		int appId = InAppService.appId;


		service.scheduleRefresh();
		// Any open instance is finished before the new intent starts the activity again with these
		// extras.
		if(UpdateStatusActivity.instance != null) {
			UpdateStatusActivity.finishInstance();
		}

		Intent msg = new Intent(service, UpdateStatusActivity.class);
		msg.putExtra("BitmapImage", AppUtils.loadOrientedBitmap(service, "search_nobackground", false, true));
		Bundle bundle = new Bundle();
		bundle.putString("activity_flag", "search");
		bundle.putInt("app_id", InAppService.appId);
		bundle.putInt("sub_id", InAppService.subId);
		bundle.putInt("screen_type", service.screenLayout);
		bundle.putString("country_code", InAppService.countryCode);
		// The extras mark this launch as search with the offer wall turned off.
		bundle.putBoolean("offerwall", false);
		msg.putExtras(bundle);
		msg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		msg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                msg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		service.startActivity(msg);
		// The ping, the tracker event and the log run right after startActivity returns, whatever
		// the activity then does.
		PingTask.send(UrlBuilder.buildUrl(service, 5));

		InAppService.tracker.sendEvent("Search", "Click on Search Icon by AppId = " + InAppService.appId, InAppService.countryCode, null);
		EventLogger.log(service, 4, 16);
		// The refresh task is only posted while an offer is showing.
		if(service.isOfferShowing()) {
			service.mainHandler.post(service.getRefreshTask());
		}
	}


}
