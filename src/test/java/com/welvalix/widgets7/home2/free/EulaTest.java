package com.welvalix.widgets7.home2.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calmenia.UpdateStatusActivity;
import com.welvalix.widgets7.home2.free.options.XMLSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The EULA gate and its accept/decline result to AcHelp and AcSettings. */
@RunWith(RobolectricTestRunner.class)
public class EulaTest {

	/** Opens the EULA the screen asked for, taps a button and hands the result back. */
	private static AcEULA answer(Activity screen, int button) {
		Intent eula = W.next();
		W.assertStarted(AcEULA.class, eula);
		AcEULA page = W.start(AcEULA.class, eula);
		page.findViewById(button).performClick();
		assertTrue(page.isFinishing());
		// The result data is null: only the result code carries accept or decline.
		shadowOf(screen).receiveResult(eula, shadowOf(page).getResultCode(), null);
		return page;
	}

	@Test
	public void acceptedOnHelpThenRatingAndOverlayStart() {
		AcHelp help = W.start(AcHelp.class, new Intent(W.app(), AcHelp.class));
		answer(help, R.id.b_eula_accept);
		// Acceptance is stored under EXTRA_EULA_SHOW_1, so later starts skip the EULA.
		assertTrue(XMLSettings.readPreferencesBool(W.app(), "EXTRA_EULA_SHOW_1"));
		assertFalse(help.isFinishing());
		// Activities are popped in reverse start order. The overlay's page comes out before the
		// rating screen.
		W.assertStarted(UpdateStatusActivity.class, W.next()); // the overlay's start asks for its privacy agreement
		W.assertStarted(AcRateMeWith5Stars.class, W.next());

		// On a second start after acceptance, only the overlay's page is asked for: no EULA and no
		// rating.
		W.start(AcHelp.class, new Intent(W.app(), AcHelp.class));
		W.assertStarted(UpdateStatusActivity.class, W.next());
		assertNull(W.next());
	}

	@Test
	public void declineClosesHelpAndSettingsAndAsksAgain() {
		AcHelp help = W.start(AcHelp.class, new Intent(W.app(), AcHelp.class));
		AcEULA page = answer(help, R.id.b_eula_decline);
		// Declining answers RESULT_CANCELED and finishes the screen that asked.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
		assertTrue(help.isFinishing());

		AcSettings settings = W.start(AcSettings.class, new Intent(W.app(), AcSettings.class));
		answer(settings, R.id.b_eula_decline);
		assertTrue(settings.isFinishing());
		// Declining stores nothing, so the EULA is asked again on the next start.
		assertFalse(XMLSettings.readPreferencesBool(W.app(), "EXTRA_EULA_SHOW_1"));
	}

	@Test
	public void acceptedOnSettingsOffersRatingAndFullVersion() {
		AcSettings settings = W.start(AcSettings.class, new Intent(W.app(), AcSettings.class));
		answer(settings, R.id.b_eula_accept);
		assertFalse(settings.isFinishing());
		// started last, popped first
		W.assertStarted(UpdateStatusActivity.class, W.next());
		W.assertStarted(AcFullVersionHome.class, W.next());
		W.assertStarted(AcRateMeWith5Stars.class, W.next());
		assertNull(W.next());
	}

	@Test
	public void backDoesNotLeaveTheEula() {
		AcEULA page = W.start(AcEULA.class, new Intent(W.app(), AcEULA.class));
		// Back is swallowed. Only a button leaves the EULA.
		page.onBackPressed();
		assertFalse(page.isFinishing());
	}
}
