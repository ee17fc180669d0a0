/*
 * Checks once a day whether stored statistics should go to the backend: when the update thread
 * reports a connection and the icon database holds at least one statistic, it runs an IconDbTask
 * under the "performBackEndUpdate" name.
 */
package com.calmenia;

import com.calmenia.iconsdb.IconDatabase;
import com.calmenia.iconsdb.IconDbTask;
import com.calmenia.overlay.UpdateThread;

import java.util.Objects;

/**
 * Runnable task that posts statistic counters to the backend
 */
final class DailyBackendUpdater implements Runnable {

    DailyBackendUpdater(InAppService s) {
        this.service = s;
    }

    @Override
    public final void run() {
        int count = IconDatabase.getInstance(service, InAppService.dbLock).getStatisticsCount();
        StringBuilder sb = new StringBuilder();
        sb.append("count before = ").append(count);
        if (UpdateThread.getInstance().connected && count > 0) {
            IconDbTask dbTask = new IconDbTask(Objects.requireNonNull(IconDatabase.getInstance
                    (service, InAppService.dbLock)),
                    "performBackEndUpdate");
            dbTask.execute("");
        }
        // The reschedule happens in every case, so a skipped run (offline or zero count) is
        // retried 86,400,000 ms, that is 24 hours, later.
        service.mainHandler.postDelayed(service.dailyBackendUpdater, 86400000L);
    }

    private InAppService service;
}
