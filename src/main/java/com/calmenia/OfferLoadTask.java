package com.calmenia;

import android.content.res.Configuration;
import android.os.Handler;

import com.calmenia.request.UrlBuilder;
import com.calmenia.task.AppListLoadTask;

/**
 * Reloads the offerwall's offers from the in-app URL, five or eight as the service requests them
 * for the screen size. The list goes to the activity's handler as message 4001; a failed load
 * sends 4002.
 */
final class OfferLoadTask extends AppListLoadTask {

	OfferLoadTask(UpdateStatusActivity activity, Handler handler) {
		super(activity, handler, UrlBuilder.buildUrlWithParam(activity, 2, 0), offerCount(activity));
	}

	private static int offerCount(UpdateStatusActivity activity) {
		// Masks screenLayout down to its size bits. Only LARGE gives 8, so XLARGE and all smaller
		// sizes get 5.
		int screenLayout = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE ? 8 : 5;
	}
}
