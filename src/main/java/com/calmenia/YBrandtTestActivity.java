package com.calmenia;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the brand-test ad screen that the menu's "ad" button opens: an ad service, not
 * rebuilt here, so it shows no ad and closes at once.
 */
public class YBrandtTestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes as soon as it is created, so the opener is back on its screen at once.
		finish();
	}
}
