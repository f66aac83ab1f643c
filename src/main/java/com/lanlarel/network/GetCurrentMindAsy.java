/*
 * Posts the signed-in user's login fields and a target id to the current-guess-mind endpoint. On
 * success it opens the current guess screen with the parsed GuessMind, or the publish screen when
 * nothing parses. executeAsy builds the map and starts the task, and doInBackground returns null
 * when params[0] is null or the post throws AppException. The target and play task ids kept from
 * construction become intent extras, and the calling Activity is finished afterwards unless it is
 * a LoverActivity.
 */
package com.lanlarel.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.bean.GuessMind;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.ui.guess.CurrentGuessMindUi;
import com.lanlarel.ui.guess.PublishGuessMindUi;
import com.lanlarel.ui.lover.LoverActivity;
import com.lanlarel.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 猜心: 打开当前猜心页面，没有时打开发布页面
 */
public class GetCurrentMindAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
	
	String mTargetId;
	String mPlayTaskId;

	public GetCurrentMindAsy(Context context, String targetId) {
		super(context);
		mTargetId = targetId;
		// "0" is the play task id handed to PublishGuessMindUi when the caller supplies none.
		mPlayTaskId = "0";
	}
	
	public GetCurrentMindAsy(Context context, String targetId, String playTaskId) {
		super(context);
		mTargetId = targetId;
		mPlayTaskId = playTaskId;
	}

	@Override
	public ResponseResult doInBackground(Map<String, Object>... params) {
		ResponseResult responseResult = null;
		if (params[0] != null) {
			try {
				responseResult = ApiClient._post(mContext, ApiClient.HTTP_GET_CURRENT_GUESS_MIND, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		return responseResult;
	}

	@Override
	public void doStuffWithResult(ResponseResult rr) {
		// A success value of 1 or more counts as success; any lower value shows the result text as
		// a toast in place of an error message.
		if(rr.getSuccess() >= 1){
			GuessMind currentMind = JsonUtils.parseGuessMind(rr.getResult(), false);
			// A null parse means no current guess exists, so the user is sent to publish one,
			// carrying the play task id.
			if (currentMind != null) {
				Intent intent = new Intent(mContext, CurrentGuessMindUi.class);
				intent.putExtra("TargetId", mTargetId);
				intent.putExtra("guess_mind", currentMind);
				mContext.startActivity(intent);
				
			}else {
				Intent intent = new Intent(mContext, PublishGuessMindUi.class);
				intent.putExtra("TargetId", mTargetId);
				intent.putExtra("play_task_id", mPlayTaskId);
				mContext.startActivity(intent);
			}
			
			// mContext is cast to Activity here, so on success it must be an Activity; a
			// LoverActivity is left open beneath the new screen.
			if ( !(mContext instanceof LoverActivity) ) {
				((Activity)mContext).finish();
			}
		}else {
			Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
		}
	}
	
	public void executeAsy(){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("UserId", ApplicationContext.getUserId_2());
		paramsMap.put("LoginCode", ApplicationContext.getLoginCode());
		paramsMap.put("Lang", ApiClient.getLanguage());
		paramsMap.put("TargetId", mTargetId);
		execute(paramsMap);
	}

}
