package com.calmenia;

import android.app.SearchManager;
import android.content.Intent;

/**
 * When the search dialog goes away after a search, the running service is told (message 3)
 * through a one-shot binding; with no service running the activity just closes.
 */
final class SearchDismissListener implements SearchManager.OnDismissListener {
	private GoogleSearchIntentActivity activity;
	private boolean told;

	SearchDismissListener(GoogleSearchIntentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		// A cancel and the dismiss after it tell the service once.
		if (told) {
			return;
		}
		// Set before binding, so a failed bind is not retried on a later dismiss.
		told = true;
		// Flags 0: the binding never starts the service itself.
		if (!activity.bindService(new Intent(activity, InAppService.class), activity.serviceConnection, 0)) {
			// bindService returned false, so no service can receive the message and the activity
			// closes without it.
			activity.finish();
		}
	}
}
