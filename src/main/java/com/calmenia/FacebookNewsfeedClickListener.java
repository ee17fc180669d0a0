/*
 * Shows child 0 of the icon flipper with the layout helper's animations, refreshes the page icons
 * and records the click in the tracker and in EventLogger under code 5.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.task.EventLogger;

final class FacebookNewsfeedClickListener implements View.OnClickListener {
	
	private ViewClickHandler holder;
	
	FacebookNewsfeedClickListener(ViewClickHandler holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onClick(View v) {
		holder.serviceRef.get().iconFlipper.setInAnimation(holder.serviceRef.get().layoutHelper.getInAnimation());
		holder.serviceRef.get().iconFlipper.setOutAnimation(holder.serviceRef.get().layoutHelper.getOutAnimation());
		// Index 0 is used directly, while the other Facebook buttons use the InAppService page
		// constants.
		holder.serviceRef.get().iconFlipper.setDisplayedChild(0);
		holder.serviceRef.get().updatePageIcons();
		InAppService.tracker.sendEvent("Facebook", "Click on FB Buttons ", "Click on Facebook Newsfeed", null);
		EventLogger.log(holder.serviceRef.get(), 1, 5);
	}
}
