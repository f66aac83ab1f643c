/*
 * Creates a crush relationship with a target user, then offers to open it. executeAsy remembers
 * the target and posts the request. On a success code of 1 or more, doStuffWithResult shows a
 * yes/no confirm dialog and, 500 ms later, a guide overlay anchored on that dialog's OK button.
 * The confirm callback and the end of the guide both call check, which runs the inner Check task
 * against the check-topic endpoint for the stored target id. Check then opens LoverActivity or the
 * interact topic, using the context kept by this outer object.
 */
package com.lanlarel.network;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.topic.CheckTopic;
import com.lanlarel.ui.lover.LoverActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.WidgetUtils;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：创建暗恋关系
 */
public class ForceDateAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

    /**
     * Set by executeAsy and read later by the dialog and guide callbacks, so it must be set before
     * the request runs.
     */
    private String targetID;
    private String targetName;
    /**
     * Keeps the constructor's context so check and Check can start activities after the request
     * finishes.
     */
    private Context context;

    public ForceDateAsy(Context context, boolean needProgressDialog) {
        super (context, needProgressDialog);
        this.context = context;
    }

    @Override
    public ResponseResult doInBackground(Map<String, Object>... params) {
        ResponseResult result = null;
        try {
            result = ApiClient._post (mContext, ApiClient.HTTP_FORCE_DATE,
                    params[0], null);
        } catch (AppException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void doStuffWithResult(ResponseResult result) {

        if (result.getSuccess() >= 1) {
            // The callback passed here runs check with the stored targetID.
            final Dialog dlg = CommonConfirmAlert.showOkCancletAlert(mContext, mContext.getString(R.string.prompt),
                    "恭喜你们建立了恋人关系!,是否查看？", "是", "否", new OnHandleListerner() {
                @Override
                public void onHandle() {
                    check(targetID);
                }
            });
            // The confirm dialog's OK button, found by id, is the anchor view for the guide.
            final Button ok = (Button) dlg.findViewById(R.id.prompt_ok_bt);
            // View.postDelayed runs the guide on the UI thread 500 ms later, not in the same pass
            // that shows the dialog.
            ok.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Finishing the guide runs check and then dismisses the confirm dialog.
                    WidgetUtils.showGuideDlg(mContext, WidgetUtils.GUIDE_FOUR, ok, false,
                            "确认恋爱关系，开始恋爱。", "4/6", null, false, new OnHandleListerner() {
                        @Override
                        public void onHandle() {
                            // 开启恋爱
                            check(targetID);

                            dlg.dismiss();
                        }
                    });
                }
            }, 500);

        } else {
            Toast.makeText(mContext,
                    result.getResult(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The target id is stored before execute because the success callbacks read it after the reply
     * arrives.
     */
    public void executeAsy(String targetId, String targetName) {
        this.targetName = targetName;
        this.targetID = targetId;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", ApplicationContext.getUserId_2());
        params.put("LoginCode", ApplicationContext.getLoginCode());
        params.put("Lang", ApiClient.getLanguage());
        params.put("TargetId", targetId);
        execute(params);
    }

    /**
     * Builds a fresh request map and starts a new Check task on each call, reading LoginCode
     * directly from ApplicationContext.
     */
    public void check(String targetId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", ApplicationContext.getUserId_2());
        params.put("LoginCode", ApplicationContext.LoginCode);
        params.put("Lang", ApiClient.getLanguage());
        params.put("TargetId", targetId);
        new Check(context, null).execute(params);
    }

    /**
     * Inner task that requests the check topic. It passes a null ProgressBar to the LoadingDialog
     * constructor that takes one, and uses the outer object's context for navigation.
     */
    private class Check extends LoadingDialog<Map<String, Object>, ResponseResult> {

        public Check(Context context, ProgressBar progressBar) {
            super(context, progressBar);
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
            // Nothing happens on a failure code or on a result of exactly "[]".
            if (rr.getSuccess() >= 1 && !rr.getResult().equals("[]")) {
                CheckTopic mCheckInfo = JsonUtils.parseCheckTopic(rr.getResult());
                System.out.println("与度推送爱人信息"+rr);
                // A play topic id of "0" opens LoverActivity with the parsed info and lover
                // details as extras; any other id hands the lover id to startInteractTopic.
                if (mCheckInfo.getPlayTopicId().equals("0")) {
                    Intent intent = new Intent(ForceDateAsy.this.context, LoverActivity.class);
                    Bundle bl = new Bundle();
                    bl.putSerializable("CheckInfo", mCheckInfo);
                    bl.putString("TargetUserId", mCheckInfo.getLoverId());
                    bl.putString("TargetUserLogo", mCheckInfo.getLogo());
                    bl.putString("TargetNickName", mCheckInfo.getNickname());
                    intent.putExtras(bl);
                    ForceDateAsy.this.context.startActivity(intent);
                } else {
                    ((ApplicationContext) ForceDateAsy.this.context.getApplicationContext()).startInteractTopic(ForceDateAsy.this.context, mCheckInfo.getLoverId());
                }
            }

        }
    }
}
