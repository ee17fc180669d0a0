/*
 * Talks to a remote server through HttpConnection, whose results come back as Handler messages.
 * sendUserData posts a name and email and reports the outcome in a toast. loadAssistantAd gates
 * getAdNotification behind the unsubscribe flag, a once-a-day timer and a connectivity check. The
 * ad reply is a semicolon list of url, package and title triples, and the first usable entry
 * launches an interstitial activity.
 */
package com.welvalix.widgets7.home2.free.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.welvalix.widgets7.home2.free.AcAssistantInterstitial;
import com.welvalix.widgets7.home2.free.R;
import com.welvalix.widgets7.home2.free.adloader.Ad;
import com.welvalix.widgets7.home2.free.objects.AdTonee;
import com.welvalix.widgets7.home2.free.options.XMLSettings;
import com.welvalix.widgets7.home2.free.values.Extras;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyServer {
	private static final String HTTP_URL = "http://widgets.example/em10gjb10tx.php";

	private static final String NOTIFICATION_AD_HTTP_URL = "http://widgets.example/android/ad/app_promo_google_play.txt";

	private static final String USERNAME = "USERNAME_PLACEHOLDER";
	private static final String PASSWORD = "PASSWORD_PLACEHOLDER";

	private static final String PARAMETER_USERNAME = "username";
	private static final String PARAMETER_PASSWORD = "password";
	private static final String PARAMETER_CLIENT_NAME = "client_name";
	private static final String PARAMETER_CLIENT_EMAIL = "client_email";
	private static final String PARAMETER_APP_NAME = "app_name";
	private static final String PARAMETER_APP_PRICE = "app_price";

	private static final String APP_NAME = "23";
	private static final String APP_PRICE = "0";

	public static final String TAG = "MyServer";

	/**
	 * Saved times are written and parsed with this pattern. A stored string that fails to parse
	 * resets the timer.
	 */
	private static SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"EEE MMM dd HH:mm:ss z yyyy");

	public static void sendUserData(final Activity activity, String name,
			String email) {
		// A Handler created with new Handler() attaches to the caller's Looper, so this must run
		// on a thread that has one, such as the UI thread. Code 0 marks the start, 1 carries an
		// Exception in obj, and 2 means success.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Log.d(TAG, "Starting Connection");
					break;
				case 1:
					Exception e = (Exception) msg.obj;
					Log.e(TAG, e.getLocalizedMessage());
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.newspaper_message_error),
							Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.newspaper_message),
							Toast.LENGTH_LONG).show();
					break;
				}
			}

		};

		HttpConnection connection = new HttpConnection(handler);

		connection.addParameter(PARAMETER_USERNAME, USERNAME);
		connection.addParameter(PARAMETER_PASSWORD, PASSWORD);
		connection.addParameter(PARAMETER_CLIENT_NAME, name);
		connection.addParameter(PARAMETER_CLIENT_EMAIL, email);
		connection.addParameter(PARAMETER_APP_NAME, APP_NAME);
		connection.addParameter(PARAMETER_APP_PRICE, APP_PRICE);
		connection.post(HTTP_URL, "");
	}

	public static void getAdNotification(final Activity activity) {
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 2:

					String response = (String) msg.obj;
					String[] fields = response.split(";");

					// entries come in triples: url;package;title
					if (fields.length >= 3 && fields.length % 3 == 0) {
						// For example, six fields give two ads, while five or two fields reject
						// the whole reply. String.split drops trailing empty fields, so a final
						// semicolon does not change the count.
						int adCount = fields.length / 3;
						int index = 0;
						List<String> myAppPackages = XMLSettings
								.readPreferencesArray(activity,
										XMLSettings.PREFERENCE_FILE_ADVERTISE);
						List<AdTonee> new_ads = new ArrayList<AdTonee>();
						for (int i = 0; i < adCount; i++) {
							AdTonee ad = new AdTonee();
							ad.setUrl(fields[index]);
							index++;
							ad.setPackage(fields[index]);
							index++;
							ad.setTitle(fields[index]);
							index++;
							new_ads.add(ad);

							// An ad whose package appears in the advertise preference list is
							// removed again right after being added.
							for (int j = 0; j < myAppPackages.size(); j++) {
								String package_temp = myAppPackages.get(j);
								if (ad.getPackage().equals(package_temp)) {
									new_ads.remove(ad);
								}
							}

						}
						if (new_ads.size() > 0) {
							AdTonee ad = new_ads.get(0);
							// An ad for this same app is skipped in favour of the second entry.
							// With only one entry, break leaves the switch without showing
							// anything.
							if (ad.getPackage().equalsIgnoreCase(
									activity.getPackageName())) {
								if (new_ads.size() > 1) {
									ad = new_ads.get(1);
								} else {
									break;
								}
							}
							createInterestial(activity, ad);
						}
					}
					break;
				}
			}

		};

		HttpConnection connection = new HttpConnection(handler);
		connection.get(NOTIFICATION_AD_HTTP_URL);
	}

	public static boolean compareNotificationDate(Activity activity) {
		String date = XMLSettings.readPreferences(activity,
				Extras.AD_LAST_SAVED_DATE);

		Calendar calendaryToday = Calendar.getInstance();
		calendaryToday.set(Calendar.SECOND, 0);
		// No saved time means first use, so record now and allow the ad.
		if (date.equals("")) {
			XMLSettings.savePreferences(activity, Extras.AD_LAST_SAVED_DATE,
					mDateFormat.format(calendaryToday.getTime()));
			return true;
		}
		else {
			Calendar calendaryShowAgain = Calendar.getInstance();
			try {
				calendaryShowAgain.setTime(mDateFormat.parse(date));
			} catch (ParseException e) {
				XMLSettings.savePreferences(activity, Extras.AD_LAST_SAVED_DATE,
						mDateFormat.format(calendaryToday.getTime()));
				// An unreadable saved value is replaced with now and blocks the ad, so the next
				// one waits a full day.
				return false;
			}
			calendaryShowAgain.set(Calendar.SECOND, 0);

			// 1 day
			calendaryShowAgain.add(Calendar.DAY_OF_YEAR, 1);
			// Calendar.compareTo returns -1, 0 or 1, so this holds once now reaches the saved time
			// plus one day. For example, a time saved at 10:00 allows the ad from 10:00 the next
			// day, and that moment becomes the new saved time.
			if (calendaryToday.compareTo(calendaryShowAgain) == 0
					|| calendaryToday.compareTo(calendaryShowAgain) == 1) {
				XMLSettings.savePreferences(activity,
						Extras.AD_LAST_SAVED_DATE, mDateFormat
								.format(calendaryToday.getTime()));
				return true;
			} else
				return false;
		}
	}

	/**
	 * Passes only the ad's package and URL to the interstitial as extras. The title is not sent.
	 */
	private static void createInterestial(Activity activity, AdTonee ad) {
		Intent startIntent = new Intent(activity,
				AcAssistantInterstitial.class);
		startIntent.putExtra(Extras.EXTRA_AD_PACKAGE, ad.getPackage());
		startIntent.putExtra(Extras.EXTRA_AD_URL, ad.getUrl());
		activity.startActivity(startIntent);
	}

	/**
	 * The && chain short-circuits. compareNotificationDate, which saves now when it returns true,
	 * runs only when the user is not unsubscribed. It also runs before the connection check, so an
	 * offline call still restarts the one-day wait.
	 */
	public static void loadAssistantAd(Activity activity) {
		//ensure, it is not unsubscribe
		//check its date
		//check if have connection 
		if (!XMLSettings.isUnsubscribe(activity)
				&& MyServer.compareNotificationDate(activity) 
				&& Ad.hasConnection(activity)) 
		{
			getAdNotification(activity);
		}
	}
}
