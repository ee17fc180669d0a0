/*
 * Starts the MobarioService library when the activity is created, calling prepare before init with
 * this activity.
 */
package com.calmenia;

import android.app.Activity;
import android.os.Bundle;

public class InAppActivity extends Activity {
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);		
		MobarioService.prepare();
		MobarioService.init(this, 113080870, true);
	}
}
