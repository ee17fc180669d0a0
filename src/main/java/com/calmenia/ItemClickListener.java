package com.calmenia;

import android.view.View;

/**
 * Opens the link of a Facebook or Twitter row in the browser. "0" stands for a row without a link
 * and opens nothing.
 */
final class ItemClickListener implements View.OnClickListener {
	private InAppService service;
	private String link;
	private boolean facebook;

	ItemClickListener(InAppService service, String link, boolean facebook) {
		this.service = service;
		this.link = link;
		this.facebook = facebook;
	}

	@Override
	public final void onClick(View view) {
		// A null link is treated like "0": the row sends no event and opens nothing.
		if (link == null || link.equals("0")) {
			return;
		}
		InAppService.tracker.sendEvent(facebook ? "Facebook" : "Twitter", "Click on item link", link, null);
		InAppService.openUrl(service, link);
	}
}
