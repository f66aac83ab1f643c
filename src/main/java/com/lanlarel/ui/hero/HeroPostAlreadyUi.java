/*
 * Shows the current user's published hero posts in a pull-to-refresh list and opens HeroDetailUi
 * for a tapped post. onCreate builds the list and starts a GetMessageList load, and each pull
 * starts another one. getParams_2 picks the MessageId cursor from the list's current mode.
 * GetMessageList posts to the message-hall endpoint in the background, then replaces or extends
 * mMessageList, stores the last MessageId as the next cursor and refreshes AlreadyAadpter.
 * mMessageList and mLastMessageId are the state shared by the task, the params builder and the
 * adapter.
 */
package com.lanlarel.ui.hero;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.AppManager;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已发布的英雄帖列表
 */
public class HeroPostAlreadyUi extends BaseActivity implements View.OnClickListener {


	TextView mTitleTv;
	AlreadyAadpter mAadpter;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Backing list for AlreadyAadpter; only doStuffWithResult changes it, clearing it on a load in
	 * any mode other than 2 and appending in mode 2.
	 */
	List<MessageHall> mMessageList = new ArrayList<MessageHall>();// 消息列表
	/**
	 * MessageId of the last post received so far, sent as the cursor when loading more in mode 2;
	 * null until the first non-empty response.
	 */
	String mLastMessageId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_already_publish);

		mTitleTv = (TextView) findViewById(R.id.common_head_title);
		mTitleTv.setText(R.string.hero_post);
		findViewById(R.id.common_head_home).setVisibility(View.INVISIBLE);
		findViewById(R.id.common_head_back).setOnClickListener(this);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.already_list);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Each pull builds fresh params, so the mode and cursor at the moment of
						// the pull decide what page is asked for.
						new GetMessageList(HeroPostAlreadyUi.this,null)
								.execute(getParams_2());
					}
				});
		ListView publishListView = mPullRefreshListView.getRefreshableView();

		mAadpter = new AlreadyAadpter();
		publishListView.setAdapter(mAadpter);
		// On the first load the list is empty and mLastMessageId is null, so getParams_2 sends
		// MessageId "0" whatever the mode.
		new GetMessageList(this,null).execute(getParams_2());

		
		publishListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//跳转去英雄详情
				Intent intent = new Intent(HeroPostAlreadyUi.this, HeroDetailUi.class);
				// The position is shifted down by one before indexing mMessageList, so row 1 opens
				// element 0; the whole MessageHall goes in the "message" extra.
				intent.putExtra("message", mMessageList.get(position-1));
				startActivity(intent);
			}
		});
		
	}
	// 传0为首次加载
	public Map<String, Object> getParams_2() {
		// Fixed filters ask for type 8 messages sent by the current user (Relationship 5), in
		// Order 1 and the app language.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Order", 1);
		params.put("Type", 8);// 消息的分类
		params.put("Relationship", 5);// 我发出的帖子
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("Lang", ApiClient.getLanguage());
		// Mode 2 loads more rows after mLastMessageId. Any other mode, or having no cursor yet,
		// sends "0" so the server returns the list from the start.
		if (mPullRefreshListView.getCurrentMode() == 2 && !StringUtils.isEmpty(mLastMessageId))
			params.put("MessageId", mLastMessageId);
		else
			params.put("MessageId", "0");

		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
			break;

		default:
			break;
		}
	}
	

	class AlreadyAadpter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count reads mMessageList directly, so new rows appear only after
			// notifyDataSetChanged follows a change to that list.
			return mMessageList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return constants; the click listener indexes mMessageList
			// itself, so it does not use them.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a view is inflated and its five TextViews cached in a ViewHolder
			// tag only when convertView is null.
			if (convertView == null) {
				convertView = View.inflate(HeroPostAlreadyUi.this, R.layout.hero_post_already_item, null);
				holder = new ViewHolder();
				holder.cheerTv = (TextView) convertView.findViewById(R.id.already_item_content_tv);
				holder.content = (TextView) convertView.findViewById(R.id.content_tv);
				holder.reward = (TextView) convertView.findViewById(R.id.reward_tv);
				holder.time = (TextView) convertView.findViewById(R.id.already_item_time_tv);
				holder.commentNum = (TextView) convertView.findViewById(R.id.already_item_comment_num_tv);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			MessageHall message = mMessageList.get(position);
			String type;
			// An empty title marks a blessing post, labelled with the language string and the
			// blessing word; any title makes it a gift post, with the gift string used for both.
			if (StringUtils.isEmpty(message.getTitle())) {
				holder.cheerTv.setText(R.string.language);
				type = getString(R.string.blessing);
			} else {
				holder.cheerTv.setText(R.string.gift);
				type = getString(R.string.gift);
			}

			// The format string receives the number limit, the type word and the post content, in
			// that order.
			holder.content.setText(String.format(
					getString(R.string.invites_several_hero_send_blessings_for_me),
					message.getNumberLimit(),type, message.getContent()));
			holder.time.setText(message.getTime());
			// Shows replies against the limit; 3 replies on a limit of 10 reads "3/10".
			holder.commentNum.setText(new StringBuilder(String.valueOf(message.getReplyNum())).append("/").append(message.getNumberLimit()));
			holder.reward.setText(new StringBuilder(String.valueOf(message.getMoney())).append(getString(R.string.gold_per_person)));
			return convertView;
		}

		class ViewHolder {
			TextView cheerTv;
			TextView content;
			TextView reward;
			TextView time;
			TextView commentNum;
		}

	}
	// 获取动态消息列表
	class GetMessageList extends
			LoadingDialog<Map<String, Object>, ResponseResult> {
		
		/**
		 * The mode is read once, when the task is created, so a mode change during the request
		 * does not change whether the result replaces or appends.
		 */
		private int refreshMode = HeroPostAlreadyUi.this.mPullRefreshListView.getCurrentMode();

		public GetMessageList(Context context, ProgressBar pb) {
			super(context, pb);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult rr = null;
			// A null param map skips the request and returns null; an AppException is printed and
			// also yields null.
			if (params[0] != null)
				try {
					rr = ApiClient._post(mContext,
							ApiClient.HTTP_GET_MESSAGE_HALL, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			return rr;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("已发布。。。。。。"+rr);
			if (rr.getSuccess() >= 1) {
				List<MessageHall> newList = JsonUtils.parseMessageHall(rr.getResult());
				System.out.println("newlist.........."+newList);
				// An empty page leaves the list and the cursor as they were and only ends the
				// refresh animation.
				if (newList.size() == 0)
					mPullRefreshListView.onRefreshComplete();
				else {
					// Mode 2 appends; any other mode clears first, so a pull from the top replaces
					// the list.
					if(refreshMode != 2){
						mMessageList.clear();//刷新时清除list
					}
					// The cursor comes from the last element of the new page, the id the next
					// mode-2 request continues after.
					mLastMessageId = newList.get(newList.size() - 1).getMessageId();
					mMessageList.addAll(newList);
					mAadpter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
			} else {
				// On failure the server's result text is shown and the refresh indicator is still
				// stopped.
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG)
						.show();
				mPullRefreshListView.onRefreshComplete();
			}
		}
	}
}
