/*
 * Sends a gift item to another user through ApiClient.HTTP_SEND_GIFT. Either executeAsy overload
 * builds the request map and passes it to execute. The doInBackground override posts it, and
 * doStuffWithResult then notifies the optional listener without looking at the reply.
 */
package com.lanlarel.network;

import android.content.Context;

import com.lanlarel.ApplicationContext;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.widget.OnHandleListerner;

import java.util.HashMap;
import java.util.Map;

public class SendGiftAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
    public SendGiftAsy(Context context) {
        super(context);
    }

    public SendGiftAsy(Context context, boolean needProgressDialog) {
        super(context, needProgressDialog);
    }
    /**
     * Package-visible, and left null by the two shorter constructors; in that case a finished send
     * triggers nothing.
     */
    OnHandleListerner click;
    public SendGiftAsy(Context context, boolean needProgressDialog, OnHandleListerner click) {
        super(context, needProgressDialog);
        this.click=click;
    }

    @Override
    public ResponseResult doInBackground(Map<String, Object>... params) {
        ResponseResult msg = null;
        if(params[0] != null){
            try {

                msg = ApiClient._post(mContext, ApiClient.HTTP_SEND_GIFT, params[0], null);
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    @Override
    public void doStuffWithResult(ResponseResult rr) {
       // The listener fires whatever the reply says, failure codes included, so onHandle signals
       // only that the request finished, not that it succeeded.
       if(click!=null){
            click.onHandle();
        }
    }

    public void executeAsy(String receiverId, String userItemId,String playTopicId, String playTaskId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", ApplicationContext.getUserId_2());
        params.put("LoginCode", ApplicationContext.getLoginCode());
        params.put("Lang", ApiClient.getLanguage());
        params.put("UserItemId", userItemId);
        params.put("ReceiverId", receiverId);
        params.put("PlayTopicId", playTopicId);
        params.put("PlayTaskId", playTaskId);
        execute(params);
    }


    /**
     * Use this for a gift outside any play topic or task: both ids are sent as the integer 0
     * rather than as strings.
     */
    public void executeAsy(String receiverId, String userItemId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", ApplicationContext.getUserId_2());
        params.put("LoginCode", ApplicationContext.getLoginCode());
        params.put("Lang", ApiClient.getLanguage());
        params.put("UserItemId", userItemId);
        params.put("ReceiverId", receiverId);
        params.put("PlayTopicId", 0);
        params.put("PlayTaskId", 0);
        execute(params);
    }
}
