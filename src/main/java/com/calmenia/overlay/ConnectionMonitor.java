package com.calmenia.overlay;

import com.calmenia.ColorEntry;
import com.calmenia.InAppService;
import com.calmenia.ui.AppUtils;

import java.util.Map;

/**
 * Shows the connection on the icon menu: while running it checks the network every ten seconds
 * and dims the icons while offline. A dragged icon is left as it is until the drop restarts the
 * monitor.
 */
public final class ConnectionMonitor implements Runnable {
	private final InAppService service;
	private boolean running;
	private ColorEntry dragged;

	public ConnectionMonitor(InAppService service, ScreenMetrics screenMetrics, ThemeImages themeImages) {
		this.service = service;
	}

	/** Starts the checks, at once or after the first ten seconds. */
	public final void start(boolean now) {
		running = true;
		// Any pending run is removed first so only one check chain exists; without it each start
		// would add another ten-second loop.
		service.mainHandler.removeCallbacks(this);
		service.mainHandler.postDelayed(this, now ? 0L : 10000L);
	}

	public final void setRunning(boolean running) {
		this.running = running;
		// A new run state ends any drag, so every icon is dimmed or restored again at the next
		// check.
		dragged = null;
		service.mainHandler.removeCallbacks(this);
		if (running) {
			service.mainHandler.post(this);
		}
	}

	/** The icon at this index is being dragged: the checks pause until it is dropped. */
	public final void track(ColorEntry entry, int index) {
		dragged = entry;
		running = false;
		service.mainHandler.removeCallbacks(this);
	}

	@Override
	public final void run() {
		// A run posted before running was cleared ends here and posts no further check.
		if (!running) {
			return;
		}
		int alpha = AppUtils.isNetworkAvailable(service) ? 255 : 128;
		for (Map.Entry<Integer, ColorEntry> entry : service.iconViews.entrySet()) {
			// The dragged icon keeps its alpha until the drop.
			if (entry.getValue() != dragged) {
				entry.getValue().iconView.setAlpha(alpha);
			}
		}
		service.mainHandler.postDelayed(this, 10000L);
	}
}
