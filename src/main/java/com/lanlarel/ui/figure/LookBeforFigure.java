/*
 * Lets the user page through figures they posted earlier. onCreate builds an ImageFetcher and puts
 * it in the fetcher map that FigureFragment reads, then runs GetBeforFigureAsy with the request
 * map from getParams_2. On a successful reply, the parsed MessageHall list fills mMessageList, and
 * the pager gets a FigurePagerAdapter whose pages are FigureFragments. Page changes update the
 * time label and currentTab, and the comment button opens LookFigureComment for the message at
 * currentTab.
 */
package com.lanlarel.ui.figure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.YudoFragmentActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageCache;
import com.lanlarel.utils.bitmap.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 以前的形象
 */
public class LookBeforFigure extends YudoFragmentActivity implements View.OnClickListener{

	private ViewPager mPager;
	private FigurePagerAdapter mFigurePagerAdapter;
	private ImageFetcher mImageFetcher;
	
	Button lookBt;
	TextView timeTv;
	/**
	 * Replaced wholesale by the parsed reply; the adapter's count and pages and the click handler
	 * all read from it by position.
	 */
	List<MessageHall> mMessageList = new ArrayList<MessageHall>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_befor_figure);
		
		initTile();
		initImageFetcher();
		
		mPager = (ViewPager) findViewById(R.id.look_befor_figure_vPager);
		lookBt = (Button) findViewById(R.id.look_comment_bt);
		lookBt.setOnClickListener(this);
		timeTv = (TextView) findViewById(R.id.figure_publish_time_tv);
		
		// Both stay hidden until a non-empty list arrives, so the comment button can't be pressed
		// before mMessageList has an entry at currentTab.
		lookBt.setVisibility(View.GONE);
		timeTv.setVisibility(View.GONE);
		
		// Keeps the FigureFragment on each side of the current page created, ready to be swiped
		// in.
		mPager.setOffscreenPageLimit(1);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		new GetBeforFigureAsy(LookBeforFigure.this, null).execute(getParams_2());
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initImageFetcher() {
		mImageFetcher = new ImageFetcher(this, ApplicationContext.getDisplayWidth());
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(LookBeforFigure.this, "http");
		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		// FigureFragment looks the fetcher up under this key in onActivityCreated, so it must be
		// registered before the adapter creates any page.
		getImageFetchers().put(FigureFragment.FIGURE_IMAGE_FETCHER, mImageFetcher);
	}
	
	private void initTile(){
		((TextView)findViewById(R.id.common_head_title)).setText(R.string.befor_figure);
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		findViewById(R.id.common_head_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			break;
		case R.id.look_comment_bt:
			Intent intent = new Intent(LookBeforFigure.this, LookFigureComment.class);
			intent.putExtra("hall_message", mMessageList.get(currentTab));
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	class GetBeforFigureAsy extends LoadingDialog<Map<String, Object>, ResponseResult>{

		public GetBeforFigureAsy(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult re = null;
			// A null parameter map skips the request and returns null; an AppException is only
			// printed and also leaves the result null.
			if (params[0] != null) {
				try {
					re = ApiClient._post(mContext, ApiClient.HTTP_GET_MESSAGE_HALL, params[0]
							,null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return re;
		}
		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("往期形象。。。。。。"+rr);
			// With a success value of 1 or more, getResult holds the message JSON; otherwise its
			// text is shown to the user as the error.
			if(rr.getSuccess() >= 1 ){
				mMessageList = JsonUtils.parseMessageHall(rr.getResult());
				if (mMessageList == null || mMessageList.size() == 0) {
					Toast.makeText(mContext, "您往期没有晒形象", Toast.LENGTH_LONG).show();
					return;
				}
				lookBt.setVisibility(View.VISIBLE);
				timeTv.setVisibility(View.VISIBLE);
				// The adapter is built once and reused; it reads mMessageList live, so setAdapter
				// picks up the new list.
				if (mFigurePagerAdapter == null) {
					mFigurePagerAdapter = new FigurePagerAdapter(getSupportFragmentManager());
				}
				mPager.setAdapter(mFigurePagerAdapter);
				mPager.setCurrentItem(0);
				timeTv.setText(mMessageList.get(0).getTime());
				mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						timeTv.setText(mMessageList.get(arg0).getTime());
						// currentTab starts at 0, which matches the first page shown, and is kept
						// here in step with the visible page.
						currentTab = arg0;
					}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {}	
					@Override
					public void onPageScrollStateChanged(int arg0) {}
				});
			}else{
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public Map<String, Object> getParams_2(){
		Map<String, Object> params = new HashMap<String, Object>();
		// Fixed query values for the message hall request; only UserId and Lang vary, and
		// MessageId is sent as the string "0".
		params.put("Order", 1);
		params.put("Type", 9);
		params.put("Relationship", 5);
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("Lang", ApiClient.getLanguage());
		params.put("MessageId", "0");
		return params;
	}
	
	
	int currentTab ;
	private class FigurePagerAdapter extends FragmentStatePagerAdapter {

		public FigurePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			// Returns 0 for a null list, so the pager then has no pages.
			return mMessageList != null ? mMessageList.size() : 0;
		}
		@Override
		public Fragment getItem(int position) {
			// Builds a new page from the message's user id and content; the state adapter may drop
			// it and rebuild it when the page leaves and re-enters range.
			MessageHall message = mMessageList.get(position);
			return FigureFragment.newInstance(Utils.getUserImageUrl(message.getUserId(), message.getContent()));
		}
	}
}
