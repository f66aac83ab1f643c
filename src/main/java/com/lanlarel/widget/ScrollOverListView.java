/*
 * Reports overscroll at either end of the list to a listener by hooking onTouchEvent. Each
 * ACTION_MOVE computes delta from the previous event's raw Y and asks onMotionMove first. It then
 * calls onListViewTopAndPullDown when moving down at the top, or onListViewBottomAndPullUp when
 * moving up at the bottom. Any true return swallows the event; without a listener, the list
 * behaves as a normal ListView.
 */
package com.lanlarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 能报告“到顶后继续下拉”“到底后继续上拉”的 ListView。监听的方法返回 true 时该触摸事件不再交给列表。
 */
public class ScrollOverListView extends ListView {

	public interface OnScrollOverListener {
		/** 已在顶部仍向下拉，delta 为本次手指下移的像素 */
		public boolean onListViewTopAndPullDown(int delta);

		/** 已在底部仍向上拉，delta 为本次手指上移的像素 */
		public boolean onListViewBottomAndPullUp(int delta);

		public boolean onMotionDown(MotionEvent ev);

		public boolean onMotionMove(MotionEvent ev, int delta);

		public boolean onMotionUp(MotionEvent ev);
	}

	/**
	 * Raw Y of the previous down or move event, so delta is measured per event, not from the start
	 * of the gesture.
	 */
	private int mLastY;
	private OnScrollOverListener mOnScrollOverListener;

	public ScrollOverListView(Context context) {
		super(context);
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollOverListener(OnScrollOverListener onScrollOverListener) {
		mOnScrollOverListener = onScrollOverListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mOnScrollOverListener != null) {
			int y = (int) ev.getRawY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = y;
				if (mOnScrollOverListener.onMotionDown(ev)) {
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Example: events at raw Y 300 and then 312 give a delta of 12, a downward move
				// that is reported as 12 to the top callback when the list is at the top.
				int delta = y - mLastY;
				mLastY = y;
				if (mOnScrollOverListener.onMotionMove(ev, delta)) {
					return true;
				}
				if (delta > 0 && isAtTop() && mOnScrollOverListener.onListViewTopAndPullDown(delta)) {
					return true;
				}
				if (delta < 0 && isAtBottom() && mOnScrollOverListener.onListViewBottomAndPullUp(-delta)) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mOnScrollOverListener.onMotionUp(ev)) {
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= getPaddingTop());
	}

	/**
	 * With no items, both positions are -1 and there is no child, so an empty list counts as being
	 * at the bottom as well as at the top.
	 */
	private boolean isAtBottom() {
		View last = getChildAt(getChildCount() - 1);
		return getLastVisiblePosition() == getCount() - 1
				&& (last == null || last.getBottom() <= getHeight() - getPaddingBottom());
	}
}
