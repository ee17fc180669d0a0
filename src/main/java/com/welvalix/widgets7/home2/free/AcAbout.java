package com.welvalix.widgets7.home2.free;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * About screen: program, version, author and license texts.
 */
public class AcAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
	}
}
