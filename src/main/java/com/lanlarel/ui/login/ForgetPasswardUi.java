/*
 * One activity runs two flows, picked by the BIND_PHONE intent extra: resetting a forgotten
 * password and binding a phone to the logged-in user. Validation methods capture the account, code
 * and account type into shared fields. Loading tasks then send those fields to ApiClient and
 * update the screen from the response. Buttons get new ids with setId at runtime, so onClick
 * dispatches on the integer constants, and the right button's id moves through the steps. In the
 * reset flow the steps are get code, then next (verify code and account), then finish (new
 * password). In the bind flow they are get code, then finish, which returns
 * BIND_PHONE_RESULT_CODE_OK.
 */
package com.lanlarel.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 */
public class ForgetPasswardUi extends BaseActivity implements OnClickListener {
	/**
	 * 初始化显示Title
	 */
	@Override
	public void initThemeTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 初始化Title设置
	 */
	@Override
	public void initValueThemeTile() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Read once in onCreate; it fixes the flow and the button ids for the life of the activity.
	 */
	private boolean isBindPhone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_forget_passward);
		findViewById(R.id.common_head_back).setOnClickListener(this);
		// A missing extra defaults to false, which selects the password reset flow.
		isBindPhone = getIntent().getBooleanExtra(BIND_PHONE, false);
		rightBt = (Button) findViewById(R.id.common_head_home);
		rightBt.setVisibility(View.VISIBLE);
		rightBt.setOnClickListener(this);
		findViewById(R.id.content_ll).setVisibility(View.VISIBLE);
		findViewById(R.id.new_passward_ll).setVisibility(View.GONE);

		mAccountEt = (EditText) findViewById(R.id.account_et);
		mAuthCodeEt = (EditText) findViewById(R.id.auth_code_et);

		mGetAuthCodeBt = (Button) findViewById(R.id.get_code_bt);
		mGetAuthCodeBt.setOnClickListener(this);

		if (isBindPhone) {
			((TextView) findViewById(R.id.common_head_title))
					.setText(R.string.bind_phone);
			rightBt.setText(R.string.finish);
			// After this, taps on these buttons arrive in onClick with the constant ids, not the
			// layout ids.
			rightBt.setId(BIND_PHONE_FINISH);
			mGetAuthCodeBt.setId(BIND_PHONE_GET_AUTH_CODE);
			mAccountEt.setHint(R.string.input_phone_number);
			((TextView) findViewById(R.id.hint))
					.setText(R.string.bind_phone_get_auth_code_prompt);

		} else {
			((TextView) findViewById(R.id.common_head_title))
					.setText(R.string.forget_passward);
			rightBt.setText(R.string.next);
			rightBt.setId(FORGET_PASSWARD_NEXT_STEP_BUTTON);
			mGetAuthCodeBt.setId(FORGET_PASSWARD_GET_AUTH_CODE);
			// Only the reset flow looks up the password field. Its only reader, changePassward, is
			// reached once AuthAsy switches the right button to FORGET_PASSWARD_FINISH_BUTTON.
			mNewPasswardEt = (EditText) findViewById(R.id.passward_et);
		}
	}

	// 获取验证码
	static final int FORGET_PASSWARD_GET_AUTH_CODE = 4;
	// 下一步
	static final int FORGET_PASSWARD_NEXT_STEP_BUTTON = 1;
	// 完成 设置新密码
	static final int FORGET_PASSWARD_FINISH_BUTTON = 2;
	// 绑定成功，结束绑定
	static final int BIND_PHONE_FINISH = 3;
	// 获取验证码
	static final int BIND_PHONE_GET_AUTH_CODE = 5;
	// 绑定 标示
	public static final String BIND_PHONE = "bind_phone";
	// UI 返回码
	public static final int RESULT_CODE_CANCEL = 0;
	/**
	 * Returned to the caller only after a successful bind, once the user dismisses the
	 * confirmation; the back button returns RESULT_CODE_CANCEL instead.
	 */
	public static final int BIND_PHONE_RESULT_CODE_OK = 136;

	/**
	 * Set only by getAuthCode: "1" for a phone and "2" for an email. AuthAsy and ChangePasswardAsy
	 * send whatever value it holds.
	 */
	private String mAccountType;
	/**
	 * Each input handler overwrites this from the account field. ChangePasswardAsy sends the value
	 * captured at nextStep, so edits made after verification are not sent.
	 */
	private String mPhoneOrEmail;
	/**
	 * Captured by nextStep or bindPhone; ChangePasswardAsy sends it again together with the new
	 * password.
	 */
	private String mAuthCode;

	private EditText mAccountEt;
	private EditText mAuthCodeEt;
	private Button mGetAuthCodeBt;
	private EditText mNewPasswardEt;
	private Button rightBt;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			// The cancel result is set before finish so the caller can tell a back press from a
			// completed bind.
			setResult(RESULT_CODE_CANCEL);
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_rignt_out);
			break;
		case FORGET_PASSWARD_GET_AUTH_CODE:
			getAuthCode();
			break;
		case BIND_PHONE_GET_AUTH_CODE:
			getBindAuthCode();
			break;
		case FORGET_PASSWARD_NEXT_STEP_BUTTON:
			nextStep();
			break;
		case FORGET_PASSWARD_FINISH_BUTTON:
			changePassward();
			break;
		case BIND_PHONE_FINISH:
			bindPhone();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order: empty phone, phone format, empty code. Only the first failure is
	 * toasted, and no request is made until all three pass.
	 */
	private void bindPhone() {
		mAuthCode = mAuthCodeEt.getText().toString().trim();
		mPhoneOrEmail = StringUtils.getTextFromView(mAccountEt);
		if (StringUtils.isEmpty(mPhoneOrEmail)) {
			Toast.makeText(this, "请输入手机号！", Toast.LENGTH_LONG).show();
		} else {
			boolean isPhone = false;
			if (mPhoneOrEmail != null && StringUtils.isMobileNO(mPhoneOrEmail)) {
				isPhone = true;
			}
			if (!isPhone) {
				Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
			} else {
				if (StringUtils.isEmpty(mAuthCode)) {
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
				} else {
					new BindPhoneAsy(this).executeAsy(mPhoneOrEmail, mAuthCode);
				}
			}
		}

	}

	private void getBindAuthCode() {
		mPhoneOrEmail = StringUtils.getTextFromView(mAccountEt);
		if (StringUtils.isEmpty(mPhoneOrEmail)) {
			Toast.makeText(this, "请输入手机号！", Toast.LENGTH_LONG).show();
		} else {
			boolean isPhone = false;
			if (mPhoneOrEmail != null && StringUtils.isMobileNO(mPhoneOrEmail)) {
				isPhone = true;
			}
			if (!isPhone) {
				Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
			} else {
				new GetBindAuthCodeAsy(this).executeAsy(mPhoneOrEmail);
			}
		}
	}

	private void changePassward() {
		String password = StringUtils.getTextFromView(mNewPasswardEt);
		if (StringUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.input_password, Toast.LENGTH_LONG)
					.show();
		} else {
			boolean flag = false;
			// A length above 5 means at least six characters: "abc12" is rejected and "abc123" is
			// accepted.
			if (password != null && password.length() > 5) {
				flag = true;
			}
			if (!flag) {
				Toast.makeText(this, R.string.input_right_password,
						Toast.LENGTH_LONG).show();
			} else {
				new ChangePasswardAsy(this).executeAsy(password);
			}
		}
	}

	/**
	 * Unlike getAuthCode, this checks only that the account and code are non-empty, not their
	 * format.
	 */
	private void nextStep() {
		mAuthCode = mAuthCodeEt.getText().toString().trim();
		mPhoneOrEmail = StringUtils.getTextFromView(mAccountEt);
		if (StringUtils.isEmpty(mPhoneOrEmail)) {
			Toast.makeText(this, R.string.input_phone_or_email,
					Toast.LENGTH_LONG).show();
		} else {
			if (StringUtils.isEmpty(mAuthCode)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
			} else {
				// Only the code is passed; AuthAsy reads the account and type from the fields,
				// which this method and getAuthCode set.
				new AuthAsy(this).executeAsy(mAuthCode);
			}
		}
	}

	// 获取验证码
	private void getAuthCode() {
		mPhoneOrEmail = StringUtils.getTextFromView(mAccountEt);
		if (StringUtils.isEmpty(mPhoneOrEmail)) {
			Toast.makeText(this, R.string.input_phone_or_email,
					Toast.LENGTH_LONG).show();
		} else {
			boolean isPhone = false;
			boolean isEmail = false;
			if (mPhoneOrEmail != null && StringUtils.isMobileNO(mPhoneOrEmail)) {
				isPhone = true;
			}
			// Both checks run, but a value that passes both counts as a phone, because isPhone is
			// tested first when choosing the type.
			if (mPhoneOrEmail != null && StringUtils.isEmail(mPhoneOrEmail)) {
				isEmail = true;
			}
			if (!isPhone && !isEmail) {
				Toast.makeText(this, R.string.input_right_phone_or_email,
						Toast.LENGTH_LONG).show();
			} else {
				mAccountType = isPhone ? "1" : "2";
				new GedAuthCodeAsy(this).executeAsy(mPhoneOrEmail, mAccountType);
			}
		}
	}

	// 异步任务开始

	/***
	 * 获取验证码
	 */
	class GedAuthCodeAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public GedAuthCodeAsy(Context context) {
			super(context);

		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					// A failed request is only logged and leaves result as null.
					result = ApiClient._post(mContext,
							ApiClient.HTTP_GET_AUTH_CODE, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			int second = result.getSuccess();
			// A success value of 1 or more counts as success. Otherwise the server's message from
			// getResult is toasted.
			if (second >= 1) {
				CommonConfirmAlert.showPromptAlert(mContext,
						getString(R.string.prompt),
						"我们已将验证码发送到您的手机或邮箱，请注意查收！");
			} else {
				Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG).show();
			}

		}

		/**
		 * Builds the request map with the account, its type tag and the current language, then
		 * starts the task with it.
		 */
		public void executeAsy(String account, String accountType) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Acount", account);
			map.put("AcountType", accountType);
			map.put("Lang", ApiClient.getLanguage());
			execute(map);
		}
	}

	/***
	 * 获取验证码
	 */
	class GetBindAuthCodeAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetBindAuthCodeAsy(Context context) {
			super(context);

		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			try {
				result = ApiClient._post(mContext,
						ApiClient.HTTP_BIND_PHONE_GET_AUTH_CODE, params[0],
						null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			int second = result.getSuccess();
			if (second >= 1) {
				CommonConfirmAlert.showPromptAlert(mContext,
						getString(R.string.prompt), "我们已将验证码发送到您的手机，请注意查收！");
			} else {
				Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG).show();
			}

		}

		public void executeAsy(String phone) {
			Map<String, Object> map = new HashMap<String, Object>();

			// Bind requests identify the user by the id and login code held in ApplicationContext,
			// not by the account field.
			map.put("UserId", ApplicationContext.getUserId_2());
			map.put("LoginCode", ApplicationContext.getLoginCode());
			map.put("Lang", ApiClient.getLanguage());
			map.put("Mobile", phone);
			execute(map);
		}
	}

	/***
	 * 验证 是否有些账号
	 */
	class AuthAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public AuthAsy(Context context) {
			super(context);

		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_AUTH_CODE,
							params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			int success = result.getSuccess();
			if (success >= 1) {
				// Verification moves the screen to its last step. The right button's id now routes
				// the next tap to changePassward, and the code panel gives way to the new password
				// panel.
				rightBt.setId(FORGET_PASSWARD_FINISH_BUTTON);
				rightBt.setText(R.string.finish);
				findViewById(R.id.content_ll).setVisibility(View.GONE);
				findViewById(R.id.new_passward_ll).setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG).show();
			}
		}

		public void executeAsy(String authCode) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The account and type come from the activity fields, not from parameters, so they
			// must already hold the values checked in nextStep and getAuthCode.
			map.put("Acount", mPhoneOrEmail);
			map.put("AcountType", mAccountType);
			map.put("ValidateCode", authCode);
			map.put("Lang", ApiClient.getLanguage());
			execute(map);
		}
	}

	/***
	 * 修改密码
	 */
	class ChangePasswardAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public ChangePasswardAsy(Context context) {
			super(context);

		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			try {
				result = ApiClient._post(mContext,
						ApiClient.HTTP_CHANGE_PASSWARD, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			int success = result.getSuccess();
			if (success >= 1) {
				CommonConfirmAlert.showOkPromptAlert(mContext,
						getString(R.string.prompt), "密码更改成功！",
						new OnHandleListerner() {

							@Override
							public void onHandle() {
								// The activity closes only after the user confirms the success
								// dialog.
								finish();
							}
						});
			} else {
				Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG)
						.show();
			}
		}

		public void executeAsy(String passward) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Acount", mPhoneOrEmail);
			map.put("AcountType", mAccountType);
			map.put("Password", passward);
			// The code verified in the previous step is sent again with the new password.
			map.put("ValidateCode", mAuthCode);
			map.put("Lang", ApiClient.getLanguage());
			execute(map);
		}
	}

	/**
	 * Submits the phone and code for the logged-in user. On success it records the phone in the
	 * cached profile and returns the OK result code.
	 */
	class BindPhoneAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public BindPhoneAsy(Context context) {
			super(context);

		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			try {
				result = ApiClient._post(mContext,
						ApiClient.HTTP_BIND_PHONE, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			int success = result.getSuccess();
			if (success >= 1) {
				CommonConfirmAlert.showOkPromptAlert(mContext,
						getString(R.string.prompt), "手机号绑定成功！",
						new OnHandleListerner() {

							@Override
							public void onHandle() {
								// The result is set before finish so the caller receives it. The
								// cached profile then takes the phone that was just bound.
								setResult(BIND_PHONE_RESULT_CODE_OK);
								ApplicationContext.getMyInfo().setBindMobile(mPhoneOrEmail);
								finish();
							}
						});
			} else {
				Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG)
						.show();
			}
		}

		public void executeAsy(String phone, String validateCode) {
			Map<String, Object> map = new HashMap<String, Object>();
			
			map.put("UserId", ApplicationContext.getUserId_2());
			map.put("LoginCode", ApplicationContext.getLoginCode());
			map.put("Lang", ApiClient.getLanguage());
			
			map.put("Mobile", phone);
			map.put("ValidateCode", validateCode);
			execute(map);
		}
	}

	// 异步任务结束
}
