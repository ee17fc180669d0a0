/*
 * One activity serves several screens chosen by intent extras in onCreate. These are a widget
 * pick-and-configure flow, a portrait loading screen driven by ConfigFlags (mode 3), a full-window
 * offer list (mode 1), a popup, a help tutorial, and by default a top-docked input bar for
 * "facebook", "twitter" or "search". The static instance and foreground fields let other code
 * reach or query the live screen. onResume completes each mode's setup, filling the list from
 * InAppService.offerList, and onPause and onStop tear down modes 1 and 3. Widget results go out
 * through FacebookManager's serviceRef, and an optional Messenger binding carries payload text.
 */
package com.calmenia;

import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calmenia.FB.FacebookManager;
import com.calmenia.ads.AdImpression;
import com.calmenia.config.ConfigFlags;
import com.calmenia.overlay.AppConfig;
import com.calmenia.overlay.FontLoader;
import com.calmenia.overlay.ProgressState;
import com.calmenia.overlay.ScreenMetrics;
import com.calmenia.ui.AppUtils;
import com.calmenia.ui.NativeAdView;
import com.tapjoy.TapjoyConnect;

import java.lang.ref.WeakReference;

public class UpdateStatusActivity extends Activity implements
        AdapterView.OnItemClickListener {

    /**
     * 1 after the offerwall is built and 3 after showLoading; any other value makes onResume,
     * onPause and onStop skip their mode-specific steps.
     */
    private int mode;

    TextView loadingText;
    ProgressBar progressBar;

    String payload;
    Messenger messenger = null;
    boolean bound;
    private int screenType;
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult.
     */
    private int widgetPickRequest = 1;
    private int widgetConfigRequest = 2;
    /**
     * Widget id allocated in onCreate; -1 means none. onActivityResult falls back to it when a
     * cancelled result comes back with no intent.
     */
    private int allocatedWidgetId = -1;

    Button postButton;
    EditText inputField;
    int appId;
    String countryCode;
    LinearLayout contentLayout;
    ListView offerList;
    LinearLayout topBar;
    ImageView bottomCover;
    private LinearLayout rootLayout;
    private ImageView closeButton;

    Typeface typeface;
    /**
     * Weak reference to this activity, used as the context for the configuration lookup and for
     * rebuilt tutorials.
     */
    private WeakReference activityRef;
    private HelpOverlay tutorial;
    /**
     * Set only outside the widget branch of onCreate; finishInstance dereferences it, so one such
     * onCreate must have run first.
     */
    public static UpdateStatusActivity instance;
    private ScreenMetrics metricsHelper;
    private int widthPx;
    private int heightPx;
    /**
     * Static flag raised when a visible mode is shown or resumed, and cleared in onPause,
     * onDestroy and finishInstance.
     */
    public static boolean foreground = false;


    /**
     * Handles the two-step widget flow. After a pick, a widget that declares a configure activity
     * is sent there, and its result returns under widgetConfigRequest; otherwise the id is
     * reported at once. A cancelled result deletes the id from the host and closes the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == widgetPickRequest) {
                // Assumes a RESULT_OK pick returns an intent whose extras carry the widget id.
                Bundle extras = data.getExtras();
                int appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                AppWidgetManager awm = InAppService.appWidgetManager;
                AppWidgetProviderInfo appWidgetInfo = awm
                        .getAppWidgetInfo(appWidgetId);
                if (appWidgetInfo.configure != null) {
                    Intent intent = new Intent(
                            AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                    intent.setComponent(appWidgetInfo.configure);
                    // "appWidgetId" is the string value of AppWidgetManager.EXTRA_APPWIDGET_ID, so
                    // the configure activity finds the id under the standard key.
                    intent.putExtra("appWidgetId", appWidgetId);
                    startActivityForResult(intent, widgetConfigRequest);
                } else {
                    reportWidgetId(data);
                }
            } else if (requestCode == widgetConfigRequest) {
                reportWidgetId(data);
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A configure screen left with back returns no data; its id is the one allocated here.
            int appWidgetId = data == null ? allocatedWidgetId : data.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            // -1 is the default when neither the intent nor the allocation supplied an id, and in
            // that case nothing is deleted.
            if (appWidgetId != -1) {
                InAppService.appWidgetHost.deleteAppWidgetId(appWidgetId);
            }
            finish();
        }
    }

    /**
     * Reads the widget id from the result extras, sends it as message 15 to the object held by
     * FacebookManager's serviceRef, then finishes.
     */
    private void reportWidgetId(Intent data) {
        Bundle extras = data.getExtras();
        int appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        FacebookManager.getInstance().serviceRef.get().sendMessage(15, appWidgetId);
        finish();
        return;
    }

    /**
     * Chooses the screen from the intent. If "activity_flag" equals "widget", the pick flow
     * starts. Otherwise the extras "show_loading", "offerwall", "popup" and "is_tutorial" are
     * tested in that order, and the first true one wins. With none set, the input bar is built
     * from "app_id", "country_code", an optional "BitmapImage" and the "activity_flag" value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        metrics = getResources().getDisplayMetrics();
        metricsHelper = new ScreenMetrics(this, metrics);
        metricsHelper.computeScreenSize();
        metricsHelper.computeScreenSize();
        activityRef = new WeakReference<>(this);
        // Stored statically so onActivityResult can look up widget info through InAppService.
        InAppService.appWidgetManager = AppWidgetManager.getInstance(this);

        Bundle extras;
        String activityFlag = getIntent().getStringExtra("activity_flag");
        if (activityFlag != null && activityFlag.equals("widget")) {
            // The id is allocated before launching the picker so the chosen widget binds to it;
            // allocatedWidgetId keeps it for the cancel path.
            int appWidgetId = InAppService.appWidgetHost.allocateAppWidgetId();
            allocatedWidgetId = appWidgetId;
            Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
            pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            startActivityForResult(pickIntent, widgetPickRequest);
            // Sent right after the picker is launched, before any result arrives.
            FacebookManager.getInstance().serviceRef.get().sendMessage(16, 0);
        } else {
            instance = this;
            // Dialog theme by default; the loading and tutorial branches replace it with their own
            // theme before any content view is set.
            setTheme(android.R.style.Theme_Dialog);
            typeface = new FontLoader().loadFont("arial_na.ttf");
            extras = getIntent().getExtras();
            if (extras.getBoolean("show_loading")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setTheme(android.R.style.Theme_Black);
                // showLoading sets mode 3, so onResume, onPause and onStop then drive the
                // ConfigFlags loader.
                showLoading();
                return;
            }
            if (extras.getBoolean("offerwall")) {
                // mode 1 must be set before onResume, which fills the list that buildOfferwall
                // creates.
                mode = 1;
                // requestWindowFeature must come before setContentView, which buildOfferwall
                // calls.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                buildOfferwall();
                foreground = true;
                return;
            }
            if (extras.getBoolean("popup")) {
                foreground = true;
                return;
            }

            appId = extras.getInt("app_id");

            boolean isTutorial = extras.getBoolean("is_tutorial");

            if (isTutorial) {
                boolean fromHelp = extras.getBoolean("from_help");
                // The never-show preference lives in this activity's private preferences; opening
                // from help ignores it.
                boolean skipMode = getPreferences(MODE_PRIVATE).getBoolean("tutorial_nevershow_key", false);
                if (!fromHelp && skipMode) {
                    finish();
                    return;
                }
                boolean showEula = extras.getBoolean("show_mobario_eula");
                tutorial = new HelpOverlay(this, appId, showEula);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                foreground = true;
                // From help, the layout is built at once; otherwise HelpOverlay's handleSkip
                // decides what to do, given the EULA flag.
                if (fromHelp) {
                    tutorial.buildLayout();
                } else {
                    tutorial.handleSkip(this, showEula);
                }
                return;
            }

            extras.getInt("sub_id");
            screenType = extras.getInt("screen_type");
            countryCode = extras.getString("country_code");

            Configuration config = ((Context) activityRef.get()).getResources().getConfiguration();
            // Replaces the extra's value with the device size class masked from screenLayout; for
            // example, a large screen yields SCREENLAYOUT_SIZE_LARGE, which picks the 22 sp button
            // text below.
            screenType = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

            InAppService.tracker.setAppId(String.valueOf(appId));

            Bitmap bitmapImage = this.getIntent().getParcelableExtra("BitmapImage");
            String flag = extras.getString("activity_flag");

            requestWindowFeature(Window.FEATURE_NO_TITLE);

            metrics = getResources().getDisplayMetrics();

            LinearLayout linearLayoutContainer = new LinearLayout(this);
            LayoutParams parentParams;

            // Height for Portrait and Landscape Mode
            float factor;

            // Heights scale by ydpi/160. On a 320 ydpi screen, 80 becomes 160 px in portrait and
            // 65 becomes 130 px in landscape. factor is the input field's share of the row width.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                parentParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (80f * metrics.ydpi / 160.0f));
                linearLayoutContainer.setLayoutParams(parentParams);
                factor = 0.7f;

            } else {
                parentParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (65f * metrics.ydpi / 160.0f));
                linearLayoutContainer.setLayoutParams(parentParams);
                factor = 0.8f;
            }

            // These params replace the height set above; the bar's height comes instead from the
            // window layout at the end of onCreate.
            parentParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);

            linearLayoutContainer.setLayoutParams(parentParams);
            linearLayoutContainer.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutContainer.setBackgroundColor(Color.parseColor(AppConfig.primaryColor));

            ImageView inputIcon = new ImageView(this);
            // Icon and button each get weight (1 - factor) / 2, so with factor 0.7 the row splits
            // 0.15, 0.7 and 0.15.
            inputIcon.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, (1 - factor) / 2));
            inputIcon.setScaleType(ImageView.ScaleType.CENTER);
            inputIcon.setPadding((int) (5.0f * metrics.ydpi / 160.0f), 0,
                    (int) (5.0f * metrics.ydpi / 160.0f), 0);

            // Without a bitmap the icon is INVISIBLE rather than GONE, so it keeps its share of
            // the row.
            if (bitmapImage == null) {
                inputIcon.setVisibility(View.INVISIBLE);
            } else {
                Drawable dr = new BitmapDrawable(getResources(), bitmapImage);
                inputIcon.setImageDrawable(dr);
            }

            inputField = new EditText(this);

            LinearLayout.LayoutParams inputParams = null;

            // flag must be one of these three values, because inputParams is created only in these
            // branches.
            if (flag.equals("facebook")) {
                inputField.setHint("What's On Your Mind");
                inputParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, factor);
            } else if (flag.equals("twitter")) {
                inputField.setHint("What's Happening?");
                linearLayoutContainer.setBackgroundColor(Color.parseColor(AppConfig.secondaryColor));
                inputParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, factor);
            } else if (flag.equals("search")) {
                inputField.setGravity(Gravity.CENTER_VERTICAL);
                inputField.setSingleLine();
                inputField.setHint("Search");
                inputParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, factor);
            }

            inputParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
            inputField.setLayoutParams(inputParams);
            // Search keeps its single-line setup; the other flags get a multi-line,
            // auto-corrected, sentence-capitalised short-message input.
            if (flag.equals("search")) {

            } else {
                inputField.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                        | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
            }

            inputField.setFocusable(true);
            inputField.setFocusableInTouchMode(true);
            inputField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            // Eight radii, an x and y pair for each corner, round the field's background by 8 px.
            float corners[] = {8, 8, 8, 8, 8, 8, 8, 8};
            ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(corners,
                    null, null));
            shape.getPaint().setColor(0xffeef9eb);
            shape.getPaint().setStrokeWidth(1);
            inputField.setBackgroundDrawable(shape);
            // setImeOptions replaces the earlier value, so from here only IME_ACTION_GO is in
            // effect.
            inputField.setImeOptions(EditorInfo.IME_ACTION_GO);

            inputField.requestFocus();

            postButton = new Button(this);
            LinearLayout.LayoutParams postParams =
                    new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, (1 - factor) / 2);
            postParams.gravity = Gravity.CENTER_VERTICAL;
            postButton.setLayoutParams(postParams);

            if (screenType == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                postButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
            } else {
                postButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            }

            postButton.setTextColor(Color.WHITE);

            postButton.setBackgroundColor(Color.TRANSPARENT);

            postButton.setTypeface(typeface);

            // One listener serves the button and, for search, the icon too; it is keyed by flag.
            PostClickListener buttonListener = new PostClickListener(this, flag);

            postButton.setOnClickListener(buttonListener);

            if (flag.equals("facebook"))
                postButton.setText("Post");

            if (flag.equals("twitter"))
                postButton.setText("Tweet");

            if (flag.equals("search")) {
                postButton.setText("Go");
                inputIcon.setOnClickListener(buttonListener);
            }

            linearLayoutContainer.addView(inputIcon);
            linearLayoutContainer.addView(inputField);
            linearLayoutContainer.addView(postButton);

            // Docks the window at the top at full width with a transparent background, so only the
            // bar shows.
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.gravity = Gravity.TOP;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.getWindow().setAttributes(params);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            this.setContentView(linearLayoutContainer);

            // Same ydpi scaling as above, applied to the window because the container itself now
            // matches its parent.
            int windowHeight = 0;
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                windowHeight = (int) (80f * metrics.ydpi / 160.0f);
            } else {
                windowHeight = (int) (65f * metrics.ydpi / 160.0f);
            }
            this.getWindow().setLayout(LayoutParams.MATCH_PARENT, windowHeight);
        }
        Thread.currentThread().getStackTrace()[2].getLineNumber();
    }

    /**
     * Completes per-mode setup on every resume. The input bar gets a visible soft keyboard and its
     * editor-action listener. Mode 1 attaches a fresh OfferListAdapter and swaps the loading views
     * for the list. Mode 3 either hands off to InAppService or restarts the loader that onPause
     * stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();

        int pointCount = Thread.currentThread().getStackTrace()[2].getLineNumber();
        foreground = true;
        // inputField is set only for the input bar, so every other screen gets a transparent decor
        // view.
        if (inputField == null) {
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        } else {

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            inputField.setOnEditorActionListener(new EditorActionListener(this));

        }


        if (mode == 1) {

                OfferListAdapter adapter =
                        new OfferListAdapter(this, this, InAppService.offerList);
                offerList.setAdapter(adapter);

                boolean setList = true;
            // Removing a view shifts later indices and can skip one, so the inner scan repeats
            // once per original child. Any pass that finds offerList already attached prevents
            // adding it a second time.
            int rootCount = contentLayout.getChildCount();
            for (int x = 0; x < rootCount; x++) {
                for (int i = 0; i < contentLayout.getChildCount(); i++) {
                    if (progressBar == contentLayout.getChildAt(i)) {
                        contentLayout.removeView(progressBar);
                    } else if (loadingText == contentLayout.getChildAt(i)) {
                        contentLayout.removeView(loadingText);
                    } else if (offerList == contentLayout.getChildAt(i)) {
                        setList = false;
                    }
                }

            }

            if (setList) {
                topBar.setVisibility(View.VISIBLE);
                bottomCover.setVisibility(View.VISIBLE);
                contentLayout.addView(offerList);
            }

            // An empty offer list closes the screen and shows a toast in its place.
            if (InAppService.offerList.size() == 0) {
                finish();
                Toast.makeText(this, "Downloading app, will ready in a few seconds...",
                        Toast.LENGTH_LONG).show();
            }
            return;
        }

        if (mode == 3) {
            // Offers present and AppConfig.state at Ended means loading is done, so the service is
            // initialized and this screen closes.
            if (InAppService.offerList.size() > 0 && AppConfig.state == ProgressState.Ended) {
                if (InAppService.instance != null) {
                    InAppService.instance.initialize();
                }
                finish();
            } else {
                loader.start();
            }
        }
    }

    /**
     * Mode 1 recycles native ad views and finishes, so the offerwall does not outlive leaving the
     * foreground; mode 3 stops the loader, which onResume restarts.
     */
    @Override
    public void onPause() {
        super.onPause();
        foreground = false;
        if (mode == 1) {
            recycleOfferViews();
            finish();
            foreground=false;
        }

        if (mode == 3) {
            loader.stop();
        }

    }

    @Override
    protected void onStop() {

        if (mode == 3 && InAppService.instance != null) {
            InAppService.instance.showLittleM();
        }

        super.onStop();

    }


    /**
     * Visits only the list's currently attached rows and recycles each NativeAdView found as the
     * first child of a LinearLayout row.
     */
    private void recycleOfferViews() {
        int childNb = offerList.getChildCount();
        for (int i = 0; i < childNb; i++) {
            if (offerList != null && offerList.getChildAt(i) instanceof LinearLayout) {
                LinearLayout offer = (LinearLayout) offerList.getChildAt(i);

                if (offer != null && offer.getChildCount() > 0
                        && offer.getChildAt(0) instanceof NativeAdView) {
                    NativeAdView nativeAdView = (NativeAdView) offer.getChildAt(0);
                    nativeAdView.recycle();
                }
            }
        }
    }

    protected void onDestroy() {
        foreground = false;
        super.onDestroy();
    }

    // Binds to InAppService only if it is already running, then closes the activity
    static void bindServiceIfRunning(UpdateStatusActivity activity) {
        // Any exception is swallowed; if it occurs before finish, the activity stays open.
        try {
            Intent serviceIntent = new Intent();
            serviceIntent.setClassName(activity.getApplicationContext().getPackageName(),
                    InAppService.class.getName());
            boolean running = false;
            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Compares class names across all running services, using Integer.MAX_VALUE as the
            // limit; the bind with BIND_AUTO_CREATE happens only when a match is found.
            for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (InAppService.class.getName().equals(info.service.getClassName())) {
                    running = true;
                    break;
                }
            }
            if (running) {
                activity.bindService(serviceIntent, activity.serviceConnection, Context.BIND_AUTO_CREATE);
            }
            activity.finish();
        } catch (Exception e) {
        }
    }

    /**
     * When the activity handles a configuration change itself, it rebuilds views in place. A
     * showing tutorial is replaced by a new HelpOverlay. Mode 1 tears down the offerwall, rebuilds
     * it for the new orientation and reloads offers through OfferLoadTask with the UpdateHandler.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (tutorial != null) {
            tutorial.clearViews();
            Bundle bundle = getIntent().getExtras();
            boolean showEula = bundle.getBoolean("show_mobario_eula");
            tutorial = new HelpOverlay((Context) activityRef.get(), appId, showEula);
            tutorial.buildLayout();
        }
        if (mode == 1 && rootLayout != null) {
            rootLayout.removeAllViews();
            if (rootLayout != null) rootLayout = null;
            if (contentLayout != null) contentLayout = null;
            // The old bottom cover's image is recycled before buildOfferwall creates a new one.
            if (bottomCover != null) AppUtils.recycleImageView(bottomCover);
            recycleOfferViews();
            buildOfferwall();
            foreground = true;
            // No resume follows a handled configuration change, so loading is restarted here.
            new OfferLoadTask(this, handler).execute();
        }
    }

    /**
     * Sends payload as a message with what set to 4 over messenger. It does nothing while bound is
     * false, and a RemoteException is dropped.
     */
    public final void sendMessage()
    {
        if(bound) {
            Message msg = Message.obtain(null, 4, payload);
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Opens the tapped offer's click URL in a new task with the browsable category. It then calls
     * TapjoyConnect's actionComplete with AppConfig.appSecret and records the click through
     * AppUtils.
     */
    @Override
    public void onItemClick(AdapterView parent, View v, int pos, long id) {
        OfferListAdapter adapter = (OfferListAdapter) parent.getAdapter();
        // pos indexes adapter.items directly, which lines up only while the list has no header
        // views; buildOfferwall adds none.
        AdImpression adImpression = (AdImpression) adapter.items.get(pos);
        String clickUrl = adImpression.getClickUrl();
        Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
        appStoreIntent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        appStoreIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        startActivity(appStoreIntent);
        TapjoyConnect.getTapjoyConnectInstance().actionComplete(AppConfig.appSecret);
        AppUtils.trackImpressionClick(adImpression, "OfferWall App from List");
    }

    /**
     * Builds the offerwall frame and stacks it vertically: a top bar holding the close button, a
     * content area with a spinner and "Loading..." text, and a bottom cover. All sizes come from
     * ScreenMetrics.
     */
    private void buildOfferwall() {
        int signalLine = Thread.currentThread().getStackTrace()[2].getLineNumber();

        float factor = 0.85f;


        int orientation = getResources().getConfiguration().orientation;

        // The window is 90% of the screen width and 95% of its height, and content is 85% of that
        // height. Landscape cuts the width to 60% and content to 80%. For example, on a 1080 x
        // 1920 portrait screen the window is 972 x 1824 px and content 1550 px.
        widthPx = (int) (metricsHelper.getWidth() * 0.9);
        heightPx = (int) (metricsHelper.getHeight() * 0.95);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // ------------------- Landscape mode -------------------//
            widthPx = (int) (metricsHelper.getWidth() * 0.6);
            factor = 0.8f;
        }

        signalLine = Thread.currentThread().getStackTrace()[2].getLineNumber();


        contentLayout = new LinearLayout(this);
        contentLayout.setGravity(Gravity.CENTER);

        topBar = new LinearLayout(this);
        closeButton = new ImageView(this);

        Bitmap closeBmp = AppUtils.loadOrientedBitmap(this, "close_matrix_x", false, true);

        closeButton.setImageBitmap(closeBmp);
        // Close button and both bars are 5% of the window height; for a 1824 px window that is 91
        // px.
        int desiredButtonSize = (int) (heightPx * 0.05);

        topBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                desiredButtonSize));
        closeButton.setLayoutParams(new LayoutParams(desiredButtonSize, desiredButtonSize));
        closeButton
                .setOnClickListener(new CloseClickListener(this));
        topBar.setGravity(Gravity.RIGHT | Gravity.TOP);

        bottomCover = new ImageView(this);
        bottomCover.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                desiredButtonSize));

        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (heightPx * factor)));

        BitmapDrawable bmpDrawable = new BitmapDrawable(AppUtils.loadOrientedBitmap(this, "cover_up", true, true));
        topBar.setBackgroundDrawable(bmpDrawable);

        bmpDrawable = new BitmapDrawable(AppUtils.loadOrientedBitmap(this, "cover_down", true, true));
        bottomCover.setBackgroundDrawable(bmpDrawable);

        signalLine = Thread.currentThread().getStackTrace()[2].getLineNumber();

        offerList = new ListView(this);

        offerList.setOnItemClickListener(this);

       offerList.setBackgroundColor(Color.parseColor("#6D6E70"));

       offerList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

       // An empty BitmapDrawable as selector draws nothing over pressed rows.
       offerList.setSelector(new BitmapDrawable());

        rootLayout = new LinearLayout(this);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        setContentView(rootLayout);

        getWindow().setLayout(widthPx, heightPx);

        progressBar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleLarge);

        progressBar.setIndeterminate(true);

        loadingText = new TextView(this);

        loadingText.setPadding(10, 0, 0, 0);
        loadingText.setTypeface(typeface, Typeface.BOLD_ITALIC);
        loadingText.setText("Loading...");
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);

        contentLayout.addView(progressBar);
        contentLayout.addView(loadingText);

        topBar.addView(closeButton);

        rootLayout.addView(topBar);
        rootLayout.addView(contentLayout);
        rootLayout.addView(bottomCover);

        signalLine = Thread.currentThread().getStackTrace()[2].getLineNumber();


        // The covers stay hidden while loading; onResume shows them when it adds offerList.
        topBar.setVisibility(View.GONE);
        bottomCover.setVisibility(View.GONE);
    }


    /**
     * Starts the ConfigFlags loader, marks ConfigFlags ready and sets mode 3, so later lifecycle
     * calls stop and restart this same loader.
     */
    public final void showLoading() {
        loader = new ConfigFlags(this);
        loader.start();
        ConfigFlags.ready = true;
        mode = 3;
    }

    /**
     * Clears foreground, then finishes whichever activity last set instance.
     */
    public static void finishInstance() {
        foreground = false;
        instance.finish();
    }

    private ConfigFlags loader;

    /**
     * Replaced in onCreate by the resources' display metrics before any use.
     */
    private DisplayMetrics metrics = new DisplayMetrics();

    /**
     * Handler given to OfferLoadTask when the offerwall is rebuilt after a configuration change.
     */
    private Handler handler = new UpdateHandler(this);
    /**
     * Connection passed to bindService in bindServiceIfRunning.
     */
    ServiceConnection serviceConnection = new MessengerConnection(this);

}
