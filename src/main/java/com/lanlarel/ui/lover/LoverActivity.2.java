package com.lanlarel.ui.lover;

import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.adapter.MyPagerAdapter;
import com.lanlarel.adapter.MyPagerChangeListener;
import com.lanlarel.bean.ChatMsg;
import com.lanlarel.bean.TaskGetListInfo;
import com.lanlarel.bean.TaskGetMsgInfo;
import com.lanlarel.bean.person.MyInfo;
import com.lanlarel.bean.topic.CheckTopic;
import com.lanlarel.db.YuDuDBHelper;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.ExpoInterpolator;
import com.lanlarel.widget.Panel;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;
import com.lanlarel.widget.YudoImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 情侣空间
 * 
 */
public class LoverActivity extends BaseActivity implements
		Panel.OnPanelListener, View.OnClickListener {
	public static boolean bFinishNow = false;
	private List<TaskGetListInfo> mTaskGetListInfosView = new ArrayList<TaskGetListInfo>();
	/**
	 * 首页列表信息适配器
	 */
	private TaskGetListAdapter mTaskGetListAdapter;
	private Panel mPanel;

	private RelativeLayout rlLoverInfo, rlExcTask;
	private PullToRefreshListView mPullRefreshListView;
	private TaskGetMsgInfo mTaskGetMsgInfo;
	private CheckTopic checkInfo;
	private TextView tvQuartz;
	private List<ChatMsg> mChatMsgs = new ArrayList<ChatMsg>();
	private PullToRefreshListView chatListView;
	private ChatAdapter mChatAdapter;
	private RelativeLayout rlchatLayout;
	private LinearLayout llChatMore;
	private Button bChatSpeak, bChatMode, bChatSend, bChatMore, bChatFace;
	private EditText etChatContent;
	private RelativeLayout rlPanelHandle, rlPanelcontent;
	private Button bPanelHandleNum;
	InputMethodManager imm;// 控制软键盘的弹出和隐藏
	private Vibrator vibrator;
	private ImageFetcher mFaceFetcher, mFetcher;
	public static String targetUserId;
	private static int chatPageNum = 1;
	private String targetUserLogo;
	private String targetNickName;
	private YuDuDBHelper dbHelper;

	public static boolean exeTask = false;
	private String action = "0";
	protected boolean firstInvoke = true;
	long starttime = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lover);
		mFaceFetcher = ImageFetcher.createImageFetcher(this, 100, "circle",
				"lover_ui", R.drawable.default_face);
		mFetcher = ImageFetcher.createImageFetcher(this, Integer.MAX_VALUE,
				"cache_image_normal", "lover_ui",
				R.drawable.small_load_image);

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		Utils.setTitleBackListener(this);
		Utils.setTitleString(this, getString(R.string.lover_title));
		Button bHome = (Button) findViewById(R.id.common_head_home);
		bHome.setVisibility(View.INVISIBLE);
		// These static flags are shared across instances and are cleared each time the screen is
		// created.
		bFinishNow = false;
		exeTask = false;
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// targetUserId is static, so each new instance overwrites the value seen by every other
		// user of the field.
		targetUserId = bundle.getString("TargetUserId");
		targetUserLogo = bundle.getString("TargetUserLogo");
		targetNickName = bundle.getString("TargetNickName");
		checkInfo = (CheckTopic) bundle.getSerializable("CheckInfo");
		dbHelper = new YuDuDBHelper(this, "yududb.db", null, 1);
		mPanel = (Panel) findViewById(R.id.topPanel);
		mPanel.setOnPanelListener(this);
		mPanel.setInterpolator(new ExpoInterpolator(ExpoInterpolator.Type.OUT));

		rlPanelHandle = (RelativeLayout) findViewById(R.id.rlPanelHandle);
		bPanelHandleNum = (Button) findViewById(R.id.bPanelHandle);
		bPanelHandleNum.setVisibility(View.GONE);
		rlPanelcontent = (RelativeLayout) findViewById(R.id.panelContent);
		rlchatLayout = (RelativeLayout) findViewById(R.id.rlChatShell);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		bChatSpeak = (Button) findViewById(R.id.bChatSpeak);
		bChatSpeak.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				record(13);
				starttime = System.currentTimeMillis();
				return false;
			}
		});
		bChatSpeak.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.getBackground().setColorFilter(
							new ColorMatrixColorFilter(Utils.BUTTON_PRESSED));
					v.setBackgroundDrawable(v.getBackground());
					((Button) v).setText("松开停止");
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getBackground().setColorFilter(
							new ColorMatrixColorFilter(Utils.BUTTON_RELEASED));
					v.setBackgroundDrawable(v.getBackground());
					((Button) v).setText("按住录音");
					// A release with no recording running means the press ended before the
					// long-press fired, so the user is told to hold longer.
					if (recorder != null && recorder.isRecording()) {
						recorder.stop();
						System.out.println("stop duration "
								+ (System.currentTimeMillis() - starttime));
						// Recordings of 1500 ms or less are dropped with a toast. Longer ones are
						// passed on as message 13. The duration counts from the long press, not
						// from the first touch.
						if (System.currentTimeMillis() - starttime > 1500) {
							Message message = new Message();
							message.what = 13;
							myHandler.sendMessage(message);
						} else {
							Toast.makeText(getApplicationContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getApplicationContext(), "请长按录音", Toast.LENGTH_SHORT).show();
					}
				}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
					v.getBackground().setColorFilter(
							new ColorMatrixColorFilter(Utils.BUTTON_RELEASED));
					v.setBackgroundDrawable(v.getBackground());
					((Button) v).setText("松开停止");
				}
				// Returning false leaves the event to the button itself, which the long-press
				// detection above relies on.
				return false;
			}
		});
		bChatMode = (Button) findViewById(R.id.bChatMode);
		bChatMode.setOnClickListener(this);
		Utils.setButtonStateChangeListener(bChatMode);
		llChatMore = (LinearLayout) findViewById(R.id.llChatMore);
		etChatContent = (EditText) findViewById(R.id.etChatContent);
		etChatContent.setOnClickListener(this);
		etChatContent
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// On focus the mood and more panels close and the send button replaces the
						// mode button. On focus loss the keyboard is hidden and the mode button
						// returns.
						if (hasFocus) {
							// 获得焦点
							moodView.setVisibility(View.GONE);
							llChatMore.setVisibility(View.GONE);
							bChatSend.setVisibility(View.VISIBLE);
							bChatMode.setVisibility(View.GONE);
						} else {
							rlLoverInfo.setVisibility(View.VISIBLE);
							imm.hideSoftInputFromWindow(
									etChatContent.getWindowToken(), 0);
							bChatSend.setVisibility(View.GONE);
							bChatMode.setVisibility(View.VISIBLE);
							moodView.setVisibility(View.GONE);
							llChatMore.setVisibility(View.GONE);
						}
					}
				});
		bChatMore = (Button) findViewById(R.id.bChatMore);
		bChatMore.setOnClickListener(this);
		Utils.setButtonStateChangeListener(bChatMore);
		bChatFace = (Button) findViewById(R.id.bChatFace);
		bChatFace.setOnClickListener(this);
		Utils.setButtonStateChangeListener(bChatFace);
		bChatSend = (Button) findViewById(R.id.bChatSend);
		bChatSend.setOnClickListener(this);
		Utils.setButtonStateChangeListener(bChatSend);
		bChatSend.setVisibility(View.GONE);
		rlLoverInfo = (RelativeLayout) findViewById(R.id.rlLoverInfo);
		rlExcTask = (RelativeLayout) findViewById(R.id.rlExcTask);
		rlExcTask.setVisibility(View.GONE);
		initTaskListView();
		initStepListView();
		initChatToolView();
		initLoverInfoView();

		chatListView = (PullToRefreshListView) findViewById(R.id.lvChat);
		chatListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (chatListView.getCurrentMode() == 1) {
							// The next page is requested only while the list holds no more than
							// chatPageNum * 5 messages. For example, with chatPageNum 2 and 10
							// messages, page 3 is loaded. The refresh is completed in both
							// branches so the header never stays spinning.
							if (mChatMsgs.size() <= chatPageNum * 5) {
								chatPageNum++;
								getLoverMsg(chatPageNum);
							}
							chatListView.onRefreshComplete();
						} else {
							chatListView.onRefreshComplete();
						}
					}
				});
		mChatAdapter = new ChatAdapter(this);
		ListView ChatListView = chatListView.getRefreshableView();
		ChatListView.setAdapter(mChatAdapter);
		chatListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Touching the chat list clears the input focus, and the focus listener then
					// hides the keyboard and restores the buttons. Returning false lets the list
					// still scroll.
					etChatContent.clearFocus();
				}
				return false;
			}
		});
		// chatPageNum is static and outlives earlier instances, so it is reset before the first
		// load.
		chatPageNum = 1;
		getLoverMsg(chatPageNum);
		initView();
		ViewTreeObserver vto = rlchatLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The global layout listener stays registered and fires on every layout pass. The
				// flag makes sure the panel is opened only on the first pass.
				if (firstInvoke) {
					firstInvoke = false;
					mPanel.setOpen(true, false);
				}
			}
		});
		path = new File(AppConfig.SAVE_AUDIO_PATH);
		path.mkdirs();
		mAudioRecorder = new AudioRecorder();
		isFirstStart = true;
	}

	private void getLoverMsg(int pageNo) {
		mChatMsgs = dbHelper.getLoverMessage(ApplicationContext.getUserId_2(),
				targetUserId, pageNo, 5);
		mChatAdapter.notifyDataSetChanged();
		if (pageNo == 1) {
			// The first page scrolls to the last row, the newest message. With an empty result the
			// index is -1.
			chatListView.getRefreshableView().setSelection(
					mChatMsgs.size() - 1);
		} else {
			// Each chat page holds 5 messages. After an older page loads, the list jumps to the
			// row just above the rows already on screen. For example, on page 3 with 13 messages
			// it selects index 13 - 10 - 1 = 2.
			if ((pageNo - 1) * 5 <= mChatMsgs.size()) {
				chatListView.getRefreshableView().setSelection(
						mChatMsgs.size() - (pageNo - 1) * 5
								- 1);
			}
		}
	}

	MP3Recorder recorder;
	private AudioRecorder mAudioRecorder;
	File path;
	private boolean isFirstStart = true;

	ViewPager mVp;
	int[] mMoodResIDOne = new int[28];
	int[] mMoodResIDTwo = new int[2];
	View moodView;
	String[] mMoods;

	private void initView() {
		// The names mood_1 to mood_28 fill the first page and mood_29 and mood_30 fill the second.
		// The loop bound must stay equal to the sum of both array sizes.
		for (int i = 0; i < 30; i++) {
			if (i < 28) {
				mMoodResIDOne[i] = this.getResources().getIdentifier(
						"mood_" + (i + 1), "drawable", this.getPackageName());
			} else {
				mMoodResIDTwo[i - 28] = this.getResources().getIdentifier(
						"mood_" + (i + 1), "drawable", this.getPackageName());
			}

		}
		mMoods = this.getResources().getStringArray(R.array.mood_array);
		mVp = (ViewPager) this.findViewById(R.id.vPager);
		GridView grid1 = creatGridView();
		GridView grid2 = creatGridView();

		grid1.setAdapter(new MoodAdapter(mMoodResIDOne, this, 1));
		grid2.setAdapter(new MoodAdapter(mMoodResIDTwo, this, 2));

		List<View> listView = new ArrayList<View>();
		listView.add(grid1);
		listView.add(grid2);

		MyPagerAdapter adapter = new MyPagerAdapter(listView);
		mVp.setAdapter(adapter);

		ImageView[] pagerView = new YudoImageView[] {
				(YudoImageView) this.findViewById(R.id.pager1),
				(YudoImageView) this.findViewById(R.id.pager2) };
		mVp.setOnPageChangeListener(new MyPagerChangeListener(pagerView, this));
		moodView = findViewById(R.id.mood_ll);
	}

	public GridView creatGridView() {
		GridView grid = new GridView(this);
		grid.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		grid.setColumnWidth(60);
		// With 7 columns, the 28 moods of the first page form 4 full rows.
		grid.setNumColumns(7);
		grid.setHorizontalSpacing(8);
		grid.setVerticalSpacing(8);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setGravity(Gravity.CENTER);
		grid.setBackgroundDrawable(null);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int index = etChatContent.getSelectionStart();
				Editable editable = etChatContent.getText();
				// The mood tag is inserted at the cursor, wrapped in square brackets.
				editable.insert(index, "[" + (String) view.getTag() + "]");
			}
		});
		return grid;
	}

	private void initMyInfoView(MyInfo info) {

		if (tvQuartz != null) {
			// A missing info or missing quartz value leaves the current text unchanged.
			if (info != null && info.getQuartz() != null) {
				tvQuartz.setText(info.getQuartz());
			}
		}
	}

	/**
	 * 初始化首页列表
	 */
	private void initTaskListView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lover_list);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						mPullRefreshListView.onRefreshComplete();
					}

				});
		ListView TaskGetListView = mPullRefreshListView.getRefreshableView();

		mTaskGetListAdapter = new TaskGetListAdapter();

		TaskGetListView.setAdapter(mTaskGetListAdapter);
		TaskGetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The tapped position is shifted down by one before indexing, so position 1 maps
				// to the first entry. Entries with format 101, 102 or 103 never react to a tap.
				if (!mTaskGetListInfosView.get(arg2 - 1).getFormat()
						.equals("101")
						&& !mTaskGetListInfosView.get(arg2 - 1).getFormat()
								.equals("102")
						&& !mTaskGetListInfosView.get(arg2 - 1).getFormat()
								.equals("103")) {
					// Statuses 0, 7 and 6 are handled the same way, and only when the current user
					// is the receiver. The task is executed with action "0" and the entry is
					// removed from the list at once.
					if (mTaskGetListInfosView.get(arg2 - 1).getStatus()
							.equals("0")
							&& mTaskGetListInfosView.get(arg2 - 1)
									.getReceiverId()
									.equals(ApplicationContext
											.getUserId_2())) {
						mTaskGetMsgInfo.setPlayTaskId(mTaskGetListInfosView
								.get(arg2 - 1).getPlayTaskId());
						action = "0";
						taskExecute(mTaskGetMsgInfo);// 任务执行
						mTaskGetListInfosView.remove(arg2 - 1);
						mTaskGetListAdapter.notifyDataSetChanged();
					} else if (mTaskGetListInfosView.get(arg2 - 1).getStatus()
							.equals("7")
							&& mTaskGetListInfosView.get(arg2 - 1)
									.getReceiverId()
									.equals(ApplicationContext
											.getUserId_2())) {
						mTaskGetMsgInfo.setPlayTaskId(mTaskGetListInfosView
								.get(arg2 - 1).getPlayTaskId());
						action = "0";
						taskExecute(mTaskGetMsgInfo);// 任务执行
						mTaskGetListInfosView.remove(arg2 - 1);
						mTaskGetListAdapter.notifyDataSetChanged();
					} else if (mTaskGetListInfosView.get(arg2 - 1).getStatus()
							.equals("6")
							&& mTaskGetListInfosView.get(arg2 - 1)
									.getReceiverId()
									.equals(ApplicationContext
											.getUserId_2())) {
						mTaskGetMsgInfo.setPlayTaskId(mTaskGetListInfosView
								.get(arg2 - 1).getPlayTaskId());
						action = "0";
						taskExecute(mTaskGetMsgInfo);// 任务执行
						mTaskGetListInfosView.remove(arg2 - 1);
						mTaskGetListAdapter.notifyDataSetChanged();
					}

				}

			}

		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// When bFinishNow is set, the screen closes as soon as it resumes and skips the reload.
		if (bFinishNow) {
			finish();
		} else {
			// The task info is cleared before taskGetMsg reloads the executable task list.
			mTaskGetMsgInfo = null;
			taskGetMsg();// 载入可以执行的任务列表信息
			llChatMore.setVisibility(View.GONE);
		}
		// The saved draft is read from the key "message_<own id>_<target id>", with an empty
		// string as the default.
		if (etChatContent != null && etChatContent.getVisibility() == View.VISIBLE) {
			etChatContent
					.setText(AppConfig.getAppParamsStr(this,
							"message_" + ApplicationContext.getUserId_2() + "_"
									+ targetUserId, ""));
		}
	}
}
