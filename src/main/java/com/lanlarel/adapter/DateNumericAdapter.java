/*
 * Supplies numeric labels for a wheel picker and computes each label from its index. Every text
 * view is restyled as bold 20sp text with vertical padding. The view whose index equals the value
 * given at construction is drawn in opaque blue.
 */
package com.lanlarel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 数字滚轮：第 index 项是 minValue + index，到 maxValue 为止。与 DateArrayAdapter 一样，
 * 构造时给出的那一项（当前日期）用蓝字标出。
 */
public class DateNumericAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;
	private int currentValue;
	private int currentItem;

	public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.currentValue = current;
		setTextSize(16);
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive: 1 to 12 gives 12 items, with index 0 showing "1" and index 11
		// showing "12".
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		return String.valueOf(minValue + index);
	}

	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		if (currentItem == currentValue) {
			view.setTextColor(0xFF0000F0);
		}
		view.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		view.setTextSize(20);
		view.setPadding(0, 8, 0, 8);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Stored before delegating, so configureTextView can compare the index being built with
		// currentValue.
		currentItem = index;
		return super.getItem(index, cachedView, parent);
	}
}
