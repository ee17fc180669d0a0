/*
 * Gives a touched view press feedback: a yellow background on finger down and grey again on lift.
 * Returning false lets the view still handle the touch and fire its click.
 */
package com.calmenia.ui;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class ButtonTouchListener implements View.OnTouchListener
{
	public final boolean onTouch(View v, MotionEvent event) 
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN) 
		{
			v.setBackgroundColor(Color.parseColor("#FFCC00"));
		}
		
		if(event.getAction() == MotionEvent.ACTION_UP) 
		{
			v.setBackgroundColor(Color.parseColor("#C0C0C0"));
		}
		
		return false;
	}
}
