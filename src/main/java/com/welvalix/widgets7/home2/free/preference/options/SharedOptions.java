/*
 * Stores string and boolean settings in one private SharedPreferences file and uses stored flags
 * to decide which screens to open. Each check method reads a boolean flag and starts its activity
 * only while the flag is false. An unwritten key also reads as false, so a screen keeps appearing
 * until true is saved under its key. checkLuncher reads a saved package and activity name pair and
 * either launches that component or falls back to the settings screen.
 */
package com.welvalix.widgets7.home2.free.preference.options;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.welvalix.widgets7.home2.free.AcMyApps;
import com.welvalix.widgets7.home2.free.AcNews;
import com.welvalix.widgets7.home2.free.AcNewspaper;
import com.welvalix.widgets7.home2.free.AcRateMeWith5Stars;
import com.welvalix.widgets7.home2.free.AcSettings;
import com.welvalix.widgets7.home2.free.R;
import com.welvalix.widgets7.home2.free.values.Extras;

public class SharedOptions {
	
	/**
	 * Name of the single preferences file shared by every read and write in this class.
	 */
	public static final String PREFERENCE_FILE = "Preference_Widget_7_Blue_Free";

	public SharedOptions() {
	}
	
	/**
	 * commit writes synchronously, so the value is stored when this returns and the next read sees
	 * it.
	 */
	public static void savePreferences(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void savePreferences(Context context, String key, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * An absent key yields the empty string, which checkLuncher treats as not configured.
	 */
	public static String readPreferences(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_WORLD_READABLE);
		return settings.getString(key, "");
	}
	
	/**
	 * An absent key yields false, so every check method opens its screen until true has been
	 * saved.
	 */
	public static boolean readPreferencesBool(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_WORLD_READABLE);
		return settings.getBoolean(key, false);
	}
	
	public static void checkNews(Context context) {
		boolean shown = readPreferencesBool(context, AcNews.KEY_NEWS);
		if(!shown) {
			Intent intent = new Intent(context, AcNews.class);
			context.startActivity(intent);
		}
	}
	
	public static void checkNewspaper(Context context) {
		boolean shown = readPreferencesBool(context, Extras.KEY_NEWSPAPER);
		if(!shown) {
			Intent intent = new Intent(context, AcNewspaper.class);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Both names must be non-empty to launch; for example, a saved package with an empty activity
	 * name opens AcSettings instead. The calling activity is finished in every branch.
	 */
	public static void checkLuncher(Activity context, String packageKey, String activityKey) {
		String appPackage = SharedOptions.readPreferences(context, packageKey);
		String appLuncher = SharedOptions.readPreferences(context, activityKey);
		if(appPackage.equals("") || appLuncher.equals("")) {
			Intent intent = new Intent(context, AcSettings.class);
	        context.startActivity(intent);
	        context.finish();
		} else {
			// If the saved component cannot be started, startActivity throws; the user sees a
			// toast and the activity still finishes.
			try {
				 Intent i = new Intent();  
				 i.setAction(Intent.ACTION_MAIN);
				 i.addCategory(Intent.CATEGORY_LAUNCHER);
				 
			     ComponentName cn=new ComponentName(appPackage, appLuncher);
			     i.setComponent(cn);
			     i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			     context.startActivity(i);
			     context.finish();
			} catch(Exception exc) {
				 Toast.makeText(context, context.getString(R.string.application_missing), Toast.LENGTH_LONG).show();
				 context.finish();
			}
		}
	}

	public static void checkRating(Context context) {
		boolean shown = readPreferencesBool(context, AcRateMeWith5Stars.EXTRA_RATE_ME_DONT_SHOW);
		if(!shown) {
			Intent intent = new Intent(context, AcRateMeWith5Stars.class);
			context.startActivity(intent);
		}
	}
	
	public static void checkMyApps(Context context) {
		boolean shown = readPreferencesBool(context, Extras.EXTRA_DONT_SHOW_MY_APPS);
		if(!shown) {
			Intent intent = new Intent(context, AcMyApps.class);
			context.startActivity(intent);
		}
	}
}
