/*
 * Shows one task's detail screen. onCreate reads a TaskBean from the intent, shows its title and
 * reward, and starts GetTaskDetailAsy to load the description, stars and action code into mDetail.
 * onResume sets the action button's look, text and view id from the task status, and onClick
 * dispatches on that id: join opens the screen chosen by the action code, and claim runs
 * ReciverRewardAsy, which greys the button when rewards come back. The task is held in a static
 * field, so setTaskSatu can change its status before the screen next resumes.
 */
package com.lanlarel.ui.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.GoodUsedResult;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.MaterialUpdateActivity;
import com.lanlarel.ui.ask.AskActivity;
import com.lanlarel.ui.fate.FateActivity;
import com.lanlarel.ui.figure.ShowFigureActivity;
import com.lanlarel.ui.home.ChangeEquipmentActivity;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.home.PowerRankPkUi;
import com.lanlarel.ui.packsack.PacksackActivity;
import com.lanlarel.ui.photo.PhotoAlbumActivity;
import com.lanlarel.ui.publish.TellWorldActivity;
import com.lanlarel.ui.seek.SeekActivity;
import com.lanlarel.ui.setting.SettingActivity;
import com.lanlarel.ui.whoyesme.WhoYesMeActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.widget.CommonConfirmAlert;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日任务，详细描述页
 * 
 * @description
 * 
 */
public class TaskDetailUi extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key under which the caller puts the TaskBean parcelable.
	 */
	public static final String TASK_BEAN = "task_bean"; // 任务信息
	/**
	 * These values are set on the action button with setId at runtime, so that onClick can tell
	 * the three button states apart in the same switch as the back button.
	 */
	private static final int BT_ID_JOIN = 1;
	private static final int BT_ID_GET = 2;
	private static final int BT_ID_ALREADY_GET = 3;
	/**
	 * Static so that the static setTaskSatu can reach it; it holds the task from the last intent
	 * read by onCreate.
	 */
	private static TaskBean mTaskBean; // 任务的具体信息

	private TextView titleTv, detaileTv, rewardTv;
	private Button actionBt;
	/**
	 * Stays null until GetTaskDetailAsy succeeds; a join click before that passes null to action,
	 * which matches no code and opens nothing.
	 */
	private TaskDetailBean mDetail;// 任务详细描述

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_list_detail);

		findViewById(R.id.common_head_back).setOnClickListener(this);
		((TextView) findViewById(R.id.common_head_title)).setText(R.string.daily_task);

		actionBt = (Button) findViewById(R.id.active_bt);
		titleTv = (TextView) findViewById(R.id.title_tv);
		detaileTv = (TextView) findViewById(R.id.task_des_tv);
		rewardTv = (TextView) findViewById(R.id.reward_tv);

		// 加载界面信息
		mTaskBean = getIntent().getParcelableExtra(TASK_BEAN);
		if (mTaskBean != null) {
			// The task_title format string receives the order number and then the name.
			titleTv.setText(String.format(getString(R.string.task_title), mTaskBean.getOrderNum(), mTaskBean.getName()));
			rewardTv.setText(mTaskBean.getBonusDesc());
			new GetTaskDetailAsy(this, true).executeAsy(mTaskBean.getTaskId());
		}
	}

	/**
	 * Updates the held task's status only when the ids match; the button shows the new status the
	 * next time onResume runs.
	 */
	public static void setTaskSatu(String taskId, String statu) {
		if (mTaskBean != null) {
			if (mTaskBean.getTaskId().equals(taskId)) {
				mTaskBean.setStatus(statu);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The status string is parsed as an int: 0 means already claimed, 1 means the task can be
		// joined, and 2 means its reward can be claimed. Any other value leaves the button as the
		// layout defines it.
		switch (Integer.parseInt(mTaskBean.getStatus())) {
		case 0:
			actionBt.setBackgroundResource(R.drawable.gray_wane);
			actionBt.setId(BT_ID_ALREADY_GET);
			actionBt.setText(R.string.already_receive);
			break;
		case 1:
			actionBt.setBackgroundResource(R.drawable.yellow_wane);
			actionBt.setId(BT_ID_JOIN);
			actionBt.setText(R.string.click_join);
			break;
		case 2:
			actionBt.setBackgroundResource(R.drawable.yellow_wane);
			actionBt.setId(BT_ID_GET);
			actionBt.setText(R.string.reciver_reward);
			break;
		}
		// The listener is attached after the id change, and onClick reads the id at click time.
		actionBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			break;
		case BT_ID_JOIN:
			// Opens the screen for the action code loaded with the detail.
			action(mDetail != null ? mDetail.getActionCode() : null);
			break;
		case BT_ID_GET:
			// Claims the reward for this task; the button changes only when the reward list that
			// comes back is not empty.
			new ReciverRewardAsy(this, true).executeAsy(mTaskBean.getTaskId());
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到对应功能
	 * 
	 * @param actionCode
	 */
	private void action(String actionCode) {
		// Each code is compared with the literal on the left, so a null action code matches
		// nothing and the method returns without opening a screen.
		if ("seek".equals(actionCode)) {
			Intent intent = new Intent(this, SeekActivity.class);
			startActivity(intent);
			return;
		}
		if ("who_yes_me".equals(actionCode)) {
			Intent intent = new Intent(this, WhoYesMeActivity.class);
			startActivity(intent);
			return;
		}
		if ("fate".equals(actionCode)) {
			Intent intent = new Intent(this, FateActivity.class);
			startActivity(intent);
			return;
		}
		if ("edit_info".equals(actionCode)) {
			Intent intent = new Intent(this, MaterialUpdateActivity.class);
			startActivity(intent);
			return;
		}
		if ("show_change".equals(actionCode)) {
			Intent intent = new Intent(this, ChangeEquipmentActivity.class);
			startActivity(intent);
			return;
		}
		if ("equipment".equals(actionCode)) {
			Intent intent = new Intent(this, PacksackActivity.class);
			startActivity(intent);
			return;
		}
		if ("photo".equals(actionCode)) {
			Intent intent = new Intent(this, PhotoAlbumActivity.class);
			startActivity(intent);
			return;
		}
		// The codes lover, find, hall, shop and mine_home open HomeFragmentActivity on tab_id 0, 1,
		// 3, 4 and 5.
		if ("lover".equals(actionCode)) {
			Intent intent = new Intent(this, HomeFragmentActivity.class);
			intent.putExtra("tab_id", 0);
			startActivity(intent);
			return;
		}
		if ("find".equals(actionCode)) {
			Intent intent = new Intent(this, HomeFragmentActivity.class);
			intent.putExtra("tab_id", 1);
			startActivity(intent);
			return;
		}
		if ("hall".equals(actionCode)) {
			Intent intent = new Intent(this, HomeFragmentActivity.class);
			intent.putExtra("tab_id", 3);
			startActivity(intent);
			return;
		}
		if ("mine_home".equals(actionCode)) {
			Intent intent = new Intent(this, HomeFragmentActivity.class);
			intent.putExtra("tab_id", 5);
			startActivity(intent);
			return;
		}
		// shop and shop_buy both open tab 4 and differ only in tab_item_store_item, which is 0 for
		// shop and 1 for shop_buy.
		if ("shop".equals(actionCode)) {
			Intent intent = new Intent(this, HomeFragmentActivity.class);
			intent.putExtra("tab_id", 4);
			intent.putExtra("tab_item_store_item", 0);
			startActivity(intent);
			return;
		}
		if ("shop_buy".equals(actionCode)) {
			Intent intent = new Intent(this, HomeFragmentActivity.class);
			intent.putExtra("tab_id", 4);
			intent.putExtra("tab_item_store_item", 1);
			startActivity(intent);
			return;
		}
		if ("show".equals(actionCode)) {
			Intent intent = new Intent(this, ShowFigureActivity.class);
			startActivity(intent);
			return;
		}
		if ("hall_ask".equals(actionCode)) {
			Intent intent = new Intent(this, AskActivity.class);
			startActivity(intent);
			return;
		}
		if ("hall_publish".equals(actionCode)) {
			Intent intent = new Intent(this, TellWorldActivity.class);
			startActivity(intent);
			return;
		}
		if ("rank_power".equals(actionCode)) {
			Intent intent = new Intent(this, PowerRankPkUi.class);
			startActivity(intent);
			return;
		}
		if ("setting".equals(actionCode)) {
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			return;
		}
	}

	/**
	 * 任务详细信息
	 * 
	 * @description
	 * 
	 */
	class GetTaskDetailAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		/**
		 * Loads the description, star count and action code of one task and puts them on the
		 * screen.
		 */
		public GetTaskDetailAsy(Context context, boolean needProgressDialog) {
			super(context, needProgressDialog);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			try {
				// Posts to the task-detail endpoint; on AppException the stack trace is printed
				// and null is passed on to doStuffWithResult.
				result = ApiClient._post(mContext, ApiClient.HTTP_GET_TASK_DETAIL, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			System.out.println("任务详细。。" + result);
			// A success value of 1 or more means the request succeeded; otherwise the result text
			// is shown as a long toast.
			if (result.getSuccess() >= 1) {
				mDetail = JsonUtils.parseTaskDetailBean(result.getResult());
				if (mDetail != null) {
					detaileTv.setText(mDetail.getContent());

					// 星星
					LinearLayout startLl = (LinearLayout) findViewById(R.id.star_ll);
					// One star image is appended to star_ll per unit of the count, so "3" adds
					// three images.
					int star = Integer.parseInt(mDetail.getStar());
					for (int i = 0; i < star; i++) {
						ImageView starIv = new ImageView(mContext);
						starIv.setImageResource(R.drawable.star);
						startLl.addView(starIv);
					}
				}
			} else {
				Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * 执行异步任务
		 * 
		 * @param taskId
		 */
		public void executeAsy(String taskId) {
			// Sends the same credentials as the list request, plus the id of the task to describe.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("LoginCode", ApplicationContext.getLoginCode());
			params.put("Lang", ApiClient.getLanguage());
			params.put("TaskId", taskId);
			this.execute(params);
		}
	}

	/**
	 * 领取奖励
	 * 
	 * @description
	 * 
	 */
	class ReciverRewardAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		/**
		 * Claims the reward of one task and, when rewards come back, shows them and marks the
		 * button as claimed.
		 */
		public ReciverRewardAsy(Context context, boolean needProgressDialog) {
			super(context, needProgressDialog);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			try {
				// Posts to the single-bonus endpoint; on AppException null is returned after
				// printing the stack trace.
				result = ApiClient._post(mContext, ApiClient.HTTP_SINGLE_GET_BONUS, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			if (result.getSuccess() >= 1) {
				List<GoodUsedResult> rewards = JsonUtils.parseGoodUsedResults(result.getResult());
				// An empty or unparsable reward list leaves the button unchanged.
				if (rewards != null && rewards.size() > 0) {
					CommonConfirmAlert.showRewardsGift(mContext, "恭喜获得了一下奖励", true, rewards);
					actionBt.setBackgroundResource(R.drawable.gray_wane);
					// After this id change, a click on the button falls through to the default
					// branch of onClick and does nothing.
					actionBt.setId(BT_ID_ALREADY_GET);
					actionBt.setText(R.string.already_receive);
				}
			} else {
				Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * 执行异步任务
		 * 
		 * @param taskId
		 */
		public void executeAsy(String taskId) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("LoginCode", ApplicationContext.getLoginCode());
			params.put("Lang", ApiClient.getLanguage());
			params.put("TaskId", taskId);
			this.execute(params);
		}
	}
}
