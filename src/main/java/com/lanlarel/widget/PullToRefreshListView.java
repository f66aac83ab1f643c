/*
 * Supplies a plain ListView that ignores the wrapper's attributes and carries the standard
 * android.R.id.list id. The header and footer rows are added as non-selectable header and footer
 * views of the list itself, so they scroll with the items, and getCount and setSelection positions
 * include them.
 */
package com.lanlarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView。头部和尾部是列表的头行和尾行，所以列表的条数比数据多2，
 * 点击位置要减去头行。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/**
	 * @param mode 1 下拉刷新，2 上拉加载更多，3 两者都有
	 */
	public PullToRefreshListView(Context context, int mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected void addLoadingLayouts(View header, View footer) {
		refreshableView.addHeaderView(header, null, false);
		refreshableView.addFooterView(footer, null, false);
	}
}
