/*
 * Shows a list of messages fetched from the message hall endpoint with a fixed set of filter
 * parameters, and opens TaskDetailUi for the message tapped. onCreate wires the list and its
 * adapter, then calls getMessage, which runs GetMessage through LoadingDialog. The result replaces
 * mTaskPublishedListView, which the adapter reads for its count and rows. Pulling to refresh only
 * ends the refresh animation and does not request data again.
 */
package com.lanlarel.ui.taskcreate;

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

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.TaskDetailUi;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskPublishedActivity extends BaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	private TaskPublishedListAdapter mTaskPublishedListAdapter;
	/**
	 * Backing list read by the adapter. It is empty until a response arrives, so the list starts
	 * with no rows, and later it is replaced rather than appended to.
	 */
	private List<MessageHall> mTaskPublishedListView = new ArrayList<MessageHall>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_published);

		Utils.setTitleBackListener(this);
		Utils.setTitleString(this, getString(R.string.taskpublished_title));

		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Ends the refresh at once; nothing is reloaded.
				mPullRefreshListView.onRefreshComplete();
			}
		});
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		mTaskPublishedListAdapter = new TaskPublishedListAdapter();
		actualListView.setAdapter(mTaskPublishedListAdapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TaskPublishedActivity.this,TaskDetailUi.class);
				// Subtracts 1 from the clicked position before reading the adapter, so position 1
				// maps to the first message. The message is passed as an extra, so MessageHall
				// must be Serializable or Parcelable for this putExtra overload to apply.
				intent.putExtra("message", (MessageHall)mTaskPublishedListAdapter.getItem(position-1));
				startActivity(intent);
			}
			
		});
		
		getMessage();
	}
	
	/**
	 * Builds the request parameters and starts the background load; the rows change later, in
	 * doStuffWithResult.
	 */
	public void getMessage(){   	
    	Map<String, Object> params = new HashMap<String,Object>();
    	// Sends the user id and language along with fixed values for the message id, order, type
    	// list and relationship.
    	params.put("UserId", ApplicationContext.getUserId_2());
    	params.put("Lang", ApiClient.getLanguage());
    	params.put("MessageId", "0");	
    	params.put("Order", 1);	
    	params.put("Type", "3,4,5");	
    	params.put("Relationship", 5);	
    	
		new GetMessage(TaskPublishedActivity.this, null)
		.execute(params);
    }
	
	private class GetMessage extends LoadingDialog<Map<String, Object>, ResponseResult>{
		public GetMessage(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		} 
		@Override
		public ResponseResult doInBackground(Map<String, Object>... _params) {
			// Stays null when no parameter map is given or when the post throws AppException,
			// which is only printed.
			ResponseResult rr = null;
			if(_params[0] != null){
				try {
					rr = ApiClient._post(mContext, ApiClient.HTTP_GET_MESSAGE_HALL, _params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return rr;			
		}	
		@Override
		public void doStuffWithResult(ResponseResult rr) {		
			// Only a success value of 1 or more changes the list; otherwise the current rows stay
			// as they are.
			if(rr.getSuccess() >= 1){
				// Swaps in the parsed list and notifies the adapter, so getCount and getView read
				// the new data.
				mTaskPublishedListView = JsonUtils.parseMessageHall(rr.getResult());
				mTaskPublishedListAdapter.notifyDataSetChanged();
			}
		}
    } 
	
	class TaskPublishedListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mTaskPublishedListView.size();
		}

		@Override
		public Object getItem(int position) {										
			return mTaskPublishedListView.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// A row is inflated and its text views are cached in a ViewHolder tag only when no
			// view is recycled; a recycled view reuses its cached holder.
			if (convertView == null) {
				convertView = View.inflate(TaskPublishedActivity.this,
						R.layout.task_published_list_item, null);
				holder = new ViewHolder();				
				holder.tvContent 			= (TextView)convertView.findViewById(R.id.tvContent);
				holder.tvTime 				= (TextView)convertView.findViewById(R.id.tvTime);
				holder.tvDownloadNum 		= (TextView)convertView.findViewById(R.id.tvDownloadNum);
				holder.tvReplyNum 			= (TextView)convertView.findViewById(R.id.tvReplyNum);						
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			MessageHall currentItem = mTaskPublishedListView.get(position);
			
			holder.tvContent.setText(currentItem.getContent());
			holder.tvTime.setText(currentItem.getTime());
			// Reply and download counts are shown after fixed text labels.
			holder.tvReplyNum.setText("评论:"+currentItem.getReplyNum());
			holder.tvDownloadNum.setText("下载量:"+currentItem.getDownloadNum());
			
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView tvContent;
		TextView tvTime;
		TextView tvReplyNum;
		TextView tvDownloadNum;
	}
}
