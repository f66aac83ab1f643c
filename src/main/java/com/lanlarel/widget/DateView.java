/*
 * Builds a year/month/day picker from three wheels in an inflated layout. The year wheel runs from
 * minYear to the current year, the month wheel shows labels from a string array resource, and the
 * day wheel's adapter is rebuilt on each year or month change so that its length fits that month.
 * getDate reads all three adapters into a year-MM-day string.
 */
package com.lanlarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlarel.R;
import com.lanlarel.adapter.DateArrayAdapter;
import com.lanlarel.adapter.DateNumericAdapter;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class DateView extends LinearLayout {  
  private WheelView year;  
  private WheelView month;  
  private WheelView day;  
	private DateArrayAdapter monthAdapter;
  private DateNumericAdapter dayAdapter;  
  private DateNumericAdapter yearAdapter;
  private Context mContext;
  /**
   * Lower bound of the year wheel: the item index is the year minus minYear, so 2024 is item 64.
   * updateDays depends on this same mapping.
   */
  int minYear = 1960;  
  public DateView(Context c) {  
      super(c);  
      mContext  = c;
      View davteView = View.inflate(c, R.layout.widget_date_layout, null);
      addView(davteView);
      initDateView();
      setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
  }
  public DateView(Context c,AttributeSet attrs) {  
      super(c,attrs);  
      mContext  = c;
      View davteView = View.inflate(c, R.layout.widget_date_layout, null);
      addView(davteView);
      initDateView();
  }

  
  public void initDateView(){
     Calendar cal = Calendar.getInstance();
     month = (WheelView) findViewById(R.id.month);
     year = (WheelView) findViewById(R.id.year);
     day = (WheelView) findViewById(R.id.day);
     
     int curMonth = cal.get(Calendar.MONTH);
     String[] months = mContext.getResources().getStringArray(R.array.month);
      monthAdapter = new DateArrayAdapter(mContext, months, curMonth);
      month.setViewAdapter(monthAdapter);
      month.setCurrentItem(curMonth);
      
      int curYear = cal.get(Calendar.YEAR);  
      yearAdapter = new DateNumericAdapter(mContext, minYear, curYear, 0);  
      year.setViewAdapter(yearAdapter);  
      year.setCurrentItem(curYear - minYear);   

      // Rebuilding the days when the year changes keeps February at 28 or 29 days.
      OnWheelChangedListener listener = new OnWheelChangedListener() {
          public void onChanged(WheelView wheel, int oldValue, int newValue) {
              updateDays(year, month, day);
          }
      };
      month.addChangingListener(listener);
      year.addChangingListener(listener);

      // This first call creates dayAdapter, which getDate reads.
      updateDays(year, month, day);  
  }
  
  
  
  public String getDate(){
	month.getCurrentItem();
    String currentYear  = yearAdapter.getItemText(year.getCurrentItem()).toString(); 
    String currentMonth = getMonth(month.getCurrentItem()%12); 
    String currentDay   = dayAdapter.getItemText(day.getCurrentItem()).toString();
    return currentYear + "-" +currentMonth+"-"+currentDay ;
  }
  
  /**
   * Turns a zero-based month index into one-based two-digit text: 0 gives "01" and 11 gives "12".
   */
  public String getMonth(int index){
	if (index+1 < 10) {
	    	return "0"+(index +1);
		}else {
			return ""+(index +1);
		}
  }
  
  /**  
   * Updates day wheel. Sets max days according to month and year  
   */   
  void updateDays(WheelView year, WheelView month, WheelView day) {  
      Calendar calendar = Calendar.getInstance();  
      // Year and month come from the wheels while the other fields keep the current date, so
      // getActualMaximum gives, for example, 29 for February 2024.
      calendar.set(Calendar.YEAR, minYear + year.getCurrentItem());  
      calendar.set(Calendar.MONTH, month.getCurrentItem());  
      int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);  
      // Replacing the field keeps getDate reading the adapter that matches the wheel.
      dayAdapter = new DateNumericAdapter(mContext, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1);  
     
      day.setViewAdapter(dayAdapter);  
      int curDay = Math.min(maxDays, day.getCurrentItem() + 1);  
      // The day selection is set from the calendar's day-of-month and is not kept from the
      // previous selection.
      day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);      
  }  
}
