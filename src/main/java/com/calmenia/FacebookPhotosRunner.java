package com.calmenia;

/**
 * Runnable wrapper that fills the Facebook photos when posted.
 */
public final class FacebookPhotosRunner implements Runnable {
    private InAppService service;

    public FacebookPhotosRunner(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.fillFacebookPhotos();
    }
}
