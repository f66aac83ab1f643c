/*
 * FragmentActivity base with the same object and fetcher maps and fetcher lifecycle handling as
 * YudoAcitivity, plus window setup. onCreate requests a custom title, registers the activity with
 * AppManager and sets a slide-in transition. Both setContentView overloads then make the window
 * full screen and install the ad_title layout. An optional ad_tv ticker scrolls only between
 * onResume and onPause, and onDestroy removes the activity from AppManager, swaps in an empty view
 * and clears and closes the image caches.
 */
package com.lanlarel.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.lanlarel.AppManager;
import com.lanlarel.R;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.SlidingTextView;

import java.util.HashMap;
import java.util.Map;

public class YudoFragmentActivity extends FragmentActivity {
	private Map<String, Object> mObjects = new HashMap<String, Object>();
	private Map<String, ImageFetcher> mImageFetchers = new HashMap<String, ImageFetcher>();
	private boolean allowFullScreen = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is added, which is why it comes before
		// subclasses call setContentView.
		initThemeTitle();
		allowFullScreen = true;
		AppManager.getAppManager().addActivity(this);
		setInOutAni();
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initValueThemeTile();
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated here so both overloads finish through the same title setup.
		super.setContentView(View.inflate(this, layoutResID, null));
		initValueThemeTile();
	}
	
	/**
	 * setFeatureInt for the custom title takes effect only after content is set, so both
	 * setContentView overrides call this method.
	 */
	public void initValueThemeTile(){
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ad_title);
	}
	
	public void setInOutAni(){
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
	}
	
	public void initThemeTitle() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	}


	public Map<String, Object> getObjects() {
		return mObjects;
	}

	public void setObjects(Map<String, Object> objects) {
		this.mObjects = objects;
	}

	public Map<String, ImageFetcher> getImageFetchers() {
		return mImageFetchers;
	}

	public void setImageFetchers(Map<String, ImageFetcher> mImageFetchers) {
		this.mImageFetchers = mImageFetchers;
	}

	@Override
	public void onResume() {
		super.onResume();
		for (Map.Entry<String, ImageFetcher> entry : mImageFetchers.entrySet()) {
			if (entry.getValue() != null) {
				entry.getValue().setExitTasksEarly(false);
			}
		}
		// ad_tv exists only in some layouts; where it is present, it starts scrolling here and
		// stops in onPause.
		if (findViewById(R.id.ad_tv) != null) {
			SlidingTextView slidingTextView = (SlidingTextView) findViewById(R.id.ad_tv);
			slidingTextView.startScrolling();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (Map.Entry<String, ImageFetcher> entry : mImageFetchers.entrySet()) {
			if (entry.getValue() != null) {
				entry.getValue().setPauseWork(false);
				entry.getValue().setExitTasksEarly(true);
				entry.getValue().flushCache();
			}
		}
		if (findViewById(R.id.ad_tv) != null) {
			SlidingTextView slidingTextView = (SlidingTextView) findViewById(R.id.ad_tv);
			slidingTextView.stopScroll();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// The empty view also goes through the overridden setContentView, so the title setup runs
		// again.
		setContentView(new View(this));
		destroyImageCache();
	}

	public void destroyImageCache() {
		for (Map.Entry<String, ImageFetcher> entry : mImageFetchers.entrySet()) {
			if (entry.getValue() != null) {
				// The memory cache is cleared before the cache is closed, whereas YudoAcitivity
				// only closes it.
				entry.getValue().clearCacheMemory();
				entry.getValue().closeCache();
			}
		}
	}
	
	/**
	 * Clears memory caches but leaves the fetchers open for further use.
	 */
	public void clearCacheMemory() {
		for (Map.Entry<String, ImageFetcher> entry : mImageFetchers.entrySet()) {
			if (entry.getValue() != null) {
				entry.getValue().clearCacheMemory();
			}
		}
	}
}
