/*
 * Deletes a hall message on the server. executeAsy builds the map with the user id, login code,
 * language, message id and an integer type, then starts the task. doInBackground posts it to the
 * delete endpoint only when the map is non-null. doStuffWithResult calls the listener on a success
 * code of 1 or more, and toasts the server text otherwise.
 */
package com.lanlarel.network;

import android.content.Context;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.widget.OnHandleListerner;

import java.util.HashMap;
import java.util.Map;

public class DelHallMessageAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

    /**
     * May be null; doStuffWithResult checks it before calling.
     */
    OnHandleListerner handleListerner;

    /**
     * needProgressDialog is forwarded to LoadingDialog unchanged.
     */
    public DelHallMessageAsy(Context context, boolean needProgressDialog, OnHandleListerner handleListerner) {
        super (context, needProgressDialog);
        this.handleListerner = handleListerner;
    }

    @Override
    public ResponseResult doInBackground(Map<String, Object>... params) {
        ResponseResult result = null;
        // A null map skips the post and returns null; an AppException is printed and also returns
        // null.
        if (params[0] != null)
            try {
                result = ApiClient._post (mContext, ApiClient.HTTP_DELETE_HALL_MESSAGE,
                        params[0], null);
            } catch (AppException e) {
                e.printStackTrace();
            }
        return result;
    }

    @Override
    public void doStuffWithResult(ResponseResult result) {
        System.out.println("删除大厅信息。。。。。。"+result);
        if (result.getSuccess() >= 1) {
            if (handleListerner != null) {
                handleListerner.onHandle();
            }
        } else {
            Toast.makeText(mContext,
                    result.getResult(), Toast.LENGTH_LONG).show();
        }
    }

    public void executeAsy(String messageId, int type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", ApplicationContext.getUserId_2());
        params.put("LoginCode", ApplicationContext.getLoginCode());
        params.put("Lang", ApiClient.getLanguage());
        params.put("MessageId", messageId);
        params.put("Type", type);
        execute(params);
    }
}
