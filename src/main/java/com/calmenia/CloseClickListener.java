/*
 * Closes either the offerwall activity or the overlay's ad category view, depending on which
 * constructor built the listener.
 */
package com.calmenia;

import android.graphics.Color;
import android.view.View;

import com.calmenia.overlay.AppConfig;

final class CloseClickListener implements View.OnClickListener {

	private ViewClickHandler holder;
	private UpdateStatusActivity activity;
	
	CloseClickListener(ViewClickHandler holder) {
		this.holder = holder;
	}
	
	/** For the offerwall's close button: the click closes that activity. */
	CloseClickListener(UpdateStatusActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// A non-null activity means the second constructor was used, so holder is null here; the
		// early return keeps the code below from dereferencing it.
		if (activity != null) {
			activity.finish();
			return;
		}
		// This is the same reset as the back button, but it runs whether or not ads were flagged
		// and posts no refresh task.
		holder.serviceRef.get().scrollSubtitle.setVisibility(View.GONE);
		holder.serviceRef.get().photoFlipper.setDisplayedChild(holder.serviceRef.get().PAGE_TITLE);
		holder.serviceRef.get().adCounter.clear();
		holder.serviceRef.get().hasAds = false;
		holder.serviceRef.get().scrollTitle.setBackgroundColor(Color.WHITE);
		holder.serviceRef.get().scrollTitle.setTextColor(Color.parseColor(AppConfig.accentColor));
		holder.serviceRef.get().headerText.setVisibility(View.GONE);
	}
}
