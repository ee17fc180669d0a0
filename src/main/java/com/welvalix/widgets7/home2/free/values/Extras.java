/*
 * Holds the string keys used for intent extras and saved preferences, plus one activity request
 * code.
 */
package com.welvalix.widgets7.home2.free.values;

public class Extras {

	public static final String KEY_AD_PACKAGE = "KEY_AD_PACKAGE_";

	public static final String EXTRA_DONT_SHOW_MY_APPS = "EXTRA_DONT_SHOW_APPS";
	public static final String EXTRA_RATE_ME_DONT_SHOW = "EXTRA_RATE_ME_DONT_SHOW";
	public static final String KEY_SHOW_APPS_NUMBER = "KEY_SHOW_APPS_NUMBER";

	public static final String KEY_NEWSPAPER = "KEY_NEWSPAPER";

	/**
	 * MyServer puts the ad's package and URL under these two keys when it starts the interstitial.
	 */
	public static final String EXTRA_AD_PACKAGE = "EXTRA_AD_PACKAGE";
	public static final String EXTRA_AD_URL = "EXTRA_AD_URL";

	public static final String AD_UNSUBSCRIBE = "AD_UNSUBSCRIBE";
	/**
	 * Holds the last ad time as text in MyServer's date pattern. An empty value means no time has
	 * been saved yet.
	 */
	public static final String AD_LAST_SAVED_DATE = "AD_LAST_SAVED_DATE";

	public static final String KEY_ADS_FIRST_TIME = "KEY_ADS_FIRST_TIME";

	public static final String EXTRA_EULA_SHOW = "EXTRA_EULA_SHOW_1";
	
	public static final int REQUEST_EULA_ACCEPT = 99;
	
	public static final String KEY_FULL_VERSION = "news_show";
}
