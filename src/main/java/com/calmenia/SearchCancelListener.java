package com.calmenia;

import android.app.SearchManager;

/**
 * A cancelled search dialog closes the search activity.
 */
final class SearchCancelListener implements SearchManager.OnCancelListener {
	private GoogleSearchIntentActivity activity;

	SearchCancelListener(GoogleSearchIntentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel() {
		activity.finish();
	}
}
