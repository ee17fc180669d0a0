/*
 * Queues the service's refresh task and toggles the expanded state. The toggle runs at once,
 * before the posted task.
 */
package com.calmenia;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

	private ViewClickHandler holder;
	
	RefreshClickListener(ViewClickHandler holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onClick(View v) {
		holder.serviceRef.get().mainHandler.post(holder.serviceRef.get().getRefreshTask());
		holder.serviceRef.get().toggleExpanded();
	}
}
