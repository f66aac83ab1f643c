/*
 * Shows the current user's posted messages in a pull-to-refresh list. Tapping a row opens the
 * comment screen for that message. onCreate wires up the list and adapter and starts the first
 * GetMessageList. Every pull builds its request through getParams_2, which reads the list's
 * current mode and mLastMessageId. GetMessageList posts in the background, then on the UI thread
 * either replaces or appends to mMessageList, records the last message id and notifies the
 * adapter, so the list, the id and the adapter are state shared between the task and the UI.
 */
package com.lanlarel.ui.publish;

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

public class AlreadyPublishActivity extends BaseActivity implements View.OnClickListener{
	
	TextView mTitleTv;
	
	private PullToRefreshListView mPullRefreshListView;
	
	/**
	 * Backing data for AlreadyAadpter; it is changed only in GetMessageList.doStuffWithResult, on
	 * the UI thread.
	 */
	List<MessageHall> mMessageList=new ArrayList<MessageHall>();
	
	AlreadyAadpter mAadpter;
	
	/**
	 * Stays null until the first non-empty page arrives, so a mode-2 request made before then
	 * still sends "0".
	 */
	String mLastMessageId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.publish_already_publish);
		
		mTitleTv=(TextView)findViewById(R.id.common_head_title);
		mTitleTv.setText(R.string.tell_world);
		
		findViewById(R.id.common_head_home).setVisibility(View.INVISIBLE);
		findViewById(R.id.common_head_back).setOnClickListener(this);
		
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.already_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				// A new task is made for each pull, so each one captures the list mode in force
				// when the pull started.
				new GetMessageList(AlreadyPublishActivity.this, null).execute(getParams_2());
			}
		});
		
		 //实际的ListView
		 ListView publishListView = mPullRefreshListView.getRefreshableView();
		 
		 //Adapter适配器
		 mAadpter=new AlreadyAadpter();
		 publishListView.setAdapter(mAadpter);
		 
		 //加载网络已发表的信息
		 new GetMessageList(this, null).execute(getParams_2());
		 
		 publishListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//点击后去往评论页面
				Intent intent=new Intent(AlreadyPublishActivity.this,PublishCommentActivity.class);
				// The click position is one ahead of the list index, so the row at position 1
				// opens mMessageList element 0; putExtra with an object needs MessageHall to be
				// Serializable or Parcelable.
				intent.putExtra("message", mMessageList.get(position-1));
				startActivity(intent);
			}
		});
	}

	public Map<String,Object> getParams_2(){
		Map<String,Object> param =new HashMap<String, Object>();
		param.put("Order",1);
		param.put("Type",11);
		param.put("Relationship",5);
		//用户id
		param.put("UserId", ApplicationContext.getUserId_2());
		
		//语言代码
		param.put("Lang", ApiClient.getLanguage());
		
		// In mode 2 (load more) with a known last id, that id is sent so the next page follows it.
		// Any other mode, or no id yet, sends "0", and the result then replaces the list.
		int currentMode = mPullRefreshListView.getCurrentMode();
		if (currentMode == 2 && !StringUtils.isEmpty(mLastMessageId)) {
			param.put("MessageId", mLastMessageId);
		}else{
			param.put("MessageId", "0");
		}
		
		return  param;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.common_head_back:
			// The activity is closed through AppManager, and the slide animation is set right
			// after finishing so it applies to this exit.
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
			break;

		default:
			break;
		}
		
	}


	class AlreadyAadpter extends BaseAdapter{
		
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
			ViewHolder viewHolder;
			// Rows are inflated only when no recycled view is passed in; the three TextViews are
			// cached in the view's tag so reused rows skip findViewById.
			if (convertView==null) {
				convertView=View.inflate(AlreadyPublishActivity.this, R.layout.publish_already_list_item, null);
				
				viewHolder=new ViewHolder();
				viewHolder.content=(TextView)convertView.findViewById(R.id.already_item_content_tv);
				viewHolder.time=(TextView)convertView.findViewById(R.id.already_item_time_tv);
				viewHolder.commentNum=(TextView)convertView.findViewById(R.id.already_item_comment_num_tv);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			
			MessageHall message=mMessageList.get(position);
			viewHolder.content.setText(message.getContent());
			viewHolder.time.setText(message.getTime());
			viewHolder.commentNum.setText(message.getReplyNum());
			
			return convertView;
		}
		
		class ViewHolder{
			  //发布的信息
			TextView   content;
			//时间
			TextView   time;
			//评论数
			TextView  commentNum;
		}

	}

	class GetMessageList extends LoadingDialog<Map<String,Object>, ResponseResult>{


		public GetMessageList(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}
		
		/**
		 * This initializer runs when the task is constructed, so the mode recorded is the one at
		 * request time, not the one when the result arrives.
		 */
		private int refreshMode=mPullRefreshListView.getCurrentMode();
		
		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult rr=null;
			// With null parameters no request is sent and rr stays null.
			if (params[0]!=null) {
				try {
					// An AppException is printed and swallowed, leaving rr null for
					// doStuffWithResult.
					rr= ApiClient._post(mContext, ApiClient.HTTP_GET_MESSAGE_HALL,params[0] ,null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return rr;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("已发布。。。。。。"+rr);
			// A success value of 1 or more counts as success; otherwise the result text is shown
			// as a toast.
			if (rr.getSuccess()>=1) {
				List<MessageHall> newList;
				newList = JsonUtils.parseMessageHall(rr.getResult());
				System.out.println("newlist.........."+newList);

				  // An empty page only stops the refresh indicator; the list and mLastMessageId
				  // are left as they were.
				  if (newList.size() == 0) {
						mPullRefreshListView.onRefreshComplete();
					}else{
						// Only mode 2 appends; every other mode clears the list first.
						if (refreshMode!=2) {
							mMessageList.clear();
						}
						
						// Remembered for the next mode-2 request in getParams_2.
						mLastMessageId=newList.get(newList.size()-1).getMessageId();

						// For example, with 10 rows shown and a 10-item page, mode 2 gives 20
						// rows, while any other mode gives 10.
						mMessageList.addAll(newList);
						mAadpter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
					}

			}else{
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
				mPullRefreshListView.onRefreshComplete();
			}
		}
		
	}
}
