/*
 * Converts icons to Bitmaps by unwrapping a BitmapDrawable directly, and falls back to a bundled
 * placeholder icon whenever that cast or lookup fails.
 */
package com.welvalix.widgets7.home2.free.convertor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welvalix.widgets7.home2.free.R;

public class PictureConvertor {
	
	public static Bitmap drawableToBitmap(Context context, Drawable icon){
		Bitmap bicon;
		try{
			// A drawable that is not a BitmapDrawable, or a null icon, throws here, and the
			// placeholder resource takes its place.
			bicon = ((BitmapDrawable) icon).getBitmap();
		}catch (Exception e) {
			bicon = getResourceIcon(context, R.drawable.icon_menu_select_empty);
		}
		return bicon;
	}
	
	public static Bitmap getResourceIcon(Context c, int icon){
		Drawable dIcon = c.getResources().getDrawable(icon);
		return ((BitmapDrawable) dIcon).getBitmap();
	}

}
