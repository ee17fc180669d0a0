package com.calmenia;

import java.util.ArrayList;
import java.util.List;

/**
 * The content channels the overlay offers, indexed by channel id (the icon rows' channel key and the
 * iconCache key). News channels load an RSS feed from their link; the six monetization channels
 * (CELEBS ... SHOPPING) carry the backend model id that UrlBuilder request type 3 takes. Image
 * names are backend image files: the channel key plus "_s" (icon), "_barstrip", "_frame", "_logo".
 */
public final class FeedRegistry {

	public static final List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
	/** The same list, read as FeedInfo entries. */
	public static final List registry = channels;

	static {
		// This order fixes each channel's position; ids are text and not contiguous, so an id is
		// not a list index.
		add("0", "WORLD", "World News", "world", "#1788C7");
		add("1", "SPORTS", "Sports", "sports", "#2E7D32");
		add("1662", "CELEBS", "Celebs", "celebs", "#D81B60");
		add("3", "TECH", "Technology", "tech", "#546E7A");
		add("1659", "COUPONS", "Coupons", "coupons", "#F57C00");
		add("5", "BUSINESS", "Business", "business", "#37474F");
		add("1663", "SHOPPING", "Shopping", "shopping", "#8E24AA");
		add("7", "ENTERTAINMENT", "Entertainment", "entertainment", "#C62828");
		add("1684", "FINANCE", "Finance", "finance", "#00897B");
		add("9", "SCIENCE", "Science", "science", "#3949AB");
		add("1687", "JOKES", "Jokes", "jokes", "#FBC02D");
		add("11", "HEALTH", "Health", "health", "#43A047");
		add("1686", "VIDEOS", "Videos", "videos", "#E53935");
		add("13", "TRAVEL", "Travel", "travel", "#0097A7");
		add("14", "GAMES", "Games", "games", "#6D4C41");
		add("15", "TOPSTORIES", "Top Stories", "topstories", "#1565C0");
	}

	private static void add(String id, String source, String name, String key, String colorHex) {
		ChannelInfo channel = new ChannelInfo(id, source, key + "_s", key + "_barstrip", key + "_frame", colorHex);
		channel.name = name;
		// Every channel gets a feed URL built from its key, monetization channels included.
		channel.link = "http://rss.feeds.example/" + key + ".xml";
		channel.logoKey = key + "_logo";
		// Read before the add, so position equals the list index: WORLD is 0, CELEBS is 2.
		channel.position = channels.size();
		channels.add(channel);
	}
}
