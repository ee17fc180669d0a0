/*
 * Button handler of the Twitter panel that slides the social flipper to another page with the
 * layout helper's animations. It reports the click to the tracker and to EventLogger under code
 * 33.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.task.EventLogger;

/**
 * Shows the PAGE_TWITTER_TIMELINE page of the social flipper.
 */
final class TwitterMessagesClickListener implements View.OnClickListener {

	private ViewClickHandler holder;
	
	TwitterMessagesClickListener(ViewClickHandler holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onClick(View v) {
		holder.serviceRef.get().socialFlipper.setInAnimation(holder.serviceRef.get().layoutHelper.getInAnimation());
		holder.serviceRef.get().socialFlipper.setOutAnimation(holder.serviceRef.get().layoutHelper.getOutAnimation());
		holder.serviceRef.get().socialFlipper.setDisplayedChild(InAppService.PAGE_TWITTER_TIMELINE);
		InAppService.tracker.sendEvent("Twitter", "Click on Twitter Messages", String.valueOf(InAppService.subId), null);
		EventLogger.log(holder.serviceRef.get(), 2, 33);
		// updateSocialIcons runs last, after the page switch and the logging.
		holder.serviceRef.get().updateSocialIcons();			
	}
}
