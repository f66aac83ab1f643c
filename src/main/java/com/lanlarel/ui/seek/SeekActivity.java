/*
 * Runs a location-based user search through the network API and shows each returned user as a page
 * in an endless ViewPager. onCreate builds two image fetchers, registers them under keys that
 * SeekDetailFragment reads back, then calls seek(). SeekAsy posts the user id, login code,
 * coordinates and language, parses a successful reply into mSeekInfo, and showGallary installs the
 * adapter, which folds every pager position onto the user list by modulo. Clicks on R.id.ibRight,
 * which the page fragments forward here, re-run the whole search.
 */
package com.lanlarel.ui.seek;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.person.SeekInfo;
import com.lanlarel.bean.person.SeekInfo.SeekUserInfo;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.YudoFragmentActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageCache;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.SlidingTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeekActivity extends YudoFragmentActivity implements
		View.OnClickListener {
	private ViewPager mPager;
	private SeekPagerAdapter mAdapter;
	private SeekInfo mSeekInfo;

	private ImageFetcher mFaceImageFetcher;
	private ImageFetcher mEquipmentImageFetcher;

	private int currentPager;
	List<SeekUserInfo> list = new ArrayList<SeekUserInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seek);
		((Button) findViewById(R.id.common_head_home)).setVisibility(View.INVISIBLE);
		// The fetchers must be registered before seek() creates any page, because each fragment
		// looks them up in onActivityCreated.
		initImageFecher();
		Utils.setTitleBackListener(this);
		Utils.setTitleString(this, getString(R.string.seek_title));
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setPageMargin(0);
		// One page on each side of the current one is kept alive, so at most three fragments hold
		// images at a time.
		mPager.setOffscreenPageLimit(1);
		seek();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The layout may not contain ad_tv, so scrolling is stopped only when the view is found.
		if (findViewById(R.id.ad_tv) != null) {
			SlidingTextView ad = (SlidingTextView) findViewById(R.id.ad_tv);
			ad.stopScroll();
		}
	}

	public SeekUserInfo getCurrentUserInfo() {
		int index = mPager.getCurrentItem();
		// Requires a parsed, non-empty result: with 3 users, pager item 301 maps to 301 % 3 = 2.
		return mSeekInfo.getSeekUserInfos().get(index % mSeekInfo.getSeekUserInfos().size());
	}

	/**
	 * The face fetcher is sized to the display width and the equipment fetcher to 200; each gets
	 * its own named disk cache and a quarter of app memory. They are stored under
	 * SeekDetailFragment's key constants, which must match on both sides.
	 */
	public void initImageFecher() {
		getObjects().clear();
		mFaceImageFetcher = new ImageFetcher(this, ApplicationContext.getDisplayWidth());
		ImageCache.ImageCacheParams cache = new ImageCache.ImageCacheParams(this,
				"cache_image_normal");
		cache.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app
												// memory
		mFaceImageFetcher.addImageCache(getSupportFragmentManager(),cache);
		getImageFetchers().put(SeekDetailFragment.FACE_IMAGE_FETCHER,mFaceImageFetcher);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "cache_equipment_small");
		cacheParams.setMemCacheSizePercent(0.25f);
		mEquipmentImageFetcher = new ImageFetcher(this,
				200);
		mEquipmentImageFetcher.addImageCache(getSupportFragmentManager(),
				cacheParams);
		getImageFetchers().put(SeekDetailFragment.EQUIPMENT_IMAGE_FETCHER,
				mEquipmentImageFetcher);
	}

	public void showGallary() {
		list.clear();
		for (int i = 0; i < mSeekInfo.getSeekUserInfos().size(); i++) {
			list.add(mSeekInfo.getSeekUserInfos().get(i));
		}
		if (mAdapter == null) {
			mAdapter = new SeekPagerAdapter(getSupportFragmentManager());
			mPager.setAdapter(mAdapter);
		} else {
			// When the adapter is reused, clearing the views and setting it again makes the pager
			// rebuild its pages from the new mSeekInfo.
			mPager.removeAllViews();
			mPager.setAdapter(mAdapter);
		}
		// Starting at 300 leaves room to swipe backwards; the first user shown is 300 % size, e.g.
		// 300 % 7 = 6.
		mPager.setCurrentItem(300);
	}

	private class SeekPagerAdapter extends FragmentStatePagerAdapter {

		public SeekPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Integer.MAX_VALUE makes the pager endless, and getItem folds each position back onto
			// the list. No result yet, or a search that found nobody, means no pages.
			return mSeekInfo != null && mSeekInfo.getSeekUserInfos().size() > 0 ? Integer.MAX_VALUE : 0;
		}

		@Override
		public Fragment getItem(int position) {
			return SeekDetailFragment.newInstance(mSeekInfo.getSeekUserInfos()
					.get(position % mSeekInfo.getSeekUserInfos().size()));
		}

	}

	public void seek() {
		// true asks LoadingDialog to show its dialog while the request runs.
		new SeekAsy(this, true).executeAsy();
	}

	private class SeekAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public SeekAsy(Context context, boolean needDialog) {
			super(context, needDialog);
		}

		@Override
		public ResponseResult doInBackground(
				Map<String, Object>... params) {
			ResponseResult result = null;
			// A null parameter map or an AppException both yield a null result.
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext,
							ApiClient.HTTP_FIND_SEEK, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			try {
				// Replies with a success value below 1 are dropped without feedback and the pager
				// keeps its old pages.
				if (rr.getSuccess() >= 1) {
					mSeekInfo = JsonUtils.parseSeekInfo(rr.getResult());
					// The number of users found is formatted into seek_rank_find.
					Toast.makeText(getApplicationContext(),
							String.format(getResources().getString(R.string.seek_rank_find), mSeekInfo.getSeekUserInfos().size()),
							Toast.LENGTH_SHORT).show();
					showGallary();
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
		}

		public void executeAsy() {
			Map<String, Object> params = new HashMap<String, Object>();
			String userId = ApplicationContext.getUserId_2();
			params.put("UserId", userId);
			params.put("LoginCode", ApplicationContext.LoginCode);
			params.put("Latitude", ApplicationContext.lat);
			params.put("Longitude", ApplicationContext.lon);
			params.put("Lang", ApiClient.getLanguage());
			execute(params);
		}
	}

	@Override
	public void onClick(View view) {
		// Only R.id.ibRight is handled; it repeats the search and replaces the pager contents.
		switch (view.getId()) {
		case R.id.ibRight:
			seek();
			break;
		}
	}
}
