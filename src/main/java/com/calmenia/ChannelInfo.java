package com.calmenia;

/**
 * One content channel of FeedRegistry.channels: its id (as text), source name ("CELEBS" ...), the
 * image names of its icon, bar strip and panel frame, and its colour as "#RRGGBB"; FeedRegistry
 * also sets its display name, RSS feed URL, panel logo image key and index in the list.
 */
public final class ChannelInfo {
	public String id;
	public String source;
	public String imageName;
	public String barStripName;
	public String frameName;
	public String colorHex;
	public String name;
	public String link;
	public String logoKey;
	public int position;

	public ChannelInfo(String id, String source, String imageName, String barStripName, String frameName, String colorHex) {
		this.id = id;
		this.source = source;
		this.imageName = imageName;
		this.barStripName = barStripName;
		this.frameName = frameName;
		this.colorHex = colorHex;
	}
}
