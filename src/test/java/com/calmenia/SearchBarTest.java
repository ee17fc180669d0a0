package com.calmenia;

import static com.calmenia.RssPanelTest.pinged;
import static com.calmenia.RssPanelTest.startOverlay;
import static com.calmenia.RssPanelTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.calmenia.request.UrlBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The search bar and the system search activity. */
@RunWith(RobolectricTestRunner.class)
public class SearchBarTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void endProcess() {
		// Uses RssPanelTest's teardown, so this class ends each test the same way that class does.
		new RssPanelTest().endProcess();
	}

	private UpdateStatusActivity openSearchBar(InAppService service) throws Exception {
		while (shadowOf(app).getNextStartedActivity() != null);
		RssPanelTest.icon(service, "SEARCH").view.performClick();
		Intent bar = shadowOf(app).getNextStartedActivity();
		assertEquals(UpdateStatusActivity.class.getName(), bar.getComponent().getClassName());
		assertEquals("search", bar.getStringExtra("activity_flag"));
		return Robolectric.buildActivity(UpdateStatusActivity.class, bar).setup().get();
	}

	/** The backend search URL for a query, without its p-parameters (encoded afresh for each URL). */
	private String searchUrl(String query) {
		String url = UrlBuilder.buildTypedUrl(app, 1, 0, query);
		// Only the part before "&version=" is compared. The tests match the opened URL by this
		// prefix.
		return url.substring(0, url.indexOf("&version="));
	}

	@Test
	public void searchIconOpensTheBarAndGoOpensTheSearchUrl() throws Exception {
		UpdateStatusActivity bar = openSearchBar(startOverlay());
		waitUntil(() -> pinged("4", "16"));
		bar.inputField.setText("blue widgets");
		bar.postButton.performClick();
		Intent search = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		// The space is encoded as '+', as form encoding writes it.
		assertTrue(search.getDataString().startsWith(searchUrl("blue+widgets")));
	}

	/** The keyboard's Go acts as the button; an empty query opens nothing. */
	@Test
	public void keyboardGoSearchesButAnEmptyQueryDoesNot() throws Exception {
		UpdateStatusActivity bar = openSearchBar(startOverlay());
		// A query of spaces only counts as empty, so Go starts nothing.
		bar.inputField.setText("  ");
		bar.inputField.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertNull(shadowOf(app).getNextStartedActivity());
		bar.inputField.setText("news");
		bar.inputField.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith(searchUrl("news")));
	}

	/** A dismissed search tells the service (its icon menu closes); a cancelled one closes the activity. */
	@Test
	public void systemSearchTellsTheServiceWhenDismissedOrCancelled() throws Exception {
		InAppService service = startOverlay();
		// Routes a bind to InAppService to this instance's binder, so the activity reaches the
		// same service whose fullScreen is asserted.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, InAppService.class),
				new ComponentName(app, InAppService.class), service.onBind(null));
		// Starts in full screen, so fullScreen turning false shows the dismissal reached the
		// service.
		service.toggleFullScreen();

		GoogleSearchIntentActivity dismissed = Robolectric.buildActivity(GoogleSearchIntentActivity.class).setup().get();
		SearchManager search = (SearchManager) dismissed.getSystemService("search");
		// The search dialog must exist before onDismiss is called.
		assertNotNull(ReflectionHelpers.getField(search, "mSearchDialog"));
		search.onDismiss(null);
		// Runs the posted work (the finish and the call to the service) before asserting.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dismissed.isFinishing());
		assertFalse(service.fullScreen);

		service.toggleFullScreen();
		GoogleSearchIntentActivity cancelled = Robolectric.buildActivity(GoogleSearchIntentActivity.class).setup().get();
		search = (SearchManager) cancelled.getSystemService("search");
		// A dialog that is cancelled is also dismissed, so both calls come in that order.
		search.onCancel(null);
		search.onDismiss(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cancelled.isFinishing());
		assertFalse(service.fullScreen);
	}
}
