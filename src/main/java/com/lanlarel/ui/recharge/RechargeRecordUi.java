/*
 * Shows the user's recharge records in a pull-to-refresh list, loaded page by page.
 * initContentView builds the list, sets the refresh listener and fires it once so records load on
 * open. Each refresh runs a GetRechargeRecordAsy that posts user id, login code, language, page
 * number and page size. The page either replaces mRecords on a mode-1 refresh or is appended to
 * it. RecordAdapter renders that same list, so the task and the adapter share the one field.
 */
package com.lanlarel.ui.recharge;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 充值记录页面 */
public class RechargeRecordUi extends BaseActivity {

	/**
	 * Page size sent with each request and used to work out which page to fetch next.
	 */
	private static final int PAGER_NUM = 20;
	private PullToRefreshListView mPullRefreshListView;
	private RecordAdapter recordAdapter;
	/**
	 * Created at the start of initContentView, before the adapter is attached and reads it; the
	 * task clears or extends it and then notifies the adapter.
	 */
	private List<RechargeRecordBean> mRecords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initTitle();
	}

	private void initContentView() {
		mRecords = new ArrayList<RechargeRecordBean>();
		LinearLayout myLinearLayout = new LinearLayout(this);

		myLinearLayout.setOrientation(LinearLayout.VERTICAL);
		myLinearLayout.setBackgroundResource(R.drawable.alipay_back);

		myLinearLayout.addView(View.inflate(this, R.layout.common_head_layout,
				null));
		// mode 3: pull down and pull up both enabled
		mPullRefreshListView = new PullToRefreshListView(this, 3);

		mPullRefreshListView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		ListView mListView = mPullRefreshListView.getRefreshableView();

		mListView.setBackgroundColor(Color.TRANSPARENT);
		mListView.setPadding(20, 5, 20, 5);

		mListView.setCacheColorHint(0);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setSelector(getResources().getDrawable(R.color.transparent));
		mListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mListView.setDivider(getResources()
				.getDrawable(R.color.gray_line_color));
		mListView.setDividerHeight(2);

		recordAdapter = new RecordAdapter();
		mListView.setAdapter(recordAdapter);

		myLinearLayout.addView(mPullRefreshListView);
		setContentView(myLinearLayout);

		// Set before the call below reads it back through getRefreshListener, which starts the
		// first load.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				// Passes false so no progress dialog shows during a pull; the list view's count
				// minus 2 is passed as the number of records loaded, and the current mode picks
				// both the page and clear-or-append.
				new GetRechargeRecordAsy(RechargeRecordUi.this, false,
						mPullRefreshListView.getCurrentMode()).executeAsy(
						mPullRefreshListView.getCurrentMode(),
						((ListView) mPullRefreshListView.getRefreshableView())
								.getCount() - 2);
			}
		});
		// Runs the refresh path once on open, in whatever mode the list starts in, to fill the
		// first page.
		mPullRefreshListView.getRefreshListener().onRefresh();

	}

	private void initTitle() {

		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		((TextView) findViewById(R.id.common_head_title))
				.setText(R.string.rechare_record);
		findViewById(R.id.common_head_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_left_out);
					}
				});

	}

	class GetRechargeRecordAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		private int refreshMode;

		public GetRechargeRecordAsy(Context context,
				boolean needProgressDialog, int refreshMode) {
			super(context, needProgressDialog);
			this.refreshMode = refreshMode;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			// A null map skips the request and returns null.
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext,
							ApiClient.HTTP_GET_ORDER_RECORD, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			if (result.getSuccess() >= 1) {
				List<RechargeRecordBean> newList = JsonUtils
						.parseRechargeRecordBeans(result.getResult());

				// An empty or unparsable page leaves the records as they were, even on a mode-1
				// refresh.
				if (newList != null && newList.size() > 0) {
					// mode 1 is pull-down refresh: replace the list
					if (refreshMode == 1) {
						mRecords.clear();
					}
					mRecords.addAll(newList);
					recordAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG)
						.show();
			}
			// Reached in both branches, so the pull indicator is reset whether or not the request
			// succeeded.
			mPullRefreshListView.onRefreshComplete();
		}

		/**
		 * Builds the request map and starts the task; a mode-1 call always asks for page 1.
		 */
		private void executeAsy(int refreshMode, int size) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("LoginCode", ApplicationContext.getLoginCode());
			params.put("Lang", ApiClient.getLanguage());
			if (refreshMode == 1) {
				params.put("PageNo", 1);
			} else {
				// Size 0 or 40 is a multiple of 20 and gives page 1 or 3; size 25 takes the other
				// branch and gives 25 / 20 + 2 = 3.
				int num = size % PAGER_NUM == 0 ? size / PAGER_NUM + 1 : size
						/ PAGER_NUM + 2;
				params.put("PageNo", num);
			}
			params.put("PageSize", PAGER_NUM);
			// Replaces the mode given to the constructor so doStuffWithResult acts on the mode of
			// this request.
			this.refreshMode = refreshMode;
			execute(params);
		}

	}

	/**
	 * Reads mRecords directly, so notifyDataSetChanged must follow every change to that list;
	 * getItem and getItemId return fixed values.
	 */
	class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated and their three TextViews cached in a ViewHolder; recycled
			// rows reuse the one stored in the tag.
			if (convertView == null) {
				convertView = View.inflate(RechargeRecordUi.this,
						R.layout.recharge_record_item, null);
				holder = new ViewHolder();
				holder.noTv = (TextView) convertView
						.findViewById(R.id.trade_no_tx);
				holder.timeTv = (TextView) convertView
						.findViewById(R.id.time_tx);
				holder.moneyTv = (TextView) convertView
						.findViewById(R.id.money_tx);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RechargeRecordBean bean = mRecords.get(position);
			holder.noTv.setText(getString(R.string.rechare_trade_no)
					+ bean.getTradeNo());
			holder.timeTv.setText(getString(R.string.rechare_time)
					+ bean.getTime());
			// rechare_money is a format string that receives the record's money value.
			holder.moneyTv.setText(String.format(
					getString(R.string.rechare_money), bean.getMoney()));

			return convertView;
		}

		class ViewHolder {
			TextView noTv;
			TextView timeTv;
			TextView moneyTv;
		}

	}

}
