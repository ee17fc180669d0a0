package com.calmenia;

import android.app.SearchManager;

/**
 * A cancelled search dialog tells the service as a dismissed one does (the dismiss that follows a
 * cancel then does nothing more).
 */
final class SearchCancelListener implements SearchManager.OnCancelListener {
	private SearchDismissListener dismissListener;

	SearchCancelListener(SearchDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	@Override
	public final void onCancel() {
		// Delegating here lets the dismiss listener's told flag guard both paths.
		dismissListener.onDismiss();
	}
}
