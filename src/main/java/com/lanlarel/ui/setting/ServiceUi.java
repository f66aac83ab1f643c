/*
 * Shows a customer-service chat whose rows live in one list shared with the adapter, with older
 * pages from the local database inserted at the top by each pull-to-refresh. A typed message is
 * appended in status 1, and drawing that row in getView starts a SendMessageAsy, which moves it to
 * status 2 or 3 and redraws. Pushed replies arrive through addData already in status 2. The whole
 * list is written back to the database when the screen is left by the header back button or the
 * system back key.
 */
package com.lanlarel.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.PushMsg;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.ServiceMsg;
import com.lanlarel.db.YuDuDBHelper;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 在线客服
 */
public class ServiceUi extends BaseActivity implements View.OnClickListener {

	/**
	 * Page size for loadData: each pull asks the database for at most this many older messages.
	 */
	public static final int REFRESH_NUMBER = 15;

	private YuDuDBHelper mDbHelper;
	
	PullToRefreshListView mPullToRefreshListView;
	EditText mContentEt;
	
	MsgAdapter mMsgAdapter;
	
	List<ServiceMsg> mdatas;
	/**
	 * Rows whose send has started: a row in status 1 is sent once, however often it is redrawn.
	 */
	Set<ServiceMsg> mSending = new HashSet<ServiceMsg>();
	
	/**
	 * Paging cursor passed to getServiceMsgs: starts at 0 and becomes the id of element 0 of each
	 * non-empty page that loadData receives.
	 */
	Integer mFirstMsgId = 0;
	String dateFormatStr = "yyyy-MM-dd HH:mm:ss";//发消息和接收消息的时间格式
	SimpleDateFormat mDateFormat;

	boolean hasMeasured = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.service_layout);
		
		findViewById(R.id.common_head_home).setVisibility(View.GONE);

		((TextView)findViewById(R.id.common_head_title)).setText(R.string.contact_customer_service);
		findViewById(R.id.common_head_back).setOnClickListener(this);

		mDateFormat = new SimpleDateFormat(dateFormatStr);
		// The adapter keeps this same list instance, so every add made in this activity shows up
		// after notifyDataSetChanged.
		mdatas = new ArrayList<ServiceMsg>();
		mMsgAdapter = new MsgAdapter(mdatas);

		ApplicationContext application = (ApplicationContext) getApplication(); 
		mDbHelper = ApplicationContext.getYuDuDBHelper(this);
		
		findViewById(R.id.send_it).setOnClickListener(this);
		mContentEt = (EditText) findViewById(R.id.input_et);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.data_list);
		mPullToRefreshListView.getRefreshableView().setAdapter(mMsgAdapter);
		loadData();
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});	
	}
	
	
	private void loadData() {
		// 每次从数据库加载更早的15条消息
		List<ServiceMsg> msgs = mDbHelper.getServiceMsgs(Integer.parseInt(ApplicationContext.getUserId_2()),
				mFirstMsgId, REFRESH_NUMBER);
		// On a null or empty page the cursor and list stay unchanged, but onRefreshComplete below
		// still runs so the pull header resets.
		if (msgs != null && msgs.size() != 0) {
			mFirstMsgId = msgs.get(0).getMessageId();
			// The batch goes ahead of the rows already shown, keeping the newest messages at the
			// end of the list.
			mdatas.addAll(0, msgs);
			mMsgAdapter.notifyDataSetChanged();
			// Scrolls to the last row of the inserted batch while keeping the row before it in
			// view: 15 rows give position 14 bounded by 13, and 1 row gives position 0 bounded by
			// 0.
			mPullToRefreshListView.getRefreshableView().smoothScrollToPosition(msgs.size() - 1,
					msgs.size() > 1 ? msgs.size() - 2 : 0);
		}
		mPullToRefreshListView.onRefreshComplete();
	}
	
	
	@Override
	public void onBackPressed() {
		// Saves the in-memory list, including rows still sending, failed rows and pushed replies,
		// before the activity closes; the header back button does the same.
		mDbHelper.insertServiceMessage(mdatas);
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:			
			mDbHelper.insertServiceMessage(mdatas);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			break;
		case R.id.send_it:
			if(!StringUtils.isEmpty(mContentEt.getText().toString().trim())){
				if (StringUtils.isEmpty(mContentEt.getText().toString().trim())) {
					Toast.makeText(this, "发送内容不能为空！", Toast.LENGTH_LONG).show();
					return;
				}
				
				String time = mDateFormat.format(new Date());// 获取当前时间
				// 状态1：发送中
				ServiceMsg msg = new ServiceMsg(-1, "0", ApplicationContext.getUserId_2(),
						ApplicationContext.getNickName(), mContentEt.getText().toString().trim(),
						time, 1, 1);
				// The row is only appended and drawn here; getView sees status 1 and starts the
				// network send, so the input field can be cleared at once.
				mdatas.add(msg);
				mMsgAdapter.notifyDataSetChanged();
				mPullToRefreshListView.getRefreshableView().smoothScrollToPosition(mdatas.size());
				mContentEt.setText("");
			}
			break;
		}
	}
	
	// 监听推送的消息并赋值
	public void addData(PushMsg pushMsg) {	
		// Id -1 is the value doStuffWithResult tests for a row not yet stored; status 2 draws it
		// with neither progress bar nor failure icon, and the pushed sender id picks the
		// other-side layout in getView unless it equals the current user id.
		final ServiceMsg serviceMsg = new ServiceMsg();
		serviceMsg.setMessageId(-1);
		serviceMsg.setReceiverId(ApplicationContext.getUserId_2());
		serviceMsg.setSenderId(pushMsg.getSenderId());
		serviceMsg.setSenderName("客服");
		serviceMsg.setContent(pushMsg.getContent());
		serviceMsg.setTime(pushMsg.getTime());
		serviceMsg.setStatus(2);
		mdatas.add(serviceMsg);
		mMsgAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * adapter适配显示listview
	 */
	class MsgAdapter extends BaseAdapter {
		List<ServiceMsg> mdatas;
		
		public MsgAdapter(List<ServiceMsg> datas) {
			mdatas = datas;
		}

		public int getCount() {

			return mdatas.size();
		}

		public Object getItem(int position) {

			return mdatas.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * Inflates a new row on every call instead of reusing convertView, choosing the self or
		 * other layout by comparing the sender id with the current user id.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			ViewHolder holder;
			final ServiceMsg msg = mdatas.get(position);
			
			 if (msg.getSenderId().equals(ApplicationContext.getUserId_2())) {
				v = View.inflate(ServiceUi.this, R.layout.service_msg_item_self, null);
			 } else {
				v = View.inflate(ServiceUi.this, R.layout.service_msg_item_other, null);
			 }

			holder = new ViewHolder();
			holder.nameTv = (TextView) v.findViewById(R.id.send_name_tv);
			holder.contentTv = (TextView) v.findViewById(R.id.content_tv);
			holder.timeTv = (TextView) v.findViewById(R.id.time_tv);
			holder.pBar = (ProgressBar) v.findViewById(R.id.pb);
			holder.failureIv = (ImageView) v.findViewById(R.id.faliure_iv);
			v.setTag(holder);
			
			holder.nameTv.setText("@" + msg.getSenderName());
			holder.contentTv.setText(msg.getContent());
			holder.timeTv.setText(msg.getTime());
			switch (msg.getStatus()){
			case 1: // 发送中
				holder.pBar.setVisibility(View.VISIBLE);
				holder.failureIv.setVisibility(View.GONE);
				// Nothing removes entries from mSending, so a message stays marked after it
				// succeeds or fails.
				if (mSending.add(msg)) {
					new SendMessageAsy(ServiceUi.this, holder.pBar, holder.failureIv, msg).executeAsy(msg.getContent());
				}
				break;
			case 2: // 发送成功
				holder.pBar.setVisibility(View.GONE);
				holder.failureIv.setVisibility(View.GONE);
				break;
			case 3: // 发送失败
				holder.pBar.setVisibility(View.GONE);
				holder.failureIv.setVisibility(View.VISIBLE);
				break;
			}

			return v;
		}
		
		class ViewHolder {
			TextView nameTv;
			TextView contentTv;
			TextView timeTv;
			ProgressBar pBar;
			ImageView failureIv;
		}
	}

	class SendMessageAsy extends LoadingDialog<Map<String, Object>, ResponseResult>{

		ServiceMsg msg;
		ImageView failureIv;

		public SendMessageAsy(Context context, ProgressBar pBar, ImageView _failureIv, ServiceMsg _msg) {
			super(context, pBar);
			msg = _msg;
			failureIv = _failureIv;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;

			// Returns null when the map is null or the post throws AppException.
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_SEND_HELP_MSG, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			// A success value of 1 or more counts as sent; the status is changed on the shared
			// ServiceMsg object, so the redraw shows it without a progress bar.
			if (rr.getSuccess() >= 1) {
				msg.setStatus(2);
				if (msg.getMessageId() != -1){
					// 表明这是一条之前数据库有的数据,所以这次状态更新了以后就需要重入
					mDbHelper.updateServiceMessage(msg);
				}
				mMsgAdapter.notifyDataSetChanged();
			} else {
				failMsg();
			}
		}

		@Override
		protected void failMsg() {
			// Hides the progress bar held by LoadingDialog and shows this row's failure icon, then
			// sets status 3 so later redraws keep showing the failure.
			failureIv.setVisibility(View.VISIBLE);
			mProgressPar.setVisibility(View.GONE);
			msg.setStatus(3);
			mMsgAdapter.notifyDataSetChanged();
		}

		public void executeAsy(String content) {
			// The same user id, login code and language go with every request of this screen, plus
			// the message text.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("LoginCode", ApplicationContext.getLoginCode());
			params.put("Lang", ApiClient.getLanguage());
			params.put("Content", content);
			execute(params);
		}
	}
}
