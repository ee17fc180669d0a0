/*
 * Runnable that switches the service's full-screen mode each time it runs.
 */
package com.calmenia;

final class FullScreenToggleRunner implements Runnable {
    private InAppService service;

    FullScreenToggleRunner(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.toggleFullScreen();
    }
}
