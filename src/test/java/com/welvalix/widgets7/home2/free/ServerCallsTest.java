package com.welvalix.widgets7.home2.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.welvalix.widgets7.home2.free.adloader.Ad;
import com.welvalix.widgets7.home2.free.options.XMLSettings;
import com.welvalix.widgets7.home2.free.server.MyServer;
import com.welvalix.widgets7.home2.free.values.Extras;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.server.WidgetsServer;

/** The newsletter form, the assistant ad and the ads start, against the widgets.example stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

	@Before
	public void setUp() throws Exception {
		WidgetsServer.start();
		WidgetsServer.signUps.clear();
	}

	/** The talking screen, created only: its frame loop re-posts itself, so the test runs the looper by hand. */
	private static ActivityController<AcAsisstantAd> talking(Intent ad) {
		// Registers a 1000 ms clip length with no preparation delay for the raw resource, so the
		// media player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + W.app().getPackageName() + "/"
				+ R.raw.assistant_tonee_ads), new ShadowMediaPlayer.MediaInfo(1000, 0));
		return Robolectric.buildActivity(AcAsisstantAd.class, ad).create();
	}

	@After
	public void tearDown() {
		// Restores the default ad list, which one test points at a temp file.
		WidgetsServer.adListFile = "stubs/server/app_promo_google_play.txt";
	}

	/** Idles the main looper until the value is there (the connection runs on its own thread). */
	private static <T> T await(Supplier<T> value) throws InterruptedException {
		// Up to 500 tries of 10 ms, about five seconds. Null means not there yet, so a value that
		// stays null times out.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T got = value.get();
			if (got != null)
				return got;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	private static AcNewspaper fillForm(String name, String email) {
		AcNewspaper form = W.start(AcNewspaper.class, new Intent(W.app(), AcNewspaper.class));
		((EditText) form.findViewById(R.id.et_name)).setText(name);
		((EditText) form.findViewById(R.id.et_email)).setText(email);
		form.findViewById(R.id.b_send).performClick();
		return form;
	}

	@Test
	public void newsletterPostsTheSignUpAndThanks() throws Exception {
		AcNewspaper form = fillForm("Ann Lee", "ann@example.org");
		// The send runs off the main thread, so the thanks toast is awaited rather than read at
		// once.
		assertEquals(W.app().getString(R.string.newspaper_message), await(ShadowToast::getTextOfLatestToast));
		Map<String, String> signUp = WidgetsServer.signUps.get(0);
		assertEquals("Ann Lee", signUp.get("name"));
		assertEquals("ann@example.org", signUp.get("email"));
		// App 23 and price 0 are posted along with the typed fields.
		assertEquals("23", signUp.get("app"));
		assertEquals("0", signUp.get("price"));
		assertTrue(form.isFinishing());
		// Once sent, the newsletter check starts nothing.
		XMLSettings.checkNewspaper(W.app());
		assertNull(W.next());
	}

	@Test
	public void newsletterChecksItsFieldsAndCancelEndsIt() throws Exception {
		// A blank name is caught before the email is checked. Each error toasts and keeps the form
		// open.
		AcNewspaper form = fillForm("  ", "ann@example.org");
		assertEquals(W.app().getString(R.string.newspaper_message_name), ShadowToast.getTextOfLatestToast());
		form = fillForm("Ann", "ann@example");
		assertEquals(W.app().getString(R.string.newspaper_message_email), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// Gives any stray request time to reach the server before checking that none did.
		Thread.sleep(100);
		assertTrue(WidgetsServer.signUps.isEmpty());
		assertFalse(XMLSettings.readPreferencesBool(W.app(), Extras.KEY_NEWSPAPER));
		// Cancel alone marks the newsletter as handled. A rejected form does not.
		form.findViewById(R.id.b_cancel).performClick();
		assertTrue(XMLSettings.readPreferencesBool(W.app(), Extras.KEY_NEWSPAPER));
	}

	@Test
	public void newsletterServerDownShowsTheError() throws Exception {
		// Stops the server for this test only; the finally restarts it for the tests after.
		WidgetsServer.stop();
		try {
			fillForm("Ann", "ann@example.org");
			assertEquals(W.app().getString(R.string.newspaper_message_error), await(ShadowToast::getTextOfLatestToast));
		} finally {
			WidgetsServer.start();
		}
	}

	@Test
	public void launchShowsTheAssistantAdWhichPlaysAndOpensTheAd() throws Exception {
		File list = File.createTempFile("ads", ".txt");
		// Entries are URL;package;name triples. The clock entry must win: it is neither the app
		// itself nor the package already saved under KEY_AD_PACKAGE + 1.
		Files.write(list.toPath(), ("http://widgets.example/self;" + W.app().getPackageName() + ";Self;"
				+ "http://widgets.example/noted;com.example.noted;Noted;"
				+ "http://widgets.example/clock;com.example.clock;Clock").getBytes());
		WidgetsServer.adListFile = list.getPath();
		W.app().getSharedPreferences(XMLSettings.PREFERENCE_FILE_ADVERTISE, Context.MODE_PRIVATE).edit()
				.putString(Extras.KEY_AD_PACKAGE + 1, "com.example.noted").commit();
		W.install("com.example.notes", "Notes");
		XMLSettings.savePreferences(W.app(), "square_01_class", "com.example.notes");
		XMLSettings.savePreferences(W.app(), "square_01_activity", "com.example.notes.Main");

		Activity square = W.start(AcSquareLuncher01.class, new Intent(W.app(), AcSquareLuncher01.class));
		// The square first starts its saved app. The interstitial comes later, from the background
		// fetch.
		assertEquals("com.example.notes.Main", shadowOf(square).getNextStartedActivity().getComponent().getClassName());
		Intent interstitial = await(() -> shadowOf(square).getNextStartedActivity());
		W.assertStarted(AcAssistantInterstitial.class, interstitial);
		assertEquals("com.example.clock", interstitial.getStringExtra(Extras.EXTRA_AD_PACKAGE));
		assertEquals("http://widgets.example/clock", interstitial.getStringExtra(Extras.EXTRA_AD_URL));

		Activity assistant = W.start(AcAssistantInterstitial.class, interstitial);
		assistant.findViewById(R.id.iv_assistant_interestial).performClick();
		Intent ad = await(() -> shadowOf(assistant).getNextStartedActivity());
		W.assertStarted(AcAsisstantAd.class, ad);

		ActivityController<AcAsisstantAd> controller = talking(ad);
		Activity talking = controller.get();
		android.widget.ImageView face = talking.findViewById(R.id.iv_ad_motion);
		java.util.Set<Integer> frames = new java.util.HashSet<>();
		Intent opened = null;
		// the frame loop re-posts itself at once, so the clock is moved by hand between its runs
		for (int i = 0; i < 400 && opened == null; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).runOneTask();
			frames.add(shadowOf(face.getDrawable()).getCreatedFromResId());
			opened = shadowOf(talking).getNextStartedActivity();
		}
		// At least five distinct frames must have been shown before the ad opens.
		assertTrue("frames played: " + frames, frames.size() >= 5);
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://widgets.example/clock", opened.getDataString());
		assertTrue(talking.isFinishing());
		controller.destroy();
	}

	@Test
	public void assistantAdWithoutItsUrlCloses() {
		Intent ad = new Intent(W.app(), AcAsisstantAd.class).putExtra(Extras.EXTRA_AD_PACKAGE, "com.example.clock");
		// Without EXTRA_AD_URL the screen finishes during create.
		assertTrue(talking(ad).get().isFinishing());
	}

	@Test
	public void unsubscribeStopsLaterFetches() throws Exception {
		Intent ad = new Intent(W.app(), AcAsisstantAd.class).putExtra(Extras.EXTRA_AD_URL, "http://widgets.example/clock");
		ActivityController<AcAsisstantAd> talking = talking(ad);
		talking.get().findViewById(R.id.tv_ad_unsubscribe).performClick();
		assertTrue(XMLSettings.isUnsubscribe(talking.get()));
		talking.destroy();
		Activity square = W.start(AcSquareLuncher02.class, new Intent(W.app(), AcSquareLuncher02.class));
		MyServer.loadAssistantAd(square);
		// The fetch runs off the main thread. A 200 ms wait and an idle let any result post.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next;
		// After unsubscribing, no interstitial may be among the started activities.
		while ((next = shadowOf(square).getNextStartedActivity()) != null)
			assertFalse(AcAssistantInterstitial.class.getName().equals(next.getComponent().getClassName()));
	}

	@Test
	public void assistantAdShowsAtMostOnceADay() {
		Activity activity = W.start(AcHelp.class, new Intent(W.app(), AcHelp.class));
		// This is the pattern Date.toString prints; yesterday's date is written in it below.
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");
		// True on the first check and on the first check of a new day. Each true stores the
		// current date, so the next call on the same day is false.
		assertTrue("first check", MyServer.compareNotificationDate(activity));
		assertFalse("same day", MyServer.compareNotificationDate(activity));
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		XMLSettings.savePreferences(activity, Extras.AD_LAST_SAVED_DATE, format.format(yesterday.getTime()));
		assertTrue("a day later", MyServer.compareNotificationDate(activity));
		assertFalse("stored anew", MyServer.compareNotificationDate(activity));
	}

	@Test
	public void adsStartOnFirstRunOfflineThenOnlyOnline() {
		Activity activity = W.start(AcHelp.class, new Intent(W.app(), AcHelp.class));
		// Drains what the help screen started, so only the ad loads' intents remain.
		while (W.next() != null) {
		}
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo active = cm.getActiveNetworkInfo();
		// Leaves the device with no network and no active connection.
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);
		// MobarioService.init opens the overlay's privacy page until the user agrees (OverlayStartTest)
		new Ad().loadAds(activity);
		// Offline on the first run, ads still start and open the privacy page. A second offline
		// call starts nothing, and back online they start again.
		assertTrue(W.next().getBooleanExtra("show_mobario_eula", false));
		new Ad().loadAds(activity);
		assertNull(W.next());
		shadowOf(cm).setActiveNetworkInfo(active);
		new Ad().loadAds(activity);
		assertTrue(W.next().getBooleanExtra("show_mobario_eula", false));
	}
}
