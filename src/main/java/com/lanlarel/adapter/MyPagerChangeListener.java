/*
 * Keeps a row of page-indicator images in step with a ViewPager. On each page selection every
 * image is reset: the selected index gets the current-page drawable and all the others get the
 * plain one.
 */
package com.lanlarel.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.lanlarel.R;

/**
 * 翻页时更新页码圆点：当前页的圆点点亮，其余变暗。创建时第0页为当前页。
 */
public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
	private ImageView[] mPagerViews;
	private Context mContext;

	public MyPagerChangeListener(ImageView[] pagerViews, Context context) {
		this.mPagerViews = pagerViews;
		this.mContext = context;
		// Called here so the dots are correct before any swipe happens.
		onPageSelected(0);
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < mPagerViews.length; i++) {
			mPagerViews[i].setImageDrawable(mContext.getResources().getDrawable(
					i == position ? R.drawable.show_pager_current : R.drawable.show_pager));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
