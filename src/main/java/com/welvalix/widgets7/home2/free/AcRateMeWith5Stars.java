/*
 * Shows a two-button prompt asking the user to rate the app. Either button stores true under
 * EXTRA_RATE_ME_DONT_SHOW through XMLSettings and then finishes. The rate button also opens
 * Values.RATING joined with this package name through Values.applicationSearch.
 */
package com.welvalix.widgets7.home2.free;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.welvalix.widgets7.home2.free.anim.AnimateComponents;
import com.welvalix.widgets7.home2.free.interfaces.IComponentsInitialize;
import com.welvalix.widgets7.home2.free.options.XMLSettings;
import com.welvalix.widgets7.home2.free.values.Values;

public class AcRateMeWith5Stars extends Activity implements IComponentsInitialize, View.OnClickListener {

    public static final String EXTRA_RATE_ME_DONT_SHOW = "EXTRA_RATE_ME_DONT_SHOW1";

    private Button mButtonDontShow;
    private Button mButtonStartRateMe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The no-title feature has to be requested before setContentView; requesting it after content
	// is added makes the platform throw.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.rate_me_5_stars);

	initComponents();
    }

    @Override
    public void initComponents() {
	mButtonDontShow = (Button) findViewById(R.id.b_vote_dont_show);
	mButtonStartRateMe = (Button) findViewById(R.id.b_vote_rate);

	mButtonDontShow.setOnClickListener(this);
	mButtonStartRateMe.setOnClickListener(this);

	AnimateComponents.animate(this, mButtonStartRateMe);
	AnimateComponents.animate(this, mButtonDontShow);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back returns false without reaching super.onKeyDown, so the default back handling that super
	// would start is skipped and the prompt closes only through a button.
	if (event.getAction() == KeyEvent.ACTION_DOWN) {
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
		return false;
	    default:
		break;
	    }
	}
	return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
	if (v == mButtonStartRateMe) {

	    AnimateComponents.animate(this, mButtonStartRateMe);
	    // The flag is saved before the store page opens and before finish, so the rate and dismiss
	    // paths leave the same stored state.
	    XMLSettings.savePreferences(this, EXTRA_RATE_ME_DONT_SHOW, true);
	    Values.applicationSearch(this, Values.RATING + getPackageName());
	    finish();

	} else if (v == mButtonDontShow) {

	    AnimateComponents.animate(this, mButtonDontShow);
	    XMLSettings.savePreferences(this, EXTRA_RATE_ME_DONT_SHOW, true);
	    finish();

	}
    }
}
