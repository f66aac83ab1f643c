/*
 * Shows a task hub screen that fetches four task types from the server on creation, writes their
 * names onto four tiles, and opens a task list or the task creation screen when a tile is tapped.
 * The created, collected and received tiles pass the fixed ids -1, -2 and -3 with TaskType "1".
 * The four server-driven tiles pass a fetched type id with TaskType "2". Every child screen is
 * started with one shared request code, so replies are told apart only by result code: RESULT_OK
 * closes this screen too, and GOTOTASKCREATED opens the created-task list. The four type tiles
 * ignore taps until the fetch has produced exactly four types.
 */
package com.lanlarel.ui.taskcreate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.TaskType;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.tasklist.TaskListActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * This request code is used for every child started here, so onActivityResult cannot tell
	 * which tile launched the child that is replying.
	 */
	private static final int RESULTOFCREATEDTASK = 1;
	/**
	 * When a child returns this value as its result code, this screen opens the created-task list
	 * instead of finishing.
	 */
	public static final int GOTOTASKCREATED = 2;

	private RelativeLayout rlCreatTask;

	private RelativeLayout rlTask1;

	private RelativeLayout rlTask2;

	private RelativeLayout rlTask3;

	private RelativeLayout rlTask4;

	private RelativeLayout rlTaskCreated;

	private RelativeLayout rlTaskCollected;

	private RelativeLayout rlTaskReceived;

	/**
	 * Read once from the "TargetUserId" extra and forwarded as "TargetId" to every child; it is
	 * null if the extra is absent.
	 */
	private String targetUserId;

	/**
	 * Null until a successful fetch assigns it; both the label update and the type-tile clicks
	 * need exactly four entries.
	 */
	private List<TaskType> mTaskTypes;

	private TextView tvTaskName1;

	private TextView tvTaskName2;

	private TextView tvTaskName3;

	private TextView tvTaskName4;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task);
		Utils.setTitleBackListener(this);
		Utils.setTitleString(this, getString(R.string.task_selfcreate));
		targetUserId = this.getIntent().getStringExtra("TargetUserId");
		
		rlCreatTask = (RelativeLayout)this.findViewById(R.id.rlCreatTask);
		rlCreatTask.setOnClickListener(this);
		
		rlTask1 = (RelativeLayout)this.findViewById(R.id.rlTask1);
		rlTask1.setOnClickListener(this);
		tvTaskName1 = (TextView)this.findViewById(R.id.tvTaskName1);
		
		rlTask2 = (RelativeLayout)this.findViewById(R.id.rlTask2);
		rlTask2.setOnClickListener(this);
		tvTaskName2 = (TextView)this.findViewById(R.id.tvTaskName2);
		
		rlTask3 = (RelativeLayout)this.findViewById(R.id.rlTask3);
		rlTask3.setOnClickListener(this);
		tvTaskName3 = (TextView)this.findViewById(R.id.tvTaskName3);
		
		rlTask4 = (RelativeLayout)this.findViewById(R.id.rlTask4);
		rlTask4.setOnClickListener(this);
		tvTaskName4 = (TextView)this.findViewById(R.id.tvTaskName4);

		rlTaskCreated = (RelativeLayout)this.findViewById(R.id.rlTaskCreated);
		rlTaskCreated.setOnClickListener(this);
		
		rlTaskCollected = (RelativeLayout)this.findViewById(R.id.rlTaskCollected);
		rlTaskCollected.setOnClickListener(this);
		
		rlTaskReceived = (RelativeLayout)this.findViewById(R.id.rlTaskReceived);
		rlTaskReceived.setOnClickListener(this);
		
		// The request runs asynchronously, so the four tiles keep whatever text the layout gives
		// them until the reply is handled.
		getTaskType();
		
	}
	
	/**
	 * The request carries the logged-in user's id, login code and current language, and runs in
	 * the background through GetTaskType.
	 */
	public void getTaskType(){
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		new GetTaskType(this, null).execute(params);
	}

	@Override
	public void onClick(View v) {
		
		// 自建
		if (v == rlCreatTask) {
			Intent intent = new Intent(this,TaskCreateActivity.class);
			intent.putExtra("TargetId", targetUserId);
			// Empty strings are passed rather than leaving the extras out, so the creation screen
			// receives them as present but empty.
			intent.putExtra("TaskId", "");
			intent.putExtra("TaskType", "");
			this.startActivityForResult(intent, RESULTOFCREATEDTASK);
		}
		
		if (v == rlTaskCreated) {
			Intent intent = new Intent(this,TaskListActivity.class);
			// -1, -2 and -3 pick the created, collected and received lists; each is paired with
			// TaskType "1".
			intent.putExtra("TaskId", "-1");
			intent.putExtra("TaskName", getString(R.string.taskactivity_created));
			intent.putExtra("TargetId", targetUserId);
			intent.putExtra("TaskType", "1");
			this.startActivityForResult(intent, RESULTOFCREATEDTASK);
		}
		
		if (v == rlTaskCollected) {
			Intent intent = new Intent(this,TaskListActivity.class);
			intent.putExtra("TaskId", "-2");
			intent.putExtra("TaskName", getString(R.string.taskactivity_collected));
			intent.putExtra("TargetId", targetUserId);
			intent.putExtra("TaskType", "1");
			this.startActivityForResult(intent, RESULTOFCREATEDTASK);
		}
		
		if (v == rlTaskReceived) {
			Intent intent = new Intent(this,TaskListActivity.class);
			intent.putExtra("TaskId", "-3");
			intent.putExtra("TaskName", getString(R.string.taskactivity_received));
			intent.putExtra("TargetId", targetUserId);
			intent.putExtra("TaskType", "1");
			this.startActivityForResult(intent, RESULTOFCREATEDTASK);
		}
		
		// task types are only set once the server request has completed
		if (mTaskTypes != null && mTaskTypes.size() == 4) {		
			
			// Tile n reads entry n-1 of mTaskTypes and sends its real type id with TaskType "2";
			// for example, rlTask3 uses index 2.
			if (v == rlTask1) {
				Intent intent = new Intent(this,TaskListActivity.class);
				intent.putExtra("TaskId", mTaskTypes.get(0).getTypeId());
				intent.putExtra("TaskName", mTaskTypes.get(0).getName());
				intent.putExtra("TargetId", targetUserId);
				intent.putExtra("TaskType", "2");
				this.startActivityForResult(intent, RESULTOFCREATEDTASK);
			}
			
			if (v == rlTask2) {
				Intent intent = new Intent(this,TaskListActivity.class);
				intent.putExtra("TaskId", mTaskTypes.get(1).getTypeId());
				intent.putExtra("TaskName", mTaskTypes.get(1).getName());
				intent.putExtra("TargetId", targetUserId);
				intent.putExtra("TaskType", "2");
				this.startActivityForResult(intent, RESULTOFCREATEDTASK);
			}
			
			if (v == rlTask3) {
				Intent intent = new Intent(this,TaskListActivity.class);
				intent.putExtra("TaskId", mTaskTypes.get(2).getTypeId());
				intent.putExtra("TaskName", mTaskTypes.get(2).getName());
				intent.putExtra("TargetId", targetUserId);
				intent.putExtra("TaskType", "2");
				this.startActivityForResult(intent, RESULTOFCREATEDTASK);
			}
			
			if (v == rlTask4) {
				Intent intent = new Intent(this,TaskListActivity.class);
				intent.putExtra("TaskId", mTaskTypes.get(3).getTypeId());
				intent.putExtra("TaskName", mTaskTypes.get(3).getName());
				intent.putExtra("TargetId", targetUserId);
				intent.putExtra("TaskType", "2");
				this.startActivityForResult(intent, RESULTOFCREATEDTASK);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case RESULTOFCREATEDTASK:
			// Finishing with RESULT_OK passes the child's success on to whoever started this
			// screen; the empty intent carries no data.
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				setResult(RESULT_OK,intent);
				finish();
				
			} else if (resultCode == GOTOTASKCREATED) {
				Intent intent1 = new Intent(this,TaskListActivity.class);
				intent1.putExtra("TaskId", "-1");
				intent1.putExtra("TaskName", getString(R.string.taskactivity_created));
				intent1.putExtra("TargetId", targetUserId);
				intent1.putExtra("TaskType", "1");
				this.startActivityForResult(intent1, RESULTOFCREATEDTASK);
				
			}
		}
	}
	
	/**
	 * Posts the task-type request off the UI thread, then parses the reply and fills in the tile
	 * labels.
	 */
	private class GetTaskType extends LoadingDialog<Map<String, Object>, ResponseResult> {
		
		public GetTaskType(Context cxt, ProgressBar progress) {
			super(cxt, progress);
			
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			
			// Stays null when params[0] is null or the post throws AppException, and that null is
			// what doStuffWithResult receives.
			ResponseResult response = null;
			
			if (params[0] != null) {
				
				try {
					response = ApiClient._post(mContext, ApiClient.HTTP_TASK_GET_TASKTYPE, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
						
			return response;
		}

		@Override
		public void doStuffWithResult(ResponseResult response) {
			try {
				// A success value of 1 or more counts as success; any lower value leaves
				// mTaskTypes and the labels unchanged.
				if (response.getSuccess() >= 1) {
					mTaskTypes = JsonUtils.parseTaskTypeList(response.getResult());
					
					// mTaskTypes has already been replaced at this point, so a reply with any
					// count other than four keeps the old labels and also disables taps on the
					// type tiles.
					if (mTaskTypes.size() == 4) {
						tvTaskName1.setText(mTaskTypes.get(0).getName());
						tvTaskName2.setText(mTaskTypes.get(1).getName());
						tvTaskName3.setText(mTaskTypes.get(2).getName());
						tvTaskName4.setText(mTaskTypes.get(3).getName());
					}

				} 
				
			} catch (AppException e) {
				// If the AppException is thrown before the assignment, mTaskTypes keeps its
				// earlier value and no label changes.
				e.printStackTrace();
			}
		}
		
	}
}
