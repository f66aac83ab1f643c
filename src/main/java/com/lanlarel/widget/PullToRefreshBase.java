/*
 * Wraps an AbsListView made by a subclass in a vertical LinearLayout, with a header row above it
 * and a footer row below it, both inflated from the same layout. A row is hidden by giving it a
 * negative top padding equal to its measured height, and pulling reveals the header by shrinking
 * that padding. onInterceptTouchEvent uses the first move past the touch slop to decide whether a
 * drag is a pull-down at the list top or a pull-up at its bottom, and onTouchEvent then tracks the
 * drag until release. state moves from PULL_TO_REFRESH to RELEASE_TO_REFRESH to REFRESHING. While
 * it is REFRESHING, touches go straight to the list and loadMore does nothing until
 * onRefreshComplete.
 */
package com.lanlarel.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlarel.R;

/**
 * 下拉刷新、上拉加载更多的列表外壳。列表上方有一个头部行，下方有一个尾部行。
 * 在列表顶部下拉并松开时以模式1（刷新）回调监听；滚动到尾部行、在底部上拉或点击尾部行时以模式2（加载更多）回调。
 * 回调后处于刷新状态，直到调用 onRefreshComplete；模式保持为最近一次的模式，直到 setCurrentMode 修改。
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout implements
		AbsListView.OnScrollListener {

	/** 下拉刷新 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	/** 上拉加载更多 */
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;

	/**
	 * Internal drag states, separate from the MODE flags; showLoadingLayout maps each one to the
	 * arrow, progress and text that are shown.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	protected T refreshableView;
	private View headerLayout;
	private View footerLayout;
	private int headerHeight;
	private int footerHeight;
	/**
	 * mode is a bit set of the enabled directions, where 3 enables both; currentMode is the single
	 * direction of the latest or pending refresh.
	 */
	private int mode = MODE_PULL_DOWN_TO_REFRESH;
	private int currentMode = MODE_PULL_DOWN_TO_REFRESH;
	private int state = PULL_TO_REFRESH;
	private OnRefreshListener onRefreshListener;
	private int touchSlop;
	/**
	 * Y of the ACTION_DOWN in this view's coordinates; every later distance, for both the
	 * intercept and the release, is measured from it.
	 */
	private float downY;
	private boolean isBeingDragged = false;
	private boolean isPullingDown = true;
	private boolean scrolledByUser = false;

	public PullToRefreshBase(Context context, int mode) {
		super(context);
		this.mode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/** 创建被包裹的列表 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 放置头部行和尾部行，默认放在列表的上方和下方 */
	protected void addLoadingLayouts(View header, View footer) {
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setOnScrollListener(this);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		headerLayout = View.inflate(context, R.layout.widget_list_pull_to_refresh_header, null);
		footerLayout = View.inflate(context, R.layout.widget_list_pull_to_refresh_header, null);
		((ImageView) footerLayout.findViewById(R.id.pull_to_refresh_image))
				.setImageResource(R.drawable.pulltorefresh_up_arrow);
		footerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			// The mode attribute overrides the mode passed to the constructor; without attributes
			// the constructor value stays.
			mode = a.getInteger(R.styleable.PullToRefresh_mode, mode);
			if (a.hasValue(R.styleable.PullToRefresh_headerBackground)) {
				headerLayout.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_headerBackground));
				footerLayout.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_headerBackground));
			}
			if (a.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
				ColorStateList color = a.getColorStateList(R.styleable.PullToRefresh_headerTextColor);
				((TextView) headerLayout.findViewById(R.id.pull_to_refresh_text)).setTextColor(color);
				((TextView) footerLayout.findViewById(R.id.pull_to_refresh_text)).setTextColor(color);
			}
			if (a.hasValue(R.styleable.PullToRefresh_adapterViewBackground)) {
				refreshableView.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_adapterViewBackground));
			}
			a.recycle();
		}
		// The heights are measured once without constraints, before layout; they set how far each
		// row is hidden and how far a pull must go.
		headerHeight = measureHeight(headerLayout);
		footerHeight = measureHeight(footerLayout);
		addLoadingLayouts(headerLayout, footerLayout);
		resetLoadingLayouts();
	}

	private static int measureHeight(View v) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		v.measure(spec, spec);
		return v.getMeasuredHeight();
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public OnRefreshListener getRefreshListener() {
		return onRefreshListener;
	}

	/** 1 = 下拉刷新，2 = 加载更多 */
	public int getCurrentMode() {
		return currentMode;
	}

	/** true 设为下拉刷新模式（从头加载），false 设为加载更多模式 */
	public void setCurrentMode(boolean pullDown) {
		currentMode = pullDown ? MODE_PULL_DOWN_TO_REFRESH : MODE_PULL_UP_TO_REFRESH;
	}

	/** 首次加载：以下拉刷新模式显示刷新中的头部 */
	public void setInitRefreshingInternal(boolean doScroll) {
		currentMode = MODE_PULL_DOWN_TO_REFRESH;
		setRefreshingInternal(doScroll);
	}

	/** 按当前模式显示刷新中的头部或尾部，doScroll 时把它滚动到可见处 */
	public void setRefreshingInternal(boolean doScroll) {
		// state becomes REFRESHING before the row is shown, which also blocks new drags and
		// loadMore calls.
		state = REFRESHING;
		if (currentMode == MODE_PULL_DOWN_TO_REFRESH) {
			setPaddingTop(headerLayout, 0);
			showLoadingLayout(headerLayout, REFRESHING, R.string.pull_to_refresh_pull_label);
			if (doScroll) {
				refreshableView.setSelection(0);
			}
		} else {
			setPaddingTop(footerLayout, 0);
			showLoadingLayout(footerLayout, REFRESHING, R.string.pull_to_refresh_tap_label);
			// Guarded because an empty list has no last position to select.
			if (doScroll && refreshableView.getCount() > 0) {
				refreshableView.setSelection(refreshableView.getCount() - 1);
			}
		}
	}

	/** 刷新结束，收起头部，尾部恢复为“加载更多” */
	public void onRefreshComplete() {
		state = PULL_TO_REFRESH;
		resetLoadingLayouts();
	}

	/** 外壳上的触摸监听交给列表，这样按下列表时也能收到 */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		refreshableView.setOnTouchListener(l);
	}

	private void resetLoadingLayouts() {
		setPaddingTop(headerLayout, -headerHeight);
		showLoadingLayout(headerLayout, PULL_TO_REFRESH, R.string.pull_to_refresh_pull_label);
		// The footer stays visible as a tap-to-load row only when the pull-up flag is set;
		// otherwise it is hidden like the header.
		setPaddingTop(footerLayout, (mode & MODE_PULL_UP_TO_REFRESH) != 0 ? 0 : -footerHeight);
		showLoadingLayout(footerLayout, PULL_TO_REFRESH, R.string.pull_to_refresh_tap_label);
	}

	private static void setPaddingTop(View v, int top) {
		v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), v.getPaddingBottom());
	}

	private void showLoadingLayout(View layout, int showState, int idleText) {
		ImageView image = (ImageView) layout.findViewById(R.id.pull_to_refresh_image);
		View progress = layout.findViewById(R.id.pull_to_refresh_progress);
		TextView text = (TextView) layout.findViewById(R.id.pull_to_refresh_text);
		image.setVisibility(showState == REFRESHING ? View.GONE : View.VISIBLE);
		// The arrow turns 180 degrees in the release state to show that letting go will start the
		// refresh.
		image.setRotation(showState == RELEASE_TO_REFRESH ? 180 : 0);
		progress.setVisibility(showState == REFRESHING ? View.VISIBLE : View.GONE);
		text.setText(showState == REFRESHING ? R.string.pull_to_refresh_refreshing_label
				: showState == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label : idleText);
	}

	private boolean isReadyForPullDown() {
		if (refreshableView.getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = refreshableView.getChildAt(0);
		// The list counts as at the top when position 0 is first and is not scrolled above the
		// list's top padding; an empty list with no child also counts as ready.
		return first == null || first.getTop() >= refreshableView.getPaddingTop();
	}

	private void loadMore() {
		// Ignored when pull-up is disabled or a refresh is running, so repeated scroll stops, taps
		// or pulls start only one load.
		if ((mode & MODE_PULL_UP_TO_REFRESH) == 0 || state == REFRESHING) {
			return;
		}
		currentMode = MODE_PULL_UP_TO_REFRESH;
		setRefreshingInternal(false);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	private boolean isReadyForPullUp() {
		int count = refreshableView.getCount();
		if (count == 0 || refreshableView.getLastVisiblePosition() < count - 1) {
			return false;
		}
		View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
		// Mirror of the top check: the final position is visible and its bottom is not below the
		// list's bottom padding.
		return last == null || last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false during a refresh leaves every touch to the list, so no new pull can
		// begin.
		if (state == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			isBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// A drag is claimed only once it moves more than touchSlop from the down point, so
			// taps and small jitters still reach the list; with a slop of 16 px, a 20 px downward
			// move at the top starts a pull-down.
			if (!isBeingDragged && (mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && dy > touchSlop
					&& isReadyForPullDown()) {
				isBeingDragged = true;
				isPullingDown = true;
			} else if (!isBeingDragged && (mode & MODE_PULL_UP_TO_REFRESH) != 0 && -dy > touchSlop
					&& isReadyForPullUp()) {
				isBeingDragged = true;
				isPullingDown = false;
			}
			break;
		}
		// Once this is true, the framework sends the rest of the gesture to onTouchEvent and a
		// cancel to the list.
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isBeingDragged) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (isPullingDown) {
				// 头部露出的高度是手指移动距离的一半
				int pulled = Math.max(0, (int) ((ev.getY() - downY) / 2));
				// With headerHeight 60, a 100 px drag gives pulled 50, top padding -10 and
				// PULL_TO_REFRESH; at 120 px, pulled reaches 60, the padding is 0 and the state
				// becomes RELEASE_TO_REFRESH. Dragging upward clamps pulled to 0.
				setPaddingTop(headerLayout, pulled - headerHeight);
				state = pulled >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				showLoadingLayout(headerLayout, state, R.string.pull_to_refresh_pull_label);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isBeingDragged = false;
			if (!isPullingDown) {
				// 在底部上拉超过尾部的高度就加载更多
				if (ev.getAction() == MotionEvent.ACTION_UP && downY - ev.getY() >= footerHeight) {
					loadMore();
				}
			} else if (state == RELEASE_TO_REFRESH) {
				// The mode is set before setRefreshingInternal so that the header, not the footer,
				// shows the refreshing row.
				currentMode = MODE_PULL_DOWN_TO_REFRESH;
				setRefreshingInternal(false);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else {
				// A pull-down that is released before the threshold, or is cancelled, hides the
				// header again through onRefreshComplete.
				onRefreshComplete();
			}
			break;
		}
		// The whole dragged gesture is consumed here, so the list does not scroll while the header
		// is being pulled.
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any non-idle state marks the scroll as user-driven until the list next goes idle.
		if (scrollState != SCROLL_STATE_IDLE) {
			scrolledByUser = true;
			return;
		}
		// 用户滚动停下时尾部已经可见，则加载更多；拉动头部或尾部时列表收到的取消不算
		if (scrolledByUser && !isBeingDragged && view.getCount() > 0
				&& view.getLastVisiblePosition() >= view.getCount() - 1) {
			loadMore();
		}
		scrolledByUser = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
