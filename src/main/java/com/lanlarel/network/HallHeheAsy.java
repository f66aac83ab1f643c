/*
 * Adds or removes a hehe on a hall message for the signed-in user and runs an optional listener
 * when the server reports success. executeAsy maps the boolean to Type 1 or 0 and adds it
 * alongside the message id and login fields. doInBackground posts the map and returns null when
 * params[0] is null or AppException is thrown.
 */
package com.lanlarel.network;

import android.content.Context;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.widget.OnHandleListerner;

import java.util.HashMap;
import java.util.Map;

public class HallHeheAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
	
	/**
	 * String forms of the Type values 1 and 0, which executeAsy sends as ints.
	 */
	public static final String MY_HEHE_YES = "1";
	public static final String MY_HEHE_NO = "0";

	private OnHandleListerner mOnHandleListerner;
	
	public HallHeheAsy(Context context, boolean needProgressDialog, OnHandleListerner onHandleListerner) {
		super(context, needProgressDialog);
		mOnHandleListerner = onHandleListerner;
	}

	@Override
	public ResponseResult doInBackground(Map<String, Object>... params) {
		ResponseResult responseResult = null;
		if (params[0] != null) {
			try {
				responseResult = ApiClient._post(mContext, ApiClient.HTTP_HALL_HEHE, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		return responseResult;
	}

	@Override
	public void doStuffWithResult(ResponseResult rr) {
		// The listener runs only on success, but the server's result text is toasted in both
		// cases, so it acts as both the confirmation and the error message.
		if(rr.getSuccess() >= 1){
			if (mOnHandleListerner != null) {
				mOnHandleListerner.onHandle();
			}
		}
		Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * @param messageId
	 * @param addHehe  true === add  false === remove
	 */
	public void executeAsy(String messageId, boolean addHehe) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("UserId", ApplicationContext.getUserId_2());
		paramsMap.put("LoginCode", ApplicationContext.getLoginCode());
		paramsMap.put("Lang", ApiClient.getLanguage());
		
		paramsMap.put("MessageId", messageId);
		// Type is boxed as an Integer, e.g. addHehe false puts 0.
		paramsMap.put("Type", (addHehe ? 1 : 0));
		
		execute(paramsMap);
	}
}
