/*
 * Binds once to deliver one message: on connection the binder is wrapped in the activity's
 * Messenger, bound is set, sendMessage runs and the activity unbinds at once; a disconnect clears
 * the messenger and the flag.
 */
package com.calmenia;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

final class MessengerConnection implements ServiceConnection {
		
	private UpdateStatusActivity activity;
		
		MessengerConnection(UpdateStatusActivity activity){
			
			this.activity = activity;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			activity.messenger = new Messenger(service);
        	activity.bound = true;
        	activity.sendMessage();
        	activity.unbindService(activity.serviceConnection);
		}

		public void onServiceDisconnected(ComponentName name) {
			activity.messenger = null;
        	activity.bound = false;
		}
		
	}
