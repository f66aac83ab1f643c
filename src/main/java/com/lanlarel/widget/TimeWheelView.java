/*
 * Shows four spinning wheels for days 0–29, hours 0–23, minutes 0–59 and seconds 0–59, all
 * starting at 0, inside an inflated layout. initDateView finds the wheels in that layout and gives
 * each a label adapter, and getTime turns the selections back into a duration string.
 */
package com.lanlarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlarel.R;
import com.lanlarel.adapter.DateArrayAdapter;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;

public class TimeWheelView extends LinearLayout {
	private Context mContext;
	private DateArrayAdapter dayAdapter;
	private WheelView day;
	private DateArrayAdapter hourAdapter;
	private WheelView hour;
	private DateArrayAdapter minuteAdapter;
	private WheelView minute;
	private DateArrayAdapter secondAdapter;
	private WheelView second;
	/**
	 * No method reads this value.
	 */
	int minYear = 1960;
	
	/**
	 * Both constructors inflate the layout before initDateView, because the wheels are looked up
	 * inside the inflated child.
	 */
	public TimeWheelView(Context context){
		super(context);
		this.mContext = context;
		View tempView = View.inflate(context,
				R.layout.widget_time_layout, null);
		addView(tempView);
		initDateView();
		// Only the code-created view sets its own layout params; the XML constructor uses the
		// layout's.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		
	}
	public TimeWheelView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.mContext = context;
		View tempView = View.inflate(context,
				R.layout.widget_time_layout, null);
		addView(tempView);
		initDateView();
	}
	/**
	 * Must run after the layout is added, or findViewById returns null and the setViewAdapter
	 * calls fail.
	 */
	public void initDateView() {
		Calendar.getInstance();
		second = (WheelView) findViewById(R.id.second);
		minute = (WheelView) findViewById(R.id.minute);
		hour = (WheelView) findViewById(R.id.hour);
		day = (WheelView) findViewById(R.id.day);

		{
			// The wheel's starting position also goes to the adapter.
			int curDay = 0;
			String dayArr[] = new String[30];
			for (int i = 0; i < dayArr.length; i++) {
				// The item index modulo 30 is the value shown; getTime relies on that.
				dayArr[i] = i + "\u5929";
			}
			dayAdapter = new DateArrayAdapter(mContext, dayArr, curDay);
			day.setViewAdapter(dayAdapter);
			day.setCurrentItem(curDay);
		}

		{
			int curHour = 0;
			String hourArr[] = new String[24];
			for (int i = 0; i < hourArr.length; i++) {
				hourArr[i] = i + "\u5c0f\u65f6";
			}
			hourAdapter = new DateArrayAdapter(mContext, hourArr, curHour);
			hour.setViewAdapter(hourAdapter);

			hour.setCurrentItem(curHour);
		}

		{
			int curMinute = 0;
			String minuteArr[] = new String[60];
			for (int i = 0; i < minuteArr.length; i++) {
				minuteArr[i] = i + "\u5206";
			}
			minuteAdapter = new DateArrayAdapter(mContext, minuteArr, curMinute);
			minute.setViewAdapter(minuteAdapter);
			minute.setCurrentItem(curMinute);
		}

		{
			int curSecond = 0;
			String secondArr[] = new String[60];
			for (int i = 0; i < secondArr.length; i++) {
				secondArr[i] = i + "\u79d2";
			}
			secondAdapter = new DateArrayAdapter(mContext, secondArr, curSecond);
			second.setViewAdapter(secondAdapter);
			second.setCurrentItem(curSecond);
		}
		
	}
	
	/**
	 * Parts equal to zero are left out, so day 1, hour 0, minute 30, second 0 gives only the day
	 * and minute labels, and an all-zero selection gives an empty string.
	 */
	public String getTime(){
		// The wheels never end (DateArrayAdapter shows item index % length), so the value shown is
		// the index modulo the number of labels.
		int d = day.getCurrentItem() % 30, h = hour.getCurrentItem() % 24;
		int m = minute.getCurrentItem() % 60, sec = second.getCurrentItem() % 60;
		String dayStr = d == 0 ? "" : d
				+ "\u5929";
		String hourStr = h == 0 ? "" : h+ "\u5c0f\u65f6";
		String minuteStr = m == 0 ? "" : m+ "\u5206";
		String secondStr = sec == 0 ? "" : sec+ "\u79d2";
		return dayStr + hourStr +minuteStr +secondStr;
	}
	
	/**
	 * Turns a 0-based month into a two-digit 1-based string: 0 gives "01", 11 gives "12".
	 */
	public String getMonth(int month) {
		return month+1 < 10 ? "0" + (month+1) : "" + (month+1);
	}

}
