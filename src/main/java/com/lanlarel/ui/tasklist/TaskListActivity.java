/*
 * Shows a paged list of tasks fetched from the server for the type id passed in the launching
 * intent, appending each non-empty page to mTasksView, which the adapter reads directly. In edit
 * mode, tapping a row's delete icon rotates it and reveals a delete button, and positionDeleting
 * tracks which row is in that state across adapter redraws. Pressing that button sends a delete
 * request and removes the row locally at once. Outside edit mode, tapping a row opens
 * TaskCreateActivity, and an OK result from it closes this screen with OK as well.
 */
package com.lanlarel.ui.tasklist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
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
import com.lanlarel.bean.Task;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.taskcreate.TaskCreateActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务列表
 */
public class TaskListActivity extends BaseActivity {

	/**
	 * Request code for TaskCreateActivity, matched in onActivityResult.
	 */
	private static final int RESULTOFCREATEDTASK = 1;
	
	private TextView tvTitle;
	private Button bEdit;
	private String TaskName;
	private String TypeId;
	private String targetId;
	private String taskType;

	private PullToRefreshListView mPullRefreshListView;
	private TaskListAdapter mTaskListAdapter;
	private List<Task> mTasks;
	/**
	 * Holds every page loaded so far and backs the adapter, while mTasks holds only the latest
	 * parsed page.
	 */
	private List<Task> mTasksView = new ArrayList<Task>();
	private Animation myAnimation_Rotate;
	private Boolean isEdit = false;
	/**
	 * One-based index of the row whose delete button is open, so 0 means none; for example, row 2
	 * is stored as 3.
	 */
	private int positionDeleting = 0;
	/**
	 * Next page to request; it starts at 1 and only advances after a non-empty page.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tasklist);
		Utils.setTitleBackListener(this);
		Utils.setTitleString(this, getString(R.string.tasklist_title));
		
		// The title bar's home button is reused as the edit/finish toggle.
		bEdit = ((Button)findViewById(R.id.common_head_home));
		bEdit.setText(getString(R.string.tasklist_edit));
		bEdit.setVisibility(View.VISIBLE);
		bEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isEdit = !isEdit;
				if(isEdit)
					bEdit.setText(getString(R.string.finish));
				else
					bEdit.setText("编辑");
				// Redraws every row so each swaps its more icon for the delete icon, or back.
				mTaskListAdapter.notifyDataSetChanged();
			}
		});
		Intent intent = getIntent();
		TaskName = intent.getStringExtra("TaskName");
		TypeId = intent.getStringExtra("TaskId");
		targetId = intent.getStringExtra("TargetId");
		taskType = intent.getStringExtra("TaskType");
		// parseInt throws if the TaskId extra is missing or not numeric. Only negative type ids
		// show the edit button, so "-1" shows it and "3" hides it.
		if(Integer.parseInt(TypeId)<0)
			bEdit.setVisibility(View.VISIBLE);
		else
			bEdit.setVisibility(View.GONE);
		
		tvTitle = (TextView)findViewById(R.id.common_head_title);
		tvTitle.setText(TaskName);

		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.task_list);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// When the current mode is 1, the refresh ends without a request; any
						// other mode fetches the next page.
						if(mPullRefreshListView.getCurrentMode() == 1)
							mPullRefreshListView.onRefreshComplete();
						else
							getTaskList();
					}
				});
		mPullRefreshListView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "hi", Toast.LENGTH_SHORT).show();
			}
		});
		ListView mTaskListView = mPullRefreshListView.getRefreshableView();
		mTaskListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while editing, so the delete controls can be used without
				// leaving the screen.
				if(!isEdit) {
					Intent intent = new Intent(TaskListActivity.this,TaskCreateActivity.class);
					// the list has a header row, so item positions start at 1
					intent.putExtra("TaskId", mTasksView.get(position - 1).getTaskId());
					intent.putExtra("TargetId", targetId);
					intent.putExtra("TaskType", taskType);
					startActivityForResult(intent,RESULTOFCREATEDTASK);
				}
			}
		});
		mTaskListAdapter = new TaskListAdapter();
		mTaskListView.setAdapter(mTaskListAdapter);
		
		// Loads page 1; later pages come from pull-to-refresh.
		getTaskList();
	}

	public void getTaskList() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The request carries the session values, the type id, pageNo and a fixed page size of 10.
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("TypeId", TypeId);
		params.put("PageNo", pageNo);
		params.put("PageSize", "10");
		new GetTaskList(this, null).execute(params);
	}
	
	private class GetTaskList extends LoadingDialog<Map<String, Object>, ResponseResult> {
		public GetTaskList(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}
		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_TASK_TASK_LIST, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		@Override
		public void doStuffWithResult(ResponseResult rr) {
			try {
				// A success value of 1 or more means the result holds a task array. An empty page
				// leaves pageNo unchanged, so the next pull asks for the same page again.
				if (rr.getSuccess()>=1) {
					mTasks = JsonUtils.parseTaskList(rr.getResult());
					List<Task> newTasks = mTasks;
					if(newTasks.size() == 0) {
						mPullRefreshListView.onRefreshComplete();
					}else{
						// pageNo is advanced before the rows are appended, so the next request
						// asks for the page after this one.
						pageNo++;
						 mTasksView.addAll(newTasks);
						mTaskListAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
					}
				} else {
					mPullRefreshListView.onRefreshComplete();
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void taskDelete(String mTaskId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("TypeId", TypeId);
		params.put("TaskId", mTaskId);
		// The reply is not used to update the list; the row was already removed by the caller.
		new TaskDelete(this, null).execute(params);
	}

	private class TaskDelete extends LoadingDialog<Map<String, Object>, ResponseResult> {
		public TaskDelete(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}
		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_TASK_TASK_DELETE, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		@Override
		public void doStuffWithResult(ResponseResult rr) {
			rr.getSuccess();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the create screen is acted on, and it passes OK back to this
		// screen's own caller before closing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULTOFCREATEDTASK:
				Intent intent = new Intent();
				setResult(RESULT_OK,intent);
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	class TaskListAdapter extends BaseAdapter {
		public TaskListAdapter() {}
		@Override
		public int getCount() {
			return mTasksView.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused.
			convertView = View.inflate(getApplicationContext(), R.layout.tasklist_list_item, null);
			final ViewHolder holder = new ViewHolder();
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
			holder.ivMore = (ImageView) convertView.findViewById(R.id.ivMore);
			holder.bDelete = (Button) convertView.findViewById(R.id.bDelete);
			convertView.setTag(holder);
			holder.bDelete.setVisibility(View.GONE);
			// Runs when a redraw reaches the row whose delete button was open. It clears
			// positionDeleting and rotates the icon from -90 back to 0, hiding the button when the
			// animation ends. The button is shown during the animation only while still in edit
			// mode.
			if (positionDeleting==(position+1)) {
				if(isEdit)
					holder.bDelete.setVisibility(View.VISIBLE);
				positionDeleting = 0;
				myAnimation_Rotate = new RotateAnimation(-90, 0,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
				myAnimation_Rotate.setDuration(500);
				myAnimation_Rotate.setFillAfter(true);
				myAnimation_Rotate.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						holder.bDelete.setVisibility(View.GONE);
					}
				});
				holder.ivDelete.startAnimation(myAnimation_Rotate);
			}
			
			holder.ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first tap with no row open records this row and rotates its icon to -90,
					// showing the button at the end. Any later tap, on any row, redraws the list
					// instead, and that redraw closes the open row through the branch above.
					if (positionDeleting == 0) {
						positionDeleting = position + 1;
						myAnimation_Rotate = new RotateAnimation(0, -90,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
						myAnimation_Rotate.setDuration(500);
						myAnimation_Rotate.setFillAfter(true);
						myAnimation_Rotate.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {}
							
							@Override
							public void onAnimationRepeat(Animation animation) {}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								holder.bDelete.setVisibility(View.VISIBLE);
							}
						});
						holder.ivDelete.startAnimation(myAnimation_Rotate);
					}else{
						mTaskListAdapter.notifyDataSetChanged();
					}
				}
			});	
			
			holder.bDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The task id is read before removal, because position indexes the list as it
					// is now and would point at the next row afterwards.
					positionDeleting = 0;
					taskDelete(mTasksView.get(position).getTaskId());
					mTasksView.remove(position);
					mTaskListAdapter.notifyDataSetChanged();
				}
			});
			
			// The row text comes from mTasksView at the adapter position, which has no header
			// offset, unlike the click listener's position.
			holder.tvContent.setText(mTasksView.get(position).getName());	
			if (isEdit) {
				holder.ivDelete.setVisibility(ImageView.VISIBLE);
				holder.ivMore.setVisibility(ImageView.INVISIBLE);
			}else{
				holder.ivDelete.setVisibility(ImageView.GONE);
				holder.ivMore.setVisibility(ImageView.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Holds one row's views and is attached as the row's tag.
	 */
	static class ViewHolder {
		TextView tvContent;
		ImageView ivDelete;
		ImageView ivMore;
		Button bDelete;
	}
}
