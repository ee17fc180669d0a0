/*
 * Draws a thin page indicator: a coloured track one page wide slides along a faint band of the
 * same colour. configure must run before showNext or showPrevious, since it computes the slide
 * width they use. The track's layout position never changes; every position is a
 * TranslateAnimation offset from the left edge, held there by fillAfter.
 */
package com.calmenia.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.calmenia.overlay.ScreenMetrics;

public final class SlideIndicator extends LinearLayout {
    public String color;
    public int currentPage;
    public int pageCount;
    private ScreenMetrics metrics;
    private View track;
    private LinearLayout.LayoutParams trackParams;
    private int slideWidth;
    private int cycleLength;

    public SlideIndicator(Context context, ScreenMetrics metrics) {
        super(context);
        this.metrics = metrics;
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, metrics.getIndicatorHeight());
        int margin = metrics.getSideMargin();
        localLayoutParams.setMargins(margin, 0, margin, 0);
        setLayoutParams(localLayoutParams);
        track = new View(context);
        addView(track);
    }

    public final void configure(String backgroundColor, int currentPage, int pageCount) {
        if (pageCount == 0)
            return;
        this.color = backgroundColor;
        this.currentPage = currentPage;
        // One page's share of the screen width, e.g. 720 px over 4 pages gives 180 px; the zero
        // check above keeps this from dividing by zero.
        this.slideWidth = (metrics.getScreenWidth() / pageCount);
        this.pageCount = pageCount;
        int offset = currentPage * slideWidth;
        if (trackParams == null)
            trackParams = new LinearLayout.LayoutParams(0, -1);
        trackParams.width = slideWidth;
        track.setLayoutParams(trackParams);
        int backgroundColorInt;
        if (backgroundColor != null) {
            backgroundColorInt = Color.parseColor(backgroundColor);
            track.setBackgroundColor(backgroundColorInt);
            setBackgroundColor(backgroundColorInt);
            // Alpha 100 of 255 makes the band fainter than the solid track on top of it.
            getBackground().setAlpha(100);
        }
        animateTrack(currentPage, offset);
        setVisibility(View.VISIBLE);
    }

    public final void showNext(int currentPage, int pageCount) {
        cycleLength = pageCount;
        if (cycleLength == 0)
            cycleLength = 1;
        // Wraps forward, e.g. page 2 of 3 becomes 0; a zero count is treated as one to avoid
        // modulo by zero.
        this.currentPage = (1 + this.currentPage) % cycleLength;
        int fromXdelta = currentPage * slideWidth;
        animateTrack(fromXdelta, slideWidth + fromXdelta);
        // On the last page a second animation replaces the first, bringing the track in from one
        // slide left of the edge to 0: with 4 pages of 180 px, 540 to 720 is replaced by -180 to
        // 0.
        if (currentPage == pageCount - 1)
            animateTrack(-slideWidth, 0);
    }

    public final void showPrevious(int currentPage, int pageCount) {
        cycleLength = pageCount;
        if (cycleLength == 0)
            cycleLength = 1;
        // Adding cycleLength first wraps page 0 to the last page, as Java's % keeps the sign.
        this.currentPage = (this.currentPage - 1 + cycleLength) % cycleLength;

        int toXDelta = currentPage * slideWidth;
        animateTrack(toXDelta, toXDelta - slideWidth);
        // At page 0 the track instead slides in from the right edge to the last page, e.g. 720 to
        // 540 for 4 pages of 180 px.
        if (currentPage == 0) {
            toXDelta = cycleLength * slideWidth;
            animateTrack(toXDelta, toXDelta - slideWidth);
        }
    }

    private void animateTrack(int fromXdelta, int toXDelta) {
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(fromXdelta, toXDelta, 0.0F, 0.0F);
        localTranslateAnimation.setDuration(500L);
        localTranslateAnimation.setFillAfter(true);
        track.startAnimation(localTranslateAnimation);
    }


}
