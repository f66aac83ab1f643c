package com.lanlarel.utils;

/**
 * 网络任务的进度类型（LoginActivity.PlayerAyns），任务不发布进度，所以没有成员
 */
public class WSError {
}
