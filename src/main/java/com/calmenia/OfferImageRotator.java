/*
 * While the service is full screen and has both offers and icon views, picks a random offer and
 * loads its scaled image into the service's shared bitmap cache. It then shows that bitmap on the
 * icon view whose entry key is "SWITCH_OFFERWALL" and runs again every 4 seconds. The chosen index
 * and bitmap stay on the service for other code to read.
 */
package com.calmenia;

import com.calmenia.ads.AdImpression;
import com.calmenia.ui.AppUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Runnable responsible for picking new offer and showing its icon
 */
final class OfferImageRotator implements Runnable {

    OfferImageRotator(InAppService s) {
        this.service = s;
    }

    @Override
    public final void run() {
        if (service.fullScreen && InAppService.offerList != null
                && service.iconViews != null) {
            try {
                int n = InAppService.offerList.size();
                // An empty list returns before the reschedule, so the rotation stops until
                // something posts it again.
                if (n == 0) {
                    return;
                }
                int i = 0;
                // Tries at most n random picks, stopping early once the bitmap is usable. For
                // example, with 3 offers, at most 3 loads are tried, and a pick can repeat the
                // same offer.
                do {
                    service.lastIconIndex = new Random().nextInt(n);
                    AdImpression offer = InAppService.offerList.get(service.lastIconIndex);
                    service.bitmapCache = AppUtils.loadScaledBitmap(service,
                            offer.getImagePath(), service.bitmapCache);
                    i++;
                } while (i < n && (service.bitmapCache == null
                        || service.bitmapCache.isRecycled()));
                Iterator it = service.iconViews.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry) it.next();
                    ColorEntry e = (ColorEntry) pairs.getValue();
                    // Only the first matching entry is updated.
                    if (e.key.equals("SWITCH_OFFERWALL")) {
                        e.imageView.setImageBitmap(service.bitmapCache);
                        break;
                    }
                }
            } catch (IllegalArgumentException e) {}
            // Clearing pending callbacks first leaves a single scheduled run even if this runnable
            // had been posted more than once.
            service.mainHandler.removeCallbacks(service.offerImageRotator);
            service.mainHandler.postDelayed(service.offerImageRotator, 4000L);
        }
    }

    private InAppService service;
}
