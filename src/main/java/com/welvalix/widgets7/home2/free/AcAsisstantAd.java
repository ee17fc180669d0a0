/*
 * Shows an animated talking figure for the ad address passed in the intent and lets the user opt
 * out of further ads. initComponents either starts the Layer animation, handing it a view intent
 * for that address, or closes at once. onDestroy stops the animation, and the unsubscribe text
 * saves a preference flag.
 */
package com.welvalix.widgets7.home2.free;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.widgets7.home2.free.anim.Layer;
import com.welvalix.widgets7.home2.free.frames.FramesTalking;
import com.welvalix.widgets7.home2.free.interfaces.IComponentsInitialize;
import com.welvalix.widgets7.home2.free.options.XMLSettings;
import com.welvalix.widgets7.home2.free.values.Extras;

/**Shows the talking assistant advertisement
 */
public class AcAsisstantAd extends Activity implements IComponentsInitialize, OnClickListener {

	/**
	 * Created with the activity, so stopAnimation in onDestroy has an object even when
	 * initComponents finished early.
	 */
	private Layer mAnimation = new Layer();
	private ImageView mImageMotion;
	private TextView mTextUnsubscribe;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assistant_ad);
		
		initComponents();
	}

	@Override
	public void initComponents() {
		// The dialog needs an ad URL; with no extras or no "EXTRA_AD_URL" it closes at once.
		Bundle extras = getIntent().getExtras();
		if(extras != null && extras.getString(Extras.EXTRA_AD_URL) != null) {
			String uri = extras.getString(Extras.EXTRA_AD_URL);
			
			mImageMotion = (ImageView) findViewById(R.id.iv_ad_motion);
			mTextUnsubscribe = (TextView) findViewById(R.id.tv_ad_unsubscribe);
			mTextUnsubscribe.setOnClickListener(this);
			
			mAnimation.stopAnimation();
			mAnimation.startAnimation(this, mImageMotion, new FramesTalking().frames, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		}
		else {
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not passed to super, so the default Back handling is skipped on this screen.
		if(keyCode == KeyEvent.KEYCODE_BACK) return false;
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		mAnimation.stopAnimation();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v == mTextUnsubscribe) {
			// The flag is stored under Extras.AD_UNSUBSCRIBE; the screen stays open after the
			// message.
			XMLSettings.savePreferences(this, Extras.AD_UNSUBSCRIBE, true);
			Toast.makeText(this, R.string.tonee_unsubscribe_message, Toast.LENGTH_LONG).show();
		}
	}
}
