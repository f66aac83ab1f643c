/*
 * Requests the power ranking and routes the reply by success code. executeAsy stores the requested
 * rank, then posts the user id, login code, language and rank to the ranking endpoint. On any
 * positive code, doStuffWithResult first opens PowerRankPkUi for rank 0 unless the context already
 * is that screen. It then passes the result to JsonUtils.parsePower for codes 101, 102 and 103,
 * calling the matching listener first for 102 and 103. Codes of 0 or below show the server message
 * as a toast.
 */
package com.lanlarel.network;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.ui.home.PowerRankPkUi;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.widget.OnHandleListerner;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：权利榜
 */
public class FightPowerAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

    /**
     * Called with the raw result text when the reply code is 103.
     */
    private OnHandleListerner handleListerner103;
    /**
     * Called with the raw result text when the reply code is 102.
     */
    private OnHandleListerner handleListerner102;
    /**
     * Set by executeAsy before execute, so doStuffWithResult sees the rank this task requested.
     */
    private int rank;

    public FightPowerAsy(Context context, final OnHandleListerner handleListerner102, final OnHandleListerner handleListerner103) {
        super(context);
        this.handleListerner102 = handleListerner102;
        this.handleListerner103 = handleListerner103;
    }

    @Override
    public ResponseResult doInBackground(Map<String, Object>... params) {
        ResponseResult result = null;
        try {
            result = ApiClient._post (mContext, ApiClient.HTTP_FIGHT_POWER_RANK,
                    params[0], null);
        } catch (AppException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void doStuffWithResult(ResponseResult rr) {
        if (rr.getSuccess() > 0) {
            // For example, rank 0 requested from another activity starts PowerRankPkUi, while rank
            // 0 from inside PowerRankPkUi does not start a second copy.
            if (rank == 0&&!(mContext instanceof PowerRankPkUi)) {
                Intent intent = new Intent(mContext, PowerRankPkUi.class);
                mContext.startActivity(intent);
            }
            // Code 101 is parsed with no listener call. Positive codes other than 101, 102 and 103
            // do nothing beyond the screen start above.
            if (rr.getSuccess() == 101) {
                //权利榜 排名信息
                JsonUtils.parsePower (rr.getResult());
            } else {
                if (ApplicationContext.getSex().equals("1")) {
                }
                // The listener receives the result before parsePower runs on the same string.
                if (rr.getSuccess() == 102) {
                    if (this.handleListerner102 != null) {
                        handleListerner102.onHandle(rr.getResult());
                    }
                    //权利榜列表
                    JsonUtils.parsePower (rr.getResult());
                } else if (rr.getSuccess() == 103) {
                    if (this.handleListerner103 != null) {
                        handleListerner103.onHandle(rr.getResult());
                    }
                    JsonUtils.parsePower (rr.getResult());
                }
            }
        } else {
            Toast.makeText(mContext,
                    rr.getResult(), Toast.LENGTH_LONG).show();
        }
    }

    public void executeAsy(int rank) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("UserId", ApplicationContext.getUserId_2());
        param.put("LoginCode", ApplicationContext.getLoginCode());
        param.put("Lang", ApiClient.getLanguage());
        param.put("Rank", rank);
        // The rank is recorded on this task instance, so each request needs its own FightPowerAsy
        // for doStuffWithResult to see the right rank.
        this.rank = rank;
        execute(param);
    }
}
