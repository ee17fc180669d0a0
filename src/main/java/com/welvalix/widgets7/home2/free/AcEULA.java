/*
 * Shows the licence with Accept and Decline buttons and reports the choice to the caller as the
 * activity result. Only Accept saves the EULA flag, and Back is ignored, so one of the buttons
 * must be used.
 */
package com.welvalix.widgets7.home2.free;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.welvalix.widgets7.home2.free.interfaces.IComponentsInitialize;
import com.welvalix.widgets7.home2.free.options.XMLSettings;
import com.welvalix.widgets7.home2.free.values.Extras;

public class AcEULA extends Activity implements IComponentsInitialize, OnClickListener {
	/** End User Licence Agreement (EULA) Activity */
	
	
	private Button mButtonAccept;
	private Button mButtonDecline;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eula);

		initComponents();
	}
	
	@Override
	public void initComponents() {
		mButtonAccept = (Button) findViewById(R.id.b_eula_accept);
		mButtonDecline = (Button) findViewById(R.id.b_eula_decline);
		
		mButtonAccept.setOnClickListener(this);
		mButtonDecline.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		// just back ignored
	}

	@Override
	public void onClick(View v) {
		if(v == mButtonAccept) {
			// The result must be set before finish for the caller's onActivityResult to receive
			// it; AcHelp closes itself on RESULT_CANCELED.
			setResult(RESULT_OK);
			XMLSettings.savePreferences(this, Extras.EXTRA_EULA_SHOW, true);
			finish();
		}
		else if(v == mButtonDecline) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
