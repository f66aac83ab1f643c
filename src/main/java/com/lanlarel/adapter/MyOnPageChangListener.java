/*
 * Slides a cursor view under ViewPager tabs when a page is selected. One tab step is 2 × offset +
 * bmpW, so an offset of 20 and a width of 40 give 80, and selecting page 2 moves the cursor to
 * 160.
 */
package com.lanlarel.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class MyOnPageChangListener implements ViewPager.OnPageChangeListener {

	int one ;
	View cursor;
	int offset = 0;// 动画图片偏移量
	int currIndex = 0;// 当前页卡编号
	int bmpW;// 横线图片宽度
	public MyOnPageChangListener(View cursor,int offset,int bmpW,int currIndex)
	{

		this.offset = offset;
		this.bmpW = bmpW;
		this.currIndex = currIndex;
		
		one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		this.cursor = cursor;
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		Animation animation = null;
		// Leaving page 0, the animation starts at the offset where the cursor first sits. From any
		// other page it starts at that page's step multiple, for example 80 × 2 = 160 when
		// returning from page 2 to page 0.
		if (currIndex == 0 && arg0 > 0) {
			animation = new TranslateAnimation(0  + offset, one *  arg0, 0, 0);
		} else{
			animation = new TranslateAnimation(one * currIndex,one * arg0, 0, 0);
		} 
		// Remembers the new page so the next animation starts from where this one ends.
		currIndex = arg0;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

}
