package com.calmenia;

import android.graphics.Color;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calmenia.ads.AdImpression;

/**
 * One icon of the overlay grid: its view and window parameters, the source key ("M", "ADD", a
 * channel name ...), the label, the channel id that keys iconCache and FeedRegistry, the icon's
 * colour and whether it hosts a widget (id is then the WidgetRegistry key).
 */
public final class ColorEntry {
	public static final int colorDummy = Color.TRANSPARENT;
	/**
	 * ARGB values with full alpha; search and offers share one blue.
	 */
	public static final int colorSearch = 0xFF1788C7;
	public static final int colorAdd = 0xFF989898;
	public static final int colorFacebook = 0xFF5A6DAA;
	public static final int colorTwitter = 0xFF61D2E2;
	public static final int colorOffers = 0xFF1788C7;
	public static final int colorSurprise = 0xFFE53935;

	public ImageView iconView;
	/** The same view as iconView, under the other names the callers use. */
	public ImageView view;
	public ImageView imageView;
	/**
	 * The icon's own window placement; ConfigTask rewrites x and y on rotation.
	 */
	public WindowManager.LayoutParams layoutParams;
	public String key;
	/** A user-added channel: it opens through RssIconClickListener. */
	public boolean isCustom;
	public String name;
	public int id;
	public int color;
	public boolean isWidget;
	/** The offer the icon shows, for an offer icon. */
	public AdImpression adData;

	public ColorEntry(ImageView iconView, WindowManager.LayoutParams layoutParams, String key, boolean isCustom,
			String name, int id, int color, boolean isWidget) {
		this.iconView = iconView;
		// All three fields name one view; assigning iconView later does not change view or
		// imageView.
		this.view = iconView;
		this.imageView = iconView;
		this.layoutParams = layoutParams;
		this.key = key;
		this.isCustom = isCustom;
		this.name = name;
		this.id = id;
		this.color = color;
		this.isWidget = isWidget;
	}
}
