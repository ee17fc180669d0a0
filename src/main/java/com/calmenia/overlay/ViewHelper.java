package com.calmenia.overlay;

import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calmenia.InAppService;

/**
 * Builds the overlay icon views and their window parameters.
 */
public final class ViewHelper {
	private InAppService service;

	public ViewHelper(InAppService service) {
		this.service = service;
	}

	/** A new icon view; the image is scaled to fit the icon window. */
	public final ImageView createImageView() {
		ImageView view = new ImageView(service);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return view;
	}

	/**
	 * Window parameters for an icon of the given size. Type 2003 is a system alert window, flags 40
	 * make it neither focusable nor touch-modal, and -3 is a translucent format. With no gravity, x
	 * and y are offsets from the screen centre.
	 */
	public static WindowManager.LayoutParams createLayoutParams(int x, int y, int width, int height) {
		// Each call builds new parameters, so no two windows share one object.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, 40, -3);
		params.gravity = Gravity.NO_GRAVITY;
		params.x = x;
		params.y = y;
		return params;
	}
}
