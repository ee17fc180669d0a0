/*
 * Shows the help text with an animated info block and icon, and starts the licence check.
 * initComponents calls XMLSettings.checkEULA, and onActivityResult handles the REQUEST_EULA_ACCEPT
 * result. A decline closes help; an accept runs the rating check and then loads ads. Tapping the
 * header animates it and closes the screen.
 */
package com.welvalix.widgets7.home2.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.widgets7.home2.free.adloader.Ad;
import com.welvalix.widgets7.home2.free.anim.AnimateComponents;
import com.welvalix.widgets7.home2.free.interfaces.IComponentsInitialize;
import com.welvalix.widgets7.home2.free.options.XMLSettings;
import com.welvalix.widgets7.home2.free.values.Extras;

public class AcHelp extends Activity implements IComponentsInitialize, OnClickListener {

	private TextView mTextHeader;
	private TextView mTextInfo;
	private ImageView mImage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		
		initComponents();
	}
	
	@Override
    public void initComponents() {
    	mTextHeader = (TextView) findViewById(R.id.tv_help_header);
    	mTextInfo = (TextView) findViewById(R.id.tv_help_info);
    	mImage = (ImageView) findViewById(R.id.iv_help_icon);
    	
    	mTextHeader.setOnClickListener(this);
    	
    	AnimateComponents.animate(this, mTextInfo);
    	AnimateComponents.animate(this, mImage);
    	
    	XMLSettings.checkEULA(this);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
		case Extras.REQUEST_EULA_ACCEPT:
			// Any other result code, or any other request code, is ignored and help stays open.
			if(resultCode == RESULT_CANCELED) {
				finish();
			}
			else if(resultCode == RESULT_OK) {
				
				// The rating check runs before ads load, and neither runs after a decline.
				XMLSettings.checkRating(this);
				
				new Ad().loadAds(this);
			}
		break;
		}
	}

	@Override
	public void onClick(View v) {
		if(v == mTextHeader) {
			AnimateComponents.animate(this, mTextHeader);
			finish();
		}
	}
}
