package com.calmenia;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Cached panel of one channel in InAppService.iconCache: its logo and, once RssFeedLoader has run,
 * the titles, descriptions, thumbnails and links (java.net.URL) of its first five articles.
 * Read and written under InAppService.cacheLock.
 */
public final class RssChannel {

	/**
	 * link and logo are set at construction. The lists start empty, not null, so they can be read
	 * before loading.
	 */
	public String link;
	public Bitmap logo;
	/** Set when the four lists hold a loaded feed. */
	public boolean loaded;
	public List titles = new ArrayList();
	public List descriptions = new ArrayList();
	public List thumbnails = new ArrayList();
	public List links = new ArrayList();

	public RssChannel(String link, Bitmap logo) {
		this.link = link;
		this.logo = logo;
	}
}
