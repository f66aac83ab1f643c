/*
 * Reports whether the device runs Android Honeycomb or newer.
 */
package com.lanlarel.utils.bitmap;

import android.os.Build;

/**
 * 系统版本判断
 */
public class Utils {

	/**
	 * 是否为Android 3.0（Honeycomb）及以上
	 */
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
