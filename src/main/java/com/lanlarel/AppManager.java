/*
 * Tracks open activities in one static stack whose top is the newest. Screens are pushed with
 * addActivity and are popped and finished through finishActivity. AppExit raises the push-cancel
 * flag on ApplicationContext and then finishes every activity.
 */
package com.lanlarel;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 管理所有打开的Activity，栈顶是当前界面
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		// Duplicates are ignored, so an activity appears at most once.
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 当前Activity，没有时返回null
	 */
	public Activity currentActivity() {
		synchronized (activityStack) {
			return activityStack.isEmpty() ? null : activityStack.lastElement();
		}
	}

	public Activity getActivity(Class<?> cls) {
		synchronized (activityStack) {
			for (Activity activity : activityStack) {
				if (activity.getClass().equals(cls)) {
					return activity;
				}
			}
		}
		return null;
	}

	/**
	 * 移出栈并结束
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void finishActivity(Class<?> cls) {
		Activity activity;
		// Repeats the lookup because several instances of the same class may be open; each pass
		// removes one.
		while ((activity = getActivity(cls)) != null) {
			finishActivity(activity);
		}
	}

	/**
	 * 结束除了ui以外的所有Activity
	 */
	public void finishActivitysExceptUi(Activity ui) {
		// Iterates over a copy because finishActivity removes entries from the stack during the
		// loop.
		for (Activity activity : activityStack.toArray(new Activity[0])) {
			if (activity != ui) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 退出应用：停止推送轮询并结束所有Activity
	 */
	public void AppExit(Context context) {
		ApplicationContext.setCanclePushMsg(true);
		// Passing null matches no activity, so every one is finished.
		finishActivitysExceptUi(null);
	}
}
