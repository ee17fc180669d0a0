package com.calmenia;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Receives the end of an offer reload (OfferLoadTask) on the main thread: 4001 carries the
 * reloaded offers, which replace the offerwall's spinner and loading text; 4002 (failure) closes
 * the offerwall.
 */
final class UpdateHandler extends Handler {
	/**
	 * Weak, so a message still pending does not keep a closed offerwall alive.
	 */
	private WeakReference<UpdateStatusActivity> activityRef;

	UpdateHandler(UpdateStatusActivity activity) {
		activityRef = new WeakReference<UpdateStatusActivity>(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		UpdateStatusActivity activity = activityRef.get();
		// The offerwall may have been closed, or rebuilt without its layouts, meanwhile.
		if (activity == null || activity.isFinishing() || activity.contentLayout == null) {
			return;
		}
		// Any code other than 4001, not only 4002, closes the offerwall.
		if (msg.what != 4001) {
			activity.finish();
			return;
		}
		activity.offerList.setAdapter(new OfferListAdapter(activity, activity, (ArrayList) msg.obj));
		activity.contentLayout.removeView(activity.progressBar);
		activity.contentLayout.removeView(activity.loadingText);
		// The list may still be attached from an earlier 4001, and adding a view that already has
		// a parent throws.
		if (activity.offerList.getParent() == null) {
			activity.contentLayout.addView(activity.offerList);
		}
		activity.topBar.setVisibility(View.VISIBLE);
		activity.bottomCover.setVisibility(View.VISIBLE);
	}
}
