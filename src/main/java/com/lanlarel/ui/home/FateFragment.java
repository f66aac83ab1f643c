/*
 * Shows a list of recently online users, topped by a header with two horizontal rank strips (power
 * and money), and wires the host's title bar to a popup of shortcuts to other screens. onCreate
 * takes the two image fetchers from the host activity's shared map, creating and registering each
 * on first use. onCreateView builds the header, the footer and the slide animations. It then calls
 * showLastOnline, which creates mFateLastOnlineAdapter, before loadData, which reads that adapter.
 * loadData starts one paged FindData request and two GetRank requests, and each result is appended
 * to its adapter in doStuffWithResult. myHandler is handed to the face fetcher and drives the rank
 * slide animations and the guide overlay.
 */
package com.lanlarel.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.AppConfig;
import com.lanlarel.AppManager;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.person.OnlineInfo;
import com.lanlarel.bean.rank.MoneyRank;
import com.lanlarel.bean.rank.PowerRank;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.FightPowerAsy;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.ui.YudoFragmentActivity;
import com.lanlarel.ui.fate.FateActivity;
import com.lanlarel.ui.history.HistoryActivity;
import com.lanlarel.ui.iyeswho.IYesWhoActivity;
import com.lanlarel.ui.seek.SeekActivity;
import com.lanlarel.ui.whoyesme.WhoYesMeActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.WidgetUtils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.HorizontalListView2;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.ScrollOverListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FateFragment extends Fragment  {
	/**
	 * Host activity captured in onCreate; every later view lookup, dialog and intent in this
	 * fragment goes through it.
	 */
	private Activity mActivity;
	private HorizontalListView2 hlvFatePowerRank, hlvFateMoneyRank;
	private ScrollOverListView lastOnlineListView;
	private RelativeLayout rlFatePowerRank, rlFateMoneyRank, rlFatePower, rlFateMoney;
	private ImageView ivGetMore;
	//数据结果返回代码
	private static final int FINDDATADONE = 0x0001;
	//动态背景的代码
	private static final int UPDATEBACKGROUND = 0x0002;
	private static final int MONEYRANKIN = 0x0009;
	private static final int STARTANIMDUDU = 0x0006;
	private static final int POWERRANKOUT = 0x0008;
	private static final int POWERRANKIN = 0x0007;
	
	//等到缘分tab
	public static final int RESULTFROMFATE =0x0003;
	//等到寻觅tab
	private static final int RESULTFROMSEEK = 0x0004;
	private static final int disAppearTime = 1000;
	private static final int durationTime = 20000;
	private static final int MONEYRANKOUT = 0x000A;
	private static final int appearTime = 1000;
	//动画的个数
	private static final int animTypeNum = 5;
	//控制网络各量 变量
	private int pageNo = 1;

	/**
	 * Matches the page size that GetRank.executeAsy sends for the rank lists.
	 */
	public static final int PAGER_NUM = 21;
	/**
	 * Page size for the last-online list request; pageNo selects which page of this size FindData
	 * asks for.
	 */
	private static final int pageSize = 18;
	private LinearLayout llFateTools, fate_contain;
	private PopupWindow mAllPop; // 顶部弹出工具
	
	//动态的内容布局
	private View mListHeadView = null, mListFootView = null;
	
	//adpater
	private FateLastOnlineAdapter mFateLastOnlineAdapter;
	private FatePowerRankAdapter mFatePowerRankAdapter;
	private FateMoneyRankAdapter mFateMoneyRankAdapter;
	/**
	 * Slide animations built in onCreateView and started from myHandler: power slides 150 px left,
	 * money 150 px right.
	 */
	Animation powerRankInAni, powerRankOutAni, moneyRankInAni, moneyRankOutAni;
	List<PowerRank> mPowerRanks;
	List<MoneyRank> mMoneyRanks;
	private boolean isPowerTimerRunning = false;
	private boolean isMoneyTimerRunning = false;
	private boolean stopPowerTimer = false;
	private boolean stopMoneyTimer = false;
	private boolean startPowerOutAni = false;
	private boolean startMoneyOutAni = false;
	private ImageFetcher mFaceFetcher;
	private int displayWidth, displayHeight;
	/**
	 * Static so setShowGude can request the guide before a view exists; loadData consumes it once
	 * and resets it.
	 */
	private static boolean isShowGuide = false;
	/**
	 * Set only inside the delayed runnable of the guide message in myHandler, then reused by later
	 * guide messages.
	 */
	private View guideView;
	public static final String SHOW_GUIDE = "show_guide"; 
	public enum RankType {
		TYPE_POWER_RANK, TYPE_CHARM_RANK, TYPE_MONEY_RANK
	}
	private boolean isVisible = false;
	private ImageFetcher mBackImageFetcher;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		displayWidth = mActivity.getWindowManager().getDefaultDisplay()
				.getWidth();
		displayHeight = mActivity.getWindowManager().getDefaultDisplay()
				.getHeight();
		mBackImageFetcher = (ImageFetcher) ((YudoFragmentActivity) mActivity)
				.getImageFetchers().get("fate_back_image_fecher");
		// Background fetcher sized to the display width; face fetcher below uses a target size of
		// 100.
		if (mBackImageFetcher == null) {
			mBackImageFetcher = new ImageFetcher(mActivity, ApplicationContext.getDisplayWidth());
			mBackImageFetcher.addImageCache(
					(YudoFragmentActivity) mActivity,
					"cache_image_normal");
			mBackImageFetcher.setLoadingImage(R.drawable.fate_default);
			((YudoFragmentActivity) mActivity).getImageFetchers().put(
					"fate_back_image_fecher", mBackImageFetcher);
		}
		mFaceFetcher = (ImageFetcher) ((YudoFragmentActivity) mActivity).getImageFetchers().get("fate_rank_image_fecher");
		// setHandler runs only when the face fetcher is first created here, so a reused fetcher
		// keeps whatever handler it was given at creation.
		if(mFaceFetcher==null){
			mFaceFetcher = new ImageFetcher(mActivity, 100);
			mFaceFetcher.addImageCache((YudoFragmentActivity) mActivity, "face_rounded_corner");
			mFaceFetcher.setLoadingImage(R.drawable.face_load);
			mFaceFetcher.setHandler(myHandler);
			((YudoFragmentActivity) mActivity).getImageFetchers().put(
					"fate_rank_image_fecher", mFaceFetcher);
		}
		
	}
	/**
	 * Turns the guide on in the list adapter and redraws only when it is not already on, so
	 * repeated calls cause no extra refresh.
	 */
	protected void showGuide() {
		if (!mFateLastOnlineAdapter.isShowGuide()) {
			mFateLastOnlineAdapter.setShowGuide(true);
			mFateLastOnlineAdapter.notifyDataSetChanged();
		}
	}
	//--控制头部的tools布局
	private void showTitleMessagePop(View showAsView) {
		if (mAllPop == null) {
			View contentView = View.inflate(mActivity,
					R.layout.home_fate_title_pop_all, null);
			View.OnClickListener onPopClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fate and seek are started for a result so onActivityResult can switch tabs;
					// the other three entries are fire-and-forget starts through the activity.
					switch (v.getId()) {
					case R.id.tvfate_tools_fate:
						startActivityForResult(new Intent(mActivity,
								FateActivity.class), RESULTFROMFATE);
						break;
					case R.id.tvfate_tools_seek:
						startActivityForResult(new Intent(mActivity,
								SeekActivity.class), RESULTFROMSEEK);
						break;
					case R.id.tvfate_tools_iyeswho:
						Intent intent = new Intent(mActivity,
								IYesWhoActivity.class);
						mActivity.startActivity(intent);
						break;
					case R.id.tvfate_tools_whoyesme:
						Intent intent1 = new Intent(mActivity, WhoYesMeActivity.class);
						mActivity.startActivity(intent1);
						break;
					case R.id.tvfate_tools_history:
						Intent intent2 = new Intent(mActivity, HistoryActivity.class);
						mActivity.startActivity(intent2);
						break;
					}
					// Runs after every branch, so any tap on a popup entry closes the popup.
					mAllPop.dismiss();
				}
			};
			contentView.findViewById(R.id.tvfate_tools_fate).setOnClickListener(
					onPopClickListener);
			contentView.findViewById(R.id.tvfate_tools_seek).setOnClickListener(
					onPopClickListener);
			contentView
					.findViewById(R.id.tvfate_tools_iyeswho).setOnClickListener(
							onPopClickListener);
			contentView
					.findViewById(R.id.tvfate_tools_whoyesme).setOnClickListener(
							onPopClickListener);
			contentView
					.findViewById(R.id.tvfate_tools_history).setOnClickListener(
							onPopClickListener);
			contentView.setFocusableInTouchMode(false);
			mAllPop = new PopupWindow(mActivity);
			mAllPop.setContentView(contentView);
			mAllPop.setFocusable(true);
			mAllPop.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.hall_pull_back2));
			mAllPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mAllPop.setWidth(showAsView.getWidth() + 30);
		}
		mAllPop.showAsDropDown(showAsView);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fate, container, false);
		fate_contain = (LinearLayout) view.findViewById(R.id.fate_contain);
		// These views belong to the host activity's title bar, not this fragment's layout, so they
		// are looked up through mActivity.
		llFateTools = (LinearLayout) mActivity.findViewById(R.id.all_message_ll);
		 TextView title_all_tv = (TextView)mActivity.findViewById(R.id.title_all_tv);
		 title_all_tv.setText(getString(R.string.fate_tools));
		//点击工具栏出现popwindow
		 llFateTools.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTitleMessagePop(v);
				}
			});
		// The header is inflated with no parent; showLastOnline later inserts it at index 0 of
		// fate_contain.
		mListHeadView = mActivity.getLayoutInflater().inflate(R.layout.home_fate_head, null);
		rlFatePower = (RelativeLayout) mListHeadView.findViewById(R.id.rlFatePower);
		rlFatePowerRank = (RelativeLayout) mListHeadView.findViewById(R.id.rlFatePowerRank);
		rlFatePowerRank.setVisibility(View.VISIBLE);
		rlFatePower.setVisibility(View.GONE);
		rlFatePowerRank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the power tile starts a power request through FightPowerAsy with type 0.
				new FightPowerAsy(mActivity, null, null).executeAsy(0);
			}
		});
		//justify the width and height
		rlFatePowerRank.getLayoutParams().height = ApplicationContext.getDisplayWidth()/4;
		rlFatePowerRank.getLayoutParams().width = ApplicationContext.getDisplayWidth()/4*6/5;
		// Shadows the field of the same name; the field assigned just above refers to the same
		// view, so both sizing and visibility reach it.
		RelativeLayout rlFatePower = (RelativeLayout) mListHeadView.findViewById(R.id.rlFatePower);
		rlFatePower.getLayoutParams().height = ApplicationContext.getDisplayWidth()/4;
		TextView tvFatePowerRank = (TextView) mListHeadView.findViewById(R.id.tvFatePowerRank);
		tvFatePowerRank.getLayoutParams().width = ApplicationContext.getDisplayWidth()/4;
		powerRankOutAni = new TranslateAnimation(0, -150, 0, 0);
		powerRankOutAni.setDuration(300);
		powerRankOutAni.setFillAfter(false);
		// On end the tile is hidden and startPowerOutAni is cleared; fill-after is off, so the
		// view snaps back before being hidden.
		powerRankOutAni.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				rlFatePowerRank.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rlFatePowerRank.setVisibility(View.GONE);
				startPowerOutAni = false;
			}
		});
		powerRankInAni = new TranslateAnimation(-150, 0, 0, 0);
		powerRankInAni.setDuration(300);
		powerRankInAni.setFillAfter(false);
		// The in animation only makes the tile visible at start; myHandler starts it only while
		// the tile is not visible.
		powerRankInAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				rlFatePowerRank.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		rlFateMoney = (RelativeLayout) mListHeadView.findViewById(R.id.rlFateMoney);
		rlFateMoney.setVisibility(View.GONE);
		rlFateMoneyRank = (RelativeLayout) mListHeadView.findViewById(R.id.rlFateMoneyRank);
		rlFateMoneyRank.setVisibility(View.VISIBLE);
		// Jumps to the lobby tab and opens its money ranking: static flags are set before the tab
		// switch, then the lobby fragment is asked for the money rank list, page 1.
		rlFateMoneyRank.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				Activity activity = AppManager.getAppManager()
						.getActivity(HomeFragmentActivity.class);
				// If the home activity is not tracked by AppManager, the tap does nothing.
				if (activity != null) {

					LobyyFragment.showRichRank = true;
					ApplicationContext.setIsFateIn(true);
					((HomeFragmentActivity) activity)
							.setCurrentTab(3);
					LobyyFragment fragmentLobyy = ((LobyyFragment) ((HomeFragmentActivity) activity)
							.getFragment(LobyyFragment. class));
					LobyyFragment.setShowRich(true);
					fragmentLobyy = ((LobyyFragment) ((HomeFragmentActivity) ((HomeFragmentActivity) activity))
					.getFragment(LobyyFragment. class));
					fragmentLobyy.showRankList(LobyyFragment.RankType.TYPE_MONEY_RANK, 1);
				}
			}
		});
		rlFateMoneyRank.getLayoutParams().height = ApplicationContext.getDisplayWidth()/4;
		rlFateMoneyRank.getLayoutParams().width = ApplicationContext.getDisplayWidth()/4*6/5;
		RelativeLayout rlFateMoney = (RelativeLayout) mListHeadView.findViewById(R.id.rlFateMoney);
		rlFateMoney.getLayoutParams().height = ApplicationContext.getDisplayWidth()/4;
		TextView tvFateMoneyRank = (TextView) mListHeadView.findViewById(R.id.tvFateMoneyRank);
		tvFateMoneyRank.getLayoutParams().width = ApplicationContext.getDisplayWidth()/4;
		moneyRankOutAni = new TranslateAnimation(0, 150, 0, 0);
		moneyRankOutAni.setDuration(300);
		moneyRankOutAni.setFillAfter(false);
		// Mirrors the power out animation but slides right; the same clear-flag-then-hide sequence
		// runs on end.
		moneyRankOutAni.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				rlFateMoneyRank.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startMoneyOutAni = false;
				rlFateMoneyRank.setVisibility(View.GONE);
			}
		});
		moneyRankInAni = new TranslateAnimation(150, 0, 0, 0);
		moneyRankInAni.setDuration(300);
		moneyRankInAni.setFillAfter(false);
		moneyRankInAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				rlFateMoneyRank.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		mListFootView = mActivity.getLayoutInflater().inflate(R.layout.home_fate_foot, null);
		ivGetMore = (ImageView) mListFootView.findViewById(R.id.ivGetMore);
		// The footer image loads the next page, using whatever pageNo the last successful response
		// left.
		ivGetMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				findData();
			}
		});
		// Must precede loadData, because loadData calls mFateLastOnlineAdapter, which
		// showLastOnline creates.
		showLastOnline(view);
		// Resetting to page 1 on each view creation restarts paging from the first page.
		pageNo = 1;
		loadData();
		return view;
	}
	/**
	 * Only records the request; the guide is applied on the next loadData call.
	 */
	public static void setShowGude(boolean showGuide){
		isShowGuide = showGuide;
	}
	private void loadData(){
		// The static request is applied only if the adapter is not already showing the guide. Once
		// applied it is cleared, so it takes effect a single time.
		if (!mFateLastOnlineAdapter.isShowGuide()&&isShowGuide) {
			mFateLastOnlineAdapter.setShowGuide(true);
			isShowGuide = false;
		}
		findData();
		// Rank adapters are recreated here on every call, so the GetRank results just below fill
		// fresh, empty lists.
		showPowerRank(mListHeadView);
		showMoneyRank(mListHeadView);
		new GetRank(mActivity, RankType.TYPE_POWER_RANK).executeAsy();
		new GetRank(mActivity, RankType.TYPE_MONEY_RANK).executeAsy();
	}
	
	public void showPowerRank(View v){
		hlvFatePowerRank = (HorizontalListView2) v.findViewById(R.id.hlvFatePower);
		mFatePowerRankAdapter = new FatePowerRankAdapter(mActivity,mFaceFetcher );
		System.out.println("showpowerrank "+hlvFatePowerRank+" "+mFatePowerRankAdapter);
		hlvFatePowerRank.setAdapter(mFatePowerRankAdapter);
		hlvFatePowerRank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position maps straight into the adapter's data list; a click is ignored when the
				// item's user id is empty.
				PowerRank currentItem = (PowerRank) mFatePowerRankAdapter.getData().get(arg2);
				if (!StringUtils.isEmpty(currentItem.getUserId())) {
					TaInfoActivity.startTainfoUi(mActivity,currentItem.getUserId());
					
				}
			}
		});
	}
	/**
	 * Same setup as the power strip, but it also asks the strip to scroll to a large offset right
	 * after setting the adapter.
	 */
	public void showMoneyRank(View v){
		hlvFateMoneyRank = (HorizontalListView2) v.findViewById(R.id.hlvFateMoney);
		mFateMoneyRankAdapter = new FateMoneyRankAdapter(mActivity, mFaceFetcher);
		hlvFateMoneyRank.setAdapter(mFateMoneyRankAdapter);
		hlvFateMoneyRank.scrollTo(1000000);
		hlvFateMoneyRank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				 MoneyRank currentItem = (MoneyRank) mFateMoneyRankAdapter.getData().get(arg2);
				if (!StringUtils.isEmpty(currentItem.getUserId())) {
					TaInfoActivity.startTainfoUi(mActivity, currentItem.getUserId());
				}
			}
		});
	}
	
	public void showLastOnline(View v) {
		lastOnlineListView = (ScrollOverListView) v.findViewById(R.id.lvLastOnline);
		// Only onMotionUp does anything, and it just calls this listener's own pull-down method,
		// which returns false; every callback returns false.
		lastOnlineListView.setOnScrollOverListener(new ScrollOverListView.OnScrollOverListener() {
			
			@Override
			public boolean onMotionUp(MotionEvent ev) {
				onListViewTopAndPullDown(0);
				return false;
			}
			
			@Override
			public boolean onMotionMove(MotionEvent ev, int delta) {
				return false;
			}
			
			@Override
			public boolean onMotionDown(MotionEvent ev) {
				return false;
			}
			
			@Override
			public boolean onListViewTopAndPullDown(int delta) {
				return false;
			}
			
			@Override
			public boolean onListViewBottomAndPullUp(int delta) {
				return false;
			}
		});
		// The header goes above the list inside fate_contain, not as a list header, while the
		// footer is a real list footer.
		fate_contain.addView(mListHeadView,0);
		lastOnlineListView.addFooterView(mListFootView);
		
		lastOnlineListView
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		mFateLastOnlineAdapter = new FateLastOnlineAdapter(mActivity,mFaceFetcher);
		lastOnlineListView.setAdapter(mFateLastOnlineAdapter);
	}
	
	
	/**
	 * Sends user id, login code, language, the current pageNo and pageSize 18; the request runs
	 * without a progress bar.
	 */
	public void findData() {
		Map<String, Object> params = new HashMap<String, Object>();
		String userId = ApplicationContext.getUserId_2();
		params.put("UserId", userId);
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("PageNo", pageNo);
		params.put("PageSize", pageSize);
		new FindData(mActivity, null).execute(params);
	}

	private class FindData extends
			LoadingDialog<Map<String, Object>, ResponseResult> {
		public FindData(Context context, ProgressBar progressBar) {
			super(context, progressBar, false);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext,
							ApiClient.HTTP_FIND_FIND_DATA, params[0], null);
					
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			
			System.out.println("devtest fate finddate。。。。。。"+rr);
			try {
				// Nothing changes unless success is 1 or higher; a failed response leaves pageNo
				// and the list as they were.
				if (rr.getSuccess() >= 1) {
					List<OnlineInfo> newList = JsonUtils
							.parseFindDataInfo(rr.getResult());
					
					System.out.println("devtest：findDataInfo "+newList.toString());
					// pageNo grows by one per successful load until it reaches 5 and then stays
					// there; e.g. loads of pages 1 to 4 leave it at 5, and later taps request page
					// 5.
					if (pageNo < 5) {
						pageNo = pageNo + 1;
					}
					// New rows are appended, never replacing earlier pages; an empty page only
					// shows a "no more data" toast.
					if (newList.size() > 0) {
						mFateLastOnlineAdapter.getData().addAll(newList);
						mFateLastOnlineAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(mActivity, "没有更多数据", Toast.LENGTH_SHORT)
								.show();
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			
		}
	}

	class GetRank extends
			LoadingDialog<Map<String, Object>, ResponseResult> {
		/**
		 * Set from the constructor; only the power and money types select a URI in doInBackground.
		 */
		RankType mRankType = RankType.TYPE_POWER_RANK;

		public GetRank(Context context, RankType rankType) {
			super(context,false);
			this.mRankType = rankType;
		}
		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			try {
				String uri = null;
				switch (mRankType) {
				case TYPE_POWER_RANK:
					uri = ApiClient.HTTP_GET_POWER_RANK;
					break;
				case TYPE_MONEY_RANK:
					uri = ApiClient.HTTP_GET_MONEY_RANK;
					break;
				}
				result = ApiClient._post(mContext, uri, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			// On failure the server's result text is shown as a long toast; on success the list is
			// parsed by type.
			if (rr.getSuccess() >= 1) {
				switch (mRankType) {
				case TYPE_POWER_RANK:
					List<PowerRank> newPowers = JsonUtils.parsePowerRanks(rr.getResult());
					System.out.println("newpowers:"+newPowers);
					// Rows are appended and the power area is made visible only when parsing
					// returned a list.
					if (newPowers != null) {
					mFatePowerRankAdapter.getData().addAll(newPowers);
					rlFatePower.setVisibility(View.VISIBLE);
					mFatePowerRankAdapter.notifyDataSetChanged();
					}
					break;
				case TYPE_MONEY_RANK:
					List<MoneyRank> newMoneyRanks = JsonUtils.parseMoneyRanks(rr.getResult());
					System.out.println("newpowers:"+newMoneyRanks);
					if (newMoneyRanks != null) {
					//不足三个时补空位
					while (newMoneyRanks.size() < 3) {
							MoneyRank lastNode = new MoneyRank();
							newMoneyRanks.add(lastNode);
					}
					Collections.reverse(newMoneyRanks);
					mFateMoneyRankAdapter.getData().addAll(newMoneyRanks);
					rlFateMoney.setVisibility(View.VISIBLE);
					mFateMoneyRankAdapter.notifyDataSetChanged();
					}
					break;
				}
			} else {
					Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG)
							.show();
			}
		}
		
		/**
		 * Always requests page 1 with 21 entries and the current language; unlike FindData it
		 * sends no user id or login code.
		 */
		public void executeAsy() {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("PageNo", 1);
			params.put("PageSize", 21);
			params.put("Lang",ApiClient.getLanguage());
			execute(params);
		}

	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility is tracked in isVisible; when hidden, the shared WidgetUtils.stopAnimDudu
		// flag is also set.
		if (isVisibleToUser) {
			isVisible = true;
		}else if(!isVisibleToUser) {
			isVisible = false;
			WidgetUtils.stopAnimDudu = true;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK answers act; both codes switch the home activity to tab 0 when it is
		// tracked.
		switch (requestCode) {
		case RESULTFROMFATE:
			if (resultCode == Activity.RESULT_OK) {
				Activity activity = AppManager.getAppManager().getActivity(
						HomeFragmentActivity.class);
				if (activity != null) {
					((HomeFragmentActivity) activity)
							.setCurrentTab(0);
				}
			}
			break;
		case RESULTFROMSEEK:
			if (resultCode == Activity.RESULT_OK) {
				Activity activity = AppManager.getAppManager().getActivity(
						HomeFragmentActivity.class);
				if (activity != null) {
					// The seek screen's "result" extra is handed over as the target user id, and
					// the go-to-lover flag is set before the tab switch.
					String result = data.getExtras().getString("result");
					((HomeFragmentActivity) activity).setTargetUserId(result);
					((HomeFragmentActivity) activity).setIsGoToLover(true);
					((HomeFragmentActivity) activity).setCurrentTab(0);
				}
			}
			break;
		}
	}

	private boolean getShakeAbility() {
		// Both values are stored per user, under keys ending in the current user id.
		String lastShakeTime = AppConfig.getAppParamsStr(mActivity,
				"LastShakeTime_" + ApplicationContext.getUserId_2(),
				"2000-01-01 00:00:00");
		// A stored value that is not an integer makes parseInt throw NumberFormatException.
		int ShakeOpportunity = Integer.parseInt(AppConfig.getAppParamsStr(
				mActivity, "ShakeOpportunity_" + ApplicationContext.getUserId_2(),
				"0"));

		SimpleDateFormat myFormatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// 获取当前时间
		java.util.Date currentDate = new java.util.Date();
		java.util.Date preDate = null;
		myFormatter.format(currentDate);
		try {
			preDate = myFormatter.parse(lastShakeTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Whole hours since the last check, truncated; e.g. 1 stored chance and 2h30m elapsed
		// gives 2 hours, 1+2 = 3.
		long hourDiffer = (currentDate.getTime() - preDate.getTime())
				/ (1000 * 60 * 60);
		ShakeOpportunity += hourDiffer;
		// Chances never exceed 3; e.g. 2 stored plus 5 hours elapsed gives 7, clamped to 3.
		if (ShakeOpportunity > 3) {
			ShakeOpportunity = 3;
		}

		// 保存更新次数
		AppConfig.setAppParams(mActivity,
				"ShakeOpportunity_" + ApplicationContext.getUserId_2(),
				ShakeOpportunity + "");
		// 保存当前时间为最后更新时间
		AppConfig.setAppParams(mActivity,
				"LastShakeTime_" + ApplicationContext.getUserId_2(),
				myFormatter.format(currentDate));
		// Returns true while at least one chance remains; the count is not lowered here.
		if (ShakeOpportunity > 0) {
			return true;
		}
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Builds the user id, login code and language map; unlike findData it reads the login code
	 * through a getter.
	 */
	public Map<String, Object> getShakeParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("Lang", ApiClient.getLanguage());
		return params;
	}

	
	/**
	 * Same result as tapping a power strip item, but it builds the TaInfoActivity intent by hand
	 * with the "tainfo_id" extra.
	 */
	public void clickRickItem(int position) {
		PowerRank currentItem = (PowerRank) mFatePowerRankAdapter.getData().get(position);
		if (!StringUtils.isEmpty(currentItem.getUserId())) {
			Intent intent = new Intent(mActivity, TaInfoActivity.class);
			intent.putExtra("tainfo_id", currentItem.getUserId());
			mActivity.startActivity(intent);
		}
	}
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POWERRANKIN:
				// In animations run only while the tile is hidden, so repeated messages do not
				// restart a visible tile.
				if (rlFatePowerRank.getVisibility() != View.VISIBLE) {
					rlFatePowerRank.startAnimation(powerRankInAni);
				}
				break;
			case MONEYRANKIN:
				if (rlFateMoneyRank.getVisibility()!=View.VISIBLE) {
					rlFateMoneyRank.startAnimation(moneyRankInAni);
				}
				break;
			case POWERRANKOUT: 
				rlFatePowerRank.startAnimation(powerRankOutAni);
				break;
			case MONEYRANKOUT:
				rlFateMoneyRank.startAnimation(moneyRankOutAni);
				break;
			case 476: //显示引导
				// The message carries the ImageView that triggered it; without a parent there is
				// no row to point the guide at, and the message is dropped.
				ImageView imageView = (ImageView) msg.obj;
				if (imageView != null && imageView.getParent() != null) {
					final View atGuideView = (View) imageView.getParent();
					if (imageView != null) {
						// Only views tagged SHOW_GUIDE trigger the guide. It is shown after a 1000
						// ms delay, with the view's parent row as its anchor. Its handle callback
						// opens the first target user's page from the adapter.
						if (SHOW_GUIDE.equals(imageView.getTag())) {
							imageView.postDelayed(new Runnable() {

								@Override
								public void run() {
									guideView = ((HomeFragmentActivity)mActivity).findViewById(R.id.guide_rl);
									WidgetUtils.showGuideView(guideView, mActivity, WidgetUtils.GUIDE_ONE,
											atGuideView, false,
											"选择任意异性，进入TA的主页", "1/6",
											null, true, new OnHandleListerner() {

												@Override
												public void onHandle() {
													TaInfoActivity.startTainfoUi(mActivity,mFateLastOnlineAdapter.getFirstTargetId());
												}
											});
								}
							}, 1000);
						}
						// guideView is set by an earlier message's runnable, so on the first
						// message this block sees null or an older value. When the guide is
						// visible, the anchor row's bitmap is copied into guide_iv, with a
						// fallback image when no bitmap is returned.
						if (guideView != null) {
							if (guideView.getVisibility()==View.VISIBLE&&imageView != null) { 
								if (SHOW_GUIDE.equals(imageView.getTag())) {
									ImageView guideIv = (ImageView) guideView.findViewById(R.id.guide_iv);
									Bitmap bmp = WidgetUtils.getBitmapByView(atGuideView);
									if (bmp == null) {
										guideIv.setImageResource(R.drawable.guide_null_bt);
									} else {
										guideIv.setImageBitmap(WidgetUtils.getBitmapByView(atGuideView));
									}
								}
							}
						}
					}
				}
				break;
			}
		}
	};
	
	
	

}
