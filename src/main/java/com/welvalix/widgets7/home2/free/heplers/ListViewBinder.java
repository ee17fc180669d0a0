/*
 * Lets a SimpleAdapter put Bitmap data into ImageView cells, which its default binding does not
 * handle.
 */
package com.welvalix.widgets7.home2.free.heplers;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

public class ListViewBinder implements SimpleAdapter.ViewBinder{

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		// Returning true tells SimpleAdapter the view is bound; any other view or data type
		// returns false, so the adapter's own binding runs.
		if((view instanceof ImageView) & (data instanceof Bitmap)) {
			try{
				ImageView iv = (ImageView) view;
				Bitmap bm = (Bitmap) data;
				iv.setImageBitmap(bm);
				return true;
			}catch (Exception e) {
				// True is returned even when setting the image fails, so the adapter does not
				// attempt its default binding on this cell.
				return true;
			}
		}
		return false;
	}

}
