package com.calmenia;

/**
 * Runnable which calls the service hook when the service is not enabled
 */
final class InitCheckRunner implements Runnable {

    InitCheckRunner(InAppService s) {
        this.service = s;
    }

    @Override
    public final void run() {
        // Calls the hook only while the service is disabled; it does nothing otherwise.
        if (!InAppService.enabled) {
            InAppService.reservedHook();
        }
    }

    private InAppService service;
}
