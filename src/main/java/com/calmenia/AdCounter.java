package com.calmenia;

import com.calmenia.overlay.ScreenMetrics;
import com.calmenia.overlay.ThemeImages;

/**
 * Counts the offers shown for a menu category in the scroll panel's title: `show` picks the
 * category, `update` recounts the loaded offers, `clear` drops the count.
 */
final class AdCounter {
	private final InAppService service;
	private String category;

	AdCounter(InAppService service, ScreenMetrics screenMetrics, ThemeImages themeImages) {
		this.service = service;
	}

	/**
	 * Sets hasAds before the first count is written, so the service knows offers are on show.
	 */
	final void show(String category) {
		this.category = category;
		service.hasAds = true;
		update();
	}

	/**
	 * Writes e.g. "Coupons (3)" for three loaded offers; does nothing before `show` or while the
	 * title view is absent.
	 */
	final void update() {
		if (category != null && service.scrollTitle != null) {
			service.scrollTitle.setText(category + " (" + InAppService.offerList.size() + ")");
		}
	}

	final void clear() {
		category = null;
		if (service.scrollTitle != null) {
			service.scrollTitle.setText("");
		}
	}
}
