/*
 * Refreshes the ad counter, then posts a ShowAdRunnable to the main handler that shows the ad data
 * of the iconViews entry at index in the service's ad view.
 */
package com.calmenia;

import android.view.View;

import java.util.Objects;

public final class ShowItemClickListener implements View.OnClickListener {

	private int index;
	private InAppService service;
	
	public ShowItemClickListener(InAppService service, int index) {
		this.service = service;
		this.index = index;
	}
	
	@Override
	public final void onClick(View v2) {
		service.refreshAdCounter();
		// requireNonNull makes a null adView throw here, when the button is clicked, rather than
		// later inside the runnable.
		service.mainHandler.post(new ShowAdRunnable(Objects.requireNonNull(service.adView), service.iconViews.get(index).adData));
	}
}
