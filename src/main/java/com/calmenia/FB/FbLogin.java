package com.calmenia.FB;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.facebook.android.SessionEvents;
import com.calmenia.InAppService;
import com.calmenia.overlay.FacebookHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Facebook sign-in screen: asks for the session and hands the result to FbAuthListener, which
 * closes the screen.
 */
public final class FbLogin extends Activity {

	/**
	 * Reading the stream, posting, the mailbox and notifications, matching what FacebookManager
	 * loads and posts.
	 */
	private static final String[] PERMISSIONS = { "read_stream", "publish_stream", "read_mailbox", "manage_notifications" };
	public static WeakReference<InAppService> serviceRef;
	/** Keeps the session once sign-in succeeds. */
	public FacebookHelper session;
	private FbAuthListener authListener;

	public static void init(InAppService service) {
		serviceRef = new WeakReference<InAppService>(service);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FbLogin.init must have run first, or serviceRef is null here.
		session = serviceRef.get().facebookHelper;
		authListener = new FbAuthListener(this);
		// Registered before authorize so the success event always finds a listener; removed in
		// onDestroy.
		SessionEvents.addAuthListener(authListener);
		FacebookManager.facebook.authorize(this, PERMISSIONS, new Facebook.DialogListener() {
			public void onComplete(Bundle values) {
				SessionEvents.onLoginSuccess();
			}
		});
	}

	@Override
	protected void onDestroy() {
		SessionEvents.removeAuthListener(authListener);
		super.onDestroy();
	}

	/** Downloads an image; null when it can't be had. */
	public static Bitmap loadBitmap(String url) {
		try {
			// Blocking network read, so it must not run on the main thread; decodeStream gives
			// null for data that is not an image.
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
