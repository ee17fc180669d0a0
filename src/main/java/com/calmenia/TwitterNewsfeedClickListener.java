/*
 * Returns the social flipper to its first child with the layout helper's slide animations, records
 * the click under EventLogger code 32 and refreshes the social icons.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.task.EventLogger;

final class TwitterNewsfeedClickListener implements View.OnClickListener {

	private ViewClickHandler holder;
	
	TwitterNewsfeedClickListener(ViewClickHandler holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onClick(View v) {
		holder.serviceRef.get().socialFlipper.setInAnimation(holder.serviceRef.get().layoutHelper.getInAnimation());
		holder.serviceRef.get().socialFlipper.setOutAnimation(holder.serviceRef.get().layoutHelper.getOutAnimation());
		// Child 0 is used directly here, while the sibling buttons use PAGE_TWITTER_TIMELINE and
		// PAGE_TWITTER_STATUS.
		holder.serviceRef.get().socialFlipper.setDisplayedChild(0);
		InAppService.tracker.sendEvent("Twitter", "Click on Twitter Newsfeed", String.valueOf(InAppService.subId), null);
		EventLogger.log(holder.serviceRef.get(), 2, 32);
		holder.serviceRef.get().updateSocialIcons();			
	}
}
