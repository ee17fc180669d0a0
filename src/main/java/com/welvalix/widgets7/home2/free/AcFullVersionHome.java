/*
 * Gives AbstractFullVersion its two values for this variant: the full_version_home layout and the
 * store page of the home plus package.
 */
package com.welvalix.widgets7.home2.free;

import com.welvalix.widgets7.home2.free.interfaces.AbstractFullVersion;

public class AcFullVersionHome extends AbstractFullVersion {

	@Override
	public int getBaseLayout() {
		return R.layout.full_version_home;
	}

	@Override
	public String getStoreUrl() {
		return "http://market.android.com/details?id=com.welvalix.widgets7.home.plus";
	}
}
