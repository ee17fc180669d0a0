/*
 * Callback contract for receiving one app entry: icon, name, package and activity.
 */
package com.welvalix.widgets7.home2.free.interfaces;

import android.graphics.Bitmap;

public interface IApplicationItem {
	public void addItem(Bitmap icon, String name, String pack, String activity);
}
