/*
 * Launches UpdateStatusActivity with activity_flag "facebook" after finishing any foreground
 * instance. It passes the Facebook image bitmap and the app, sub and country extras and sets
 * NEW_TASK and CLEAR_TOP. It then posts taskCd when the service is full screen, followed by the
 * refresh task.
 */
package com.calmenia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class FacebookUpdateTrackedClickListener implements View.OnClickListener {
	
	private ViewClickHandler holder;
	
	FacebookUpdateTrackedClickListener(ViewClickHandler holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(holder.serviceRef.get(), UpdateStatusActivity.class);
		if (UpdateStatusActivity.foreground) {
			UpdateStatusActivity us = UpdateStatusActivity.instance;
			UpdateStatusActivity.finishInstance();
		}
		// The bitmap is set as a direct extra, and the bundle below is merged into the intent by
		// putExtras.
		intent.putExtra("BitmapImage", holder.serviceRef.get().facebookManager.image.getBitmap());
		Bundle extras = new Bundle();
		extras.putString("activity_flag", "facebook");
		extras.putInt("app_id", InAppService.appId);
		extras.putInt("sub_id", InAppService.subId);
		extras.putBoolean("offerwall", false);
		extras.putString("country_code", InAppService.countryCode);
		intent.putExtras(extras);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		holder.serviceRef.get().startActivity(intent);
		if (holder.serviceRef.get().fullScreen) {
			holder.serviceRef.get().mainHandler.post(holder.serviceRef.get().taskCd);
		}
		holder.serviceRef.get().mainHandler.post(holder.serviceRef.get().getRefreshTask());
		// Unlike FacebookUpdateClickListener, this event's second argument names the action and
		// its third argument is the sub id as text.
		InAppService.tracker.sendEvent("Facebook", "Click and open Facebook update status", String.valueOf(InAppService.subId), null);
	}
}
