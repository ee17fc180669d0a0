/*
 * A long press turns on drag mode by setting the service's hidden flag, and consumes the press.
 */
package com.calmenia;

import android.view.View;

public final class DragModeLongClickListener implements View.OnLongClickListener
{
	private InAppService service;
	
	public DragModeLongClickListener(InAppService service) {
		this.service = service;
	}
	
	@Override
	public final boolean onLongClick(View view)
	{
		service.hidden = true;
		return true;
	}

}
