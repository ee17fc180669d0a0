/*
 * Collects web and market addresses, color codes and three helpers that open a URL or start the
 * launcher activity. The two URL helpers differ only in how they handle errors.
 */
package com.welvalix.widgets7.home2.free.values;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.welvalix.widgets7.home2.free.AcApplicationLunchers;
import com.welvalix.widgets7.home2.free.R;

public class Values {

	public static final String EMPTY = "";
	public static final String WEB_PAGE_URL = "http://www.widgets.example";

	public static final String FACEBOOK_URL = "http://m.facebook.com/sample.widgets";

	public static final String TWITTER_URL = "http://mobile.twitter.com/sample_widgets";

	public static final String MORE_APPS = "market://search?q=pub:\"Sample%20Developer\"";

	public static final String FULL_HOME_PLUS_PACKAGE = "http://market.android.com/details?id=com.example.widgets7.home.plus";
	public static final String FULL_MEDIA_PLUS_PACKAGE = "http://market.android.com/details?id=com.example.widgets7.media.plus";
	public static final String FULL_ORGANIZER_PLUS_PACKAGE = "http://market.android.com/details?id="
			+ "com.example.widgets7.organize.plus";

	/**
	 * Ends at "id=", so it must be completed with a package name before use.
	 */
	public static final String RATING = "http://market.android.com/details?id=";

	public static final String EXTRA_SETTINGS_COLOR = "SETTINGS_COLOR";
	public static final int COLOR_BLUE = 10;
	public static final int COLOR_BLACK = 11;
	public static final int COLOR_ORANGE = 12;
	public static final int COLOR_GREEN = 13;
	public static final int COLOR_RED = 14;

	/**
	 * Any failure from startActivity, such as no app being able to view the URL, reaches the
	 * caller.
	 */
	public static void webSite(Context context, String url) {
		Uri uri = Uri.parse(url);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(i);
	}

	public static void applicationSearch(Context context, String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(i);
		} catch (Exception e) {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.market_not_available), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Always targets AcApplicationLunchers and attaches one string extra under the given key.
	 */
	public static void startActivityExtra(Context context, String key,
			String value) {
		Intent i = new Intent(context, AcApplicationLunchers.class);
		i.putExtra(key, value);
		context.startActivity(i);
	}
}
