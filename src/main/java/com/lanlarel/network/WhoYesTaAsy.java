/*
 * Asks the server, through ApiClient.HTTP_FIND_WHO_YES_TA, about a target user on behalf of the
 * current user. executeAsy builds the request and passes it to execute. doInBackground posts it,
 * and doStuffWithResult hands the raw result string to the listener on success or shows it as a
 * toast on failure.
 */
package com.lanlarel.network;

import android.content.Context;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.widget.OnHandleListerner;

import java.util.HashMap;
import java.util.Map;

public class WhoYesTaAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
    private OnHandleListerner mHandleListerner;
    public WhoYesTaAsy(Context context, boolean needProgressDialog, OnHandleListerner handleListerner) {
        super(context, needProgressDialog);
        mHandleListerner = handleListerner;
    }

    @Override
    public ResponseResult doInBackground(Map<String, Object>... params) {
        ResponseResult msg = null;
        if(params[0] != null){
            try {
                msg = ApiClient._post(mContext, ApiClient.HTTP_FIND_WHO_YES_TA, params[0], null);
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    @Override
    public void doStuffWithResult(ResponseResult rr) {
        if(rr.getSuccess() >= 1){
            if(mHandleListerner != null){
                // Passes the unparsed result text, so the listener has to decode it itself.
                mHandleListerner.onHandle(rr.getResult());
            }
        } else {
            Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
        }
    }

    public void executeAsy(String targetId) {
        Map<String, Object> params = new HashMap<String, Object>();
        String userId = ApplicationContext.getUserId_2();
        params.put("UserId", userId);
        // Reads the LoginCode field directly, where the other request builders call
        // getLoginCode().
        params.put("LoginCode", ApplicationContext.LoginCode);
        params.put("Lang", ApiClient.getLanguage());
        params.put("TargetId", targetId);
        execute(params);
    }

}
