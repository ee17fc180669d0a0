package com.welvalix.widgets7.home2.free.anim;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.widgets7.home2.free.R;

/**
 * Holds helpers that play the shared fade animation on a text view or an image view.
 */
public class Anim {

	public static void animate(Context context, TextView textView) {
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade);
		// The animation is reset before it is started, so a view that was animated earlier plays
		// the fade again from its start.
		anim.reset();
		textView.startAnimation(anim);
	}
	
	public static void animate(Context context, ImageView view) {
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade);
		anim.reset();
		view.startAnimation(anim);
	}
}
