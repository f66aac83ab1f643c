/*
 * Holds one process-wide static flag that stays false until setChangeMyinfo(true) is called.
 */
package com.lanlarel;

/**
 * 全局状态
 */
public class Constant {

	/** 我的资料（粉丝、关注数）是否有变化，需要重新获取 */
	private static boolean changeMyinfo = false;

	public static boolean isChangeMyinfo() {
		return changeMyinfo;
	}

	public static void setChangeMyinfo(boolean changeMyinfo) {
		Constant.changeMyinfo = changeMyinfo;
	}
}
