/*
 * Starts one PackagesLoadTask bound to the service's main handler each time it runs; it does not
 * reschedule itself, so each load needs a fresh post.
 */
package com.calmenia;

import com.calmenia.task.PackagesLoadTask;

/**
 * Runnable that starts a packages load task
 */
final class DataFetchRunner implements Runnable {

    DataFetchRunner(InAppService s) {
        this.service = s;
    }

    @Override
    public final void run() {
            new PackagesLoadTask(service.mainHandler).execute();
    }
    
    private InAppService service;
}
