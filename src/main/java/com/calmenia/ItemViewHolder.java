package com.calmenia;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmenia.overlay.ScreenMetrics;

import java.util.Date;

/**
 * One row of a Facebook or Twitter list: the picture on the left; the title and time on a header
 * line, the message, and a footer with a badge on the right. It also keeps the row's item data
 * (time text, date, unread flag, likes and comments).
 */
public final class ItemViewHolder {
	public LinearLayout rootView;
	public ImageView iconView;
	/** The same view as iconView. */
	public ImageView imageView;
	public LinearLayout headerView;
	public TextView titleView;
	public TextView timeView;
	/** The same view as timeView: the line under the title. */
	public TextView subtitleView;
	public TextView messageView;
	public LinearLayout footerView;
	public ImageView iconBadge;
	public String time;
	public Date date;
	public boolean unread;
	public int likes;
	public int comments;

	public ItemViewHolder(Context context, ScreenMetrics metrics) {
		int padding = metrics.getItemPadding();
		rootView = new LinearLayout(context);
		rootView.setOrientation(LinearLayout.HORIZONTAL);
		// Every row has the fixed row height from ScreenMetrics. The picture is getItemWidth wide
		// and as tall as the row.
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.getRowHeight()));
		rootView.setBackgroundColor(Color.WHITE);

		iconView = new ImageView(context);
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconView.setLayoutParams(new LinearLayout.LayoutParams(metrics.getItemWidth(), LinearLayout.LayoutParams.MATCH_PARENT));

		LinearLayout textColumn = new LinearLayout(context);
		textColumn.setOrientation(LinearLayout.VERTICAL);
		textColumn.setPadding(padding, padding, padding, padding);
		// Width 0 with weight 1: the text column takes whatever width the picture leaves.
		textColumn.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.HORIZONTAL);
		titleView = new TextView(context);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		// The same weight rule on the header line: the title gets what the time text leaves, on
		// one line cut with an ellipsis.
		titleView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		timeView = new TextView(context);
		timeView.setGravity(Gravity.RIGHT);
		headerView.addView(titleView);
		headerView.addView(timeView);

		messageView = new TextView(context);
		messageView.setEllipsize(TextUtils.TruncateAt.END);
		// Height 0 with weight 1: the message fills the height between the header and the footer
		// and is ellipsized when it overflows.
		messageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

		footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.HORIZONTAL);
		footerView.setGravity(Gravity.RIGHT);
		iconBadge = new ImageView(context);
		footerView.addView(iconBadge);

		textColumn.addView(headerView);
		textColumn.addView(messageView);
		textColumn.addView(footerView);
		rootView.addView(iconView);
		rootView.addView(textColumn);
		// These are aliases, not extra views: writing to imageView or subtitleView changes
		// iconView and timeView.
		imageView = iconView;
		subtitleView = timeView;
	}
}
