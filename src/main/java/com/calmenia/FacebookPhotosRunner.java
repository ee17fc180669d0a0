/*
 * Runnable that asks the service to fill its Facebook photos when it runs.
 */
package com.calmenia;

final class FacebookPhotosRunner implements Runnable {
    private InAppService service;

    FacebookPhotosRunner(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.fillFacebookPhotos();
    }
}
