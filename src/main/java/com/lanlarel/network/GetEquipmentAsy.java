/*
 * Fetches equipment info for a user id and passes the raw result string to an optional listener
 * when the server reports success. executeAsy with no argument uses the signed-in user's id, and
 * either form builds a UserId and Lang map and starts the task. doInBackground posts it and
 * returns null if AppException is thrown.
 */
package com.lanlarel.network;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.widget.OnHandleListerner;

import java.util.HashMap;
import java.util.Map;

public class GetEquipmentAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
	
	private OnHandleListerner mHandleListerner;

	public GetEquipmentAsy(Context context, ProgressBar loadingBar, OnHandleListerner handleListerner) {
		super(context, loadingBar);
		mHandleListerner = handleListerner;
	}
	public GetEquipmentAsy(Context context, boolean needProgressDialog,OnHandleListerner handleListerner) {
		super(context, needProgressDialog);
		mHandleListerner = handleListerner;
	}

	@Override
	public ResponseResult doInBackground(Map<String, Object>... params) {
		ResponseResult responseResult = null;
		try {
			responseResult = ApiClient._post(mContext, ApiClient.HTTP_EQUIPEMNT_INFO, params[0], null);
		} catch (AppException e) {
			e.printStackTrace();
		}
		return responseResult;
	}

	public void executeAsy(){
		executeAsy(ApplicationContext.getUserId_2());
	}
	
	public void executeAsy(String userId) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("UserId",userId);
		paramsMap.put("Lang", ApiClient.getLanguage());
		execute(paramsMap);
	}
	

	@Override
	public void doStuffWithResult(ResponseResult rr) {
		System.out.println("获取设备。。。。。。" + rr);
		// On success the listener gets both calls in order, first onHandle with the result string
		// and then onHandle with no argument. A missing listener skips both, and failures show the
		// result text as a toast.
		if(rr.getSuccess() >= 1){
			if(mHandleListerner!=null)
			{
				mHandleListerner.onHandle(rr.getResult());
				mHandleListerner.onHandle();
			}
		}else {
			Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
		}
	}

}
