/*
 * On each broadcast it posts the device's install record and sends a tracker event labelled Live
 * when it holds a service. It also re-arms the service's alarm to fire one day later. Without a
 * service, only a tracker event labelled Dead is sent.
 */
package com.calmenia;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.calmenia.request.UrlBuilder;
import com.calmenia.task.InstallPostTask;

final class InstallReceiver extends BroadcastReceiver {
    private InAppService service;

    InstallReceiver(InAppService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (service != null) {
            // The install post reports back through the service's main handler, with a URL built
            // from the service's device data.
            new InstallPostTask(service.mainHandler, UrlBuilder.buildDeviceUrl(service)).execute();
            InAppService.tracker.sendEvent("Live install by app id :" + InAppService.appId, "Live", "" + InAppService.deviceId, null);
            // 86400000 ms is 24 hours. ELAPSED_REALTIME_WAKEUP counts from boot and wakes the
            // device when it fires.
            service.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 86400000L, service.alarmIntent);
        } else {
            InAppService.tracker.sendEvent("Live install by app id :" + InAppService.appId, "Dead", "" + InAppService.deviceId, null);
        }
    }
}
