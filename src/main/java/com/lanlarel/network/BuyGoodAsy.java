/*
 * Posts a purchase request for an item and reacts to the server's reply. executeAsy gathers the
 * signed-in user's id, login code and language, plus the item, quantity, receiver and play ids,
 * into one map and starts the task. doInBackground reads that map as params[0] and posts it to the
 * buy endpoint. doStuffWithResult calls the optional listener and then doResult when the success
 * code is at least 1, and toasts the server message otherwise. mSpecialType is stored and exposed,
 * but the request itself does not read it.
 */
package com.lanlarel.network;

import android.content.Context;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.widget.OnHandleListerner;

import java.util.HashMap;
import java.util.Map;

public class BuyGoodAsy  extends LoadingDialog<Map<String, Object>, ResponseResult> {

    /**
     * Optional callback. Constructors that take no listener leave it null, and doStuffWithResult
     * checks for null before calling it.
     */
    private OnHandleListerner click;
    private String mSpecialType;

    public String getSpecialType() {
        return mSpecialType;
    }

    public void setSpecialType(String mSpecialType) {
        this.mSpecialType = mSpecialType;
    }

    public BuyGoodAsy(Context context, OnHandleListerner click, String specialType) {
        super(context);
        this.click = click;
        mSpecialType = specialType;
    }

    public BuyGoodAsy(Context context, String specialType) {
        super(context);
        mSpecialType = specialType;
    }

    public BuyGoodAsy(Context context, OnHandleListerner click) {
        super(context);
        this.click = click;
    }

    public BuyGoodAsy(Context context) {
        super(context);
    }

    @Override
    public ResponseResult doInBackground(Map<String, Object>... params) {
        // Stays null when the map is null or when the post throws AppException, which is only
        // printed.
        ResponseResult result = null;
        if (params[0] != null)
            try {
                result = ApiClient._post (mContext, ApiClient.HTTP_BUY_GOOD,
                        params[0], null);
            } catch (AppException e) {
                e.printStackTrace();
            }
        return result;
    }

    @Override
    public void doStuffWithResult(ResponseResult rr) {

        System.out.println("61购买商品。。。。。。"+rr);
        // Any success code of 1 or more counts as a completed purchase, and the listener runs
        // before doResult.
        if (rr.getSuccess() >= 1) {
            if (click != null) {
                click.onHandle();
            }
            doResult(rr.getResult());
        } else {
            Toast.makeText(mContext,
                    rr.getResult(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empty hook that receives the result string on success; a subclass can override it to act on
     * the returned value.
     */
    public void doResult(String userItemId) {

    }

    /**
     * All arguments go into the map unchanged as strings. The user id, login code and language are
     * read at call time, not when the task is constructed.
     */
    public void executeAsy(String num, String itemId, String receiverId, String playTopicId, String playTaskId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", ApplicationContext.getUserId_2());
        params.put("LoginCode", ApplicationContext.getLoginCode());
        params.put("Lang", ApiClient.getLanguage());
        params.put("ItemId", itemId);
        params.put("Num", num);
        params.put("ReceiverId", receiverId);
        params.put("PlayTopicId", playTopicId);
        params.put("PlayTaskId", playTaskId);
        execute(params);
    }
}
