/*
 * Runs a pray action against the server. On open it requests the current pray status, shows the
 * current and maximum counts, and swaps the button background when the status is "1". A tap with
 * status "1" posts a pray request, and a tap with status "0" shows a failure prompt. Both requests
 * are LoadingDialog subclasses: doInBackground posts the params and yields null on AppException,
 * and doStuffWithResult updates the screen. The badge from the status response is written to the
 * database on every pause.
 */
package com.lanlarel.ui.pray;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.GoodUsedResult;
import com.lanlarel.bean.PrayInfo;
import com.lanlarel.bean.PrayStatus;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.widget.CommonConfirmAlert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrayActivity extends BaseActivity {

	private TextView tvPrayNum;
	private Button bPray;
	private PrayStatus mPrayStatus;
	private PrayInfo mPrayInfo;
	/**
	 * Stays "" until the status arrives, so taps before then match neither "1" nor "0" and do
	 * nothing.
	 */
	private String currentStatus = "";
	/**
	 * Badge count from the status response; it stays 0 if that response never succeeds.
	 */
	private int badge = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pray);

		Utils.setTitleBackListener(this);
		Utils.setTitleString(this, getIntent().getStringExtra("title"));

		tvPrayNum = (TextView) findViewById(R.id.tvPrayNum);
		bPray = (Button) findViewById(R.id.bPray);

		bPray.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// "1" means a pray may be sent now.
				if (currentStatus.equals("1")) {
					// 祈福
					sendPray();
				}

				// "0" comes from the server or is set locally after any successful pray response.
				if (currentStatus.equals("0")) {
					CommonConfirmAlert.showOkPromptAlert(PrayActivity.this, "",
							getResources().getString(
									R.string.pray_dialog_failed), "确定",
							R.drawable.mood_11, null);
				}

			}
		});

		getPrayStatus();
	}

	/**
	 * Both requests send the same three params: user id, login code and language.
	 */
	public void getPrayStatus() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		new GetPrayStatus(this, null).execute(params);
	}

	public void sendPray() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		new Pray(this, null).execute(params);
	}

	@Override
	protected void onPause() {
		// Stores the badge as a string on the item row for this user and "105005", so the value
		// saved is whatever the last successful status call returned.
		ApplicationContext.getYuDuDBHelper(this).updateYudoItem(
				ApplicationContext.getUserId_2(), "105005", "", "",
				badge + "");
		super.onPause();
	}

	private class GetPrayStatus extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetPrayStatus(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult prayStatusResult = null;
			// A null params map skips the request and returns null.
			if (params[0] != null) {

				try {
					prayStatusResult = ApiClient._post(mContext,
							ApiClient.HTTP_PRAY_GET_STATUS, params[0], null);

				} catch (AppException e) {
					// A network or server failure is only logged, and the result becomes null.
					e.printStackTrace();
				}

			}
			return prayStatusResult;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			System.out.println("tester getpraystatus。。。。。。" + result);
			try {
				// Only success of 1 or more updates the screen; lower values leave every field
				// unchanged.
				if (result.getSuccess() >= 1) {
					mPrayStatus = JsonUtils.parsePrayStatus(result.getResult());
					System.out.println("tester：gettasklist Info "
							+ mPrayStatus.toString());

					// pray_num is filled with the current count and the maximum count.
					tvPrayNum.setText(String.format(getResources().getString(
							R.string.pray_num), mPrayStatus.getCurrentNum(),
							mPrayStatus.getMaxNum()));

					currentStatus = mPrayStatus.getStatus();
					// Only status "1" gets the active button background; any other status keeps
					// the layout's default.
					if (currentStatus.equals("1")) {
						bPray.setBackgroundResource(R.drawable.pray_button);
					}

					badge = result.getBadge();

				}
			} catch (AppException e) {
				e.printStackTrace();
			}
		}

	}

	private class Pray extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public Pray(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult prayResult = null;
			if (params[0] != null) {

				try {
					prayResult = ApiClient._post(mContext,
							ApiClient.HTTP_PRAY_PRAY, params[0], null);

				} catch (AppException e) {
					e.printStackTrace();
				}

			}
			return prayResult;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {

			System.out.println("tester getpray。。。。。。" + result);
			try {
				if (result.getSuccess() >= 1) {
					mPrayInfo = JsonUtils.parsePrayInfo(result.getResult());
					System.out.println("tester：getpray Info "
							+ mPrayInfo.toString());

					// Status "1" is a plain success: the count shows the returned number over the
					// maximum from the earlier status call.
					if (mPrayInfo.getStatus().equals("1")) {
						tvPrayNum.setText(String.format(getResources()
								.getString(R.string.pray_num), mPrayInfo
								.getNumber(), mPrayStatus.getMaxNum()));
						CommonConfirmAlert.showOkPromptAlert(
								PrayActivity.this,
								"",
								getResources().getString(
										R.string.pray_dialog_succeed), "确定",
								R.drawable.mood_26, null);
					}

					// Status "2" brings rewards: each bonus entry is copied field by field into a
					// GoodUsedResult so showRewardsGift can list them.
					if (mPrayInfo.getStatus().equals("2")) {
						tvPrayNum.setText(String.format(getResources()
								.getString(R.string.pray_num), "0", mPrayInfo
								.getNumber()));
						List<GoodUsedResult> goodUsedResults = new ArrayList<GoodUsedResult>();
						for (int i = 0; i < mPrayInfo.getmBonusList().size(); i++) {
							GoodUsedResult mGoodUsedResult = new GoodUsedResult();
							mGoodUsedResult.setItemImage(mPrayInfo
									.getmBonusList().get(i).getItemImage());
							mGoodUsedResult.setItemName(mPrayInfo
									.getmBonusList().get(i).getItemName());
							mGoodUsedResult.setNumber(mPrayInfo.getmBonusList()
									.get(i).getNumber());
							mGoodUsedResult.setType(mPrayInfo.getmBonusList()
									.get(i).getType());
							goodUsedResults.add(mGoodUsedResult);

						}

						CommonConfirmAlert.showRewardsGift(PrayActivity.this,
								getString(R.string.pray_dialog_gift), true,
								goodUsedResults);
					}

					// After any successful response the status is forced to "0", so later taps
					// show the failure prompt instead of sending a second request.
					currentStatus = "0";
					bPray.setBackgroundResource(R.drawable.pray_button_null);

				}
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}

}
