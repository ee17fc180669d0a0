/*
 * Click handler that takes the photo flipper back from an ad category to the title page. It resets
 * ad state, queues the service's refresh task on the main handler, restores the title's
 * white-on-accent colours and hides the subtitle and header.
 */
package com.calmenia;

import android.graphics.Color;
import android.view.View;

import com.calmenia.overlay.AppConfig;

final class BackClickListener implements View.OnClickListener {
	
	private ViewClickHandler holder;
	
	BackClickListener(ViewClickHandler holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onClick(View v) {
		// The ad counter is cleared only when hasAds is set, and the flag is reset along with it.
		if (holder.serviceRef.get().hasAds) {
			holder.serviceRef.get().hasAds = false;
			holder.serviceRef.get().adCounter.clear();
		}
		holder.serviceRef.get().photoFlipper.setDisplayedChild(holder.serviceRef.get().PAGE_TITLE);
		holder.serviceRef.get().mainHandler.post(holder.serviceRef.get().getRefreshTask());
		holder.serviceRef.get().scrollTitle.setBackgroundColor(Color.WHITE);
		holder.serviceRef.get().scrollTitle.setTextColor(Color.parseColor(AppConfig.accentColor));
		holder.serviceRef.get().scrollSubtitle.setVisibility(View.GONE);
		holder.serviceRef.get().headerText.setVisibility(View.GONE);
	}
}
