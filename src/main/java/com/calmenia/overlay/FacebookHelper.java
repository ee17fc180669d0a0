package com.calmenia.overlay;

import android.content.Context;
import android.content.SharedPreferences;

import com.calmenia.FB.FacebookManager;

/**
 * Keeps the Facebook session in the "FacebookPref" preferences: restores it into the SDK when
 * made, and saves it again on `update`.
 */
public final class FacebookHelper {

	private SharedPreferences prefs;

	public FacebookHelper(Context context) {
		prefs = context.getSharedPreferences("FacebookPref", 0);
		// With nothing saved yet, the SDK is given a null token.
		FacebookManager.facebook.setAccessToken(prefs.getString("access_token", null));
	}

	public void update() {
		// commit writes synchronously, so the token is on disk when update returns.
		prefs.edit().putString("access_token", FacebookManager.facebook.getAccessToken()).commit();
	}
}
