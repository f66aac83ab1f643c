/*
 * Shows a pull-to-refresh list of users with ranks and challenge counts for the user whose id
 * arrives in the launching intent's TargetUserId extra, and lets the current user start a paid
 * challenge against some rows. Each refresh runs WhoYesTaAsy for that target, parses the JSON into
 * mWhoYesTaInfo and refills the shared row list that the adapter reads. A challenge goes through a
 * confirmation dialog, then RankFight posts it, and a success code of 201 or more clears the rows
 * and runs the same refresh again. The adapter compares each row's rank with the parsed own rank,
 * which works because rows only exist after a parse has set both.
 */
package com.lanlarel.ui.whoyesta;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.person.WhoYesTaInfo;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.network.WhoYesTaAsy;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhoYesTaActivity extends BaseActivity{

	private PullToRefreshListView mPullRefreshListView;
	private WhoYesMeAdapter mFocusAdapter;
	/**
	 * Latest parsed response; getView reads its own rank on every row.
	 */
	private WhoYesTaInfo mWhoYesTaInfo;
	/**
	 * Backing list for the adapter, cleared and refilled in place so the adapter always reads the
	 * same reference.
	 */
	private List<WhoYesTaInfo.WhoYesTaUserInfo> mWhoYesTaUserInfos = new ArrayList<WhoYesTaInfo.WhoYesTaUserInfo>();
	private ImageFetcher mFetcher;
	/**
	 * User id of the final row of the latest non-empty refresh.
	 */
	private String mLastUserId;
	/**
	 * Replaced in onCreate by the intent extra, which is null if the extra is absent; it is sent
	 * with both the refresh and the challenge requests.
	 */
	private String targetUserId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.who_yes_ta);
		mFetcher = ImageFetcher.createImageFetcher(this, 100, "face_rounded_corner", "who_yes_ta_ui",
				R.drawable.face_load);
		Utils.setTitleBackListener(this);
		Utils.setTitleString(this, getString(R.string.whoyesta_title));
		targetUserId = getIntent().getStringExtra("TargetUserId");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.yesMe_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new WhoYesTaAsy(WhoYesTaActivity.this, false, new OnHandleListerner() {
					
					@Override
					public void onHandle(String result) {
						try {
							mWhoYesTaInfo = JsonUtils.parseWhoYesTaInfo(result);
						} catch (AppException e) {
							e.printStackTrace();
							mPullRefreshListView.onRefreshComplete();
							return;
						}
						List<WhoYesTaInfo.WhoYesTaUserInfo> newList = mWhoYesTaInfo.getmWhoYesTaUserInfos();
						// An empty result leaves the previous rows on screen instead of clearing
						// them.
						if(newList.size() == 0 ){
							mPullRefreshListView.onRefreshComplete();
						}else{
							mWhoYesTaUserInfos.clear();
							mWhoYesTaUserInfos.addAll(newList);
							mLastUserId = newList.get(newList.size() - 1).getUserId();
							mFocusAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						}
					}
				}).executeAsy(targetUserId);
			}
			
		});
		ListView focusListView = mPullRefreshListView.getRefreshableView();
		mFocusAdapter = new WhoYesMeAdapter();
		focusListView.setAdapter(mFocusAdapter);
		// Marks the list as refreshing and calls the listener directly, so the first load runs
		// without a pull gesture; the adapter is attached first because the callback notifies it.
		mPullRefreshListView.setInitRefreshingInternal(true);
		mPullRefreshListView.getRefreshListener().onRefresh();
		
	}
	/**
	 * getItem and getItemId return placeholders, so row data is reached only through position
	 * lookups into mWhoYesTaUserInfos.
	 */
	class WhoYesMeAdapter extends BaseAdapter {
		public WhoYesMeAdapter() {
		}

		@Override
		public int getCount() {
			return mWhoYesTaUserInfos.size();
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
			final ViewHolder holder;
			// Inflates a row only when there is no recycled view, caching its child views in a
			// ViewHolder tag so reused rows skip the findViewById calls.
			if (convertView == null) {
				convertView = View.inflate(WhoYesTaActivity.this, R.layout.home_lobby_power_rank_pk_item,
						null);
				holder = new ViewHolder();
				holder.ivFace = (ImageView) convertView.findViewById(R.id.face_iv);
				holder.tvNickName = (TextView) convertView.findViewById(R.id.nickname_tv);
				holder.tvRank = (TextView) convertView.findViewById(R.id.rank_tv);
				holder.bRankFight = (TextView) convertView.findViewById(R.id.pk_tv);
				holder.tvPKNum = (TextView) convertView.findViewById(R.id.rank_num_tv);
				holder.rlWhoYesTa = (RelativeLayout)convertView.findViewById(R.id.rlWhoYesTa);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final WhoYesTaInfo.WhoYesTaUserInfo people = mWhoYesTaUserInfos.get(position);
			mFetcher.loadImage(Utils.getLoadFaceUrlSmall(people.getUserId(),people.getLogo()), holder.ivFace);
			holder.ivFace.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TaInfoActivity.startTainfoUi(WhoYesTaActivity.this, people.getUserId());
				}
			});			
			holder.tvNickName.setText(mWhoYesTaUserInfos.get(position).getNickname());
			holder.tvRank.setText(people.getRank());
			holder.tvPKNum.setText("被挑战"+people.getNum()+"次");
			// Rank and num must parse as integers or getView throws NumberFormatException; for
			// rank 3 and num 2 the cost is (2+1)*(11-3) = 24.
			final String dialogContent = "挑战该排名将花费"+getCost(Integer.parseInt(people.getRank()),Integer.parseInt(people.getNum()))+"个金币，您确定要挑战吗？";
			holder.bRankFight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Handed to the confirm dialog as the handler that starts rankFight for this
					// row.
					OnHandleListerner click = new OnHandleListerner() {
						public void onHandle(){
							rankFight(people);
						}
					};
					CommonConfirmAlert.showPromptAlert(WhoYesTaActivity.this, 
							getString(R.string.prompt),dialogContent,"挑战", click);
	
				}
			});
			// Compares rank numbers: only rows with a smaller number than the user's own show the
			// challenge button, and the row equal to it also gets the highlight background.
			if(Integer.parseInt(people.getRank())==Integer.parseInt(mWhoYesTaInfo.getMyRank())){
				holder.bRankFight.setVisibility(View.GONE);
				holder.rlWhoYesTa.setBackgroundResource(R.drawable.white_background_click);
			}else if(Integer.parseInt(people.getRank())>Integer.parseInt(mWhoYesTaInfo.getMyRank())){
				holder.bRankFight.setVisibility(View.GONE);
			}else{
				holder.bRankFight.setVisibility(View.VISIBLE);
			}
			return convertView;
		}		
	}
	
	static class ViewHolder {
		ImageView ivFace;
		TextView tvNickName;
		TextView tvRank;
		TextView tvPKNum;
		TextView bRankFight;
		RelativeLayout rlWhoYesTa;
	}	
	/**
	 * Posts a challenge through the LoadingDialog task base and shows the server's result text in
	 * a prompt.
	 */
	private class RankFight extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public RankFight(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult res = null;
			// A null parameter map skips the request and an AppException is only logged; both
			// leave the result null.
			if(params[0]!=null){
				try {
					res = ApiClient._post(mContext,
							ApiClient.HTTP_FIND_RANK_FIGHT,
							params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return res;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			// For a success code of 201 or more the rows are cleared at once and a refresh reloads
			// them; the prompt with the result text is shown in either case.
			if (rr.getSuccess() >= 201) {
				mWhoYesTaUserInfos.clear();//重新刷新
				mFocusAdapter.notifyDataSetChanged();
				mPullRefreshListView.getRefreshListener().onRefresh();
			}
			CommonConfirmAlert.showPromptAlert(WhoYesTaActivity.this,
					getString(R.string.prompt), rr.getResult());
		}
	}

	/**
	 * Builds the request from the logged-in user's id and login code, the language, the target
	 * user and the chosen row's rank and num, then runs RankFight with no progress bar.
	 */
	public void rankFight(WhoYesTaInfo.WhoYesTaUserInfo mWhoYesTaUserInfo) {
		Map<String, Object> params = new HashMap<String, Object>();
		String userId = ApplicationContext.getUserId_2();
		params.put("UserId", userId);
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("TargetId", targetUserId);
		params.put("Rank", mWhoYesTaUserInfo.getRank());
		params.put("Num", mWhoYesTaUserInfo.getNum());
		new RankFight(WhoYesTaActivity.this, null).execute(params);
	}
	// 挑战该排名所需的金币数
	int getCost(int rank, int num){
		// The factor is clamped at 0, so rank 11 and above cost nothing; rank 10 with num 0 costs
		// 1*1 = 1, rank 1 with num 4 costs 5*10 = 50.
		return (num+1)*((11-rank)>0?(11-rank):0);
	}
}
