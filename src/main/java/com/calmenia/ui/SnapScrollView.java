/*
 * A white horizontal scroll view whose single child is the public content row, a horizontal
 * LinearLayout that holds the scrolled items. As a long-click listener it forwards the pressed
 * view to the ViewClickHandler given at construction, and returns false so the long click is not
 * consumed.
 */
package com.calmenia.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calmenia.ViewClickHandler;

public final class SnapScrollView extends HorizontalScrollView implements View.OnLongClickListener
{
	public LinearLayout content;
	private ViewClickHandler longClickHandler;

	public SnapScrollView(Context context, ViewClickHandler clickHandler)
	{
		super(context);

		DisplayMetrics metrics = new DisplayMetrics();
		SnapTouchListener touchListener = new SnapTouchListener(this);

		content = new LinearLayout(context);
		longClickHandler = clickHandler;

		this.setBackgroundColor(Color.WHITE);
		content.setOrientation(LinearLayout.HORIZONTAL);
			
		// HorizontalScrollView takes a single direct child, so items belong in content rather than
		// in this view.
		this.addView(content);
	}

	public final boolean onLongClick(View v)
	{
		longClickHandler.onItemLongClick(v);
		return false;
		
	}
}
