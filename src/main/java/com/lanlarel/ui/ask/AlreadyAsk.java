/*
 * Lists message entries fetched for the current user id in a pull-to-refresh list, and opens a
 * tapped entry in AskLookPublishActivity. Both onResume and each pull build a request with
 * getParams_2 and run GetMessageList. That task posts the request in the background, then on the
 * UI thread merges the parsed MessageHall entries into mMessageList, which the adapter reads. The
 * list view's current mode is shared state: getParams_2 reads it to choose the MessageId cursor,
 * and GetMessageList snapshots it to decide between replacing and appending.
 */
package com.lanlarel.ui.ask;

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

public class AlreadyAsk extends BaseActivity implements View.OnClickListener {
	TextView mTitleTv;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Backing data for AlreadyAadpter; only GetMessageList changes it, on the UI thread, clearing
	 * it for a mode-1 load and appending otherwise.
	 */
	List<MessageHall> mMessageList = new ArrayList<MessageHall>();
	AlreadyAadpter mAadpter;
	/**
	 * Id of the last entry in the most recent non-empty response, which getParams_2 sends as the
	 * mode-2 cursor; it stays null until entries first arrive, and "0" is sent meanwhile.
	 */
	String mLastMessageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_already_publish);
		initTile();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.already_list);
		// A pull reuses whatever mode the list view is currently in, so this one listener serves
		// both top reloads and continuation loads.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetMessageList(AlreadyAsk.this, null).execute(getParams_2());
			}
		});
		ListView publishListView = mPullRefreshListView.getRefreshableView();
		mAadpter = new AlreadyAadpter();
		publishListView.setAdapter(mAadpter);
		publishListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AlreadyAsk.this, AskLookPublishActivity.class);
				// The row position is reduced by one before indexing mMessageList, so row 1 opens
				// entry 0; the whole entry travels as the "message" extra.
				intent.putExtra("message", mMessageList.get(position - 1));
				startActivity(intent);

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the first load happens here and comes back fresh
		// (from the first page) whenever the screen returns.
		mPullRefreshListView.setCurrentMode(true);
		new GetMessageList(this, null).execute(getParams_2());
	}

	private void initTile() {
		((TextView) findViewById(R.id.common_head_title)).setText(R.string.assemble_crowds);
		findViewById(R.id.common_head_home).setVisibility(View.INVISIBLE);
		findViewById(R.id.common_head_back).setOnClickListener(this);
	}

	/**
	 * Row count follows mMessageList.size(), but getItem and getItemId return fixed values, so row
	 * data must be read from mMessageList directly, as the click listener does.
	 */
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
			ViewHolder holder;
			// A new row view and its ViewHolder are built only when no recycled view is passed in;
			// otherwise the holder stored as the tag is reused, so the findViewById lookups run
			// once per row view.
			if (convertView == null) {
				convertView = View.inflate(AlreadyAsk.this, R.layout.ask_already_item, null);
				holder = new ViewHolder();
				holder.question = (TextView) convertView.findViewById(R.id.ask_already_item_question_tv);
				holder.price = (TextView) convertView.findViewById(R.id.ask_already_item_price_tv);
				holder.time = (TextView) convertView.findViewById(R.id.ask_already_item_time_tv);
				holder.partakeNum = (TextView) convertView.findViewById(R.id.ask_already_item_partake_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MessageHall message = mMessageList.get(position);
			holder.question.setText(message.getContent());
			holder.price.setText(String.format(getString(R.string.buy_price), message.getMoney()));
			holder.time.setText(message.getTime());
			holder.partakeNum.setText(message.getReplyNum());
			return convertView;
		}

		class ViewHolder {
			TextView question;
			TextView price;
			TextView time;
			TextView partakeNum;
		}
	}

	class GetMessageList extends LoadingDialog<Map<String, Object>, ResponseResult> {
		/**
		 * Captured when the task is constructed, so the replace-or-append choice in
		 * doStuffWithResult follows the mode at request time, even if the mode changes before the
		 * response arrives.
		 */
		private int refreshMode = mPullRefreshListView.getCurrentMode();

		public GetMessageList(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			// A null parameter map skips the call, and a thrown AppException is only printed; in
			// both cases the result is null.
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
			if (rr.getSuccess() >= 1) {
				List<MessageHall> newList = JsonUtils.parseMessageHall(rr.getResult());
				System.out.println("newlist.........." + newList);
				// An empty page only ends the refresh, leaving the list and mLastMessageId
				// unchanged, so another mode-2 pull repeats the same cursor.
				if (newList.size() == 0) {
					mPullRefreshListView.onRefreshComplete();
				} else {
					// mode 1 reloads from the top, so the old entries are dropped
					if (refreshMode == 1) {
						mMessageList.clear();
					}
					// Example: if the returned page ends with an entry whose id is 38, the cursor
					// becomes 38 and the next mode-2 request sends MessageId 38.
					mLastMessageId = newList.get(newList.size() - 1).getMessageId();
					mMessageList.addAll(newList);
					mAadpter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
			} else {
				// The failure text is shown as a toast, and the refresh is still completed, so the
				// spinner stops on every branch.
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
				mPullRefreshListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Order, Type and Relationship are sent with the same fixed values on every call; only
	 * MessageId varies.
	 */
	public Map<String, Object> getParams_2() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Order", 1);
		params.put("Type", 6);
		params.put("Relationship", 5);
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("Lang", ApiClient.getLanguage());
		// mode 2 continues after the last loaded message
		if (mPullRefreshListView.getCurrentMode() == 2 && !StringUtils.isEmpty(mLastMessageId)) {
			params.put("MessageId", mLastMessageId);
		} else {
			// Mode 1, or mode 2 before any entries have loaded, sends "0".
			params.put("MessageId", "0");
		}
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_head_back:
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
				break;
			default:
				break;
		}

	}
}
