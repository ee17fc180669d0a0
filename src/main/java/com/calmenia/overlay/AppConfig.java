package com.calmenia.overlay;

import android.content.Context;

import java.io.File;

/**
 * Settings of the overlay: the ids and keys it sends to its backend and services, its colours,
 * the feature switches the service sets at start, the image download state and the folders its
 * files live in.
 */
public final class AppConfig {
	/** Host of the backend; the image pack is fetched from it. */
	public static final String backendUrl = "http://api.feeds.example/mob/";
	public static final String imagesUrl = backendUrl + "images.zip";

	public static String appName = "Mobario";
	public static String brandName = "Sample Widgets";
	public static String analyticsId = "UA-00000000-1";
	public static String facebookAppId = "000000000000000";
	public static String appId = "00000000-0000-0000-0000-000000000000";
	public static String apiKey = "";
	public static String appSecret = "";
	/** Request parameters: hash, feed_id, px, adv_id, pub_id and brand_id of the backend URLs. */
	public static String checksum = "";
	/**
	 * The numeric parameters are 0 until they are set.
	 */
	public static int feedId = 0;
	public static int px = 0;
	public static int advId = 0;
	public static int pubId = 0;
	public static int brandId = 0;
	/** Sent as p3 with the device values. */
	public static String p3Value = "sdk";

	public static String primaryColor = "#1788C7";
	public static String secondaryColor = "#383838";
	public static String accentColor = "#1788C7";

	/**
	 * Every feature switch is false until the service sets it at start.
	 */
	public static boolean iconAnimation;
	public static boolean dockMode;
	public static boolean lockScreenMode;
	public static boolean widgetsEnabled;
	public static boolean clockEnabled;
	public static boolean socialEnabled;
	public static boolean searchBarEnabled;
	public static boolean weatherEnabled;
	public static boolean debugMode;
	public static boolean testMode;
	/** Offers open by themselves (with ConfigFlags.autoShow). */
	public static boolean autoOpenOffers;
	/** The offer image rotates over the icons, and a red icon switches to the offer wall. */
	public static boolean offerRotation;
	/** The image download is watched by the service: it starts and parks it with the network. */
	public static boolean watchDownload = true;

	/**
	 * ConfigFlags polls this until it reads Ended.
	 */
	public static ProgressState state = ProgressState.WAITING_TO_BEGIN;

	/** Folder of the downloaded images, ending in a separator. */
	public static String filesDirPath;
	/** Folder of the marker files (stop, timer, package, app id), ending in a separator. */
	public static String dataDirPath;

	/**
	 * Points the folders at the app's files dir, creating them.
	 */
	public static void configure(Context context) {
		// The folder paths are null until this has run.
		File files = context.getApplicationContext().getFilesDir();
		File images = new File(files, "mobario_images");
		File data = new File(files, "mobario");
		// mkdirs leaves an existing folder as it is, so configure can run on every start.
		images.mkdirs();
		data.mkdirs();
		// The trailing separator lets callers append a file name directly, as in dataDirPath +
		// name.
		filesDirPath = images.getAbsolutePath() + File.separator;
		dataDirPath = data.getAbsolutePath() + File.separator;
	}
}
