/*
 * Single-wheel picker over a string array supplied by the caller. setAdpterDataString stores the
 * items and the starting position, then builds the adapter on the wheel found by R.id.year.
 * getDate returns the selected item's text and getCurrentPosition its index. With the Context-only
 * constructor the wheel is null until setAdpterDataString runs, so that call must come first.
 */
package com.lanlarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlarel.R;
import com.lanlarel.adapter.OneWheelAdpter;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class OneWheelView extends LinearLayout {  
  private WheelView month;  
	private OneWheelAdpter monthAdapter;
  private Context mContext;
  String[] months = null;  
  private int currentPositon ;
  public OneWheelView(Context c) {  
      super(c);  
      mContext  = c;
      View davteView = View.inflate(c, R.layout.widget_one_wheel_layout, null);
      addView(davteView);
      setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
  }
  public OneWheelView(Context c,AttributeSet attrs) {  
      super(c,attrs);  
      mContext  = c;
      View davteView = View.inflate(c, R.layout.widget_one_wheel_layout, null);
      addView(davteView);
      initDateView();
  }
  
  public void setAdpterDataString(String[] datas ,int cur){
	  months = datas;
	  currentPositon = cur;
	  // Each call replaces the adapter with the new items and position.
	  initDateView();
  }


  
  public void initDateView(){
     month = (WheelView) findViewById(R.id.year);
     
     OnWheelChangedListener change = new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			
		}
	};
     monthAdapter = new OneWheelAdpter(mContext, months, currentPositon,false);
     month.setViewAdapter(monthAdapter);
     month.addChangingListener(change);
  }
  
  public String getDate(){
	int currentItem = month.getCurrentItem();
	String currentMonth = monthAdapter.getItemText(currentItem).toString();
    return currentMonth ;
  }
  /**
   * Returns the zero-based index of the selected item, while getDate returns its text.
   */
  public int getCurrentPosition(){
	  return month.getCurrentItem();
  }
  


}
