/*
 * Builds the reusable row views for the feed, notification and social panels, sized for the
 * current orientation. Each row's child views send touch events to that panel's adapter. Ten feed
 * rows, ten notification rows and five social rows are written into arrays the service already
 * holds. The social rows are also added to the friends flipper, and the service is marked as
 * having them ready. The row arrays, screen and display metrics and the flipper must exist before
 * this runs.
 */
package com.calmenia;

final class GridViewInitializer implements Runnable {
    private InAppService service;

    GridViewInitializer(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.orientation = service.getResources().getConfiguration().orientation;
        final int n;
        final int padding;
        // Orientation 1 is Android's portrait value. Portrait rows show two message lines with
        // 10dp padding, and landscape rows show one line with 7dp. Dividing ydpi by 160 converts
        // dp to pixels, so at 320 ydpi the padding is 10 * 2 = 20 px.
        if (service.orientation == 1) {
            padding = (int) (10.0f * (service.displayMetrics.ydpi / 160.0f));
            n = 2;
        } else {
            padding = (int) (7.0f * (service.displayMetrics.ydpi / 160.0f));
            n = 1;
        }
        for (int i = 0; i < 10; ++i) {
            service.feedRows[i] = new ItemViewHolder(service.getBaseContext(), service.screenMetrics);
            // Every child view shares the feed adapter as its touch listener, so a touch anywhere
            // in the row reaches one handler.
            service.feedRows[i].rootView.setOnTouchListener(service.feedAdapter);
            service.feedRows[i].imageView.setOnTouchListener(service.feedAdapter);
            service.feedRows[i].headerView.setOnTouchListener(service.feedAdapter);
            service.feedRows[i].titleView.setOnTouchListener(service.feedAdapter);
            service.feedRows[i].subtitleView.setOnTouchListener(service.feedAdapter);
            service.feedRows[i].footerView.setOnTouchListener(service.feedAdapter);
            service.feedRows[i].messageView.setOnTouchListener(service.feedAdapter);
            // -1 is MATCH_PARENT, so the image fills the row's height. Its width is the item width
            // from the screen metrics.
            service.feedRows[i].imageView.getLayoutParams().height = -1;
            service.feedRows[i].imageView.getLayoutParams().width = service.screenMetrics.getItemWidth();
            service.feedRows[i].messageView.setLines(n);
        }
        for (int j = 0; j < 10; ++j) {
            // Notification rows are built like feed rows, but their image also gets the dp padding
            // computed above.
            service.notificationRows[j] = new ItemViewHolder(service.getBaseContext(), service.screenMetrics);
            service.notificationRows[j].messageView.setOnTouchListener(service.notificationAdapter);
            service.notificationRows[j].imageView.setOnTouchListener(service.notificationAdapter);
            service.notificationRows[j].footerView.setOnTouchListener(service.notificationAdapter);
            service.notificationRows[j].subtitleView.setOnTouchListener(service.notificationAdapter);
            service.notificationRows[j].rootView.setOnTouchListener(service.notificationAdapter);
            service.notificationRows[j].headerView.setOnTouchListener(service.notificationAdapter);
            service.notificationRows[j].imageView.getLayoutParams().height = -1;
            service.notificationRows[j].imageView.getLayoutParams().width = service.screenMetrics.getItemWidth();
            service.notificationRows[j].imageView.setPadding(padding, padding, padding, padding);
            service.notificationRows[j].messageView.setLines(n);
        }
        for (int k = 0; k < 5; ++k) {
            // Social rows use a different holder built from the service itself, and they route
            // touches to the offer adapter.
            service.socialRows[k] = new SlotViewHolder(service, service.screenMetrics);
            service.socialRows[k].rootView.setOnTouchListener(service.offerAdapter);
            service.socialRows[k].iconView.setOnTouchListener(service.offerAdapter);
            service.socialRows[k].rootView.setOnTouchListener(service.offerAdapter);
            service.socialRows[k].actionView.setOnTouchListener(service.offerAdapter);
            service.socialRows[k].titleView.setOnTouchListener(service.offerAdapter);
            service.socialRows[k].subtitleView.setOnTouchListener(service.offerAdapter);
            // Title and subtitle use the service's shared static typeface.
            service.socialRows[k].titleView.setTypeface(InAppService.typeface);
            service.socialRows[k].subtitleView.setTypeface(InAppService.typeface);
            service.friendsFlipper.addView(service.socialRows[k].rootView);
            // The ready flag is set on every pass, so it reads true from the first added row
            // onward.
            service.socialRowsReady = true;
        }
    }
}
