/*
 * Delegates to the service's updateNoNetworkText each time it runs and schedules nothing itself.
 */
package com.calmenia;

final class ServiceRunner implements Runnable {

    ServiceRunner(InAppService s) {
        this.service = s;
    }

    @Override
    public final void run() {
        service.updateNoNetworkText();
    }

    private InAppService service;
}
