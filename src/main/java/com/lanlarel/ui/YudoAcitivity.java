/*
 * Base Activity that holds a map of shared objects and a map of named ImageFetchers, and ties each
 * fetcher to the lifecycle. onResume lets fetcher tasks run again, onPause tells them to exit
 * early and flushes their caches, and onDestroy closes every cache. Each resume and pause is also
 * reported to the analytics agent.
 */
package com.lanlarel.ui;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.lanlarel.utils.bitmap.ImageFetcher;

import java.util.HashMap;
import java.util.Map;

public class YudoAcitivity extends Activity {
	private Map<String, Object> mObjects = new HashMap<String, Object>();
	private Map<String, ImageFetcher> mImageFetchers = new HashMap<String, ImageFetcher>();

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
		// Null entries are skipped here and in every other loop over the fetchers.
		for (Map.Entry<String, ImageFetcher> entry : mImageFetchers.entrySet()) {
			if (entry.getValue() != null) {
				entry.getValue().setExitTasksEarly(false);
			}
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (Map.Entry<String, ImageFetcher> entry : mImageFetchers.entrySet()) {
			if (entry.getValue() != null) {
				// Work is unpaused while tasks are told to exit, so no task is left waiting on a
				// pause.
				entry.getValue().setPauseWork(false);
				entry.getValue().setExitTasksEarly(true);
				entry.getValue().flushCache();
			}
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyImageCache();
	}

	public void destroyImageCache() {
		for (Map.Entry<String, ImageFetcher> entry : mImageFetchers.entrySet()) {
			if (entry.getValue() != null) {
				entry.getValue().closeCache();
			}
		}
	}
}
