package com.calmenia.overlay;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.calmenia.InAppService;
import com.calmenia.ui.AppUtils;

/**
 * The theme images of the overlay, read from the downloaded images (AppConfig.filesDirPath): the
 * Facebook and Twitter tab icons with their selected states, the three faces of the "ADD" cell and
 * the stop dialog's backgrounds. An image that is missing stays null.
 */
public final class ThemeImages {
	/**
	 * The images stay null until loadImages runs.
	 */
	private InAppService service;
	public Bitmap fbFeedTab;
	public Bitmap fbFeedTabSelected;
	public Bitmap fbPhotosTab;
	public Bitmap fbPhotosTabSelected;
	public Bitmap fbNotificationsTab;
	public Bitmap fbNotificationsTabSelected;
	public Bitmap fbStatusTab;
	public Bitmap fbStatusTabSelected;
	public Bitmap twitterFeedTab;
	public Bitmap twitterFeedTabSelected;
	public Bitmap twitterTimelineTab;
	public Bitmap twitterTimelineTabSelected;
	public Bitmap twitterStatusTab;
	public Bitmap twitterStatusTabSelected;
	/** The "ADD" cell at rest. */
	public Bitmap defaultBitmap;
	/** The "ADD" cell while a channel icon is dragged: dropping there deletes it. */
	public Bitmap deleteBitmap;
	/** The "ADD" cell while the "M" icon is dragged: dropping there stops the overlay. */
	public Bitmap stopBitmap;
	public Drawable dialogBackground;
	public Drawable cancelButtonBackground;

	public ThemeImages(InAppService service) {
		this.service = service;
	}

	/**
	 * Each call reads every image again and replaces every field.
	 */
	public final void loadImages() {
		fbFeedTab = load("facebook_tab_feed");
		fbFeedTabSelected = load("facebook_tab_feed_selected");
		fbPhotosTab = load("facebook_tab_photos");
		fbPhotosTabSelected = load("facebook_tab_photos_selected");
		fbNotificationsTab = load("facebook_tab_notifications");
		fbNotificationsTabSelected = load("facebook_tab_notifications_selected");
		fbStatusTab = load("facebook_tab_status");
		fbStatusTabSelected = load("facebook_tab_status_selected");
		twitterFeedTab = load("twitter_tab_feed");
		twitterFeedTabSelected = load("twitter_tab_feed_selected");
		twitterTimelineTab = load("twitter_tab_timeline");
		twitterTimelineTabSelected = load("twitter_tab_timeline_selected");
		twitterStatusTab = load("twitter_tab_status");
		twitterStatusTabSelected = load("twitter_tab_status_selected");
		defaultBitmap = load("add");
		deleteBitmap = load("add_delete");
		stopBitmap = load("add_stop");
		// Even when the image is missing this field gets a BitmapDrawable, so the two drawables
		// are never null after loadImages.
		dialogBackground = new BitmapDrawable(service.getResources(), load("popup_stopdialog_background"));
		cancelButtonBackground = new BitmapDrawable(service.getResources(), load("popup_stopdialog_button"));
	}

	private Bitmap load(String name) {
		// Every theme image goes through this one call, so a change here affects tabs, "ADD" faces
		// and dialog alike.
		return AppUtils.loadOrientedBitmap(service, name, false, true);
	}
}
