/*
 * Shows a friend's photos, passed in through the Intent, as a swipeable full-screen pager that
 * opens on the tapped index. onCreate builds one shared ImageFetcher and registers it under
 * IMAGE_FETCHER so every PhotoLookFragment created by the adapter can load its image through it.
 * Each page's image view sends taps back to onClick, which slides the title bar in or out. The
 * counter and title are rewritten on every page change. When started with the "yudo_photo" flag, a
 * select button hands the current photo's bitmap back to the caller through AppConfig with result
 * code 1.
 */
package com.lanlarel.ui.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.photo.PhotoInfo;
import com.lanlarel.ui.YudoFragmentActivity;
import com.lanlarel.utils.BitmapManager;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageCache;
import com.lanlarel.utils.bitmap.ImageFetcher;

import java.util.ArrayList;

public class PhotoLookActivity extends YudoFragmentActivity implements View.OnClickListener{
	
	public static final String PHOTOS = "photos"; //相片数据
	public static final String SELECT_INDEX = "select_index"; //当前选中图片
	public static final String TARGET_ID = "target_id"; //好友ＩＤ
	/**
	 * Key under which the shared ImageFetcher is stored in getImageFetchers(); PhotoLookFragment
	 * looks it up by this same key.
	 */
	public static final String IMAGE_FETCHER = "image_fetcher";
	
	private ViewPager mViewPager;
	private PhotoPagerAdapter mAdapter;
	
	private ArrayList<PhotoInfo> mPhotos;
	private String mTargetId; 
	
	private ImageFetcher mImageFetcher;
	Animation displayAnimation,hideAnimation;
	/**
	 * True while the title bar is on screen; it starts true only in yudo_photo mode, and image
	 * taps toggle it.
	 */
	boolean isShowTitle = false;
	
	TextView mTileTv;
	
	TextView currentNumTv; //当前页显示
	RelativeLayout mTitleRl; //标题

	
	/**
	 * Index of the page shown first, read from SELECT_INDEX with 0 as the default.
	 */
	int current;
	boolean isYudoPhoto = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_look);
		
		// The fetcher is registered before the adapter exists, so it is in place when the
		// fragments reach onActivityCreated and look it up.
		initImageFecher();
		
		// Moves the bar from its own position up by its full height (toY of -1.0 relative to
		// itself); fill-after keeps it off screen once the 400 ms finish.
		hideAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		hideAnimation.setFillAfter(true);
		hideAnimation.setDuration(400);
		
		// The reverse of hideAnimation: slides the bar down from one height above back to its
		// resting place.
		displayAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		displayAnimation.setFillAfter(true);
		displayAnimation.setDuration(400);
		
		mViewPager = (ViewPager)findViewById(R.id.view_pager);
		mViewPager.setOffscreenPageLimit(1); //默认会加载相邻的两个
		currentNumTv = (TextView)findViewById(R.id.current_num_tv);
		mTitleRl = (RelativeLayout)findViewById(R.id.home_title_rl);
		
		
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		mTileTv = (TextView)findViewById(R.id.common_head_title);
		findViewById(R.id.common_head_back).setOnClickListener(this);
		
		Intent intent = getIntent();
		mPhotos = intent.getParcelableArrayListExtra(PHOTOS);
		current = intent.getIntExtra(SELECT_INDEX, 0);
		mTargetId = intent.getStringExtra(TARGET_ID);
		
		// In selection mode the hidden home button becomes a visible "select" button and the title
		// stays shown; otherwise the title bar is slid away at once.
		isYudoPhoto = intent.getBooleanExtra("yudo_photo", false);
		if(isYudoPhoto){
			Button selectBt = (Button)findViewById(R.id.common_head_home);
			selectBt.setText(R.string.select);
			selectBt.setOnClickListener(this);
			selectBt.setVisibility(View.VISIBLE);
			isShowTitle = true;
		}else{
			mTitleRl.startAnimation(hideAnimation);
		}
		if(mPhotos != null){
			mAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
			mViewPager.setAdapter(mAdapter);
		}
		
		// For example, current 0 with 5 photos shows "1/5".
		currentNumTv.setText(new StringBuilder().append(current + 1).append("/").append(mPhotos.size()).toString());
		mViewPager.setCurrentItem(current);
		
		// With current 0, 5 photos and name "a", this builds "[1/5]  a", with two spaces before
		// the name.
		mTileTv.setText("["+ (current+1)+ "/"+ mPhotos.size()+"] "+ " "+mPhotos.get(current).getName());
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the counter and title in step with swipes, using the same formats as the
				// initial setup.
				currentNumTv.setText(new StringBuilder().append(arg0 + 1).append("/").append(mPhotos.size()).toString());
				mTileTv.setText("["+ (arg0+1)+ "/"+ mPhotos.size()+"] "+ " "+mPhotos.get(arg0).getName());;
			}
		});
	}
	private class PhotoPagerAdapter extends FragmentStatePagerAdapter{

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count is simply the list size, so paging stops at either end and does not
			// wrap around.
			return mPhotos!= null? mPhotos.size():0; //非无限循环
			
		}

		@Override
		public Fragment getItem(int position) {
			PhotoInfo info = mPhotos.get(position);
			// Each page gets a URL built from the friend's id and the photo field of its
			// PhotoInfo.
			return PhotoLookFragment.newInstance(Utils.getUserImageUrl(mTargetId,info.getPhoto()));
		}
		
	}
	
	/**
	 * Clears getObjects() before building a fetcher sized to the display width, with a memory
	 * cache share of 0.25.
	 */
	public void initImageFecher(){
		getObjects().clear();
		mImageFetcher = new ImageFetcher(this, ApplicationContext.getDisplayWidth());
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "http");
		cacheParams.setMemCacheSizePercent(0.25f);
		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		mImageFetcher.setLoadingImage(R.drawable.large_image_load); //默认图片
		getImageFetchers().put(IMAGE_FETCHER, mImageFetcher);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_head_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			break;
		
		// 17 is PhotoLookFragment.PHOTO_IV_CLICK, the id given to every page's image view, so a
		// tap on a photo lands here and toggles the title bar.
		case 17: //图片单击事件
			if(isShowTitle){
				isShowTitle = false;
				mTitleRl.startAnimation(hideAnimation);
			}else{
				mTitleRl.startAnimation(displayAnimation);
				isShowTitle = true;
			}
			break;
		case R.id.common_head_home:
			// Looks for the current page's bitmap in SD storage; a null result means the download
			// has not finished, so the user is told to wait and the screen stays open.
			Bitmap bitmap = BitmapManager.loadSdBitmap(this, Utils.getUserImageUrl(ApplicationContext.getUserId_2(), mPhotos.get(mViewPager.getCurrentItem()).getPhoto(), false));
			if(bitmap == null){
				Toast.makeText(PhotoLookActivity.this, "图片还没下载完，请稍等！", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent();
			
			// The bitmap travels through AppConfig under "yudo_photo" rather than inside the
			// Intent, so the returned Intent carries no data and only result code 1 signals a
			// choice.
			AppConfig.setIntentData("yudo_photo", bitmap);
			
			setResult(1, intent);
			finish();
		}
	
	}
	
	
	
}
