package com.calmenia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.calmenia.ads.AdImpression;
import com.calmenia.ui.NativeAdView;

import java.util.ArrayList;

/**
 * Rows of the offerwall list: each a layout holding one NativeAdView. A click on the row's
 * call-to-action image counts as a click on the row.
 */
final class OfferListAdapter extends BaseAdapter {

	/**
	 * This is a raw list, and getView casts each item to AdImpression, so only those may be added.
	 */
	final ArrayList items;
	private Context context;
	private AdapterView.OnItemClickListener listener;

	OfferListAdapter(Context context, AdapterView.OnItemClickListener listener, ArrayList items) {
		this.context = context;
		this.listener = listener;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final LinearLayout row;
		// A recycled view is reused only when its first child is a NativeAdView; any other
		// convertView gets a fresh row.
		if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildAt(0) instanceof NativeAdView) {
			row = (LinearLayout) convertView;
		} else {
			row = new LinearLayout(context);
			row.addView(new NativeAdView(context));
		}
		NativeAdView adView = (NativeAdView) row.getChildAt(0);
		// run() is called directly on the calling thread, not posted.
		new ShowAdRunnable(adView, (AdImpression) items.get(position)).run();
		// The listener is set again on every bind, so a recycled row reports its current position.
		// The id passed is the position, matching getItemId.
		adView.ctaImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick((AdapterView) parent, row, position, position);
			}
		});
		return row;
	}
}
