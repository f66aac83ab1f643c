/*
 * Scrolls one advertisement at a time horizontally through a TextView, reading the list from
 * ApplicationContext.mAds. A background thread advances a shared scroll offset every 30 ms and
 * posts messages so the UI thread calls scrollTo. Once the text has fully passed, it moves to the
 * next ad and resets the offset. The first onDraw builds a blank lead-in as wide as the view, so
 * each ad enters from the right edge. The offset, index, text width and lead-in are static, so all
 * instances share them.
 */
package com.lanlarel.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanlarel.AppManager;
import com.lanlarel.ApplicationContext;

/**
 * 广告栏位
 */
public class SlidingTextView extends TextView {

	/**设置滑动刷新*/
	private static final int MESSAGE_SCROLL = 1;
	/** 计算文字宽度 */
	private static final int MESSAGE_TEXT_WIDTH = 2;
	/** 设置广告 */
	private static final int MESSAGE_SET_ADS = 3;

	/**默认滑动速度*/
	private static final int DEFAULT_SLIDING_SPEED = 2;

	/**当前X坐标*/
	private static int currentScrollX;// 当前滚动的位置
	/**文字宽度*/
	private static int textWidth;
	/**是否已测量*/
	private boolean isMeasure = false;
	/**滚动线程锁*/
	private static final Object textLock = new Object();
	/**滑动速度*/
	private int slidingSpeed = DEFAULT_SLIDING_SPEED;
	/**当前滑动下标*/
	private static int currentIndex = 0;
	/**广告文字前的空白*/
	private static String br = "";
	/**时间*/
	private static final int TIME = 30;// 刷新时间间隔,单位为毫秒
	/**
	 * Only one live thread is wanted: start methods create a new one only when this is null or
	 * stopped.
	 */
	private ScrollTextThread thread;

	/**
	 * Runs on the thread that created the view, so scrollTo and setText are never called from the
	 * scroll thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MESSAGE_SCROLL:
					scrollTo(currentScrollX, 0);// 滚动到指定的位置
					break;
				case MESSAGE_TEXT_WIDTH:
					if (ApplicationContext.mAds == null || ApplicationContext.mAds.size() <= 0) {
						break;
					}
					// The list can shrink between posting and handling, so the index is wrapped to
					// 0 before use.
					if (currentIndex >= ApplicationContext.mAds.size()) {
						currentIndex = 0;
					}
					getTextWidth(ApplicationContext.mAds.get(currentIndex).getContent());
					break;
				case MESSAGE_SET_ADS:
					// Asks the application to fill the ad list for this view through the current
					// activity.
					Activity curActivity = AppManager.getAppManager().currentActivity();
					if (curActivity != null) {
						((ApplicationContext) curActivity.getApplication()).setAds(SlidingTextView.this);
					}
					break;
			}
		}
	};

	public SlidingTextView(Context context) {
		super(context);
	}

	public SlidingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getSlidingSpeed() {
		return slidingSpeed;
	}

	public void setSlidingSpeed(int slidingSpeed) {
		this.slidingSpeed = slidingSpeed;
	}

	public void setDatas() {
		startScroll();
	}

	public int getCurrentScrollX() {
		return currentScrollX;
	}

	public void setCurrentScrollX(int currentScrollX) {
		SlidingTextView.currentScrollX = currentScrollX;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isMeasure) {
			Paint paint = getPaint();
			// Prepends spaces until the lead-in is at least as wide as the view; a 480 px view
			// needs enough spaces to reach 480 px.
			while ((int) paint.measureText(br) < getWidth()) {
				br = " " + br;
			}
			// With no ads yet, the application is asked to supply them; otherwise the first ad is
			// shown and scrolling starts.
			if (ApplicationContext.mAds == null || ApplicationContext.mAds.size() == 0) {
				Activity curActivity = AppManager.getAppManager().currentActivity();
				((ApplicationContext) curActivity.getApplication()).setAds(this);
			} else {
				this.invalidate();
				if (currentIndex >= ApplicationContext.mAds.size()) {
					currentIndex = 0;
				}
				getTextWidth(ApplicationContext.mAds.get(currentIndex).getContent());
				startScroll();
			}
			// Set after either branch, so this set-up runs only on the first draw.
			isMeasure = true;
		}
	}

	/**
	 * 设置文字并得到文字长度
	 */
	private void getTextWidth(String content) {
		// The width includes the lead-in, so one ad scrolls for its own width plus the view width
		// before the next one.
		this.setText(br + content);
		Paint paint = this.getPaint();
		String str = this.getText().toString();
		textWidth = (int) paint.measureText(str);
	}

	public void startScroll() {
		// Does nothing while a thread is running or the list is empty, so repeated calls are
		// harmless.
		if ((thread == null || thread.isStop) && ApplicationContext.mAds != null && ApplicationContext.mAds.size() > 0) {
			thread = new ScrollTextThread();
			thread.start();
		}
	}

	public void startScrolling() {
		// Unlike startScroll, it needs a completed first draw and reloads the current ad's text
		// before starting.
		if (isMeasure && (thread == null || thread.isStop) && ApplicationContext.mAds != null
				&& ApplicationContext.mAds.size() > 0) {
			if (currentIndex >= ApplicationContext.mAds.size()) {
				currentIndex = 0;
			}
			getTextWidth(ApplicationContext.mAds.get(currentIndex).getContent());
			thread = new ScrollTextThread();
			thread.start();
		}
	}

	/**
	 * Only flags the thread; it leaves its loop after the current sleep, which can take up to 30
	 * ms.
	 */
	public void stopScroll() {
		if (thread != null) {
			thread.setStop(true);
		}
	}

	/**
	 * Restarts from the beginning of the current ad text.
	 */
	public void startFor0() {
		currentScrollX = 0;
		startScroll();
	}

	class ScrollTextThread extends Thread {

		boolean isStop = false;

		public boolean isStop() {
			return isStop;
		}

		public void setStop(boolean isStop) {
			this.isStop = isStop;
		}

		@Override
		public void run() {
			// Holding the shared lock for the whole loop makes a newly started thread wait until
			// the previous one has stopped.
			synchronized (textLock) {
				while (!isStop) {
					// At the default speed of 2 px every 30 ms, a 1200 px text takes about 600
					// steps, around 18 seconds.
					currentScrollX += slidingSpeed;// 当前scrollX按滑动速度累加
					handler.sendEmptyMessage(MESSAGE_SCROLL);
					// Compares the view's applied scroll position, which the UI thread updates,
					// with the text width.
					if (getScrollX() >= textWidth) {
						currentIndex += 1;
						// When the index reaches three before the end of a list of more than
						// three, more ads are requested from the UI thread.
						if (ApplicationContext.mAds.size() > 3 && currentIndex == (ApplicationContext.mAds.size() - 3)) {
							handler.sendEmptyMessage(MESSAGE_SET_ADS);
						}
						// Wraps to the first ad after the last one.
						currentIndex = currentIndex == ApplicationContext.mAds.size() ? 0 : currentIndex;
						handler.sendEmptyMessage(MESSAGE_TEXT_WIDTH);
						// The offset is reset here while the text change happens later on the UI
						// thread.
						currentScrollX = 0;
						handler.sendEmptyMessage(MESSAGE_SCROLL);
					}
					try {
						Thread.sleep(TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Wakes any thread waiting on the shared lock once this one is about to release
				// it.
				textLock.notifyAll();
			}
		}
	}

}
