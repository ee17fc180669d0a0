/*
 * Hosts a pager whose pages come from FragmentAdapter, with three slide labels above it, and keeps
 * the screen on while open. The page listener colours the label of the selected page green and the
 * other two white. The header text closes the screen with an animation.
 */
package com.welvalix.widgets7.home2.free;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvalix.widgets7.home2.free.anim.AnimateComponents;
import com.welvalix.widgets7.home2.free.apps.fragment.FragmentAdapter;

public class AcMyAppsFragment extends FragmentActivity implements OnClickListener {
	private FragmentAdapter mAdapter;
    private ViewPager mPager;
	
	/**
	 * Labels for pages 0, 1 and 2; onPageSelected recolours them to mark the current page.
	 */
	TextView mTextSlide1;
	TextView mTextSlide2;
	TextView mTextSlide3;
	TextView mTextHeaderClose;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display from turning off while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);        
        setContentView(R.layout.fragment_pager);
        
        initComponents();
    }
    
    private void initComponents() {
    	mAdapter = new FragmentAdapter(getSupportFragmentManager());
        
        mPager = (ViewPager) findViewById(R.id.pager);
    
        // Attach the adapter to this ViewPager. The PagerAdapter supplies the pages of the ViewPager.
        mPager.setAdapter(mAdapter);
        
        mTextHeaderClose = (TextView)findViewById(R.id.tv_header_close);
        mTextSlide1 = (TextView)findViewById(R.id.tv_slide_1);
        mTextSlide2 = (TextView)findViewById(R.id.tv_slide_2);
        mTextSlide3 = (TextView)findViewById(R.id.tv_slide_3);
        
        mTextHeaderClose.setOnClickListener(this);
        
        // Registered after the labels are looked up, because onPageSelected writes to all three.
        mPager.setOnPageChangeListener(mPageListener);
    }

	@Override
	public void onClick(View v) {
		if(v == mTextHeaderClose) {
			AnimateComponents.animateAndFinish(this, mTextHeaderClose);
		}
	}
	
	// Define a OnPageChangeListener
    private OnPageChangeListener mPageListener = new OnPageChangeListener() {

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int positon) {
			// For example, moving to page 1 turns the second label green and the first and third
			// white. A position above 2 changes no colour.
			if(positon == 0) {
				mTextSlide1.setTextColor(getResources().getColor(R.color.Green));
				mTextSlide2.setTextColor(getResources().getColor(R.color.White));
				mTextSlide3.setTextColor(getResources().getColor(R.color.White));
			}
			if(positon == 1) {
				mTextSlide1.setTextColor(getResources().getColor(R.color.White));
				mTextSlide2.setTextColor(getResources().getColor(R.color.Green));
				mTextSlide3.setTextColor(getResources().getColor(R.color.White));
			}
			if(positon == 2) {
				mTextSlide1.setTextColor(getResources().getColor(R.color.White));
				mTextSlide2.setTextColor(getResources().getColor(R.color.White));
				mTextSlide3.setTextColor(getResources().getColor(R.color.Green));
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
    };
}
