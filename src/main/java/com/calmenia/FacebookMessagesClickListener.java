/*
 * Switches the icon flipper to the PAGE_PHOTOS page with the layout helper's slide animations,
 * then updates the page icons and records the click in both the tracker and EventLogger under code
 * 6.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.task.EventLogger;

final class FacebookMessagesClickListener implements View.OnClickListener {
	
	private ViewClickHandler holder;
	
	FacebookMessagesClickListener(ViewClickHandler holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onClick(View v) {
		// The animations are set before setDisplayedChild so that the page change uses them.
		holder.serviceRef.get().iconFlipper.setInAnimation(holder.serviceRef.get().layoutHelper.getInAnimation());
		holder.serviceRef.get().iconFlipper.setOutAnimation(holder.serviceRef.get().layoutHelper.getOutAnimation());
		holder.serviceRef.get().iconFlipper.setDisplayedChild(InAppService.PAGE_PHOTOS);
		InAppService.tracker.sendEvent("Facebook", "Click on FB Buttons ", "Click on Facebook Messages", null);
		holder.serviceRef.get().updatePageIcons();
		EventLogger.log(holder.serviceRef.get(), 1, 6);
	}
}
