package com.calmenia;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's Go action (or Enter) in the post/search bar acts like the bar's button.
 */
final class EditorActionListener implements TextView.OnEditorActionListener {
	private UpdateStatusActivity activity;

	EditorActionListener(UpdateStatusActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Hardware Enter comes with a key event; only the key-down counts, so one press posts
		// once.
		if (actionId == EditorInfo.IME_ACTION_GO
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
			activity.postButton.performClick();
			return true;
		}
		return false;
	}
}
