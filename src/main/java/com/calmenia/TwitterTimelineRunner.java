/*
 * Runnable that asks the service to fill its Twitter timeline when it runs.
 */
package com.calmenia;

final class TwitterTimelineRunner implements Runnable {
    private InAppService service;

    TwitterTimelineRunner(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.fillTwitterTimeline();
    }
}
