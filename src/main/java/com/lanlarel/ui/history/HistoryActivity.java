/*
 * Shows a list of past partners over an endlessly animated background. On creation it starts the
 * background animation and asks the server for a list of background image names. Only when that
 * reply succeeds does it request the first page of past partners. Both replies arrive in
 * LoadingDialog tasks, which post message codes to myHandler so the follow-up work runs on the
 * thread that created the activity. Each time an animation cycle ends, the image is swapped
 * through downloadBG, which walks mBGList via the shared picId index, and the cycle restarts. The
 * selected partner, tracked in currentSelected, decides which break-up text is shown.
 */
package com.lanlarel.ui.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.person.HistoryLoverInfo;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.ui.lover.LoverActivity;
import com.lanlarel.utils.BitmapManager;
import com.lanlarel.utils.FileUtils;
import com.lanlarel.utils.ImageUtils;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.HorizontalListView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HistoryActivity extends BaseActivity implements View.OnTouchListener {
	/**
	 * Index into mBGList where the next downloadBG call resumes; it is wrapped back to 0 after the
	 * last entry.
	 */
	private int picId = 0;
	/**
	 * Background image names from the first server reply; null until that reply is parsed, and
	 * downloadBG returns null at once while it is null.
	 */
	private ArrayList<String> mBGList;
	RelativeLayout rlNoOne, rlHistory;
	/**
	 * Loads the partner avatars shown in each list row.
	 */
	private ImageFetcher mFetcher;

	private ImageView ivBackground;// 背景
	public TextView tvBreakInfo;

	private HistoryAdapter mHistoryAdapter;

	// 动画时间
	private static final int DURATIONTIME = 20000;
	private static final int APPEARTIME = 1000;
	private static final int DISAPPEARTIME = 1000;
	/**
	 * Number of animation types that getAnimType cycles through, 0 to 4.
	 */
	private static final int ANIMTYPENUM = 5;
	private int displayWidth;
	private int displayHeight;
	private int animType = 0;
	/**
	 * Position of the highlighted list item, shared by the selection listener and the adapter; 0
	 * means the first item starts out selected.
	 */
	private int currentSelected = 0;

	/**
	 * What codes for myHandler, sent by the two network tasks and by the animation end callback.
	 */
	private final static int DOWNLOADBGINFO = 0X001;
	private final static int UPDATEBACKGROUND = 0X002;
	private final static int SHOWGALLERY = 0X003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		mFetcher = ImageFetcher.createImageFetcher(this, 100, "cache_face_mid",
				"history_ui", R.drawable.small_load_image);
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		displayHeight = getWindowManager().getDefaultDisplay().getHeight();
		ivBackground = (ImageView) findViewById(R.id.ivBackground);

		rlNoOne = (RelativeLayout) findViewById(R.id.rlNoOne);
		rlNoOne.setVisibility(View.GONE);
		rlHistory = (RelativeLayout) findViewById(R.id.rlHistory);
		tvBreakInfo = (TextView) rlHistory.findViewById(R.id.tvBreakInfo);
		rlHistory.setVisibility(View.GONE);
		Utils.setTitleBackListener(this);
		Utils.setTitleString(this, getString(R.string.history_title));
		// The first cycle animates whatever ivBackground already shows, because mBGList is still
		// null at this point.
		startBackgroundAnim();

		// Starts the request chain; the partner list is requested from inside this task's success
		// path.
		getExLoverBgImage();
	}

	/**
	 * 获取前任背景图的id
	 */
	private void getExLoverBgImage() {
		Map<String, Object> params = new HashMap<String, Object>();
		String userId = ApplicationContext.getUserId_2();
		params.put("UserId", userId);
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());

		// The null progress bar is passed straight to LoadingDialog.
		new ExLoverBgImage(this, null).execute(params);
	}

	private class ExLoverBgImage extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public ExLoverBgImage(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext,
							ApiClient.HTTP_FIND_GET_EXLOVER_BG_IMAGE,
							params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("xiaoming history。。。。。。" + rr);
			try {
				// Any success value below 1 does nothing, so the partner list is never requested
				// and both layouts stay hidden.
				if (rr.getSuccess() >= 1) {
					mBGList = JsonUtils.parseEXHistoryBG(rr.getResult());
					System.out.println("xiaoming：history Info "
							+ mBGList.toString());
					Message message = new Message();
					message.what = DOWNLOADBGINFO;
					myHandler.sendMessage(message);
					// This runs only after parsing succeeds; an AppException from the parser skips
					// both the message and the partner request.
					myHistoricLover();

				}
			} catch (AppException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 获取前任信息
	 */

	private void myHistoricLover() {
		Map<String, Object> params = new HashMap<String, Object>();
		String userId = ApplicationContext.getUserId_2();
		params.put("UserId", userId);
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		// Only page 1, with a page size of 30, is ever requested.
		params.put("PageNo", 1);
		params.put("PageSize", 30);

		new myHistoricLover(this, null).execute(params);
	}

	private class myHistoricLover extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public myHistoricLover(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext,
							ApiClient.HTTP_FIND_HISTORY_LOVER, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("xiaoming  historylover。。。。。。" + rr);
			try {
				if (rr.getSuccess() >= 1) {
					// An exact "[]" string, an empty JSON array, shows the no-partner layout and
					// leaves rlHistory hidden.
					if (rr.getResult().equals("[]")) {
						System.out.println("history 你们没有分过手啊");
						rlNoOne.setVisibility(View.VISIBLE);
					} else {
						mHistoryLoverInfo = JsonUtils
								.parseHistoryLoverInfo(rr.getResult());
						System.out.println("history 你有分过手");
						Message message = new Message();
						message.what = SHOWGALLERY;
						myHandler.sendMessage(message);
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
			}

		}
	}

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The returned bitmap is dropped, so this only starts downloads for missing images and
			// advances picId; the visible image first changes on UPDATEBACKGROUND.
			case DOWNLOADBGINFO:
				// 一开始显示一张图片之后动画显示下一张图片
				downloadBG();
				break;
			// Restarting here makes the 22-second animation loop forever: each end posts this
			// message again.
			case UPDATEBACKGROUND:
				changeBackground();
				startBackgroundAnim();
				break;
			case SHOWGALLERY:
				showHorizontalListView();
				break;
			}
			;
		}
	};

	/**
	 * When downloadBG returns null, which happens with a null or empty list, the current image is
	 * kept.
	 */
	public void changeBackground() {
		Bitmap bmp;
		bmp = downloadBG();
		if (bmp != null) {
			ivBackground.setImageBitmap(bmp);
		}
	}

	/**
	 * 读取背景图, 本地没有时去网上下载
	 */
	public Bitmap downloadBG() {
		boolean break_while;
		Bitmap bmp = null;
		break_while = true;
		// Each call resumes at picId and advances it even when a bitmap is found, so successive
		// calls walk the list. With a null or empty list this returns null at once.
		while (bmp == null && mBGList != null && !mBGList.isEmpty()) {
			String url = getloadBitmapUrl(mBGList.get(picId));
			String filename = FileUtils.getFileNameByUrl(url);

			String filePath = getFilesDir() + File.separator + filename;

			// 如果有本地文件, 从本地文件读取数据并显示
			bmp = ImageUtils.getBitmap(this, filename);
			// Downloads are started only on every other pass, beginning with the first, as
			// break_while alternates.
			if (bmp == null && break_while) {
				System.out.println("文件没有 去上网下载");
				// 去网上下载
				getNewBackground(mBGList.get(picId));
			}
			if (!break_while) {
				break_while = true;
			} else {
				break_while = false;
			}
			// Reaching the last index always gives the default drawable, even if that entry's file
			// exists locally, and wraps picId. Example with three names, picId 0, none stored:
			// pass 1 downloads name 0, pass 2 skips name 1, pass 3 downloads name 2, then the
			// default is returned with picId 0.
			if (picId == mBGList.size() - 1) {
				picId = 0;
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.history_defaultbg);
				break;

			} else {
				picId = picId + 1;
			}
		}
		return bmp;

	}

	/**
	 * 下载图像并保存
	 */
	public void getNewBackground(String picName) {
		// Uses the same URL that downloadBG turns into a local file name, so a finished download
		// is found by a later lookup.
		String url = getloadBitmapUrl(picName);
		System.out.println("xiaoming--history-----url:" + url);
		BitmapManager.downloadSaveBitmap(url, 0, 0);
	}

	/**
	 * 生成下载地址
	 */
	public String getloadBitmapUrl(String bitmapName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Type", "other");
		params.put("Name", bitmapName);
		String getLoadBitmapURL = ApiClient._makeURL(
				ApiClient.HTTP_LOAD_IMAGE, params);
		return getLoadBitmapURL;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the press itself advances the image; returning false leaves the event unconsumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			changeBackground();

		}
		return false;
	}

	/**
	 * 播放动画
	 */
	private void startBackgroundAnim() {
		AnimationSet aSet = new AnimationSet(false); // 不共享插值器
		Animation appearAnim = new AlphaAnimation(0.0f, 1.0f);
		appearAnim.setDuration(APPEARTIME);
		Animation disappearAnim = new AlphaAnimation(1.0f, 0.0f);
		disappearAnim.setDuration(DISAPPEARTIME);
		// The fade-out starts at 20000 + 1000 - 1000 + 1000 = 21000 ms, just as bkAnim (1000 to
		// 21000 ms) ends, so one cycle lasts 22000 ms after a 1000 ms fade-in.
		disappearAnim.setStartOffset(DURATIONTIME + APPEARTIME
				- DISAPPEARTIME + 1000);
		// The midpoint of the display and the next type in the cycle are passed to BackgroundAnim.
		BackgroundAnim bkAnim = new BackgroundAnim((float) displayWidth / 2,
				(float) displayHeight / 2, getAnimType());
		bkAnim.setFillAfter(true);// After动画结束后不回到开始的地方
		bkAnim.setDuration(DURATIONTIME);
		bkAnim.setStartOffset(APPEARTIME);

		aSet.addAnimation(bkAnim);
		aSet.addAnimation(disappearAnim);
		aSet.addAnimation(appearAnim);
		ivBackground.startAnimation(aSet);
		aSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Message message = new Message();
				message.what = UPDATEBACKGROUND;
				myHandler.sendMessage(message);
			}
		});
	}

	public int getAnimType() {
		// Starting from 0, successive calls return 1, 2, 3, 4, 0, 1, and so on.
		if (animType == ANIMTYPENUM - 1) {
			animType = 0;
		} else {
			animType = animType + 1;
		}
		return animType;
	}

	/**
	 * Set by the partner-list task; the adapter and the selection code read it only after
	 * SHOWGALLERY.
	 */
	private HistoryLoverInfo mHistoryLoverInfo;

	public void showBreakInfo(int position) {
		HistoryLoverInfo.HistoryLoverUserInfo currentItem = mHistoryLoverInfo
				.getHistoryLoverUserInfos().get(position);

		long dayNum = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			Date date1 = sdf.parse(currentItem.getStartTime());
			Date date2 = sdf.parse(currentItem.getBreakTime());
			// Example: times 60 hours apart give 216,000,000 ms, which becomes 2 days because
			// integer division truncates.
			dayNum = date2.getTime() - date1.getTime();

			dayNum = dayNum / 1000 / 60 / 60 / 24;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Arguments fill history_info in this order: nickname, start time, day count as a string,
		// break time, break info.
		tvBreakInfo.setText(String.format(getResources().getString(
				R.string.history_info), currentItem.getNickname(), currentItem
				.getStartTime(), dayNum + "", currentItem.getBreakTime(),
				currentItem.getBreakInfo()));
	}

	public void showHorizontalListView() {
		rlHistory.setVisibility(View.VISIBLE);
		final HorizontalListView listView = (HorizontalListView) findViewById(R.id.listView);
		mHistoryAdapter = new HistoryAdapter();
		listView.setAdapter(mHistoryAdapter);
		listView.setSelectionFromLeft(0, 0);
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Selecting the already highlighted item does nothing.
				if (currentSelected != arg2) {
					currentSelected = arg2;
					listView.reset();
					if (currentSelected == 0) {
						listView.setSelectionFromLeft(currentSelected, 0);
					} else {
						// The last item, when there are more than two, is scrolled so that two
						// items precede it; other items get one, and item 0 gets none.
						if (currentSelected == mHistoryLoverInfo
								.getHistoryLoverUserInfos().size() - 1
								&& currentSelected > 1) {
							listView.setSelectionFromLeft(currentSelected - 2,
									0);
						} else {
							listView.setSelectionFromLeft(currentSelected - 1,
									0);
						}
					}

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Fills the text for item 0 directly, matching the initial currentSelected.
		HistoryLoverInfo.HistoryLoverUserInfo currentItem = mHistoryLoverInfo
				.getHistoryLoverUserInfos().get(0);

		long dayNum = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			Date date1 = sdf.parse(currentItem.getStartTime());
			Date date2 = sdf.parse(currentItem.getBreakTime());
			dayNum = date2.getTime() - date1.getTime();

			dayNum = dayNum / 1000 / 60 / 60 / 24;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		tvBreakInfo.setText(String.format(getResources().getString(
				R.string.history_info), currentItem.getNickname(), currentItem
				.getStartTime(), dayNum + "", currentItem.getBreakTime(),
				currentItem.getBreakInfo()));
	}

	// MY ADAPTER
	private class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mHistoryLoverInfo.getHistoryLoverUserInfos().size();
		}

		@Override
		public Object getItem(int position) {
			return mHistoryLoverInfo.getHistoryLoverUserInfos().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row replaces this holder with the one stored in its tag.
			CacheView cacheView = new CacheView();
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.history_page, null);
				cacheView.tvNickName = (TextView) convertView
						.findViewById(R.id.tvNickName);
				cacheView.tvBreakTime = (TextView) convertView
						.findViewById(R.id.tvBreakTime);
				cacheView.ivBig = (ImageView) convertView
						.findViewById(R.id.imageView1);
				convertView.setTag(cacheView);
			} else {
				cacheView = (CacheView) convertView.getTag();
			}
			System.out.println("set background " + position);

			mFetcher.loadImage(Utils.getUserImageUrl(mHistoryLoverInfo
					.getHistoryLoverUserInfos().get(position).getUserId(),
					mHistoryLoverInfo.getHistoryLoverUserInfos().get(position)
							.getLogo(), true), cacheView.ivBig);
			cacheView.tvNickName.setText(mHistoryLoverInfo
					.getHistoryLoverUserInfos().get(position).getNickname());
			// Splitting on the space keeps only the date part of the "yyyy-MM-dd HH:mm:ss" break
			// time.
			cacheView.tvBreakTime.setText("分手于" + mHistoryLoverInfo
					.getHistoryLoverUserInfos().get(position).getBreakTime()
					.split(" ")[0]);
			// Clears the highlight first, because a recycled row may still carry it from another
			// position.
			cacheView.ivBig.setBackgroundResource(0);

			if (currentSelected == position) {
				cacheView.ivBig
						.setBackgroundResource(R.drawable.history_bg);
				// Refreshing the text here keeps it in step with currentSelected whenever the
				// selected row is rebuilt.
				showBreakInfo(currentSelected);
			}

			return convertView;
		}

	}

	// 滑动的缓存
	private static class CacheView {
		TextView tvNickName;
		TextView tvBreakTime;
		ImageView ivBig;
	}

	@Override
	protected void onPause() {
		// Both static flags are set on every pause, before the superclass call.
		LoverActivity.bFinishNow=true;
		TaInfoActivity.bFinishNow=true;
		System.out.println("history stop " + LoverActivity.bFinishNow + " " + TaInfoActivity.bFinishNow);
		super.onPause();
	}
}
