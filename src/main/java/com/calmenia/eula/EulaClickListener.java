package com.calmenia.eula;

import android.app.Activity;
import android.content.DialogInterface;

import com.calmenia.HelpOverlay;
import com.calmenia.MobarioService;
import com.calmenia.ui.AppUtils;

/**
 * Agree and Refuse of the privacy dialog shown after the tutorial. Agree starts the overlay
 * service and keeps the agreement (MobarioService.init asks no more) and the package, so a reboot
 * starts the overlay again (BootReceiver); either answer closes the dialog and the tutorial activity.
 */
public final class EulaClickListener implements DialogInterface.OnClickListener {
	private HelpOverlay helpOverlay;

	/** position is the id the dialog was created with; the buttons are told apart by their id. */
	public EulaClickListener(HelpOverlay helpOverlay, int position) {
		this.helpOverlay = helpOverlay;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Activity activity = helpOverlay.getActivity();
		// Dismissed before either branch, so both answers close the dialog.
		dialog.dismiss();
		// Only Agree starts the service and writes the two marker files; Refuse writes nothing.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			MobarioService.start(activity);
			AppUtils.writeTextFile("mobarioEula.txt", "Agreed");
			AppUtils.writeTextFile("mobarioPackage.txt", activity.getPackageName());
		}
		// Both answers finish the tutorial activity.
		activity.finish();
	}
}
