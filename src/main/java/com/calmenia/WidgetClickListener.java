/*
 * Opens UpdateStatusActivity in widget mode after finishing any live instance. It passes only
 * activity_flag, with no bitmap or id extras.
 */
package com.calmenia;

import android.content.Intent;
import android.view.View;

final class WidgetClickListener implements View.OnClickListener {

	private ViewClickHandler holder;
	
	WidgetClickListener(ViewClickHandler holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onClick(View v) {
		if (UpdateStatusActivity.instance != null) {
			UpdateStatusActivity.finishInstance();
		}
		Intent intent = new Intent(holder.serviceRef.get(), UpdateStatusActivity.class);
		intent.putExtra("activity_flag", "widget");
		// NEW_TASK allows the start from the service context, and CLEAR_TOP clears any activities
		// above an existing instance in its task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		holder.serviceRef.get().startActivity(intent);
	}
}
