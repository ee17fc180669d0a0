package com.welvalix.widgets7.home2.free.anim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.widgets7.home2.free.R;

/**
 * Holds helpers that play the shared fade animation, or a given animation, on a view; the
 * "AndFinish" forms wait for the animation to play out before they close the activity.
 */
public class AnimateComponents {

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

	/**
	 * Returns the animation so callers can time follow-up work by its duration.
	 */
	public static Animation animate(Context context, View view, int animId) {
		Animation anim = AnimationUtils.loadAnimation(context, animId);
		anim.reset();
		view.startAnimation(anim);
		return anim;
	}

	/**
	 * Plays the fade on the view, then finishes the activity.
	 */
	public static void animateAndFinish(Activity activity, View view) {
		animateAndFinish(activity, view, R.anim.fade);
	}

	public static void animateAndFinish(Activity activity, View view, int animId) {
		animateLaunchAndFinish(activity, null, view, animId);
	}

	/**
	 * Plays the fade on the tapped view, then opens the intent and finishes the activity.
	 */
	public static void animateOpenAndFinish(Activity activity, Intent intent, View view) {
		animateLaunchAndFinish(activity, intent, view, R.anim.fade);
	}

	/**
	 * Plays the animation on the view; once its duration has passed, starts the intent (none when
	 * null) and finishes the activity.
	 */
	public static void animateLaunchAndFinish(final Activity activity, final Intent intent, View view, int animId) {
		Animation anim = animate(activity, view, animId);
		// new Handler() binds to the calling thread's Looper, so this must be called on the UI
		// thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (intent != null) {
					activity.startActivity(intent);
				}
				// The new screen is started before this activity finishes.
				activity.finish();
			}
		}, anim.getDuration());
	}
}
