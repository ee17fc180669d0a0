package com.calmenia;

import android.view.View;

/**
 * A tap on the placeholder icon shown while the overlay's images download: it opens the offerwall
 * when offers are ready, otherwise the loading screen.
 */
final class LittleMClickListener implements View.OnClickListener {
	private InAppService service;

	LittleMClickListener(InAppService service) {
		this.service = service;
	}

	@Override
	public final void onClick(View view) {
		// The listener keeps no state; openUpdateStatus chooses between the offerwall and the
		// loading screen.
		InAppService.openUpdateStatus(service);
	}
}
