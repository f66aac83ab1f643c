/*
 * Counts, through setIsDisplayed, how many views show this drawable. Once it has been shown at
 * least once and the count drops to zero or below, it recycles its bitmap.
 */
package com.lanlarel.utils.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 记录自己显示在几个View上（由YudoImageView通知）；显示过之后不再显示时回收图片
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

	private int mDisplayCount = 0;
	private boolean mHasBeenDisplayed = false;

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public synchronized void setIsDisplayed(boolean isDisplayed) {
		if (isDisplayed) {
			mDisplayCount++;
			mHasBeenDisplayed = true;
		} else {
			mDisplayCount--;
		}
		Bitmap bitmap = getBitmap();
		// mHasBeenDisplayed stops recycling when a hide arrives before any show, which would
		// otherwise reach −1.
		if (mDisplayCount <= 0 && mHasBeenDisplayed && bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
