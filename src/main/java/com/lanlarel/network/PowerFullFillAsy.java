/*
 * Posts the current user's id, login code and language to ApiClient.HTTP_POWER_FULL_FILL, shows
 * the reply text as a long toast, and calls the optional listener when the reply counts as
 * successful. executeAsy builds the map and passes it to execute, doInBackground does the post,
 * and doStuffWithResult handles the reply. ApplicationContext's package_need_finish flag is true
 * from the moment the task is constructed until that reply is handled.
 */
package com.lanlarel.network;

import android.content.Context;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.widget.OnHandleListerner;

import java.util.HashMap;
import java.util.Map;

public class PowerFullFillAsy  extends LoadingDialog<Map<String, Object>, ResponseResult> {
    private OnHandleListerner mOnHandleListerner;
    public PowerFullFillAsy(Context context, boolean needProgressDialog, OnHandleListerner onHandleListerner) {
        super(context, needProgressDialog);
        mOnHandleListerner = onHandleListerner;
        ApplicationContext.setPackage_need_finish(true);
    }

    @Override
    public ResponseResult doInBackground(Map<String, Object>... params) {
        // Stays null if params[0] is null or if the post throws AppException, which is only
        // printed.
        ResponseResult msg = null;
        if(params[0] != null){
            try {
                msg = ApiClient._post(mContext, ApiClient.HTTP_POWER_FULL_FILL, params[0], null);
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    @Override
    public void doStuffWithResult(ResponseResult result) {
        System.out.println("装备值回复result。。。"+result);
        ApplicationContext.setPackage_need_finish(false);
        // -1102 is routed with the successes: a code of 0 only shows the toast, while 1 or -1102
        // shows the toast and then calls onHandle.
        if(result.getSuccess()<1&& result.getSuccess()!=-1102){
            Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG).show();
            if(mOnHandleListerner!=null){
                mOnHandleListerner.onHandle();
            }
        }


    }

    public void executeAsy() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", ApplicationContext.getUserId_2());
        params.put("LoginCode", ApplicationContext.getLoginCode());
        params.put("Lang", ApiClient.getLanguage());
        execute(params);
    }

}
