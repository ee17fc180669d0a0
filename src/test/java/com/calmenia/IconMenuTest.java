package com.calmenia;

import static com.calmenia.FullOverlay.dragTo;
import static com.calmenia.FullOverlay.idle;
import static com.calmenia.FullOverlay.shown;
import static com.calmenia.FullOverlay.shownCells;
import static com.calmenia.FullOverlay.start;
import static com.calmenia.FullOverlay.startService;
import static com.calmenia.FullOverlay.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The icon menu - icons placed by screen size, full-screen toggle, drag mode, moves and deletes kept in IconDatabase. */
@RunWith(RobolectricTestRunner.class)
public class IconMenuTest {

	@Test
	public void appStartPlacesTheIconsAndTheHomeIconTogglesFullScreen() throws Exception {
		InAppService service = start();
		// normal screen, six columns: "M" at 5, search three rows below, add one row below, channels 15, 9, 5, 0 around them
		Map<String, Integer> expected = new TreeMap<>();
		String[] keys = {"M", "SEARCH", "ADD", "FACEBOOK", "TWITTER", "OFFERWALL", FeedRegistry.channels.get(15).source,
				FeedRegistry.channels.get(9).source, FeedRegistry.channels.get(5).source, FeedRegistry.channels.get(0).source};
		// Paired with keys by index.
		int[] cells = {5, 23, 11, 2, 9, 3, 10, 4, 17, 16};
		for (int i = 0; i < keys.length; i++)
			expected.put(keys[i], cells[i]);
		assertEquals(expected, shownCells(service));
		assertEquals(expected, stored(service));
		// The count is stored as a string and matches the ten icons.
		assertEquals("10", InAppService.defaultPrefs.getString("DB_NUM_OF_ICONS", null));
		assertTrue(shown(service, service.homeIcon));

		service.homeIcon.performClick();
		idle();
		assertFalse(shown(service, service.homeIcon));
		for (ColorEntry icon : service.iconViews.values())
			assertTrue(icon.key, shown(service, icon.iconView));
		// Tapping "M" at cell 5 hides every icon and shows the home icon again.
		service.iconViews.get(5).iconView.performClick();
		idle();
		assertTrue(shown(service, service.homeIcon));
		for (ColorEntry icon : service.iconViews.values())
			assertFalse(icon.key, shown(service, icon.iconView));
	}

	@Test
	@Config(qualifiers = "large")
	public void aLargeScreenPlacesTheIconsTwoCellsFurtherAndEnlargesTheHomeIcon() throws Exception {
		InAppService service = start();
		Map<String, Integer> cells = shownCells(service);
		int row = service.screenMetrics.getColumnCount();
		// On a large screen, with row as the column count: M at 7, search three rows below it, add
		// one row below, Twitter one row below and two cells left, Facebook at 4, offerwall at 5.
		int[] expected = {7, 7 + 3 * row, 7 + row, 4, 7 + row - 2, 5};
		String[] keys = {"M", "SEARCH", "ADD", "FACEBOOK", "TWITTER", "OFFERWALL"};
		for (int i = 0; i < keys.length; i++)
			assertEquals(keys[i], Integer.valueOf(expected[i]), cells.get(keys[i]));
		// Truncated to int: a small icon size of 50 gives 60.
		assertEquals((int) (service.screenMetrics.smallIconSize() * 1.2), service.iconParams.width);
	}

	@Test
	@Config(qualifiers = "small")
	public void aSmallScreenPlacesTheIconsAsANormalOne() throws Exception {
		InAppService service = start();
		Map<String, Integer> cells = shownCells(service);
		assertEquals(Integer.valueOf(5), cells.get("M"));
		assertEquals(Integer.valueOf(23), cells.get("SEARCH"));
		// Same ten icons as on a normal screen.
		assertEquals(10, cells.size());
	}

	@Test
	public void draggedIconsSnapToFreeCellsAreStoredAndDroppedOnAddAreDeleted() throws Exception {
		InAppService service = start();
		service.homeIcon.performClick();
		idle();
		String topStories = service.iconViews.get(10).key, science = service.iconViews.get(4).key;
		View old = service.iconViews.get(10).iconView;

		// Cell 0 is free: the icon moves there with a new view, and the old view is removed.
		dragTo(service, 10, 0);
		assertEquals(topStories, service.iconViews.get(0).key);
		assertFalse(service.iconViews.containsKey(10));
		assertFalse(shown(service, old));
		assertTrue(shown(service, service.iconViews.get(0).iconView));
		// Stored rows change asynchronously, so this waits for the new cell.
		Overlay.until(() -> stored(service).get(topStories) == 0);
		assertEquals(shownCells(service), stored(service));
		assertFalse(service.hidden);

		// an occupied cell sends the icon back to its own
		dragTo(service, 4, 5);
		// Cell 5 holds "M", so the dropped icon returns to cell 4, its y reset to that cell.
		assertEquals(science, service.iconViews.get(4).key);
		assertEquals("M", service.iconViews.get(5).key);
		assertEquals(service.screenMetrics.getCellY(4), service.iconViews.get(4).layoutParams.y);

		// the add cell deletes it, with its row and the stored count
		View moved = service.iconViews.get(0).iconView;
		dragTo(service, 0, 11);
		assertFalse(service.iconViews.containsKey(0));
		assertFalse(shown(service, moved));
		Overlay.until(() -> !stored(service).containsKey(topStories));
		assertEquals(9, stored(service).size());
		assertEquals("9", InAppService.defaultPrefs.getString("DB_NUM_OF_ICONS", null));

		// a fixed icon is not deleted on the add cell
		dragTo(service, 23, 11);
		assertEquals("SEARCH", service.iconViews.get(23).key);
	}

	@Test
	public void aRestartBringsBackTheStoredIconsOnlyWhenTheirCountMatches() throws Exception {
		InAppService service = start();
		service.homeIcon.performClick();
		idle();
		String topStories = service.iconViews.get(10).key, science = service.iconViews.get(4).key;
		dragTo(service, 10, 0);
		// Dropping on the add cell deletes the science icon, which leaves nine stored rows.
		dragTo(service, 4, 11);
		Overlay.until(() -> stored(service).size() == 9 && stored(service).get(topStories) == 0);

		Application app = RuntimeEnvironment.getApplication();
		MobarioService.start(app, 7, false);
		InAppService again = startService(shadowOf(app).getNextStartedService());
		Map<String, Integer> cells = shownCells(again);
		// Nine rows and a stored count of 9 match, so the stored layout comes back.
		assertEquals(9, cells.size());
		assertEquals(Integer.valueOf(0), cells.get(topStories));
		assertFalse(cells.containsKey(science));
		assertEquals(cells, stored(again));

		// a stored count that does not match the rows brings the default icons back
		again.prefsEditor.putString("DB_NUM_OF_ICONS", "4").commit();
		MobarioService.start(app, 7, false);
		cells = shownCells(startService(shadowOf(app).getNextStartedService()));
		assertEquals(10, cells.size());
		assertEquals(Integer.valueOf(10), cells.get(topStories));
	}
}
