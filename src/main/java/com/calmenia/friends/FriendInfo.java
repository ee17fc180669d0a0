package com.calmenia.friends;

import android.widget.ImageView;

/**
 * Cached name and picture of a Facebook user.
 */
public final class FriendInfo {
	public String name;
	/**
	 * An ImageView holds its Context, so a cached entry keeps that Context alive as well.
	 */
	public ImageView picture;

	public FriendInfo(String name, ImageView picture) {
		this.name = name;
		this.picture = picture;
	}
}
