/*
 * Makes a finite string array scroll endlessly on a wheel by reporting Integer.MAX_VALUE items and
 * mapping each index back with modulo. The item whose raw index equals the value given at
 * construction is drawn in blue.
 */
package com.lanlarel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class DateArrayAdapter extends ArrayWheelAdapter<String>{

	int currentItem;
	String[] data;
	int currentValue;
	
	public DateArrayAdapter(Context context,String[] items,int current) 
	{
		super(context,items);
		this.data = items;
		this.currentValue=current;
		setTextSize(16);
	}
	 

	@Override
	public int getItemsCount() {
		return Integer.MAX_VALUE;
	}
	
	@Override
	 protected void configureTextView(TextView view) {
	        super.configureTextView(view);
	        if (currentItem == currentValue) {
	        	view.setTextColor(0xFF0000F0);
	        }
	        view.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
	        view.setTextSize(20);
	        view.setPadding(0, 8, 0, 8);
	}
	
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		  // Records the unwrapped index before mapping it. With 12 items and a value of 3, index 3
		  // is highlighted but index 15, which shows the same string, is not.
		  currentItem = index;
		  return super.getItem(index%data.length, cachedView, parent);
	}


}
