package com.calmenia;

/**
 * Fills the feeds, then, unless released, caps alpha at 51 and posts progress step 4.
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
            // 51 of 255 is about 20 percent opacity.
            service.maxAlpha = 51;
            service.mainHandler.post(new ProgressRunnable(service, 4, 0));
        }
    }
}
