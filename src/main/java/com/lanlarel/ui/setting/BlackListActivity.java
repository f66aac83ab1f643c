/*
 * Lists the user's blacklisted people in a pull-to-refresh list and lets each row add that person
 * to the blacklist or take them off it. onCreate sets up the list and its adapter and starts a
 * first-page load. Each later pull starts a GetBlackListAsy with the list's current mode and row
 * count, which getBlackListParams turns into a page number. Results fill mBlackListPersons, and
 * BlackListAdapter reads that list by position. A row's button starts a CancelAddBlackListAsy
 * built by geSetBlackListParams; on success it flips that person's isBlack flag and the button's
 * label and icon in place, without reloading the list.
 */
package com.lanlarel.ui.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.setting.BlackListPerson;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackListActivity extends BaseActivity implements OnClickListener {

    private PullToRefreshListView mPullRefreshListView;

    /**
     * Sent as PageSize, and also used by getBlackListParams to turn the number of loaded rows into
     * a page number.
     */
    public static final int PAGER_NUM = 20;
    public static final int ADD_BLACKLIST = 1;
    public static final int CANCEL_BLACKLIST = 2;

    /**
     * Rows shown by BlackListAdapter. A mode-1 load clears and refills it, other loads append to
     * it, and its person objects are changed in place when a toggle succeeds.
     */
    List<BlackListPerson> mBlackListPersons = new ArrayList<BlackListPerson>();
    /**
     * Row button icons: add is shown for a person who is not blacklisted and cancel for one who
     * is. Their bounds are set in onCreate.
     */
    private Drawable mAddDrawable;
    private Drawable mCancelDrawable;
    private BlackListAdapter mBlackListAdapter;
    private ImageFetcher mFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_focus);
        mFetcher = ImageFetcher.createImageFetcher(this, 250,
                "face_rounded_corner", "black_list_ui", R.drawable.face_load);
        Utils.setTitleBackListener(this);
        Utils.setTitleString(this, getString(R.string.the_blacklist));

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.focus_list);

        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // The list's current mode goes both to the task, which decides whether to
                        // clear or append, and to the params, which decide the page. The adapter's
                        // count is the number of rows already loaded.
                        new GetBlackListAsy(BlackListActivity.this, null,
                                mPullRefreshListView.getCurrentMode()).execute(getBlackListParams(
                                mPullRefreshListView.getCurrentMode(),
                                mBlackListAdapter.getCount()));

                    }
                });
        ListView blackListView = mPullRefreshListView.getRefreshableView();
        mBlackListAdapter = new BlackListAdapter();
        blackListView.setAdapter(mBlackListAdapter);
        // refresh mode 1 loads the first page
        new GetBlackListAsy(BlackListActivity.this, null, 1)
                .execute(getBlackListParams(1, 0));
        // setCompoundDrawables draws each drawable within its own bounds, so the bounds are set
        // here from the minimum size. Without them the icon would have empty bounds on the row
        // button.
        mAddDrawable = BlackListActivity.this.getResources().getDrawable(
                R.drawable.add_focus);
        mAddDrawable.setBounds(0, 0, mAddDrawable.getMinimumWidth(),
                mAddDrawable.getMinimumHeight());
        mCancelDrawable = BlackListActivity.this.getResources().getDrawable(
                R.drawable.cancle_focus);
        mCancelDrawable.setBounds(0, 0, mCancelDrawable.getMinimumWidth(),
                mCancelDrawable.getMinimumHeight());
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Builds the list request. Mode 1 always asks for page 1. Any other mode derives the page from
     * datas, the rows already loaded: 40 rows divides evenly by 20, giving 40/20+1 = 3, while 45
     * rows gives 45/20+2 = 2+2 = 4.
     */
    public Map<String, Object> getBlackListParams(int refreshMode, int datas) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("LoginCode", ApplicationContext.getLoginCode());
        params.put("UserId", ApplicationContext.getUserId_2());
        params.put("Lang", ApiClient.getLanguage());
        params.put("PageSize", PAGER_NUM);
        if (refreshMode == 1) {
            params.put("PageNo", 1);
        } else {
            params.put("PageNo", datas % PAGER_NUM == 0 ? datas / PAGER_NUM + 1
                    : datas / PAGER_NUM + 2);
        }

        return params;
    }

    /**
     * Builds the toggle request for one person. Type is 0 when that person is currently
     * blacklisted and 1 otherwise, as chosen in the row button's listener.
     */
    public Map<String, Object> geSetBlackListParams(String tartetUid, int type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("LoginCode", ApplicationContext.getLoginCode());
        params.put("UserId", ApplicationContext.getUserId_2());
        params.put("Lang", ApiClient.getLanguage());
        params.put("TargetId", tartetUid);
        params.put("Type", type);
        return params;
    }

    /**
     * Loads one page of the blacklist and merges it into mBlackListPersons according to
     * mRefreshMode.
     */
    class GetBlackListAsy extends
            LoadingDialog<Map<String, Object>, ResponseResult> {
        int mRefreshMode;

        public GetBlackListAsy(Context context, ProgressBar progressBar,
                int refreshMode) {
            super(context, progressBar);
            this.mRefreshMode = refreshMode;
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            // Stays null when no params map is passed or when the post throws AppException, which
            // is only printed.
            ResponseResult rr = null;
            if (params[0] != null) {
                try {
                    rr = ApiClient._post(mContext,
                            ApiClient.HTTP_GET_BLACKLIST, params[0], null);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return rr;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {

            if (rr.getSuccess() >= 1) {
                // Mode 1 replaces the list, so the old rows are dropped before the parsed page is
                // added. Other modes keep the old rows and append.
                if (mRefreshMode == 1) {
                    mBlackListPersons.clear();
                }
                mBlackListPersons.addAll(JsonUtils.parseBlackListPersons(rr
                        .getResult()));
                mBlackListAdapter.notifyDataSetChanged();
                // Called on both paths. On failure the server's message is also shown as a
                // toast.
                mPullRefreshListView.onRefreshComplete();
            } else {
                Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG)
                        .show();
                mPullRefreshListView.onRefreshComplete();
            }
        }

    }

    /**
     * Sends one toggle for a row's person. On success it updates that person's flag and the
     * clicked button directly.
     */
    class CancelAddBlackListAsy extends
            LoadingDialog<Map<String, Object>, ResponseResult> {
        /**
         * Captured at click time, so the result updates the same button and person object that
         * started the request.
         */
        Button mSetBt;
        BlackListPerson mPerson;

        public CancelAddBlackListAsy(Context context, ProgressBar progressBar,
                Button setBt, BlackListPerson person) {
            super(context, progressBar);
            mSetBt = setBt;
            mPerson = person;
        }

        @SuppressWarnings("unchecked")
        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            ResponseResult rr = null;
            if (params[0] != null) {
                try {
                    rr = ApiClient._post(mContext,
                            ApiClient.HTTP_SET_BLACKLIST, params[0], null);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return rr;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            if (rr.getSuccess() >= 1) {
                // The flag still holds the state from before the request. A blacklisted person has
                // just been removed, so the button switches to the add label and icon and the flag
                // becomes false; a person who was just added gets the reverse.
                if (mPerson.isBlack()) {
                    mSetBt.setCompoundDrawables(mAddDrawable, null, null, null);
                    mSetBt.setText(R.string.add_black);
                    mPerson.setBlack(false);
                } else {
                    mSetBt.setCompoundDrawables(mCancelDrawable, null, null,
                            null);
                    mSetBt.setText(R.string.cancel_black);
                    mPerson.setBlack(true);
                }
                // The server's message is shown on success as well as on failure.
                Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG)
                        .show();
            }
        }

    }

    /**
     * getView reads persons straight from mBlackListPersons by position rather than through
     * getItem.
     */
    class BlackListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBlackListPersons.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a new row is inflated and has its child views looked up. A recycled row gets
            // its holder back from the tag set here.
            if (convertView == null) {
                convertView = View.inflate(BlackListActivity.this,
                        R.layout.focus_fans_list_item, null);
                holder = new ViewHolder();
                holder.face = (ImageView) convertView
                        .findViewById(R.id.item_face_iv);
                holder.niacName = (TextView) convertView
                        .findViewById(R.id.item_nickname_tv);
                holder.vip = (TextView) convertView
                        .findViewById(R.id.item_degreee_tv);
                holder.cancleBlack = (Button) convertView
                        .findViewById(R.id.item_cancle_focus_bt);
                holder.age = (TextView) convertView
                        .findViewById(R.id.item_age_tv);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final so that the click listeners below capture this row's person as it is when the
            // row is bound.
            final BlackListPerson people = mBlackListPersons.get(position);
            // A recycled row may come from a person in the other state, so the button follows
            // this person's flag on every bind.
            holder.cancleBlack.setText(people.isBlack() ? R.string.cancel_black : R.string.add_black);
            holder.cancleBlack.setCompoundDrawables(people.isBlack() ? mCancelDrawable : mAddDrawable, null, null, null);
            mFetcher.loadImage(
                    Utils.getUserImageUrl(people.getUserId(), people.getLogo()),
                    holder.face);
            // Tapping the face opens that person's info screen by user id.
            holder.face.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    TaInfoActivity.startTainfoUi(BlackListActivity.this, people.getUserId());
                }
            });
            holder.niacName.setText(people.getNickname());
            String levelString = getString(R.string.level);
            // The level prefix string is followed directly by the level value, with no separator.
            holder.vip.setText(levelString + people.getLevel());
            String sui = getResources().getString(R.string.age);
            // The age is computed from the birthday and followed by the age suffix string.
            holder.age.setText(ApplicationContext.getAge(people.getBirthday())
                    + sui);
            // Type follows the flag at click time: 0 removes a blacklisted person and 1 adds one
            // back, which matches the state the task flips to on success.
            holder.cancleBlack.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    new CancelAddBlackListAsy(BlackListActivity.this, null,
                            (Button) v, people).execute(geSetBlackListParams(
                            people.getUserId(), people.isBlack() ? 0 : 1));
                }
            });
            return convertView;
        }

        /**
         * Keeps a row's child views in its tag so that recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder {
            ImageView face;
            TextView niacName;
            TextView vip;
            Button cancleBlack;
            TextView age;
        }

    }

}
