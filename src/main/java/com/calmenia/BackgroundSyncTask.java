package com.calmenia;

import com.calmenia.overlay.UpdateThread;

/**
 * Runnable that starts an icon sync while connected and schedules the feed refresh
 */
final class BackgroundSyncTask implements Runnable {

    BackgroundSyncTask(InAppService s) {
        this.service = s;
    }

    @Override
    public final void run() {
        // The icon sync runs only while connected, but the refresh is rescheduled every 20 minutes
        // (1,200,000 ms) either way.
        if (UpdateThread.getInstance().connected) {
            service.iconSyncTask = new IconSyncTask(service);
            service.iconSyncTask.execute("");
        }
        service.mainHandler.postDelayed(service.backgroundSyncTask, 1200000L);
    }

    private InAppService service;
}
