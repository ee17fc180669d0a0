/*
 * Builds and draws the floating menu that InAppService shows as system-alert windows.
 * buildMenuItems turns the screen-size class into grid slot numbers, resolves each slot to pixels
 * through ScreenMetrics, and stores the resulting UrlBuilder entries in the service's feedItems.
 * updateMenuViews later walks the service's visibleItems, gives each entry an ImageView and
 * ColorEntry keyed by slot in iconViews, binds its click and records it in IconDatabase; it also
 * adds the draggable small home icon to the WindowManager. All state lives in the service, reached
 * through a weak reference, so the service must still be alive when either method runs.
 * hasAllSocialItems checks a list for the six fixed buttons.
 */
package com.calmenia.overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calmenia.BarTouchListener;
import com.calmenia.ChannelInfo;
import com.calmenia.ColorEntry;
import com.calmenia.DragModeLongClickListener;
import com.calmenia.FeedRegistry;
import com.calmenia.InAppService;
import com.calmenia.HomeIconClickListener;
import com.calmenia.iconsdb.IconDatabase;
import com.calmenia.request.UrlBuilder;
import com.calmenia.ui.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no views of its own: only the screen-size class, the ScreenMetrics used for slot geometry
 * and the service reference, so every result lands in the service's lists and maps.
 */
public final class OverlayMenu {
    /**
     * Replaced in the constructor by the masked size class, which the slot branches compare
     * against SIZE_NORMAL, SIZE_LARGE and SIZE_XLARGE.
     */
    private int screenSize = Configuration.SCREENLAYOUT_SIZE_SMALL;
    /**
     * Weak, so this object does not keep the service alive; every method dereferences get()
     * without a null check, so calls are only valid while the service is running.
     */
    private WeakReference serviceRef;
    private ScreenMetrics dimensions;

    /**
     * The context must be the InAppService itself; any other Context fails the cast on the next
     * line with a ClassCastException.
     */
    public OverlayMenu(Context context, ScreenMetrics dimensions) {
        InAppService service = (InAppService) context;
        this.serviceRef = new WeakReference<InAppService>(service);
        this.dimensions = dimensions;
        // Masking keeps only the size bits of screenLayout, so SIZE_UNDEFINED (0) and SIZE_SMALL
        // (1) both satisfy the later "<= NORMAL" test and get the normal layout.
        this.screenSize = ((InAppService)serviceRef.get()).getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * Replaces the service's feedItems with a fresh list. The big "M" icon goes first, then the
     * fixed buttons, then the feed channels, Twitter and the offerwall. With offer rotation a switch
     * button is added last.
     */
    public final void buildMenuItems() {
        InAppService mSvc = (InAppService)serviceRef.get();
        // A new list replaces the old one, so calling this again discards earlier entries instead
        // of appending to them.
        mSvc.feedItems = new ArrayList<UrlBuilder>();
        /* Big "M" icon */
        UrlBuilder ubIcon = null;
        /* Search button icon */
        UrlBuilder ubSearch = null;
        /* Add button icon */
        UrlBuilder ubAdd = null;
        /* Facebook button icon */
        UrlBuilder ubFacebook = null;
        /* Offerwall button icon */
        UrlBuilder ubOffers = null;

        /* Twitter icon button */
        UrlBuilder ubTwitter = null;

        /* Feed channel icons */
        UrlBuilder ubNews1 = null;
        UrlBuilder ubNews2 = null;
        UrlBuilder ubNews3 = null;
        UrlBuilder ubNews4 = null;
        // All slots start at 0; if screenSize matched none of the three branches they would stay
        // 0, every button would resolve to slot 0, and ubIcon would stay null yet still be added
        // to the list.
        int slot_position_search=0;
        int slot_position_add=0;
        int slot_position_facebook=0;
        int slot_position_news1=0;
        int slot_position_news2=0;
        int slot_position_news3=0;
        int slot_position_news4=0;
        int slot_position_news5=0;
        int slot_position_news6=0;
        int slot_position_surprise=0;

        // Every slot below is measured from the big "M" slot: whole rows are added as multiples of
        // slotUnit(), and single columns are subtracted. With slotUnit() = 6 on a normal screen,
        // search is 5 + 18 = 23, add is 11, news1 is 10 and news4 is 16. Small and undefined
        // screens take the normal layout, as ScreenMetrics gives them its six columns.
        if (screenSize <= Configuration.SCREENLAYOUT_SIZE_NORMAL) {

            /* Slot of the big "M" icon */
            int icon = 5;
            slot_position_search = icon+(dimensions.slotUnit()*3);
            slot_position_add = icon+(dimensions.slotUnit());
            // Facebook, news2 and news6 sit in the M icon's own row to its left at icon-3, icon-1
            // and icon-2: slots 2, 4 and 3 here, 4, 6 and 5 on large, 6, 8 and 7 on xlarge.
            slot_position_facebook= 2;
            slot_position_news1 = icon+(dimensions.slotUnit())-1;
            slot_position_news2 = 4;
            slot_position_news3 = icon+(dimensions.slotUnit()*2);
            slot_position_news4 = icon+(dimensions.slotUnit()*2)-1;
            // One row below and two columns left of M: with slotUnit() = 6 this is 5 + 6 - 2 = 9,
            // so the second row holds news5 (9), news1 (10) and add (11).
            slot_position_news5 = icon+(dimensions.slotUnit())-2;
            slot_position_news6 = 3;
            /* Layout icon position */
            int x = dimensions.slotX(icon);
            int y = dimensions.slotY(icon);
            ubIcon = new UrlBuilder(x, y, "big_m", -1, "M", icon);
        } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {

            /* Slot of the big "M" icon */
            int icon = 7;
            slot_position_search = icon+(dimensions.slotUnit()*3);
            slot_position_add = icon+(dimensions.slotUnit());
            slot_position_facebook= 4;
            slot_position_news1 = icon+(dimensions.slotUnit())-1;
            slot_position_news2 = 6;
            slot_position_news3 = icon+(dimensions.slotUnit()*2);
            slot_position_news4 = icon+(dimensions.slotUnit()*2)-1;
            slot_position_news5 = icon+(dimensions.slotUnit())-2;
            slot_position_news6 = 5;
            /* Layout icon */
            int x = dimensions.slotX(icon);
            int y = dimensions.slotY(icon);
            ubIcon = new UrlBuilder(x, y, "big_m", -1, "M", icon);
        } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

            /* Slot of the big "M" icon */
            int icon = 9;
            slot_position_search = icon+(dimensions.slotUnit()*3);
            slot_position_add = icon+(dimensions.slotUnit());
            slot_position_facebook= 6;
            slot_position_news1 = icon+(dimensions.slotUnit())-1;
            slot_position_news2 = 8;
            slot_position_news3 = icon+(dimensions.slotUnit()*2);
            slot_position_news4 = icon+(dimensions.slotUnit()*2)-1;
            slot_position_news5 = icon+(dimensions.slotUnit())-2;
            slot_position_news6 = 7;
            /* Layout icon */
            int x = dimensions.slotX(icon);
            int y = dimensions.slotY(icon);
            ubIcon = new UrlBuilder(x, y, "big_m", -1, "M", icon);
        }


        // From here the slot-to-pixel step is shared by all screen classes, each button taking
        // slotX and slotY of its slot.
        int x = dimensions.slotX(slot_position_search);
        int y = dimensions.slotY(slot_position_search);
        ubSearch = new UrlBuilder(x, y, "search", -1, "SEARCH", slot_position_search);
        x = dimensions.slotX(slot_position_add);
        y = dimensions.slotY(slot_position_add);
        ubAdd = new UrlBuilder(x, y, "add", -1, "ADD", slot_position_add);
        x = dimensions.slotX(slot_position_facebook);
        y = dimensions.slotY(slot_position_facebook);
        ubFacebook = new UrlBuilder(x, y, "facebook_s", -1, "FACEBOOK", slot_position_facebook);
        x = dimensions.slotX(slot_position_news1);
        y = dimensions.slotY(slot_position_news1);
        // The channel key stored is the index into FeedRegistry.channels, so that list needs at
        // least 16 entries; the image name and source both come from the same ChannelInfo.
        ubNews1 = new UrlBuilder(x, y, ((ChannelInfo)FeedRegistry.channels.get(15)).imageName, 15, ((ChannelInfo)FeedRegistry.channels.get(15)).source, slot_position_news1);
        x = dimensions.slotX(slot_position_news2);
        y = dimensions.slotY(slot_position_news2);
        ubNews2 = new UrlBuilder(x, y, ((ChannelInfo)FeedRegistry.channels.get(9)).imageName, 9, ((ChannelInfo)FeedRegistry.channels.get(9)).source, slot_position_news2);
        x = dimensions.slotX(slot_position_news3);
        y = dimensions.slotY(slot_position_news3);
        ubNews3 = new UrlBuilder(x, y, ((ChannelInfo)FeedRegistry.channels.get(5)).imageName, 5, ((ChannelInfo)FeedRegistry.channels.get(5)).source, slot_position_news3);
        x = dimensions.slotX(slot_position_news4);
        y = dimensions.slotY(slot_position_news4);
        ubNews4 = new UrlBuilder(x, y, ((ChannelInfo)FeedRegistry.channels.get(0)).imageName, 0, ((ChannelInfo)FeedRegistry.channels.get(0)).source, slot_position_news4);
        x = dimensions.slotX(slot_position_news5);
        y = dimensions.slotY(slot_position_news5);
        // Twitter is placed at slot_position_news5 and the offerwall at slot_position_news6; those
        // variables serve here only as slot holders.
        ubTwitter = new UrlBuilder(x, y, "twitter_s", -1, "TWITTER", slot_position_news5);
        x = dimensions.slotX(slot_position_news6);
        y = dimensions.slotY(slot_position_news6);
        ubOffers = new UrlBuilder(x, y, "icon_offer_wall",-1, "OFFERWALL", slot_position_news6);

        // The list order is M, search, add, Facebook, four feed channels, Twitter, offerwall: 10
        // entries, or 11 when offer rotation appends the switch button.
        mSvc.feedItems.add(ubIcon);
        mSvc.feedItems.add(ubSearch);
        mSvc.feedItems.add(ubAdd);
        mSvc.feedItems.add(ubFacebook);
        mSvc.feedItems.add(ubNews1);
        mSvc.feedItems.add(ubNews2);
        mSvc.feedItems.add(ubNews3);
        mSvc.feedItems.add(ubNews4);
        mSvc.feedItems.add(ubTwitter);
        mSvc.feedItems.add(ubOffers);

        if(AppConfig.offerRotation) {
            // The switch button goes four rows straight below M; on a normal screen with
            // slotUnit() = 6 that is 5 + 24 = 29.
            if (screenSize <= Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                /* Add additional button-icon */
                slot_position_surprise = 5 + (dimensions.slotUnit() * 4);
            } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                slot_position_surprise = 7 + (dimensions.slotUnit() * 4);
            } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                slot_position_surprise = 9 + (dimensions.slotUnit() * 4);
            }
            int x0 = dimensions.slotX(slot_position_surprise);
            int y0 = dimensions.slotY(slot_position_surprise);

            // Its source SWITCH_OFFERWALL is what updateMenuViews routes to addMenuItemView.
            UrlBuilder ubSurprise = new UrlBuilder(x0, y0, "red_surprise", -1, "SWITCH_OFFERWALL", slot_position_surprise);
            ((InAppService) serviceRef.get()).feedItems.add(ubSurprise);
        }

    }

    /**
     * Reads visibleItems, not feedItems. The loop first dispatches every entry to its view builder
     * and sets aside the six fixed buttons; the home icon window is then added, and only after
     * that are the fixed buttons given views.
     */
    public final void updateMenuViews() {

        UrlBuilder icon = null;
        UrlBuilder search = null;
        UrlBuilder add = null;
        UrlBuilder facebook = null;
        UrlBuilder twitter = null;
        UrlBuilder offers = null;
        final InAppService mSvc = (InAppService) this.serviceRef.get();
        ColorEntry ce = null;
        // Named sources are tested first, then widgetId > 0, then the dummy, category and surprise
        // groups, and everything else falls to addIcon; so a named entry with a widget id never
        // reaches the widget branch, and if a fixed source appears twice the later entry wins.
        for (int i = 0; i < mSvc.visibleItems.size(); i++) {

            if (((UrlBuilder) mSvc.visibleItems.get(i)).getSource().equals("M")) {
                icon = (UrlBuilder) mSvc.visibleItems.get(i);
            } else if (((UrlBuilder) mSvc.visibleItems.get(i)).getSource().equals("SEARCH")) {
                search = (UrlBuilder) mSvc.visibleItems.get(i);
            } else if (((UrlBuilder) mSvc.visibleItems.get(i)).getSource().equals("ADD")) {
                add = (UrlBuilder) mSvc.visibleItems.get(i);
            } else if (((UrlBuilder) mSvc.visibleItems.get(i)).getSource().equals("FACEBOOK")) {
                facebook = (UrlBuilder) mSvc.visibleItems.get(i);
            } else if (((UrlBuilder) mSvc.visibleItems.get(i)).getSource().equals("TWITTER")) {
                twitter = (UrlBuilder) mSvc.visibleItems.get(i);
            } else if (((UrlBuilder) mSvc.visibleItems.get(i)).getSource().equals("OFFERWALL")) {
                offers = (UrlBuilder) mSvc.visibleItems.get(i);
            } else if (((UrlBuilder) mSvc.visibleItems.get(i)).getWidgetId() > 0) {
                // Widget entries get no view here; the service receives a message with code 15 and
                // the widget id instead.
                mSvc.sendMessage(15, ((UrlBuilder) mSvc.visibleItems.get(i)).getWidgetId());
            } else {
                /* Dummy icons */
                boolean dummyIcon = ((((UrlBuilder) ((InAppService) this.serviceRef.get()).visibleItems.get(i)).getSource().equals("DUMMY0")) ||
                        (((UrlBuilder) ((InAppService) this.serviceRef.get()).visibleItems.get(i)).getSource().equals("DUMMY1")) ||
                        (((UrlBuilder) ((InAppService) this.serviceRef.get()).visibleItems.get(i)).getSource().equals("DUMMY2")) ||
                        (((UrlBuilder) ((InAppService) this.serviceRef.get()).visibleItems.get(i)).getSource().equals("DUMMY3")) ||
                        (((UrlBuilder) ((InAppService) this.serviceRef.get()).visibleItems.get(i)).getSource().equals("DUMMY4")) ||
                        (((UrlBuilder) ((InAppService) this.serviceRef.get()).visibleItems.get(i)).getSource().equals("DUMMY5")));
                // Placeholder slots DUMMY0 to DUMMY5 get an ImageView and layout params at their
                // slot with colorDummy; unlike the fixed buttons, this branch sets no bitmap and
                // binds no click.
                if (dummyIcon) {
                    UrlBuilder ubDummyIcon = (UrlBuilder) mSvc.visibleItems.get(i);
                    if (ubDummyIcon != null) {
                        int iccount = ubDummyIcon.getSlot();
                        /* Initialize a new ImageView */
                        ImageView im = ((InAppService) this.serviceRef.get()).iconFactory.createImageView();
                        /* Initialize the ImageView params */
                        WindowManager.LayoutParams buttonParams = ((InAppService) this.serviceRef.get()).iconFactory.createLayoutParams(
                                        this.dimensions.slotX(iccount), this.dimensions.slotY(iccount), this.dimensions.iconWidth(), this.dimensions.iconHeight());

                        // put replaces any ColorEntry already stored for the same slot, so one
                        // slot holds one view.
                        ce = new ColorEntry(im, buttonParams, ubDummyIcon.getSource(), false, ubDummyIcon.getLabel(), ubDummyIcon.getChannelKey(), ColorEntry.colorDummy, false);
                        ((InAppService) this.serviceRef.get()).iconViews.put(Integer.valueOf(iccount), ce);

                        /* Prepare to add button-icon to database */
                        IconDatabase.getInstance((Context) this.serviceRef.get(), InAppService.dbLock);
                        // The discarded getInstance call runs before the static
                        // updateIconCount("add"), then insertIcon follows; every button in this
                        // class repeats these three steps in this order.
                        IconDatabase.updateIconCount("add");
                        // Dummy rows keep the entry's own channel key, whereas the fixed buttons
                        // below store -1.
                        IconDatabase.getInstance((Context) this.serviceRef.get(), InAppService.dbLock).insertIcon(ubDummyIcon.getX(), ubDummyIcon.getY(), ubDummyIcon.getLabel(), ubDummyIcon.getChannelKey(), ubDummyIcon.getSource(), iccount, -1);
                    }
                } else {

                    // These six category sources go to the service's addIconOnly instead of
                    // addIcon.
                    boolean elseBoolean = (((UrlBuilder) mSvc.visibleItems.get(i)).getSource().equals("CELEBS")) ||
                            (((UrlBuilder) mSvc.visibleItems.get(i)).getSource().equals("COUPONS"))||
                            (((UrlBuilder) mSvc.visibleItems.get(i)).getSource().equals("JOKES"))||
                            (((UrlBuilder) mSvc.visibleItems.get(i)).getSource().equals("FINANCE"))||
                            (((UrlBuilder) mSvc.visibleItems.get(i)).getSource().equals("VIDEOS"))||
                            (((UrlBuilder) mSvc.visibleItems.get(i)).getSource().equals("SHOPPING"));
                    if (elseBoolean) {
                        mSvc.addIconOnly((UrlBuilder) mSvc.visibleItems.get(i));

                    } else {
                        boolean surpriseBoolean = (((UrlBuilder) mSvc.visibleItems.get(i)).getSource().equals("SURPRISE1")) ||
                                (((UrlBuilder) mSvc.visibleItems.get(i)).getSource().equals("SURPRISE2")) ||
                                (((UrlBuilder) mSvc.visibleItems.get(i)).getSource().equals("SURPRISE3"));
                        // SURPRISE1 to SURPRISE3 and SWITCH_OFFERWALL share addMenuItemView and so
                        // are all drawn with colorSurprise.
                        if(surpriseBoolean) {
                            this.addMenuItemView((UrlBuilder) mSvc.visibleItems.get(i));
                        } else if (((UrlBuilder) mSvc.visibleItems.get(i)).getSource().equals("SWITCH_OFFERWALL")) {
                            this.addMenuItemView((UrlBuilder) mSvc.visibleItems.get(i));
                        }
                        else {
                            // Everything not matched above, including the feed channel entries
                            // from buildMenuItems, goes to the service's addIcon.
                            mSvc.addIcon((UrlBuilder) mSvc.visibleItems.get(i));
                        }

                    }

                }
            }
        }


        int  iconsize;
        /* Icon sized based on screen metrics */
        iconsize = this.dimensions.smallIconSize();
        // The scale is decided by the service's screenLayout field, not this object's screenSize;
        // a 50 px icon becomes (int)(50 * 1.2) = 60 px on large screens.
        if (mSvc.screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            double iconscale = 1.2;
            iconsize = (int)(iconsize * iconscale);
        }
        /* Small "M"-icon Layout params */
        mSvc.iconParams = new WindowManager.LayoutParams(iconsize, iconsize, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, 40, -3);
        mSvc.iconParams.gravity = Gravity.NO_GRAVITY;
        mSvc.iconParams.setTitle("SMALL_M");

        // Centring uses the unscaled smallIconSize() even when iconsize was enlarged; with width
        // 720 and size 50, x = 360 - 25 = 335.
        mSvc.iconParams.x = this.dimensions.getScreenWidth() / 2 - this.dimensions.smallIconSize() / 2;
        // screenHeight() / 2 is integer division before the double math: height 1280 and size 50
        // give 640 * 0.7 + 25 = 473, so y = -473.
        mSvc.iconParams.y = -((int)((double)(this.dimensions.screenHeight() / 2) * 0.7D + (double)(this.dimensions.smallIconSize() / 2)));
        mSvc.homeIcon = new ImageView(mSvc);
        mSvc.homeIcon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Resources res = mSvc.getResources();
        Bitmap logo = AppUtils.loadOrientedBitmap(mSvc, "little_m", false, true);

        mSvc.homeIcon.setBackgroundDrawable(new BitmapDrawable(res, logo));
        // 190 of 255 leaves the home icon about 75% opaque.
        mSvc.homeIcon.getBackground().setAlpha(190);
        mSvc.homeIcon.setOnClickListener(new HomeIconClickListener(mSvc));
        mSvc.homeIcon.setOnLongClickListener(new DragModeLongClickListener(mSvc));
        // The touch listener sees each event first; the click and long-click listeners fire only
        // if it does not consume them by returning true.
        mSvc.homeIcon.setOnTouchListener(new BarTouchListener(mSvc));
        // Added to the window manager before any fixed button view is built, as a window of its
        // own.
        mSvc.windowManager.addView(mSvc.homeIcon, mSvc.iconParams);

        // Search, add, Facebook, Twitter and offerwall all follow the same steps: new ImageView,
        // layout params at the slot, ColorEntry with the button's color, bitmap loaded by label,
        // entry stored by slot, click bound by source and slot, then the database record.
        if (search != null) {
            int count = search.getSlot();
            ImageView im = mSvc.iconFactory.createImageView();
            WindowManager.LayoutParams buttonParams = mSvc.iconFactory.createLayoutParams(
                    this.dimensions.slotX(count), this.dimensions.slotY(count), this.dimensions.iconWidth(), this.dimensions.iconHeight());

            ce = new ColorEntry(im, buttonParams, search.getSource(), false, search.getLabel(), search.getChannelKey(), ColorEntry.colorSearch, false);
            ce.imageView.setImageBitmap(AppUtils.loadOrientedBitmap(mSvc, search.getLabel(), false, true));

            mSvc.iconViews.put(count, ce);
            // bindIconClick receives the slot as well, matching the key the ColorEntry was just
            // stored under.
            mSvc.bindIconClick(search.getSource(), count);

            IconDatabase.getInstance((Context) mSvc, InAppService.dbLock);
            IconDatabase.updateIconCount("add");
            // The stored channel key is -1, not search.getChannelKey(), as for every fixed button
            // below.
            IconDatabase.getInstance((Context) mSvc, InAppService.dbLock).insertIcon(search.getX(), search.getY(), search.getLabel(), -1, search.getSource(), count, -1);
        }

        if (icon != null) {
            int count = icon.getSlot();
            ImageView im = mSvc.iconFactory.createImageView();
            WindowManager.LayoutParams buttonParams = mSvc.iconFactory.createLayoutParams(
                    this.dimensions.slotX(count), this.dimensions.slotY(count), this.dimensions.iconWidth(), this.dimensions.iconHeight());

            // Color 0 is passed instead of a ColorEntry constant; the bitmap is built by hand
            // below instead of loaded by label.
            ce = new ColorEntry(im, buttonParams, icon.getSource(), false, icon.getLabel(), icon.getChannelKey(), 0, false);
            Bitmap blvl0 = null;
            int icon_id = AppUtils.getAppIconResId(mSvc);
            // BitmapFactory.decodeResource returns null when the resource cannot be decoded, which
            // sends control to the label-drawing branch.
            Bitmap source = BitmapFactory.decodeResource(mSvc.getResources(), icon_id);

            if (source != null) {
                /* App icon enlarged, with the close mark in the top right corner */
                int nw = source.getWidth();
                int nh = source.getHeight();
                // The canvas is 1.2 times the app icon; a 48 x 48 icon gives (int)57.6 = 57, so a
                // 57 x 57 bitmap.
                int neww = ((int) (1.2 * nw));
                int newh = ((int) (1.2 * nh));
                blvl0 = Bitmap.createBitmap(neww, newh, source.getConfig());
                Canvas newc = new Canvas(blvl0);
                // Scaling to the source's own size keeps the icon at its original dimensions
                // inside the larger canvas.
                Bitmap newicon = Bitmap.createScaledBitmap(source, source.getWidth(), source.getHeight(), true);
                // Centred by halving the spare space: (57 - 48) / 2 = 4 px on each axis.
                newc.drawBitmap(newicon, (neww - newicon.getWidth()) / 2, (newh - newicon.getHeight()) / 2, null);
                Bitmap xicon = AppUtils.loadOrientedBitmap(mSvc, "close_matrix_x", false, true);
                // The close mark is scaled to half the canvas, 28 x 28 for a 57 px canvas, and
                // drawn at x = 57 - 28 = 29, y = 0, the top right corner.
                Bitmap scxicon = Bitmap.createScaledBitmap(xicon, neww / 2, newh / 2, true);
                newc.drawBitmap(scxicon, neww - scxicon.getWidth(), 0, null);
            } else {
                /* No app icon: close mark with the app label drawn below it */
                int areaSize = 26;
                Bitmap bxicon = AppUtils.loadOrientedBitmap(mSvc, "close_matrix_x", false, true);
                // The blank canvas takes the close mark's full size; the mark itself is drawn
                // smaller so the label fits beneath it.
                blvl0 = Bitmap.createBitmap(bxicon.getWidth(), bxicon.getHeight(), bxicon.getConfig());
                Canvas newc = new Canvas(blvl0);

                Paint wpaint = new Paint();
                wpaint.setColor(Color.BLACK);
                wpaint.setTextSize((float) areaSize);
                wpaint.setTextAlign(Paint.Align.CENTER);
                wpaint.setStrokeCap(Paint.Cap.BUTT);
                wpaint.setStrokeWidth((float) (areaSize - 4));
                wpaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC));

                // Both target sizes come from the width, so the mark is square: a 100 px wide
                // source becomes 80 x 80, drawn at x = 20, y = 0, flush with the top right.
                Bitmap scxicon = Bitmap.createScaledBitmap(bxicon, (int) (bxicon.getWidth() * 0.8), (int) (bxicon.getWidth() * 0.8), false);
                newc.drawBitmap(scxicon, (int) (bxicon.getWidth() * 0.2), 0, null);
                String label = AppUtils.getAppLabel(mSvc);
                // Only labels longer than 6 characters wrap, and only at their first space: "News
                // Reader" becomes "News" and "Reader"; a long label with no space stays on one
                // line.
                if (label.length() > 6) {
                    label = label.replaceFirst(" ", "\n");
                }
                // drawText ignores "\n", so each line is drawn on its own; the last line's baseline
                // is the bottom edge of the bitmap, centered horizontally because of Align.CENTER.
                String[] lines = label.split("\n");
                // For a 100 px high bitmap and two lines, the baselines fall at 100 - 26 = 74 and
                // 100.
                for (int l = 0; l < lines.length; l++)
                    newc.drawText(lines[l], bxicon.getWidth() / 2, bxicon.getHeight() - (lines.length - 1 - l) * areaSize, wpaint);
            }

            ce.imageView.setImageBitmap(blvl0);
            // Stored and bound only after the bitmap is set, whichever branch produced it.
            mSvc.iconViews.put(count, ce);
            mSvc.bindIconClick(icon.getSource(), count);

            IconDatabase.getInstance((Context) mSvc, InAppService.dbLock);
            IconDatabase.updateIconCount("add");
            IconDatabase.getInstance((Context) mSvc, InAppService.dbLock).insertIcon(icon.getX(), icon.getY(), icon.getLabel(), -1, icon.getSource(), count, -1);
        }

        if (add != null) {
            int count = add.getSlot();
            ImageView im = mSvc.iconFactory.createImageView();
            WindowManager.LayoutParams buttonParams = mSvc.iconFactory.createLayoutParams(
                    this.dimensions.slotX(count), this.dimensions.slotY(count), this.dimensions.iconWidth(), this.dimensions.iconHeight());

            // Same steps as search, with colorAdd.
            ce = new ColorEntry(im, buttonParams, add.getSource(), false, add.getLabel(), add.getChannelKey(), ColorEntry.colorAdd, false);
            ce.imageView.setImageBitmap(AppUtils.loadOrientedBitmap(mSvc, add.getLabel(), false, true));
            mSvc.iconViews.put(count, ce);
            mSvc.bindIconClick(add.getSource(), count);
            IconDatabase.getInstance((Context) mSvc, InAppService.dbLock);
            IconDatabase.updateIconCount("add");
            IconDatabase.getInstance((Context) mSvc, InAppService.dbLock).insertIcon(add.getX(), add.getY(), add.getLabel(), -1, add.getSource(), count, -1);
        }

        if (facebook != null) {
            int count = facebook.getSlot();
            ImageView im = mSvc.iconFactory.createImageView();
            WindowManager.LayoutParams buttonParams = mSvc.iconFactory.createLayoutParams(
                    this.dimensions.slotX(count), this.dimensions.slotY(count), this.dimensions.iconWidth(), this.dimensions.iconHeight());

            // Same steps as search, with colorFacebook.
            ce = new ColorEntry(im, buttonParams, facebook.getSource(), false, facebook.getLabel(), facebook.getChannelKey(), ColorEntry.colorFacebook, false);
            ce.imageView.setImageBitmap(AppUtils.loadOrientedBitmap(mSvc, facebook.getLabel(), false, true));
            mSvc.iconViews.put(count, ce);
            mSvc.bindIconClick(facebook.getSource(), count);
            IconDatabase.getInstance((Context) mSvc, InAppService.dbLock);
            IconDatabase.updateIconCount("add");
            IconDatabase.getInstance((Context) mSvc, InAppService.dbLock).insertIcon(facebook.getX(), facebook.getY(), facebook.getLabel(), -1, facebook.getSource(), count, -1);
        }


        if (twitter != null) {
            int count = twitter.getSlot();
            ImageView im = mSvc.iconFactory.createImageView();
            WindowManager.LayoutParams buttonParams = mSvc.iconFactory.createLayoutParams(
                    this.dimensions.slotX(count), this.dimensions.slotY(count), this.dimensions.iconWidth(), this.dimensions.iconHeight());

            // Same steps as search, with colorTwitter.
            ce = new ColorEntry(im, buttonParams, twitter.getSource(), false, twitter.getLabel(), twitter.getChannelKey(), ColorEntry.colorTwitter, false);
            ce.imageView.setImageBitmap(AppUtils.loadOrientedBitmap(mSvc, twitter.getLabel(), false, true));
            mSvc.iconViews.put(count, ce);
            mSvc.bindIconClick(twitter.getSource(), count);
            IconDatabase.getInstance((Context) mSvc, InAppService.dbLock);
            IconDatabase.updateIconCount("add");
            IconDatabase.getInstance((Context) mSvc, InAppService.dbLock).insertIcon(twitter.getX(), twitter.getY(), twitter.getLabel(), -1, twitter.getSource(), count, -1);
        }

        if (offers != null) {
            int count = offers.getSlot();
            ImageView im = mSvc.iconFactory.createImageView();
            WindowManager.LayoutParams buttonParams = mSvc.iconFactory.createLayoutParams(
                    this.dimensions.slotX(count), this.dimensions.slotY(count), this.dimensions.iconWidth(), this.dimensions.iconHeight());

            // Same steps as search, with colorOffers; this is the plain offerwall, not the
            // SWITCH_OFFERWALL entry handled by addMenuItemView.
            ce = new ColorEntry(im, buttonParams, offers.getSource(), false, offers.getLabel(), offers.getChannelKey(), ColorEntry.colorOffers, false);
            ce.imageView.setImageBitmap(AppUtils.loadOrientedBitmap(mSvc, offers.getLabel(), false, true));
            mSvc.iconViews.put(count, ce);
            mSvc.bindIconClick(offers.getSource(), count);
            IconDatabase.getInstance((Context) mSvc, InAppService.dbLock);
            IconDatabase.updateIconCount("add");
            IconDatabase.getInstance((Context) mSvc, InAppService.dbLock).insertIcon(offers.getX(), offers.getY(), offers.getLabel(), -1, offers.getSource(), count, -1);
        }
    }

    /**
     * Counts entries whose source is one of six names and returns true only for exactly 6 matches.
     * Duplicates count too: two "M" entries plus ADD, SEARCH, OFFERWALL and FACEBOOK give true
     * without TWITTER, while seven matches give false. An empty list gives 0, so false.
     */
    public static boolean hasAllSocialItems(List itemList) {
        int socialItems = 0;

        for (int i = 0; i < itemList.size(); i++) {
            // The single | evaluates all six equals calls for each item; since equals has no side
            // effects the result matches ||. An entry with a null source throws here.
            if (((UrlBuilder) itemList.get(i)).getSource().equals("M") |
                    ((UrlBuilder) itemList.get(i)).getSource().equals("ADD") |
                    ((UrlBuilder) itemList.get(i)).getSource().equals("SEARCH") |
                    ((UrlBuilder) itemList.get(i)).getSource().equals("OFFERWALL") |
                    ((UrlBuilder) itemList.get(i)).getSource().equals("FACEBOOK") |
                    ((UrlBuilder) itemList.get(i)).getSource().equals("TWITTER")) {
                socialItems++;
            }
        }

        return socialItems == 6;
    }

    /**
     * Draws surprise and offerwall-switch entries with colorSurprise; a null entry is skipped.
     * Unlike the fixed buttons, the database row keeps the entry's own channel key.
     */
    private void addMenuItemView(UrlBuilder ubm) {
        if (ubm != null) {
            int count = ubm.getSlot();
            ImageView im = ((InAppService) this.serviceRef.get()).iconFactory.createImageView();
            WindowManager.LayoutParams buttonParams = ((InAppService) this.serviceRef.get()).iconFactory.createLayoutParams(
                    this.dimensions.slotX(count), this.dimensions.slotY(count), this.dimensions.iconWidth(), this.dimensions.iconHeight());

            ColorEntry ce = new ColorEntry(im, buttonParams, ubm.getSource(), false, ubm.getLabel(), ubm.getChannelKey(), ColorEntry.colorSurprise, false);
            ce.imageView.setImageBitmap(AppUtils.loadOrientedBitmap((Context) this.serviceRef.get(), ubm.getLabel(), false, true));
            ((InAppService) this.serviceRef.get()).iconViews.put(ubm.getSlot(), ce);
            ((InAppService) this.serviceRef.get()).bindIconClick(ubm.getSource(), count);
            IconDatabase.getInstance((Context) this.serviceRef.get(), InAppService.dbLock);
            IconDatabase.updateIconCount("add");
            IconDatabase.getInstance((Context) this.serviceRef.get(), InAppService.dbLock).insertIcon(ubm.getX(), ubm.getY(), ubm.getLabel(), ubm.getChannelKey(), ubm.getSource(), count, -1);
        }
    }
}
