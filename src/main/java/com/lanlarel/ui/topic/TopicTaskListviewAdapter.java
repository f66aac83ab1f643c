/*
 * Adapter for a task-progress list: a start row, one numbered row per task and an end row. The row
 * whose position equals currentTask gets a highlighted text background, and the end row uses its
 * own highlight.
 */
package com.lanlarel.ui.topic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlarel.R;

/**
 * 任务进度ListView适配器
 */
public class TopicTaskListviewAdapter extends BaseAdapter {
	/** 总任务数量 */
	int taskNum;
	/** 当前的任务 */
	int currentTask = 0;

	Context mContext;

	public TopicTaskListviewAdapter(Context context, int taskNum) {
		this.taskNum = taskNum;
		mContext = context;
	}

	public int getTaskNum() {
		return taskNum;
	}

	public void setTaskNum(int taskNum) {
		this.taskNum = taskNum;
	}

	public int getCurrentTask() {
		return currentTask;
	}

	/**
	 * No bounds check: a value outside 0 to taskNum+1 highlights no row. Callers must call
	 * notifyDataSetChanged to redraw.
	 */
	public void setCurrentTask(int currentTask) {
		this.currentTask = currentTask;
	}

	@Override
	public int getCount() {
		// Two extra rows for start and end. For example, taskNum 3 gives 5 rows: start, 1, 2, 3,
		// end.
		return taskNum + 2;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored, so a highlight set on
		// one row never carries over to another.
		convertView = View.inflate(mContext, R.layout.topic_task_listview_item, null);
		TextView taskTv = (TextView) convertView.findViewById(R.id.task_tv);

		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.lover_step_begin);
			taskTv.setText(R.string.start);
		} else if (position == getCount() - 1) {
			convertView.setBackgroundResource(R.drawable.lover_step_end);
			taskTv.setText(R.string.end);
		} else {
			convertView.setBackgroundResource(R.drawable.lover_step);
			taskTv.setText(new StringBuilder().append(position).toString());
		}

		// currentTask 0 highlights the start row, and taskNum+1 highlights the end row with the
		// last-step background.
		if (currentTask == position) {
			if (position == getCount() - 1)
				taskTv.setBackgroundResource(R.drawable.topic_task_listivew_past_last);
			else
				taskTv.setBackgroundResource(R.drawable.topic_task_listivew_past);
		}

		return convertView;
	}
}
