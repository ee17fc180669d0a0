/*
 * On finger lift or cancel, snaps the scroll view to the nearer edge of the content child that the
 * scroll offset falls inside, summing child widths from the left to find it. Up and cancel are
 * consumed; other actions return false and reach the view's own handling.
 */
package com.calmenia.ui;

import android.view.MotionEvent;
import android.view.View;

final class SnapTouchListener implements View.OnTouchListener
{
	private SnapScrollView scrollView;

	SnapTouchListener(SnapScrollView sView)
	{
		scrollView = sView;
	}

	public final boolean onTouch(View view, MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) 
		{
			int counter = 0;
			int point1 = 0;

			while(counter < scrollView.content.getChildCount()) 
			{
				View item = scrollView.content.getChildAt(counter);
				int point2 = point1 + item.getWidth();
				
				if(point1 < scrollView.getScrollX() && scrollView.getScrollX() < point2) 
				{
					// Ties go to the right edge, except in the last child, whose right edge is
					// never a target. With widths 100, 100 and 100, scrollX 160 snaps to 200 and
					// scrollX 250 snaps back to 200. A scrollX exactly on a boundary matches no
					// child, so nothing moves.
					if(Math.abs(point2 - scrollView.getScrollX()) <= Math.abs(point1 - scrollView.getScrollX()) && (counter != scrollView.content.getChildCount() - 1)) 
					{
						scrollView.smoothScrollTo(point2, scrollView.getScrollY());
					}
					else 
					{
						scrollView.smoothScrollTo(point1, scrollView.getScrollY());
					}
					
					break;
				}

				point1 = point2;
				counter++;
			}

			return true;
		}
		else 
		{
			return false;
		}
	}
}
