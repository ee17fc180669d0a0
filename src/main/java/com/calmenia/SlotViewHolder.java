package com.calmenia;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmenia.overlay.ScreenMetrics;

/**
 * One row of a channel or offer list: the picture, a text container with the title and the
 * subtitle, and an action mark on the right.
 */
public final class SlotViewHolder {
	public LinearLayout rootView;
	public ImageView iconView;
	public LinearLayout container;
	public TextView titleView;
	public TextView subtitleView;
	public ImageView actionView;

	public SlotViewHolder(Context context, ScreenMetrics metrics) {
		rootView = new LinearLayout(context);
		rootView.setOrientation(LinearLayout.HORIZONTAL);
		rootView.setGravity(Gravity.CENTER_VERTICAL);
		// This uses the same fixed row height and picture width as ItemViewHolder.
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.getRowHeight()));
		rootView.setBackgroundColor(Color.WHITE);

		iconView = new ImageView(context);
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconView.setLayoutParams(new LinearLayout.LayoutParams(metrics.getItemWidth(), LinearLayout.LayoutParams.MATCH_PARENT));

		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		// Width 0 with weight 1: the text container takes what the picture and the action mark
		// leave.
		container.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		titleView = new TextView(context);
		// Both lines are ellipsized at the end, but neither is made single-line here.
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		subtitleView = new TextView(context);
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);
		container.addView(titleView);
		container.addView(subtitleView);

		actionView = new ImageView(context);
		// The action mark is twice the side margin wide; for example, a 10 px margin gives 20 px.
		actionView.setLayoutParams(new LinearLayout.LayoutParams(metrics.getSideMargin() * 2, LinearLayout.LayoutParams.MATCH_PARENT));

		rootView.addView(iconView);
		rootView.addView(container);
		rootView.addView(actionView);
	}
}
