/*
 * Shows a paged list of gift tasks and lets the user claim the reward of a task that is ready to
 * be claimed. onCreate wires a pull-to-refresh list to TaskListAdapter and loads the first page.
 * Each later pull at the list's end calls getTaskList, whose GetTaskList task appends the returned
 * page to mTaskListView and advances pageNo. Tapping a claimable row marks it claimed on screen
 * and calls getBonus; its GetBonus task shows the returned rewards and lowers badge. onPause
 * writes badge to the local database.
 */
package com.lanlarel.ui.gift;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.GoodUsedResult;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.TaskInfo;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼物
 */
public class GiftActivity extends BaseActivity {

	private Dialog dialog;
	/**
	 * Replaced, not appended to, by each successful bonus response, so it holds only the rewards
	 * of the latest claim.
	 */
	private List<GoodUsedResult> mBonusList = new ArrayList<GoodUsedResult>();
	/**
	 * Holds only the most recently fetched page; the adapter reads the accumulated mTaskListView
	 * instead.
	 */
	private List<TaskInfo> mTaskList = new ArrayList<TaskInfo>();
	private List<TaskInfo> mTaskListView = new ArrayList<TaskInfo>();
	private TaskListAdapter mTaskListAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private ImageFetcher mFetcher;
	private static final int pageSize =20 ;
	/**
	 * Page number sent by the next getTaskList call. It starts at 1 and grows by one only when a
	 * non-empty page arrives; for example, a first response of 20 tasks leaves it at 2.
	 */
	private int pageNo = 1;
	/**
	 * Count taken from the latest non-empty task-list response. It drops by one per successful
	 * claim, never below zero, and is saved in onPause.
	 */
	private int badge = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift);
		// Shared by every row in getView to load task logos into ivPic.
		mFetcher = ImageFetcher.createImageFetcher(this, 150, "cache_image_normal", "gift_activity", R.drawable.small_load_image);
		// 返回键
		Utils.setTitleBackListener(this);
		Utils.setTitleString(this, getIntent().getStringExtra("title"));

		// 获取 ListView 对象
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.task_list);

		// 设置刷新的listener
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh in mode 1 only stops the refresh indicator and reloads nothing. Any
				// other mode fetches page pageNo and appends it, so the list only grows from its
				// end.
				if (mPullRefreshListView.getCurrentMode() == 1) {
					// 刷新视图头部
					mPullRefreshListView.onRefreshComplete();
				} else {
					// 刷新视图尾部
					getTaskList();
				}
			}
		});

		ListView actualListView = mPullRefreshListView.getRefreshableView();

		// 设置 TaskList Adapter
		mTaskListAdapter = new TaskListAdapter();
		actualListView.setAdapter(mTaskListAdapter);
		// ListView的item点击事件
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The click position is one higher than the matching index in mTaskListView, so
				// arg2 - 1 maps it back; a click only prints the task.
				System.out.println("arg2== " + arg2 + "  " + mTaskListView.get(arg2 - 1).toString());
			}
		});

		// 获取任务列表
		getTaskList();
	}

	// 获取奖励
	public void getBonus(String taskId) {
		// Builds the claim request for one task; its response is handled in
		// GetBonus.doStuffWithResult.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("UserId", ApplicationContext.getUserId_2());
		paramsMap.put("LoginCode", ApplicationContext.LoginCode);
		paramsMap.put("Lang", ApiClient.getLanguage());
		paramsMap.put("TaskId", taskId);
		new GetBonus(this, null).execute(paramsMap);
	}

	// 显示奖励
	public void showBonusResult(List<GoodUsedResult> mBonusInfo) {
		CommonConfirmAlert.showRewardsGift(this, "奖励", true, mBonusInfo);
	}

	// 获取任务列表
	public void getTaskList() {
		System.out.println("tester getgiftpost。。。。。。run here 1");
		// Sends the current pageNo with the fixed page size of 20. pageNo is advanced later, in
		// GetTaskList, and only for a non-empty page.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("UserId", ApplicationContext.getUserId_2());
		paramsMap.put("LoginCode", ApplicationContext.LoginCode);
		paramsMap.put("Lang", ApiClient.getLanguage());
		paramsMap.put("PageNo", pageNo);
		paramsMap.put("PageSize", pageSize);
		new GetTaskList(this, null).execute(paramsMap);
	}

	/**
	 * doInBackground yields null when params[0] is null or the post throws AppException.
	 * doStuffWithResult shows the rewards only when getSuccess() is 1 or more.
	 */
	private class GetBonus extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetBonus(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult responseResult = null;
			if (params[0] != null) {
				try {
					responseResult = ApiClient._post(mContext, ApiClient.HTTP_GIFT_GET_BONUS, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return responseResult;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("tester getbonus。。。。。。" + rr);
			if (rr.getSuccess() >= 1) {
				mBonusList = JsonUtils.parseBonusList(rr.getResult());
				System.out.println("tester：gettasklist Info " + mBonusList.toString());
				showBonusResult(mBonusList);
				// The guard keeps badge at zero or above when more claims succeed than the last
				// task-list response counted.
				if(badge>0){
				   badge--;
				}
			}
		}
	}

	/**
	 * Follows the same request pattern as GetBonus against the task-list endpoint; its result
	 * decides whether pageNo advances.
	 */
	private class GetTaskList extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetTaskList(Context context, ProgressBar progressBar) {
			super(context, progressBar,false);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult responseResult = null;
			if (params[0] != null) {
				try {
					responseResult = ApiClient._post(mContext, ApiClient.HTTP_GIFT_GET_TASK_LIST, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return responseResult;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("tester gettasklist。。。。。。" + rr);
			try {
			if (rr.getSuccess() >= 1) {
				mTaskList = JsonUtils.parseTaskInfoList(rr.getResult());
				System.out.println("tester：gettasklist Info " + mTaskList.toString());
	            List<TaskInfo> newList = mTaskList;
	            // An empty page leaves pageNo and the list unchanged, so the next pull asks for
	            // the same page again.
	            if(newList.size() == 0) {
	            	mPullRefreshListView.onRefreshComplete();
	            } else {
	            	pageNo++;
					// 刷新列表（修改放在ui.这样会直接加入addAll,而不是覆盖）
					mTaskListView.addAll(newList);
					// 刷新列表
					mTaskListAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
					// Overwrites badge with the server's count, replacing any decrements made by
					// earlier claims.
					badge = rr.getBadge();
				}
				
			}} catch (AppException e) {
				e.printStackTrace();
			} finally {
				// Runs after every outcome, including an AppException caught above, so the refresh
				// indicator stops even when no rows are added.
				mPullRefreshListView.onRefreshComplete();
			}
		}
	}

	/**
	 * getCount follows mTaskListView's size, so the notifyDataSetChanged call after addAll is what
	 * makes a new page visible.
	 */
	class TaskListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTaskListView.size();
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
			// Rows are recycled: a new row inflates gift_list_item and caches its child views in a
			// ViewHolder tag, while a reused row takes them back from the tag.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(GiftActivity.this, R.layout.gift_list_item, null);
				holder = new ViewHolder();
				holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				holder.ivGetGift = (ImageView) convertView.findViewById(R.id.ivGetGift);
				holder.tvGetGift = (TextView) convertView.findViewById(R.id.tvGetGift);
				holder.llGetGift = (LinearLayout) convertView.findViewById(R.id.llGetGift);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final TaskInfo mTaskItem = mTaskListView.get(position);
			mFetcher.loadImage(Utils.getOtherImageUrl(mTaskItem.getLogo()), holder.ivPic);
			holder.tvTitle.setText(mTaskItem.getName());
			holder.tvContent.setText(mTaskItem.getContent());
			// Colour, size and click listener are reset before the status branches, because a
			// recycled row still carries the look and listener of the task it showed before.
			// Without the null listener, a row could claim a different task.
			holder.tvGetGift.setTextColor(Color.BLACK);
			holder.tvGetGift.setTextSize(12);
			final ViewHolder clickHolder = holder;
			holder.llGetGift.setOnClickListener(null);
			// Status is compared as text. The literal "null", "0" and "1" get no click handler;
			// only "2" gets the getgift icon and a claim handler.
			if(mTaskItem.getStatus().equals("null")) {
				System.out.println("run here2  "+mTaskItem.getName());
				holder.tvGetGift.setText("领奖");
				holder.tvGetGift.setTextColor(Color.GRAY);
				holder.ivGetGift.setBackgroundResource(R.drawable.getgiftnull);
			} else {
				       System.out.println("run here1  "+mTaskItem.getName());
				       // "0" shows the claimed label in grey at the smaller size 10.
				       if(mTaskItem.getStatus().equals("0")) {
				    	   holder.tvGetGift.setText("已领奖");
				    	   holder.tvGetGift.setTextColor(Color.GRAY);
				    	   holder.tvGetGift.setTextSize(10);
				    	   holder.ivGetGift.setBackgroundResource(R.drawable.getgiftnull);
				    	   }
					   if (mTaskItem.getStatus().equals("1")) {
						   holder.tvGetGift.setText("领奖");
							holder.ivGetGift.setBackgroundResource(R.drawable.getgiftnull);
							}
						if(mTaskItem.getStatus().equals("2")) {
							   holder.tvGetGift.setText("领奖");
							   holder.tvGetGift.setTextColor(Color.GRAY);
							   holder.ivGetGift.setBackgroundResource(R.drawable.getgift);
							   // Before getBonus is sent, the row switches to the claimed look and
							   // the item's status is set to "0". A later redraw of this task
							   // therefore shows it as claimed and offers no second click.
							   holder.llGetGift.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										mTaskItem.setStatus("0");
										clickHolder.tvGetGift.setText("已领奖");
										clickHolder.tvGetGift.setTextColor(Color.GRAY);
										clickHolder.tvGetGift.setTextSize(10);
										clickHolder.ivGetGift.setBackgroundResource(R.drawable.getgiftnull);
										// 执行点击命令
										getBonus(mTaskItem.getTaskId());
									}
								});
							}
			}

			
			return convertView;
		}
	}

	@Override
	protected void onPause() {
		  // Saves badge as a string under the id "105004" for the current user whenever the screen
		  // leaves the foreground.
		  ApplicationContext.getYuDuDBHelper(this).updateYudoItem(ApplicationContext.getUserId_2(), "105004", "", "", badge+"");
		
		super.onPause();
	}

	/**
	 * Holds the cached child views of one row; it is stored as the row view's tag.
	 */
	static class ViewHolder {
		ImageView ivPic,ivGetGift;
		LinearLayout llGetGift;
		TextView tvTitle, tvContent, tvGetGift;
	}

}
