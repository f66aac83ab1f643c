/*
 * Asks the server for the crush check with a target user and, on a non-empty reply, opens the
 * matching screen. checkLoveUi is the static entry point: it builds the request map and runs a new
 * task, whose doInBackground posts it to the check-topic endpoint. doStuffWithResult parses the
 * reply into a CheckTopic. It then either starts LoverActivity with the lover's id, logo and
 * nickname as extras, or hands the lover id to the application's startInteractTopic.
 */
package com.lanlarel.network;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanlarel.ApplicationContext;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.topic.CheckTopic;
import com.lanlarel.ui.lover.LoverActivity;
import com.lanlarel.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：暗恋检测
 */
public class CheckLoveAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

    /**
     * needDialg is passed straight to the LoadingDialog constructor.
     */
    public CheckLoveAsy(Context context, boolean needDialg) {
        super(context, needDialg);
    }

    @Override
    public ResponseResult doInBackground(Map<String, Object>... params) {
        ResponseResult result = null;
        if (params[0] != null)
            try {
                result = ApiClient._post (mContext, ApiClient.HTTP_GET_CHECK_TOPIC,
                        params[0], null);
            } catch (AppException e) {
                e.printStackTrace();
            }
        return result;
    }

    @Override
    public void doStuffWithResult(ResponseResult rr) {
        Log.i("网络请求", "762 网络数据: " + rr.toString());
        // A reply of exactly "[]" is treated as nothing to show, so no screen opens. Failure codes
        // are also silent, with no toast.
        if (rr.getSuccess() >= 1 && !rr.getResult().equals("[]")) {
            CheckTopic mCheckInfo = JsonUtils.parseCheckTopic(rr.getResult());
            System.out.println("与度推送爱人信息"+rr);
            // A play topic id of "0" opens LoverActivity carrying the whole CheckTopic under
            // "CheckInfo"; any other id goes to startInteractTopic instead.
            if (mCheckInfo.getPlayTopicId().equals("0")) {
                Intent intent = new Intent(mContext, LoverActivity.class);
                Bundle bl = new Bundle();
                bl.putSerializable("CheckInfo", mCheckInfo);
                bl.putString("TargetUserId", mCheckInfo.getLoverId());
                bl.putString("TargetUserLogo", mCheckInfo.getLogo());
                bl.putString("TargetNickName", mCheckInfo.getNickname());
                intent.putExtras(bl);
                mContext.startActivity(intent);
            } else {
                ((ApplicationContext) mContext.getApplicationContext()).startInteractTopic(mContext, mCheckInfo.getLoverId());
            }
        }

    }

    /**
     * needDlg is a boxed Boolean, so passing null would fail when it is unboxed for the
     * constructor.
     */
    public static void  checkLoveUi(Context context, Boolean needDlg , String targetId){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", ApplicationContext.getUserId_2());
        params.put("LoginCode", ApplicationContext.LoginCode);
        params.put("Lang", ApiClient.getLanguage());
        params.put("TargetId", targetId);
        new CheckLoveAsy(context, needDlg).execute(params);
    }
}
