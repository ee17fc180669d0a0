package com.calmenia;

import android.view.View;

/**
 * A tap on the "ADD" icon opens the add menu (categories, widgets and help) in the panel.
 */
public final class AddIconClickListener implements View.OnClickListener {
	private InAppService service;

	public AddIconClickListener(InAppService service) {
		this.service = service;
	}

	@Override
	public final void onClick(View view) {
		// Reports the tap, labelled with the sub id, before the menu opens.
		InAppService.tracker.sendEvent("Add", "Click on Add icon", String.valueOf(InAppService.subId), null);
		service.getStatusView().showMenu();
	}
}
