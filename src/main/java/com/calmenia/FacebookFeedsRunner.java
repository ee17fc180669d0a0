/*
 * Runnable that asks the service to fill its Facebook feeds when it runs.
 */
package com.calmenia;

final class FacebookFeedsRunner implements Runnable {
    private InAppService service;

    FacebookFeedsRunner(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.fillFacebookFeeds();
    }
}
