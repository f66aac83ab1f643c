/*
 * Builds a two-child drawer whose handle toggles a content view with a slide animation. The
 * constructor reads the duration, position, handle and content ids and handle drawables from
 * attributes, and picks the orientation from the position. onFinishInflate then resolves the two
 * views, hides the content and wires the handle click to setOpen. setOpen flips mIsOpen at once,
 * then either shows or hides the content directly or calls startSlide; when opening, the slide
 * waits for a pre-draw pass so the content has been measured. onStateChanged runs last on both
 * paths to swap the handle background and notify the listener, and mAnimating blocks new toggles
 * until the animation ends.
 */
package com.lanlarel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.lanlarel.R;

/**
 * 可以展开和收起的抽屉面板：一个把手和一块内容。点击把手切换，内容随动画滑出或滑回，
 * 结束后通知 OnPanelListener。position 为 top 时内容在把手上方、向下展开（bottom/left/right 同理）。
 * 把手和内容由属性 handle、content 指定，未指定时按位置取两个子控件。初始为收起状态。
 */
public class Panel extends LinearLayout {

	/**
	 * Values of the position attribute; TOP and BOTTOM give a vertical layout, LEFT and RIGHT a
	 * horizontal one.
	 */
	public static final int TOP = 0;
	public static final int BOTTOM = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	public interface OnPanelListener {
		public void onPanelClosed(Panel panel);

		public void onPanelOpened(Panel panel);
	}

	private int mPosition;
	private int mDuration;
	private int mHandleId;
	private int mContentId;
	private Drawable mOpenedHandle;
	private Drawable mClosedHandle;
	private View mHandle;
	private View mContent;
	private boolean mIsOpen = false;
	/**
	 * True from the start of an animated toggle until onAnimationEnd; while it is set, setOpen
	 * ignores every call.
	 */
	private boolean mAnimating = false;
	private Interpolator mInterpolator;
	private OnPanelListener mPanelListener;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);
		// The defaults are 750 ms and TOP when the attributes are absent; an id of 0 means the
		// child order is used instead.
		mDuration = a.getInteger(R.styleable.Panel_animationDuration, 750);
		mPosition = a.getInteger(R.styleable.Panel_position, TOP);
		mHandleId = a.getResourceId(R.styleable.Panel_handle, 0);
		mContentId = a.getResourceId(R.styleable.Panel_content, 0);
		mOpenedHandle = a.getDrawable(R.styleable.Panel_openedHandle);
		mClosedHandle = a.getDrawable(R.styleable.Panel_closedHandle);
		a.recycle();
		setOrientation(mPosition == TOP || mPosition == BOTTOM ? VERTICAL : HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// top/left 时内容在前、把手在后；bottom/right 时把手在前
		int handleIndex = mPosition == TOP || mPosition == LEFT ? 1 : 0;
		mHandle = mHandleId != 0 ? findViewById(mHandleId) : getChildAt(handleIndex);
		mContent = mContentId != 0 ? findViewById(mContentId) : getChildAt(1 - handleIndex);
		mHandle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(!mIsOpen, true);
			}
		});
		// The panel always starts closed, which matches the initial mIsOpen of false.
		mContent.setVisibility(GONE);
		if (mClosedHandle != null) {
			mHandle.setBackgroundDrawable(mClosedHandle);
		}
	}

	public View getHandle() {
		return mHandle;
	}

	public boolean isOpen() {
		return mIsOpen;
	}

	public void setOnPanelListener(OnPanelListener onPanelListener) {
		mPanelListener = onPanelListener;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	/**
	 * 展开或收起。状态已经如此或动画进行中时不做事，返回 false。
	 */
	public boolean setOpen(boolean open, boolean animate) {
		if (mIsOpen == open || mAnimating) {
			return false;
		}
		mIsOpen = open;
		if (!animate) {
			mContent.setVisibility(open ? VISIBLE : GONE);
			onStateChanged();
			return true;
		}
		mAnimating = true;
		if (open) {
			// 内容显示后要等测量完成才知道滑动距离
			mContent.setVisibility(VISIBLE);
			getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// Removed first so that the slide starts only once, on the first frame after
					// the content became visible and got its size.
					getViewTreeObserver().removeOnPreDrawListener(this);
					startSlide(true);
					return true;
				}
			});
		} else {
			startSlide(false);
		}
		return true;
	}

	private void startSlide(final boolean open) {
		boolean vertical = getOrientation() == VERTICAL;
		// Example: content 200 px tall in a TOP panel gives distance -200, so opening slides from
		// -200 to 0 and closing slides from 0 to -200. The animation runs on the whole panel, not
		// only on the content.
		int size = vertical ? mContent.getHeight() : mContent.getWidth();
		int distance = mPosition == TOP || mPosition == LEFT ? -size : size;
		int from = open ? distance : 0;
		int to = open ? 0 : distance;
		TranslateAnimation animation = vertical ? new TranslateAnimation(0, 0, from, to)
				: new TranslateAnimation(from, to, 0, 0);
		animation.setDuration(mDuration);
		if (mInterpolator != null) {
			animation.setInterpolator(mInterpolator);
		}
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mAnimating = false;
				// Content is hidden only after a closing slide finishes, so it stays visible while
				// it slides out.
				if (!open) {
					mContent.setVisibility(GONE);
				}
				onStateChanged();
			}
		});
		startAnimation(animation);
	}

	private void onStateChanged() {
		Drawable handleBackground = mIsOpen ? mOpenedHandle : mClosedHandle;
		if (handleBackground != null) {
			mHandle.setBackgroundDrawable(handleBackground);
		}
		if (mPanelListener != null) {
			if (mIsOpen) {
				mPanelListener.onPanelOpened(this);
			} else {
				mPanelListener.onPanelClosed(this);
			}
		}
	}
}
