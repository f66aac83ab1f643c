/*
 * Follows or unfollows a user from a list row and makes that row's button match. getParams builds
 * the request map that the caller hands to execute, and doInBackground posts it to the
 * follow/cancel endpoint. When the server reports success, doStuffWithResult flips the button's
 * icon and label and the MyfocusFans focus flag. The two icons are static, so they are loaded once
 * and shared by every instance.
 */
package com.lanlarel.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.Constant;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.person.MyfocusFans;

import java.util.HashMap;
import java.util.Map;

public class AddOrCancleAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

	public static Map<String, Object> getParams( String id, boolean isAdd ) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("Lang", ApiClient.getLanguage());
		// Type goes out as a string: isAdd true gives "1", false gives "0".
		params.put("Type", isAdd ? 1 + "" : 0 + "");
		params.put("TargetId", id);
		return params;
	}

	/**
	 * Loaded lazily by the first constructor call and reused by later instances. setBounds is
	 * required because setCompoundDrawables sizes the icon from the drawable's bounds.
	 */
	private static Drawable mAddDrawable;
	private static Drawable mCancelDrawable;
	public MyfocusFans mMyfocusFans;
	public Button mAddCancelBt;

	public AddOrCancleAsy( Context context, int failureId, int successId, ProgressBar progressBar, MyfocusFans people, Button bt ) {
		super( context, progressBar );
		mMyfocusFans = people;
		mAddCancelBt = bt;
		if (mAddDrawable == null) {
			mAddDrawable = mContext.getResources().getDrawable(R.drawable.add_focus);
			mAddDrawable.setBounds(0, 0, mAddDrawable.getMinimumWidth(), mAddDrawable.getMinimumHeight());
		}
		if (mCancelDrawable == null) {
			mCancelDrawable = mContext.getResources().getDrawable(R.drawable.cancle_focus);
			mCancelDrawable.setBounds(0, 0, mCancelDrawable.getMinimumWidth(), mCancelDrawable.getMinimumHeight());
		}
	}

	@Override
	public void doStuffWithResult( ResponseResult rr ) {
		// The stored focus flag decides the direction. If it was FOCUS_YES the request was a
		// cancel, so the button goes back to the add icon and text; otherwise it shows the cancel
		// icon. Constant.setChangeMyinfo(true) is set only on success.
		if (rr.getSuccess() >= 1) {
			if (mMyfocusFans.getFocus().equals(ApplicationContext.FOCUS_YES)) {// 取消关注
				mAddCancelBt.setCompoundDrawables(mAddDrawable, null, null, null);
				mAddCancelBt.setText(R.string.add_focus);
				mMyfocusFans.setFocus(ApplicationContext.FOCUS_NO);
			} else { // 关注
				mAddCancelBt.setCompoundDrawables(mCancelDrawable, null, null, null);
				mMyfocusFans.setFocus(ApplicationContext.FOCUS_YES);
				mAddCancelBt.setText(R.string.cancle_focus);
			}
			Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			Constant.setChangeMyinfo(true);
		} else {
			Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public ResponseResult doInBackground( Map<String, Object>... params ) {
		ResponseResult result = null;
		// Reads params[0] directly, so execute must be given at least one map.
		if (params[0] != null) {
			try {
				result = ApiClient._post(mContext, ApiClient.HTTP_ADD_CANCLE_FAN_FOCUS, params[0], null);
			} catch ( AppException e ) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
