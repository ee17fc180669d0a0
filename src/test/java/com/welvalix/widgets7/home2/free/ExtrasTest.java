package com.welvalix.widgets7.home2.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calmenia.UpdateStatusActivity;
import com.welvalix.widgets7.home2.free.options.XMLSettings;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rating prompt, full-version offers, my-apps pages, about, share and outside links. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

	@Before
	public void setUp() {
		W.reset();
		// Every test starts with the EULA accepted, so no screen opens it first.
		W.set("EXTRA_EULA_SHOW_1", true);
	}

	private static void assertView(String url, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	private static void wait(int ms) {
		// Runs the main-looper tasks due within the given time on the shadow clock, without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void ratingEitherButtonStopsThePrompt() {
		AcRateMeWith5Stars rate = W.start(AcRateMeWith5Stars.class, null);
		rate.findViewById(R.id.b_vote_rate).performClick();
		assertView("http://market.android.com/details?id=" + W.app().getPackageName(), W.next());
		assertTrue(rate.isFinishing());
		// After the rate tap, the rating check starts nothing.
		XMLSettings.checkRating(rate);
		assertNull(W.next());
	}

	@Test
	public void fullVersionOffersDownloadSkipOrNoStore() {
		AcFullVersionMedia media = W.start(AcFullVersionMedia.class, null);
		media.findViewById(R.id.btn_news_download).performClick();
		assertView("http://market.android.com/details?id=com.welvalix.widgets7.media.plus", W.next());
		// Download answers RESULT_OK and sets news_show, so the news check afterwards starts no
		// offer.
		assertEquals(Activity.RESULT_OK, shadowOf(media).getResultCode());
		assertTrue(XMLSettings.readPreferencesBool(W.app(), "news_show"));
		XMLSettings.checkNews(media);
		assertNull(W.next());

		AcNews news = W.start(AcNews.class, null);
		news.findViewById(R.id.btn_news_skip).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(news).getResultCode());
		assertTrue(news.isFinishing());

		// With activity checks on, the store link resolves to nothing. The screen toasts and stays
		// open.
		shadowOf(W.app()).checkActivities(true);
		AcNews noStore = W.start(AcNews.class, null);
		noStore.findViewById(R.id.btn_news_download).performClick();
		assertEquals(W.app().getString(R.string.market_not_available), ShadowToast.getTextOfLatestToast());
		assertFalse(noStore.isFinishing());
	}

	@Test
	public void myAppsPagesShowFromTheSecondTimeUntilTheBoxIsTicked() {
		AcSettings host = W.start(AcSettings.class, null);
		W.assertStarted(UpdateStatusActivity.class, W.next()); // the overlay's privacy page
		// The first call only counts. The pages open from the second call on.
		XMLSettings.checkMyApps(host);
		assertNull(W.next());
		XMLSettings.checkMyApps(host);
		Intent pages = W.next();
		W.assertStarted(AcMyAppsFragment.class, pages);

		AcMyAppsFragment screen = W.start(AcMyAppsFragment.class, pages);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the third slide. Its label turns green while the others stay white.
		pager.setCurrentItem(2);
		W.idle();
		int green = W.app().getResources().getColor(R.color.Green);
		assertEquals(green, ((TextView) screen.findViewById(R.id.tv_slide_3)).getCurrentTextColor());
		assertEquals(W.app().getResources().getColor(R.color.White), ((TextView) screen.findViewById(R.id.tv_slide_1)).getCurrentTextColor());
		((CheckBox) screen.findViewById(R.id.cb_dont_show)).setChecked(true);
		XMLSettings.checkMyApps(host);
		assertNull(W.next());

		screen.findViewById(R.id.tv_math_board).performClick();
		// The store link opens after a delay: nothing at once, then the view intent after 500 ms
		// of looper time.
		assertNull(W.next());
		wait(500);
		assertView("http://market.android.com/details?id=org.tonee.mathboard", W.next());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void myAppsListOpensStorePagesAndCanBeHidden() {
		// With the extra set to false, the hide option is gone.
		Intent hideOption = new Intent(W.app(), AcMyApps.class).putExtra("EXTRA_DONT_SHOW_APPS", false);
		AcMyApps list = W.start(AcMyApps.class, hideOption);
		assertEquals(View.GONE, list.findViewById(R.id.tv_ads_dont_show).getVisibility());
		list.findViewById(R.id.b_clothing).performClick();
		assertView("http://market.android.com/details?id=org.tonee.monster.widgets", W.next());

		// Without the extra the hide option shows. Tapping it saves EXTRA_DONT_SHOW_APPS and
		// closes the screen.
		AcMyApps again = W.start(AcMyApps.class, new Intent(W.app(), AcMyApps.class));
		again.findViewById(R.id.tv_ads_dont_show).performClick();
		assertTrue(XMLSettings.readPreferencesBool(W.app(), "EXTRA_DONT_SHOW_APPS"));
		assertTrue(again.isFinishing());
	}

	@Test
	public void shareWritesTheImageAndOpensTheChooser() {
		AcSettings settings = W.start(AcSettings.class, null);
		settings.findViewById(R.id.tv_settings_share).performClick();
		Intent chooser = W.next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The stream URI's path is read straight from disk, so the image file must exist and be
		// non-empty.
		File image = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("7_widgets_home_free.jpg", image.getName());
		assertTrue(image.length() > 0);
	}

	@Test
	public void settingsLinksAndAbout() {
		AcSettings settings = W.start(AcSettings.class, null);
		settings.findViewById(R.id.b_facebook).performClick();
		assertView("http://facebook.example/page", W.next());
		settings.findViewById(R.id.tv_settings_twitter).performClick();
		assertView("http://twitter.example/user", W.next());
		settings.findViewById(R.id.tv_settings_applications).performClick();
		// Applications starts two screens, popped in this order: the my-apps pages, then a
		// publisher search.
		W.assertStarted(AcMyAppsFragment.class, W.next());
		assertView("market://search?q=pub:\"Sample%20Publisher\"", W.next());
		settings.findViewById(R.id.tv_settings_7_organizer_plus).performClick();
		W.assertStarted(AcFullVersionOrganizer.class, W.next());
		settings.findViewById(R.id.tv_settings_about).performClick();
		Intent about = W.next();
		W.assertStarted(AcAbout.class, about);
		AcAbout page = W.start(AcAbout.class, about);
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		page.getWindow().getDecorView().findViewsWithText(found, W.app().getString(R.string.about_program), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}
}
