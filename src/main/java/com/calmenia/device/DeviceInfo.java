package com.calmenia.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * The device values the backend URLs carry (p1 to p13): ids, model, system, language, country and
 * screen. A value the device does not give reads "null", which the URLs send empty.
 */
public final class DeviceInfo {
	/** Android id. */
	public String p1Value;
	/** Model. */
	public String p2Value;
	/** System version. */
	public String p4Value;
	/** Package of the host app. */
	public String p5Value;
	/** Language. */
	public String p6Value;
	/** Network country. */
	public String p9Value;
	/** Manufacturer. */
	public String p11Value;
	/** Screen size in pixels, "widthxheight". */
	public String p12Value;
	/** Screen density in dpi. */
	public String p13Value;

	public DeviceInfo(Context context) {
		// String.valueOf turns a null into the text "null".
		p1Value = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		p2Value = String.valueOf(Build.MODEL);
		p4Value = String.valueOf(Build.VERSION.RELEASE);
		p5Value = context.getPackageName();
		// Language code of the default locale, e.g. "en".
		p6Value = Locale.getDefault().getLanguage();
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Without a telephony service the value is the same "null" text.
		p9Value = telephony != null ? String.valueOf(telephony.getNetworkCountryIso()) : "null";
		p11Value = String.valueOf(Build.MANUFACTURER);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Pixel size in the current orientation, e.g. "1080x1920" in portrait and "1920x1080" in
		// landscape.
		p12Value = metrics.widthPixels + "x" + metrics.heightPixels;
		p13Value = String.valueOf(metrics.densityDpi);
	}
}
