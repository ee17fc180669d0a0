package com.calmenia;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.calmenia.ui.AppUtils;
import com.calmenia.ui.SelectableButton;

/**
 * Toggles the "Do not show me this message again" box of the stop dialog and its image.
 */
final class CheckboxClickListener implements View.OnClickListener {
	private InAppService service;

	CheckboxClickListener(InAppService service) {
		this.service = service;
	}

	@Override
	public final void onClick(View view) {
		SelectableButton checkbox = service.stopDialog.checkbox;
		// Toggles first and then reads the new state, so the loaded image always matches the box.
		checkbox.setChecked(!checkbox.isChecked());
		String image = checkbox.isChecked() ? "popup_stopdialog_checkbox_checked" : "popup_stopdialog_checkbox";
		checkbox.setBackgroundDrawable(new BitmapDrawable(service.getResources(),
				AppUtils.loadOrientedBitmap(service, image, false, true)));
	}
}
