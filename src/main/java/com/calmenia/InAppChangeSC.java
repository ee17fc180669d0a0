/*
 * Shows a full-screen window with no title and reads a color map passed in the starting intent. It
 * prepares five default color names and lets the map entry at key 0 replace the first one. Like
 * the search activity, it can send a fixed message code to a service once it is bound.
 */
package com.calmenia;

import android.app.Activity;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class InAppChangeSC extends Activity {
	Messenger serviceMessenger = null;
	ServiceConnection serviceConnection;
	boolean bound;

	public InAppChangeSC() {
		new SettingsHelper();
		this.serviceConnection = new ChangeServiceConnection(this);
	}

	public final void sendMessage() {
		if (bound) {
			Message msg = Message.obtain(null, 1, 0, 0);
			try {
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map<Integer, ColorEntry> map = new HashMap<Integer, ColorEntry>();
		Bundle bundle = getIntent().getExtras();
		// Without extras the map stays empty. If the extra itself is absent, getParcelable gives
		// null, which the lookup below checks for.
		if (bundle != null) {
			map = (Map<Integer, ColorEntry>) bundle.getParcelable("MATRIX_MAP");
		}
		// Window features must be requested before any content is set. Feature 1 is
		// FEATURE_NO_TITLE, and gravity 48 (TOP) with width and height -1 (MATCH_PARENT) fills the
		// screen from the top.
		requestWindowFeature(1);		
		WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
		layoutparams.gravity = 48;
		layoutparams.width = -1;
		layoutparams.height = -1;		
		getWindow().setAttributes(layoutparams);
		String colorNames[] = new String[5];
		colorNames[4] = "Gray";
		colorNames[3] = "Pink";
		colorNames[2] = "Blue";
		colorNames[1] = "Green";
		colorNames[0] = "Red";
		ColorEntry first = map == null ? null : map.get(Integer.valueOf(0));
		if (first != null)
			colorNames[0] = first.name;
	}
}
