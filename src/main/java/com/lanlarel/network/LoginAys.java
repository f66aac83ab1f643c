/*
 * Logs a user in by posting account data on a background task and, on success, stores the returned
 * profile and opens the home screen. executeAsy saves the account and password in fields, builds
 * the request map and calls execute. doInBackground posts the map to the login endpoint, and
 * doStuffWithResult handles the response. doSuccessResult and doFailureResult are empty hooks that
 * subclasses can override.
 */
package com.lanlarel.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanlarel.AppConfig;
import com.lanlarel.AppManager;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.person.UserInfo;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Machine;
import com.lanlarel.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginAys extends LoadingDialog<Map<String, Object>, ResponseResult> {

	/**
	 * Set by executeAsy before execute runs, then read in doStuffWithResult to store the account
	 * and the password hash.
	 */
	String mAccountStr;
	String mPasswordStr;

	public LoginAys(Context context, boolean needDialog) {
		super(context, needDialog);
	}

	@Override
	public ResponseResult doInBackground(Map<String, Object>... params) {
		ResponseResult responseResult = null;
		if (params != null) {
			try {
				// Only the first map is posted; an AppException is printed and the result stays
				// null.
				responseResult = ApiClient._post(mContext, ApiClient.HTTP_LOGIN, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		return responseResult;
	}

	@Override
	public void doStuffWithResult(ResponseResult lr) {
		try {
			// Any success value of 1 or more counts as a successful login.
			if (lr.getSuccess() >= 1) {
				
				UserInfo userInfo = JsonUtils.parseUserInfo(lr.getResult());
				//返回成功的，执行界面操作
				doSuccessResult(userInfo);
				ApplicationContext.setSex(userInfo.getSex());
				ApplicationContext.setUserId(userInfo.getUserId());
				ApplicationContext.setLoginCode(userInfo.getLoginCode());
				ApplicationContext.setNickName(userInfo.getNickname());
				ApplicationContext.setUserLogo(userInfo.getLogo());
				// Stores a hash of account and password, not the raw password; the same hash is
				// saved under user_password below.
				ApplicationContext.setPassword(StringUtils.passwordHash(mAccountStr, mPasswordStr));
				ApplicationContext.setAccount(mAccountStr);

				AppConfig.setAppParams(mContext, "user_sex", userInfo.getSex());
				AppConfig.setAppParams(mContext, "UserId", userInfo.getUserId());
				AppConfig.setAppParams(mContext, "logo", userInfo.getLogo());
				AppConfig.setAppParams(mContext, "user_account", mAccountStr);
				AppConfig.setAppParams(mContext, "user_password", ApplicationContext.getPassword());
				AppConfig.setAppParams(mContext, "user_login_code", userInfo.getLoginCode());
				AppConfig.setAppParams(mContext, "user_nickname", userInfo.getNickname());

				//登陆后不是註冊用戶
				ApplicationContext.setIsRegisterUser(mContext, false);

				Intent intent = new Intent(mContext, HomeFragmentActivity.class);
				//首頁顯示版本檢查對話框
				AppConfig.setAppParams(mContext, "show_check_dialog", true);
				
				// The casts below need mContext to be an Activity.
				mContext.startActivity(intent);
				//finish 這個activity
				((Activity) mContext).finish();
				//  （AppManager 管理接口） 
				AppManager.getAppManager().finishActivity((Activity) mContext);

			} else {
				doFailureResult(lr);
			}
		} catch (AppException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called with the parsed profile before any session fields are stored.
	 */
	public void doSuccessResult(UserInfo info) {

	}
	
	public void doFailureResult(ResponseResult result) {

	}

	public void executeAsy(String account, String password) {
		mAccountStr = account;
		mPasswordStr = password;

		Map<String, Object> paramsMap = new HashMap<String, Object>();

		//AcountType: 1 手机帐号, 2 其他帐号
		boolean isPhoneNumStr = (account != null && StringUtils.isMobileNO(account));
		  
		// Sent as the string "1" when the account passes isMobileNO and "2" otherwise, including
		// when the account is null.
		paramsMap.put("AcountType", "" + (isPhoneNumStr ? 1 : 2));
		paramsMap.put("Acount", account);
		paramsMap.put("Password", password);
		paramsMap.put("Network", ApiClient.getNetworkType(mContext));
		paramsMap.put("UDID", Machine.getUniqueId(mContext));
		paramsMap.put("Latitude", ApplicationContext.lat);
		paramsMap.put("Longitude", ApplicationContext.lon);
		paramsMap.put("Partner", mContext.getString(R.string.partner_id));

		// Added last, so system parameters replace any key of the same name put above.
		paramsMap.putAll(ApiClient.getSystemParameters(mContext));

		execute(paramsMap);
	}
}
