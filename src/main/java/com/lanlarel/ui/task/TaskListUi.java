/*
 * Lists daily or newbie tasks in a pull-to-refresh list with two tab buttons. mTaskType chooses
 * which of the two lists the adapter shows and which type is requested. Every refresh, whether
 * from a pull, a tab switch or onResume, runs a TaskListAsy. Its result replaces or extends the
 * adapter's list only if the tab has not changed since the request, and it always updates the
 * count badges. Tapping a row opens TaskDetailUi, except for a newbie task whose previous task is
 * still unfinished.
 */
package com.lanlarel.ui.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 任务列表
 * 
 * @description
 * 
 */
public class TaskListUi extends BaseActivity implements View.OnClickListener {
	/**
	 * These values are sent as the Type parameter of the list request.
	 */
	public static final int TASK_TYPE_DETAIL = 3; // 日常任务
	public static final int TASK_TYPE_NEW_PALYER = 2; // 新手任务
	public static final String TASK_TYPE = "task_type"; // 任务类型

	private List<TaskBean> detailTasks = new ArrayList<TaskBean>(); // 每日任务
	private List<TaskBean> newTasks = new ArrayList<TaskBean>(); // 新手任务
	private PullToRefreshListView mPullRefreshListView;
	private TaskAdapter mAdapter;
	private TextView mDetailNumTv, mNewNumTv;
	private Button mDetailBt, mNewBt;

	private int mTaskType = TASK_TYPE_DETAIL;// 任务类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_list);

		mTaskType = TASK_TYPE_DETAIL;

		((TextView) findViewById(R.id.common_head_title)).setText(R.string.reward);
		mDetailNumTv = (TextView) findViewById(R.id.detail_numTv);
		mNewNumTv = (TextView) findViewById(R.id.new_numTv);
		mDetailBt = (Button) findViewById(R.id.detail_bt);
		mNewBt = (Button) findViewById(R.id.new_bt);

		mDetailNumTv.setText("" + ApplicationContext.mDailyTaskNum);
		mNewNumTv.setText("" + ApplicationContext.mNewbieTaskNum);
		mDetailBt.setOnClickListener(this);
		mNewBt.setOnClickListener(this);

		// Alpha 35 marks the selected tab button and 255 marks the other.
		mDetailBt.getBackground().setAlpha(35);

		findViewById(R.id.common_head_back).setOnClickListener(this);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.data_list);

		// 设置数据适配器
		mAdapter = new TaskAdapter(detailTasks);
		mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);

		// 刷新加载更多
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Passes the list's current mode and the size of the active tab's list, from which
				// GetTaskListAsy picks page 1 or the next page.
				new TaskListAsy(TaskListUi.this, false).executeAsy(mPullRefreshListView.getCurrentMode(), mTaskType == TASK_TYPE_DETAIL ? detailTasks
						.size() : newTasks.size(), mTaskType);
			}
		});
		mPullRefreshListView.setInitRefreshingInternal(true);

		mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<TaskBean> tasks;
				if (mTaskType == TASK_TYPE_NEW_PALYER) {
					tasks = newTasks;
				} else {
					tasks = detailTasks;
				}
				// List positions are one ahead of task indexes, so position - 2 is the task before
				// the tapped one. Tapping position 3 checks tasks.get(1): if its status is "1" a
				// prompt is shown, and otherwise tasks.get(2) is opened.
				if (mTaskType == TASK_TYPE_NEW_PALYER && position - 2 >= 0 && "1".equals(tasks.get(position - 2).getStatus())) {
					CommonConfirmAlert.showOkPromptAlert(TaskListUi.this, getString(R.string.prompt), getString(R.string.new_palyer_task_prompt),
							null);
				} else {
					Intent intent = new Intent(TaskListUi.this, TaskDetailUi.class);
					intent.putExtra(TaskDetailUi.TASK_BEAN, tasks.get(position - 1));
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both lists are emptied and reloaded on every resume, so statuses changed on the detail
		// screen show up on return.
		newTasks.clear();
		detailTasks.clear();
		mAdapter.notifyDataSetChanged();
		mPullRefreshListView.getRefreshListener().onRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			break;
		case R.id.detail_bt:
			// Only a change of tab acts. The new tab's list is cleared and given to the adapter
			// before the refresh, so the request counts from zero rows.
			if (mTaskType != TASK_TYPE_DETAIL) {
				mDetailBt.getBackground().setAlpha(35);
				mNewBt.getBackground().setAlpha(255);
				mTaskType = TASK_TYPE_DETAIL;// 任务类型
				detailTasks.clear();
				mAdapter.setmDatas(detailTasks);
				mPullRefreshListView.getRefreshListener().onRefresh();
			}
			break;
		case R.id.new_bt:
			if (mTaskType != TASK_TYPE_NEW_PALYER) {
				mDetailBt.getBackground().setAlpha(255);
				mNewBt.getBackground().setAlpha(35);
				mTaskType = TASK_TYPE_NEW_PALYER;// 任务类型
				newTasks.clear();
				mAdapter.setmDatas(newTasks);
				mPullRefreshListView.getRefreshListener().onRefresh();
			}
			break;

		}
	}

	/**
	 * 任务列表
	 * 
	 * @description
	 * 
	 */
	class TaskListAsy extends GetTaskListAsy {
		/**
		 * Captured when the task is constructed, which is when the request starts, so a late
		 * result can be matched against the tab then selected.
		 */
		private final int mRequestTaskType = mTaskType; // 请求时的任务类型

		public TaskListAsy(Context context, boolean needProgressDialog) {
			super(context, needProgressDialog);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			return super.doInBackground(params);
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			// 设置任务类型对应的数量
			System.out.println("任务列表。。" + result);
			if (result.getSuccess() >= 1) {
				List<TaskBean> newList = JsonUtils.parseTaskBeans(result.getResult());
				// Mode 1 replaces the list; any other mode appends the new page.
				// A result for a tab that is no longer selected is dropped.
				if (mRequestTaskType == mTaskType) {
					if (mRefreshMode == 1) {
						mAdapter.getmDatas().clear();
					}
					mAdapter.getmDatas().addAll(newList);
					mAdapter.notifyDataSetChanged();
				}

				// Each badge is hidden when its count in ApplicationContext is 0 and shown with
				// the count otherwise.
				mDetailNumTv.setVisibility(ApplicationContext.mDailyTaskNum == 0 ? View.GONE : View.VISIBLE);
				mNewNumTv.setVisibility(ApplicationContext.mNewbieTaskNum == 0 ? View.GONE : View.VISIBLE);
				mDetailNumTv.setText("" + ApplicationContext.mDailyTaskNum);
				mNewNumTv.setText("" + ApplicationContext.mNewbieTaskNum);
			} else {
				Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG).show();
			}
			// Runs after both success and failure, so the pull-to-refresh indicator always stops.
			mPullRefreshListView.onRefreshComplete();
		}

	}

	/**
	 * 数据适配器
	 * 
	 * @description
	 * 
	 */
	class TaskAdapter extends BaseAdapter {
		/**
		 * Points at either detailTasks or newTasks, and is shared with them rather than copied.
		 */
		private List<TaskBean> mDatas;// 任务列表

		public TaskAdapter(List<TaskBean> datas) {
			mDatas = datas;
		}

		public List<TaskBean> getmDatas() {
			return mDatas;
		}

		/**
		 * Swaps the backing list without calling notifyDataSetChanged; the list redraws when
		 * TaskListAsy's result calls it.
		 */
		public void setmDatas(List<TaskBean> mDatas) {
			this.mDatas = mDatas;
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item; the click handler reads tasks straight from its own lists instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(TaskListUi.this, R.layout.task_list_daily_item, null);
				holder.notv = (TextView) convertView.findViewById(R.id.no_tv); // 编号
				holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
				holder.statuTv = (TextView) convertView.findViewById(R.id.statu_tv); // 任务状态
				holder.contentTv = (TextView) convertView.findViewById(R.id.reward_tv); // 奖励描述
				holder.rightIv = (ImageView) convertView.findViewById(R.id.right_arward); // 右侧奖励

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 加载数据
			TaskBean task = mDatas.get(position);
			holder.notv.setText(task.getOrderNum());
			holder.titleTv.setText(task.getName());
			holder.contentTv.setText(task.getBonusDesc());
			if (mTaskType == TASK_TYPE_NEW_PALYER) {
				// A newbie row shows a lock and an empty status when the task before it has status
				// "1"; the first row has no previous task and is never locked.
				if (position - 1 >= 0 && "1".equals(mDatas.get(position - 1).getStatus())) {
					holder.statuTv.setText("");
					holder.rightIv.setImageResource(R.drawable.task_lock);
				} else {
					setStatus(holder.statuTv, Integer.parseInt(task.getStatus()));// 任务状态
					holder.rightIv.setImageResource(R.drawable.task_list_award);// 右侧奖励
				}
			} else {
				holder.rightIv.setImageResource(R.drawable.task_list_award);// 右侧奖励
				setStatus(holder.statuTv, Integer.parseInt(task.getStatus()));// 任务状态
			}

			return convertView;
		}

		class ViewHolder {
			TextView notv;
			TextView titleTv;
			TextView statuTv;
			TextView contentTv;
			ImageView rightIv;
		}

		/**
		 * 任务状态
		 * 
		 * @param statuTv
		 * @param statu
		 */
		private void setStatus(TextView statuTv, int statu) {
			// For a status other than 0, 1 or 2, the color stays 0, which is fully transparent
			// ARGB, and the text is just the empty brackets.
			int color = 0;
			String text = "【";
			switch (statu) {
			case 0: // 已经领取
				color = 0xffa1a1a1;
				text += getString(R.string.already_receive);
				break;
			case 1: // 未完成
				color = 0xff930000;
				text += getString(R.string.doing);
				break;
			case 2: // 可以领取
				color = 0xffffab2f;
				text += getString(R.string.can_receive);
				break;
			}
			text += "】";
			statuTv.setTextColor(color);
			statuTv.setText(text);
		}
	}

}
