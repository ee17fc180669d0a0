package com.calmenia.FB;

import android.widget.ImageView;

/**
 * One post of the Facebook news feed: poster name and picture, message, link and counters. `id`
 * holds the creation time in seconds, as text.
 */
public final class FbFeedItem {
	public String id;
	public String title;
	public String message;
	public String link;
	public ImageView imageView;
	/**
	 * Set from the post's time against lastUpdate when the item is built; not recomputed later.
	 */
	public boolean unread;
	/**
	 * 0 when the feed gave no counter.
	 */
	public int likes;
	public int comments;

	public FbFeedItem(String id, String title, String message, String link, ImageView imageView, boolean unread, int likes,
			int comments) {
		this.id = id;
		this.title = title;
		this.message = message;
		this.link = link;
		this.imageView = imageView;
		this.unread = unread;
		this.likes = likes;
		this.comments = comments;
	}
}
