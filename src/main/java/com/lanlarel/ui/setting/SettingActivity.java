/*
 * Builds the account settings screen, where fan and focus counts come from intent extras and are
 * hidden when they equal "0", and most rows open another activity. onResume rereads the bound
 * mobile number and gives the bind row one of two runtime ids, so the same row starts binding or
 * unbinding in onClick, and it refreshes the counts through GetMyInfoAsy when
 * Constant.isChangeMyinfo() is true. Unbinding and logout are server calls in LoadingDialog
 * subclasses that change local state only on a success value of 1 or more.
 */
package com.lanlarel.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.Constant;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.GetMyInfoAsy;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.MyFansActivity;
import com.lanlarel.ui.MyFocusActivity;
import com.lanlarel.ui.login.ForgetPasswardUi;
import com.lanlarel.ui.login.LoginActivity;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set on the bind row with setId at runtime and matched in onClick, so these values must
	 * differ from every R.id case in that switch.
	 */
	static final int BIND_PHONE_BUTTON = 1; // 点击绑定手机按钮的id
	static final int CANCEL_BIND_PHONE_BUTTON = 2; // 点击解除手机绑定的id
	/**
	 * Intent extra keys read in onCreate with getStringExtra, so the counts are compared and shown
	 * as strings.
	 */
	public static final String FANS_NUM = "fans_num";
	public static final String FOUCS_NUM = "foucs_num";

	TextView mPhoneTv, mBindPhoneTv, mFoucsNumTv, mFansNumTv;
	RelativeLayout mBindPhoneRl;
	String mFoucsNum, mFansNum;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		mFansNum = getIntent().getStringExtra(FANS_NUM);
		mFoucsNum = getIntent().getStringExtra(FOUCS_NUM);

		findViewById(R.id.common_head_home).setVisibility(View.GONE);

		((TextView) findViewById(R.id.common_head_title))
				.setText(R.string.seting);
		findViewById(R.id.common_head_back).setOnClickListener(this);

		mBindPhoneRl = ((RelativeLayout) findViewById(R.id.bind_phone_rl));
		mBindPhoneRl.setOnClickListener(this);
		mBindPhoneTv = (TextView) findViewById(R.id.bind_phone_tv);
		mPhoneTv = (TextView) findViewById(R.id.phone_tv);

		findViewById(R.id.system_seting_rl).setOnClickListener(this);
		findViewById(R.id.help_center_rl).setOnClickListener(this);
		findViewById(R.id.about_us_rl).setOnClickListener(this);
		findViewById(R.id.exit_rl).setOnClickListener(this);
		findViewById(R.id.myfans_rl).setOnClickListener(this);
		findViewById(R.id.myfocus_rl).setOnClickListener(this);
		findViewById(R.id.gift_bag_exchange_rl).setOnClickListener(this);
		mFansNumTv = (TextView) findViewById(R.id.account_fan);
		mFoucsNumTv = (TextView) findViewById(R.id.account_myfocus);
		// A missing extra is null, which is not "0", so the count view stays visible with empty
		// text; the refresh in onResume applies the same rule.
		if ("0".equals(mFansNum)) {
			mFansNumTv.setVisibility(View.GONE);
		} else {
			mFansNumTv.setVisibility(View.VISIBLE);
			mFansNumTv.setText(mFansNum);
		}
		if ("0".equals(mFoucsNum)) {
			mFoucsNumTv.setVisibility(View.GONE);
		} else {
			mFoucsNumTv.setVisibility(View.VISIBLE);
			mFoucsNumTv.setText(mFoucsNum);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, so a number bound in ForgetPasswardUi switches the
		// row to unbind mode; onCreate gives the row no id that onClick handles, so this setId is
		// what makes its taps reach a case.
		String phone = ApplicationContext.getMyInfo().getBindMobile();
		if (!StringUtils.isEmpty(phone)) {
			mPhoneTv.setText(phone);
			mBindPhoneRl.setId(CANCEL_BIND_PHONE_BUTTON);			
		} else {
			mPhoneTv.setText("");
			mBindPhoneRl.setId(BIND_PHONE_BUTTON);
		}
		
		// Counts are refetched only when isChangeMyinfo reports a change; the callback reads them
		// from the refreshed getMyInfo and reapplies the "0" hiding rule.
		if (Constant.isChangeMyinfo()) {
			new GetMyInfoAsy(this, true, new OnHandleListerner() {

				@Override
				public void onHandle() {
					super.onHandle();
					mFansNum = ApplicationContext.getMyInfo().getFansNum();
					mFoucsNum = ApplicationContext.getMyInfo().getFocusNum();
					if ("0".equals(mFansNum)) {
						mFansNumTv.setVisibility(View.GONE);
					} else {
						mFansNumTv.setVisibility(View.VISIBLE);
						mFansNumTv.setText(mFansNum);
					}
					if ("0".equals(mFoucsNum)) {
						mFoucsNumTv.setVisibility(View.GONE);
					} else {
						mFoucsNumTv.setVisibility(View.VISIBLE);
						mFoucsNumTv.setText(mFoucsNum);
					}
				}

			}).executeAsy();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.common_head_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_rignt_out);
			break;
		case R.id.system_seting_rl:
			startActivity(new Intent(this, SystemSettingActivity.class));
			break;

		case R.id.gift_bag_exchange_rl:
			startActivity(new Intent(this, GiftBagGetUi.class));
			break;
		case R.id.help_center_rl:
			startActivity(new Intent(this, HelpCenterActivity.class));
			break;
		case R.id.myfans_rl:
			startActivity(new Intent(this, MyFansActivity.class));
			break;
		case R.id.myfocus_rl:
			startActivity(new Intent(this, MyFocusActivity.class));
			break;
		case R.id.about_us_rl:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
			
		// 绑定手机
		case BIND_PHONE_BUTTON:
			// Reached only while no mobile number is bound, since only then does onResume give the
			// row this id.
			Intent intent = new Intent(this, ForgetPasswardUi.class);
			intent.putExtra("bind_phone", true);
			startActivity(intent);
			break;
			
		// 解除绑定
		case CANCEL_BIND_PHONE_BUTTON:
			// Unbinding asks for confirmation first; the request starts only from the dialog's
			// onHandle callback.
			CommonConfirmAlert.showPromptAlert(this, getString(R.string.prompt),
					"您确定要解除手机绑定？", new OnHandleListerner() {

						@Override
						public void onHandle() {
							new CancelBindPhoneAsy(SettingActivity.this).executeAsy();
						}
					});
			break;
		case R.id.exit_rl:
			// Logout starts at once, with no confirmation dialog.
			new ExitAsy(this).executeAsy();
			break;
		}
	}

	/**
	 * 解绑手机
	 */
	class CancelBindPhoneAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public CancelBindPhoneAsy(Context context) {
			super(context);
		}
		
		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;

			// Returns null when the map is null or the post throws AppException.
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_UNBIND_PHONE, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			// On success the row goes back to BIND_PHONE_BUTTON and the cached info drops its
			// number, so both the next tap and the next onResume treat the phone as unbound;
			// otherwise the server's message is shown.
			if (result.getSuccess() >= 1) {
				mPhoneTv.setText("");
				ApplicationContext.getMyInfo().setBindMobile(null);
				mBindPhoneRl.setId(BIND_PHONE_BUTTON);
			} else {
				Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG)
						.show();
			}
		}

		public void executeAsy() {
			// Both request classes send the same user id, login code and language; only the
			// endpoint differs.
			Map<String ,Object> params = new HashMap<String, Object>();
			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("LoginCode", ApplicationContext.getLoginCode());
			params.put("Lang", ApiClient.getLanguage());
			execute(params);
		}
	}
		
	class ExitAsy extends LoadingDialog<Map<String ,Object>, ResponseResult> {

		public ExitAsy(Context context) {
			super(context);
		}
		
		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;

			if (params[0] != null) {
				try {
					// Posts the same login code that doStuffWithResult clears from settings and
					// memory on success.
					result = ApiClient._post(mContext, ApiClient.HTTP_EXIT_SYSTEM, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			// Logout is applied locally only after the server accepts it. The stored and cached
			// password and login code are cleared, the registered flag reset and cached ads dropped before the
			// login screen opens with exit_login set.
			if (result.getSuccess() >= 1) {
				// 退出到登录界面
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("exit_login", true);
				AppConfig.setAppParams(mContext, "user_password", null);
				AppConfig.setAppParams(mContext, "user_login_code", null);
				ApplicationContext.setPassword(null);
				ApplicationContext.setLoginCode(null);
				ApplicationContext.setIsRegisterUser(mContext, false);
				ApplicationContext.mAds = null;
				SettingActivity.this.startActivity(intent);
			} else {
				Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG).show();
			}
		}

		public void executeAsy() {
			Map<String ,Object> params = new HashMap<String, Object>();
			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("LoginCode", ApplicationContext.getLoginCode());
			params.put("Lang", ApiClient.getLanguage());
			execute(params);
		}
	}
}
