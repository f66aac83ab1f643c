/*
 * Fetches the current user's messages from the message-hall endpoint into a pull-to-refresh list,
 * and opens EdictDetailUi for a tapped row. onCreate wires the list and starts the first
 * GetMessageList load, and each pull starts another. getParams_2 reads the list's current mode and
 * mLastMessageId to choose the MessageId cursor. GetMessageList records the mode when it is built,
 * then either replaces or extends mMessageList, moves the cursor and notifies AlreadyAadpter,
 * which reads mMessageList directly.
 */
package com.lanlarel.ui.edict;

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
 * 查看之前发布过的恋之号令
 */
public class LookBeforeEdictUi extends BaseActivity implements android.view.View.OnClickListener {

	private PullToRefreshListView mPullRefreshListView;
	AlreadyAadpter mAadpter;
	/**
	 * Shared by the adapter, the item click handler and GetMessageList; only doStuffWithResult
	 * changes it.
	 */
	List<MessageHall> mMessageList = new ArrayList<MessageHall>();
	TextView mTitleTv;
	/**
	 * Null until the first non-empty page arrives, so until then every request sends MessageId
	 * "0".
	 */
	String mLastMessageId;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lover_command_already);
		mTitleTv = (TextView) findViewById(R.id.common_head_title);
		mTitleTv.setText(R.string.lover_edict);
		(findViewById(R.id.common_head_home)).setVisibility(View.INVISIBLE);
		(findViewById(R.id.common_head_back)).setOnClickListener(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.already_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The task constructor runs before getParams_2, so both read the list mode set by
				// the gesture that triggered this refresh.
				new GetMessageList(LookBeforeEdictUi.this, null).execute(getParams_2());

			}
		});
		ListView publishListView = mPullRefreshListView.getRefreshableView();
		mAadpter = new AlreadyAadpter();
		publishListView.setAdapter(mAadpter);
		// First load: the cursor is still null, so MessageId is "0" whatever the mode is.
		new GetMessageList(LookBeforeEdictUi.this, null).execute(getParams_2());
		publishListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LookBeforeEdictUi.this, EdictDetailUi.class);
				// List positions run one ahead of mMessageList indices, so position 0 is not
				// mapped to a message.
				intent.putExtra("message", mMessageList.get(position - 1));
				startActivity(intent);
			}
		});
	}

	public Map<String, Object> getParams_2() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Order", 1);
		params.put("Type", 10);
		params.put("Relationship", 5);
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("Lang", ApiClient.getLanguage());
		// mode 2 continues after the last loaded message, otherwise start from the beginning
		if (mPullRefreshListView.getCurrentMode() == 2 && !StringUtils.isEmpty(mLastMessageId)) {
			params.put("MessageId", mLastMessageId);
		} else {
			params.put("MessageId", "0");
		}
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_head_back:
				// Finishes through AppManager rather than finish(), then plays the reverse slide
				// animation.
				AppManager.getAppManager().finishActivity(this);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
				break;
			default:
				break;
		}
	}

	class AlreadyAadpter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMessageList.size();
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
			// Only newly inflated rows look up their TextViews; recycled rows reuse the ViewHolder
			// stored in the tag.
			if (convertView == null) {
				convertView = View.inflate(LookBeforeEdictUi.this, R.layout.publish_already_list_item, null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView.findViewById(R.id.already_item_content_tv);
				holder.time = (TextView) convertView.findViewById(R.id.already_item_time_tv);
				holder.commentNum = (TextView) convertView.findViewById(R.id.already_item_comment_num_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MessageHall message = mMessageList.get(position);
			holder.content.setText(message.getContent());
			holder.time.setText(message.getTime());
			holder.commentNum.setText(message.getReplyNum());
			return convertView;
		}

		class ViewHolder {
			TextView content;
			TextView time;
			TextView commentNum;
		}

	}

	class GetMessageList extends LoadingDialog<Map<String, Object>, ResponseResult> {

		private int refreshMode;

		public GetMessageList(Context context, ProgressBar progressBar) {
			super(context, progressBar);
			// Captured at construction, so a mode change while the request runs does not alter
			// whether the result is appended or replaces the list.
			refreshMode = mPullRefreshListView.getCurrentMode();
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			// Returns null when no map is passed or when the post throws AppException, which is
			// only printed.
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_GET_MESSAGE_HALL, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("已发布。。。。。。" + rr);
			// Any success value of 1 or more counts as success; otherwise the result text is shown
			// as the error toast.
			if (rr.getSuccess() >= 1) {
				List<MessageHall> newList = JsonUtils.parseMessageHall(rr.getResult());
				System.out.println("newlist.........." + newList);
				// An empty page only stops the refresh indicator, leaving the rows and the cursor
				// unchanged.
				if (newList.size() == 0) {
					mPullRefreshListView.onRefreshComplete();
				} else {
					// Mode 2 appends the page after the rows already shown; any other mode
					// replaces the whole list.
					if (refreshMode != 2) {
						mMessageList.clear();
					}
					// The last message of the page becomes the cursor for the next mode 2 request.
					// For example, a page ending in id 57 makes the next request send MessageId
					// 57.
					mLastMessageId = newList.get(newList.size() - 1).getMessageId();
					mMessageList.addAll(newList);
					mAadpter.notifyDataSetChanged();
					// Each branch ends with onRefreshComplete, so the indicator stops on success,
					// empty page and failure alike.
					mPullRefreshListView.onRefreshComplete();
				}
			} else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
				mPullRefreshListView.onRefreshComplete();
			}
		}

	}
}
