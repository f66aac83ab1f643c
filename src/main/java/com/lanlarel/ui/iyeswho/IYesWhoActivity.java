/*
 * Shows a pull-to-refresh list of users fetched page by page from the HTTP_FIND_I_YES_WHO
 * endpoint. onCreate attaches IYesWhoAdapter to the list and starts the first request. Each later
 * refresh, except in mode 1, calls iyeswho, whose background IYesWho task posts the request and,
 * on success, appends the page to mIYesWhoUserInfos and advances pageNo. If the first page comes
 * back empty, a default text appears whose middle segment opens SeekActivity and closes this
 * screen. Each row leads to a profile screen and to WhoYesTaActivity.
 */
package com.lanlarel.ui.iyeswho;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.person.IYesWhoInfo;
import com.lanlarel.bean.person.IYesWhoInfo.IYesWhoUserInfo;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.ui.seek.SeekActivity;
import com.lanlarel.ui.whoyesta.WhoYesTaActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IYesWhoActivity  extends BaseActivity implements OnClickListener{
	private PullToRefreshListView mPullRefreshListView;
	private IYesWhoAdapter mIYesWhoAdapter ;
	private IYesWhoInfo mIYesWhoInfo ;
	/**
	 * Shared by the task, which appends to it, and the adapter, which reads it. Nothing clears it,
	 * so each refresh adds rows below the existing ones.
	 */
	List<IYesWhoUserInfo> mIYesWhoUserInfos = new ArrayList<IYesWhoUserInfo>();
	private Activity mActivity;
	private ImageFetcher mFetcher;
	private LinearLayout llDefault;
	private TextView tvDefault;
	private String mLastUserId ; 
	private static final int pageSize=20;
	/**
	 * Starts at 1 and rises only after a non-empty page, so an empty or failed response asks for
	 * the same page again on the next refresh.
	 */
	private int pageNo =1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_yes_who);
		Utils.setTitleString(this, getString(R.string.whoyesme_title));
		mFetcher = ImageFetcher.createImageFetcher(this, 250,
				"face_rounded_corner", "I_yes_who_ui", R.drawable.face_load);
		llDefault = (LinearLayout)findViewById(R.id.llDefault);
		llDefault.setVisibility(View.GONE);
		tvDefault = (TextView)findViewById(R.id.tvDefault);
		tvDefault.setText(getClickableSpan());
		tvDefault.setMovementMethod(LinkMovementMethod.getInstance());
		Utils.setTitleBackListener(this);
		Utils.setTitleString(this, getString(R.string.iyeswho_title));
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.yesMe_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh in mode 1 only ends the refresh indicator. Any other mode loads the
				// next page.
				if (mPullRefreshListView.getCurrentMode() == 1) {
					mPullRefreshListView.onRefreshComplete();
				} else {
					iyeswho();
				}

			}
		});
		ListView focusListView = mPullRefreshListView.getRefreshableView() ;
		mIYesWhoAdapter = new IYesWhoAdapter();
		focusListView.setAdapter(mIYesWhoAdapter);
		iyeswho();
	}
	/**
	 * Concatenates three strings and makes only the middle one clickable. With lengths 3, 4 and 2,
	 * the span covers indexes 3 to 7.
	 */
	private SpannableString getClickableSpan(){
		OnClickListener go_to_seek = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        IYesWhoActivity.this,SeekActivity.class);
                startActivity(intent);
                finish();
            }
        };
        
        String myString1 = getString(R.string.iyeswho_string1);
        String myString2 = getString(R.string.iyeswho_string2);
        String myString3 = getString(R.string.iyeswho_string3);
        SpannableString spanableInfo = new SpannableString(myString1+myString2+myString3);
        int start = myString1.length();
        int end = start +myString2.length();
        // With exclusive edges, text inserted right at either end is not added to the clickable
        // range.
        spanableInfo.setSpan(new Clickable(go_to_seek),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
	}
	/**
	 * Passes ClickableSpan's click to the wrapped listener. It only receives touches because
	 * onCreate sets LinkMovementMethod on tvDefault.
	 */
	class Clickable extends ClickableSpan implements OnClickListener{
        private final OnClickListener  mListener;
        public Clickable(OnClickListener  l) {
              mListener = l;
        }
        @Override
        public void onClick(View v) {
              mListener.onClick(v);
        }
  }
	@Override
	public void onClick(View v) {
	}
	/**
	 * Holds a row's child views and is stored in the row's tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		ImageView face;
		TextView niacName;
		TextView vip;
		Button bPk;
		TextView age;
		TextView msg;
	}
	/**
	 * Reads pageNo when the request is sent, so the page requested is whatever the last successful
	 * load left.
	 */
	private void iyeswho() {
		Map<String, Object> params = new HashMap<String, Object>();
		String userId = ApplicationContext.getUserId_2();
		params.put("UserId",userId);
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("PageNo", pageNo);
		params.put("PageSize", pageSize);
		IYesWho task = new IYesWho(this, null);
		task.execute(params);
	}
	private class IYesWho extends LoadingDialog<Map<String, Object>, ResponseResult> {
		public IYesWho(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			try {
				if (params[0] != null) {
					result = ApiClient._post(mContext, ApiClient.HTTP_FIND_I_YES_WHO, params[0], null);
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("devuser  iyeswho。。。。。。"+rr);
			try {
				// A success value below 1 leaves the list and page number as they are and ends
				// the refresh.
				if(rr.getSuccess()>=1){
					mIYesWhoInfo = JsonUtils.parseIYesWhoInfo(rr.getResult());
					System.out.println("devuser：iyeswho Info " + mIYesWhoInfo.toString());
					List<IYesWhoUserInfo> newList = mIYesWhoInfo.getIYesWhoUserInfos();
					// An empty page shows the default text only when nothing has loaded yet. After
					// earlier pages, it just ends the refresh.
					if(newList.size()==0){
						if(mIYesWhoAdapter.getCount()==0){
							llDefault.setVisibility(View.VISIBLE);
						}
						mPullRefreshListView.onRefreshComplete();
					}else{
						pageNo++;
						mIYesWhoUserInfos.addAll(newList);
						// Records the id of the last user in the newest page.
						mLastUserId = newList.get(newList.size()-1).getUserId();
						mIYesWhoAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
					}
				}else{
					mPullRefreshListView.onRefreshComplete();
				}
			} catch (AppException e) {
				e.printStackTrace();
				mPullRefreshListView.onRefreshComplete();
			}
		}
	}
	class IYesWhoAdapter extends BaseAdapter {
		public IYesWhoAdapter() {
		}
		@Override
		public int getCount() {
			// Row count follows the shared list. getItem and getItemId carry no data, so rows read
			// the list by position.
			return mIYesWhoUserInfos.size();
		}
		@Override
		public Object getItem(int position) {
			return null ;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {			
			ViewHolder mHolder = null;
			// Only a freshly inflated row builds a holder. A recycled row reuses the one in its
			// tag.
			if (convertView == null) {
				convertView = View.inflate(IYesWhoActivity.this, R.layout.i_yes_who_list_item, null);
				mHolder = new ViewHolder();
				mHolder.face = (ImageView) convertView.findViewById(R.id.item_face_iv);
				mHolder.niacName = (TextView) convertView.findViewById(R.id.item_nickname_tv);
				mHolder.vip = (TextView) convertView.findViewById(R.id.item_degreee_tv);
				mHolder.bPk = (Button) convertView.findViewById(R.id.bPK);
				mHolder.age = (TextView) convertView.findViewById(R.id.item_age_tv);
				mHolder.msg = (TextView) convertView.findViewById(R.id.item_msg_tv);
				convertView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder)convertView.getTag();
			}
			final IYesWhoUserInfo people = mIYesWhoUserInfos.get(position);
			mFetcher.loadImage(Utils.getLoadFaceUrlSmall(people.getUserId(), people.getLogo()), mHolder.face);
			// Listeners are set again on every bind so a recycled row does not open the user it
			// showed before.
			mHolder.face.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TaInfoActivity.startTainfoUi(IYesWhoActivity.this, people.getUserId());
				}
			});
			mHolder.niacName.setText(mIYesWhoUserInfos.get(position).getNickname());
			String levelString = getString(R.string.level);
			// The level text opens a parenthesis and ends with a comma, and the age text closes
			// it, so the two views read as one bracketed pair.
			mHolder.vip.setText("("+levelString+people.getLevel()+",");
			String sui = getResources().getString(R.string.age);
			mHolder.age.setText(String.valueOf(ApplicationContext.getAge(people.getBirthday()))+sui+")");
			mHolder.msg.setText(mIYesWhoUserInfos.get(position).getMessage());
			mHolder.bPk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent bPkIntent = new Intent(IYesWhoActivity.this, WhoYesTaActivity.class);
					// Looks up the list at click time with the captured position and passes that
					// user's id as the TargetUserId extra.
					bPkIntent.putExtra("TargetUserId", mIYesWhoUserInfos.get(position).getUserId());
					startActivity(bPkIntent);
				}			
			});
			return convertView ;
		}
	}
}
