/*
 * Drags the floating home icon around the screen while the service's hidden flag is set, and ends
 * that drag mode on release. Down records the raw touch point in the service, each move shifts
 * iconParams by the distance since the last point and relayouts homeIcon, and up clears hidden;
 * DragModeLongClickListener is what sets the flag.
 */
package com.calmenia;

import android.view.MotionEvent;
import android.view.View;

public final class BarTouchListener implements View.OnTouchListener
{
	private InAppService service;
	/**
	 * Returned for every event and true only for events that belong to a drag, so a plain tap
	 * returns false and the view can still handle it as a click.
	 */
	private boolean consumed;
	
	public BarTouchListener(InAppService service) {
		this.service = service;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		switch(event.getAction())
		{
		case 0:
			service.lastRawX = (int)event.getRawX();
			service.lastRawY = (int)event.getRawY();
			consumed = false;
			break;
		case 1:
			if(service.hidden)
			{
				service.hidden = false;
				consumed = true;
			} else {
				consumed = false;
			}
			break;
		case 2:
			if(service.hidden)
			{
				service.iconParams.gravity = 0;
				// Only the finger's movement since the last event is added; e.g. raw x going from
				// 100 to 130 moves the icon 30 pixels, and lastRawX then becomes 130.
				service.iconParams.x += (int)event.getRawX() - service.lastRawX;
				service.iconParams.y += (int)event.getRawY() - service.lastRawY;
				service.windowManager.updateViewLayout(service.homeIcon, service.iconParams);

				service.lastRawX = (int)event.getRawX();
				service.lastRawY = (int)event.getRawY();
				consumed = true;
				new StringBuilder().append("THE MOVE VALUE IS:   ").append(consumed);
			}
			break;
		default:
			break;
		}
		new StringBuilder().append("THE VALUE IS:   ").append(consumed);
		return consumed;
	}

}
