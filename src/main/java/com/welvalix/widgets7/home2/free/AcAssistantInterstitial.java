/*
 * Slides in a panel with a picture of the assistant and a close button. Tapping the picture copies
 * the ad package and URL extras into an intent for AcAsisstantAd and hands it to AnimateComponents
 * along with the base layout and the push_up_out animation. The close button runs the same exit
 * animation without opening a new screen.
 */
package com.welvalix.widgets7.home2.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvalix.widgets7.home2.free.anim.AnimateComponents;
import com.welvalix.widgets7.home2.free.interfaces.IComponentsInitialize;
import com.welvalix.widgets7.home2.free.values.Extras;

/**launches an advertising interstitial
 */
public class AcAssistantInterstitial extends Activity implements IComponentsInitialize, OnClickListener {

	private RelativeLayout mLayoutBase;
	private ImageView mImageAssistant;
	private Button mButtonClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assistand_interestial);

		initComponents();
	}
	
	@Override
	public void initComponents() {
		mLayoutBase = (RelativeLayout) findViewById(R.id.layout_assistant_interestial);
		mImageAssistant = (ImageView) findViewById(R.id.iv_assistant_interestial);
		mButtonClose = (Button) findViewById(R.id.b_assistant_interestial_close);
		
		mImageAssistant.setOnClickListener(this);
		mButtonClose.setOnClickListener(this);
		
		// The whole base layout is animated in with push_up_in; both exits animate the same layout
		// with push_up_out.
		AnimateComponents.animate(this, mLayoutBase, R.anim.push_up_in);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches super, so leaving goes through the picture or the close button.
		if(keyCode == KeyEvent.KEYCODE_BACK) return false;
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if(v == mImageAssistant) {
			Bundle extras = getIntent().getExtras();
			// With no extras, a tap on the picture does nothing. AcAsisstantAd closes itself if
			// the URL extra it receives is null.
			if(extras != null) {
				String adPackage = extras.getString(Extras.EXTRA_AD_PACKAGE);
				String url = extras.getString(Extras.EXTRA_AD_URL);
				
				Intent intent = new Intent(this, AcAsisstantAd.class);
					   intent.putExtra(Extras.EXTRA_AD_PACKAGE, adPackage);
					   intent.putExtra(Extras.EXTRA_AD_URL, url);

				AnimateComponents.animateLaunchAndFinish(this, intent, mLayoutBase, R.anim.push_up_out);
			}
		}
		else if(v == mButtonClose) {
			AnimateComponents.animateAndFinish(this, mLayoutBase, R.anim.push_up_out);
		}
	}
}
