/*
 * Wraps SharedPreferences for the app. Typed save and read helpers work on PREFERENCE_FILE, and
 * each check method reads one stored flag or value and starts an activity while it is unset. Unset
 * keys read as an empty string for strings, false for booleans and 1 for ints, so a fresh install
 * counts as not yet shown. Other classes turn a screen off by storing its key as true, as
 * AbstractFullVersion does for KEY_FULL_VERSION.
 */
package com.welvalix.widgets7.home2.free.options;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.welvalix.widgets7.home2.free.AcEULA;
import com.welvalix.widgets7.home2.free.AcFullVersionHome;
import com.welvalix.widgets7.home2.free.AcMyAppsFragment;
import com.welvalix.widgets7.home2.free.AcNewspaper;
import com.welvalix.widgets7.home2.free.AcRateMeWith5Stars;
import com.welvalix.widgets7.home2.free.AcSettings;
import com.welvalix.widgets7.home2.free.R;
import com.welvalix.widgets7.home2.free.adloader.Ad;
import com.welvalix.widgets7.home2.free.server.MyServer;
import com.welvalix.widgets7.home2.free.values.Extras;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XMLSettings {
	
	/**
	 * Every save and read helper below uses this file; readPreferencesArray instead takes its file
	 * name as a parameter.
	 */
	public static final String PREFERENCE_FILE = "Preference_Widget_7_Blue_Free";
	public static final String PREFERENCE_FILE_ADVERTISE = "preferences_assist_ad_notify";
	
	/**
	 * Collects every value of the named file into a list. Each stored value must be a String or
	 * the loop fails on a cast, and the order is whatever getAll's map gives, which is undefined.
	 */
	public static List<String> readPreferencesArray(Context context, String prefName){
		SharedPreferences preferences =  context.getSharedPreferences(prefName, Activity.MODE_PRIVATE);
		@SuppressWarnings("unchecked")
		Map<String, String> items = (Map<String, String>) preferences.getAll();
		List<String> list = new ArrayList<String>();
		for(String item: items.values()){
			list.add(item);
		}
		return list;
	}
	
	public static void savePreferences(Context context, String key, String text) {	
		SharedPreferences settings = context.getSharedPreferences(XMLSettings.PREFERENCE_FILE, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, text);
		// commit writes synchronously before the method returns.
		editor.commit();
	}
	
	public static void savePreferences(Context context, String key, boolean text) {	
		SharedPreferences settings = context.getSharedPreferences(XMLSettings.PREFERENCE_FILE, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, text);
		editor.commit();
	}
	
	public static void savePreferences(Context context, String key, int value) {	
		SharedPreferences settings = context.getSharedPreferences(XMLSettings.PREFERENCE_FILE, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static String readPreferences(Context context, String key) {	
		SharedPreferences settings = context.getSharedPreferences(XMLSettings.PREFERENCE_FILE, Context.MODE_PRIVATE); 
		String text = settings.getString(key, "");
		return text;
	}
	
	public static boolean readPreferencesBool(Context context, String key) {	
		SharedPreferences preferences =  context.getSharedPreferences(XMLSettings.PREFERENCE_FILE, Activity.MODE_PRIVATE); 
		boolean show = preferences.getBoolean(key, false);
		return show;
	}
	
	public static int readPreferencesInt(Context context, String key) {	
		SharedPreferences settings = context.getSharedPreferences(XMLSettings.PREFERENCE_FILE, Context.MODE_PRIVATE); 
		// The default is 1, not 0, and checkMyApps relies on that for its counter.
		int value = settings.getInt(key, 1);
		return value;
	}
	
	/**
	 * Shows AcFullVersionHome until KEY_FULL_VERSION is true; AbstractFullVersion writes that key
	 * from both of its buttons.
	 */
	public static void checkNews(Context c){
		boolean newsShown = XMLSettings.readPreferencesBool(c, Extras.KEY_FULL_VERSION);
		if(!newsShown){
			Intent i = new Intent(c, AcFullVersionHome.class);
			c.startActivity(i);
		}
	}
	
	public static void checkNewspaper(Context c){
		boolean newsShown = XMLSettings.readPreferencesBool(c, Extras.KEY_NEWSPAPER);
		if(!newsShown){
			Intent i = new Intent(c, AcNewspaper.class);
			c.startActivity(i);
		}
	}
	
	/**
	 * Either branch finishes the calling activity. With no stored package or activity it opens
	 * AcSettings; otherwise it starts that component as a launcher entry.
	 */
	public static void checkLuncher(Activity c, String packageKey, String activityKey){
		String pack = XMLSettings.readPreferences(c, packageKey);
		String activity = XMLSettings.readPreferences(c, activityKey);
		if(pack.equals("") || activity.equals("")){
			Intent i = new Intent(c, AcSettings.class);
			c.startActivity(i);
			c.finish();
		}else{
			MyServer.loadAssistantAd(c);
			try{
				Intent i = new Intent();
				i.setAction(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				// setClassName does not check that the component exists, so a missing app shows up
				// as an exception from startActivity, which the catch turns into a toast.
				i.setClassName(pack, activity);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				c.startActivity(i);
				c.finish();
			}catch (Exception e) {
				Toast.makeText(c, c.getString(R.string.application_missing), Toast.LENGTH_LONG).show();
				c.finish();
			}
		}
	}
	
	public static void checkRating(Context c){
		boolean shown = XMLSettings.readPreferencesBool(c, AcRateMeWith5Stars.EXTRA_RATE_ME_DONT_SHOW);
		if(!shown){
			final Intent i = new Intent(c, AcRateMeWith5Stars.class);
			c.startActivity(i);
		}
	}
	
	public static void checkMyApps(Context c){
		boolean shown = XMLSettings.readPreferencesBool(c, Extras.EXTRA_DONT_SHOW_MY_APPS);
		int number = XMLSettings.readPreferencesInt(c, Extras.KEY_SHOW_APPS_NUMBER);
		// Counts calls until the screen is due. Starting from the default 1, the first call fails
		// this test, saves 2 and returns. From the second call on, 2 > 1 holds, the counter stops
		// changing, and AcMyAppsFragment opens unless the don't-show flag is set.
		if(number > 1){
			if(!shown){
				final Intent i = new Intent(c, AcMyAppsFragment.class);
				c.startActivity(i);
			}
		}else{
			number++;
			savePreferences(c, Extras.KEY_SHOW_APPS_NUMBER, number);
		}
	}
	
	/**
	 * The EULA opens for a result with REQUEST_EULA_ACCEPT, so the caller's onActivityResult must
	 * handle acceptance. Ads load here only once EXTRA_EULA_SHOW is already true.
	 */
	public static void checkEULA(Activity activity){
		boolean show = XMLSettings.readPreferencesBool(activity, Extras.EXTRA_EULA_SHOW);
		if(!show){
			Intent i = new Intent(activity, AcEULA.class);
			activity.startActivityForResult(i, Extras.REQUEST_EULA_ACCEPT);
		}else{
			new Ad().loadAds(activity);
		}
	}
	
	/**
	 * True only after AD_UNSUBSCRIBE has been stored as true; an unset key reads false.
	 */
	public static boolean isUnsubscribe(Activity activity){
		return XMLSettings.readPreferencesBool(activity, Extras.AD_UNSUBSCRIBE);
	}

}
