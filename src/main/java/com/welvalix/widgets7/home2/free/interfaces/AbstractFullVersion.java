/*
 * Base activity for a two-button screen. onCreate removes the title bar, inflates the layout a
 * subclass supplies through getBaseLayout, then wires both buttons to onClick. Either button
 * stores KEY_FULL_VERSION as true and finishes with a result code, and download also opens
 * getStoreUrl. The layout must contain btn_news_download and btn_news_skip, or initComponents
 * fails on a null button.
 */
package com.welvalix.widgets7.home2.free.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.welvalix.widgets7.home2.free.R;
import com.welvalix.widgets7.home2.free.options.XMLSettings;
import com.welvalix.widgets7.home2.free.values.Extras;

public abstract class AbstractFullVersion extends Activity implements IComponentsInitialize, View.OnClickListener{
	
	private Button mButtonDownload = null;
	private Button mButtonSkip = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, because Android rejects it
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getBaseLayout());
		initComponents();
	}

	@Override
	public void initComponents() {
		mButtonDownload = (Button) findViewById(R.id.btn_news_download);
		mButtonSkip = (Button) findViewById(R.id.btn_news_skip);
		mButtonDownload.setOnClickListener(this);
		mButtonSkip.setOnClickListener(this);		
	}
	
	@Override
	public void onClick(View v) {
		if(v==mButtonDownload){
			try{
				// The flag and RESULT_OK are written before the view intent starts, so they stay
				// set even when the catch shows the toast and the activity stays open.
				XMLSettings.savePreferences(this, Extras.KEY_FULL_VERSION, true);
				setResult(RESULT_OK);
				// getStoreUrl is parsed as a full URI; a plain package name would give no matching
				// viewer and fall to the toast.
				Uri uri = Uri.parse(getStoreUrl());
				Intent i=new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			    finish();
			}catch (Exception e) {
				Toast.makeText(this, R.string.market_not_available, Toast.LENGTH_LONG).show();
			} 
		}
		if(v==mButtonSkip){
			XMLSettings.savePreferences(this, Extras.KEY_FULL_VERSION, true);
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	public abstract int getBaseLayout();
	public abstract String getStoreUrl();

}
