package com.calmenia;

import android.os.Handler;
import android.os.Message;

/**
 * Messages the activities send to the bound service: 1 the icon settings changed (the theme images
 * are loaded again), 3 a search was closed (the icon menu closes), 4 the text the user posted or searched.
 */
final class MessengerHandler extends Handler {
	private final InAppService service;

	MessengerHandler(InAppService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				if (service.themeImages != null) {
					service.themeImages.loadImages();
				}
				break;
			case 3:
				// This only ever closes the menu. A menu that is already closed stays closed
				// rather than toggling open.
				if (service.fullScreen) {
					service.toggleFullScreen();
				}
				break;
			case 4:
				// msg.obj must be a String or null for message 4; any other type makes the cast
				// throw.
				InAppService.postedText = (String) msg.obj;
				break;
		}
	}
}
