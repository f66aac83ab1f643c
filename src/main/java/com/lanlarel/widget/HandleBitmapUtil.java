/*
 * Callback that hands a Bitmap to an implementer for processing.
 */
package com.lanlarel.widget;

import android.graphics.Bitmap;

public  interface HandleBitmapUtil {

	/** 处理bitmap*/
	void handleBitmap(Bitmap bmp);
}
