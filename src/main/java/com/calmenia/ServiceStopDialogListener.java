/*
 * Handles the Yes and Cancel buttons of the stop-service dialog. Yes stores the item and shuts the
 * service down. Cancel restores the source icon's default image, moves the item back to the saved
 * posX/posY, resumes the connection monitor and removes the dialog.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.task.EventLogger;

public final class ServiceStopDialogListener implements View.OnClickListener {

	/**
	 * sourceItem is the icon whose image is reset on Cancel. item is the entry that is put back at
	 * index in iconViews.
	 */
	private ColorEntry sourceItem, item;
	private int index, posX, posY;
	private InAppService service;

	public ServiceStopDialogListener(InAppService service, ColorEntry sourceItem, int index, ColorEntry item, int posX, int posY) {
		this.service = service;
		this.index = index;
		this.item = item;
		this.posX = posX;
		this.posY = posY;
		this.sourceItem = sourceItem;
	}

	@Override
	public final void onClick(View view) {
		// The stop timer is cancelled for every click, before the tag is checked.
		service.stopTimerTask.cancel();
		String tag = (String) view.getTag();
		if (tag.equals("Yes"))
		{
			service.iconViews.put(index, item);
			InAppService.tracker.sendEvent("Stop service dialog", "Clicked yes in service dialog", String.valueOf(InAppService.subId), null);
			EventLogger.log(service, 5, 50);
			// The checkbox "Do not show me this message again" makes the stop permanent.
			service.shutdown(service.stopDialog.checkbox.isChecked());
		}
		// A tag other than Yes or Cancel only cancels the timer.
		if (tag.equals("Cancel"))
		{
			sourceItem.view.setImageBitmap(service.themeImages.defaultBitmap);
			item.layoutParams.x = posX;
			item.layoutParams.y = posY;
			service.iconViews.put(index, item);
			// The window layout is updated only after the new x/y are written, so the view is
			// redrawn at the restored position.
			service.windowManager.updateViewLayout(item.view, item.layoutParams);
			service.connectionMonitor.setRunning(true);
			InAppService.tracker.sendEvent("Stop service dialog", "Clicked no in service dialog", String.valueOf(InAppService.subId), null);
			EventLogger.log(service, 5, 49);
			service.stopDialog.removeFromWindow();
		}
	}
}
