package com.calmenia;

import android.view.View;

import java.util.Map;

/**
 * Runs after a configuration change: on a new orientation it measures the screen again, reloads
 * the oriented images and moves every icon to its cell.
 */
final class ConfigTask implements Runnable {
	private final InAppService service;

	ConfigTask(InAppService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.orientation = service.getResources().getConfiguration().orientation;
		// Configuration changes that leave the orientation alone cost nothing here.
		if (service.orientation == service.lastOrientation) {
			return;
		}
		// Recorded first, so a second run for the same rotation returns at once.
		service.lastOrientation = service.orientation;
		service.screenMetrics.computeScreenSize();
		service.screenMetrics.computeSizes();
		if (service.themeImages != null) {
			service.themeImages.loadImages();
		}
		// Cell positions are read only after the metrics above are recomputed.
		for (Map.Entry<Integer, ColorEntry> entry : service.iconViews.entrySet()) {
			ColorEntry item = entry.getValue();
			item.layoutParams.x = service.screenMetrics.getCellX(entry.getKey());
			item.layoutParams.y = service.screenMetrics.getCellY(entry.getKey());
			// Icons are attached only in full screen; the others take the new place when shown.
			if (service.fullScreen && item.iconView.getWindowVisibility() != View.GONE) {
				service.windowManager.updateViewLayout(item.iconView, item.layoutParams);
			}
		}
	}
}
