/*
 * Lets the user either compose a new task or view an existing one and send it on to a target user;
 * an empty TaskId extra picks create mode, any other value picks detail mode. In create mode the
 * content, type, time, gift and award fields each open an editor, wheel dialog or picker, and the
 * choices land in the views and in mTaskCreatedInfo. The send button checks the view texts, copies
 * them into mTaskCreatedInfo and posts either a create or an invite request through a
 * LoadingDialog subclass. Detail mode loads the task first, and GetTaskDetail fills the views when
 * it arrives. A success prompt closes the screen with RESULT_OK.
 */
package com.lanlarel.ui.taskcreate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.TaskDetail;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.packsack.PacksackActivity;
import com.lanlarel.ui.taskgift.TaskGiftActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.utils.bitmap.ImageWorker;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.OneWheelView;
import com.lanlarel.widget.TimeWheelView;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建任务
 */
public class TaskCreateActivity extends BaseActivity implements View.OnClickListener {

	public static final String SHOW_GUESS_MIND_GUIDE = "show_guess_mind_guide";

	/**
	 * Extra keys read from the gift picker's result (the award picker adds the prefix "good_").
	 */
	public static final String USER_ITEM_ID = "user_item_id";
	public static final String IMAGE_NAME = "image_name";
	public static final String IMAGE = "image";
	public static final String TASKCONTENT = "TaskContent";

	/**
	 * Read from the TaskId extra; an empty string selects create mode, any other value is the task
	 * to load and invite to.
	 */
	private String taskId;
	/**
	 * Read from the TaskType extra; sent unchanged as Type when loading the detail, and mapped
	 * again in taskInvite.
	 */
	private String taskType;
	/**
	 * Request codes for startActivityForResult; each one has its own branch in onActivityResult.
	 */
	private static final int RESULTFROMTASKCONTENT = 1;
	private static final int RESULTFROMTASKAWARD = 2;
	private static final int RESULTFROMTASKGIFT = 3;

	private TextView tvTitle;
	private Button bCreateTask;

	private static final String SEARCH_TASKTYPE = "1";
	/**
	 * Marks which single-column wheel is open, so showInput only reacts to the type wheel; it
	 * stays null until the type field is tapped.
	 */
	private String currentSearchType = null;
	private TextView tvTaskContent;
	private TextView tvTaskType;
	private TextView tvTaskTime;
	private TextView tvTaskGift;
	private RelativeLayout rlTaskGift;
	private TextView tvTaskAward;
	private ImageView ivTaskAward;
	private ImageView ivTaskGift;
	private ImageView ivMore;
	private Button bPublished;
	/**
	 * True only when taskId is empty; decides which listeners are set, the labels shown, and
	 * whether sending calls taskCreate or taskInvite.
	 */
	private Boolean isCreateTask;
	private TaskDetail mTaskDetail;

	/**
	 * Both the placeholder text and the "nothing entered" marker: onClick refuses to send while
	 * the content still equals it, and the content editor is opened with an empty string instead.
	 */
	private static final String DEFAULTCONTENT = "写下您要对方完成的任务吧！";
	/**
	 * Last item chosen by either picker; the gift and award branches overwrite the same three
	 * fields.
	 */
	private String mRewardUserItemId, mRewardImage, mRewardImageName;
	private ImageFetcher mFetcher;
	/**
	 * Holds the request fields. TargetId is set in onCreate, GiftID and UserItemId by the pickers
	 * or the detail load, and Detail, Format and Time only when send is pressed.
	 */
	private TaskCreatedInfo mTaskCreatedInfo;

	/**
	 * Labels for the type wheel; each must match a label in getTaskTypeCode, or the task is sent
	 * with an empty Format.
	 */
	private String[] TaskTypes = { "语言", "送礼", "图片", "语音" };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.taskcreate);
		// Loads the gift and award thumbnails, showing small_load_image until a picture arrives.
		mFetcher = ImageFetcher.createImageFetcher(this, "cache_image_normal",
				"task_create_ui", R.drawable.small_load_image);
		Utils.setTitleBackListener(this);
		Utils.setTitleString(this,
				this.getString(R.string.taskcreate_title));
		mTaskCreatedInfo = new TaskCreatedInfo();
		Intent intent = getIntent();
		taskId = intent.getStringExtra("TaskId");
		taskType = intent.getStringExtra("TaskType");
		// A missing TaskId extra would throw here, since equals is called on the value.
		if (taskId.equals("")) {
			isCreateTask = true;
		} else {
			isCreateTask = false;
		}
		bPublished = (Button) findViewById(R.id.common_head_home);
		bPublished.setOnClickListener(this);
		bPublished.setText(this.getString(R.string.taskcreate_published));
		bPublished.setVisibility(View.VISIBLE);
		mTaskCreatedInfo.setTargetId(intent.getStringExtra("TargetId"));
		tvTitle = (TextView) findViewById(R.id.common_head_title);
		bCreateTask = (Button) findViewById(R.id.bCreateTask);
		bCreateTask.setOnClickListener(this);
		tvTaskContent = (TextView) findViewById(R.id.tvTaskContent);
		tvTaskType = (TextView) findViewById(R.id.tvTaskType);
		tvTaskTime = (TextView) findViewById(R.id.tvTaskTime);
		ivTaskGift = (ImageView) findViewById(R.id.ivTaskGift);
		tvTaskGift = (TextView) findViewById(R.id.tvTaskGift);
		rlTaskGift = (RelativeLayout) findViewById(R.id.rlTaskGift);
		// The gift row stays hidden until the type 送礼 is picked in showInput, or a loaded task has
		// format A51.
		rlTaskGift.setVisibility(View.GONE);
		ivTaskAward = (ImageView) findViewById(R.id.ivTaskAward);
		tvTaskAward = (TextView) findViewById(R.id.tvTaskAward);
		ivMore = (ImageView) findViewById(R.id.ivMore);
		// The award picker is the only field left tappable in both modes.
		ivTaskAward.setOnClickListener(this);
		if (isCreateTask) {
			tvTaskContent.setOnClickListener(this);
			tvTaskContent.setText(DEFAULTCONTENT);
			tvTaskType.setOnClickListener(this);
			tvTaskTime.setOnClickListener(this);
			ivTaskGift.setOnClickListener(this);
			tvTitle.setText("创建任务");
			bCreateTask.setText("创建并发送");
		} else {
			tvTitle.setText("任务详情");
			// In detail mode the content, type, time and gift fields get no click listeners, so
			// they are display only.
			tvTaskTime.setBackgroundResource(0);
			tvTaskType.setBackgroundResource(0);
			tvTaskContent.setSingleLine(false);
			ivMore.setVisibility(View.GONE);
			bCreateTask.setText("发送");
			// Runs asynchronously; the views are filled later in setViewInfo.
			getTaskDetail();
		}
	}

	/**
	 * 创建任务
	 */
	public void taskCreate() {
		// Every task field comes from mTaskCreatedInfo, which onClick fills just before calling
		// here.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("Detail", mTaskCreatedInfo.getDetail());
		params.put("Format", mTaskCreatedInfo.getFormat());
		params.put("GiftID", mTaskCreatedInfo.getGiftID());
		params.put("Time", mTaskCreatedInfo.getTime());
		params.put("UserItemId", mTaskCreatedInfo.getUserItemId());
		params.put("TargetId", mTaskCreatedInfo.getTargetId());
		// No progress bar is passed; the LoadingDialog runs doInBackground and then hands the
		// result to doStuffWithResult.
		new TaskCreate(this, null).execute(params);

	}

	/**
	 * Turns a duration label into total seconds as a string. It cuts the text at 天, 小时, 分 and 秒 in
	 * that order, keeps the number before each unit that is present, and keeps the remainder for
	 * the next unit; absent units stay "0". Example: "1天2小时30分" gives day 1, then hour 2, then
	 * minute 30, so 30*60 + 2*3600 + 86400 = 95400. A number that is not followed by a unit, or is
	 * not an integer, makes parseInt throw.
	 */
	private String timeToSecond(String time) {
		String[] spit1;
		String second = "0";
		String day = "0";
		String hour = "0";
		String minute = "0";

		if (time != "") {
			spit1 = time.split("天");
			// If the unit is absent, split returns the whole text as its only piece, so this
			// comparison means the unit was found.
			if (!spit1[0].equals(time)) {
				day = spit1[0];
				// A unit at the very end leaves no second piece, because split drops trailing
				// empty strings, so nothing remains to parse.
				if (spit1.length == 2) {
					time = spit1[1];
				} else {
					time = "";
				}

			}
		}

		if (time != "") {
			spit1 = time.split("小时");
			if (!spit1[0].equals(time)) {
				hour = spit1[0];
				if (spit1.length == 2) {
					time = spit1[1];
				} else {
					time = "";
				}

			}
		}
		if (time != "") {
			spit1 = time.split("分");
			if (!spit1[0].equals(time)) {
				minute = spit1[0];
				if (spit1.length == 2) {
					time = spit1[1];
				} else {
					time = "";
				}
			}
		}
		if (time != "") {
			spit1 = time.split("秒");
			if (!spit1[0].equals(time)) {
				second = spit1[0];
				if (spit1.length == 2) {
					time = spit1[1];
				} else {
					time = "";
				}
			}
		}

		return Integer.parseInt(second) + Integer.parseInt(minute) * 60
				+ Integer.parseInt(hour) * 60 * 60 + Integer.parseInt(day) * 24
				* 60 * 60 + "";

	}

	/**
	 * Maps a wheel label to the server format code; any other label gives "". typeCodeToWord does
	 * the reverse mapping.
	 */
	private String getTaskTypeCode(String taskType) {
		String taskTypeCode = "";
		if (taskType.equals("语言"))
			taskTypeCode = "B11";
		if (taskType.equals("送礼"))
			taskTypeCode = "A51";
		if (taskType.equals("图片"))
			taskTypeCode = "C21";
		if (taskType.equals("语音"))
			taskTypeCode = "D21";
		return taskTypeCode;
	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs, but a click comes from one view, so only one branch runs.
		if (v == bPublished) {
			Intent intent = new Intent(this, TaskPublishedActivity.class);
			startActivity(intent);
		}
		if (v == bCreateTask) {
			// Validation stops at the first failing check, in this order: content, time, award,
			// then the gift (only when the gift row is shown).
			if (tvTaskContent.getText().toString().equals(DEFAULTCONTENT)) {
				Toast.makeText(getApplicationContext(), "任务不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (tvTaskTime.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "时间不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (tvTaskAward.getText().toString().equals("选择礼物")) {
				Toast.makeText(getApplicationContext(), "请选择奖励对方的物品",
						Toast.LENGTH_SHORT).show();
			} else if (rlTaskGift.getVisibility() == View.VISIBLE
					&& tvTaskGift.getText().toString().equals("选择礼物")) {
				Toast.makeText(getApplicationContext(), "礼物还没有选择",
						Toast.LENGTH_SHORT).show();
			} else {
				// A hidden gift row sends GiftID "0", even if a gift was picked before the type
				// was changed.
				if (rlTaskGift.getVisibility() == View.GONE)
					mTaskCreatedInfo.setGiftID("0");
				mTaskCreatedInfo.setDetail(tvTaskContent.getText().toString());
				mTaskCreatedInfo.setFormat(getTaskTypeCode(tvTaskType.getText()
						.toString()));
				// The time label shown in the view is converted to seconds here, e.g. "3600秒"
				// becomes "3600".
				mTaskCreatedInfo.setTime(timeToSecond(tvTaskTime.getText()
						.toString()));
				if (isCreateTask) {
					taskCreate();
				} else {
					// taskInvite sends only the task id, type, award item and target; the fields
					// set above are not part of its request.
					taskInvite();
				}
			}
		}
		if (v == tvTaskContent) {
			Intent intent = new Intent(this, TaskCreateContentActivity.class);
			if (tvTaskContent.getText().toString().equals(DEFAULTCONTENT)) {
				// The editor gets an empty string rather than the placeholder, so it starts blank.
				intent.putExtra("TaskContent", "");
			} else {
				intent.putExtra("TaskContent", tvTaskContent.getText()
						.toString());
			}
			startActivityForResult(intent, RESULTFROMTASKCONTENT);
		}
		if (v == tvTaskType) {
			currentSearchType = SEARCH_TASKTYPE;
			showOneWheelDialog(TaskTypes, "类型");
		}
		if (v == tvTaskTime) {
			showBrithdayDialog();
		}
		if (v == ivTaskAward) {
			Intent intent = new Intent(this, PacksackActivity.class);
			// Extras for the backpack picker; the chosen item comes back under request code
			// RESULTFROMTASKAWARD.
			intent.putExtra("is_guess_mind", true);
			intent.putExtra("packsack_bag_type", "1");
			startActivityForResult(intent, RESULTFROMTASKAWARD);
		}
		if (v == ivTaskGift) {
			Intent intent = new Intent(this, TaskGiftActivity.class);
			startActivityForResult(intent, RESULTFROMTASKGIFT);
		}
	}

	private void taskInvite() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("TaskId", taskId);
		// TaskType "1" is sent as Type "3" and "2" as "2"; any other value leaves Type out of the
		// request.
		if (taskType.equals("1"))
			params.put("Type", "3");
		if (taskType.equals("2"))
			params.put("Type", "2");
		params.put("UserItemId", mTaskCreatedInfo.getUserItemId());
		params.put("TargetId", mTaskCreatedInfo.getTargetId());
		new TaskInvite(this, null).execute(params);

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case RESULTFROMTASKCONTENT:

			// Cancelling the editor puts the placeholder back, so text entered earlier is dropped
			// and must be entered again.
			if (resultCode == Activity.RESULT_OK) {
				tvTaskContent.setText(data.getStringExtra("TaskContent"));
			} else {
				tvTaskContent.setText(DEFAULTCONTENT);
			}
			break;
		case RESULTFROMTASKGIFT:

			if (resultCode == Activity.RESULT_OK) {
				// On RESULT_OK the returned intent is expected to carry these extras; the item id
				// becomes GiftID.
				mRewardImage = data.getStringExtra(IMAGE);
				mRewardUserItemId = data.getStringExtra(USER_ITEM_ID);
				mRewardImageName = data.getStringExtra(IMAGE_NAME);
				// The gift picker fills GiftID, while the award picker fills UserItemId.
				mTaskCreatedInfo.setGiftID(mRewardUserItemId);
				mFetcher.loadImage(Utils.getShopImageUrl(mRewardImage),
						ivTaskGift);
				tvTaskGift.setText(mRewardImageName);
			}
			break;
		case RESULTFROMTASKAWARD:
			// The award picker reports a choice with result code 2, not RESULT_OK, and names its
			// extras good_image, good_user_item_id and good_image_name (PacksackListAdapter), so
			// this must stay in step with PacksackActivity.
			if (resultCode == 2) {
				mRewardImage = data.getStringExtra("good_image");
				mRewardUserItemId = data.getStringExtra("good_user_item_id");
				mRewardImageName = data.getStringExtra("good_image_name");
				mTaskCreatedInfo.setUserItemId(mRewardUserItemId);
				mFetcher.loadImage(Utils.getShopImageUrl(mRewardImage),
						ivTaskAward);
				tvTaskAward.setText(mRewardImageName);
			}
			break;
		default:
			break;
		}

	}

	private TimeWheelView mTimeWheelView;

	/**
	 * Opens a time wheel in a confirm dialog; only the OK button copies the wheel's text into the
	 * time field, and timeToSecond later parses that text.
	 */
	private void showBrithdayDialog() {
		mTimeWheelView = new TimeWheelView(this);
		CommonConfirmAlert.showAlert(this, null, mTimeWheelView,
				R.id.dialog_head_ok, new OnHandleListerner() {
					@Override
					public void onHandle() {
						tvTaskTime.setText(mTimeWheelView.getTime());
					}
				});
	}

	/**
	 * 弹出单列选择弹窗,将 View 插入 Dialog
	 */
	private OneWheelView oneWheelView;

	/**
	 * Shows a single-column wheel that starts at index 0; on OK the selected text and its index
	 * are passed to showInput.
	 */
	private void showOneWheelDialog(String[] data, String title) {
		oneWheelView = new OneWheelView(this);
		oneWheelView.setAdpterDataString(data, 0);
		CommonConfirmAlert.showAlert(this, title, oneWheelView,
				R.id.dialog_head_ok, new OnHandleListerner() {
					@Override
					public void onHandle() {
						String dat = oneWheelView.getDate();
						int position = oneWheelView.getCurrentPosition();
						showInput(dat, position);
					}
				});
	}

	/**
	 * Sets the type label and shows the gift row only for 送礼, so switching away hides the row and
	 * makes onClick send GiftID "0".
	 */
	private void showInput(String key, int position) {
		if (key != null && currentSearchType.equals(SEARCH_TASKTYPE)) {
			tvTaskType.setText(key);
			if (key.equals("送礼")) {
				rlTaskGift.setVisibility(View.VISIBLE);
			} else {
				rlTaskGift.setVisibility(View.GONE);
			}
		}

	}

	public void onResume() {
		super.onResume();

	}

	/**
	 * 得到任务详情
	 */
	public void getTaskDetail() {
		// The detail request uses the same TaskId and TaskType that taskInvite later sends.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("Type", taskType);
		params.put("TaskId", taskId);
		new GetTaskDetail(this, null).execute(params);
	}

	/**
	 * 格式转换
	 */
	private String typeCodeToWord(String TypeCode) {
		// Unknown codes give an empty label, which getTaskTypeCode would then turn into an empty
		// Format.
		String word = "";
		if (TypeCode.equals("A51"))
			word = "送礼";
		if (TypeCode.equals("B11"))
			word = "语言";
		if (TypeCode.equals("C21"))
			word = "图片";
		if (TypeCode.equals("D21"))
			word = "语音";
		return word;

	}

	private class TaskInvite extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public TaskInvite(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			// Stays null when params are null or the post throws AppException; the exception is
			// only printed.
			ResponseResult rr = null;
			if (params[0] != null) {
				try {
					rr = ApiClient._post(mContext,
							ApiClient.HTTP_TASK_TASK_INVITE, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return rr;
		}

		public void doStuffWithResult(ResponseResult rr) {
			if (rr.getSuccess() >= 1) {
				// Only the exact result text 成功 brings up the prompt whose confirm finishes with
				// RESULT_OK; any other success text shows nothing.
				if (rr.getResult().equals("成功")) {
					final OnHandleListerner click = new OnHandleListerner() {
						@Override
						public void onHandle() {
							Intent intent = new Intent();
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					};
					CommonConfirmAlert.showPromptAlert(TaskCreateActivity.this,
							getString(R.string.prompt), rr.getResult(), null,
							0, click, null);
				}

			} else {
				// On failure the server's result text is shown as the prompt message, and the
				// screen stays open.
				CommonConfirmAlert.showPromptAlert(TaskCreateActivity.this,
						getString(R.string.prompt), rr.getResult());
			}
		}
	}

	/**
	 * Same flow as TaskInvite, but it posts to the task-create endpoint.
	 */
	private class TaskCreate extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public TaskCreate(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult rr = null;
			if (params[0] != null) {
				try {
					rr = ApiClient._post(mContext,
							ApiClient.HTTP_TASK_TASK_CREATE, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return rr;
		}

		public void doStuffWithResult(ResponseResult rr) {
			if (rr.getSuccess() >= 1) {
				if (rr.getResult().equals("成功")) {
					final OnHandleListerner click = new OnHandleListerner() {
						@Override
						public void onHandle() {
							Intent intent = new Intent();
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					};
					CommonConfirmAlert.showPromptAlert(TaskCreateActivity.this,
							getString(R.string.prompt), rr.getResult(), null,
							0, click, null);
				}

			} else {
				CommonConfirmAlert.showPromptAlert(TaskCreateActivity.this,
						getString(R.string.prompt), rr.getResult());
			}
		}
	}

	private class GetTaskDetail extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetTaskDetail(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult rr = null;
			if (params[0] != null) {
				try {
					rr = ApiClient._post(mContext,
							ApiClient.HTTP_TASK_TASK_DETAIL, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return rr;
		}

		public void doStuffWithResult(ResponseResult rr) {
			try {
				if (rr.getSuccess() >= 1) {
					// A parse failure throws AppException, which is only printed, so the views
					// keep their current text.
					mTaskDetail = JsonUtils.parseTaskDetail(rr.getResult());
					setViewInfo();
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
		}

		private void setViewInfo() {
			tvTaskContent.setText(mTaskDetail.getDetail());
			// Appending 秒 lets the seconds round-trip through timeToSecond: "3600秒" parses back to
			// 3600.
			tvTaskTime.setText(mTaskDetail.getTime() + "秒");
			tvTaskType.setText(typeCodeToWord(mTaskDetail.getFormat()));
			// For a gift task, the target fields of the detail are shown as the gift, and its
			// TargetID becomes the GiftID sent with the invite.
			if (mTaskDetail.getFormat().equals("A51")) {
				rlTaskGift.setVisibility(View.VISIBLE);
				mFetcher.loadImage(Utils.getShopImageUrl(mTaskDetail
						.getTargetLogo()), ivTaskGift);
				tvTaskGift.setText(mTaskDetail.getTargetName());
				mTaskCreatedInfo.setGiftID(mTaskDetail.getTargetID());
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels any thumbnail load still in flight for the gift image and clears the drawable
		// before the activity is torn down.
		if (ivTaskGift != null) {
			ImageWorker.cancelWork(ivTaskGift);
			ivTaskGift.setImageDrawable(null);
		}
		super.onDestroy();
	}

	/**
	 * Plain holder for the task request fields; the comment on each field gives its meaning and
	 * format.
	 */
	class TaskCreatedInfo {
		private String Detail;// String 任务详细
		private String Format;// String 任务类型(A51/B11/C21/D21)
		private String GiftID;// String 礼物ID
		private String Time;// String 执行任务的时间限制（秒）
		private String UserItemId;// String 奖励物品的用户商品ID
		private String TargetId;// String 目标用户ID

		public String getDetail() {
			return Detail;
		}

		public void setDetail(String detail) {
			Detail = detail;
		}

		public String getFormat() {
			return Format;
		}

		public void setFormat(String format) {
			Format = format;
		}

		public String getGiftID() {
			return GiftID;
		}

		public void setGiftID(String giftID) {
			GiftID = giftID;
		}

		public String getTime() {
			return Time;
		}

		public void setTime(String time) {
			Time = time;
		}

		public String getUserItemId() {
			return UserItemId;
		}

		public void setUserItemId(String userItemId) {
			UserItemId = userItemId;
		}

		public String getTargetId() {
			return TargetId;
		}

		public void setTargetId(String targetId) {
			TargetId = targetId;
		}

		public String toString() {
			return "TaskCreatedInfo [Detail=" + Detail + ", Format=" + Format
					+ ", GiftID=" + GiftID + ", Time=" + Time + ", UserItemId="
					+ UserItemId + ", TargetId=" + TargetId + "]";
		}
	}
}
