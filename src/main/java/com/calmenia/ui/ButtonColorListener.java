/*
 * Styles an AlertDialog's buttons when it is shown: the negative button goes transparent, and the
 * positive one turns grey and gets ButtonTouchListener for press feedback. getButton only returns
 * buttons after the dialog has been shown, so this work waits for onShow.
 */
package com.calmenia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;

final class ButtonColorListener implements DialogInterface.OnShowListener
{
	public final void onShow(DialogInterface dialog)
	{
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT);
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.parseColor("#C0C0C0"));
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnTouchListener(new ButtonTouchListener());
	}
}
