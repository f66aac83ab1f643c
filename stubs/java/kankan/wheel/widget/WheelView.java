package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Stand-in for the kankan wheel widget, which no package registry serves: a small vertical wheel
 * that shows the current item between its two neighbours. A vertical drag of one row's height
 * moves one item (dragging up goes to the next item), and every change is told to the changing
 * listeners.
 */
public class WheelView extends LinearLayout {

	/** Rows shown on each side of the current item. */
	private static final int NEIGHBOURS = 1;
	/** Row height used before the rows are laid out, in dp. */
	private static final int DEFAULT_ROW_HEIGHT = 40;

	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float lastY;

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		currentItem = Math.max(0, Math.min(currentItem, viewAdapter.getItemsCount() - 1));
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Keeps the index inside the adapter's items; an unchanged index tells no listener.
	 */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// This stub clamps an out-of-range index to the nearest end. The kankan wheel ignores such
		// an index unless it is cyclic.
		index = Math.max(0, Math.min(count - 1, index));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		showItems();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Rows for currentItem and its neighbours. A neighbour past either end keeps its place but is
	 * not shown.
	 */
	private void showItems() {
		if (viewAdapter == null) {
			removeAllViews();
			return;
		}
		int count = viewAdapter.getItemsCount();
		// This stub always shows three rows, while the kankan wheel shows five visible items by
		// default.
		int rows = 2 * NEIGHBOURS + 1;
		for (int i = 0; i < rows; i++) {
			int index = currentItem - NEIGHBOURS + i;
			boolean inside = index >= 0 && index < count;
			View cached = i < getChildCount() ? getChildAt(i) : null;
			View row = viewAdapter.getItem(inside ? index : currentItem, cached, this);
			row.setVisibility(inside ? VISIBLE : INVISIBLE);
			row.setAlpha(index == currentItem ? 1f : 0.4f);
			if (row != cached) {
				if (cached != null) {
					removeViewAt(i);
				}
				addView(row, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
		while (getChildCount() > rows) {
			removeViewAt(rows);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			int rowHeight = getChildCount() > 0 && getChildAt(0).getHeight() > 0 ? getChildAt(0).getHeight()
					: (int) (DEFAULT_ROW_HEIGHT * getResources().getDisplayMetrics().density);
			int steps = (int) ((lastY - event.getY()) / rowHeight);
			if (steps != 0) {
				lastY -= steps * rowHeight;
				setCurrentItem(currentItem + steps);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
