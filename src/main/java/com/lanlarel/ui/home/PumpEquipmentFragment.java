/*
 * Drives a store screen with three draw slots and a multi-draw button, reloading their state from
 * the server every time the fragment resumes and then counting down each slot's wait once per
 * second. GetLotteryInfoAsy fetches the basic info, fills the money labels, countdowns and slot
 * descriptions, and reports progress to the parent StoreFragment through three listeners.
 * LotteryAsy and LotteryMultipleAsy post a draw request from a button press and open
 * StoreLotteryActivity with the parsed prizes. The countdown fields are shared between those
 * result handlers and mHandler, while UpdateTimeThread only posts tick messages, so every
 * decrement and view change runs on the handler's thread.
 */
package com.lanlarel.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.store.LotteryBasicInfo;
import com.lanlarel.bean.store.LotteryInfo;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.store.StoreLotteryActivity;
import com.lanlarel.ui.suit.SuitBookUi;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.widget.OnHandleListerner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PumpEquipmentFragment extends Fragment implements View.OnClickListener {

	private TextView mDescribtionOne;

	private TextView mDescribtionTwo;

	private TextView mDescribtionThree;

	private TextView mMoneyOneTv;

	private TextView mMoneyTwoTv;

	private TextView mMoneyThreeTv;

	private LinearLayout mOneMoneyLl;

	private LinearLayout mTwoMoneyLl;

	private LinearLayout mThreeMoneyLl;

	/**
	 * Values sent as the "Type" parameter by getLotteryParams; onClick sends "1", "2" and "3" from
	 * the three slot buttons.
	 */
	final static String LOTTERY_TYPE_ONE = "1";

	final static String LOTTERY_TYPE_TWO = "2";

	final static String LOTTERY_TYPE_THREE = "3";

	final static String LOTTERY_TYPE_ELEVEN = "11";

	public final static int LOTTERY_LEVERL_TYPE_FAN = 1;

	public final static int LOTTERY_LEVERL_TYPE_ZHEN = 2;

	public final static int LOTTERY_LEVERL_TYPE__JI = 3;

	public final static int LOTTERY_LEVERL_TYPE_XIAN = 4;

	private ImageView mPumpFirstOne;

	private ImageView mPumpFitstTwo;

	private ImageView mPumpFirtstThree;

	private ImageView mPumpFirst6;

	private ImageView ivLotteryType;
	private TextView tvLotteryMoney;
	private Button bGet11;
	private StoreFragment mStoreFragment;

	private Dialog dialog;
	private FragmentActivity mActivity;

	// 剩余时间
	private long mTimeOne;

	/**
	 * Like mTimeOne, overwritten from each parsed response and lowered by one on each handler tick
	 * while positive; mTimeThree follows the same rules.
	 */
	private long mTimeTwo;
	long mTimeThree;

	/**
	 * Last parsed basic info, null until the first successful response; the tick handler reads its
	 * max and used counts, and the multi-draw click reads its lottery type.
	 */
	private LotteryBasicInfo mInfo;

	private boolean isVisibleToUser = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here because the async tasks and intents use it as their context.
		mActivity = getActivity();
		// The cast requires this fragment to be nested inside a StoreFragment, since all three
		// progress listeners call into it.
		mStoreFragment = (StoreFragment) getParentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.store_home, null);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetching on every resume also refreshes the slots after the user returns from
		// StoreLotteryActivity or SuitBookUi.
		new GetLotteryInfoAsy(mActivity, successOnHandle, failureOnHandle,
				prepareOnHandle).execute(getInfoParams());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	}

	/**
	 * Hides the home button and routes the slot, book and multi-draw buttons to onClick.
	 */
	public void initView(View view) {

		View back = view.findViewById(R.id.common_head_back);
		back.setOnClickListener(this);
		View home = view.findViewById(R.id.common_head_home);
		home.setVisibility(View.GONE);
		view.findViewById(R.id.suit_book_bt).setOnClickListener(this);

		View one = view.findViewById(R.id.suit_one_get_bt);
		one.setOnClickListener(this);
		Utils.setButtonStateChangeListener((Button) one);

		View two = view.findViewById(R.id.suit_two_get_bt);
		two.setOnClickListener(this);
		Utils.setButtonStateChangeListener((Button) two);

		View three = view.findViewById(R.id.suit_three_get_bt);
		three.setOnClickListener(this);
		Utils.setButtonStateChangeListener((Button) three);

		mPumpFirstOne = (ImageView) view.findViewById(R.id.zhenpin_lottery_iv);

		mPumpFitstTwo = (ImageView) view.findViewById(R.id.jipin_lottery_iv);

		mPumpFirtstThree = (ImageView) view.findViewById(R.id.xianpin_lottery_iv);

		mPumpFirst6 = (ImageView) view.findViewById(R.id.first6_lottery_iv);

		mDescribtionOne = (TextView) view.findViewById(R.id.suit_describtion_one);

		mDescribtionTwo = (TextView) view.findViewById(R.id.suit_describtion_two);

		mDescribtionThree = (TextView) view.findViewById(R.id.suit_describtion_three);

		mMoneyOneTv = (TextView) view.findViewById(R.id.suit_money_one_tv);

		mMoneyTwoTv = (TextView) view.findViewById(R.id.suit_money_two_tv);

		mMoneyThreeTv = (TextView) view.findViewById(R.id.suit_money_three_tv);

		mOneMoneyLl = (LinearLayout) view.findViewById(R.id.suit_money_one_ll);

		mTwoMoneyLl = (LinearLayout) view.findViewById(R.id.suit_money_two_ll);

		mThreeMoneyLl = (LinearLayout) view.findViewById(R.id.suit_money_three_ll);

		ivLotteryType = (ImageView) view.findViewById(R.id.ivLotteryType);
		tvLotteryMoney = (TextView) view.findViewById(R.id.tvLotteryMoney);
		bGet11 = (Button) view.findViewById(R.id.bGet11);
		bGet11.setOnClickListener(this);
		Utils.setButtonStateChangeListener((Button) bGet11);
	}

	/**
	 * Pushes the info into the StoreFragment found under its class-name tag, then shows each of
	 * the four badge images only when its flag string equals "0"; a null or any other flag hides
	 * the badge.
	 */
	private void changeStoreFragment(LotteryBasicInfo info) {
		FragmentActivity activity = mActivity;

		// 此处需要更改StoreFragment

		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("store");

		// This class-name lookup replaces the earlier "store" result, so only a fragment added
		// under StoreFragment's class name is refreshed.
		fragment = activity.getSupportFragmentManager().findFragmentByTag(
				StoreFragment.class.getName());
		if (fragment != null) {
			((StoreFragment) fragment).initView(info);
		}

		if ("0".equals(info.getFirstOne())) {
			mPumpFirstOne.setVisibility(View.VISIBLE);
		}else{
			mPumpFirstOne.setVisibility(View.GONE);
		}
		if ("0".equals(info.getFirstTwo())) {
			mPumpFitstTwo.setVisibility(View.VISIBLE);
		}else{
			mPumpFitstTwo.setVisibility(View.GONE);
		}
		if ("0".equals(info.getFirstThree())) {
			mPumpFirtstThree.setVisibility(View.VISIBLE);
		}else{
			mPumpFirtstThree.setVisibility(View.GONE);
		}
		if ("0".equals(info.getFirst6())) {
			mPumpFirst6.setVisibility(View.VISIBLE);
		}else{
			mPumpFirst6.setVisibility(View.GONE);
		}

	}

	/**
	 * The three listeners map task stages onto the parent's progress view: prepare shows loading,
	 * success hides it, failure shows the failure state.
	 */
	private OnHandleListerner successOnHandle = new OnHandleListerner() {

		@Override
		public void onHandle() {
			mStoreFragment.goneProgress();
		}
	};
	
	private OnHandleListerner failureOnHandle = new OnHandleListerner() {

		@Override
		public void onHandle() {
			mStoreFragment.showProgressFailure();
		}
	};
	
	private OnHandleListerner prepareOnHandle = new OnHandleListerner() {

		@Override
		public void onHandle() {
			mStoreFragment.showProgressIng();
		}
	};

	

	/**
	 * Loads the basic lottery info; onPreExecute runs the prepare listener, failMsg runs the
	 * failure listener, and doStuffWithResult runs success or failure depending on the response's
	 * success code.
	 */
	class GetLotteryInfoAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		private OnHandleListerner successHanleListerner;

		private OnHandleListerner failuserHandleListerner;
		
		private OnHandleListerner prepareOnHandleListerner;

		public GetLotteryInfoAsy(Context context, OnHandleListerner successHandle,
				OnHandleListerner failureHandle, OnHandleListerner prepareHandle) {
			super(context, false);
			successHanleListerner = successHandle;
			failuserHandleListerner = failureHandle;
			prepareOnHandleListerner = prepareHandle;
		}
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			if (prepareOnHandleListerner != null) {
				prepareOnHandleListerner.onHandle();
			}
		}
		@Override
		protected void failMsg() {
			super.failMsg();
			if(failuserHandleListerner != null){
				failuserHandleListerner.onHandle();
			}
		}
		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {

			ResponseResult result = null;
			// A null parameter map skips the request, and an AppException is only logged, so in
			// both cases the result passed on is null.
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_GET_LOTTERY_INFO, params[0],
							null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}

			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("lottery info 。。。。。。" + rr);

			// Any success code of 1 or more counts as success; otherwise the result text is shown
			// as a toast and the failure listener runs.
			if (rr.getSuccess() >= 1) {

				mInfo = JsonUtils.parseLotteryBasicInfo(rr.getResult());
				// 刷新view
				changeStoreFragment(mInfo);

				mMoneyOneTv.setText(mInfo.getMoneyOne());
				mMoneyThreeTv.setText(mInfo.getMoneyThree());
				mMoneyTwoTv.setText(mInfo.getMoneyTwo());

				 // Long.parseLong throws NumberFormatException if a time field is missing or not
				 // numeric.
				 mTimeOne = Long.parseLong(mInfo.getTimeOne());

				mTimeTwo = Long.parseLong(mInfo.getTimeTwo());

				mTimeThree = Long.parseLong(mInfo.getTimeThree());

				// Slot one shows "time + free" while its countdown runs; once it reaches zero it
				// shows the draws left, for example max 5 and used 2 gives 3 formatted with "5"
				// and hides the money row, while max 5 and used 5 gives 0, the lottery_num_0 text
				// and a visible money row.
				if (mTimeOne > 0) {
					mDescribtionOne.setText(Utils.getHHmmss(mTimeOne)
							+ getString(R.string.free));

					mOneMoneyLl.setVisibility(View.VISIBLE);
				} else {
					int tempOne = Integer.parseInt(mInfo.getMaxOne())
							- Integer.parseInt(mInfo.getNumOne());
					if (tempOne > 0) {
						mDescribtionOne.setText(String.format(
								getString(R.string.lottery_num), tempOne,
								mInfo.getMaxOne()));
						mOneMoneyLl.setVisibility(View.INVISIBLE);
					} else {
						mDescribtionOne.setText(R.string.lottery_num_0);
						mOneMoneyLl.setVisibility(View.VISIBLE);
					}
				}

				// Slots two and three have no draw count: at zero they show lottery_num_1 and make
				// the money row INVISIBLE, which keeps its layout space.
				if (mTimeTwo > 0) {
					mDescribtionTwo.setText(Utils.getHHmmss(mTimeTwo)
							+ getString(R.string.free));

					mTwoMoneyLl.setVisibility(View.VISIBLE);
				} else {
					mDescribtionTwo.setText(R.string.lottery_num_1);
					mTwoMoneyLl.setVisibility(View.INVISIBLE);
				}

				if (mTimeThree > 0) {
					mDescribtionThree.setText(Utils.getHHmmss(mTimeThree)
							+ getString(R.string.free));
					mThreeMoneyLl.setVisibility(View.VISIBLE);
				} else {
					mDescribtionThree.setText(R.string.lottery_num_1);
					mThreeMoneyLl.setVisibility(View.INVISIBLE);
				}

				// The old thread is stopped before being replaced; otherwise two threads would
				// each post ticks and the countdowns would fall two per second.
				if (mUpdateThread != null) {
					mUpdateThread.setUpdate(false);
				}
				// With >= 0 a thread starts whenever any countdown is non-negative, including when
				// all three are zero.
				if (mTimeOne >= 0 || mTimeTwo >= 0 || mTimeThree >= 0) {
					mUpdateThread = new UpdateTimeThread(true);
					mUpdateThread.start();
				}

				// Only types "6" and "11" change the image and amount; any other type leaves the
				// previous values on screen.
				if (mInfo.getLotteryType().equals("6")) {
					ivLotteryType.setBackgroundResource(R.drawable.store_word_6);
					tvLotteryMoney.setText(mInfo.getLotteryMoney());
				}
				
				if (mInfo.getLotteryType().equals("11")) {
					ivLotteryType.setBackgroundResource(R.drawable.store_word_11);
					tvLotteryMoney.setText(mInfo.getLotteryMoney());
				}
				
				// Runs only after all views are filled, so the parent hides its progress on a
				// complete screen.
				if(successHanleListerner != null){
					successHanleListerner.onHandle();
				}
			} else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG)
						.show();
				if(failuserHandleListerner != null){
					failuserHandleListerner.onHandle();
				}
			}
		}
	}

	/**
	 * Posts a single draw for the slot type in the parameters; on success it refreshes the info
	 * and countdowns and opens StoreLotteryActivity with the won prize, otherwise it shows the
	 * result text as a toast.
	 */
	class LotteryAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public LotteryAsy(Context context, ProgressBar pb) {

			super(context, pb);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {

			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_GET_Lottery, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}

			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("奖品信息click。。。。。。" + rr);
			// The description texts are not rewritten here; they change on the next tick if a
			// countdown restarted the thread, and onResume reloads everything when the user
			// returns from the opened activity.
			if (rr.getSuccess() >= 1) {
				mInfo = JsonUtils.parseLotteryBasicInfo(rr.getResult());
				// 刷新view
				changeStoreFragment(mInfo);

				mMoneyOneTv.setText(mInfo.getMoneyOne());
				mMoneyThreeTv.setText(mInfo.getMoneyThree());
				mMoneyTwoTv.setText(mInfo.getMoneyTwo());

				 mTimeOne = Long.parseLong(mInfo.getTimeOne());

				mTimeTwo = Long.parseLong(mInfo.getTimeTwo());

				mTimeThree = Long.parseLong(mInfo.getTimeThree());

				if (mUpdateThread != null) {
					mUpdateThread.setUpdate(false);
				}
				// Unlike the info task, a new thread starts here only if some countdown is
				// strictly positive.
				if (mTimeOne > 0 || mTimeTwo > 0 || mTimeThree > 0) {
					mUpdateThread = new UpdateTimeThread(true);
					mUpdateThread.start();
				}

				// The same result string is parsed twice, once as basic info for the slots and
				// once as the prize passed to the next screen.
				LotteryInfo lotteryInfo = JsonUtils.parseLotteryInfo(rr
						.getResult());
				//跳转
				Intent intent = new Intent(mActivity,
						StoreLotteryActivity.class);
				Bundle bundle = new Bundle();
				// The receiving activity reads "lotterytype" to decide whether to expect one
				// "lottery" parcel or a "lotterylist".
				bundle.putString("lotterytype", "lottery");
				bundle.putParcelable("lottery", lotteryInfo);
				intent.putExtras(bundle);
				startActivity(intent);

			} else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	// 更新剩余时间
	
	private UpdateTimeThread mUpdateThread = null;

	/**
	 * Sleeps one second, then posts a tick; clearing the flag ends the loop only after the current
	 * sleep, so one more tick can arrive after a stop.
	 */
	class UpdateTimeThread extends Thread {
		boolean mTimeUpdate = false;

		public UpdateTimeThread(boolean update) {
			mTimeUpdate = update;
		}

		public void setUpdate(boolean update) {
			mTimeUpdate = update;
		}

		@Override
		public void run() {
			while (mTimeUpdate) {
				try {
					// An interrupt is only logged, and the loop keeps running while the flag stays
					// true.
					Thread.sleep(1000);
					mHandler.sendEmptyMessage(MSG_THREAD_UPDATE);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static final int MSG_THREAD_UPDATE = 3;

	/**
	 * Created with no Looper argument, so ticks are handled on the thread that built the fragment,
	 * where its views can be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Set by onDestroy, this check drops any tick that was sent after the pending ones
			// were removed, so no view is touched after destruction.
			if (!isDestroy) {
				// 更新时间
				if (mTimeOne > 0) {
					mTimeOne--;
					mDescribtionOne.setText(Utils.getHHmmss(mTimeOne)
							+ getString(R.string.free));
					mOneMoneyLl.setVisibility(View.VISIBLE);
				} else {
					// While slot one's countdown is zero, the remaining draws are recomputed from
					// mInfo on every tick, so they change only when a new response replaces mInfo.
					int tempOne = Integer.parseInt(mInfo.getMaxOne())
							- Integer.parseInt(mInfo.getNumOne());
					if (tempOne > 0) {

						mDescribtionOne.setText(String.format(
								getString(R.string.lottery_num), tempOne,
								mInfo.getMaxOne()));
						mOneMoneyLl.setVisibility(View.INVISIBLE);
					} else {
						mDescribtionOne.setText(R.string.lottery_num_0);
						mOneMoneyLl.setVisibility(View.VISIBLE);
					}
				}

				if (mTimeTwo > 0) {
					mTimeTwo--;
					mDescribtionTwo.setText(Utils.getHHmmss(mTimeTwo)
							+ getString(R.string.free));
					mTwoMoneyLl.setVisibility(View.VISIBLE);
				} else {
					mDescribtionTwo.setText(R.string.lottery_num_1);
					mTwoMoneyLl.setVisibility(View.INVISIBLE);
				}

				if (mTimeThree > 0) {
					mTimeThree--;
					mDescribtionThree.setText(Utils.getHHmmss(mTimeThree)
							+ getString(R.string.free));
					mThreeMoneyLl.setVisibility(View.VISIBLE);
				} else {
					mDescribtionThree.setText(R.string.lottery_num_1);
					mThreeMoneyLl.setVisibility(View.INVISIBLE);
				}

				if (mTimeOne < 0 && mTimeTwo < 0 && mTimeThree < 0) {
					if (mUpdateThread != null) {
						mUpdateThread.setUpdate(false);
					}
				}
			}
		};
	};

	/**
	 * Common request body of user id, login code and app language, used for the info request.
	 */
	public Map<String, Object> getInfoParams() {
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("UserId", ApplicationContext.getUserId_2());
		map.put("LoginCode", ApplicationContext.getLoginCode());
		map.put("Lang", ApiClient.getLanguage());

		return map;
	}

	/**
	 * Same fields as getInfoParams plus the draw type, for example "2" for the second slot button.
	 */
	public Map<String, Object> getLotteryParams(String type) {
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("UserId", ApplicationContext.getUserId_2());
		map.put("LoginCode", ApplicationContext.getLoginCode());
		map.put("Lang", ApiClient.getLanguage());
		map.put("Type", type);
		return map;
	}

	/**
	 * The slot buttons start single draws of types "1" to "3", the book button opens SuitBookUi,
	 * and bGet11 starts a multi-draw using the type from the last loaded info.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.suit_one_get_bt:
			new LotteryAsy(mActivity, null).execute(getLotteryParams(LOTTERY_TYPE_ONE));
			break;
		case R.id.suit_two_get_bt:
			new LotteryAsy(mActivity, null).execute(getLotteryParams(LOTTERY_TYPE_TWO));
			break;
		case R.id.suit_three_get_bt:
			new LotteryAsy(mActivity, null).execute(getLotteryParams(LOTTERY_TYPE_THREE));
			break;
		case R.id.suit_book_bt:
			startActivity(new Intent(mActivity, SuitBookUi.class));
			break;
		case R.id.bGet11:
			// Depends on mInfo having been set by a successful info or draw response.
			new LotteryMultipleAsy(mActivity).execute(getLotteryParams(mInfo.getLotteryType()));
			break;
		}
	}
	
	private boolean isDestroy = false;

	/**
	 * Order matters: stop the thread, drop queued ticks, then set isDestroy so that a tick posted
	 * in between is still ignored.
	 */
	@Override
	public void onDestroy() {
		if (mUpdateThread != null)
			mUpdateThread.setUpdate(false);
		mHandler.removeMessages(MSG_THREAD_UPDATE);
		isDestroy = true;
		super.onDestroy();
	}

	// 连抽
	class LotteryMultipleAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		/**
		 * Posts a multi-draw request and, on success, opens StoreLotteryActivity with the list of
		 * prizes; a failed response produces no toast or callback here.
		 */
		public LotteryMultipleAsy(Context context) {

			super(context, null);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {

			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext,
							ApiClient.HTTP_GET_LotteryMultiple, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}

			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("连抽 奖品信息。。。。。。" + rr);
			// Taken together the three tests accept any success code of 1 or more.
			if (rr.getSuccess() == 1 || rr.getSuccess() >= 2 || rr.getSuccess() >= 3) {
				List<LotteryInfo> lotteryList = JsonUtils
						.parseLotteryInfoList(rr.getResult());
				
				//跳转
				Intent intent = new Intent(mActivity,
						StoreLotteryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("lotterytype", "lotterylist");
				// The cast requires the parser to return an ArrayList; any other List type would
				// throw ClassCastException here.
				bundle.putParcelableArrayList("lotterylist",(ArrayList<LotteryInfo>) lotteryList);
				// The raw success code is forwarded as text, for example 2 becomes "2", for the
				// next screen to interpret.
				bundle.putString("successtype", rr.getSuccess()+"");
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
	}
}
