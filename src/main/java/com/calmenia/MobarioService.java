package com.calmenia;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.calmenia.data.FileResolver;
import com.calmenia.overlay.AppConfig;
import com.calmenia.overlay.ProgressState;
import com.calmenia.ui.AppUtils;

import java.io.File;

/**
 * Entry point of the overlay SDK: the host app calls `init`, which starts InAppService with the
 * ids its onStartCommand reads, unless the user stopped the overlay (for good, or for a week).
 * Until the user agrees to the privacy page, the host's call opens that page instead.
 * It also runs the download of the overlay's images that the service waits for.
 */
public class MobarioService {
	/** Set by `prepare`: the next `init` comes from the user and lifts the one-week pause. */
	private static boolean prepared;

	/** The user opened the overlay on purpose (its notification): a one-week pause is lifted. */
	public static void prepare() {
		prepared = true;
	}

	/**
	 * Starts the overlay for the host app. The host's own call (`fromSdk` false) also records the
	 * app id; until the user has agreed (EulaClickListener), it opens the tutorial's privacy page
	 * instead. Once agreed, the package is recorded too, so BootReceiver starts the overlay again
	 * after a reboot.
	 */
	public static void init(Context activity, int appId, boolean fromSdk) {
		AppConfig.configure(activity);
		// The info file stops the overlay for good: init returns before the pause check and never
		// starts the service.
		if (new File(AppConfig.dataDirPath + "mobarioInfo.txt").exists()) {
			return;
		}
		File timer = new File(AppConfig.dataDirPath + "mobarioTimer.txt");
		// prepared is consumed here, so only the one init after prepare skips the pause.
		if (prepared) {
			timer.delete();
			prepared = false;
		} else if (AppUtils.readLongFromFile(activity, timer) > System.currentTimeMillis()) {
			return;
		}
		// Calls with fromSdk true skip recording the app id and the privacy check.
		if (!fromSdk) {
			AppUtils.writeTextFile("active_app.txt", String.valueOf(appId));
			// Until the agreement file exists, the privacy page opens and the service is not
			// started. NEW_TASK is needed because the context need not be an activity.
			if (!new File(AppConfig.dataDirPath + "mobarioEula.txt").exists()) {
				Intent intent = new Intent(activity, UpdateStatusActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("is_tutorial", true).putExtra("app_id", appId).putExtra("show_mobario_eula", true);
				activity.startActivity(intent);
				return;
			}
			AppUtils.writeTextFile("mobarioPackage.txt", activity.getPackageName());
		}
		start(activity, appId, fromSdk);
	}

	/** Marks the image download as begun; `start(InAppService)` runs it. */
	public static void init() {
		AppConfig.state = ProgressState.IN_PROGRESS;
	}

	/** Starts the service for the app id recorded by the host app's `init`. */
	public static void start(Context context) {
		AppConfig.configure(context);
		// The stored long is narrowed to int; init wrote it from an int app id.
		long appId = AppUtils.readLongFromFile(context, new File(AppConfig.dataDirPath + "active_app.txt"));
		start(context, (int) appId, true);
	}

	/**
	 * Starts the service with the app id and the device description; the sub and device ids are the
	 * backend's, so onStartCommand takes them as unknown (-1).
	 */
	public static void start(Context context, int appId, boolean fromSdk) {
		Intent intent = new Intent(context, InAppService.class);
		// The service's onCreate already sends requests that carry the id.
		InAppService.appId = appId;
		intent.putExtra("app_id", appId);
		intent.putExtra("device_description", buildDeviceDescription());
		context.startService(intent);
	}

	/**
	 * Downloads the image pack into AppConfig.filesDirPath off the main thread. On success the
	 * state ends, `mobario_images_downloaded` is stored and the service builds its overlay;
	 * otherwise the state goes back to waiting, for the next network change to try again.
	 */
	public static void start(final InAppService service) {
		// Results are posted to the main looper, so the state change and initialize run on the
		// main thread, not on the download thread.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				FileResolver resolver = new FileResolver(service.getCacheDir().getAbsolutePath());
				String zip = AppUtils.downloadFile(AppConfig.imagesUrl, resolver);
				// Unzipping is tried only when the download returned a path; either failure leaves
				// done false.
				final boolean done = zip != null && AppUtils.unzipFile(zip, AppConfig.filesDirPath);
				// The zip is deleted whether or not unzipping succeeded.
				if (zip != null) {
					new File(zip).delete();
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (done) {
							AppConfig.state = ProgressState.Ended;
							AppUtils.saveBooleanPreference(service, "mobario_images_downloaded", true);
							// `initialize` clears `instance`, so the overlay is built only once.
							if (InAppService.instance == service) {
								service.initialize();
							}
						} else {
							AppConfig.state = ProgressState.WAITING_TO_BEGIN;
						}
					}
				});
			}
		}.start();
	}

	/** Begins the image download that was parked without a network. */
	public static void beginProgress(InAppService service) {
		init();
		start(service);
	}

	/** Manufacturer, model and system version, as the install report sends them. */
	public static String buildDeviceDescription() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}
}
