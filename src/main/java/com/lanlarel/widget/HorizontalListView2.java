/*
 * A HorizontalListView subclass that adds nothing and only passes the inflation constructor
 * through.
 */
package com.lanlarel.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 缘分页排行、照片、套装等横向条目用的横向列表，行为与 HorizontalListView 相同。
 */
public class HorizontalListView2 extends HorizontalListView {

	public HorizontalListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
