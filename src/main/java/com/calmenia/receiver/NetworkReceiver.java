package com.calmenia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.calmenia.ui.AppUtils;

/**
 * The Class NetworkReceiver.
 */
final public class NetworkReceiver extends BroadcastReceiver {


    /**
     * The handler.
     */
    private Handler mHandler;

    /**
     * Instantiates a new network receiver.
     *
     * @param handler the handler
     */
    public NetworkReceiver(Handler handler) {
        this.mHandler = handler;
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (AppUtils.isNetworkAvailable(context)) {
            mHandler.sendEmptyMessage(8001);
        } else {
            mHandler.sendEmptyMessage(8002);
        }
    }
}
