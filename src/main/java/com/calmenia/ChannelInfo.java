package com.calmenia;

/**
 * One content channel of FeedRegistry.channels: its id (as text), source name ("CELEBS" ...), the
 * image names of its icon, bar strip and panel frame, and its colour as "#RRGGBB"; FeedRegistry
 * also sets the FeedInfo part (display name, RSS feed URL, panel logo image key, index).
 */
public final class ChannelInfo extends FeedInfo {
	public String id;
	public String source;
	public String imageName;
	public String barStripName;
	public String frameName;
	public String colorHex;

	public ChannelInfo(String id, String source, String imageName, String barStripName, String frameName, String colorHex) {
		this.id = id;
		this.source = source;
		this.imageName = imageName;
		this.barStripName = barStripName;
		this.frameName = frameName;
		this.colorHex = colorHex;
		// The FeedInfo colour starts as the same "#RRGGBB" text, so code that reads only FeedInfo
		// gets the channel's colour.
		this.color = colorHex;
	}
}
