/*
 * Shows the user's recharge options and runs an Alipay payment for the one they pick. onCreate
 * must run before onCreateView, because it sets mActivity and the shared image fetcher.
 * onCreateView builds a list with a header and starts GetChargeInfoAsy, which stores the response
 * in mInfoBean, fills the VIP prompt and reward row, and sets RechargeAdapter. A row's button
 * starts getTradeString, which reads mInfoBean through getRechargeParams to request an order
 * string. goAlipy then pays on a worker thread and posts the outcome to mHandler, which shows it
 * and, for one result key, starts AlipayNotifyAsy with the trade number.
 */
package com.lanlarel.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.recharge.LookVipPrerogativeUi;
import com.lanlarel.ui.recharge.RechargeInfoBean;
import com.lanlarel.ui.recharge.RechargeRecordUi;
import com.lanlarel.ui.recharge.Result;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.YudoImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeFragment extends Fragment implements View.OnClickListener {

	private FragmentActivity mActivity;

	private LinearLayout mRewardLayout;

	/**
	 * Message code the pay thread uses for payment results; the handler ignores any other code.
	 */
	private static final int RQF_PAY = 1;

	private ListView recharge_list;

	/**
	 * Null until GetChargeInfoAsy gets a successful, parsable response, so getRechargeParams
	 * returns null before then.
	 */
	private RechargeInfoBean mInfoBean;

	private TextView vipTv;

	private View headView;

	private View view;

	private ImageFetcher mNormalFetcher;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * handleMessage runs there even though goAlipy's worker thread sends the message.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// the payment result is parsed through Result's static state
			Result.sResult = (String) msg.obj;
			switch (msg.what) {
			case RQF_PAY:
				// The toast shows the parsed text for every result; the notify request below is
				// sent only when the parsed key equals "9000", using the trade number from the
				// same static Result state.
				Toast.makeText(mActivity, Result.getResult(), Toast.LENGTH_SHORT).show();
				if ("9000".equals(Result.getResultKey())) {
					new AlipayNotifyAsy(mActivity).executeAsy(Result.getTradeNo());
				}
				break;
			default:
				break;
			}
		}
	};

	private TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// Reuses StoreFragment's fetcher, which createRewardView needs for loading bonus images.
		mNormalFetcher = StoreFragment.getNormalImageFetcher();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The header is inflated without a parent and added to the list here, before
		// GetChargeInfoAsy later sets the adapter.
		headView = LayoutInflater.from(mActivity).inflate(R.layout.recharge_head, null);
		view = inflater.inflate(R.layout.recharge, null);
		headView.findViewById(R.id.look_recode_bt).setOnClickListener(this);
		vipTv = (TextView) headView.findViewById(R.id.vip_prompt_tv);
		recharge_list = (ListView) view.findViewById(R.id.recharge_list);
		recharge_list.addHeaderView(headView);
		mRewardLayout = (LinearLayout) view.findViewById(R.id.reward_ll);
		headView.findViewById(R.id.look_vip_bt).setOnClickListener(this);
        // Starts the charge-info request; its result fills vipTv, the reward row and the list
        // adapter.
        new GetChargeInfoAsy(mActivity).executeAsy();
		return view;
	}

	/**
	 * Appends one vertical column per bonus to mRewardLayout without clearing it first. Each
	 * column gets weight 1.0, so the columns share the width equally. A column holds an image
	 * loaded through mNormalFetcher and a label; for example, item "Gem" with number 3 gives
	 * "Gemx3".
	 */
	public void createRewardView(List<RechargeInfoBean.Bonus> bonusList) {
		for (int i = 0; i < bonusList.size(); i++) {
			RechargeInfoBean.Bonus bonus = bonusList.get(i);
			LinearLayout llLayout = new LinearLayout(mActivity);
			LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1.0F);
			lParams.setMargins(0, 0, 15, 0);
			llLayout.setOrientation(LinearLayout.VERTICAL);
			llLayout.setLayoutParams(lParams);
			ImageView imageView = new YudoImageView(mActivity);
			LayoutParams lIvParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			lIvParams.gravity = Gravity.CENTER_HORIZONTAL;
			imageView.setLayoutParams(lIvParams);
			imageView.setBackgroundResource(R.drawable.reward_back_alipay);
			String imgUrl = Utils.getShopImageUrl(bonus.getItemImage());
			mNormalFetcher.loadImage(imgUrl, imageView);
			llLayout.addView(imageView);
			TextView textView = new TextView(mActivity);
			LayoutParams lTvParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			lTvParams.gravity = Gravity.CENTER_HORIZONTAL;
			textView.setLayoutParams(lTvParams);
			textView.setGravity(Gravity.CENTER);
			textView.setText(bonus.getItemName() + "x" + bonus.getNumber());
			llLayout.addView(textView);
			mRewardLayout.addView(llLayout);

		}
	}

	/**
	 * Builds the trade-request body for the option at position, which RechargeAdapter passes as
	 * its row index within the options list.
	 */
	public Map<String, Object> getRechargeParams(int position) {
		if (mInfoBean == null) {
			return null;
		}
		String ChargeId = mInfoBean.getOption().get(position).getChargeId();
		Map<String, Object> params = new HashMap<String, Object>();
		// loginCode
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("UserId", ApplicationContext.getUserId_2());
		// lang
		params.put("Lang", ApiClient.getLanguage());
		// partner
		params.put("Partner", getString(R.string.partner_id));
		params.put("ChargeId", ChargeId);
		// client
		params.put("Client", "app_version_android");
		return params;
	}

	/*
	 * 调用支付宝接口，发起支付
	 */
	private void goAlipy(final String orderInfo) {
		// AliPay.pay returns its result string synchronously, so it runs on a separate thread; the
		// result reaches the UI only through mHandler.
		Thread payThread = new Thread() {
			public void run() {
				AliPay alipay = new AliPay(mActivity, mHandler);
				String result = alipay.pay(orderInfo);
				Log.i("RechargeActivity", "result = " + result);
				Message msg = new Message();
				msg.what = RQF_PAY;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		payThread.start();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.look_vip_bt:
			startActivity(new Intent(mActivity, LookVipPrerogativeUi.class));
			break;
		case R.id.look_recode_bt:
			startActivity(new Intent(mActivity, RechargeRecordUi.class));
			break;
		}
	}
	
	/**
	 * Loads the recharge summary: executeAsy builds the parameters and calls execute,
	 * doInBackground posts them, and doStuffWithResult applies the response to the views.
	 */
	class GetChargeInfoAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetChargeInfoAsy(Context context) {
			super(context, false);

		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult rr = null;
			try {
				// On AppException the trace is printed and null is returned.
				rr = ApiClient._post(mContext, ApiClient.HTTP_GET_CHARGEINFO, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return rr;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			// A success value of 1 or more counts as success; otherwise the result text is shown
			// as the error message.
			if (rr.getSuccess() >= 1) {
				RechargeInfoBean infoBean = RechargeInfoBean.parseList(rr.getResult());
				if (infoBean != null) {
					mInfoBean = infoBean;
					// The prompt gets the VIP level, the remaining amount (required minus charged)
					// and the next level. Example: vip "2", required "500", charged "320" gives 2,
					// 180, 3.
					int vip = Integer.parseInt(mInfoBean.getVip());
					vipTv.setText(String.format(getString(R.string.alipay_look_vip_prompt), vip, Integer.parseInt(mInfoBean
							.getMoneyRequired())
							- Integer.parseInt(mInfoBean.getMoneyCharged()), (vip + 1)));
					if (infoBean.getBonus() != null) {
						createRewardView(infoBean.getBonus());
					} else {
						// With no bonus list, the whole first-reward block is hidden rather than
						// left empty.
						view.findViewById(R.id.first_reward_ll).setVisibility(View.GONE);
					}
					if (infoBean.getOption() != null) {
						recharge_list.setAdapter(new RechargeAdapter(infoBean.getOption()));
					}
				}
			} else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Requests the recharge info for the current user.
		 */
		public void executeAsy() {
			Map<String, Object> params = new HashMap<String, Object>();
			// loginCode
			params.put("LoginCode", ApplicationContext.getLoginCode());
			params.put("UserId", ApplicationContext.getUserId_2());
			// lang
			params.put("Lang", ApiClient.getLanguage());
			// partner
			params.put("Partner", getString(R.string.partner_id));
			execute(params);
		}

	}

	/**
	 * One row per recharge option, with views cached in a ViewHolder stored as the row's tag.
	 */
	class RechargeAdapter extends BaseAdapter {

		class ViewHolder {
			Button recharge_btn;
			TextView recharge_reward_yb;
			TextView recharge_rmb;
			TextView recharge_yb;
		}

		/**
		 * A single field shared by all rows; after each getView it refers to the holder of the row
		 * bound most recently.
		 */
		private ViewHolder holder;

		List<RechargeInfoBean.Option> mOptions;

		public RechargeAdapter(List<RechargeInfoBean.Option> options) {
			this.mOptions = options;
		}

		public int getCount() {
			return mOptions.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Captures the option index at bind time. getView attaches a new listener on every bind,
		 * so a recycled row always carries its current index.
		 */
		class lvButtonListener implements View.OnClickListener {
			private int position;

			lvButtonListener(int pos) {
				position = pos;
			}

			@Override
			public void onClick(View v) {
				int vid = v.getId();
				// Every row inflates the same layout, so this id check matches the button of any
				// row.
				if (vid == holder.recharge_btn.getId()) {
					// The index is sent as a String because getTradeString takes String
					// parameters.
					new getTradeString(mActivity, null).execute(position + "");
				}
			}
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.recgarge_list_item, null);
				holder = new ViewHolder();
				holder.recharge_rmb = (TextView) convertView.findViewById(R.id.recharge_rmb);
				holder.recharge_yb = (TextView) convertView.findViewById(R.id.recharge_yb);
				holder.recharge_reward_yb = (TextView) convertView.findViewById(R.id.recharge_reward_yb);
				holder.recharge_btn = (Button) convertView.findViewById(R.id.btn_recharge);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			RechargeInfoBean.Option mOption = mOptions.get(position);
			// Each row reads: RMB amount, "  =", YB amount, "  另送", then the bonus YB amount.
			holder.recharge_rmb.setText(mOption.getMoneyRMB() + "  =");
			holder.recharge_yb.setText(mOption.getMoneyYB() + "  另送");
			holder.recharge_reward_yb.setText(mOption.getMoneyYBBonus());
			holder.recharge_btn.setOnClickListener(new lvButtonListener(position));
			return convertView;
		}
	}

	/**
	 * Asks the server for an order string for one option index, then passes it to goAlipy.
	 */
	private class getTradeString extends LoadingDialog<String, ResponseResult> {

		public getTradeString(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(String... params) {
			ResponseResult rr = null;
			// A missing or empty index gives a null result without calling the server.
			if (params == null) {
				return null;
			}
			String index = params[0];
			if (index == null || index.equals("")) {
				return null;
			}
			try {
				rr = ApiClient._post(mContext, ApiClient.HTTP_ALIPY_TRADE, getRechargeParams(Integer.valueOf(index)),
						null);
			} catch (AppException e) {
				e.printStackTrace();
			}

			return rr;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			if (rr.getSuccess() >= 1) {
				String rString = rr.getResult();
				// The response carries "<|>" where the order string needs double quotes, so they
				// are restored before the string is handed to AliPay.
				rString = rString.replace("<|>", "\"");
				if (rString == null) {
					return;
				}
				goAlipy(rString);
			} else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Reports a completed trade number to the server; doStuffWithResult leaves the response
	 * unused.
	 */
	private class AlipayNotifyAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public AlipayNotifyAsy(Context context) {
			super(context, false);

		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult rr = null;
			if (params != null) {
				try {
					rr = ApiClient._post(mContext, ApiClient.HTTP_ALIPAY_NOTIFY, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}

			return rr;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {

		}

		/**
		 * Unlike the other requests, this body carries TradeNo and no Partner or ChargeId.
		 */
		private void executeAsy(String tradeNo) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("LoginCode", ApplicationContext.getLoginCode());
			params.put("Lang", ApiClient.getLanguage());
			params.put("TradeNo", tradeNo);
			execute(params);
		}

	}

}
