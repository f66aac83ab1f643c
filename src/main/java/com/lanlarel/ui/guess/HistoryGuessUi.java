/*
 * Shows a paged, pull-to-refresh list of past guess-mind rounds for the user whose id arrives in
 * the "TargetId" intent extra. onCreate attaches an empty HistoryAdapter and starts one load in
 * refresh mode 1. Each later pull starts another GetHistotyAsy with the list's current mode.
 * getHistorpParams turns the adapter's row count and that mode into request fields, and the task's
 * result either replaces the adapter's list (mode 1) or is appended to it, then stops the pull
 * indicator. Each row binds one GuessMindHistory and loads its reward image through the shared
 * ImageFetcher.
 */
package com.lanlarel.ui.guess;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.GuessMindHistory;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryGuessUi extends BaseActivity {

    private PullToRefreshListView mPullRefreshListView;
    /**
     * Holds the rows on screen; its row count decides the page number of the next non-mode-1 load.
     */
    private HistoryAdapter mHistoryAdapter;
    private List<GuessMindHistory> mDatalist = null;
    /**
     * Read once from the launching intent and sent with every history request.
     */
    private String mTargetId;
    /**
     * Created in onCreate with a target width of half the display width; every row uses it to load
     * its reward image.
     */
    private ImageFetcher mFetcher;

    /**
     * Sent as the page size and also used as the divisor when working out the next page number.
     */
    public static final int PAGER_NUM = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guess_mind_history);
        mFetcher = ImageFetcher.createImageFetcher(this, ApplicationContext.getDisplayWidth() / 2, "cache_image_normal", "history_guess",
                R.drawable.small_load_image);
        mTargetId = getIntent().getStringExtra("TargetId");
        ((TextView) findViewById(R.id.common_head_title)).setText(R.string.mind_history);
        findViewById(R.id.common_head_home).setVisibility(View.GONE);
        findViewById(R.id.common_head_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HistoryGuessUi.this.finish();
                // Runs after finish so the slide animation replaces the default exit transition.
                HistoryGuessUi.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
            }
        });
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.data_list);
        mHistoryAdapter = new HistoryAdapter(new ArrayList<GuessMindHistory>());
        // The adapter goes on the inner list view returned by getRefreshableView, not on the
        // pull-to-refresh wrapper itself.
        mPullRefreshListView.getRefreshableView().setAdapter(mHistoryAdapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reads the mode at the moment of the pull, so one listener serves both a reload
                // from the top and a load of further rows; the same mode is stored in the task to
                // choose between replacing and appending.
                new GetHistotyAsy(HistoryGuessUi.this, null, mPullRefreshListView.getCurrentMode()).execute(getHistorpParams(mHistoryAdapter.getCount(),
                        mPullRefreshListView.getCurrentMode()));
            }
        });
        // refresh mode 1 loads the first page
        new GetHistotyAsy(this, null, 1).execute(getHistorpParams(mHistoryAdapter.getCount(), 1));
    }

    /**
     * Builds the body for one page request. Mode 1 always asks for page 1. Any other mode derives
     * the page from size, the number of rows already loaded: size 40 leaves remainder 0, giving
     * 40/20+1 = 3, while size 45 leaves remainder 5, giving 45/20+2 = 4.
     */
    public Map<String, Object> getHistorpParams(int size, int refreshMode) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("UserId", ApplicationContext.getUserId_2());
        map.put("LoginCode", ApplicationContext.getLoginCode());
        map.put("Lang", ApiClient.getLanguage());
        map.put("TargetId", mTargetId);
        if (refreshMode == 1) {
            map.put("PageNo", 1);
        } else {
            map.put("PageNo", (size % PAGER_NUM == 0 ? size / PAGER_NUM + 1 : size / PAGER_NUM + 2));
        }
        map.put("PageSize", PAGER_NUM);
        return map;
    }

    /**
     * Fetches one history page off the main thread; mRefreshMode, fixed at construction, decides
     * whether the result replaces or extends the list.
     */
    class GetHistotyAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

        int mRefreshMode;

        public GetHistotyAsy(Context context, ProgressBar pb, int refreshMode) {
            super(context, pb);
            this.mRefreshMode = refreshMode;
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            // Stays null when no parameter map is given, or when the post throws AppException,
            // whose stack trace is only printed.
            ResponseResult rr = null;
            if (params[0] != null) {
                try {
                    rr = ApiClient._post(mContext, ApiClient.HTTP_GET_GUESS_HISTORY, params[0], null);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return rr;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            System.out.println("历史猜心意。。。。。。" + rr);
            // A success value of 1 or more counts as success; otherwise rr.getResult() is shown as
            // the message in a long toast.
            if (rr.getSuccess() >= 1) {
                if (mRefreshMode == 1) {
                    // Mode 1 swaps in the freshly parsed list, dropping every row loaded earlier.
                    mHistoryAdapter.setDatalist(JsonUtils.parseGuessMindHistorys(rr.getResult()));
                } else {
                    // Any other mode adds the parsed page to the end of whatever list the adapter
                    // holds now, keeping earlier rows.
                    mHistoryAdapter.getDatalist().addAll(JsonUtils.parseGuessMindHistorys(rr.getResult()));
                }
                mHistoryAdapter.notifyDataSetChanged();
                mPullRefreshListView.onRefreshComplete();
            } else {
                Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
                // onRefreshComplete runs on both branches, so the pull indicator stops whether or
                // not the request succeeded.
                mPullRefreshListView.onRefreshComplete();
            }

        }

    }

    /**
     * Keeps its list by reference; setDatalist only swaps that reference, so callers must call
     * notifyDataSetChanged afterwards, as the task does.
     */
    class HistoryAdapter extends BaseAdapter {

        List<GuessMindHistory> datalist;

        public HistoryAdapter(List<GuessMindHistory> data) {
            this.datalist = data;
        }

        public List<GuessMindHistory> getDatalist() {
            return datalist;
        }

        public void setDatalist(List<GuessMindHistory> datalist) {
            this.datalist = datalist;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View convertView = view;
            ViewHodle vh;
            // Row views are inflated and looked up only when no recycled view is given; the holder
            // is stored as the view's tag so recycled rows skip the findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(HistoryGuessUi.this, R.layout.guess_mind_history_item, null);
                vh = new ViewHodle();
                vh.promptOneTv = (TextView) convertView.findViewById(R.id.promt_one_tv);
                vh.promptTwoTv = (TextView) convertView.findViewById(R.id.promt_two_tv);
                vh.promptThreeTv = (TextView) convertView.findViewById(R.id.promt_three_tv);
                vh.sendTv = (TextView) convertView.findViewById(R.id.send_nickname_tv);
                vh.receiverTv = (TextView) convertView.findViewById(R.id.to_nickname_tv);
                vh.questionTv = (TextView) convertView.findViewById(R.id.mind_tv);
                vh.resultTv = (TextView) convertView.findViewById(R.id.result_tv);
                vh.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
                vh.rewardIv = (ImageView) convertView.findViewById(R.id.reward_iv);
                convertView.setTag(vh);
            } else {
                vh = (ViewHodle) convertView.getTag();
            }
            GuessMindHistory history = datalist.get(position);
            vh.sendTv.setText(history.getSenderName());
            vh.receiverTv.setText(history.getReceiverName());
            vh.questionTv.setText(history.getQuestion());
            vh.promptOneTv.setText(history.getHint1());
            vh.promptTwoTv.setText(history.getHint2());
            vh.promptThreeTv.setText(history.getHint3());
            // The status string must hold a decimal integer, because Integer.parseInt throws
            // NumberFormatException otherwise.
            vh.resultTv.setText(getResultStr(Integer.parseInt(history.getStatus())));
            vh.timeTv.setText(history.getTime());
            // The stored image path is turned into a URL by Utils.getShopImageUrl and handed to
            // the shared fetcher with this row's ImageView as the target.
            mFetcher.loadImage(Utils.getShopImageUrl(history.getUserItemImage()), vh.rewardIv);
            return convertView;
        }

        class ViewHodle {
            TextView sendTv;
            TextView receiverTv;
            TextView questionTv;
            TextView promptOneTv;
            TextView promptTwoTv;
            TextView promptThreeTv;
            TextView resultTv;
            TextView timeTv;
            ImageView rewardIv;
        }
    }

    /**
     * Maps a status code to a string resource: 98 to succeed, 97 to failure, 96 to suspend, 99 to
     * give_up. Any other code leaves the empty string, so the row shows no result text.
     */
    private String getResultStr(int status) {
        String result = "";
        switch (status) {
        case 98:
            result = getString(R.string.succeed);
            break;
        case 97:
            result = getString(R.string.failure);
            break;
        case 96:
            result = getString(R.string.suspend);
            break;
        case 99:
            result = getString(R.string.give_up);
            break;
        }
        return result;
    }
}
