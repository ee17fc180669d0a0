/*
 * Launches UpdateStatusActivity with activity_flag "twitter", passing the Facebook manager's image
 * bitmap and the app, sub and country values as extras. Any foreground instance is finished first.
 * NEW_TASK and CLEAR_TOP are set, and after the launch the refresh task is posted to the main
 * handler, along with taskCd when fullScreen is set.
 */
package com.calmenia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class TwitterUpdateClickListener implements View.OnClickListener {
	
	private ViewClickHandler holder;
	
	TwitterUpdateClickListener(ViewClickHandler holder) {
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
		extras.putString("activity_flag", "twitter");
		extras.putInt("app_id", InAppService.appId);
		extras.putInt("sub_id", InAppService.subId);
		extras.putBoolean("offerwall", false);
		extras.putString("country_code", InAppService.countryCode);
		intent.putExtras(extras);
		// NEW_TASK is required when an activity is started from the service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		holder.serviceRef.get().startActivity(intent);
		if (holder.serviceRef.get().fullScreen) {
			holder.serviceRef.get().mainHandler.post(holder.serviceRef.get().taskCd);
		}
		holder.serviceRef.get().mainHandler.post(holder.serviceRef.get().getRefreshTask());
		InAppService.tracker.sendEvent("Twitter", "Click and open Twitter update status", String.valueOf(InAppService.subId), null);
	}
}
