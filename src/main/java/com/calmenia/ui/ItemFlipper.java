/*
 * Shows a swipeable carousel of item views inside a ViewFlipper, built from a list of AdImpression
 * entries. The constructor prepares four 300 ms slide animations and sends the flipper's touches
 * and clicks back to this object. loadItems fills the flipper. Touches go through a
 * GestureDetector, whose fling callback picks the flip direction. A click opens the shown item's
 * stored URL. The service is held through a weak reference and read again on every use.
 */
package com.calmenia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.calmenia.InAppService;
import com.calmenia.ads.AdImpression;
import com.calmenia.request.UrlBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class ItemFlipper extends LinearLayout implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {

    private WeakReference serviceRef;

    private GestureDetector gestureDetector;

    /**
     * Set by stop and reported by isStopped; flipping in this class does not check it.
     */
    private boolean stopped;

    private TranslateAnimation inFromLeft;

    private TranslateAnimation inFromRight;

    private TranslateAnimation outToLeft;

    private TranslateAnimation outToRight;

    private ViewFlipper flipper;

    public ItemFlipper(InAppService service) {
        super(service);

        serviceRef = new WeakReference(service);

        gestureDetector = new GestureDetector( this);
        // This one MATCH_PARENT params object is shared by this layout and the flipper.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setGravity(Gravity.CENTER);
        setLayoutParams(param);

        // Offsets are fractions of the parent width, so -1.0 starts one full width to the left;
        // this pair with outToRight gives a backward slide, and inFromRight with outToLeft a
        // forward one.
        inFromLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(300);

        inFromRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, +1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(300);

        outToLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        outToLeft.setDuration(300);

        outToRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, +1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        outToRight.setDuration(300);

        flipper = new ViewFlipper(service);
        flipper.setLayoutParams(param);
        // Both listeners point here, so a swipe over the flipper reaches the gesture detector and
        // a tap opens the current item.
        flipper.setOnTouchListener(this);
        flipper.setOnClickListener(this);
        addView(flipper);
    }

    /**
     * Steps forward with the same right-to-left slide that a leftward fling uses.
     */
    public void advance() {
        flipToNext();
    }

    /**
     * Appends one view per non-null entry that has an image path, in list order; skipped entries
     * do not count toward the cap. The cap check follows the add, so children left from earlier
     * calls count too.
     */
    public void loadItems(ArrayList itemsList) {
        for (Iterator itWrapper = itemsList.iterator(); itWrapper.hasNext();) {
            AdImpression ap = (AdImpression) itWrapper.next();
            if (ap != null && ap.getImagePath() != null) {
                com.calmenia.SlotViewHolder holder = new com.calmenia.SlotViewHolder((InAppService) serviceRef.get(), ((InAppService) serviceRef.get()).screenMetrics);
                // The variant at getVariantIndex supplies the URL, title and description, and an
                // empty variant title or description falls back to the impression's own.
                String item_url = ((com.calmenia.ad.AdVariant) ap.getVariants().get(ap.getVariantIndex())).getUrl();
                String itemTitle = ((com.calmenia.ad.AdVariant) ap.getVariants().get(ap.getVariantIndex())).getTitle();
                if (itemTitle.length() == 0) {
                    itemTitle = ap.getTitle();
                }
                String line2Value = ((com.calmenia.ad.AdVariant) ap.getVariants().get(ap.getVariantIndex())).getDescription();
                if (line2Value.length() == 0) {
                    line2Value = ap.getDescription();
                }
                holder.titleView.setText(itemTitle);
                holder.subtitleView.setText(line2Value);
                holder.iconView.setImageURI(Uri.parse(ap.getImagePath()));
                int padding = ((InAppService) serviceRef.get()).screenMetrics.getItemPadding();
                holder.container.setPadding(padding, padding, padding, padding);
                // The URL is kept as the root view's tag, where onClick reads it back from
                // whichever child is displayed.
                holder.rootView.setTag(item_url);
                holder.titleView.setTypeface(InAppService.typeface);
                holder.titleView.setTextColor(Color.parseColor("#1788c7"));
                holder.subtitleView.setTypeface(InAppService.typeface);
                holder.subtitleView.setTextColor(Color.parseColor("#383838"));
                // Sub-views get the listeners too, so touches landing on the text or icon still
                // reach the detector and clicks still open the item.
                holder.rootView.setOnTouchListener(this);
                holder.subtitleView.setOnTouchListener(this);
                holder.titleView.setOnTouchListener(this);
                holder.iconView.setOnTouchListener(this);
                holder.rootView.setOnClickListener(this);
                holder.subtitleView.setOnClickListener(this);
                holder.titleView.setOnClickListener(this);
                holder.iconView.setOnClickListener(this);
                flipper.addView(holder.rootView);
                // the flipper holds at most ten items
                if (flipper.getChildCount() >= 10) {
                    break;
                }
            }
        }
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return(stopped);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // do nothing
        return(false);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // Only horizontal travel over 40 px with horizontal speed over 50 flips. For example,
            // e1.x=300, e2.x=200, velocityX=-800 gives a distance of 100 and a speed of 800, so it
            // moves forward.
            if (e1.getX() > e2.getX() && Math.abs(e1.getX()-e2.getX()) > 40 && Math.abs(velocityX) > 50) {
                flipToNext();
            }
            else if (e1.getX() < e2.getX() && e2.getX()-e1.getX() > 40 && Math.abs(velocityX) > 50) {
                flipper.setInAnimation(inFromLeft);
                flipper.setOutAnimation(outToRight);
                flipper.showPrevious();
            }
        }
        catch(Exception e) {}

        // True is returned even when no flip happened or an exception was caught.
        return(true);
    }

    private void flipToNext() {
        // Animations are set before showNext because the flipper uses whichever pair is current
        // when it switches. showNext wraps from the last child to the first.
        flipper.setInAnimation(inFromRight);
        flipper.setOutAnimation(outToLeft);
        flipper.showNext();
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // do nothing
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return(false);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // do nothing
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return(false);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Passes on the detector's verdict; false lets the view's own handling continue, so taps
        // still produce clicks.
        return(gestureDetector.onTouchEvent(event));
    }

    @Override
    public void onClick(View view) {
        // opens the displayed item's url with the appended click data
        String url = (String) flipper.getChildAt(flipper.getDisplayedChild()).getTag();
        url += UrlBuilder.buildUrl((Context) serviceRef.get(), 6);

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        // Android requires this flag when the starting context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((InAppService) serviceRef.get()).startActivity(intent);

        ((InAppService) serviceRef.get()).mainHandler.post(((InAppService) serviceRef.get()).launchTask);
    }
}
