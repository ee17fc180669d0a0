package com.calmenia;

/**
 * Runnable that, on its first run, starts showing the feed when an offer is showing
 */
final class StartupRunner implements Runnable {

    StartupRunner(InAppService s) {
        this.service = s;
    }

    @Override
    public final void run() {
        // isLoading makes this a one-shot; later runs do nothing.
        if (!service.isLoading) {
            service.isLoading = true;
            if (service.isOfferShowing() && !service.isPaused) {
                service.fbFeedFlipper.setDisplayedChild(0);
                // The progress goes on from 51 percent on the first feed child.
                service.loadProgress = 51;
                service.mainHandler.post(new ProgressRunnable(service, 1, 0));
            }
        }
    }

    private InAppService service;
}
