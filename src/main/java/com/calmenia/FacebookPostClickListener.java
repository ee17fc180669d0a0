/*
 * Click handler for one of the Facebook tab buttons. It follows the same flipper-switching
 * sequence as the other Facebook buttons and differs from them only in its target page and in the
 * event code 8 that it logs.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.task.EventLogger;

/**
 * Shows the page set by PAGE_STATUS when the Post button is clicked.
 */
final class FacebookPostClickListener implements View.OnClickListener {
	
	private ViewClickHandler holder;
	
	FacebookPostClickListener(ViewClickHandler holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onClick(View v) {
		holder.serviceRef.get().iconFlipper.setInAnimation(holder.serviceRef.get().layoutHelper.getInAnimation());
		holder.serviceRef.get().iconFlipper.setOutAnimation(holder.serviceRef.get().layoutHelper.getOutAnimation());
		holder.serviceRef.get().iconFlipper.setDisplayedChild(InAppService.PAGE_STATUS);
		holder.serviceRef.get().updatePageIcons();
		// The tracker event and the EventLogger record both describe this same click.
		InAppService.tracker.sendEvent("Facebook", "Click on FB Buttons ", "Click on Facebook Post", null);
		EventLogger.log(holder.serviceRef.get(), 1, 8);
	}
}
