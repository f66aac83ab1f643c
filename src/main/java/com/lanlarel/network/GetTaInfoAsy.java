/*
 * Requests another user's information by target id and passes the raw result string to an optional
 * listener on success; on failure the result text is shown as a toast. The UserId sent is always
 * the signed-in user's id. executeAsy with no argument uses that same id as the target, and
 * doInBackground returns null if the post throws AppException.
 */
package com.lanlarel.network;

import android.content.Context;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.widget.OnHandleListerner;

import java.util.HashMap;
import java.util.Map;

public class GetTaInfoAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
	
	OnHandleListerner mHandleListerner;
	public GetTaInfoAsy(Context context, boolean needDilg,OnHandleListerner handleListerner) {
		super(context, needDilg);
		mHandleListerner = handleListerner;
	}
	
	@Override
	public ResponseResult doInBackground(Map<String, Object>... params) {
		ResponseResult responseResult = null;
		try {
			responseResult = ApiClient._post(mContext, ApiClient.HTTP_GET_TA_INFO, params[0], null);
		} catch (AppException e) {
			e.printStackTrace();
		}
		return responseResult;
	}

	@Override
	public void doStuffWithResult(ResponseResult rr) {
		System.out.println("他人信息。。。。。。" + rr);
		// Without a listener, a successful response is not passed anywhere.
		if(rr.getSuccess() >= 1){
			if(mHandleListerner!=null)
			{mHandleListerner.onHandle(rr.getResult());}
		}else {
			Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
		}
	}
	
	public void executeAsy(String userId){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("UserId", ApplicationContext.getUserId_2());
		paramsMap.put("TargetId", userId);
		paramsMap.put("Lang", ApiClient.getLanguage());
		execute(paramsMap);
	}
	public void executeAsy(){
		executeAsy(ApplicationContext.getUserId_2());
	}
}
