/*
 * Builds a full-screen loading screen split into two equal halves: the top shows a YouTube button,
 * the bottom stacks a spinner with a status message above a tappable banner. Sizes come from a
 * ScreenMetrics computed from the activity's display, with the spinner one row height square. The
 * spinner turns only while the animation from startSpinner runs; stopSpinner clears it, so callers
 * pair the two around the loading work.
 */
package com.calmenia.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmenia.InAppService;
import com.calmenia.overlay.ScreenMetrics;

public final class LoadingView extends LinearLayout {
    /**
     * Package-private and static so YoutubeClickListener reads the same address when its button is
     * tapped.
     */
    static String youtubeUrl = "https://www.youtube.com/watch?v=-eB1EDngGus";
    private ProgressBar spinner;
    private TextView message;
    private int spinnerSize;
    private ScreenMetrics metrics;
    private ImageView youtubeButton;

    /**
     * Full screen loading view with a spinner and a message about network access.
     */
    public LoadingView(Activity activity) {
        super(activity);
        setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        BitmapDrawable bg_drawable = new BitmapDrawable(AppUtils.loadResourceBitmap(activity, "loading_background", false));
        setBackgroundDrawable(bg_drawable);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        this.metrics = new ScreenMetrics(activity, metrics);
        // Screen size and derived sizes are computed before getRowHeight and the other getters
        // below are read.
        this.metrics.computeScreenSize();
        this.metrics.computeSizes();
        spinnerSize = this.metrics.getRowHeight();

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Youtube button
        youtubeButton = new ImageView(activity);
        LinearLayout.LayoutParams youtubeButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        youtubeButtonParams.setMargins(0, spinnerSize/2, 0, 0);
        youtubeButton.setLayoutParams(youtubeButtonParams);
        youtubeButton.setImageBitmap(AppUtils.loadResourceBitmap(activity, "youtube_button", true));
        youtubeButton.setOnClickListener(new YoutubeClickListener(activity));

        LinearLayout youtubeLayout = new LinearLayout(activity);
        // Weight 1, matched by the bottom container's weight 1, splits the vertical space equally
        // between the two halves.
        youtubeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
        youtubeLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        youtubeLayout.addView(youtubeButton);
        addView(youtubeLayout);

        // Spinner
        RelativeLayout loadingLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, spinnerSize);
        loadingLayout.setLayoutParams(loadingLayoutParams);

        spinner = new ProgressBar(activity);
        spinner.setIndeterminate(true);
        spinner.setIndeterminateDrawable(new BitmapDrawable(AppUtils.loadResourceBitmap(activity, "loading_spinner", true)));
        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(spinnerSize, spinnerSize);
        spinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        spinner.setLayoutParams(spinnerParams);
        // The fixed id lets the message's RelativeLayout rules refer to the spinner and place the
        // text to its right on the same baseline.
        spinner.setId(111);

        message = new TextView(activity);
        message.setTypeface(InAppService.typeface, Typeface.BOLD_ITALIC);
        // The text is chosen once from the network state at construction and is not refreshed
        // later in this class.
        message.setText(AppUtils.isNetworkAvailable(activity) ? "Loading..." : "No Network Connectivity");
        message.setSingleLine();
        message.setEllipsize(TextUtils.TruncateAt.END);
        message.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        RelativeLayout.LayoutParams msgParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, spinnerSize);
        msgParams.addRule(RelativeLayout.ALIGN_BASELINE, spinner.getId());
        msgParams.addRule(RelativeLayout.RIGHT_OF, spinner.getId());
        message.setPadding(5, 0, 0, 0);
        message.setLayoutParams(msgParams);

        loadingLayout.addView(spinner);
        loadingLayout.addView(message);

        // Banner
        final Button bannerButton = new Button(activity);
        // Height keeps a 320:50 ratio to the screen width: a 720 px wide screen gives 50*720/320 =
        // 112 px after integer division.
        LayoutParams bannerParam = new LayoutParams(LayoutParams.FILL_PARENT, 50 * this.metrics.getScreenWidth() / 320);

        // Two density-independent pixels in device pixels, e.g. 4 px at density 2, used for the
        // banner's side and bottom margins and, times fifty, its top margin.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, activity
                .getResources().getDisplayMetrics());
        bannerParam.setMargins(padding, padding * 50, padding, padding);
        bannerButton.setLayoutParams(bannerParam);
        bannerButton.setBackgroundDrawable(new BitmapDrawable(AppUtils.loadResourceBitmap(activity, "loading_banner_button", false)));
        bannerButton.setOnClickListener(new BannerClickListener(activity));

        LinearLayout bottomLayout = new LinearLayout(activity);
        bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));
        // Bottom gravity pushes the spinner row and banner to the foot of the lower half.
        bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.addView(loadingLayout);
        bottomLayout.addView(bannerButton);
        addView(bottomLayout);
    }

    public final void startSpinner() {
        // Pivot type 1 is RELATIVE_TO_SELF, so 0.5/0.5 spins the spinner about its centre: one
        // full turn every 1.5 s, linear so speed does not dip at each turn, repeating until
        // cleared.
        Animation localAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        localAnimation.setRepeatCount(Animation.INFINITE);
        localAnimation.setDuration(1500L);
        localAnimation.setInterpolator(new LinearInterpolator());
        spinner.startAnimation(localAnimation);
    }

    /**
     * Removes the rotation; the spinner can be started again with startSpinner.
     */
    public final void stopSpinner() {
        spinner.clearAnimation();
    }
}
