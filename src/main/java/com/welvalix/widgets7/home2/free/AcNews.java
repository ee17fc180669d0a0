/*
 * Offers a download of another version of the app through two buttons, each sized to half the
 * screen width. Both buttons write the same shown flag to shared preferences and report a result
 * to the caller. Download then opens a store page by intent.
 */
package com.welvalix.widgets7.home2.free;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvalix.widgets7.home2.free.interfaces.IComponentsInitialize;
import com.welvalix.widgets7.home2.free.preference.options.SharedOptions;

/**
 * Activity that proposes downloading the plus version
 */
public class AcNews extends Activity implements IComponentsInitialize, View.OnClickListener{
	private Button mBtnDownload = null;
	private Button mBtnSkip = null;
	
	/**
	 * Preference key written as true by both buttons, marking this screen as already seen.
	 */
	public static final String KEY_NEWS = "news_show";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news);
		initComponents();
	}

	@Override
	public void initComponents() {
		// Initialization
		this.mBtnDownload = (Button)this.findViewById(R.id.btn_news_download);
		this.mBtnSkip = (Button)this.findViewById(R.id.btn_news_skip);
		
		// Actions setting
		this.mBtnDownload.setOnClickListener(this);
		this.mBtnSkip.setOnClickListener(this);
		
		// Dynamically sizing buttons
		DisplayMetrics disp = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(disp);
		// Each button takes half the display width minus 7 pixels, so the two fit side by side
		// with a small gap. On a 480-pixel-wide display each is 480/2 - 7 = 233 pixels wide.
		this.mBtnDownload.setLayoutParams(new LinearLayout.LayoutParams(disp.widthPixels/2 - 7,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		this.mBtnSkip.setLayoutParams(new LinearLayout.LayoutParams(disp.widthPixels/2 - 7,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onClick(View v) {
		if (v == this.mBtnDownload) 
		{
			try 
			{
				// Marks the news as shown
				SharedOptions.savePreferences(this, KEY_NEWS, true);
				// The flag and RESULT_OK are set before startActivity. If the launch throws, both
				// stay set, but finish is skipped and the activity remains open.
				setResult(Activity.RESULT_OK);
				
				// Opens the market page of the plus version
				Uri uri = Uri.parse("market://details?id=com.welvalix.widgets7.home.plus");
				Intent it = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(it);
				
				// Finishes the activity
				finish();
			} catch (Exception e) {
				// Reached when anything in the try block throws, typically when no activity can
				// handle the store URI. The user sees a long toast and can still press skip.
				Toast.makeText(this, 
						this.getResources().getString(R.string.market_not_available), Toast.LENGTH_LONG).show();
			}
		}
		if (v == this.mBtnSkip) {
			// Skipping also marks the screen as shown but reports RESULT_CANCELED, so the caller
			// can tell the two buttons apart.
			SharedOptions.savePreferences(this, KEY_NEWS, true);
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}
}
