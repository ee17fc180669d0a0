/*
 * Opens UpdateStatusActivity in Facebook mode from the overlay service. Any foreground instance is
 * finished first. The Facebook manager's image bitmap and the app, sub and country values are
 * passed as extras. After the launch, the refresh task is posted to the main handler, and taskCd
 * is posted as well when fullScreen is set.
 */
package com.calmenia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class FacebookUpdateClickListener implements View.OnClickListener {
	
	private ViewClickHandler holder;
	
	FacebookUpdateClickListener(ViewClickHandler holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(holder.serviceRef.get(), UpdateStatusActivity.class);
		if (UpdateStatusActivity.foreground) {
			UpdateStatusActivity us = UpdateStatusActivity.instance;
			UpdateStatusActivity.finishInstance();
		}
		intent.putExtra("BitmapImage", holder.serviceRef.get().facebookManager.image.getBitmap());
		Bundle extras = new Bundle();
		extras.putString("activity_flag", "facebook");
		extras.putInt("app_id", InAppService.appId);
		extras.putInt("sub_id", InAppService.subId);
		extras.putBoolean("offerwall", false);
		extras.putString("country_code", InAppService.countryCode);
		intent.putExtras(extras);
		// NEW_TASK is needed because the activity is started from the service context rather than
		// from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		holder.serviceRef.get().startActivity(intent);
		if (holder.serviceRef.get().fullScreen) {
			holder.serviceRef.get().mainHandler.post(holder.serviceRef.get().taskCd);
		}
		// The posted tasks run after this click handler returns, not inline.
		holder.serviceRef.get().mainHandler.post(holder.serviceRef.get().getRefreshTask());
		InAppService.tracker.sendEvent("Facebook", "Click on FB Content ", "Click and open Facebook update status", null);
	}
}
