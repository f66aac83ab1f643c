/*
 * Loads the signed-in user's own profile from the user-home endpoint, stores it in
 * ApplicationContext and notifies optional listeners. The prepare listener runs in onPreExecute
 * after the superclass step, and the success listener runs after the profile is stored. The
 * failure listener runs from failMsg and also when the server reports failure. executeAsy supplies
 * UserId, LoginCode and Lang, and doInBackground returns null when params[0] is null or the post
 * throws AppException.
 */
package com.lanlarel.network;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.Constant;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.person.MyInfo;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.widget.OnHandleListerner;

import java.util.HashMap;
import java.util.Map;

public class GetMyInfoAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
	private OnHandleListerner successHanleListerner;
	private OnHandleListerner prepareOnHandleListerner;
	private OnHandleListerner failuserHandleListerner;

	/**
	 * With this constructor all three listeners stay null, so the only effect of a successful
	 * request is the stored profile.
	 */
	public GetMyInfoAsy(Context context, ProgressBar loadingBar) {
		super(context, loadingBar);
	}


	public GetMyInfoAsy(Context context, boolean needProgressDialog,OnHandleListerner successHandle) {
		super(context, needProgressDialog);
		this.successHanleListerner=successHandle;
	}
	/**
	 * The trailing arguments come failure first, then prepare, which is not the order the fields
	 * are declared in.
	 */
	public GetMyInfoAsy(Context context, boolean needProgressDialog,OnHandleListerner successHandle,OnHandleListerner failuserHandleListerner,OnHandleListerner prepareOnHandleListerner) {
		super(context, needProgressDialog);
		this.successHanleListerner=successHandle;
		this.failuserHandleListerner=failuserHandleListerner;
		this.prepareOnHandleListerner=prepareOnHandleListerner;
	}
	
	public GetMyInfoAsy(Context context,boolean needProgressDialog) {
		super(context, needProgressDialog);
	
	}
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if(prepareOnHandleListerner!=null)
		{
			prepareOnHandleListerner.onHandle();}
	}

	/**
	 * Runs the superclass failure handling first, then the failure listener if one was given.
	 */
	@Override
	protected void failMsg() {
		
		super.failMsg();
		if(failuserHandleListerner!=null)
		{failuserHandleListerner.onHandle();}
	}

	@Override
	public ResponseResult doInBackground(Map<String, Object>... params) {
		ResponseResult responseResult = null;
		if (params[0] != null) {
			try {
				responseResult = ApiClient._post(mContext, ApiClient.HTTP_USER_HOME, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		return responseResult;
	}

	public void executeAsy() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("UserId", ApplicationContext.getUserId_2());
		paramsMap.put("LoginCode", ApplicationContext.LoginCode);
		paramsMap.put("Lang", ApiClient.getLanguage());
		execute(paramsMap);
	}

	@Override
	public void doStuffWithResult(ResponseResult rr) {
		Log.e("修改资料", "网络请求结果......"+rr.toString());
		if(rr.getSuccess() >= 1){
			Constant.setChangeMyinfo(false);
			MyInfo MyInfo = JsonUtils.parseMyInfo(rr.getResult());
			Log.e("修改资料", "添加APP 资料......"+MyInfo.toString());
			// The profile and its logo are stored before successHanleListerner runs, so the
			// listener can read them back from ApplicationContext.
			ApplicationContext.setMyInfo(MyInfo);
			ApplicationContext.setUserLogo(MyInfo.getLogo());
			if(successHanleListerner!=null)
			successHanleListerner.onHandle();
		}else {
			// A server-reported failure is logged, toasted and passed to the failure listener.
			Log.e("修改资料", "else 网络结果...."+rr.getResult());
			Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			if(failuserHandleListerner!=null)
			{failuserHandleListerner.onHandle();}
		}
	}
	
	public void doResult(MyInfo info)
	{}

}
