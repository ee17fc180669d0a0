/*
 * Runs as a foreground Android service that floats launcher-style icons and social, news and offer
 * panels over other apps through WindowManager. onCreate reads configuration and registers a
 * connectivity receiver. It then either calls initialize to build the full overlay or, while the
 * image download is still pending, may show a single draggable small icon instead. initialize
 * picks the icon rows from the icon database or the menu defaults, binds each icon's listeners by
 * its source string and posts a chain of runnables to mainHandler. The fill methods copy cached
 * Facebook, Twitter and RSS data into row holders and attach them to view flippers, under those
 * caches' locks and under cacheLock for iconCache. Most state is shared through public fields and
 * statics that the listener and runnable classes built with this service read and write, and
 * shutdown removes the windows and receivers before stopping the service.
 */
package com.calmenia;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bugsense.trace.BugSenseHandler;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.calmenia.FB.FbFeedItem;
import com.calmenia.FB.FbLogin;
import com.calmenia.FB.FbNotification;
import com.calmenia.FB.FacebookManager;
import com.calmenia.Twitter.TwitterCache;
import com.calmenia.Twitter.TwitterEntry;
import com.calmenia.ads.AdImpression;
import com.calmenia.config.ConfigFlags;
import com.calmenia.iconsdb.IconDatabase;
import com.calmenia.overlay.AppConfig;
import com.calmenia.overlay.ConnectionMonitor;
import com.calmenia.overlay.FacebookHelper;
import com.calmenia.overlay.FontLoader;
import com.calmenia.overlay.LayoutHelper;
import com.calmenia.overlay.OverlayState;
import com.calmenia.overlay.OverlayMenu;
import com.calmenia.overlay.ProgressState;
import com.calmenia.overlay.ScreenMetrics;
import com.calmenia.overlay.ThemeImages;
import com.calmenia.overlay.UpdateThread;
import com.calmenia.overlay.ViewHelper;
import com.calmenia.receiver.NetworkReceiver;
import com.calmenia.receiver.PackageReceiver;
import com.calmenia.request.UrlBuilder;
import com.calmenia.task.EventLogger;
import com.calmenia.task.PingTask;
import com.calmenia.ui.AppUtils;
import com.calmenia.ui.ConfirmDialogView;
import com.calmenia.ui.ItemFlipper;
import com.calmenia.ui.NativeAdView;
import com.calmenia.ui.SlideIndicator;
import com.calmenia.ui.SnapScrollView;
import com.tapjoy.TapjoyConnect;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONObject;

import twitter4j.util.TimeSpanConverter;

public class InAppService extends Service {
	/**
	 * Set from the app_id extra in onStartCommand, -1 when the key is absent, and passed on to the
	 * analytics tracker and the crash report extras.
	 */
	public static int appId;
	/**
	 * Editor for the TwitterPref preferences file; created in onCreate and null before it.
	 */
	public static SharedPreferences.Editor twitterPrefsEditor;
	/**
	 * Default shared preferences; initialize reads DB_NUM_OF_ICONS from them as a string.
	 */
	public static SharedPreferences defaultPrefs;
	/**
	 * Set from the sub_id extra in onStartCommand, -1 when absent.
	 */
	public static int subId;
	/**
	 * Set from the device_id extra in onStartCommand, -1 when absent.
	 */
	public static int deviceId;
	public static long startTime;
	public static double scaleFactor;
	public static String postedText;
	/**
	 * Assigned in onCreate and set back to null at the start of initialize, so it refers to this
	 * service only between those two points.
	 */
	public static InAppService instance;
	public static boolean isRunning;
	private static SharedPreferences twitterPrefs;
	/* The application typeface. */
	public static Typeface typeface;
	/**
	 * onCreate creates the tracker only while analytics is still null; onStartCommand fetches it
	 * again and tags it with appId.
	 */
	public static Tracker tracker;
	/**
	 * Created in onCreate with host id 0, and only when AppConfig.widgetsEnabled, which onCreate
	 * sets to true just before.
	 */
	public static AppWidgetHost appWidgetHost;
	public static AppWidgetManager appWidgetManager;
	public static String lastOfferPlacement;
	/** Package of the offer clicked last: its install counts as a conversion. */
	public static String lastOfferPackage;
	/** Country of the offer clicked last. */
	public static String lastCountryCode;
	/** The device's country (`countryCode`) as the URLs send it. */
	public static String country;
	/** Campaign and user ids the backend gave. */
	public static int campaignId;
	public static int userId;
	public static int sessionCount;
	public static long lastOfferClickTime;
	public static int eventCount;
	public static String versionName;
	static boolean enabled = true;
	/* Pages of the Facebook flipper. */
	static int PAGE_PHOTOS = 1;
	static int PAGE_NOTIFICATIONS = 2;
	static int PAGE_STATUS = 3;
	/* Pages of the Twitter flipper. */
	static int PAGE_TWITTER_TIMELINE = 1;
	static int PAGE_TWITTER_STATUS = 2;
	/* Pages of the menu's scroll flipper: the title, and a category's offers. */
	static int PAGE_TITLE = 0;
	static int PAGE_AD = 1;
	/**
	 * Guards iconCache: addIcon, loadIcon and loadIconImages read or write the cache only while
	 * holding this lock.
	 */
	public static Object cacheLock = new Object();
	/**
	 * Logo and feed data per channel, keyed by the same integer that indexes
	 * FeedRegistry.registry.
	 */
	public static Map<Integer, RssChannel> iconCache = new Hashtable<>();
	/**
	 * Passed to every IconDatabase.getInstance call in this class.
	 */
	public static Object dbLock = new Object();
	/**
	 * Offers shared statically; showOfferList does nothing while it is empty, and openUpdateStatus
	 * then asks for the loading screen instead of the offer wall.
	 */
	public static ArrayList<AdImpression> offerList = new ArrayList<>();
	public static Object iconLock = new Object();
	public static String countryCode = "";
	/** The stop dialog. */
	public ConfirmDialogView stopDialog;
	/* The window manager. */
	public WindowManager windowManager;
	/**
	 * Window parameters that the home icon is re-added with when full-screen mode ends.
	 */
	public WindowManager.LayoutParams iconParams;
	/* The home icon. */
	public ImageView homeIcon;
	ImageView bottomArrow;
	public LinearLayout widgetLayout;
	LinearLayout.LayoutParams widgetParams;
	public WindowManager.LayoutParams mainParams;
	public LinearLayout panelLayout;
	LinearLayout.LayoutParams panelLayoutParams;
	public LinearLayout feedLayout;
	LinearLayout.LayoutParams feedLayoutParams;
	LinearLayout footerLayout;
	LinearLayout.LayoutParams footerParams;
	LinearLayout photosLayout;
	LinearLayout notificationsLayout;
	LinearLayout twitterLayout;
	/* The main view flipper. */
	public ViewFlipper mainFlipper;
	/**
	 * Its displayed child picks which Facebook tab updatePageIcons highlights: 0 for the feed,
	 * then the PAGE_ constants.
	 */
	ViewFlipper iconFlipper;
	LinearLayout feedContainer;
	ViewFlipper fbFeedFlipper;
	ImageView offerIcon;
	TextView offerDescription;
	LinearLayout offerText;
	LinearLayout.LayoutParams offerPanelParams;
	/**
	 * Its displayed child picks which Twitter tab updateSocialIcons highlights.
	 */
	ViewFlipper socialFlipper;
	ViewFlipper twitterFlipper;
	ViewFlipper twitterTimelineFlipper;
	LinearLayout twitterContainer;
	LinearLayout socialLayout;
	TextView countLabel;
	ImageView countIcon;
	public ImageView twitterFeedTabIcon;
	public ImageView twitterTimelineTabIcon;
	public ImageView twitterStatusTabIcon;
	/* The screen metrics. */
	public ScreenMetrics screenMetrics;
	public LayoutHelper layoutHelper;
	public ViewHelper iconFactory;
	/* The orientation. */
	public int orientation;
	int lastOrientation;
	LinearLayout offerFooter;
	LinearLayout offerCell;
	ImageView offerImage;
	TextView offerTitle;
	LinearLayout notificationPanel;
	ImageView notificationIcon;
	TextView notificationLabel;
	ViewFlipper fbPhotoFlipper;
	ViewFlipper fbNotificationFlipper;
	LinearLayout friendsLayout;
	TextView friendsLabel;
	ImageView friendsIcon;
	public ViewFlipper friendsFlipper;
	public LinearLayout friendsLayoutRoot;
	LinearLayout.LayoutParams friendsParamsA;
	LinearLayout.LayoutParams friendsParamsB;
	LinearLayout.LayoutParams friendsParamsC;
	public SlideIndicator pageIndicator;
	ViewFlipper photoFlipper;
	SnapScrollView photoScroller;
	/** The scroller. */
	HorizontalScrollView scrollView;
	/** The scroll layout. */
	LinearLayout scrollLayout;
	/** The scroll title. */
	TextView scrollTitle;
	/** The scroll subtitle. */
	TextView scrollSubtitle;
	/** The header text shown over a category's offers. */
	public TextView headerText;
	/** The frame around the panel's pages. */
	LinearLayout frameLayout;
	/** The scroll container. */
	LinearLayout scrollContainer;
	/**
	 * Number of rows in fbPhotoFlipper; fillFacebookPhotos uses it to decide whether to clear the
	 * flipper and as the insert index for each new row.
	 */
	public int photoCount;
	TextView noNetworkText;
	FeedAdapter feedAdapter;
	NotificationAdapter notificationAdapter;
	FriendsAdapter friendsAdapter;
	TwitterFeedTouchListener twitterFeedAdapter;
	TwitterMessagesTouchListener twitterAdapter;
	OfferAdapter offerAdapter;
	public JSONObject offerJson;
	Runnable backgroundSyncTask;
	Runnable startupRunner;
	Runnable dailyBackendUpdater;
	Runnable viewTaskRunner;
	Runnable layoutTaskRunner;
	Runnable counterRefreshTask;
	/* The preferences editor. */
	public SharedPreferences.Editor prefsEditor;
	public FacebookHelper facebookHelper;
	public FacebookManager facebookManager;
	float startX;
	public ImageView headerIcon;
	public ImageView fbFeedTabIcon;
	public ImageView fbPhotosTabIcon;
	public ImageView fbNotificationsTabIcon;
	public ImageView fbStatusTabIcon;
	/**
	 * toggleFullScreen posts this again when icon animation is on.
	 */
	Runnable offerImageRotator;
	Runnable offerTextRotator;
	protected int offerIndex;
	public boolean isPaused;
	AlarmManager alarmManager;
	private BroadcastReceiver alarmReceiver;
	PendingIntent alarmIntent;
	private ViewClickHandler statusView;
	private WindowManager.LayoutParams dialogParams;
	private ItemFlipper dialogManager;
	private LinearLayout overlayLayout;
	private RssFeedLoader loadTask;
	private ItemTouchListener touchListener;
	Runnable overlayTaskRunner;
	public Runnable releaseRunner;
	Runnable serviceRunner;
	public Runnable serviceTaskRunner;
	/**
	 * UrlBuilder rows chosen in initialize, either read back from the icon database or taken from
	 * feedItems.
	 */
	public List iconRows;
	/* The menu rows as OverlayMenu fills (feedItems) and reads (visibleItems) them. */
	public List feedItems;
	public List visibleItems;
	/* Panel fillers posted from the Facebook and Twitter packages when data arrives. */
	public Runnable feedsRunner;
	public Runnable photosRunner;
	public Runnable timelineRunner;
	ThemeImages themeImages;
	ConnectionMonitor connectionMonitor;
	AdCounter adCounter;
	public WidgetRegistry widgetRegistry;
	int iconOffsetX;
	int iconOffsetY;
	String pendingUrl;
	/**
	 * The small icon window shown while the download is pending; showLittleM adds it only while
	 * this is null, so it is never added twice.
	 */
	ImageView littleMView;
	private Runnable pendingTaskDispatcher;
	private Runnable sessionStarter;
	Runnable offerListRunner;
	private Runnable configTask;
	private Runnable gridInitializer;
	private Runnable secondaryGridInitializer;
	private FeedRegistry feedRegistry;
	private OverlayMenu overlayMenu;
	UpdateThread updateThread;
	private GoogleAnalytics analytics;
	private NetworkReceiver connectivityReceiver;
	private PackageReceiver packageReceiver;
	boolean deferredStart;
	public String deviceDescription;
	public boolean isExpandedView;
	int currentIconIndex;
	boolean dragging;
	/**
	 * While true, fillFacebookFeeds, fillFacebookNotifications and fillFacebookPhotos return
	 * without touching any view.
	 */
	public boolean autoRefresh = true;
	public boolean facebookLoaded = false;
	public boolean twitterFeedLoaded = false;
	public boolean twitterTimelineLoaded = false;
	/* Loading of the channel and Twitter pages; `loadProgress` is in percent. */
	boolean channelLoaded = false;
	boolean twitterLoaded = false;
	int loadProgress;
	/* Drag mode: a long press lets the icons be moved. */
	public boolean hidden;
	/* Twitter states the icon and the periodic check read. */
	boolean flagP;
	boolean flagQ;
	boolean flagR;
	boolean isLoading;
	boolean isReleased;
	boolean socialRowsReady;
	/* The channel id being loaded. */
	int loadingChannelId;
	/* Refreshes held back while the user pages the panels; PendingTaskDispatcher posts them. */
	boolean socialRefreshPending;
	boolean twitterRefreshPending;
	boolean counterRefreshPending;
	boolean deferredTaskPending;
	boolean secondDeferredTaskPending;
	boolean refreshPending;
	IconSyncTask iconSyncTask;
	public NativeAdView adView;
	String deviceDescriptionText;
	/* launchTask under the name the panel buttons post it by. */
	public Runnable taskCd;
	/* No task is held in the second slot yet. */
	Runnable secondDeferredTask;
	public boolean visible = true;
	int opacity = 100;
	boolean showFeeds = true;
	boolean showNotifications = true;
	boolean showTwitter = true;
	boolean showOffers = false;
	boolean touchActive = false;
	boolean longPressed = false;
	boolean iconsMoved = false;
	boolean layoutChanged = false;
	/**
	 * 0x00FFFFFF: white RGB with zero alpha.
	 */
	int backgroundColor = 16777215;
	public int offerPage = 0;
	Bitmap bitmapCache = null;
	/** The system metrics. */
	DisplayMetrics displayMetrics = new DisplayMetrics();
	public boolean fullScreen = false;
	/**
	 * Set by fillFacebookFeeds when the feed map is empty and feedsLoaded is still true; cleared
	 * once items arrive.
	 */
	private boolean pendingToggle = false;
	boolean dataLoaded = false;
	boolean iconCacheLoaded = false;
	/**
	 * showOfferList posts the offer list only while this is false; toggleFullScreen reads it
	 * together with the displayed flipper page.
	 */
	public boolean offerShowing = false;
	public int feedPage = 0;
	public int notificationPage = 0;
	int lastRawX = 0;
	int lastRawY = 0;
	public float touchDownX = 0.0F;
	float touchDownY = 0.0F;
	public float scale = 0.0F;
	/**
	 * Icon view, window parameters and metadata per icon slot; bindIconClick expects an entry at
	 * the slot to exist already.
	 */
	public Map<Integer, ColorEntry> iconViews = new HashMap<>();
	/**
	 * Row holders reused on every fill; the length of 10 matches the cap of ten rows in the fill
	 * loops, so the index stays inside the array.
	 */
	public ItemViewHolder[] feedRows;
	public ItemViewHolder[] notificationRows;
	/**
	 * Five RSS rows; loadIconImages fills all five whenever a loaded channel is found.
	 */
	public SlotViewHolder[] socialRows;
	public ItemViewHolder[] twitterRows;
	public ItemViewHolder[] twitterTimelineRows;
	/**
	 * How many feedRows are already attached to fbFeedFlipper; a fill attaches only rows at or
	 * above this count.
	 */
	public int feedRowCount;
	public int notificationRowCount;
	public int twitterRowCount;
	public int twitterTimelineCount;
	boolean feedsLoaded;
	public String bannerText;
	public Map bannerMap;
	/**
	 * Receives the messages from sendMessage; it is a separate ServiceHandler instance from
	 * mainHandler, which carries the posted runnables.
	 */
	private Handler handler;
	protected boolean handlerActive;
	Runnable idleRunnable;
	boolean idleEnabled;
	public Handler mainHandler;
	public Runnable launchTask;
	boolean autoHide;
	private int storedIconCount;
	boolean refreshing;
	/** The screen layout type. */
	public int screenLayout;
	public boolean[] visibilityFlags;
	TimeSpanConverter timeConverter;
	public boolean hasAds;
	/**
	 * -1 until an icon index is recorded.
	 */
	public int lastIconIndex;
	public long lastCheckTime;
	private Runnable refreshRunnable;
	Runnable startRunnable;
	Runnable autoRefreshRunnable;
	/**
	 * Wraps MessengerHandler; onBind returns its binder, so Messages from bound clients reach that
	 * handler.
	 */
	private Messenger messenger;
	Runnable offerDismissRunnable;
	public Runnable stopTimer;
	/**
	 * Countdown started each time the stop dialog is shown.
	 */
	final CountDownTimer stopTimerTask;

	static {
		new ArrayList<>();
	}

	/**
	 * Only arrays, handlers, runnables and defaults are built here; everything that needs the
	 * service's Context waits for onCreate.
	 */
	public InAppService() {
		new HashMap<>();
		feedRows = new ItemViewHolder[10];
		notificationRows = new ItemViewHolder[10];
		socialRows = new SlotViewHolder[5];
		twitterRows = new ItemViewHolder[10];
		twitterTimelineRows = new ItemViewHolder[10];
		feedRowCount = 0;
		notificationRowCount = 0;
		twitterRowCount = 0;
		twitterTimelineCount = 0;
		feedsLoaded = true;
		bannerText = "";
		bannerMap = new HashMap<>();
		handler = new ServiceHandler(this);
		handlerActive = true;
		idleRunnable = new IdleTask(this);
		idleEnabled = true;
		mainHandler = new ServiceHandler(this);
		launchTask = new LaunchTask(this);
		autoHide = false;
		storedIconCount = 0;
		refreshing = false;
		screenLayout = 1;
		visibilityFlags = new boolean[4];
		timeConverter = new TimeSpanConverter();
		hasAds = false;
		lastIconIndex = -1;
		// twelve hours in the past
		lastCheckTime = System.currentTimeMillis() - 43200000L;
		refreshRunnable = new RefreshTask(this);
		startRunnable = new StartTask(this);
		autoRefreshRunnable = new PollTask(this);
		messenger = new Messenger(new MessengerHandler(this));
		offerDismissRunnable = new DismissTimerTask(this);
		stopTimer = new StopTimer(this);
		stopTimerTask = new StopCountdownTimer(this);
		// taskCd and launchTask refer to the same runnable object, so Handler.removeCallbacks with
		// either name cancels the same posts.
		taskCd = launchTask;
	}

	/**
	 * Static accessor for the package; in this class nothing sets idleEnabled back to true after
	 * the constructor.
	 */
	static void disableIdle(InAppService service) {
		service.idleEnabled = false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		boolean downloadNeeded;
		// The image download is skipped only when the preference flag is set and either the
		// download is not watched or the config state has reached Ended. In every other case
		// `downloadNeeded` stays true and the full UI is not built at the end of `onCreate`.
		if (AppUtils.getBooleanPreference(this, "mobario_images_downloaded")
				&& (!AppConfig.watchDownload || AppConfig.state == ProgressState.Ended)) {
			downloadNeeded = false;
		} else {
			downloadNeeded = true;
		}
		// configure runs after the downloadNeeded check above, so that check sees the AppConfig
		// values as they stood before this call.
		AppConfig.configure(this);
		versionName = AppUtils.getVersionName(this);
		// analytics is null on a fresh service, so the tracker is created here; onStartCommand
		// fetches it again later.
		if (analytics == null) {
			analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.getTracker(AppConfig.analyticsId);
		}
		// The connectivity receiver is registered before any network decision is made and stays
		// registered until shutdown unregisters it.
		connectivityReceiver = new NetworkReceiver(mainHandler);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(connectivityReceiver, filter);
		instance = this;
		// With the download pending, a connected device starts MobarioService unless the config
		// state is already IN_PROGRESS or Ended, so a running or finished download is not started
		// again; an offline device is only marked WAITING_TO_BEGIN.
		if (downloadNeeded) {
			if (AppUtils.isNetworkAvailable(this)) {
				if (AppConfig.state != ProgressState.IN_PROGRESS && AppConfig.state != ProgressState.Ended) {
					MobarioService.init();
					MobarioService.start(this);
				}
			} else {
				AppConfig.state = ProgressState.WAITING_TO_BEGIN;
			}
		}
		getResources().getConfiguration();
		getSystemService("activity");
		// startRunnable is posted only when the network is up; offline, the start is just
		// remembered in deferredStart.
		if (AppUtils.isNetworkAvailable(this)) {
			mainHandler.post(startRunnable);
		} else {
			deferredStart = true;
		}
		// The low four bits hold the screen size class: 1 small, 2 normal, 3 large, 4 xlarge. The
		// layout code in this class compares against these values.
		screenLayout = getResources().getConfiguration().screenLayout & 0xf;
		// These switches are forced on every create, whatever configure loaded: widgets and social
		// items are always on, and the clock, search bar and weather are always off.
		AppConfig.iconAnimation = true;
		AppConfig.dockMode = false;
		AppConfig.lockScreenMode = false;
		AppConfig.widgetsEnabled = true;
		AppConfig.clockEnabled = false;
		AppConfig.socialEnabled = true;
		AppConfig.searchBarEnabled = false;
		AppConfig.weatherEnabled = false;
		AppConfig.debugMode = false;
		AppConfig.testMode = false;
		new StartupHelper(this);
		if (AppConfig.widgetsEnabled) {
			appWidgetHost = new AppWidgetHost(this, 0);
			appWidgetManager = AppWidgetManager.getInstance(this);
		}
		// FontLoader.initialize runs before loadFont. The resulting typeface is shared statically
		// by every text view this class fills.
		FontLoader.initialize();
		typeface = new FontLoader().loadFont("arial_na.ttf");
		windowManager = (WindowManager) getSystemService("window");
		displayMetrics = getResources().getDisplayMetrics();
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		twitterPrefs = getApplicationContext().getSharedPreferences("TwitterPref", 0);
		prefsEditor = defaultPrefs.edit();
		twitterPrefsEditor = twitterPrefs.edit();
		// The screen size is computed before the sizes that derive from it.
		screenMetrics = new ScreenMetrics(this, displayMetrics);
		screenMetrics.computeScreenSize();
		screenMetrics.computeSizes();
		layoutHelper = new LayoutHelper(this);
		orientation = getResources().getConfiguration().orientation;
		lastOrientation = getResources().getConfiguration().orientation;
		feedRegistry = new FeedRegistry();
		// Counted here, before initialize, because initialize compares this count with the stored
		// preference and then clears the table.
		storedIconCount = IconDatabase.getInstance(this, dbLock).getIconCount();
		new StringBuilder("count before = ").append(storedIconCount);
		if (!downloadNeeded) {
			initialize();
		} else if (!ConfigFlags.isActive) {
			showLittleM();
		}
	}

	/**
	 * Adds the small translucent icon as its own window, sized up by 1.2 on large screens: a 50 px
	 * icon becomes 60 px. x sets the left edge half an unscaled icon left of the horizontal
	 * centre. y moves the icon up by 70% of half the screen height plus half an icon; for an 800
	 * px height and a 50 px icon, y = -(0.7 * 400 + 25) = -305.
	 */
	final void showLittleM() {
		if (littleMView == null) {
			int size = screenMetrics.smallIconSize();
			if (screenLayout == 3) {
				size = (int) (size * 1.2);
			}
			// Type 2003 is TYPE_SYSTEM_ALERT. Flags 40 are FLAG_NOT_FOCUSABLE and
			// FLAG_NOT_TOUCH_MODAL, so key input and touches outside the icon still reach the app
			// below; -3 is PixelFormat.TRANSLUCENT.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, 2003, 40, -3);
			params.gravity = 0;
			params.setTitle("SMALL_M");
			params.x = screenMetrics.getScreenWidth() / 2 - screenMetrics.smallIconSize() / 2;
			params.y = (int) (0.0 - (0.7 * (screenMetrics.screenHeight() / 2) + screenMetrics.smallIconSize() / 2));
			littleMView = new ImageView(this);
			littleMView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
			littleMView.setBackgroundDrawable(new BitmapDrawable(getResources(),
					AppUtils.loadResourceBitmap(this, "little_m", true)));
			// An alpha of 190 out of 255 leaves the icon slightly see-through.
			littleMView.getBackground().setAlpha(190);
			// A click opens it, a long click switches to drag mode, and the touch listener moves
			// it while dragging.
			littleMView.setOnClickListener(new LittleMClickListener(this));
			littleMView.setOnLongClickListener(new DragModeLongClickListener(this));
			littleMView.setOnTouchListener(new DragTouchListener(this));
			windowManager.addView(littleMView, params);
		}
	}

	/**
	 * Builds the full overlay once the download is done. It removes the small icon, arms a
	 * one-shot alarm, loads the theme images, sets up Facebook and chooses the icon rows. It then
	 * creates every adapter and runnable and posts the startup runnables to mainHandler in a fixed
	 * order.
	 */
	public final void initialize() {
		// removeView throws when the small icon was never added, as when onCreate comes straight
		// here; the exception is ignored and the field is set to null only on success.
		try {
			windowManager.removeView(littleMView);
			littleMView = null;
		} catch (Exception e) {
		}
		AppConfig.watchDownload = false;
		instance = null;
		alarmManager = (AlarmManager) getSystemService("alarm");
		alarmReceiver = new InstallReceiver(this);
		String alarmAction = InAppService.class.toString();
		// The action string is the class's toString, and the receiver below is registered for the
		// same string, so the alarm's broadcast reaches InstallReceiver.
		alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(alarmAction), 0);
		// fire again in 24 hours
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 86400000L, alarmIntent);
		registerReceiver(alarmReceiver, new IntentFilter(InAppService.class.toString()));
		themeImages = new ThemeImages(this);
		themeImages.loadImages();
		adCounter = new AdCounter(this, screenMetrics, themeImages);
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			getResources().getDimensionPixelSize(resourceId);
		}
		overlayLayout = new LinearLayout(this);
		overlayLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		screenMetrics.computeSizes();
		iconFactory = new ViewHelper(this);
		// The shared Facebook client and its async runner are stored statically before
		// FacebookHelper, FacebookManager and FbLogin are set up.
		FacebookManager.facebook = new Facebook(AppConfig.facebookAppId);
		FacebookManager.asyncRunner = new AsyncFacebookRunner(FacebookManager.facebook);
		facebookHelper = new FacebookHelper(this);
		facebookManager = FacebookManager.getInstance();
		facebookManager.init(this);
		FbLogin.init(this);
		adCounter = new AdCounter(this, screenMetrics, themeImages);
		if (AppConfig.widgetsEnabled) {
			widgetRegistry = new WidgetRegistry(this, screenMetrics);
		}
		overlayMenu = new OverlayMenu(this, screenMetrics);
		overlayMenu.buildMenuItems();
		// An empty database uses the default menu rows. Otherwise the stored rows are reused only
		// when their count equals DB_NUM_OF_ICONS and all social items are present. Both non-empty
		// branches empty the table and reset its counter, so any rows persisted afterwards start
		// from zero.
		if (storedIconCount == 0) {
			IconDatabase.getInstance(this, dbLock);
			IconDatabase.resetIconCount();
			iconRows = feedItems;
		} else {
			defaultPrefs.getAll();
			// The preference is stored as a string; a non-numeric value makes parseInt throw
			// NumberFormatException out of initialize.
			int count = Integer.parseInt(defaultPrefs.getString("DB_NUM_OF_ICONS", "0"));
			if (storedIconCount == count && OverlayMenu.hasAllSocialItems(IconDatabase.getInstance(this, dbLock).getIcons())) {
				iconRows = IconDatabase.getInstance(this, dbLock).getIcons();
				IconDatabase.getInstance(this, dbLock);
				IconDatabase.resetIconCount();
				IconDatabase.getInstance(this, dbLock).deleteAllIcons();
			} else {
				IconDatabase.getInstance(this, dbLock);
				IconDatabase.resetIconCount();
				IconDatabase.getInstance(this, dbLock).deleteAllIcons();
				iconRows = feedItems;
			}
		}
		// Every row is cast to UrlBuilder, so iconRows must hold only UrlBuilder instances.
		for (int i = 0; i < iconRows.size(); i++) {
			// The | operator evaluates every comparison with no short circuit; a null source
			// throws at the first equals.
			boolean isCustom = ((UrlBuilder) iconRows.get(i)).getSource().equals("M")
					| ((UrlBuilder) iconRows.get(i)).getSource().equals("SEARCH")
					| ((UrlBuilder) iconRows.get(i)).getSource().equals("ADD")
					| ((UrlBuilder) iconRows.get(i)).getSource().equals("TWITTER")
					| ((UrlBuilder) iconRows.get(i)).getSource().equals("FACEBOOK");
			// `getChannelKey` is called only for rows that are neither built-in icons nor the offer
			// wall.
			if (!(((UrlBuilder) iconRows.get(i)).getSource().equals("OFFERWALL") | isCustom)) {
				((UrlBuilder) iconRows.get(i)).getChannelKey();
			}
		}
		// visibleItems becomes the same list object as iconRows, not a copy, so a change made
		// through either name shows in both.
		visibleItems = iconRows;
		overlayMenu.updateMenuViews();
		// Read again after updateMenuViews, so it reflects the table after the menu was built
		// rather than the count taken in onCreate.
		storedIconCount = IconDatabase.getInstance(this, dbLock).getIconCount();
		new StringBuilder("count AFTER= ").append(storedIconCount);
		statusView = new ViewClickHandler(this);
		statusView.configure(0, 0, 0, 0, 0, 0, 0, 0);
		feedAdapter = new FeedAdapter(this);
		touchListener = new ItemTouchListener(this);
		notificationAdapter = new NotificationAdapter(this);
		friendsAdapter = new FriendsAdapter(this);
		offerAdapter = new OfferAdapter(this);
		twitterFeedAdapter = new TwitterFeedTouchListener(this);
		twitterAdapter = new TwitterMessagesTouchListener(this);
		new SwipeTouchListener(this);
		// Type 2002 is TYPE_PHONE, and flags 262344 combine FLAG_WATCH_OUTSIDE_TOUCH,
		// FLAG_KEEP_SCREEN_ON, FLAG_TOUCHABLE_WHEN_WAKING and FLAG_NOT_FOCUSABLE. -2 wraps the
		// content in both directions, and gravity 48 is Gravity.TOP.
		dialogParams = new WindowManager.LayoutParams(-2, -2, 2002, 262344, -3);
		dialogParams.gravity = 48;
		dialogParams.setTitle("EntireIcons");
		dialogParams.x = 0;
		dialogParams.y = 0;
		gridInitializer = new GridViewInitializer(this);
		secondaryGridInitializer = new SecondaryGridInitializer(this);
		serviceTaskRunner = new ServiceTaskRunner(this);
		overlayTaskRunner = new OverlayTaskRunner(this);
		releaseRunner = new ReleaseRunner(this);
		feedsRunner = new FacebookFeedsRunner(this);
		photosRunner = new FacebookPhotosRunner(this);
		timelineRunner = new TwitterTimelineRunner(this);
		viewTaskRunner = new ViewTaskRunner(this);
		layoutTaskRunner = new LayoutTaskRunner(this);
		counterRefreshTask = new CounterRefreshTask(this);
		serviceRunner = new ServiceRunner(this);
		offerImageRotator = new OfferImageRotator(this);
		offerTextRotator = new OfferTextRotator(this);
		pendingTaskDispatcher = new PendingTaskDispatcher(this);
		backgroundSyncTask = new BackgroundSyncTask(this);
		new InitCheckRunner(this);
		dailyBackendUpdater = new DailyBackendUpdater(this);
		startupRunner = new StartupRunner(this);
		sessionStarter = new SessionStarter(this);
		configTask = new ConfigTask(this);
		offerListRunner = new OfferListRunner(this);
		// These five posts run later, in posting order, on the handler's looper, by which time
		// every runnable created above exists.
		mainHandler.post(overlayTaskRunner);
		mainHandler.post(gridInitializer);
		mainHandler.post(secondaryGridInitializer);
		mainHandler.post(sessionStarter);
		mainHandler.post(backgroundSyncTask);
		connectionMonitor = new ConnectionMonitor(this, screenMetrics, themeImages);
		connectionMonitor.start(false);
		packageReceiver = new PackageReceiver(mainHandler);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		// PACKAGE_ADDED and PACKAGE_REMOVED broadcasts carry a package: data URI, and a filter
		// with these actions but no data scheme would not match them.
		intentFilter.addDataScheme("package");
		registerReceiver(packageReceiver, intentFilter);
	}

	/**
	 * Posts refreshRunnable instead of running it, so the refresh always runs on mainHandler's
	 * looper whatever thread calls this.
	 */
	public final void refreshFeeds() {
		mainHandler.post(refreshRunnable);
	}

	/**
	 * Opens the offer wall by clicking its icon. With forceOffers true it acts only the first
	 * time, recorded by the FirstRun_openOfferWall preference; with false it always tries.
	 * Example: the first call with true stores the flag, clicks and returns true, and a second
	 * call with true returns false without clicking.
	 */
	final boolean openOfferWallOnFirstRun(boolean forceOffers) {
		boolean open;
		if (forceOffers) {
			if (!AppUtils.getBooleanPreference(this, "FirstRun_openOfferWall")) {
				AppUtils.saveBooleanPreference(this, "FirstRun_openOfferWall", true);
				open = true;
			} else {
				open = false;
			}
		} else {
			open = true;
		}
		if (open) {
			try {
				// The first row whose source is OFFERWALL supplies the slot; -1 means the rows
				// hold no offer wall, and then nothing is clicked.
				Iterator iterator = iconRows.iterator();
				int offerIndex;
				while (true) {
					if (!iterator.hasNext()) {
						offerIndex = -1;
						break;
					}
					UrlBuilder row = (UrlBuilder) iterator.next();
					if (row.getSource().equals("OFFERWALL")) {
						offerIndex = row.getSlot();
						break;
					}
				}
				// A slot with no entry in iconViews yields null and the click throws; the catch
				// swallows it, and the method still returns true at the end.
				if (offerIndex != -1) {
					((ColorEntry) iconViews.get(offerIndex)).view.performClick();
				}
				return open;
			} catch (Exception e) {
				new StringBuilder(String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()))
						.append(e.toString());
			}
		}
		return open;
	}

	/**
	 * Creates the view, binds its listeners, caches its logo and persists the icon. The row's channel key
	 * must already be a key in `FeedRegistry.registry`, or the casts dereference null. A null row
	 * is ignored.
	 */
	public final void addIcon(UrlBuilder row) {
		if (row != null) {
			int iconIndex = row.getSlot();
			ImageView view = iconFactory.createImageView();
			// The window position comes from the slot, so two rows with the same slot get the same
			// cell, and the later put replaces the earlier entry in iconViews.
			WindowManager.LayoutParams params = ViewHelper.createLayoutParams(screenMetrics.getCellX(iconIndex),
					screenMetrics.getCellY(iconIndex), screenMetrics.getIconWidth(), screenMetrics.getIconHeight());
			ColorEntry entry = new ColorEntry(view, params, row.getSource(), false,
					((FeedInfo) FeedRegistry.registry.get(row.getChannelKey())).name, row.getChannelKey(),
					((FeedInfo) FeedRegistry.registry.get(row.getChannelKey())).position, false);
			entry.view.setImageBitmap(AppUtils.loadOrientedBitmap(this, row.getLabel(), false, true));
			// The entry must be in iconViews before bindIconClick runs, because bindIconClick
			// looks it up by slot.
			iconViews.put(iconIndex, entry);
			bindIconClick(row.getSource(), iconIndex);
			// Only the cache write holds cacheLock; the view work above runs unlocked.
			synchronized (cacheLock) {
				Bitmap bitmap = AppUtils.loadOrientedBitmap(this,
						((FeedInfo) FeedRegistry.registry.get(Integer.valueOf(row.getChannelKey()))).logoKey, false, true);
				iconCache.put(row.getChannelKey(), new RssChannel(row.getSource(), bitmap));
			}
			IconDatabase.getInstance(this, dbLock);
			// Every added icon bumps the counter and inserts a database row; the last insert
			// argument here is always -1.
			IconDatabase.updateIconCount("add");
			IconDatabase.getInstance(this, dbLock).insertIcon(row.getX(), row.getY(), row.getLabel(),
					row.getChannelKey(), row.getSource(), iconIndex, -1);
		}
	}

	/**
	 * Same steps as addIcon but with no iconCache entry, so loadIconImages finds no channel for
	 * this key until loadIcon or addIcon stores one.
	 */
	public final void addIconOnly(UrlBuilder row) {
		if (row != null) {
			int iconIndex = row.getSlot();
			ImageView view = iconFactory.createImageView();
			WindowManager.LayoutParams params = ViewHelper.createLayoutParams(screenMetrics.getCellX(iconIndex),
					screenMetrics.getCellY(iconIndex), screenMetrics.getIconWidth(), screenMetrics.getIconHeight());
			ColorEntry entry = new ColorEntry(view, params, row.getSource(), false,
					((FeedInfo) FeedRegistry.registry.get(row.getChannelKey())).name, row.getChannelKey(),
					((FeedInfo) FeedRegistry.registry.get(row.getChannelKey())).position, false);
			entry.view.setImageBitmap(AppUtils.loadOrientedBitmap(this, row.getLabel(), false, true));
			iconViews.put(iconIndex, entry);
			bindIconClick(row.getSource(), iconIndex);
			IconDatabase.getInstance(this, dbLock);
			IconDatabase.updateIconCount("add");
			IconDatabase.getInstance(this, dbLock).insertIcon(row.getX(), row.getY(), row.getLabel(),
					row.getChannelKey(), row.getSource(), iconIndex, -1);
		}
	}

	/**
	 * Binds the click and touch listeners of an icon according to its type.
	 */
	public final void bindIconClick(String source, int iconIndex) {
		// One touch listener with the false flag is shared by SEARCH, TWITTER, ADD, FACEBOOK,
		// OFFERWALL and SWITCH_OFFERWALL; every other branch that sets a touch listener builds its
		// own with true.
		IconTouchListener inner = new IconTouchListener(this, iconIndex, false);
		// The checks run in this order: fixed names, then any WIDGET prefix, then the isCustom
		// flag, then the category names. A custom entry whose source is also a category name
		// therefore gets the RSS click listener, and an unknown source falls through to RSS as
		// well. Every branch, widgets included, ends with the same long-click listener.
		if (source.equals("M")) {
			((ColorEntry) iconViews.get(iconIndex)).view.setOnClickListener(new HomeIconClickListener(this));
			((ColorEntry) iconViews.get(iconIndex)).view.setOnTouchListener(new IconTouchListener(this, iconIndex, true));
		} else if (source.equals("SEARCH")) {
			((ColorEntry) iconViews.get(iconIndex)).view.setOnClickListener(new SearchClickListener(this));
			((ColorEntry) iconViews.get(iconIndex)).view.setOnTouchListener(inner);
		} else if (source.equals("TWITTER")) {
			((ColorEntry) iconViews.get(iconIndex)).view.setOnClickListener(new TwitterIconClickListener(this));
			((ColorEntry) iconViews.get(iconIndex)).view.setOnTouchListener(inner);
		} else if (source.equals("ADD")) {
			((ColorEntry) iconViews.get(iconIndex)).view.setOnClickListener(new AddIconClickListener(this));
			((ColorEntry) iconViews.get(iconIndex)).view.setOnTouchListener(inner);
		} else if (source.equals("FACEBOOK")) {
			((ColorEntry) iconViews.get(iconIndex)).view.setOnClickListener(new FacebookIconClickListener(this));
			((ColorEntry) iconViews.get(iconIndex)).view.setOnTouchListener(inner);
		} else if (source.equals("OFFERWALL")) {
			((ColorEntry) iconViews.get(iconIndex)).view.setOnClickListener(new IconClickListener(this, "OfferWall"));
			((ColorEntry) iconViews.get(iconIndex)).view.setOnTouchListener(inner);
		} else if (source.equals("SWITCH_OFFERWALL")) {
			((ColorEntry) iconViews.get(iconIndex)).view
					.setOnClickListener(new IconClickListener(this, "SWITCH_OFFERWALL"));
			((ColorEntry) iconViews.get(iconIndex)).view.setOnTouchListener(inner);
		} else if (source.startsWith("WIDGET")) {
			// A hosted widget has no channel behind it: it is only dragged.
			((ColorEntry) iconViews.get(iconIndex)).view.setOnTouchListener(new IconTouchListener(this, iconIndex, true));
		} else if (((ColorEntry) iconViews.get(iconIndex)).isCustom) {
			((ColorEntry) iconViews.get(iconIndex)).view.setOnClickListener(new RssIconClickListener(this, iconIndex));
			((ColorEntry) iconViews.get(iconIndex)).view.setOnTouchListener(new IconTouchListener(this, iconIndex, true));
		} else if (source.equals("CELEBS") | source.equals("COUPONS") | source.equals("FINANCE")
				| source.equals("JOKES") | source.equals("VIDEOS") | source.equals("SHOPPING")) {
			((ColorEntry) iconViews.get(iconIndex)).view
					.setOnClickListener(new IconClickListener(this,
							((ColorEntry) iconViews.get(Integer.valueOf(iconIndex))).id,
							((ColorEntry) iconViews.get(Integer.valueOf(iconIndex))).key));
			((ColorEntry) iconViews.get(iconIndex)).view.setOnTouchListener(new IconTouchListener(this, iconIndex, true));
		} else if (source.equals("SURPRISE1") | source.equals("SURPRISE2") | source.equals("SURPRISE3")) {
			((ColorEntry) iconViews.get(iconIndex)).view.setOnClickListener(new SurpriseIconClickListener(this));
			((ColorEntry) iconViews.get(iconIndex)).view.setOnTouchListener(new IconTouchListener(this, iconIndex, true));
		} else {
			((ColorEntry) iconViews.get(iconIndex)).view.setOnClickListener(new RssIconClickListener(this, iconIndex));
			((ColorEntry) iconViews.get(iconIndex)).view.setOnTouchListener(new IconTouchListener(this, iconIndex, true));
		}
		((ColorEntry) iconViews.get(iconIndex)).view.setOnLongClickListener(new DragModeLongClickListener(this));
	}

	/**
	 * Toggle full screen.
	 */
	public final void toggleFullScreen() {
		// Entering full screen swaps the single home icon window for one window per entry in
		// iconViews, and leaving does the reverse. Each view must be attached or detached as the
		// current mode expects, or WindowManager throws.
		if (!fullScreen) {
			fullScreen = true;
			OverlayState.getInstance().foreground = true;
			screenMetrics.computeScreenSize();
			windowManager.removeView(homeIcon);
			for (Map.Entry entry : iconViews.entrySet()) {
				ColorEntry item = (ColorEntry) entry.getValue();
				windowManager.addView(item.view, item.layoutParams);
			}
			if (AppConfig.iconAnimation) {
				// Removing before posting keeps at most one pending copy of the rotator.
				mainHandler.removeCallbacks(offerImageRotator);
				mainHandler.post(offerImageRotator);
			}
			return;
		}
		fullScreen = false;
		screenMetrics.computeScreenSize();
		OverlayState.getInstance().foreground = false;
		windowManager.addView(homeIcon, iconParams);
		for (Map.Entry entry : iconViews.entrySet()) {
			ColorEntry item = (ColorEntry) entry.getValue();
			windowManager.removeView(item.view);
		}
		if (mainFlipper.getDisplayedChild() == 3 && offerShowing) {
			statusView.hide();
		}
		// The ad counter is refreshed only on the way out of full screen.
		refreshAdCounter();
	}

	/**
	 * Does nothing while hasAds is false, its value from the constructor.
	 */
	public final void refreshAdCounter() {
		if (hasAds) {
			adCounter.update();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Handling is deferred to configTask on mainHandler; this method updates none of the
		// orientation fields itself.
		mainHandler.post(configTask);
	}

	/**
	 * Delivers to handler, not mainHandler; obtainMessage takes a pooled Message, and only what
	 * and arg1 are filled in.
	 */
	public final void sendMessage(int messageType, int param) {
		Message msg = handler.obtainMessage();
		msg.what = messageType;
		msg.arg1 = param;
		handler.sendMessage(msg);
	}

	/**
	 * Returns "right" when the first character falls in the right-to-left range,
	 * otherwise "left".
	 */
	private static String getTextDirection(String text) {
		// Examples: an empty string and "123" both give left, since a digit falls in neither
		// range, and a string starting with a Hebrew letter gives right. A null argument throws at
		// length().
		String direction = "left";
		if (text.length() == 0) {
			return direction;
		}
		// Only the first character is checked, and only against the Hebrew and Arabic letters.
		// Anything outside them, including other scripts, ends up "left".
		if (text.charAt(0) >= '\u05d0' && text.charAt(0) <= '\u05ea' || text.charAt(0) >= '\u0621' && text.charAt(0) <= '\u064a') {
			direction = "right";
		} else if (text.charAt(0) >= 'A' && text.charAt(0) <= 'Z' || text.charAt(0) >= 'a' && text.charAt(0) <= 'z') {
			direction = "left";
		}
		return direction;
	}

	/**
	 * Only the text depends on the offline flag; both messages use -65536, which is opaque red,
	 * 0xFFFF0000. noNetworkText must already exist.
	 */
	final void updateNoNetworkText() {
		noNetworkText.setTypeface(typeface);
		if (UpdateThread.getInstance().offline) {
			noNetworkText.setText("No Network Connectivity");
			noNetworkText.setTextColor(-65536);
		} else {
			noNetworkText.setText("Please Wait...");
			noNetworkText.setTextColor(-65536);
		}
	}

	/**
	 * Fills the five RSS rows from the cached channel for iconIndex, and fills nothing when the
	 * cache has no entry or its loaded flag is false. Each iterator is advanced five times, so a
	 * loaded channel needs at least five titles, thumbnails, descriptions and links, or next
	 * throws NoSuchElementException.
	 */
	final void loadIconImages(int iconIndex) {
		int i = 0;
		currentIconIndex = iconIndex;
		// The whole fill holds cacheLock, so puts from addIcon and loadIcon wait until all five
		// rows are set.
		synchronized (cacheLock) {
			// iconCacheLoaded is only ever set to true here; this class never clears it.
			if (iconCache.size() > 0) {
				iconCacheLoaded = true;
			}
			RssChannel channelData;
			// This local shadows the field of the same name and leaves the field untouched.
			boolean channelLoaded;
			if (iconCache.containsKey(iconIndex)) {
				channelData = iconCache.get(iconIndex);
				channelLoaded = iconCache.get(iconIndex).loaded;
			} else {
				channelData = null;
				channelLoaded = false;
			}
			if (channelLoaded) {
				Iterator title = channelData.titles.iterator();
				Iterator subtitle = channelData.thumbnails.iterator();
				Iterator text = channelData.descriptions.iterator();
				Iterator url = channelData.links.iterator();
				for (; i < 5; i++) {
					socialRows[i].iconView.setImageBitmap(channelData.logo);
					// Joins title and thumbnail as "title / thumbnail" in bold, in the channel's
					// registry colour; "News" and "Today" give "News / Today".
					String titleText = "<B><font color='" + ((FeedInfo) FeedRegistry.registry.get(iconIndex)).color + "'>"
							+ (String) title.next() + " / " + (String) subtitle.next() + "</font></B>";
					String summaryText = "<font color='#383838'>" + text.next() + "</font>";
					// Orientation and size class are read again for every row, so the fields
					// follow the current configuration; orientation 1 is portrait.
					orientation = getResources().getConfiguration().orientation;
					screenLayout = getResources().getConfiguration().screenLayout & 0xf;
					// Normal screens get two title lines in portrait and one in landscape. On
					// large and xlarge screens the expanded view allows two title lines, while the
					// compact view caps the title at one and gives the subtitle two lines in
					// portrait and one in landscape. Small screens keep their default line
					// settings.
					if (screenLayout == 2) {
						if (orientation == 1) {
							socialRows[i].titleView.setLines(2);
						} else {
							socialRows[i].titleView.setLines(1);
						}
						socialRows[i].titleView.setLineSpacing(0.0F, 1.1F);
					} else if (screenLayout == 3 || screenLayout == 4) {
						if (isExpandedView) {
							socialRows[i].titleView.setMaxLines(2);
						} else {
							socialRows[i].titleView.setMaxLines(1);
							if (orientation == 1) {
								socialRows[i].subtitleView.setLines(2);
							} else {
								socialRows[i].subtitleView.setLines(1);
							}
						}
						socialRows[i].titleView.setLineSpacing(0.0F, 1.1F);
					}
					socialRows[i].titleView.setText(Html.fromHtml(titleText));
					socialRows[i].subtitleView.setText(Html.fromHtml(summaryText));
					socialRows[i].titleView.setTypeface(typeface);
					socialRows[i].subtitleView.setTypeface(typeface);
					// Title and subtitle open the same target, the row's URL together with the
					// channel's registry link.
					URL panelLink = (URL) url.next();
					socialRows[i].titleView.setOnClickListener(new RssLinkClickListener(this, panelLink,
							((FeedInfo) FeedRegistry.registry.get(iconIndex)).link, iconIndex));
					socialRows[i].subtitleView.setOnClickListener(new RssLinkClickListener(this, panelLink,
							((FeedInfo) FeedRegistry.registry.get(iconIndex)).link, iconIndex));
				}
			}
		}
	}

	/**
	 * Fill fb feeds.
	 */
	final void fillFacebookFeeds() {
		// Does nothing while autoRefresh is true. Up to ten items are taken across all vectors of
		// feedMap, in iteration order, under the lock FacebookManager hands out for 10.
		if (!autoRefresh) {
			int counter = 0;
			synchronized (FacebookManager.getInstance().lockFor(10)) {
				Iterator iterator = FacebookManager.getInstance().feedMap.entrySet().iterator();
				// feedsLoaded starts true and turns false at the first non-empty map.
				// pendingToggle is set while the map is empty and feedsLoaded is still true, and
				// cleared once items arrive.
				if (iterator.hasNext()) {
					feedsLoaded = false;
					if (pendingToggle) {
						pendingToggle = false;
					}
				} else if (feedsLoaded) {
					pendingToggle = true;
				}
				// Once ten rows are filled, the inner loop keeps iterating but skips each item,
				// and the outer loop stops.
				while (iterator.hasNext() && counter < 10) {
					Vector items = (Vector) ((Map.Entry) iterator.next()).getValue();
					for (int i = 0; i < items.size(); i++) {
						if (counter < 10) {
							FbFeedItem item = (FbFeedItem) items.get(i);
							feedRows[counter].iconView.setImageDrawable(item.imageView.getDrawable());
							String titleText = "<font color='#5A6DAA'><b>" + item.title + "</b></font>";
							feedRows[counter].titleView.setText(Html.fromHtml(titleText));
							feedRows[counter].titleView.setTypeface(typeface, 1);
							// time takes the item's id, which formatTime also turns into the time
							// label.
							feedRows[counter].time = item.id;
							String timeText = "<font color='#5A6DAA'>" + FacebookManager.formatTime(item.id) + "</font>";
							feedRows[counter].timeView.setText(Html.fromHtml(timeText));
							feedRows[counter].timeView.setTypeface(typeface);
							feedRows[counter].unread = item.unread;
							feedRows[counter].likes = item.likes;
							feedRows[counter].comments = item.comments;
							feedRows[counter].messageView.setText(item.message);
							// Gravity 5 is RIGHT and 3 is LEFT, chosen from the first character of
							// the message.
							if (getTextDirection(item.message).equals("right")) {
								feedRows[counter].messageView.setGravity(5);
							} else {
								feedRows[counter].messageView.setGravity(3);
							}
							feedRows[counter].messageView.setOnClickListener(new ItemClickListener(this, item.link, true));
							String msgText = "<font color='#383838'>" + item.message + "</font>";
							// This HTML text replaces the plain text set a few lines above.
							feedRows[counter].messageView.setText(Html.fromHtml(msgText));
							feedRows[counter].messageView.setTypeface(typeface);
							new StringBuilder("CHeck The value mFbFeedsAdded, FeedCntr").append(feedRowCount).append(" ")
									.append(counter);
							// Rows are reused, and only rows at or above the previous count are
							// attached, so a refill never attaches a holder twice. Example: 6 rows
							// before and 8 now updates rows 0 to 5 in place and attaches rows 6
							// and 7.
							if (feedRowCount == 0 || counter >= feedRowCount) {
								fbFeedFlipper.addView(feedRows[counter].rootView);
							}
							counter++;
						}
					}
				}
			}
			// Stored after the lock is released; the next fill compares against this count.
			feedRowCount = counter;
		}
	}

	/**
	 * Same pattern as the feed fill, but over notificationList, capped at ten rows and under the
	 * lock for 11. The title view is hidden (8 is GONE), and the time comes from the
	 * notification's timestamp.
	 */
	public final void fillFacebookNotifications() {
		if (!autoRefresh) {
			// The vector reference is read before the lock is taken.
			Vector notifications = FacebookManager.getInstance().notificationList;
			int counter;
			synchronized (FacebookManager.getInstance().lockFor(11)) {
				counter = 0;
				for (int i = 0; i < notifications.size(); i++) {
					if (counter < 10) {
						FbNotification notification = (FbNotification) notifications.get(i);
						notificationRows[counter].titleView.setVisibility(8);
						notificationRows[counter].iconView.setImageDrawable(notification.icon.getDrawable());
						notificationRows[counter].time = notification.timestamp;
						String timeText = "<font color='#5A6DAA'>" + FacebookManager.formatTime(notificationRows[counter].time)
								+ "</font>";
						notificationRows[counter].timeView.setText(Html.fromHtml(timeText));
						notificationRows[counter].timeView.setTypeface(typeface);
						String msgText = "<font color='#383838'>" + notification.message + "</font>";
						notificationRows[counter].messageView.setText(Html.fromHtml(msgText));
						notificationRows[counter].messageView.setTypeface(typeface);
						// Three density units at the vertical dpi: ydpi 240 gives (int)(3 * 240 /
						// 160) = 4 px of right padding.
						int padding = (int) (3.0F * displayMetrics.ydpi / 160.0F);
						notificationRows[counter].messageView.setPadding(0, 0, padding, 0);
						if (getTextDirection(notification.message).equals("right")) {
							notificationRows[counter].messageView.setGravity(5);
						} else {
							notificationRows[counter].messageView.setGravity(3);
						}
						notificationRows[counter].messageView
								.setOnClickListener(new ItemClickListener(this, notification.link, true));
						new StringBuilder("CHeck The value mFbNotificationsAdded, NotificationCntr")
								.append(notificationRowCount).append(" ").append(counter);
						// Same attach rule as the feed rows, checked against notificationRowCount.
						if (notificationRowCount == 0 || counter >= notificationRowCount) {
							fbNotificationFlipper.addView(notificationRows[counter].rootView);
						}
						counter++;
					}
				}
			}
			notificationRowCount = counter;
		}
	}

	/**
	 * Rebuilds the photo page from scratch under the lock for 12: existing rows are removed, and a
	 * new row holder is made for every entry of the messages map, with no cap on the count. Does
	 * nothing while autoRefresh is true.
	 */
	final void fillFacebookPhotos() {
		if (!autoRefresh) {
			if (photoCount > 0) {
				fbPhotoFlipper.removeAllViews();
			}
			photoCount = 0;
			synchronized (FacebookManager.getInstance().lockFor(12)) {
				Iterator iterator = FacebookManager.getInstance().messages.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					ItemViewHolder photoRow = new ItemViewHolder(getBaseContext(), screenMetrics);
					photoRow.iconView.setImageDrawable(((AppUtils) entry.getValue()).imageView.getDrawable());
					String titleText = "<font color='#5A6DAA'><b>" + ((AppUtils) entry.getValue()).name + "</b></font>";
					photoRow.titleView.setText(Html.fromHtml(titleText));
					photoRow.titleView.setTypeface(typeface);
					String subtitleText = "<font color='#5A6DAA'>" + ((AppUtils) entry.getValue()).date + "</font>";
					photoRow.timeView.setText(Html.fromHtml(subtitleText));
					photoRow.timeView.setTypeface(typeface);
					String bodyText = "<font color='#383838'>" + ((AppUtils) entry.getValue()).snippet + "</font>";
					photoRow.messageView.setText(Html.fromHtml(bodyText));
					photoRow.messageView.setTypeface(typeface);
					String link = ((AppUtils) entry.getValue()).threadId;
					// Every part of the row shares touchListener, so a touch anywhere on the row
					// reaches the same handler.
					photoRow.rootView.setOnTouchListener(touchListener);
					photoRow.messageView.setOnTouchListener(touchListener);
					photoRow.iconView.setOnTouchListener(touchListener);
					photoRow.timeView.setOnTouchListener(touchListener);
					photoRow.titleView.setOnTouchListener(touchListener);
					photoRow.iconBadge.setOnTouchListener(touchListener);
					orientation = getResources().getConfiguration().orientation;
					int padding;
					int numLines;
					// Portrait uses 10 density units of icon padding and two message lines,
					// landscape 7 units and one line; at ydpi 320 that is 20 px or 14 px.
					if (orientation == 1) {
						padding = (int) (10.0F * (displayMetrics.ydpi / 160.0F));
						numLines = 2;
					} else {
						padding = (int) (7.0F * (displayMetrics.ydpi / 160.0F));
						numLines = 1;
					}
					// -1 is MATCH_PARENT, so the icon fills the row height at a fixed width.
					photoRow.iconView.getLayoutParams().height = -1;
					photoRow.iconView.getLayoutParams().width = screenMetrics.iconWidth();
					photoRow.iconView.setPadding(padding, padding, padding, padding);
					photoRow.messageView.setLines(numLines);
					// photoCount serves as the insert index for each row, and once the loop ends
					// it equals the number of rows added.
					fbPhotoFlipper.addView(photoRow.rootView, photoCount);
					photoCount++;
				}
				// Returns from inside the synchronized block once every entry is added; the
				// monitor is released on return.
				return;
			}
		}
	}

	/**
	 * Fills twitterTimelineRows from TwitterCache.timelineMap, up to ten rows, under timelineLock.
	 * Unlike the Facebook fills it runs whatever autoRefresh holds, and it sets
	 * twitterTimelineLoaded even when the map is empty.
	 */
	final void fillTwitterFeeds() {
		int counter;
		synchronized (TwitterCache.timelineLock) {
			Iterator iterator = TwitterCache.getInstance().timelineMap.entrySet().iterator();
			for (counter = 0; iterator.hasNext() && counter < 10; counter++) {
				Map.Entry entry = (Map.Entry) iterator.next();
				TwitterEntry tweet = (TwitterEntry) entry.getValue();
				twitterTimelineRows[counter].iconView.setImageBitmap(tweet.avatar);
				String titleText = "<font color='#61D2E2'><b>" + tweet.name + "</b></font>";
				twitterTimelineRows[counter].titleView.setText(Html.fromHtml(titleText));
				twitterTimelineRows[counter].titleView.setTypeface(typeface);
				String subtitleText = "<font color='#61D2E2'>" + tweet.subtitle + "</font>";
				twitterTimelineRows[counter].timeView.setText(Html.fromHtml(subtitleText));
				// time stores the tweet time's getSeconds value as a string, while date keeps the
				// time object itself.
				twitterTimelineRows[counter].time = "" + tweet.time.getSeconds();
				twitterTimelineRows[counter].date = tweet.time;
				if (getTextDirection(tweet.text).equals("right")) {
					twitterTimelineRows[counter].messageView.setGravity(5);
				} else {
					twitterTimelineRows[counter].messageView.setGravity(3);
				}
				// Every row filled here gets the link "0".
				twitterTimelineRows[counter].messageView.setOnClickListener(new ItemClickListener(this, "0", false));
				String msgText = "<font color='#383838'>" + tweet.text + "</font>";
				twitterTimelineRows[counter].messageView.setText(Html.fromHtml(msgText));
				twitterTimelineRows[counter].messageView.setTypeface(typeface);
				twitterTimelineRows[counter].timeView.setTypeface(typeface);
				new StringBuilder("CHeck The value mFbFeedsAdded, FeedCntr").append(feedRowCount).append(" ").append(counter);
				// Same attach rule as the Facebook feed fill, checked against
				// twitterTimelineCount.
				if (twitterTimelineCount == 0 || counter >= twitterTimelineCount) {
					twitterTimelineFlipper.addView(twitterTimelineRows[counter].rootView);
				}
			}
		}
		twitterTimelineCount = counter;
		twitterTimelineLoaded = true;
	}

	/**
	 * Fills twitterRows from TwitterCache.feedMap under feedLock, up to ten rows.
	 * twitterFeedLoaded turns true only when at least one row was filled, and this method never
	 * resets it.
	 */
	final void fillTwitterTimeline() {
		int counter;
		synchronized (TwitterCache.feedLock) {
			Iterator iterator = TwitterCache.getInstance().feedMap.entrySet().iterator();
			for (counter = 0; iterator.hasNext() && counter < 10; counter++) {
				Map.Entry entry = (Map.Entry) iterator.next();
				TwitterEntry tweet = (TwitterEntry) entry.getValue();
				twitterRows[counter].iconView.setImageBitmap(tweet.avatar);
				String titleText = "<font color='#61D2E2'><b>" + tweet.name + "</b></font>";
				twitterRows[counter].titleView.setText(Html.fromHtml(titleText));
				twitterRows[counter].titleView.setTypeface(typeface);
				String subtitleText = "<font color='#61D2E2'>" + tweet.subtitle + "</font>";
				twitterRows[counter].timeView.setText(Html.fromHtml(subtitleText));
				twitterRows[counter].time = "" + tweet.time.getSeconds();
				twitterRows[counter].date = tweet.time;
				if (getTextDirection(tweet.text).equals("right")) {
					twitterRows[counter].messageView.setGravity(5);
				} else {
					twitterRows[counter].messageView.setGravity(3);
				}
				// media links take precedence over plain links
				if (tweet.mediaUrls.size() > 0) {
					twitterRows[counter].messageView
							.setOnClickListener(new ItemClickListener(this, (String) tweet.mediaUrls.get(0), false));
				} else if (tweet.linkUrls.size() > 0) {
					twitterRows[counter].messageView
							.setOnClickListener(new ItemClickListener(this, (String) tweet.linkUrls.get(0), false));
				} else {
					// With neither media nor plain links, the row gets the link "0".
					twitterRows[counter].messageView.setOnClickListener(new ItemClickListener(this, "0", false));
				}
				String msgText = "<font color='#383838'>" + tweet.text + "</font>";
				twitterRows[counter].messageView.setText(Html.fromHtml(msgText));
				twitterRows[counter].messageView.setTypeface(typeface);
				new StringBuilder("CHeck The value mFbFeedsAdded, FeedCntr").append(feedRowCount).append(" ").append(counter);
				// Same attach rule as the other fills, checked against twitterRowCount.
				if (twitterRowCount == 0 || counter >= twitterRowCount) {
					twitterFlipper.addView(twitterRows[counter].rootView);
				}
			}
		}
		twitterRowCount = counter;
		if (counter > 0) {
			twitterFeedLoaded = true;
		}
	}

	/**
	 * Nothing is removed before posting, so two calls queue autoRefreshRunnable twice.
	 */
	public final void scheduleRefresh() {
		mainHandler.post(autoRefreshRunnable);
	}

	/**
	 * Update page icons.
	 */
	final void updatePageIcons() {
		// All four tabs are reset to their plain images first, so only the displayed page's tab
		// ends up highlighted. The indicator shows the sub-flipper's current page and page count
		// in the Facebook colour. The status page instead hides the arrow (4 is INVISIBLE, which
		// keeps its space), collapses the expanded view and shows one page. An index outside 0 to
		// 3 leaves every tab plain.
		int flipperIndex = iconFlipper.getDisplayedChild();
		fbFeedTabIcon.setImageBitmap(themeImages.fbFeedTab);
		fbPhotosTabIcon.setImageBitmap(themeImages.fbPhotosTab);
		fbNotificationsTabIcon.setImageBitmap(themeImages.fbNotificationsTab);
		fbStatusTabIcon.setImageBitmap(themeImages.fbStatusTab);
		if (flipperIndex == 0) {
			fbFeedTabIcon.setImageBitmap(themeImages.fbFeedTabSelected);
			showArrow();
			pageIndicator.configure("#5A6DAA", fbFeedFlipper.getDisplayedChild(), fbFeedFlipper.getChildCount());
		} else if (flipperIndex == PAGE_PHOTOS) {
			fbPhotosTabIcon.setImageBitmap(themeImages.fbPhotosTabSelected);
			showArrow();
			pageIndicator.configure("#5A6DAA", fbPhotoFlipper.getDisplayedChild(), fbPhotoFlipper.getChildCount());
		} else if (flipperIndex == PAGE_NOTIFICATIONS) {
			fbNotificationsTabIcon.setImageBitmap(themeImages.fbNotificationsTabSelected);
			showArrow();
			pageIndicator.configure("#5A6DAA", fbNotificationFlipper.getDisplayedChild(),
					fbNotificationFlipper.getChildCount());
		} else if (flipperIndex == PAGE_STATUS) {
			fbStatusTabIcon.setImageBitmap(themeImages.fbStatusTabSelected);
			bottomArrow.setVisibility(4);
			toggleExpanded();
			pageIndicator.configure("#5A6DAA", 0, 1);
		}
		// statusView.refresh runs whichever page is displayed.
		statusView.refresh();
	}

	/**
	 * Collapses the expanded view, if it is expanded.
	 */
	public final void toggleExpanded() {
		// Never expands: on a collapsed view it does nothing. FeedViewHolder refreshes before the
		// flag flips, so it still sees the expanded state.
		if (isExpandedView) {
			new FeedViewHolder(this).refresh();
			isExpandedView = !isExpandedView;
		}
	}

	/**
	 * Show arrow.
	 */
	public final void showArrow() {
		// Only an INVISIBLE arrow is made VISIBLE (0); a GONE arrow stays as it is.
		if (bottomArrow.getVisibility() == 4) {
			bottomArrow.setVisibility(0);
		}
	}

	/**
	 * Update social icons.
	 */
	final void updateSocialIcons() {
		// Twitter counterpart of updatePageIcons, with three tabs and the Twitter colour; the
		// status page likewise hides the arrow and collapses the expanded view.
		int flipperIndex = socialFlipper.getDisplayedChild();
		twitterFeedTabIcon.setImageBitmap(themeImages.twitterFeedTab);
		twitterTimelineTabIcon.setImageBitmap(themeImages.twitterTimelineTab);
		twitterStatusTabIcon.setImageBitmap(themeImages.twitterStatusTab);
		if (flipperIndex == 0) {
			twitterFeedTabIcon.setImageBitmap(themeImages.twitterFeedTabSelected);
			pageIndicator.configure("#61D2E2", twitterFlipper.getDisplayedChild(), twitterFlipper.getChildCount());
			showArrow();
		} else if (flipperIndex == PAGE_TWITTER_TIMELINE) {
			pageIndicator.configure("#61D2E2", twitterTimelineFlipper.getDisplayedChild(),
					twitterTimelineFlipper.getChildCount());
			twitterTimelineTabIcon.setImageBitmap(themeImages.twitterTimelineTabSelected);
			showArrow();
		} else if (flipperIndex == PAGE_TWITTER_STATUS) {
			twitterStatusTabIcon.setImageBitmap(themeImages.twitterStatusTabSelected);
			bottomArrow.setVisibility(4);
			pageIndicator.configure("#61D2E2", 0, 1);
			toggleExpanded();
		}
		statusView.refresh();
	}

	protected static void reservedHook() {
	}

	/**
	 * Caches the channel's logo with its registry link under cacheLock, keyed by iconIndex,
	 * replacing any earlier entry. The RSS loader starts only when UpdateThread reports offline. A
	 * missing registry entry throws NullPointerException before anything is cached.
	 */
	public final void loadIcon(int iconIndex) {
		String link = ((FeedInfo) FeedRegistry.registry.get(iconIndex)).link;
		Bitmap iconBitmap = AppUtils.loadOrientedBitmap(this,
				((FeedInfo) FeedRegistry.registry.get(Integer.valueOf(iconIndex))).logoKey, false, true);
		synchronized (cacheLock) {
			iconCache.put(iconIndex, new RssChannel(link, iconBitmap));
		}
		if (UpdateThread.getInstance().offline) {
			loadTask = new RssFeedLoader(this, iconIndex);
			// execute receives a single empty-string argument.
			loadTask.execute(new String[] { "" });
		}
	}

	/**
	 * Sets the auto hide.
	 */
	public final void setAutoHide(boolean enabled) {
		// Enabling cancels any pending dispatcher and posts it again 60 s later, so repeated calls
		// restart the delay instead of stacking posts. Disabling cancels it and returns all six
		// content flippers to their first page.
		if (enabled) {
			autoHide = true;
			mainHandler.removeCallbacks(pendingTaskDispatcher);
			mainHandler.postDelayed(pendingTaskDispatcher, 60000L);
		} else {
			autoHide = false;
			mainHandler.removeCallbacks(pendingTaskDispatcher);
			fbFeedFlipper.setDisplayedChild(0);
			fbNotificationFlipper.setDisplayedChild(0);
			fbPhotoFlipper.setDisplayedChild(0);
			friendsFlipper.setDisplayedChild(0);
			twitterFlipper.setDisplayedChild(0);
			twitterTimelineFlipper.setDisplayedChild(0);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	/**
	 * Show offer list.
	 */
	public final void showOfferList() {
		// Nothing happens while offerList is empty.
		if (offerList.size() != 0) {
			if (!offerShowing) {
				mainHandler.post(offerListRunner);
			}
			// Child 6 of mainFlipper is shown, and each call restarts the 3 s dismiss timer.
			mainFlipper.setDisplayedChild(6);
			statusView.show();
			// getDialogManager creates the manager on demand, so it is never null by the time it
			// is checked here.
			if (getDialogManager() != null) {
				getDialogManager().stop();
			}
			mainHandler.removeCallbacks(offerDismissRunnable);
			mainHandler.postDelayed(offerDismissRunnable, 3000L);
			getDialogManager().loadItems(offerList);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each id defaults to -1 when its key is missing from the extras.
		Bundle extras = intent.getExtras();
		extras.getInt("device_id", -1);
		appId = extras.getInt("app_id", -1);
		subId = extras.getInt("sub_id", -1);
		deviceId = extras.getInt("device_id", -1);
		deviceDescription = extras.getString("device_description");
		// The notification keeps the service in the foreground under id 1357, and FLAG_NO_CLEAR
		// keeps it from being cleared. Tapping it opens InAppActivity with SINGLE_TOP and
		// CLEAR_TOP, which bring an existing instance forward instead of stacking a new one.
		Notification n = new Notification();
		Intent i = new Intent(this, InAppActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		n.setLatestEventInfo(this, "Sample Widgets", "Service running", PendingIntent.getActivity(this, 0, i, 0));
		n.flags |= Notification.FLAG_NO_CLEAR;
		startForeground(1357, n);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		// These key-value pairs are attached to the crash reports BugSense sends for this session.
		HashMap<String, String> exmap = new HashMap<>();
		exmap.put("level", "second level");
		exmap.put("difficulty", "impossibruuu");
		exmap.put("Mobario- Sdk version", "31");
		exmap.put("Mobario- Apk or sdk", "sdk");
		exmap.put("Mobario- Publisher name", "Sample Widgets");
		exmap.put("Mobario- App id", String.valueOf(appId));
		exmap.put("Mobario- Host app name", AppUtils.getAppLabel(this));
		BugSenseHandler.addCrashExtraMap(exmap);
		// The tracker is fetched again and tagged with the host app id.
		analytics = GoogleAnalytics.getInstance(this);
		(tracker = analytics.getTracker(AppConfig.analyticsId)).setAppId(String.valueOf(appId));
		TapjoyConnect.requestTapjoyConnect(this, AppConfig.appId, AppConfig.apiKey);
		TapjoyConnect.enableLogging(false);
		// If the system kills the service it restarts it and redelivers this last intent, so the
		// extras read above are present again.
		return START_REDELIVER_INTENT;
	}

	/**
	 * Shows the stop dialog.
	 */
	public final void showStopDialog(ColorEntry addEntry, int iconIndex, ColorEntry iconEntry, int posX, int posY) {
		stopDialog = new ConfirmDialogView(this, screenMetrics);
		// Field names and labels are crossed: yesButton reads Cancel and noButton reads Yes. Both
		// buttons share one listener, and each button's tag matches its visible label.
		stopDialog.yesButton.setText("Cancel");
		stopDialog.noButton.setText("Yes");
		stopDialog.titleView.setText("Do you want to stop the On-Top-Widget?");
		stopDialog.checkLabel.setText("Do not show me this message again");
		stopDialog.yesButton.setTypeface(typeface);
		stopDialog.noButton.setTypeface(typeface);
		stopDialog.titleView.setTypeface(typeface);
		stopDialog.checkLabel.setTypeface(typeface);
		stopDialog.yesButton.setTag("Cancel");
		stopDialog.noButton.setTag("Yes");
		stopDialog.setBackgroundDrawable(themeImages.dialogBackground);
		stopDialog.yesButton.setBackgroundDrawable(themeImages.cancelButtonBackground);
		stopDialog.noButton.setBackgroundColor(0);
		stopDialog.checkbox.setBackgroundDrawable(
				new BitmapDrawable(AppUtils.loadOrientedBitmap(this, "popup_stopdialog_checkbox", false, true)));
		stopDialog.checkbox.setChecked(false);
		stopDialog.checkbox.setOnClickListener(new CheckboxClickListener(this));
		ServiceStopDialogListener listener = new ServiceStopDialogListener(this, addEntry, iconIndex, iconEntry, posX,
				posY);
		stopDialog.yesButton.setOnClickListener(listener);
		stopDialog.noButton.setOnClickListener(listener);
		// The countdown starts before the window is added. Each call builds a new dialog and
		// replaces the stopDialog field, and shutdown removes the one held there.
		stopTimerTask.start();
		// TYPE_SYSTEM_ALERT with the same non-focusable flags as the small icon, sized by
		// ScreenMetrics.
		windowManager.addView(stopDialog,
				new WindowManager.LayoutParams(screenMetrics.getDialogWidth(), screenMetrics.getDialogHeight(), 2003, 40, -3));
	}

	/**
	 * Removes all overlay views, unregisters the receivers and stops the
	 * service.
	 */
	public final void shutdown(boolean permanent) {
		// Each removal and unregister sits in its own try, so a view or receiver that was never
		// added does not block the remaining steps; stopSelf runs last in every case.
		try {
			windowManager.removeView(widgetLayout);
		} catch (Exception e) {
			new StringBuilder(String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()))
					.append(e.toString());
		}
		try {
			windowManager.removeView(stopDialog);
		} catch (Exception e) {
		}
		try {
			// Which windows exist depends on the mode: one window per icon in full screen, the
			// single home icon otherwise.
			if (fullScreen) {
				for (Map.Entry entry : iconViews.entrySet()) {
					ColorEntry item = (ColorEntry) entry.getValue();
					windowManager.removeView(item.view);
				}
				refreshAdCounter();
			} else {
				windowManager.removeView(homeIcon);
			}
		} catch (Exception e) {
		}
		// A permanent stop writes mobarioInfo.txt and logs the event. Otherwise mobarioTimer.txt
		// gets the time one week ahead in milliseconds: a stop at t ms stores t + 604800000.
		if (permanent) {
			boolean result = AppUtils.writeTextFile("mobarioInfo.txt", "Never show widget again");
			new StringBuilder("Write to file: mobarioInfo.txt result is: ").append(result);
			EventLogger.log(this, 5, 51);
		} else {
			// cool-down of one week
			boolean result = AppUtils.writeTextFile("mobarioTimer.txt",
					String.valueOf(Calendar.getInstance().getTimeInMillis() + 604800000L));
			new StringBuilder("Write to file: mobarioTimer.txt result is: ").append(result);
		}
		try {
			unregisterReceiver(connectivityReceiver);
		} catch (Exception e) {
			new StringBuilder(String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()))
					.append(e.toString());
		}
		try {
			unregisterReceiver(alarmReceiver);
		} catch (Exception e) {
			new StringBuilder(String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()))
					.append(e.toString());
		}
		try {
			unregisterReceiver(packageReceiver);
		} catch (Exception e) {
			new StringBuilder(String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()))
					.append(e.toString());
		}
		try {
			// If updateThread is null, the resulting exception lands in the catch below like any
			// other failure.
			updateThread.interrupt();
			unregisterReceiver(updateThread.receiver);
		} catch (Exception e) {
			new StringBuilder(String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()))
					.append(e.toString());
		}
		stopSelf();
	}

	/**
	 * Created on first use and kept for later calls.
	 */
	public final ItemFlipper getDialogManager() {
		if (dialogManager == null) {
			dialogManager = new ItemFlipper(this);
		}
		return dialogManager;
	}

	public final boolean isOfferShowing() {
		return offerShowing;
	}

	public final void setOfferShowing(boolean value) {
		offerShowing = value;
	}

	/**
	 * Returns the same runnable that showOfferList posts.
	 */
	public final Runnable getRefreshTask() {
		return offerListRunner;
	}

	public final ViewClickHandler getStatusView() {
		return statusView;
	}

	/**
	 * Closes any open UpdateStatusActivity first, then opens the URL with ACTION_VIEW in whichever
	 * app handles it.
	 */
	static void openUrl(InAppService service, String url) {
		if (UpdateStatusActivity.instance != null) {
			UpdateStatusActivity.finishInstance();
		}
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		// A service has no task of its own, so it needs this flag to start an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.startActivity(intent);
	}

	/**
	 * With offers loaded and the config state Ended, the activity opens in offer-wall mode and a
	 * ping URL is sent. Otherwise it opens with the loading screen, unless ConfigFlags.isActive
	 * cancels the launch. Any open instance is finished before the new one starts.
	 */
	static void openUpdateStatus(InAppService service) {
		boolean launch = true;
		Intent intent = new Intent(service, UpdateStatusActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// CLEAR_TOP brings an existing instance forward instead of stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		if (offerList.size() != 0 && AppConfig.state == ProgressState.Ended) {
			bundle.putBoolean("offerwall", true);
			PingTask.send(UrlBuilder.buildUrlWithParam(service, 2, 1));
		} else {
			bundle.putBoolean("show_loading", true);
			if (ConfigFlags.isActive) {
				launch = false;
			}
		}
		if (launch) {
			if (UpdateStatusActivity.instance != null) {
				UpdateStatusActivity.finishInstance();
			}
			intent.putExtras(bundle);
			service.startActivity(intent);
		}
	}
}
