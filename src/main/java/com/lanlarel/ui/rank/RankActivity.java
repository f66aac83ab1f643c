/*
 * Shows a paged list of ranking notices and lets the user claim the rewards they carry.
 * getAlertList posts the current pageNo with a page size of 20. GetAlertList then appends each
 * non-empty page to the adapter's list, advances pageNo and records the server's badge count, so
 * each pull-to-refresh loads the next page rather than reloading the first. Tapping an unclaimed
 * row marks it claimed locally and calls getBonus. The GetBonus task shows the reward dialog and
 * lowers badge by one, and onPause writes badge to the local database.
 */
package com.lanlarel.ui.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.AlertInfo;
import com.lanlarel.bean.GoodUsedResult;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.home.PowerRankPkUi;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankActivity extends BaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	/**
	 * The next page to request. It starts at 1 and advances only after a page that contains rows.
	 */
	private int pageNo = 1;
	private static final int pageSize = 20;
	/**
	 * Badge count taken from the latest non-empty page, lowered by each successful claim and saved
	 * in onPause.
	 */
	private int badge = 0;

	/**
	 * Holds only the most recently fetched page.
	 */
	private List<AlertInfo> mAlertInfoList = new ArrayList<AlertInfo>();
	/**
	 * Accumulates every loaded page and is the list the adapter draws from.
	 */
	private List<AlertInfo> mAlertListView = new ArrayList<AlertInfo>();
	private List<GoodUsedResult> mBonusList = new ArrayList<GoodUsedResult>();

	private AlertListAdapter mAlertListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank);

		Utils.setTitleBackListener(this);
		Utils.setTitleString(this, getIntent().getStringExtra("title"));

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.rank_list);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A refresh fetches the next page, so pulling appends rows instead of
						// replacing them.
						getAlertList();
					}

				});

		ListView actualListView = mPullRefreshListView.getRefreshableView();
		mAlertListAdapter = new AlertListAdapter();
		actualListView.setAdapter(mAlertListAdapter);

		getAlertList();
	}

	/**
	 * 获取打榜通知列表
	 */
	public void getAlertList() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("PageNo", pageNo);
		params.put("PageSize", pageSize);

		new GetAlertList(this, null).execute(params);
	}

	private class GetAlertList extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetAlertList(Context context, ProgressBar progressBar) {
			super(context, progressBar, false);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient
							._post(mContext,
									ApiClient.HTTP_RANK_GET_ALERT_LIST,
									params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			try {
				if (rr.getSuccess() >= 1) {
					rr.getResult().equals("[]");
					mAlertInfoList = JsonUtils.parseAlertInfoList(rr
							.getResult());

					List<AlertInfo> newList = mAlertInfoList;
					// An empty page only ends the refresh indicator and leaves pageNo as it was.
					// For example, after pages 1 and 2 load, pageNo is 3; an empty reply keeps it
					// at 3, so the next pull asks for page 3 again.
					if (newList.size() == 0) {
						mPullRefreshListView.onRefreshComplete();
					} else {
						pageNo++;
						mAlertListView.addAll(newList);
						mAlertListAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();

						// The badge is read only here, so an empty or failed page leaves the
						// previous count in place.
						badge = rr.getBadge();

					}
				} else {
					mPullRefreshListView.onRefreshComplete();
				}
			} catch (AppException e) {
				e.printStackTrace();
				mPullRefreshListView.onRefreshComplete();
			}
		}

	}

	/**
	 * 领取奖励
	 */
	public void getBonus(String alertId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("AlertId", alertId);

		new GetBonus(this, null).execute(params);
	}

	private class GetBonus extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetBonus(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext,
							ApiClient.HTTP_RANK_GET_BONUS, params[0], null);
					// only the alert id is logged, the login code stays out of the log
					Log.e("+++", "打榜通知领奖参数。。。。。。" + params[0].get("AlertId"));
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			Log.e("+++", "打榜通知领奖结果。。。。。。" + rr);
			if (rr.getSuccess() >= 1) {
				mBonusList = JsonUtils.parseBonusList(rr.getResult());

				showBonusResult(mBonusList);

				// The guard keeps badge from going below zero. For example, 1 becomes 0 and then
				// stays at 0 on later claims.
				if (badge > 0)
					badge -= 1;

			}
		}

	}

	/**
	 * 领取奖励显示结果
	 */
	public void showBonusResult(List<GoodUsedResult> mBonusInfo) {
		CommonConfirmAlert.showRewardsGift(this, "奖励", true, mBonusInfo);
	}

	/**
	 * 各排行榜的通知内容 type 311 实力榜 312 实力榜 313 实力榜 321 魅力榜 331 财富榜；
	 * rank 排行 attacker 被谁挑战 total 领取数量
	 */
	public static String getRankMsg(Context context, String type, String rank,
			String total, String attacker) {

		String rankMsg = "";
		// Integer.parseInt throws NumberFormatException for a non-numeric type, and a code that no
		// case matches returns the empty string.
		switch (Integer.parseInt(type)) {
		// 实力榜
		case 311:
			// The argument order differs by template. Types 311, 321 and 331 share the gift
			// template with board name, total and rank; 312 puts attacker before rank and total;
			// 313 takes attacker and rank only.
			rankMsg = String.format(context.getResources().getString(
					R.string.rank_alert_gift), "实力榜", total, rank);
			break;
		case 312:
			rankMsg = String.format(context.getResources().getString(
					R.string.rank_alert_succeed), "实力榜", attacker, rank, total);
			break;
		case 313:
			rankMsg = String.format(context.getResources().getString(
					R.string.rank_alert_failed), "实力榜", attacker, rank);
			break;

		case 321:
			rankMsg = String.format(context.getResources().getString(
					R.string.rank_alert_gift), "魅力榜", total, rank);
			break;

		case 331:
			rankMsg = String.format(context.getResources().getString(
					R.string.rank_alert_gift), "财富榜", total, rank);
			break;
		}
		return rankMsg;
	}

	@Override
	protected void onPause() {
		// Runs on every pause, so the stored count includes any claims made on this screen before
		// leaving it.
		ApplicationContext
				.getYuDuDBHelper(this)
				.updateYudoItem(ApplicationContext.getUserId_2(), "105003", "",
						"", badge + "");
		super.onPause();
	}

	class AlertListAdapter extends BaseAdapter {

		public AlertListAdapter() {

		}

		@Override
		public int getCount() {
			return mAlertListView.size();
		}

		@Override
		public Object getItem(int position) {
			// getView reads rows directly from mAlertListView, so getItem and getItemId carry no
			// row data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHodler;

			// Inflates a row only when there is no recycled view to reuse; otherwise it takes the
			// cached holder from the view's tag.
			if (convertView == null) {
				convertView = View.inflate(RankActivity.this,
						R.layout.rank_list_item, null);
				mViewHodler = new ViewHolder();
				mViewHodler.tvTime = (TextView) convertView
						.findViewById(R.id.tvTime);
				mViewHodler.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);

				mViewHodler.ivGetGift = (ImageView) convertView
						.findViewById(R.id.ivGetGift);
				mViewHodler.tvGetGift = (TextView) convertView
						.findViewById(R.id.tvGetGift);
				mViewHodler.llGetGift = (LinearLayout) convertView
						.findViewById(R.id.llGetGift);
				convertView.setTag(mViewHodler);
			} else {
				mViewHodler = (ViewHolder) convertView.getTag();
			}
			// 获取相应position的item
			final AlertInfo currentItem = mAlertListView.get(position);

			// Color and size are reset on every bind, because a recycled view may still carry the
			// grey, smaller styling of a claimed row.
			mViewHodler.tvGetGift.setTextColor(-16777216);
			mViewHodler.tvGetGift.setTextSize(12);

			mViewHodler.tvContent.setText(getRankMsg(RankActivity.this,
					currentItem.getType(), currentItem.getRank(),
					currentItem.getTotal(), currentItem.getAttacker()));
			mViewHodler.tvTime.setText(currentItem.getTime());

			// A claimed row without an attacker shows a disabled claim label and clears its
			// listener, so a recycled row cannot keep an old click action. A claimed row with an
			// attacker instead opens PowerRankPkUi.
			if (currentItem.getStatus().equals("0")) { // 已领取
				if (currentItem.getAttacker().equals("")) {
					mViewHodler.tvGetGift.setText("已领奖");
					mViewHodler.tvGetGift.setTextColor(Color.GRAY);
					mViewHodler.tvGetGift.setTextSize(10);
					mViewHodler.ivGetGift
							.setBackgroundResource(R.drawable.getgiftnull);
					mViewHodler.llGetGift.setOnClickListener(null);
				} else {
					mViewHodler.tvGetGift.setText("查看");
					mViewHodler.ivGetGift
							.setBackgroundResource(R.drawable.hall_look_icon);
					mViewHodler.llGetGift
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											RankActivity.this,
											PowerRankPkUi.class);
									startActivity(intent);
								}
							});
				}

			}

			// Status "1" is checked separately from "0". A status matching neither keeps whatever
			// text and listener the recycled view already had.
			if (currentItem.getStatus().equals("1")) { // 未领取
				mViewHodler.tvGetGift.setText("领奖");
				mViewHodler.ivGetGift
						.setBackgroundResource(R.drawable.getgift);
				mViewHodler.llGetGift.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击之后变已领取状态0
						currentItem.setStatus("0");
						getBonus(currentItem.getAlertId());
						mAlertListAdapter.notifyDataSetChanged();
					}
				});
			}

			return convertView;
		}

	};

	/**
	 * Caches a row's child views in its tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	static class ViewHolder {
		TextView tvTime;
		TextView tvContent;
		ImageView ivGetGift;
		TextView tvGetGift;
		LinearLayout llGetGift;

	}
}
