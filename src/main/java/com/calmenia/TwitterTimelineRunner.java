package com.calmenia;

/**
 * Runnable wrapper that fills the timeline from a posted task.
 */
public final class TwitterTimelineRunner implements Runnable {
    private InAppService service;

    public TwitterTimelineRunner(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.fillTwitterTimeline();
    }
}
