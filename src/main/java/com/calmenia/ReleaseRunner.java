package com.calmenia;

/**
 * Fills the feeds, then, unless released, sets the progress to 51 percent and posts progress mode 4.
 */
final class ReleaseRunner implements Runnable {
    private InAppService service;

    ReleaseRunner(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.fillTwitterFeeds();
        new StringBuilder("GOT TO REALEASE  ").append(service.isReleased);
        if (!service.isReleased) {
            // The progress goes on from 51 percent.
            service.loadProgress = 51;
            service.mainHandler.post(new ProgressRunnable(service, 4, 0));
        }
    }
}
