/*
 * Builds one horizontal ad row: a framed square image on the left, then a text column with title
 * and description beside a button column with an install image and a call-to-action image. Height
 * and spacing come from ScreenMetrics; text sizes and line limits come from the device's screen
 * size class and orientation. Callers fill the public views after construction, and recycle passes
 * the images this class created to AppUtils.
 */
package com.calmenia.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmenia.overlay.ScreenMetrics;

public final class NativeAdView extends LinearLayout {
    public ImageView ctaImage;
    public LinearLayout imageContainer;
    public ImageView imageView;
    public TextView titleView;
    public TextView descriptionView;
    private BitmapDrawable backgroundDrawable;
    private ImageView installButton;
    private ShapeDrawable borderDrawable;
    private LinearLayout rowLayout;
    private LinearLayout textColumn;
    private LinearLayout buttonColumn;

    /**
     * Covers the install button, CTA image, row background and image border; the main imageView
     * and whatever picture a caller put there are not touched here.
     */
    public final void recycle() {
        AppUtils.recycleImageView(installButton);
        AppUtils.recycleImageView(ctaImage);
        AppUtils.recycleBitmapDrawable(backgroundDrawable);
        AppUtils.recycleDrawable(borderDrawable);
    }
    public NativeAdView(Context context) {
        super(context);

        DisplayMetrics localDisplayMetrics = context.getResources().getDisplayMetrics();

        // Masking with 0xF (SCREENLAYOUT_SIZE_MASK) keeps the size class: 2 normal, 3 large, 4
        // xlarge; small or undefined sizes match no branch below and keep default text settings.
        int screenLayout = 0xF & context.getResources().getConfiguration().screenLayout;

        int orientation = context.getResources().getConfiguration().orientation;

        ScreenMetrics localScreenMetrics = new ScreenMetrics(context, localDisplayMetrics);
        localScreenMetrics.computeSizes();
        localScreenMetrics.computeScreenSize();

        // -1 is MATCH_PARENT: full width, one row high, with a bottom gap of nine scale units
        // before the next row.
        LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, localScreenMetrics.getRowHeight());
        localLayoutParams1.setMargins(0, 0, 0, 9 * localScreenMetrics.getScaleUnit());
        setLayoutParams(localLayoutParams1);


        // 0 is HORIZONTAL, so the image container and the rest of the row sit side by side.
        setOrientation(0);

        backgroundDrawable = new BitmapDrawable(AppUtils.loadOrientedBitmap(context, "nyt_hypebeast_barstrip", true, true));
        setBackgroundDrawable(this.backgroundDrawable);


        this.imageContainer = new LinearLayout(context);
        // The image square is the row height less the side margin and indicator height: a 120 px
        // row with a 10 px margin and a 6 px indicator gives 104 px.
        int inset = localScreenMetrics.getSideMargin() + localScreenMetrics.getIndicatorHeight();
        LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(localScreenMetrics.getRowHeight() - inset, localScreenMetrics.getRowHeight() - inset);

        this.imageContainer.setPadding(localScreenMetrics.getSideMargin(), 0, 0, 0);
        this.imageContainer.setGravity(48);
        this.imageContainer.setLayoutParams(localLayoutParams2);

        this.imageContainer.setGravity(17);


        this.imageView = new ImageView(context);
        this.imageView.setScaleType(ScaleType.FIT_XY);
        this.imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        // Eight values give x and y radii for each of the four corners, all 8 px.
        float[] arrayOfFloat = {8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F};

        this.borderDrawable = new ShapeDrawable(new RoundRectShape(arrayOfFloat, null, null));
        this.borderDrawable.getPaint().setColor(Color.parseColor("#58595b"));
        this.borderDrawable.getPaint().setStrokeWidth(1.0F);


        // The 4 px padding lets the grey rounded background show as a frame around the image.
        this.imageView.setPadding(4, 4, 4, 4);
        this.imageView.setBackgroundDrawable(this.borderDrawable);

        this.rowLayout = new LinearLayout(context);
        this.rowLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.rowLayout.setOrientation(0);


        this.textColumn = new LinearLayout(context);
        // Zero width with weights 0.7 and 0.3 splits the row's width 70/30 between text and
        // buttons, e.g. 350 and 150 px of 500.
        this.textColumn.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 0.7F));
        this.textColumn.setOrientation(1);
        int textPadding = localScreenMetrics.getVerticalPadding();
        this.textColumn.setPadding(localScreenMetrics.getSideMargin(), textPadding, 0, textPadding);


        this.buttonColumn = new LinearLayout(context);
        this.buttonColumn.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 0.3F));
        this.buttonColumn.setOrientation(1);
        // 16 is CENTER_VERTICAL, centring the button images in the column's height.
        this.buttonColumn.setGravity(16);
        int buttonPadding = localScreenMetrics.getVerticalPadding();
        this.buttonColumn.setPadding(8 * localScreenMetrics.getScaleUnit(), buttonPadding, 8 * localScreenMetrics.getScaleUnit(), buttonPadding);


        this.installButton = new ImageView(context);
        this.installButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.installButton.setScaleType(ScaleType.FIT_XY);
        this.installButton.setImageDrawable(new BitmapDrawable(AppUtils.loadOrientedBitmap(context, "install_button", false, true)));
        // Bottom padding of twelve scale units separates the install image from the CTA image
        // beneath it.
        this.installButton.setPadding(0, 0, 0, 12 * localScreenMetrics.getScaleUnit());

        this.ctaImage = new ImageView(context);
        this.ctaImage.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        // No picture is set here; callers supply it through the public field.
        this.ctaImage.setScaleType(ScaleType.FIT_XY);


        this.titleView = new TextView(context);
        LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(-1, -2);
        // 3 is LEFT, applied to both the layout and the text.
        localLayoutParams3.gravity = 3;
        this.titleView.setLayoutParams(localLayoutParams3);
        this.titleView.setGravity(3);
        int titlePadding = 5 * localScreenMetrics.getScaleUnit();
        if (screenLayout ==  0x2) {
            this.titleView.setTextSize(2, 17.0F);
            this.titleView.setMaxLines(2);
        } else if (screenLayout ==  0x3) {
            this.titleView.setTextSize(2, 20.0F);
            this.titleView.setMaxLines(1);
            this.titleView.setPadding(0, 0, 0, titlePadding);
        } else if (screenLayout ==  0x4) {
            this.titleView.setTextSize(2, 21.0F);
            this.titleView.setMaxLines(1);
            this.titleView.setPadding(0, 0, 0, titlePadding);
        }
        this.titleView.setLineSpacing(0.0F, 1.1F);

        LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(-1, -2);
        localLayoutParams4.gravity = 49;


        this.descriptionView = null;
        this.descriptionView = new TextView(context);
        LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(-1, -2);

        localLayoutParams5.gravity = 3;
        this.descriptionView.setLayoutParams(localLayoutParams5);
        this.descriptionView.setGravity(3);
        this.descriptionView.setEllipsize(TextUtils.TruncateAt.END);

        if (screenLayout == 0x2) {
            this.descriptionView.setTextSize(2, 15.0F);
            this.descriptionView.setMaxLines(2);
        } else if (screenLayout ==  0x3) {
            this.descriptionView.setTextSize(2, 18.0F);
            // 1 is ORIENTATION_PORTRAIT: portrait gets two description lines, other orientations
            // one, with the excess ellipsized at the end.
            if (orientation ==  0x1)
                this.descriptionView.setMaxLines(2);
            else
                this.descriptionView.setMaxLines(1);
        } else if (screenLayout ==  0x4) {
            this.descriptionView.setTextSize(2, 20.0F);
            if (orientation ==  0x1)
                this.descriptionView.setMaxLines(2);
            else
                this.descriptionView.setMaxLines(1);
        }
        this.descriptionView.setLineSpacing(0.0F, 1.1F);

        // Explicit indices fix the order: title above description, install above CTA, image left
        // of the text and buttons.
        this.textColumn.addView(this.titleView, 0);
        this.textColumn.addView(this.descriptionView, 1);

        this.buttonColumn.addView(this.installButton, 0);
        this.buttonColumn.addView(this.ctaImage, 1);

        this.imageContainer.addView(this.imageView);

        this.rowLayout.addView(this.textColumn, 0);
        this.rowLayout.addView(this.buttonColumn, 1);

        addView(this.imageContainer, 0);
        addView(this.rowLayout, 1);

    }

}
