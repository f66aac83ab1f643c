/*
 * Shows a paged, pull-to-refresh list of users tied to the target id passed in the launching
 * intent, loaded from the server in pages of 20. initContentView builds the header and list,
 * installs a refresh listener and calls it once to load the first page. Each refresh runs a new
 * GetWhoYesTaAllAsy: executeAsy works out the page number from the refresh mode and the list size,
 * the request is posted in the background, and the parsed rows are merged into mPersons.
 * LoveAdapter reads mPersons directly, so new rows appear once the task's result handler calls
 * notifyDataSetChanged.
 */
package com.lanlarel.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.person.WhoLoveTa;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhoYesTaAllUi extends BaseActivity {
	/**
	 * Sent as PageSize, and also used to turn an item count back into a page number.
	 */
	private static final int PAGER_NUM = 20;
	/**
	 * Intent extra key for the target id, which is read again on every refresh.
	 */
	public static final String TARGET_ID = "target_id";
	private ImageFetcher mFetcher;
	/**
	 * Backing list shared by the adapter and the task's result handler, which clears it or appends
	 * to it.
	 */
	private List<WhoLoveTa> mPersons;
	private LoveAdapter mLoveAdapter;
	private PullToRefreshListView mPullRefreshListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initContentView because adapter rows load their face images through it.
		mFetcher = ImageFetcher.createImageFetcher(this, 100,
				"face_rounded_corner", "who_yes_ta",
				R.drawable.face_load);
		initContentView();
		initTitle();
		System.out.println("targetid______" + getIntent().getStringExtra(TARGET_ID));
	}

	private void initContentView() {
		mPersons = new ArrayList<WhoLoveTa>();
		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundResource(R.drawable.home_back);
		RelativeLayout rlTitile = (RelativeLayout) View.inflate(this,
				R.layout.common_head_layout, null);
		contentLayout.addView(rlTitile);
		// The height is set after addView because the header gets its layout params from the
		// parent at that point.
		rlTitile.getLayoutParams().height = Utils.dip2px(this, 50.0F);

		// mode 3: refresh from both ends
		mPullRefreshListView = new PullToRefreshListView(this, 3);
		mPullRefreshListView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ListView listView = mPullRefreshListView.getRefreshableView();
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setPadding(20, 5, 20, 5);
		// A zero cache hint keeps the list from painting a solid colour over the home_back
		// background while scrolling.
		listView.setCacheColorHint(0);
		listView.setSelector(getResources().getDrawable(R.color.transparent));
		listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		listView.setDivider(getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight(20);
		mLoveAdapter = new LoveAdapter();
		listView.setAdapter(mLoveAdapter);
		contentLayout.addView(mPullRefreshListView);
		setContentView(contentLayout);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Passes the list view's count minus 2 as the position from which
						// executeAsy picks the next page; the current mode decides whether the
						// list reloads from page 1.
						new GetWhoYesTaAllAsy(WhoYesTaAllUi.this, false)
								.executeAsy(
										getIntent().getStringExtra(TARGET_ID),
										mPullRefreshListView.getCurrentMode(),
										((ListView) mPullRefreshListView
												.getRefreshableView())
												.getCount() - 2);
					}
				});
		// Calls the listener directly so the first page loads without any pull gesture.
		mPullRefreshListView.getRefreshListener().onRefresh();
	}

	private void initTitle() {
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		((TextView) findViewById(R.id.common_head_title)).setText("对TA感兴趣");
		findViewById(R.id.common_head_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			}
		});
	}

	class GetWhoYesTaAllAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {
		/**
		 * Mode of the refresh that started this task; doStuffWithResult reads it to choose between
		 * replacing and appending rows.
		 */
		private int refreshMode;

		public GetWhoYesTaAllAsy(Context context, boolean showProcess) {
			super(context, showProcess);
			this.refreshMode = refreshMode;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult responseResult = null;
			if (params[0] != null) {
				try {
					responseResult = ApiClient._post(
							mContext,
							ApiClient.HTTP_GET_WHO_YES_TA_ALL,
							params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return responseResult;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			// A success value of 1 or more means the result string holds the rows; otherwise that
			// string is shown as the message.
			if (result.getSuccess() >= 1) {
				System.out.println("result___" + result.toString());
				List<WhoLoveTa> list = JsonUtils.parseWhoLoveTas(result
						.getResult());
				// An empty page leaves the current rows in place, so reaching the end keeps what
				// is already shown.
				if (list != null && list.size() > 0) {
					// mode 1: pull down, reload from the first page
					if (refreshMode == 1) {
						mPersons.clear();
					}
					mPersons.addAll(list);
					mLoveAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG)
						.show();
			}
			// Runs for both success and failure so the refresh indicator always stops.
			mPullRefreshListView.onRefreshComplete();
		}

		/**
		 * Builds the request from the session's user id and login code, the language, the target
		 * id and a page number, then starts the task.
		 */
		private void executeAsy(String targetId, int refreshMode,
				int currentItem) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("LoginCode",
					ApplicationContext.getLoginCode());
			params.put("Lang", ApiClient.getLanguage());
			params.put("TargetId", targetId);
			int pager = 1;
			if (refreshMode == 1) {
				pager = 1;
			} else {
				// For example, currentItem 40 gives 40 % 20 == 0, so page 40/20+1 = 3; currentItem
				// 35 gives page 35/20+2 = 3; currentItem 0 gives page 1.
				pager = currentItem % PAGER_NUM == 0 ? currentItem / PAGER_NUM
						+ 1 : currentItem / PAGER_NUM + 2;
			}
			params.put("PageNo", pager);
			params.put("PageSize", PAGER_NUM);
			// Stored here so the result handler knows which mode started this request.
			this.refreshMode = refreshMode;
			System.out.println("params......." + params);
			execute(params);
		}
	}

	/**
	 * getItem and getItemId return null and 0 for every position, so row data comes only from
	 * mPersons by position.
	 */
	class LoveAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPersons.size();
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
			ViewHolder holder = null;
			// A new row is inflated once and its views are cached in a ViewHolder tag; recycled
			// rows reuse the holder.
			if (convertView == null) {
				convertView = View.inflate(WhoYesTaAllUi.this,
						R.layout.who_love_ta_list_item, null);
				holder = new ViewHolder();
				holder.nickNameTv = (TextView) convertView
						.findViewById(R.id.item_nickname_tv);
				holder.levelTv = (TextView) convertView
						.findViewById(R.id.item_degreee_tv);
				holder.oldTv = (TextView) convertView
						.findViewById(R.id.item_age_tv);
				holder.contentTv = (TextView) convertView
						.findViewById(R.id.item_msg_tv);
				holder.faceIv = (ImageView) convertView
						.findViewById(R.id.item_face_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final WhoLoveTa ta = mPersons.get(position);
			holder.nickNameTv.setText(ta.getNickname());
			holder.levelTv.setText("级别Lv:" + ta.getLevel());
			// The age is computed from the birthday and followed by the age string and a closing
			// parenthesis.
			holder.oldTv.setText(String.valueOf(ApplicationContext.getAge(ta
					.getBirthday()))
					+ getString(R.string.age) + ")");
			holder.contentTv.setText(ta.getMessage());
			mFetcher.loadImage(Utils.getUserImageUrl(ta.getUserId(),
					ta.getLogo(), true), holder.faceIv);
			// The listener is set again on every bind so a recycled row opens the profile of the
			// user it now shows.
			holder.faceIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TaInfoActivity.startTainfoUi(WhoYesTaAllUi.this, ta.getUserId());
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView nickNameTv;
			TextView levelTv;
			TextView oldTv;
			TextView contentTv;
			ImageView faceIv;
		}
	}

}
