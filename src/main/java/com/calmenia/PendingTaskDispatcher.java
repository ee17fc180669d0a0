package com.calmenia;

/**
 * Runnable that posts the tasks held back by their flags, then clears the flags
 */
final class PendingTaskDispatcher implements Runnable {

    PendingTaskDispatcher(InAppService s) {
        this.service = s;
    }

    @Override
    public final void run() {
        // Nothing runs unless auto hide is armed; the flags persist until it is.
        // refreshPending is cleared without any task being posted for it.
        if (service.autoHide) {
            service.setAutoHide(false);
            if (service.socialRefreshPending) {
                service.mainHandler.post(service.viewTaskRunner);
            }
            if (service.twitterRefreshPending) {
                service.mainHandler.post(service.layoutTaskRunner);
            }
            if (service.counterRefreshPending) {
                service.mainHandler.post(service.counterRefreshTask);
            }
            if (service.deferredTaskPending) {
                service.mainHandler.post(service.serviceTaskRunner);
            }
            if (service.secondDeferredTaskPending) {
                service.mainHandler.post(service.secondDeferredTask);
            }
            // Flags are cleared after posting, so each held task runs once per dispatch.
            service.socialRefreshPending = false;
            service.refreshPending = false;
            service.twitterRefreshPending = false;
            service.counterRefreshPending = false;
            service.deferredTaskPending = false;
            service.secondDeferredTaskPending = false;
        }
    }

    private InAppService service;
}
