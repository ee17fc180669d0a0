/*
 * Opens a randomly chosen offer's click URL through an ACTION_VIEW intent, with the service's
 * UrlBuilder parameters appended. It then records the click and schedules a refresh. An empty
 * offer list makes the click do nothing.
 */
package com.calmenia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calmenia.ads.AdImpression;
import com.calmenia.request.UrlBuilder;
import com.calmenia.ui.AppUtils;

import java.util.Random;

public final class SurpriseIconClickListener implements View.OnClickListener {
	
	private InAppService service;
	
	public SurpriseIconClickListener(InAppService service) {
		this.service = service;
	}

	@Override
	public final void onClick(View v) {
		if (InAppService.offerList.size() > 0) {
			int adCount = InAppService.offerList.size();
			Random random = new Random();
			// nextInt(adCount) returns a value from 0 to adCount-1, so 3 offers give index 0, 1 or
			// 2.
			int randomInt = random.nextInt(adCount);
			AdImpression ad = InAppService.offerList.get(randomInt);
			String url = ad.getClickUrl();
			// An existing UpdateStatusActivity is finished before the URL opens.
			if (UpdateStatusActivity.instance != null) {
				UpdateStatusActivity us = UpdateStatusActivity.instance;
				UpdateStatusActivity.finishInstance();
			}
			String ntvUrl = new StringBuilder(String.valueOf(url)).append(UrlBuilder.buildUrl(service, 6)).toString();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ntvUrl));
			// NEW_TASK is required because the activity is started from the service context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(intent);
			AppUtils.trackImpressionClick(ad, "Surprise icon");
			service.scheduleRefresh();
		}
	}
}
