package com.calmenia;

/**
 * What the overlay shows of a content channel: display name, RSS feed URL, panel logo image key,
 * index in FeedRegistry and colour as "#RRGGBB". ChannelInfo adds the channel's other data.
 */
public class FeedInfo {
	public String name;
	public String link;
	public String logoKey;
	/**
	 * Index in FeedRegistry.channels, set when the entry is appended.
	 */
	public int position;
	public String color;
}
