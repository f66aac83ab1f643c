/*
 * Reports a message to the server. executeAsy packs the user's id, login code and language
 * together with the message id, type and content, and execute hands that map to the doInBackground
 * override, which posts it to ApiClient.HTTP_REPORT_MESSAGE. The reply goes to doStuffWithResult,
 * which shows a confirmation alert on success and the server's text as a toast otherwise.
 */
package com.lanlarel.network;

import android.content.Context;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.widget.CommonConfirmAlert;

import java.util.HashMap;
import java.util.Map;

public class ReportMessageAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
    public ReportMessageAsy(Context context, boolean needProgressDialog) {
        super(context, needProgressDialog);
    }

    @Override
    public ResponseResult doInBackground(Map<String, Object>... params) {
        ResponseResult msg = null;
        if(params[0] != null){
            try {
                // An AppException is printed and leaves msg null.
                msg = ApiClient._post(mContext, ApiClient.HTTP_REPORT_MESSAGE, params[0], null);
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    @Override
    public void doStuffWithResult(ResponseResult result) {
        // Any success code of 1 or more counts as accepted; 0 or a negative code shows the result
        // text instead.
        if(result.getSuccess() >= 1){
            CommonConfirmAlert.showOkPromptAlert(mContext, mContext.getString(R.string.prompt), mContext.getString(R.string.report_prompt), null);
        } else {
            Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG).show();
        }
    }

    public void executeAsy(String messageId, int type, String content) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", ApplicationContext.getUserId_2());
        params.put("LoginCode", ApplicationContext.getLoginCode());
        params.put("Lang", ApiClient.getLanguage());
        params.put("MessageId", messageId);
        params.put("Type", type);
        params.put("Content", content);
        execute(params);
    }

}
