/*
 * A tap on the home icon sends a tracker event carrying the sub id, then posts the service's
 * launchTask to its main handler.
 */
package com.calmenia;

import android.view.View;

public final class HomeIconClickListener implements View.OnClickListener
{
	private InAppService service;
	
	public HomeIconClickListener(InAppService service) {
		this.service = service;
	}
	
	@Override
	public final void onClick(View view)
	{
		InAppService.tracker.sendEvent("Click on icon ", "Click on icon Lumora",String.valueOf(InAppService.subId), null);
		service.mainHandler.post(service.launchTask);
	}

}
