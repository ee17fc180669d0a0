/*
 * One of the three Twitter panel buttons. It sets the layout helper's in and out animations on the
 * social flipper before switching, so the page change is animated, then logs event 34 and
 * refreshes the social icons.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.task.EventLogger;

/**
 * The Twitter notifications button shows the PAGE_TWITTER_STATUS page of the social flipper.
 */
final class TwitterNotificationsClickListener implements View.OnClickListener {

	private ViewClickHandler holder;
	
	TwitterNotificationsClickListener(ViewClickHandler holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onClick(View v) {
		holder.serviceRef.get().socialFlipper.setInAnimation(holder.serviceRef.get().layoutHelper.getInAnimation());
		holder.serviceRef.get().socialFlipper.setOutAnimation(holder.serviceRef.get().layoutHelper.getOutAnimation());
		holder.serviceRef.get().socialFlipper.setDisplayedChild(InAppService.PAGE_TWITTER_STATUS);
		// The tracker label for this event is the sub id as text.
		InAppService.tracker.sendEvent("Twitter", "Click on Twitter Notifications", String.valueOf(InAppService.subId), null);
		EventLogger.log(holder.serviceRef.get(), 2, 34);
		holder.serviceRef.get().updateSocialIcons();			
	}
}
