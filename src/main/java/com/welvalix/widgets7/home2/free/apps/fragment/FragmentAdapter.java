package com.welvalix.widgets7.home2.free.apps.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter over the three apps pages, in slide order.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	public FragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new FragmentSlide01();
		case 1:
			return new FragmentSlide02();
		// Any position other than 0 or 1 gets the third slide; getCount keeps positions within 0
		// to 2.
		default:
			return new FragmentSlide03();
		}
	}

	@Override
	public int getCount() {
		return 3;
	}
}
