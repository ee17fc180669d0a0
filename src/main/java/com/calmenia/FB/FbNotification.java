package com.calmenia.FB;

import android.widget.ImageView;

/**
 * One Facebook notification: sender picture, text, link and time in seconds as text.
 */
public final class FbNotification {
	public ImageView icon;
	public String message;
	public String link;
	/**
	 * Unix seconds as text, as FacebookManager.formatTime expects.
	 */
	public String timestamp;

	public FbNotification(ImageView icon, String message, String link, String timestamp) {
		this.icon = icon;
		this.message = message;
		this.link = link;
		this.timestamp = timestamp;
	}
}
