/*
 * Requests a title-less window and hands the slot 02 package and activity keys from
 * AcApplicationLunchers to XMLSettings.checkLuncher; no layout is set here.
 */
package com.welvalix.widgets7.home2.free;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.welvalix.widgets7.home2.free.options.XMLSettings;

public class AcSquareLuncher02 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);

	XMLSettings.checkLuncher(this, AcApplicationLunchers.PUT_SQUARE_02_PACKAGE, AcApplicationLunchers.PUT_SQUARE_02_ACTIVITY);
    }
}
