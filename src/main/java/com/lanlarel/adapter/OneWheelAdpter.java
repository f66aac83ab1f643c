/*
 * Feeds string items to a kankan wheel picker, either as a finite list or as an endless loop over
 * the same array. In loop mode, getItemsCount reports a huge count and getItem folds each wheel
 * index back into the array.
 */
package com.lanlarel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class OneWheelAdpter extends ArrayWheelAdapter<String> {
	String[] data;
	int currentValue, currentItem;
	boolean isCycle;

	public OneWheelAdpter(Context context, String[] items, int current,
							boolean isCycle) {
		super(context, items);
		this.data = items;
		this.currentValue = current;
		setTextSize(16);
		this.isCycle = isCycle;
	}

	@Override
	public int getItemsCount() {
		// Integer.MAX_VALUE lets the wheel scroll nearly without end; getItem then maps each index
		// back into range.
		return isCycle ? Integer.MAX_VALUE : data.length;
	}

	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		// The bold, 20sp, padded style applies to every row view that the base adapter configures.
		view.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		view.setTextSize(20);
		view.setPadding(0, 8, 0, 8);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// currentItem holds the raw wheel index from the latest call, not the folded array
		// position.
		currentItem = index;
		// Modulo wraps loop indexes; for example, with 5 items, index 12 shows data[2].
		return super.getItem(isCycle ? index % data.length : index,
				cachedView, parent);
	}
}
