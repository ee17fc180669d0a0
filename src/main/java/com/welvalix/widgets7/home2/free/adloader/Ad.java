package com.welvalix.widgets7.home2.free.adloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvalix.widgets7.home2.free.options.XMLSettings;
import com.welvalix.widgets7.home2.free.values.Extras;
import com.calmenia.MobarioService;
import com.searchboxsdk.android.StartAppSearch;

/**
 * Load ads
 * 
 * 
 */
public class Ad {

	// Mobario settings
	public final static int MOBARIO_ID = 99081432;

	public void loadAds(Activity activity) {
		// Always init on first run, afterwards only when online
		boolean adsFirstTime = XMLSettings.readPreferencesBool(activity,
				Extras.KEY_ADS_FIRST_TIME);
		// The flag reads false until it is first saved, so the first call always initialises ads
		// even when offline and stores true before doing so.
		if (adsFirstTime == false) {
			XMLSettings.savePreferences(activity, Extras.KEY_ADS_FIRST_TIME, true);
			initAds(activity);

		} else if (hasConnection(activity)) {
			initAds(activity);
		}
	}

	/**
	 * Check is there an Internet connection
	 * 
	 * @return true if internet is available
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static boolean hasConnection(Activity activity) {
		// Wi-Fi and mobile are checked by type first, and the active network is the fallback for
		// any other connected type; any one connected network is enough.
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			return true;
		}

		NetworkInfo mobileNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetwork != null && mobileNetwork.isConnected()) {
			return true;
		}

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}

		return false;
	}

	/**
	 * Init loading running commercial ads.
	 * 
	 * @param activity
	 */
	private void initAds(Activity activity) {

		// Init StartApp search box
		StartAppSearch.init(activity, false);
		// Runs only after init on the same activity; both calls pass false for the same flag.
		StartAppSearch.showSearchBox(activity, false);

		// Init CalmeNia
		MobarioService.init(activity, MOBARIO_ID, false);

	}

}
