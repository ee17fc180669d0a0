/*
 * Moves launcher icons in drag mode and, on release, snaps them to a grid cell, puts them back, or
 * deletes them when dropped on the ADD icon in edit mode. Down records the icon's start position
 * and finds the ADD entry in service.iconViews. Each move shifts the icon's layoutParams and the
 * tracked dragX and dragY by the finger's movement. Up clamps the drop point to the screen,
 * searches for a cell and then restores, deletes or recreates the icon, saving changes through
 * IconDbTask. Move and drop handling only act while service.hidden is set, and a drop clears it.
 */
package com.calmenia;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calmenia.iconsdb.IconDatabase;
import com.calmenia.iconsdb.IconDbTask;
import com.calmenia.overlay.AppConfig;
import com.calmenia.overlay.ViewHelper;
import com.calmenia.task.EventLogger;

import java.util.Map;

public final class IconTouchListener implements View.OnTouchListener
{
	private InAppService service;
	/**
	 * Returned for every event; it stays false from down through a plain tap, so the view's click
	 * handling still runs.
	 */
	private boolean consumed;
	/**
	 * True from down until the first drag move, which hands the icon to connectionMonitor.track
	 * and re-reads dragX and dragY from its layout.
	 */
	private boolean firstMove;
	/**
	 * Position at down, restored when the drop lands on an occupied cell or back on the icon's own
	 * cell.
	 */
	private int startX;
	private int startY;
	/**
	 * Drop point moved alongside the layout during a drag; on release it is clamped, snapped to a
	 * cell and saved as the new position.
	 */
	private int dragX;
	private int dragY;
	private boolean editing;
	/**
	 * ADD entry found at down; in edit mode its image is swapped to show what a drop on it would
	 * do, and it stays null when no entry has key ADD.
	 */
	private ColorEntry addIcon;
	/**
	 * Read at construction and again on each edit-mode move; key M selects the stop dialog instead
	 * of deletion.
	 */
	private ColorEntry iconItem;
	private int addIndex;
	private int iconId;
	
	public IconTouchListener(InAppService service, int iconId, boolean editing) {
		this.service = service;
		this.editing = editing;
		this.iconId = iconId;
		iconItem = service.iconViews.get(iconId);
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		switch(event.getAction())
		{
		// On ACTION_DOWN the start position and last raw touch point are recorded.
		case 0:
			if(service.iconViews.get(iconId) != null)
			{
				startX = service.iconViews.get(iconId).layoutParams.x;
				startY = service.iconViews.get(iconId).layoutParams.y;
				dragX = service.iconViews.get(iconId).layoutParams.x;
				dragY = service.iconViews.get(iconId).layoutParams.y;
				service.lastRawX = (int)event.getRawX();
				service.lastRawY = (int)event.getRawY();
				// If several entries have key ADD, the last one in map iteration order is kept.
				for(Map.Entry<Integer, ColorEntry> i : service.iconViews.entrySet())
				{
					if(i.getValue().key.equals("ADD"))
					{
						addIndex = i.getKey();
						addIcon = i.getValue();
					}
				}
			}
			
			firstMove = true;
			consumed = false;
			break;
		case 1:
			int gridPosition = iconId;
			if(service.hidden)
			{
				ColorEntry tempEntry = service.iconViews.get(iconId);

				// Removing the entry first means containsKey below only sees other icons; the
				// icon's own cell is caught by the gridPosition == iconId test.
				service.iconViews.remove(iconId);

				service.orientation = service.getResources().getConfiguration().orientation;

				// Bounds are plus and minus half the screen, and a point at or past them is pulled
				// in to half an icon inside; e.g. width 1080 and icon width 120 turn dragX 600
				// into 540 - 60 = 480.
				if(dragX >= service.screenMetrics.getWidth() / 2) {
					dragX = service.screenMetrics.getWidth() / 2 - service.screenMetrics.getIconWidth() / 2;
				} else if(dragX <= service.screenMetrics.getWidth() / 2 * -1) {
					dragX = (service.screenMetrics.getWidth() / 2 * -1) + service.screenMetrics.getIconWidth() / 2;
				}

				if(dragY >= service.screenMetrics.getHeight() / 2) {
					dragY = service.screenMetrics.getHeight() / 2 - service.screenMetrics.getIconHeight() / 2;
				} else if(dragY <= service.screenMetrics.getHeight() / 2 * -1) {
					dragY = (service.screenMetrics.getHeight() / 2 * -1) + service.screenMetrics.getIconHeight() / 2;
				}

				// Takes the first cell whose centre lies within half an icon of the drop point on
				// both axes; if none does, gridPosition stays iconId and the icon returns to its
				// start.
				int numIcons = service.screenMetrics.getColumnCount() * service.screenMetrics.getRowCount();
				for(int i = 0; i < numIcons; i++) {
					int cellX = service.screenMetrics.getCellX(i);
					int cellY = service.screenMetrics.getCellY(i);

					if(StrictMath.abs(cellX - dragX) <= service.screenMetrics.getIconWidth() / 2
						&& StrictMath.abs(cellY - dragY) <= service.screenMetrics.getIconHeight() / 2) {
						dragX = cellX;
						dragY = cellY;
						gridPosition = i;
						break;
					}
				}

				// A drop on another icon's cell or on its own cell sends the icon back, except in
				// edit mode when that cell is the ADD icon's.
				if(service.iconViews.containsKey(gridPosition) || gridPosition == iconId) {
					if(editing && gridPosition == addIndex) {
						// Key M opens the stop dialog with the entry and its start position
						// instead of deleting.
						if(iconItem.key.equals("M")) {
							service.showStopDialog(service.iconViews.get(gridPosition),
								iconId,
								tempEntry,
								startX,
								startY);
						} else {	
							// Deletion frees a widget's app widget id, resets the ADD image,
							// updates the count and a delete row in the database, removes the view
							// and posts RemoveEntryTask; the entry is not put back into iconViews.
							InAppService.tracker.sendEvent("Add", "Delete RSS : " + tempEntry.key, String.valueOf(InAppService.subId), null);
							EventLogger.log(service, 5, 41);
							
							if(tempEntry.isWidget) {
								InAppService.appWidgetHost.deleteAppWidgetId(WidgetRegistry.widgets.get(tempEntry.id).appWidgetId);
								WidgetRegistry.widgets.remove(tempEntry.id);
							}

							addIcon.iconView.setImageBitmap(service.themeImages.defaultBitmap);

							// The first getInstance call creates the database before updateIconCount
							// runs.
							IconDatabase.getInstance(service, InAppService.dbLock);
							IconDatabase.updateIconCount("delete");
							IconDatabase database = IconDatabase.getInstance(service, InAppService.dbLock);
							new IconDbTask(database,
									"delete",
									tempEntry.layoutParams.x,
									tempEntry.layoutParams.y,
									tempEntry.key,
									iconId).execute(new String[]{""});
							
							service.windowManager.removeView(tempEntry.iconView);

							service.mainHandler.post(new RemoveEntryTask(tempEntry.id));
							service.connectionMonitor.setRunning(true);
						}
					} else {
						// The entry goes back under iconId with its start coordinates, and any
						// exception from the layout update is ignored.
						if(editing) {
							addIcon.iconView.setImageBitmap(service.themeImages.defaultBitmap);
						}
						tempEntry.layoutParams.x = startX;
						tempEntry.layoutParams.y = startY;

						try {
							service.iconViews.put(iconId, tempEntry);
							service.windowManager.updateViewLayout(tempEntry.iconView, tempEntry.layoutParams);
							service.connectionMonitor.setRunning(true);
						} catch (Exception e) {}
					}
				} else {
					// A free cell gets a new view and layout params built from the old entry's
					// key, name, id, color, widget flag and drawable; it is stored under
					// gridPosition, saved with the snapped point and added to the window, while
					// iconId is left empty.
					if(editing) {
						addIcon.iconView.setImageBitmap(service.themeImages.defaultBitmap);
					}
					service.windowManager.removeView(tempEntry.iconView);

					ColorEntry newEntry = new ColorEntry(service.iconFactory.createImageView(),
						ViewHelper.createLayoutParams(service.screenMetrics.getCellX(gridPosition),
							service.screenMetrics.getCellY(gridPosition),
							service.screenMetrics.getIconWidth(),
							service.screenMetrics.getIconHeight()),
						tempEntry.key,
						false,
						tempEntry.name,
						tempEntry.id,
						tempEntry.color,
						tempEntry.isWidget);
					newEntry.iconView.setImageDrawable(tempEntry.iconView.getDrawable());
					if(newEntry.isWidget) {
						newEntry.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					}

					service.iconViews.put(gridPosition, newEntry);
					service.bindIconClick(tempEntry.key, gridPosition);

					IconDatabase database = IconDatabase.getInstance(service, InAppService.dbLock);

					new IconDbTask(database,
						"move",
						dragX,
						dragY,
						service.iconViews.get(gridPosition).key,
						gridPosition).execute(new String[]{""});

					service.windowManager.addView(service.iconViews.get(gridPosition).iconView,
						service.iconViews.get(gridPosition).layoutParams);
					service.connectionMonitor.setRunning(true);
				}
				// Any drop in drag mode clears hidden, so drag mode ends with that drop.
				service.hidden = false;
				consumed = true;
				
			}
			// Checked on every release, dragged or not; the single & evaluates the first three
			// terms, and isShown is only called once stopDialog is known to be non-null.
			if(AppConfig.autoOpenOffers & service.isPaused & service.stopDialog != null && !service.stopDialog.isShown())
			{
				service.openOfferWallOnFirstRun(true);
			}
			break;
		case 2:
			// Moves count only in drag mode while the icon's view is shown and its window is not
			// gone; otherwise consumed keeps the false set at down.
			if(service.hidden && service.iconViews.get(iconId).iconView.isShown() && service.iconViews.get(iconId).iconView.getWindowVisibility() != View.GONE)
			{
				if(editing)
				{
					iconItem = service.iconViews.get(iconId);
					if(addIcon != null)
					{
						// The ADD icon shows the stop image for key M and the delete image
						// otherwise, matching what a drop on it would do.
						if(iconItem.key.equals("M"))
						{
							addIcon.iconView.setImageBitmap(service.themeImages.stopBitmap); // Set the image for the add bitmap
						}
						else
						{
							addIcon.iconView.setImageBitmap(service.themeImages.deleteBitmap); // Set the image for the add bitmap
						}
					}
				}

				if(firstMove) {
					service.connectionMonitor.track(service.iconViews.get(iconId), iconId);
					dragX = service.iconViews.get(iconId).layoutParams.x;
					dragY = service.iconViews.get(iconId).layoutParams.y;
					firstMove = false;
				}
				if(service.iconViews.get(iconId).isWidget) {
					service.iconViews.get(iconId).iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}

				service.iconViews.get(iconId).layoutParams.gravity = 0;
				// The layout and dragX move by the same step; e.g. raw y going from 400 to 380
				// moves both up by 20.
				service.iconViews.get(iconId).layoutParams.x += (int)event.getRawX() - service.lastRawX;
				service.iconViews.get(iconId).layoutParams.y += (int)event.getRawY() - service.lastRawY;

				dragX += (int)event.getRawX() - service.lastRawX;
				dragY += (int)event.getRawY() - service.lastRawY;

				service.windowManager.updateViewLayout(service.iconViews.get(iconId).iconView,
					service.iconViews.get(iconId).layoutParams);

				service.lastRawX = (int)event.getRawX();
				service.lastRawY = (int)event.getRawY();
				consumed = true;
				new StringBuilder().append("THE MOVE VALUE IS:   ").append(consumed);
			}
			break;
		}

		new StringBuilder().append("THE VALUE IS:   ").append(consumed);
		return consumed;
	}

}
