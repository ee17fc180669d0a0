/*
 * Builds two sets of ten reusable row views for the Twitter panels, sized and padded for the
 * current orientation. One set is wired to the Twitter feed adapter and the other to
 * twitterAdapter. The orientation is read fresh and stored on the service, and the rows are
 * written into the service's two Twitter row arrays.
 */
package com.calmenia;

final class SecondaryGridInitializer implements Runnable {
    private InAppService service;

    SecondaryGridInitializer(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.orientation = service.getResources().getConfiguration().orientation;
        final int n;
        final int padding;
        // Orientation 1 is portrait, which gives two message lines and 10dp image padding, while
        // landscape gives one line and 7dp. For example, at 240 ydpi, 7 * 1.5 = 10.5 truncates to
        // 10 px.
        if (service.orientation == 1) {
            padding = (int) (10.0f * (service.displayMetrics.ydpi / 160.0f));
            n = 2;
        } else {
            padding = (int) (7.0f * (service.displayMetrics.ydpi / 160.0f));
            n = 1;
        }
        for (int i = 0; i < 10; ++i) {
            service.twitterRows[i] = new ItemViewHolder(service.getBaseContext(), service.screenMetrics);
            // All seven child views share the adapter as their touch listener, so a touch anywhere
            // in the row reaches the same handler.
            service.twitterRows[i].rootView.setOnTouchListener(service.twitterFeedAdapter);
            service.twitterRows[i].imageView.setOnTouchListener(service.twitterFeedAdapter);
            service.twitterRows[i].headerView.setOnTouchListener(service.twitterFeedAdapter);
            service.twitterRows[i].titleView.setOnTouchListener(service.twitterFeedAdapter);
            service.twitterRows[i].subtitleView.setOnTouchListener(service.twitterFeedAdapter);
            service.twitterRows[i].footerView.setOnTouchListener(service.twitterFeedAdapter);
            service.twitterRows[i].messageView.setOnTouchListener(service.twitterFeedAdapter);
            // -1 is MATCH_PARENT, so the image takes the full row height. Its width is the item
            // width from the screen metrics.
            service.twitterRows[i].imageView.getLayoutParams().height = -1;
            service.twitterRows[i].imageView.getLayoutParams().width = service.screenMetrics.getItemWidth();
            service.twitterRows[i].imageView.setPadding(padding, padding, padding, padding);
            service.twitterRows[i].messageView.setLines(n);
        }
        for (int j = 0; j < 10; ++j) {
            // Timeline rows are built the same way as the rows above, but they send touches to
            // twitterAdapter.
            service.twitterTimelineRows[j] = new ItemViewHolder(service.getBaseContext(), service.screenMetrics);
            service.twitterTimelineRows[j].rootView.setOnTouchListener(service.twitterAdapter);
            service.twitterTimelineRows[j].imageView.setOnTouchListener(service.twitterAdapter);
            service.twitterTimelineRows[j].headerView.setOnTouchListener(service.twitterAdapter);
            service.twitterTimelineRows[j].titleView.setOnTouchListener(service.twitterAdapter);
            service.twitterTimelineRows[j].subtitleView.setOnTouchListener(service.twitterAdapter);
            service.twitterTimelineRows[j].footerView.setOnTouchListener(service.twitterAdapter);
            service.twitterTimelineRows[j].messageView.setOnTouchListener(service.twitterAdapter);
            service.twitterTimelineRows[j].imageView.getLayoutParams().height = -1;
            service.twitterTimelineRows[j].imageView.getLayoutParams().width = service.screenMetrics.getItemWidth();
            service.twitterTimelineRows[j].imageView.setPadding(padding, padding, padding, padding);
            service.twitterTimelineRows[j].messageView.setLines(n);
        }
    }
}
