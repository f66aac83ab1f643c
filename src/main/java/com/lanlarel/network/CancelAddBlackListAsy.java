/*
 * Sends a blacklist change for one target user and reports the outcome. executeAsy builds the
 * request map with the login code, user id, language, target id and an integer type.
 * doInBackground posts that map to the blacklist endpoint. doStuffWithResult calls the listener
 * only on a success code of 1 or more. Unlike the other tasks here, it toasts the server's message
 * on success as well as on failure.
 */
package com.lanlarel.network;

import android.content.Context;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.widget.OnHandleListerner;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：取消拉黑，或增加黑名单
 */
public class CancelAddBlackListAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

    OnHandleListerner mHandleListerner;

    /**
     * loadingMsg and failMsg are not stored, and the listener stays null with this constructor.
     */
    public CancelAddBlackListAsy(Context context, int loadingMsg, int failMsg) {
        super(context);
    }

    public CancelAddBlackListAsy(Context context, final OnHandleListerner handleListerner) {
        super(context);
        mHandleListerner = handleListerner;
    }

    @Override
    public ResponseResult doInBackground(Map<String, Object>... params) {
        ResponseResult result = null;
        try {
            // The map is posted without a null check on params[0]; an AppException is printed and
            // leaves the result null.
            result = ApiClient._post (mContext, ApiClient.HTTP_SET_BLACKLIST,
                    params[0], null);
        } catch (AppException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void doStuffWithResult(ResponseResult rr) {

        if (rr.getSuccess() >= 1) {
            if (mHandleListerner != null) {
                mHandleListerner.onHandle();
            }
        }
        Toast.makeText(mContext,
                rr.getResult(), Toast.LENGTH_LONG).show();
    }

    public void executeAsy(String id, int type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("LoginCode", ApplicationContext.getLoginCode());
        params.put("UserId", ApplicationContext.getUserId_2());
        params.put("Lang", ApiClient.getLanguage());
        params.put("TargetId", id);
        // The code does not interpret type itself and forwards the integer as given.
        params.put("Type", type);
        execute(params);
    }
}
