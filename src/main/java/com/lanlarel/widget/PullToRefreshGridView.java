/*
 * createRefreshableView passes the wrapper's AttributeSet to the GridView constructor when there
 * is one; the programmatic constructor, which has no attributes, gets a plain GridView. The fixed
 * id lets layouts and activities find the grid with findViewById.
 */
package com.lanlarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.lanlarel.R;

/**
 * 下拉刷新的 GridView。布局里写在本控件上的 GridView 属性（列数、间距等）交给里面的 GridView，
 * 头部和尾部放在表格的上方和下方。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, int mode) {
		super(context, mode);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = attrs != null ? new GridView(context, attrs) : new GridView(context);
		gridView.setId(R.id.gridview);
		return gridView;
	}
}
