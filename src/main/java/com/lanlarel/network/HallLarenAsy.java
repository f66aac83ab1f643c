/*
 * Submits a laren action on a hall play task, sending a bonus number, a content string and a
 * target id along with the signed-in user's login fields. No callback is taken. doStuffWithResult
 * only toasts the server's result text whether or not it reports success. doInBackground returns
 * null when params[0] is null or the post throws AppException.
 */
package com.lanlarel.network;

import android.content.Context;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.bean.ResponseResult;

import java.util.HashMap;
import java.util.Map;

public class HallLarenAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
	public HallLarenAsy(Context context) {
		super(context);
	}

	@Override
	public ResponseResult doInBackground(Map<String, Object>... params) {
		ResponseResult responseResult = null;
		if (params[0] != null) {
			try {
				responseResult = ApiClient._post(mContext, ApiClient.HTTP_HALL_LAREN, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		return responseResult;
	}

	@Override
	public void doStuffWithResult(ResponseResult rr) {
		Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
	}
	
	public void executeAsy(String playTaskId, int number, String trueRightName, String targetId) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("UserId", ApplicationContext.getUserId_2());
		paramsMap.put("LoginCode", ApplicationContext.getLoginCode());
		paramsMap.put("PlayTaskId", playTaskId);
		// The int number goes out under the key Bonus, and trueRightName goes out under Content.
		paramsMap.put("Bonus", number);
		paramsMap.put("Lang", ApiClient.getLanguage());
		paramsMap.put("Content", trueRightName);
		paramsMap.put("TargetId", targetId);
		
		execute(paramsMap);
	}
}
