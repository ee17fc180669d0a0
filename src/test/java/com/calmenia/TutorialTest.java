package com.calmenia;

import static com.calmenia.FullOverlay.start;
import static com.calmenia.FullOverlay.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calmenia.overlay.AppConfig;
import com.calmenia.ui.AppUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tutorial (HelpOverlay in UpdateStatusActivity) and its privacy dialog. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ViewGroup pages;
	private ViewFlipper flipper;
	private ImageView indicator;
	private Button skip;

	private UpdateStatusActivity open(Intent intent) {
		UpdateStatusActivity activity = Robolectric.buildActivity(UpdateStatusActivity.class, intent).setup().get();
		// Fixed child indices: the root's child 0 is the page area (flipper first, then the text).
		// Child 1 holds the indicator at index 1 and the skip button at index 2. Reordering the
		// layout breaks these lookups.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The root is null when the activity shows no tutorial. The fields then keep their earlier
		// values.
		if (root != null) {
			pages = (ViewGroup) root.getChildAt(0);
			flipper = (ViewFlipper) pages.getChildAt(0);
			indicator = (ImageView) ((ViewGroup) root.getChildAt(1)).getChildAt(1);
			skip = (Button) ((ViewGroup) root.getChildAt(1)).getChildAt(2);
		}
		return activity;
	}

	private static Intent tutorial(boolean fromHelp, boolean eula) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateStatusActivity.class);
		return intent.putExtra("is_tutorial", true).putExtra("from_help", fromHelp).putExtra("show_mobario_eula", eula);
	}

	/** A fling across the page area, leftwards (dx < 0) or rightwards, through its touch listener. */
	private void swipe(int dx) {
		long t = SystemClock.uptimeMillis();
		// A leftward fling starts at the right and a rightward one at the left, so the end stays
		// in range: 260 − 220 = 40 and 40 + 220 = 260.
		int x = dx < 0 ? 260 : 40;
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
		// Two moves 40 ms apart give the fling a velocity. UP comes at the last move's time and
		// place.
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + dx / 2, 200, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, x + dx, 200, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x + dx, 200, 0));
		// Lets the flip animation finish before the page is asserted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private void assertPage(int page, String text, String button) {
		assertEquals(page, flipper.getDisplayedChild());
		assertTrue(((TextView) pages.getChildAt(1)).getText().toString().startsWith(text));
		assertTrue(((BitmapDrawable) indicator.getDrawable()).getBitmap()
				.sameAs(AppUtils.loadResourceBitmap(app, "splash_indicator_" + (page + 1), true)));
		assertEquals(button, skip.getText().toString());
	}

	@Test
	public void theMenusHelpButtonOpensTheFourPagesThatSwipeWithTheIndicator() throws Exception {
		InAppService service = start();
		service.getStatusView().helpButton.performClick();
		idle();
		Intent help = shadowOf(app).getNextStartedActivity();
		assertTrue(help.getBooleanExtra("is_tutorial", false) && help.getBooleanExtra("from_help", false));
		ShadowAlertDialog.reset(); // the privacy page the app's start showed
		UpdateStatusActivity activity = open(help);
		assertEquals(4, flipper.getChildCount());
		assertPage(0, "Welcome", "Skip");
		swipe(-220);
		assertPage(1, "Tap the arrow", "Skip");
		swipe(-220);
		swipe(-220);
		assertPage(3, "Customize", "Finish");
		swipe(220);
		assertPage(2, "Tap an icon", "Skip");
		swipe(80); // too short
		assertPage(2, "Tap an icon", "Skip");
		swipe(-220);
		assertFalse(activity.isFinishing());
		swipe(-220); // past the last page: Finish, which only closes it when opened from help
		assertTrue(activity.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withoutHelpTheTutorialGoesToThePrivacyDialogUnlessNeverShowIsKept() throws Exception {
		AppConfig.configure(app);
		// active_app.txt holds the id the service is started with once the user agrees.
		AppUtils.writeTextFile("active_app.txt", "7");
		UpdateStatusActivity activity = open(tutorial(false, true));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Privacy policy & Advertising terms", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Agree
		idle();
		assertEquals(7, shadowOf(app).getNextStartedService().getIntExtra("app_id", 0));
		assertTrue(activity.isFinishing());

		activity = open(tutorial(false, true));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Refuse
		idle();
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(activity.isFinishing());

		// Without show_mobario_eula no dialog appears, and the service starts at once.
		activity = open(tutorial(false, false));
		assertEquals(7, shadowOf(app).getNextStartedService().getIntExtra("app_id", 0));
		assertTrue(activity.isFinishing());

		// "never show" stops the tutorial launched on its own, not the one from help
		activity.getPreferences(0).edit().putBoolean("tutorial_nevershow_key", true).commit();
		ShadowAlertDialog.reset();
		activity = open(tutorial(false, true));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue("the empty screen closes", activity.isFinishing());
		assertNull(shadowOf(app).getNextStartedService());
		open(tutorial(true, true));
		// Opened from help, the tutorial ignores never-show and shows all four pages.
		assertEquals(4, flipper.getChildCount());
	}
}
