package com.calmenia;

import com.calmenia.overlay.UpdateThread;

/**
 * Runnable that creates and starts the update thread
 */
final class SessionStarter implements Runnable {

    SessionStarter(InAppService s) {
        this.service = s;
    }

    @Override
    public final void run() {
        // Each run replaces the reference with a new thread and starts it without stopping any
        // previous one.
        service.updateThread = new UpdateThread(service);
        service.updateThread.start();
    }

    private InAppService service;
}
