package com.calmenia;

/**
 * Runnable wrapper that fills the Facebook feeds when posted.
 */
public final class FacebookFeedsRunner implements Runnable {
    private InAppService service;

    public FacebookFeedsRunner(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.fillFacebookFeeds();
    }
}
