/*
 * While the service is full screen with offers and icon views, shows a randomly chosen offer's
 * title, description and image in the offer cell, rebuilding the cell's children as icon then
 * text, and then schedules itself again.
 */
package com.calmenia;

import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmenia.ads.AdImpression;

import java.util.Random;

/**
 * Runnable that shows a randomly picked offer's title, description and icon.
 */
final class OfferTextRotator implements Runnable {

    OfferTextRotator(InAppService s) {
        this.service = s;
    }

    @Override
    public final void run() {
        if (service.fullScreen && InAppService.offerList.size() != 0 && service.iconViews != null) {
            int n = InAppService.offerList.size();
            if (n > 0) {
                service.offerIndex = new Random().nextInt(n);
                AdImpression current = InAppService.offerList.get(service.offerIndex);
                String title = current.getTitle();
                String desc = current.getDescription();
                service.offerTitle.setText(title);
                service.offerDescription.setText(desc);
                service.offerIcon.setImageURI(Uri.parse(current.getImagePath()));
                // The cell is emptied before re-adding because adding a view that already has a
                // parent throws an IllegalStateException.
                service.offerCell.removeAllViews();
                service.offerCell.addView(service.offerIcon);
                service.offerCell.addView(service.offerText);
                service.mainHandler.postDelayed(service.offerTextRotator, 10000L);
            }
            // removeCallbacks drops every pending post of this runnable, including the 10-second
            // one above, so the next run comes 6 seconds later.
            service.mainHandler.removeCallbacks(service.offerTextRotator);
            service.mainHandler.postDelayed(service.offerTextRotator, 6000L);
        }
    }

    private InAppService service;
}
