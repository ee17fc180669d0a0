/*
 * Switches the icon flipper to PAGE_NOTIFICATIONS with the layout helper's in and out animations,
 * refreshes the page icons and records the click under EventLogger code 7.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.task.EventLogger;

final class FacebookNotificationsClickListener implements View.OnClickListener {
	
	private ViewClickHandler holder;
	
	FacebookNotificationsClickListener(ViewClickHandler holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onClick(View v) {
		holder.serviceRef.get().iconFlipper.setInAnimation(holder.serviceRef.get().layoutHelper.getInAnimation());
		holder.serviceRef.get().iconFlipper.setOutAnimation(holder.serviceRef.get().layoutHelper.getOutAnimation());
		holder.serviceRef.get().iconFlipper.setDisplayedChild(InAppService.PAGE_NOTIFICATIONS);
		// This call comes after the switch, so the icons are updated with the new page already
		// displayed.
		holder.serviceRef.get().updatePageIcons();
		InAppService.tracker.sendEvent("Facebook", "Click on FB Buttons ", "Click on Facebook Notifications", null);
		EventLogger.log(holder.serviceRef.get(), 1, 7);
	}
}
