package com.calmenia;

import android.net.Uri;

import com.calmenia.ads.AdImpression;
import com.calmenia.ui.NativeAdView;

/**
 * Shows one offer in an ad row: its title, description and downloaded image.
 */
final class ShowAdRunnable implements Runnable {

	private NativeAdView view;
	private AdImpression ad;

	ShowAdRunnable(NativeAdView view, AdImpression ad) {
		this.view = view;
		this.ad = ad;
	}

	@Override
	public final void run() {
		view.titleView.setText(ad.getTitle());
		view.titleView.setTypeface(InAppService.typeface);
		view.descriptionView.setText(ad.getDescription());
		view.descriptionView.setTypeface(InAppService.typeface);
		if (ad.getImagePath() != null) {
			// The stored path is parsed as a URI for the image view.
			view.imageView.setImageURI(Uri.parse(ad.getImagePath()));
		} else {
			// The image is cleared so that a recycled row does not keep the previous offer's
			// picture.
			view.imageView.setImageDrawable(null);
		}
	}
}
