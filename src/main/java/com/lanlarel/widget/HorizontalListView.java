/*
 * Lays out every adapter item left to right with an optional divider between them. mCurrentX is
 * the horizontal scroll position. The GestureDetector sees every touch and changes mCurrentX for
 * drags, starts a Scroller for flings and hit-tests taps. onLayout does the real work: it rebuilds
 * children when data changed, advances the fling, applies a pending selection, clamps the scroll
 * to 0..mMaxX and places the children. It keeps posting layouts while a fling runs. Child index
 * always equals adapter position.
 */
package com.lanlarel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.lanlarel.R;

/**
 * 横向列表：把适配器的所有条目从左到右排成一行，可拖动和快速滑动。
 * 点击条目时它成为选中项，依次回调 OnItemClickListener 和 OnItemSelectedListener。
 * 数据变化时重新取全部条目，适合条目不多的列表。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** 当前横向滚动位置 */
	private int mCurrentX = 0;
	private int mMaxX = 0;
	private int mSelectedPosition = INVALID_POSITION;
	/**
	 * Applied in the next layout that has children, then reset; an out-of-range position is kept
	 * but never applied.
	 */
	private int mPendingPosition = INVALID_POSITION;
	private int mPendingOffset = 0;
	private boolean mDataChanged = false;
	private Drawable mDivider;
	private int mDividerWidth = 0;
	private Scroller mScroller;
	private GestureDetector mGesture;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only marks the data as changed; the children are rebuilt in the next onLayout.
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
		// Falls back to the divider's intrinsic width. A drawable with no intrinsic width reports
		// a negative value, which is clamped to 0 below.
		mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth,
				mDivider != null ? mDivider.getIntrinsicWidth() : 0);
		a.recycle();
		if (mDividerWidth < 0) {
			mDividerWidth = 0;
		}
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops any fling. Returning true lets the detector go on to report scroll and
				// fling for this gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Mostly horizontal drags ask the parent not to intercept, so a vertical parent
				// does not take the gesture.
				if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is positive when the finger moves left, which moves the content toward
				// its end. Range clamping happens in onLayout.
				mCurrentX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because content moves opposite to the finger. The fling
				// is bounded to 0..mMaxX.
				mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The child index is the adapter position, because onLayout adds every item in
				// order.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
							&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						onItemTapped(child, i);
						return true;
					}
				}
				return false;
			}
		});
	}

	private void onItemTapped(View child, int position) {
		long id = mAdapter.getItemId(position);
		// The selection is set before the callbacks, so listeners calling getSelectedView get the
		// tapped child.
		mSelectedPosition = position;
		performItemClick(child, position, id);
		if (getOnItemSelectedListener() != null) {
			getOnItemSelectedListener().onItemSelected(this, child, position, id);
		}
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter starts at the left with nothing selected.
		mCurrentX = 0;
		mSelectedPosition = INVALID_POSITION;
		reset();
	}

	/** 丢掉已有的条目，下次布局时重新向适配器取，滚动位置不变 */
	public void reset() {
		removeAllViewsInLayout();
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return mSelectedPosition >= 0 && mSelectedPosition < getChildCount() ? getChildAt(mSelectedPosition) : null;
	}

	@Override
	public void setSelection(int position) {
		setSelectionFromLeft(position, 0);
	}

	/** 滚动到使第 position 项的左边距离本控件左边 x 像素 */
	public void setSelectionFromLeft(int position, int x) {
		mPendingPosition = position;
		mPendingOffset = x;
		mScroller.forceFinished(true);
		requestLayout();
	}

	/** 滚动到横向位置 x，超出范围时停在两端 */
	public void scrollTo(int x) {
		mScroller.forceFinished(true);
		mCurrentX = x;
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Children get the event first, and the detector always sees it too, so drags work even
		// when a child consumed the touch.
		return mGesture.onTouchEvent(ev) || handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 高度不固定时取第一项的高度
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			// With no children yet, a throwaway view for item 0 is created only to read its
			// height.
			View child = getChildCount() > 0 ? getChildAt(0) : mAdapter.getView(0, null, this);
			measureItem(child, heightMeasureSpec);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
		}
	}

	private void measureItem(View child, int heightMeasureSpec) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			child.setLayoutParams(params);
		}
		// An unspecified width lets each item take its natural width; the height is resolved
		// against the parent spec minus vertical padding.
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
				getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// The full height is given as exact, and measureItem subtracts the padding.
		int heightSpec = MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY);
		if (mDataChanged) {
			mDataChanged = false;
			removeAllViewsInLayout();
			// Every item is requested without a convertView, so the cost grows with the adapter
			// count.
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				measureItem(child, heightSpec);
				addViewInLayout(child, -1, child.getLayoutParams(), true);
			}
		} else {
			for (int i = 0; i < getChildCount(); i++) {
				measureItem(getChildAt(i), heightSpec);
			}
		}
		// Advances a running fling to its current position before clamping.
		if (mScroller.computeScrollOffset()) {
			mCurrentX = mScroller.getCurrX();
		}
		int contentWidth = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			contentWidth += getChildAt(i).getMeasuredWidth() + (i > 0 ? mDividerWidth : 0);
		}
		// For example, with no padding, three 100 px children and a 10 px divider, the content is
		// 320 wide; in a 200 px view, mMaxX = 120.
		mMaxX = Math.max(0, contentWidth - (right - left));
		if (getChildCount() > 0) {
			if (mPendingPosition >= 0 && mPendingPosition < getChildCount()) {
				// In that example, position 2 with offset 0 gives itemLeft 220, which the clamp
				// below lowers to 120.
				mCurrentX = itemLeft(mPendingPosition) - mPendingOffset;
				mPendingPosition = INVALID_POSITION;
			}
			// Hitting either end also stops the fling, so it does not keep pushing past the edge.
			if (mCurrentX <= 0 || mCurrentX >= mMaxX) {
				mCurrentX = Math.max(0, Math.min(mCurrentX, mMaxX));
				mScroller.forceFinished(true);
			}
		}
		int x = getPaddingLeft() - mCurrentX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mDividerWidth;
		}
		// A layout is posted each frame until the fling finishes; each layout reads the Scroller's
		// new position.
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/** 第 position 项在内容中的横坐标 */
	private int itemLeft(int position) {
		// Excludes the padding, matching mCurrentX, which is also measured from the left padding.
		int x = 0;
		for (int i = 0; i < position; i++) {
			x += getChildAt(i).getMeasuredWidth() + mDividerWidth;
		}
		return x;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider != null && mDividerWidth > 0) {
			// Drawn after the children, in the gap to the right of each child except the last.
			for (int i = 0; i < getChildCount() - 1; i++) {
				View child = getChildAt(i);
				mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mDividerWidth,
						child.getBottom());
				mDivider.draw(canvas);
			}
		}
	}
}
