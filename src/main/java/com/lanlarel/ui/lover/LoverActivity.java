/*
 * An Android screen for one couple's shared space. A slide-down panel shows the current task
 * dialog and the task history, and below it a chat list sends text, mood icons, pictures and voice
 * clips to the partner in targetUserId. TaskGetMsg parses the server's current task into
 * mTaskGetMsgInfo, then calls showCurrentTask to build a dialog for its status, setLoverInfoView
 * for the couple's figures and taskGetList for the history. User choices set the action field and
 * call taskExecute, whose reply feeds the same rendering again. Countdown and playback threads
 * post numbered messages to myHandler, and one MediaPlayer serves every voice clip.
 */
package com.lanlarel.ui.lover;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.adapter.MyPagerAdapter;
import com.lanlarel.adapter.MyPagerChangeListener;
import com.lanlarel.bean.ChatMsg;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.TaskGetListInfo;
import com.lanlarel.bean.TaskGetMsgInfo;
import com.lanlarel.bean.YudoItem;
import com.lanlarel.bean.person.MyInfo;
import com.lanlarel.bean.topic.CheckTopic;
import com.lanlarel.bean.topic.TaskGift;
import com.lanlarel.bean.topic.Topic;
import com.lanlarel.db.YuDuDBHelper;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.GetCurrentMindAsy;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.CouplesLabelActivity;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.ui.edict.LoverCommandUi;
import com.lanlarel.ui.figure.ZoomFigureUi2;
import com.lanlarel.ui.hero.HeroPostUi;
import com.lanlarel.ui.home.ChangeEquipmentActivity;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.photo.PhotoAlbumActivity;
import com.lanlarel.ui.taskcreate.TaskActivity;
import com.lanlarel.ui.topic.TopicInteractionUi;
import com.lanlarel.utils.FileUtils;
import com.lanlarel.utils.ImageUtils;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.WidgetUtils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.ExpoInterpolator;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.Panel;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;
import com.lanlarel.widget.YudoImageView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 情侣空间
 * 
 * Screen for a couple's shared tasks, tool grid, step progress and lover info.
 * 
 * Chat screen with one partner (targetUserId). It has a slide panel for tasks, text, voice and
 * picture messages, and saves drafts per user pair.
 * 
 * Chat screen with a partner: a grid of tools that must be opened before use, sending of text,
 * picture or audio messages, and task execution with a refreshable task list.
 * 
 * Chat screen between the user and the partner. Messages render from mTaskGetListInfosView. Voice
 * clips share one MediaPlayer, and taskExecute is driven through the action field.
 */
public class LoverActivity extends BaseActivity implements Panel.OnPanelListener,
		View.OnClickListener {

	/**
	 * Message codes for myHandler and request codes for onActivityResult share this block. Several
	 * call sites send the raw numbers rather than the names: 1, 2, 7, 8, 13, 14, 15, 21 and 22 as
	 * handler codes, and 12 and 17 as request codes. Renumbering a constant therefore also means
	 * changing those literals.
	 */
	public static final int UPDATEDURATION = 20;
	public static final int DURATIONOVER = 21;
	public static final int AUDIODOWNLOADOVER = 22; // 音频下载操作
	public static final int TASKGETMSGNONUM = 23;// 这个没有红点
	public static final int GETCHATMSG = 6;
	public static final int TASKGETMSG = 19;// 有红点
	public static final int GIFTDOWN = 18;

	private static final int UPDATEDELAY = 1;
	private static final int TIMEROVER = 2;
	private static final int PLAYTASKID0 = 4;
	private static final int UPDATECHATLIST = 7;
	private static final int PLAYAUDIO = 8;
	private static final int SENDPICTASKMODE = 9;
	private static final int SENDPICCHATMODE = 10;
	public static final int TASKGETLIST = 11;
	private static final int RESULTOFCREATEDTASK = 12;
	private static final int SENDCHATAUDIO = 13;
	private static final int SENDTASKAUDIO = 14;
	private static final int CHANGEPANELSIZE = 15;
	private static final int RESULTOFTOPIC = 16;
	private static final int RESULTOFLABEL = 17;
	/**
	 * Chat page size. getLoverMsg and the pull-to-refresh check use a literal 5 rather than this
	 * name, so the two must agree.
	 */
	private static final int chatPageSize = 5;

	/**
	 * Static, so every instance shares one partner id. Whichever onCreate ran last has set it, and
	 * every request and draft key built below reads it.
	 */
	public static String targetUserId;
	/**
	 * When true, the next onResume finishes the activity instead of reloading the task. onCreate
	 * resets it to false, so it only affects an instance that is already running.
	 */
	public static boolean bFinishNow = false;
	/**
	 * Number of five-message chat pages loaded so far. Every reload that starts from the newest
	 * message resets it to 1, and pull-to-refresh raises it to load older pages.
	 */
	private static int chatPageNum = 1;
	/**
	 * Set true once a task execution reply has been parsed, and reset to false in onCreate.
	 */
	public static boolean exeTask = false;

	/**
	 * Task history as parsed from the server. TaskGetList copies it into mTaskGetListInfosView
	 * after removing any duplicate of the current task.
	 */
	private List<TaskGetListInfo> mTaskGetListInfos;
	/**
	 * The list that the task adapter and the item click handler both read. It is cleared and
	 * refilled in place, so the adapter keeps seeing the same object.
	 */
	private List<TaskGetListInfo> mTaskGetListInfosView = new ArrayList<TaskGetListInfo>();
	private TaskGetListAdapter mTaskGetListAdapter;
	/**
	 * File the camera writes into. Request code 1 reads it to find the new photo.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Grid index of the tool whose unlock request is pending. ItemClickListener sets it, and Open
	 * reads it when the server confirms, to turn that tool's icon to colour.
	 */
	private int currentOpenCode;
	/**
	 * Action code for the next taskExecute call. taskExecute reads this field rather than a
	 * parameter, so every caller sets it just before calling. "0" is a plain submit, and the
	 * dialogs also use "1", "2", "-1001", "-1002", "-1005" and "-1006".
	 */
	private String action = "0";
	/**
	 * Text typed into the task box, saved by the delay button so that the rebuilt dialog can put
	 * it back in the box.
	 */
	private String edTaskString;
	/**
	 * Set true to end every running countdown loop. The dialog builders and onStop set it;
	 * showCurrentTask clears it just before starting a new countdown.
	 */
	private Boolean stopTimer = false;
	/**
	 * Volatile, because countdown threads read it. Each countdown captures its value at start and
	 * stops once showCurrentTask has raised it, so only the newest countdown can post TIMEROVER.
	 */
	private volatile int timerGeneration = 0;
	/**
	 * True while the chat bar shows the hold-to-record button instead of the text box.
	 */
	private Boolean isSpeakMode = false;
	private GestureDetector detector;

	private EditText etChatContent, etTaskContent;
	private Button bChatSpeak, bChatFace, bChatMore, bChatSend, bChange,
			bOk, bPanelHandleNum, bDetail, bChatMode;
	private ProgressBar pbStep;
	private ImageView ivDelay;
	private TextView tvGrade, tvMoneyNum, tvStatus, tvStep, tvImageType,
			tvTaskTitle, tvTaskDuration,tvTips, tvPlayingDuration, tvExpBoth,
			tvExpBothLv, tvExpBothUp, tvQuartz, tvDelay;
	private TextView ivOpenChat;
	/**
	 * Picture chosen for sending. It is handed to sendPic after a crop or an album pick.
	 */
	private Bitmap mUserfaceBitmap;
	private SeekBar gradeBar;
	private ImageView ivLoverFace, ivMyFace, ivPlayVideo, ivExpBothTitle,
			ivPlayingAudio;
	private LinearLayout llAddExpboth, llAddQuartz, llExpBothUp, llChatMore,
			statusLine;
	private RelativeLayout rlLoverInfo, rlExcTask, rlPanelcontent, rlStep,
			rlchatLayout, rlPanelHandle;
	private View prompt_View;

	private Dialog dialog, guide6Dlg;
	private RelativeLayout dialogBg;
	private TextView tvDialog, tvDialogtitle;
	private ImageView ivDialog;

	// 动画
	private Animation quartzUpAnimation, expUpAnimation;
	private ImageFetcher mFetcher, mFaceFetcher;

	private Vibrator vibrator;// 震动

	private Panel mPanel;
	private YuDuDBHelper dbHelper;
	InputMethodManager imm;

	private TaskGetMsgInfo mTaskGetMsgInfo;
	private ChatAdapter mChatAdapter;

	private PullToRefreshListView chatListView;

	/**
	 * Score picked on the grade bar, from -15 to 15. It is sent as the task's Number.
	 */
	private int grade;
	/**
	 * Countdown values in hundredths of a second: a task second times 100. timeCurrent holds whole
	 * seconds left, for the UPDATEDELAY label.
	 */
	private int timeLimit = 0, timeCurrent = 0, timeLeft = 0;
	private int maleStep = 0, femaleStep = 0;// 任务进度
	/**
	 * -1 until setLoverInfoView has read the first figures from the server.
	 */
	private int nowExpBoth = -1, tempExpBoth = 0;
	private int nowQuartz = -1, tempQuartz = 0;
	private ProgressBar mProgressBarBoth, mProgressBarDelay, progressBarVideo;

	private PullToRefreshListView mPullRefreshListView;

	/**
	 * Badge count on the panel handle. Opening or closing the panel resets it to 0.
	 */
	private int panelNum = 0;

	/**
	 * Digit images, where index n draws digit n. addExpBothsImages picks from this array by the
	 * value of each decimal digit.
	 */
	private int[] arrayExpBoths = { R.drawable.expbotn_0, R.drawable.expbotn_1,
			R.drawable.expbotn_2, R.drawable.expbotn_3, R.drawable.expbotn_4,
			R.drawable.expbotn_5, R.drawable.expbotn_6, R.drawable.expbotn_7,
			R.drawable.expbotn_8, R.drawable.expbotn_9 };

	private int[] arrayQuartzs = { R.drawable.quartz_0, R.drawable.quartz_1,
			R.drawable.quartz_2, R.drawable.quartz_3, R.drawable.quartz_4,
			R.drawable.quartz_5, R.drawable.quartz_6, R.drawable.quartz_7,
			R.drawable.quartz_8, R.drawable.quartz_9 };

	/**
	 * The four tool arrays are parallel by index: icon, grey icon, label and code of one grid
	 * cell. setStepView and ItemClickListener address tools by these indices, so reordering one
	 * array means reordering all four and those switches.
	 */
	private int[] arrayToolId = { R.drawable.lover_chat_t1,
			R.drawable.lover_chat_t3, R.drawable.lover_chat_t5,
			R.drawable.lover_chat_t6, R.drawable.lover_chat_t7,
			R.drawable.lover_chat_t2, R.drawable.lover_chat_t8, R.drawable.lover_chat_t4 };
	private int[] arrayToolIdGrey = { R.drawable.lover_chat_t1g,
			R.drawable.lover_chat_t3g, R.drawable.lover_chat_t5g,
			R.drawable.lover_chat_t6g, R.drawable.lover_chat_t7g,
			R.drawable.lover_chat_t2g, R.drawable.lover_chat_t8g, R.drawable.lover_chat_t4g };
	private String[] arrayToolName = { "模式", "图片", "情侣标签", "猜心意", "英雄帖", "情话",
			"爱的圣旨", "任务" };
	private String[] arrayToolCode = { "topic", "photo", "love_tag", "guess",
			"hall_task", "love_words", "hall_love_words", "task" };

	private String voiceName;
	/**
	 * 9 routes the next picture to the current task, 10 to the chat. sendPic reads it after the
	 * crop or album result returns.
	 */
	private int sendPicMode;

	// 聊天
	private List<ChatMsg> mChatMsgs = new ArrayList<ChatMsg>();

	private String targetNickName, targetUserLogo;
	String messageId;

	/**
	 * The latest recorded or downloaded clip. The recorder, the player and both upload tasks all
	 * use it. taskExecute and sendMsg set it to null when the outgoing item has no audio, so no
	 * old clip is uploaded.
	 */
	File recordingFile;
	File path;
	/**
	 * Picture file for the next upload. It is set by sendPic and set to null by taskExecute and
	 * sendMsg when the item carries no image.
	 */
	private File mChatMsgImageFile;
	private AudioRecorder mAudioRecorder;// 录音器

	MP3Recorder recorder;
	String[] mMoods;
	View moodView;
	ViewPager mVp;
	SimpleAdapter mSimpleAdapter;
	/**
	 * Mood icon ids: 28 for the first grid page and 2 for the second, 30 in all, as loaded by
	 * initView.
	 */
	int[] mMoodResIDOne = new int[28];
	int[] mMoodResIDTwo = new int[2];
	/**
	 * Lets the global layout listener open the panel only on the first layout pass.
	 */
	protected boolean firstInvoke = true;

	// 计时器
	long starttime = 0;
	long current = 0;
	/**
	 * Set during playback. The shown code reads mMediaPlayer.isPlaying() for that decision
	 * instead.
	 */
	boolean isPlaying = false;
	/**
	 * A single flag shared by every audio download. While it is true, rows and dialogs skip
	 * starting another download and show the clip as "0S".
	 */
	boolean isAudioDownloading = false;

	/**
	 * Maps tool code to the {status, level, price} triple from checkInfo. The grid, the unlock
	 * dialogs, setStepView and Open all read it, and setStepView and Open set the status to "1".
	 */
	private HashMap<String, String[]> appMap = new HashMap<String, String[]>();
	/**
	 * Backing rows for the tool grid's SimpleAdapter. Putting a new ItemImage and calling
	 * notifyDataSetChanged switches a cell between its grey and coloured icon.
	 */
	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

	private String myLogoPath = "";

	private int Duration = 0;
	private int LeftTime = 0;

	/**
	 * The one player that chat, task dialog and history rows share. Each play button checks
	 * isPlaying() first, so a second tap stops the current clip instead of starting another.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private ExtAudioRecorder extRecorder = ExtAudioRecorder.getInstanse(true);

	/**
	 * Raised while the step progress is below 10000. When the task step first reaches 10000 after
	 * that, setStepView shows the emotional-open dialog once and lowers the flag.
	 */
	private boolean showOpenDialog = false;
	/**
	 * Makes only the first setLoverInfoView call animate the experience bar. Later calls set the
	 * bar directly.
	 */
	private boolean isFirstStart = true;
	/**
	 * Set when the user confirms guide step 5. TaskExecute and setLoverInfoView then show or
	 * refresh the step-6 guide.
	 */
	private boolean isGuide5to6 = false;

	/**
	 * Handler created in onCreate's thread, the main thread, so its cases may touch views. Worker
	 * threads and callbacks send numbered messages here instead of changing labels themselves.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// timeCurrent was written by the countdown thread just before posting, e.g. 29 after
			// one second of a 30-second countdown.
			case UPDATEDELAY:// 更新计时
				tvDelay.setText(timeCurrent + "S");
				break;
			// The countdown ran out without being stopped or replaced, so the current task is
			// fetched again and redrawn.
			case TIMEROVER:// 倒计时结束
				taskGetMsg();
				break;
			// A new chat message has arrived. While the panel is open, the badge counts unseen
			// messages, and chat page 1 is reloaded so the newest message shows.
			case GETCHATMSG: {
				if (mPanel.isOpen()) {
					panelNum++;
					bPanelHandleNum.setText(panelNum + "");
					bPanelHandleNum.setVisibility(View.VISIBLE);
					rlPanelHandle
							.setBackgroundResource(R.drawable.lover_open_orange);
				}
				chatPageNum = 1;
				getLoverMsg(chatPageNum);
				break;
			}
			// Sent by Send after the server accepts a message. It redraws the list and scrolls to
			// its last row.
			case UPDATECHATLIST:// 更新并直接滚动到最下端
				mChatAdapter.notifyDataSetChanged();
				((ListView) chatListView.getRefreshableView())
						.setSelection(mChatMsgs.size() - 1);
				llChatMore.setVisibility(View.GONE);
				break;
			case PLAYAUDIO: {
				
				// Duration comes from the label text, e.g. "12S" split on "S" gives "12". The
				// label must therefore hold only digits before the S, or parseInt throws. A value
				// of 0 or less plays nothing once the file is on the phone; a clip not yet
				// downloaded shows "0S" and goes on to its download below.
				Duration=Integer.parseInt(tvPlayingDuration.getText().toString().split("S")[0]);
				
				if(Duration<=0 && new File(path, msg.getData().getString("AudioFileName")).exists()) break;
		
				// The bar counts in seconds, so a 12-second clip gets a maximum of 12.
				if(progressBarVideo!=null)progressBarVideo.setMax(Duration);
				String AudioFileName = msg.getData().getString("AudioFileName");
				final String AudioSenderId = msg.getData().getString(
						"AudioSenderId");
				
				recordingFile = new File(path + File.separator + AudioFileName);
				

				if (recordingFile.exists()) {
					tvPlayingDuration.setTextColor(Color.RED);
					ivPlayingAudio.setImageResource(R.drawable.lover_chat_voice3);
					
					playMusic(recordingFile.getPath());
					
					// One tick per second while the player runs, each posting the seconds left.
					// For Duration 3 it posts 3, 2 and 1, and it stops early once playback stops.
					final Thread mThread = new Thread(new Runnable() {
						public void run() {
							for (int i = 0; i < Duration; i++) {
								if (!mMediaPlayer.isPlaying()) {
									break;
								}
								try {
									Bundle bundle = new Bundle();
									bundle.putInt("LeftTime", (Duration - i));
									Message message = new Message();
									message.what = UPDATEDURATION;
									message.setData(bundle);
									myHandler.sendMessage(message);
									Thread.sleep(1000);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
					mThread.start();
				} else {
					// A clip that is not on the phone yet is downloaded with needPlay true, so it
					// plays when it arrives, through AUDIODOWNLOADOVER.
					if (!isAudioDownloading){
						new DownloadChatAudioAsy().startDownload(AudioSenderId,
								AudioFileName, true, tvPlayingDuration);
					}
				}
				break;
			}
			// Progress is max - left + 1. For a 5-second clip, left 5 gives 1 and left 1 gives 5,
			// so the bar is full on the last tick.
			case UPDATEDURATION:
				leftTime = msg.getData().getInt("LeftTime");
				tvPlayingDuration.setText(leftTime+"S");
				if(progressBarVideo!=null)progressBarVideo.setProgress(progressBarVideo.getMax()-leftTime+1);
				break;
			case SENDCHATAUDIO:
				sendChatAudio();
				break;

			// Sent by the completion listener, a stop tap or onStop. It restores the idle icon,
			// the black text and the full duration. It then sets the playing pair to null, so
			// adapters stop showing leftTime for that row.
			case DURATIONOVER:
				ivPlayingAudio.setImageResource(R.drawable.lover_chat_voice2);
				tvPlayingDuration.setTextColor(Color.BLACK);
				tvPlayingDuration.setText(Duration + "S");
				tvPlayingDuration = null;
				ivPlayingAudio = null;

				break;
			case TASKGETLIST:
				taskGetList();
				break;
			// Gives the panel content the chat area's height less the handle's, e.g. 900 - 120 =
			// 780 pixels. setStepView sends this code once tasks are unlocked.
			case CHANGEPANELSIZE:

				rlPanelcontent.getLayoutParams().height = rlchatLayout
						.getHeight() - rlPanelHandle.getHeight();

				break;
			// A task voice recording has just stopped. Its file name goes into the task and the
			// task is submitted; TaskExecute uploads recordingFile as Audio.
			case SENDTASKAUDIO: {

				mTaskGetMsgInfo.setAudio(recordingFile.getName());
				action = "0";
				taskExecute(mTaskGetMsgInfo);

				break;
			}

			// Reloads the task without touching the badge.
			case TASKGETMSGNONUM: {// 不需要改变红点

				taskGetMsg();

				break;
			}
			// Reloads the task. With the panel closed, it first sets the badge to "1" and turns
			// the handle orange.
			case TASKGETMSG:// 需要改变红点

				if (!mPanel.isOpen()) {
					panelNum = 0;
					bPanelHandleNum.setText("1");
					bPanelHandleNum.setVisibility(View.VISIBLE);
					rlPanelHandle
							.setBackgroundResource(R.drawable.lover_open_orange);
				}
				taskGetMsg();

				break;

			// 下载音频文件
			case AUDIODOWNLOADOVER:
				// Sent by DownloadChatAudioAsy once a clip that should play is saved. It repeats
				// PLAYAUDIO's playback, but when the file is still missing it shows a failure
				// toast, unless another download is running.
				Duration=Integer.parseInt(tvPlayingDuration.getText().toString().split("S")[0]);
				if(progressBarVideo!=null)progressBarVideo.setMax(Duration);
				String AudioFileName = msg.getData().getString("AudioFileName");
			
				recordingFile = new File(path + File.separator + AudioFileName);
				

				if (recordingFile.exists()) {
					tvPlayingDuration.setTextColor(Color.RED);
					ivPlayingAudio.setImageResource(R.drawable.lover_chat_voice3);
					
					playMusic(recordingFile.getPath());
					Thread mThread = new Thread(new Runnable() {
						public void run() {
							for (int i = 0; i < Duration; i++) {
								if (!mMediaPlayer.isPlaying()) {
									break;
								}
								try {
									Bundle bundle = new Bundle();
									bundle.putInt("LeftTime", (Duration - i));
									Message message = new Message();
									message.what = UPDATEDURATION;
									message.setData(bundle);
									myHandler.sendMessage(message);
									Thread.sleep(1000);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
					mThread.start();
				} else {
					if (!isAudioDownloading)
						Toast.makeText(getApplicationContext(), "播放失败",
						Toast.LENGTH_SHORT).show();

				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Tool marks and the relationship id from the intent. initChatToolView and Open read them.
	 */
	private CheckTopic checkInfo;
	/**
	 * Seconds left on the clip now playing. Adapters show it for the row whose label is
	 * tvPlayingDuration, so scrolling keeps the running count.
	 */
	private int leftTime = 0;
	/**
	 * Turns the src of each image tag into a drawable id. Each src must be a decimal resource id,
	 * or parseInt throws, and the drawable is drawn at two-thirds of its size, e.g. 60 by 60
	 * becomes 40 by 40.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {

			int id = Integer.parseInt(source);
			Drawable drawable = getResources().getDrawable(id);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2 / 3,
					drawable.getIntrinsicHeight() * 2 / 3);
			return drawable;
		}
	};

	/**
	 * Play/stop toggle for task audio whose uploader is the executor. Status 9 uses it, where the
	 * executor's recorded answer is reviewed. It fixes the task dialog's duration label and the
	 * tapped view as the playing pair before posting PLAYAUDIO.
	 */
	View.OnClickListener TaskAudioListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.e("++", "//19");
			if (!mMediaPlayer.isPlaying()) {
				tvPlayingDuration = tvTaskDuration;
				ivPlayingAudio = (ImageView) v;
				
				Message message = new Message();
				message.what = PLAYAUDIO;

				Bundle bundle = new Bundle();
				bundle.putString("AudioFileName", mTaskGetMsgInfo.getAudio());
				String SenderId=mTaskGetMsgInfo.getExecutorId();
				bundle.putString("AudioSenderId", SenderId);

				// 把bundle设置给msg并发送出去
				message.setData(bundle);
				myHandler.sendMessage(message);
			} else {
				mMediaPlayer.stop();
				Message message = new Message();
				message.what = DURATIONOVER;
				myHandler.sendMessage(message);
			}
		}
	};

	/**
	 * Play/stop toggle for task audio sent by the partner who is not the executor. The clip is
	 * fetched under that partner's id, since the executor is the one receiving the task.
	 */
	View.OnClickListener TaskAudioListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.e("++", "/20");
			if (!mMediaPlayer.isPlaying()) {

				tvPlayingDuration = tvTaskDuration;
				ivPlayingAudio = (ImageView) v;
				Message message = new Message();
				message.what = PLAYAUDIO;

				Bundle bundle = new Bundle();
				bundle.putString("AudioFileName", mTaskGetMsgInfo.getAudio());

				// 取反：音频发送者为执行者的对方
				String SenderId=mTaskGetMsgInfo.getExecutorId();
				if(SenderId.equals(mTaskGetMsgInfo.getMaleId()))
					bundle.putString("AudioSenderId", mTaskGetMsgInfo.getFemaleId());
				else
					bundle.putString("AudioSenderId", mTaskGetMsgInfo.getMaleId());
				
				// 把bundle设置给msg并发送出去
				message.setData(bundle);
				myHandler.sendMessage(message);
			} else {
				mMediaPlayer.stop();
				Message message = new Message();
				message.what = DURATIONOVER;
				myHandler.sendMessage(message);
			}
		}
	};

	/**
	 * Order matters here: the intent extras and checkInfo must be read before initChatToolView,
	 * the chat adapter must exist before getLoverMsg, and initView must run before the mood panel
	 * is shown. The audio folder is created last, before any recording or download can begin.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lover);
		// Two fetchers: a size-100 "circle" one for faces with a default face image, and an
		// unbounded one for shop and chat pictures.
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
		bFinishNow = false;
		exeTask = false;
		// TargetUserId, TargetUserLogo, TargetNickName and CheckInfo come from the intent extras.
		// CheckInfo must be present, because initChatToolView reads its marks without a check.
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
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
		// A long press starts a chat recording, with type 13 meaning SENDCHATAUDIO. The start time
		// is taken here so the touch listener can measure the clip's length.
		bChatSpeak.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				record(13);
				starttime = System.currentTimeMillis();
				return false;
			}
		});
		// Returns false so the long-click listener still fires. A release stops the recorder. A
		// clip over 1500 ms is sent as SENDCHATAUDIO; at 1200 ms the user only gets the too-short
		// toast and nothing is sent. A cancel stops the recorder without sending.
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
					if (recorder != null && recorder.isRecording()) {
						recorder.stop();
						System.out.println("stop duration "
								+ (System.currentTimeMillis() - starttime));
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
					((Button) v).setText("按住录音");
					if (recorder != null && recorder.isRecording()) {
						recorder.stop();
					}
				}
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
		// Builds the task list, step bar, tool grid and lover info views before the chat list. The
		// handler and focus listeners reference those views.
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
		// A touch on the chat clears the text box's focus, which runs its focus listener to hide
		// the keyboard. Returning false lets the list still scroll.
		chatListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					etChatContent.clearFocus();
				}
				return false;
			}
		});
		// First load of the newest page. It runs after the adapter is attached, because
		// getLoverMsg notifies and scrolls that adapter's list.
		chatPageNum = 1;
		getLoverMsg(chatPageNum);
		initView();
		// Runs on every layout pass, but firstInvoke limits it to opening the panel once, after
		// the views have real sizes.
		ViewTreeObserver vto = rlchatLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (firstInvoke) {
					firstInvoke = false;
					mPanel.setOpen(true, false);
				}
			}
		});
		// The folder for recordings and downloaded clips. Every audio file path below is built on
		// it.
		path = new File(AppConfig.SAVE_AUDIO_PATH);
		path.mkdirs();
		mAudioRecorder = new AudioRecorder();
		isFirstStart = true;
	}

	/**
	 * Replaces mChatMsgs with up to pageNo pages from the local database. The adapter reads the
	 * field on every call, so notifying it is enough. Page 1 scrolls to the last message. For a
	 * later page, e.g. pageNo 2 with 8 messages, it selects index 8 - 5 - 1 = 2, and it skips the
	 * scroll when fewer than (pageNo - 1) * 5 messages came back.
	 */
	private void getLoverMsg(int pageNo) {
		mChatMsgs = dbHelper.getLoverMessage(ApplicationContext.getUserId_2(),
				targetUserId, pageNo, 5);
		mChatAdapter.notifyDataSetChanged();
		if (pageNo == 1) {
			chatListView.getRefreshableView().setSelection(
					mChatMsgs.size() - 1);
		} else {
			if ((pageNo - 1) * 5 <= mChatMsgs.size()) {
				chatListView.getRefreshableView().setSelection(
						mChatMsgs.size() - (pageNo - 1) * 5
								- 1);
			}
		}
	}

	/**
	 * Looks up drawables mood_1 to mood_30 by name. The first 28 fill page one and the last 2 fill
	 * page two, e.g. i = 29 stores mood_30 in mMoodResIDTwo[1]. It then builds two grid pages with
	 * page indicators and keeps moodView for the show/hide toggles.
	 */
	private void initView() {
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

	/**
	 * A grid of 7 columns, so the 28 icons on page one form 4 rows. A tap inserts the tapped
	 * icon's tag, wrapped in square brackets, at the cursor of the chat box.
	 */
	public GridView creatGridView() {
		GridView grid = new GridView(this);
		grid.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		grid.setColumnWidth(60);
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
				// The tag is the mood name set by MoodAdapter. On send, bChatSend turns "[" and
				// "]" into <E> and </E>.
				editable.insert(index, "[" + (String) view.getTag() + "]");
			}
		});
		return grid;
	}

	/**
	 * Shows the quartz count only when the view exists and info carries a value.
	 */
	private void initMyInfoView(MyInfo info) {

		if (tvQuartz != null) {
			if (info != null && info.getQuartz() != null) {
				tvQuartz.setText(info.getQuartz());
			}
		}
	}

	/**
	 * 初始化首页列表
	 */
	private void initTaskListView() {
		// Pull-to-refresh on the task list only closes the indicator. The list is reloaded by
		// TaskGetList instead.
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

				// The clicked row is the entry at arg2 - 1 of the view list. System rows of
				// formats 101, 102 and 103 do nothing.
				if (!mTaskGetListInfosView.get(arg2 - 1).getFormat()
						.equals("101")
						&& !mTaskGetListInfosView.get(arg2 - 1).getFormat()
								.equals("102")
						&& !mTaskGetListInfosView.get(arg2 - 1).getFormat()
								.equals("103")) {
					// A partner task waiting on this user, with status 0, 7 or 6, is opened the
					// same way in each case.
					if (mTaskGetListInfosView.get(arg2 - 1).getStatus()
							.equals("0")
							&& mTaskGetListInfosView.get(arg2 - 1)
									.getReceiverId()
									.equals(ApplicationContext
											.getUserId_2())) {
						// Reuses mTaskGetMsgInfo and swaps in only the clicked task's id, so every
						// other field sent comes from the current task.
						mTaskGetMsgInfo.setPlayTaskId(mTaskGetListInfosView
								.get(arg2 - 1).getPlayTaskId());
						action = "0";
						taskExecute(mTaskGetMsgInfo);// 任务执行
						// The row is removed before the server replies. It comes back only when
						// TaskGetList runs again.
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
		if (bFinishNow) {
			finish();
		} else {
			// The task info stays until taskGetMsg reloads it, so the list and the urge button can
			// still use it when the reload fails.
			taskGetMsg();// 载入可以执行的任务列表信息
			llChatMore.setVisibility(View.GONE);
		}
		// The key is "message_<own id>_<partner id>", the same one onPause writes and bChatSend
		// clears.
		if (etChatContent != null && etChatContent.getVisibility() == View.VISIBLE) {
			etChatContent
					.setText(AppConfig.getAppParamsStr(this,
							"message_" + ApplicationContext.getUserId_2() + "_"
									+ targetUserId, ""));
		}
	}

    
    /** 显示任务对话框 */
    private void showExcTaskDialog() {
    	// Ends the old countdown first. Callers that show a countdown clear stopTimer again after
    	// this method returns.
    	stopTimer = true;
    	// Removes any previous dialog so only one task dialog is ever in the container.
    	rlExcTask.removeAllViews();
    	// 加载对话框
    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	View layout = inflater.inflate(R.layout.lover_task_dialog, null);
    	// 对话框内点击事件
    	RelativeLayout rlExcTaskDialog = (RelativeLayout) layout.findViewById(R.id.rlExcTaskDialog);
    	tvDialogtitle = (TextView) rlExcTaskDialog.findViewById(R.id.DialogTitle);
		//获取之后的显示图片的路径
    	ImageView titlelogo = (ImageView) rlExcTaskDialog.findViewById(R.id.ivIcon);
    	
    	// Statuses 4 and 3 load the partner's face into the title icon. Every other status clears
    	// the icon's background instead.
    	if (mTaskGetMsgInfo.getStatus().equals("4") || mTaskGetMsgInfo.getStatus().equals("3")) {
    		if (titlelogo != null) {
    			if (mTaskGetMsgInfo.getExecutorId().equals(ApplicationContext.getUserId_2())) {
    					mFaceFetcher.loadImage(
   							Utils.getLoadFaceUrlSmall(targetUserId, targetUserLogo), titlelogo);
    			}else {
    					mFaceFetcher.loadImage(
    						Utils.getLoadFaceUrlSmall(targetUserId, targetUserLogo), titlelogo);
				}
			}
    	}else {
    		titlelogo.setBackgroundColor(0);
    	}
    	
    	Log.e("换个玩法", "使用延时道具过后...." + edTaskString);
    	// Puts back the text saved by the delay button, so the dialog rebuilt after a delay keeps
    	// the user's answer.
    	etTaskContent = (EditText)rlExcTaskDialog.findViewById(R.id.etTask);
    	etTaskContent.setText(edTaskString);
    	
    	etTaskContent.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					rlLoverInfo.setVisibility(View.GONE);
				}else{
					rlLoverInfo.setVisibility(View.VISIBLE);
					
					imm.hideSoftInputFromWindow(etTaskContent.getWindowToken(), 0);
				}
			}
		});
    	
    	bOk = (Button) rlExcTaskDialog.findViewById(R.id.bOK);
    	
    	// The executor must enter text. Status 9 submits with action "1" and other statuses with
    	// "0". The other partner submits with action "0" and an empty box. edTaskString is cleared
    	// first, so a later rebuild starts empty.
    	bOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("Lover", "934 bok被执行了");
				edTaskString = "";
				if (mTaskGetMsgInfo.getExecutorId()
						.equals(ApplicationContext.getUserId_2())) {
					if (!etTaskContent.getText().toString().equals("")) {
						mTaskGetMsgInfo.setContent(etTaskContent.getText()
								.toString());
						action = "0";

						if (mTaskGetMsgInfo.getStatus().equals("9")) {
							action = "1";
						}
						taskExecute(mTaskGetMsgInfo);

					} else {

						Toast.makeText(getApplicationContext(), "请输入您要发送的内容",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					action = "0";
					Log.e("Lover", "951 bok被执行了");
					etTaskContent.setText("");
					taskExecute(mTaskGetMsgInfo);
				}
			}
		});
    	
    	
    	bChange = (Button) rlExcTaskDialog.findViewById(R.id.bChange);
    	// Status 1 asks for a new play with "-1006", and any other status with "-1005".
    	// taskExecute sends an empty Content for "-1005".
    	bChange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.e("++", "968\t换个玩法\tstatus: "
						+ mTaskGetMsgInfo.getStatus());
				stopTimer = true;
				if (mTaskGetMsgInfo.getStatus().equals("1")) {
					action = "-1006";
				} else {
					action = "-1005";
				}
				
				Log.e("++", mTaskGetMsgInfo.toString());
				taskExecute(mTaskGetMsgInfo);
			}
		});
    	
    	bDetail = (Button) rlExcTaskDialog.findViewById(R.id.bDetail);
    	bDetail.setVisibility(View.GONE);
    	bDetail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoverActivity.this, CouplesLabelActivity.class);
				intent.putExtra("target_id", targetUserId);
				startActivity(intent);
			}
		});
    	
    	// Only status 1 shows this button here. showCurrentTask may show and relabel it later,
    	// e.g. as the ignore button.
    	if (mTaskGetMsgInfo.getStatus().equals("1")) {
    		bChange.setVisibility(View.VISIBLE);
		}
    	
    	// 延时控件
    	tvDialog = (TextView) rlExcTaskDialog.findViewById(R.id.tvDialog);
    	tvDelay = (TextView) rlExcTaskDialog.findViewById(R.id.tvDelay);
    	ivDelay = (ImageView) rlExcTaskDialog.findViewById(R.id.ivDelay);
    	// Sends "-1001". The typed text is kept in edTaskString, and a non-empty text also goes
    	// into the task's answer, so the text survives the dialog being rebuilt from the reply.
    	ivDelay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				action = "-1001";
				edTaskString = etTaskContent.getText().toString();
				if (!StringUtils.isEmpty(etTaskContent.getText().toString())){
					mTaskGetMsgInfo.setAnswer(etTaskContent.getText().toString());
				}
				taskExecute(mTaskGetMsgInfo);
			}
		});
    	mProgressBarDelay = (ProgressBar) rlExcTaskDialog.findViewById(R.id.pbDelay);
        mProgressBarDelay.setIndeterminate(false);
        tvStatus = (TextView) rlExcTaskDialog.findViewById(R.id.tvStatus);
        statusLine = (LinearLayout) rlExcTaskDialog.findViewById(R.id.statusLine);
        tvStatus.setVisibility(View.GONE);
        statusLine.setVisibility(View.GONE);
        ivDialog = (ImageView) rlExcTaskDialog.findViewById(R.id.ivDialog);
        // The preview is square, with each side a quarter of the screen width, e.g. 1080 pixels
        // gives 270 by 270.
        ivDialog.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth() / 4;
        ivDialog.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth() / 4;
        ivDialog.setVisibility(View.GONE);
        tvTaskDuration = (TextView) rlExcTaskDialog.findViewById(R.id.tvTaskDuration);
        tvTaskDuration.setVisibility(View.GONE);
        tvImageType = (TextView) rlExcTaskDialog.findViewById(R.id.tvImageType);
        tvImageType.setVisibility(View.GONE);
        tvTaskTitle = (TextView) rlExcTaskDialog.findViewById(R.id.tvTaskTitle);
        tvTaskTitle.setVisibility(View.GONE);
        progressBarVideo = (ProgressBar) rlExcTaskDialog.findViewById(R.id.video_pb);
        progressBarVideo.setVisibility(View.GONE);
        ivPlayVideo = (ImageView) rlExcTaskDialog.findViewById(R.id.play_video);
        ivPlayVideo.setVisibility(View.GONE);
        dialogBg = (RelativeLayout) rlExcTaskDialog.findViewById(R.id.rlExcTaskDialog);
        dialogBg.setBackgroundResource(R.drawable.lover_task_exc_purple);
        // 激活对话框
        rlExcTask.addView(rlExcTaskDialog);
        
        // Waits 500 ms so bOk has been laid out before guide step 5 points at it. Confirming the
        // guide runs the same submit rules as bOk and also sets isGuide5to6, which turns on guide
        // step 6 after the reply.
        bOk.postDelayed(new Runnable() {
			@Override
			public void run() {
				 if (guide6Dlg != null && guide6Dlg.isShowing()) {
		            	guide6Dlg.dismiss();
		            }
            	
				guide6Dlg = WidgetUtils.showGuideDlg(LoverActivity.this,
						WidgetUtils.GUIDE_FIVE, bOk, false,
						"发送消息，开启甜蜜之旅", "5/6", null, false,
						new OnHandleListerner() {
							@Override
							public void onHandle() {
								Log.e("Lover", "932 bok被执行了");
								isGuide5to6 = true;
				            	if (mTaskGetMsgInfo.getExecutorId()
										.equals(ApplicationContext.getUserId_2())) {
									if (!etTaskContent.getText().toString().equals("")) {
										mTaskGetMsgInfo.setContent(etTaskContent.getText()
												.toString());
										action = "0";

										if (mTaskGetMsgInfo.getStatus().equals("9")) {
											action = "1";
										}
										taskExecute(mTaskGetMsgInfo);

									} else {

										Toast.makeText(getApplicationContext(), "请输入您要发送的内容",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									action = "0";
									Log.e("Lover", "1076 bok被执行了");
									etTaskContent.setText("");
									taskExecute(mTaskGetMsgInfo);
								}
							}
						});
			}
		}, 500);
    }
    
    /**
     * Parameters for inviting the partner into a topic that is bound to the task's play id.
     * StartType is always "1". InviteAsy posts them.
     */
    private Map<String, Object> getInviteTopicParam(String topicId, String playTaskId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", ApplicationContext.getUserId_2());
        params.put("LoginCode", ApplicationContext.getLoginCode());
        params.put("Lang", ApiClient.getLanguage());
        params.put("TopicId", topicId);
        Log.d("devlog", "topicId........." + topicId);
        params.put("StartType", "1");
        params.put("TargetId", targetUserId);
        params.put("PlayTaskId", playTaskId);
        return params;
    }
    
    
    /** 显示任务对话框5 */
    private void showExcTaskDialog5() {
    	// Four face-down cards share one listener. Whichever card is picked submits action "0" for
    	// the current task.
    	rlExcTask.removeAllViews();
    	// 加载对话框
    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	View layout = inflater.inflate(R.layout.lover_task_dialog_5, null);
    	// 对话框内点击事件
    	RelativeLayout rlExcTaskDialog = (RelativeLayout) layout.findViewById(R.id.rlExcTaskDialog);
    	
    	
    	
    	
    	OnClickListener pokerPunishment = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				action = "0";
				taskExecute(mTaskGetMsgInfo);
			}
		};
    	
    	 ImageView ivPoker1 = (ImageView) rlExcTaskDialog.findViewById(R.id.ivPoker1);
    	 ivPoker1.setOnClickListener(pokerPunishment);
    	 
    	 ImageView ivPoker2 = (ImageView) rlExcTaskDialog.findViewById(R.id.ivPoker2);
    	 ivPoker2.setOnClickListener(pokerPunishment);
    	 
    	 ImageView ivPoker3 = (ImageView) rlExcTaskDialog.findViewById(R.id.ivPoker3);
    	 ivPoker3.setOnClickListener(pokerPunishment);
    	 
    	 ImageView ivPoker4 = (ImageView) rlExcTaskDialog.findViewById(R.id.ivPoker4);
    	 ivPoker4.setOnClickListener(pokerPunishment);
        // 激活对话框
        rlExcTask.addView(rlExcTaskDialog);
    }
    private void showGradeBar() {
    	// Score dialog for status 10, used by the partner who set the task. It fills grade from
    	// the seek bar and submits it as the task's score.
    	rlExcTask.removeAllViews();
    	// 加载对话框
    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	View layout = inflater.inflate(R.layout.lover_task_dialog_grade_seekbar, null);
    	// 对话框内点击事件
    	RelativeLayout rlExcTaskDialog = (RelativeLayout) layout.findViewById(R.id.rlExcTaskDialog);
        
        gradeBar = (SeekBar) rlExcTaskDialog.findViewById(R.id.gradeBar);
        bOk = (Button) rlExcTaskDialog.findViewById(R.id.bOK);
        tvGrade = (TextView) rlExcTaskDialog.findViewById(R.id.tvGrade);
        gradeBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Integer arithmetic runs before the float conversion: progress 37 gives 1110 /
				// 100 = 11, and the grade is 11 - 15 = -4. With progress from 0 to 100, the grade
				// runs from -15 to 15, with 50 as 0.
				float s = progress * 30 / 100;
				Log.d("devlog===progress==>",Float.toString(s));
				grade = (int) s - 15;
				
				Log.d("devlog====grade==>",Integer.toString(grade));
				tvGrade.setText(grade + "");
			}
		});
        
        bOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Status 9 submits with action "1" and any other status with "0". grade stays 0 if
				// the bar was never moved.
				mTaskGetMsgInfo.setScore(Integer.toString(grade));
				if (mTaskGetMsgInfo.getStatus().equals("9")) {
					action = "1";
				} else {
					action = "0";

				}
				taskExecute(mTaskGetMsgInfo);
			}
		});
    	
        // 激活对话框
        rlExcTask.addView(rlExcTaskDialog);
    }
    
    /** 显示任务对话框1 */
    private void showExcTaskDialog1() {
    	// Status 8 for the executor, whose time ran out. The only button urges the partner with
    	// "-1002".
    	rlExcTask.removeAllViews();
    	// 加载对话框
    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	View layout = inflater.inflate(R.layout.lover_task_dialog_1, null);
    	// 对话框内点击事件
    	RelativeLayout rlExcTaskDialog = (RelativeLayout) layout.findViewById(R.id.rlExcTaskDialog);
    	
    	tvDialog = (TextView) rlExcTaskDialog.findViewById(R.id.tvDialog);
    	tvDialog.setText("您在规定的时间内未完成对方任务，等待对方惩罚。");
    	TextView tvDialogTitle = (TextView) rlExcTaskDialog.findViewById(R.id.DialogTitle);
    	tvDialogTitle.setText("系统提示：");
    	bOk = (Button) rlExcTaskDialog.findViewById(R.id.bOK);
    	bOk.setText("催促");
    	bOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				action = "-1002";
				
				taskExecute(mTaskGetMsgInfo);
			}
		});
    	// 激活对话框
        rlExcTask.addView(rlExcTaskDialog);
    }

    /** 创建任务展示弹框 */

    /**
     * 执行任务弹框，执行者输入内容后提交
     */
    private void showExcTaskDialog2() {
        // Answer dialog for status 4. Unlike showExcTaskDialog it has no countdown widgets, and
        // its buttons follow the same executor and status-9 rules as showExcTaskDialog.
        stopTimer = true;
        rlExcTask.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.lover_task_dialog_2, null);
        RelativeLayout rlExcTaskDialog = (RelativeLayout) layout.findViewById(R.id.rlExcTaskDialog);
        ImageView titlelogo = (ImageView) rlExcTaskDialog.findViewById(R.id.ivIcon);
        if (titlelogo != null) {
            if (mTaskGetMsgInfo.getExecutorId().equals(ApplicationContext.getUserId_2())) {
                mFaceFetcher.loadImage(Utils.getLoadFaceUrlSmall(targetUserId, targetUserLogo), titlelogo);
            } else {
                mFaceFetcher.loadImage(Utils.getLoadFaceUrlSmall(targetUserId, targetUserLogo), titlelogo);
            }
        }
        tvDialogtitle = (TextView) rlExcTaskDialog.findViewById(R.id.Dialogtitle);
        etTaskContent = (EditText) rlExcTaskDialog.findViewById(R.id.etTask);
        etTaskContent.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    rlLoverInfo.setVisibility(View.VISIBLE);
                }
            }
        });
        bOk = (Button) rlExcTaskDialog.findViewById(R.id.bOK);
        bOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mTaskGetMsgInfo.getExecutorId().equals(ApplicationContext.getUserId_2())) {
                    if (!etTaskContent.getText().toString().equals("")) {
                        mTaskGetMsgInfo.setContent(etTaskContent.getText().toString());

                        if (mTaskGetMsgInfo.getStatus().equals("9")) {
                            action = "1";
                        } else {
                            action = "0";
                        }
                        taskExecute(mTaskGetMsgInfo);
                    } else {
                        Toast.makeText(getApplicationContext(), "请输入您要发送的内容", 0).show();
                    }
                } else {
                    action = "0";
                    taskExecute(mTaskGetMsgInfo);
                }
            }
        });
        bChange = (Button) rlExcTaskDialog.findViewById(R.id.bChange);
        // The change button gets a listener only for statuses 4 and 3. Its visibility comes from
        // the layout.
        if (mTaskGetMsgInfo.getStatus().equals("4")
                || mTaskGetMsgInfo.getStatus().equals("3")) {
            bChange.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("++", "//更换任务");
                    action = "-1005";
                    taskExecute(mTaskGetMsgInfo);
                }
            });
        }
        bDetail = (Button) rlExcTaskDialog.findViewById(R.id.bDetail);
        bDetail.setVisibility(View.GONE);
        bDetail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoverActivity.this, CouplesLabelActivity.class);
                intent.putExtra("target_id", targetUserId);
                startActivity(intent);
            }
        });
        ivDialog = (ImageView) rlExcTaskDialog.findViewById(R.id.ivDialog);
        ivDialog.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth() / 4;
        ivDialog.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth() / 4;
        ivDialog.setVisibility(View.GONE);
        tvTaskDuration = (TextView) rlExcTaskDialog.findViewById(R.id.tvTaskDuration);
        tvTaskDuration.setVisibility(View.GONE);
        tvImageType = (TextView) rlExcTaskDialog.findViewById(R.id.tvImageType);
        tvImageType.setVisibility(View.GONE);
        progressBarVideo = (ProgressBar) rlExcTaskDialog.findViewById(R.id.video_pb);
        progressBarVideo.setVisibility(View.GONE);
        ivPlayVideo = (ImageView) rlExcTaskDialog.findViewById(R.id.play_video);
        ivPlayVideo.setVisibility(View.GONE);
        dialogBg = (RelativeLayout) rlExcTaskDialog.findViewById(R.id.rlExcTaskDialog);
        dialogBg.setBackgroundResource(R.drawable.lover_task_exc_purple);
        // 任务内容
        tvTaskTitle = (TextView) rlExcTaskDialog.findViewById(R.id.tvTaskTitle);
        tvTaskTitle.setVisibility(View.GONE);
        tvDialog = (TextView) rlExcTaskDialog.findViewById(R.id.tvDialog);
        tvTips = (TextView) rlExcTaskDialog.findViewById(R.id.tvTips);
        tvTips.setVisibility(View.GONE);

        rlExcTask.addView(rlExcTaskDialog);
    }

    /**
     * 对方正在做己方发出的任务，可催促
     */
    private void showExcTaskDialog3() {

        // Waiting view for whoever set the task: the text box and change button are hidden and the
        // main button urges with "-1002". Statuses 4, 9 and 10 use it.
        stopTimer = true;
        rlExcTask.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.lover_task_dialog_2, null);
        RelativeLayout rlExcTaskDialog = (RelativeLayout) layout.findViewById(R.id.rlExcTaskDialog);

        tvDialogtitle = (TextView) rlExcTaskDialog.findViewById(R.id.Dialogtitle);
        ImageView titlelogo = (ImageView) rlExcTaskDialog.findViewById(R.id.ivIcon);
        titlelogo.setBackgroundColor(0);
        etTaskContent = (EditText) rlExcTaskDialog.findViewById(R.id.etTask);
        etTaskContent.setVisibility(View.GONE);
        bOk = (Button) rlExcTaskDialog.findViewById(R.id.bOK);
        bOk.setText("催促");
        bOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                action = "-1002";

                taskExecute(mTaskGetMsgInfo);
            }
        });
        bDetail = (Button) rlExcTaskDialog.findViewById(R.id.bDetail);
        bDetail.setVisibility(View.GONE);
        bDetail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoverActivity.this, CouplesLabelActivity.class);
                intent.putExtra("target_id", targetUserId);
                startActivity(intent);
            }
        });

        bChange = (Button) rlExcTaskDialog.findViewById(R.id.bChange);
        bChange.setVisibility(View.GONE);
        tvTips = (TextView) rlExcTaskDialog.findViewById(R.id.tvTips);
        tvTips.setText("对方正在做您发出的任务。");
        ivDialog = (ImageView) rlExcTaskDialog.findViewById(R.id.ivDialog);
        ivDialog.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth() / 4;
        ivDialog.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth() / 4;
        ivDialog.setVisibility(View.GONE);
        tvTaskDuration = (TextView) rlExcTaskDialog.findViewById(R.id.tvTaskDuration);
        tvTaskDuration.setVisibility(View.GONE);
        tvImageType = (TextView) rlExcTaskDialog.findViewById(R.id.tvImageType);
        tvImageType.setVisibility(View.GONE);
        tvTaskTitle = (TextView) rlExcTaskDialog.findViewById(R.id.tvTaskTitle);
        tvTaskTitle.setVisibility(View.GONE);
        progressBarVideo = (ProgressBar) rlExcTaskDialog.findViewById(R.id.video_pb);
        progressBarVideo.setVisibility(View.GONE);
        ivPlayVideo = (ImageView) rlExcTaskDialog.findViewById(R.id.play_video);
        ivPlayVideo.setVisibility(View.GONE);

        tvDialog = (TextView) rlExcTaskDialog.findViewById(R.id.tvDialog);
        rlExcTask.addView(rlExcTaskDialog);
    }

    /**
     * 对方正在做系统任务时的弹框
     */
    private void showExcTaskDialog4() {
        // Waiting view used while the partner works. It keeps the delay label and bar, because
        // showCurrentTask runs a countdown on them.
        stopTimer = true;
        rlExcTask.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.lover_task_dialog_4, null);
        RelativeLayout rlExcTaskDialog = (RelativeLayout) layout.findViewById(R.id.rlExcTaskDialog);
        tvDialogtitle = (TextView) rlExcTaskDialog.findViewById(R.id.Dialogtitle);
        bOk = (Button) rlExcTaskDialog.findViewById(R.id.bOK);
        bOk.setText("催促");
        bOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                action = "-1002";

                taskExecute(mTaskGetMsgInfo);
            }
        });
        bDetail = (Button) rlExcTaskDialog.findViewById(R.id.bDetail);
        bDetail.setVisibility(View.GONE);
        bDetail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoverActivity.this, CouplesLabelActivity.class);
                intent.putExtra("target_id", targetUserId);
                startActivity(intent);
            }
        });
        tvTips = (TextView) rlExcTaskDialog.findViewById(R.id.tvTips);
        tvTips.setText("对方正在做一个系统任务");
        tvDialog = (TextView) rlExcTaskDialog.findViewById(R.id.tvDialog);

        tvDelay = (TextView) rlExcTaskDialog.findViewById(R.id.tvDelay);
        ivDelay = (ImageView) rlExcTaskDialog.findViewById(R.id.ivDelay);

        mProgressBarDelay = (ProgressBar) rlExcTaskDialog.findViewById(R.id.pbDelay);
        mProgressBarDelay.setIndeterminate(false);

        ivDialog = (ImageView) rlExcTaskDialog.findViewById(R.id.ivDialog);
        ivDialog.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth() / 4;
        ivDialog.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth() / 4;
        ivDialog.setVisibility(View.GONE);
        tvTaskDuration = (TextView) rlExcTaskDialog.findViewById(R.id.tvTaskDuration);
        tvTaskDuration.setVisibility(View.GONE);
        tvImageType = (TextView) rlExcTaskDialog.findViewById(R.id.tvImageType);
        tvImageType.setVisibility(View.GONE);
        tvTaskTitle = (TextView) rlExcTaskDialog.findViewById(R.id.tvTaskTitle);
        tvTaskTitle.setVisibility(View.GONE);
        progressBarVideo = (ProgressBar) rlExcTaskDialog.findViewById(R.id.video_pb);
        progressBarVideo.setVisibility(View.GONE);
        ivPlayVideo = (ImageView) rlExcTaskDialog.findViewById(R.id.play_video);
        ivPlayVideo.setVisibility(View.GONE);
        rlExcTask.addView(rlExcTaskDialog);
    }

    /** 初始化恋人信息View */

    private void initLoverInfoView() {
        // Binds the experience, energy and quartz views. It loads both faces, sends the shop link
        // to ChangeEquipmentActivity and sends the partner's face to their info screen.
        ivExpBothTitle = (ImageView) findViewById(R.id.ivExpBothTitle);
        tvMoneyNum = (TextView) findViewById(R.id.tvMoneyNum);
        tvExpBothLv = (TextView) findViewById(R.id.tvExpBothLv);
        tvExpBoth = (TextView) findViewById(R.id.tvExpBoth);
        tvExpBothUp = (TextView) findViewById(R.id.tvExpBothUp);
        llExpBothUp = (LinearLayout) findViewById(R.id.llExpBothUp);
        tvQuartz = (TextView) findViewById(R.id.quartz_tv);
        llAddExpboth = (LinearLayout) findViewById(R.id.llAddExpboth);
        llAddQuartz = (LinearLayout) findViewById(R.id.llAddQuartz);
        ivLoverFace = (ImageView) findViewById(R.id.ivLoverFace);
        ivMyFace = (ImageView) findViewById(R.id.ivMyFace);
        mProgressBarBoth = (ProgressBar) findViewById(R.id.pbBoth);
        mProgressBarBoth.setIndeterminate(false);

        llExpBothUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(LoverActivity.this, ChangeEquipmentActivity.class));
            }
        });

        mFaceFetcher.loadImage(Utils.getLoadFaceUrlSmall(ApplicationContext.getUserId_2(), ApplicationContext.userLogo),
                ivMyFace);
        mFaceFetcher.loadImage(Utils.getLoadFaceUrlSmall(targetUserId, targetUserLogo), ivLoverFace);
        ivLoverFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaInfoActivity.startTainfoUi(LoverActivity.this, targetUserId);
            }
        });
    }

    /** 初始化步数进度View */

    private void initStepListView() {
        // Step progress runs from 0 to 10000, the same threshold at which setStepView unlocks the
        // panel. Both the step bar and the hint start hidden.
        rlStep = (RelativeLayout) findViewById(R.id.rlStep);
        pbStep = (ProgressBar) findViewById(R.id.pbStep);
        pbStep.setIndeterminate(false);
        pbStep.setMax(10000);
        tvStep = (TextView) findViewById(R.id.tvStep);
        ivOpenChat = (TextView) findViewById(R.id.ivOpenChat);

        rlStep.setVisibility(View.GONE);
        ivOpenChat.setVisibility(View.GONE);
    }

    /** 聊天工具的gridview */

    private void initChatToolView() {
        // checkInfo must carry marks. This loop runs before the grid is filled, because the grid
        // reads appMap.
        for (CheckTopic.Mark mark : checkInfo.getMark()) {
            // Index 0 holds the status, index 1 the level and index 2 the price. If two marks share
            // a code, the later one replaces the earlier.
            String[] appInfo = { mark.getStatus(), mark.getLevel(), mark.getPrice() };
            appMap.put(mark.getCode(), appInfo);
        }
        GridView gridview = (GridView) findViewById(R.id.gvChatTools);
        // 生成动态数组，加入数据
        for (int i = 0; i < arrayToolCode.length; i++) {
            // Every code in arrayToolCode needs a mark, since the triple returned by appMap.get is
            // indexed directly without a null check.
            HashMap<String, Object> map = new HashMap<String, Object>();
            // 状态为"0"的应用未开通，显示灰色图标
            if (appMap.get(arrayToolCode[i])[0].equals("0")) {
                map.put("ItemImage", arrayToolIdGrey[i]);

            } else {
                map.put("ItemImage", arrayToolId[i]);// 添加图像资源的ID
            }
            map.put("ItemText", arrayToolName[i]);// 按序号做ItemText
            lstImageItem.add(map);
        }
        // 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
        mSimpleAdapter = new SimpleAdapter(this,
                lstImageItem,// 数据来源
                R.layout.lover_chat_more,

                // 动态数组与ImageItem对应的子项
                new String[] { "ItemImage", "ItemText" },

                // ImageItem的XML文件里面的一个ImageView和一个TextView的ID
                new int[] { R.id.ItemImage, R.id.ItemText });
        // 添加并且显示
        gridview.setAdapter(mSimpleAdapter);
        // Taps go through ItemClickListener, which checks the tool's status in appMap.
        gridview.setOnItemClickListener(new ItemClickListener());
    }

    /** 花费元宝开通应用的提示 */

    private void openDialog(String money, final String code) {
        // Confirming posts the unlock request for code through Open. The money is only shown in
        // the message.
        String message = "级别太低，无权使用！您要花费" + money + "元宝开通此权限吗？";
        CommonConfirmAlert.showPromptAlert(LoverActivity.this, getString(R.string.prompt), message,
                new OnHandleListerner() {
                    @Override
                    public void onHandle() {
                        new Open().executeAsy(code);
                    }
                });
    }

    /** 感情等级不足的提示 */

    private void openDialog2(String level, final String code) {
        // Shown first, when a closed tool is tapped. Its text names the level needed to unlock the
        // tool.
        String message = "感情级达到" + level + "级开通该精彩应用，请加油";
        // Confirming offers to open the tool for its price (index 2 of its appMap entry).
        CommonConfirmAlert.showPromptAlert(LoverActivity.this, getString(R.string.prompt), message,
                new OnHandleListerner() {
                    @Override
                    public void onHandle() {
                        openDialog(appMap.get(code)[2], code);
                    }
                });
    } //引导5-6的时候才更新引导图

	/**
	 * Posts a task share. The reply handler shows the server's result text in a toast whether or
	 * not the share succeeded.
	 */
	private class TaskShare extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public TaskShare(Context context, ProgressBar tv) {
			super(context, tv);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult mgResponseResult = null;

			if (params[0] != null)
				try {
					mgResponseResult = ApiClient._post(mContext, ApiClient.HTTP_LOVER_TASK_SHARE, params[0], null);

				} catch (AppException e) {
					e.printStackTrace();
				}

			return mgResponseResult;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			if (rr.getSuccess() >= 1) {
				Toast.makeText(LoverActivity.this.getApplicationContext(), rr.getResult(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LoverActivity.this.getApplicationContext(), rr.getResult(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Writes one item through the database helper.
	 */
	private void setYudoItemToDB(YudoItem mYudoItem) {
		dbHelper.setYudoItem(mYudoItem);
	}

	/**
	 * Maps a status to a text colour: blue for 0 and 2, red for 1, 3, 4 and 7, grey for 5. Any
	 * other value returns null, and the status must be numeric, or parseInt throws.
	 */
	private ForegroundColorSpan getColorSpan(String status) {
		ForegroundColorSpan mColorSpan = null;
		switch (Integer.parseInt(status)) {
		case 0:
			mColorSpan = new ForegroundColorSpan(Color.BLUE);
			break;
		case 1:
			mColorSpan = new ForegroundColorSpan(Color.RED);
			break;
		case 2:
			mColorSpan = new ForegroundColorSpan(Color.BLUE);
			break;
		case 3:
			mColorSpan = new ForegroundColorSpan(Color.RED);
			break;
		case 4:
			mColorSpan = new ForegroundColorSpan(Color.RED);
			break;
		case 5:
			mColorSpan = new ForegroundColorSpan(Color.GRAY);
			break;
		case 6:
			mColorSpan = new ForegroundColorSpan(Color.GRAY);
		case 7:
			mColorSpan = new ForegroundColorSpan(Color.RED);
			break;
		default:
			break;
		}
		return mColorSpan;
	}

	/**
	 * Maps a status to its label for history rows. Any value outside 0 to 7 gives the empty
	 * string, and the bracketed labels end in a space.
	 */
	private String getMsgStatus(String status) {
		String mMsgStatus = "";
		switch (Integer.parseInt(status)) {
		case 0:
			mMsgStatus = "对方未读";
			break;
		case 1:
			mMsgStatus = "[对方在读] ";
			break;
		case 2:
			mMsgStatus = "对方已读";
			break;
		case 3:
			mMsgStatus = "[对方拒绝] ";
			break;
		case 4:
			mMsgStatus = "[操作超时] ";
			break;
		case 5:
			mMsgStatus = "[不满意] ";
			break;
		case 6:
			mMsgStatus = "[对方未读] ";
		case 7:
			mMsgStatus = "[对方未读] ";
			break;
		default:
			break;
		}
		return mMsgStatus;
	}

	/**
	 * Asks the server for the current task with this couple. TaskGetMsg then redraws the dialog,
	 * the figures and the history list.
	 */
	public void taskGetMsg() {
		Log.e("++", "2584  获取推送消息内容被执行了");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserId", ApplicationContext.getUserId_2());
		map.put("LoginCode", ApplicationContext.LoginCode);
		map.put("Lang", ApiClient.getLanguage());
		map.put("TargetId", targetUserId);
		new TaskGetMsg(LoverActivity.this, null).execute(map);
	}

	/**
	 * Builds the request from the task and the action field. Content starts as the answer and is
	 * then replaced by the content, or by "" for "-1005". Score must be a decimal string, or
	 * Integer.valueOf throws.
	 */
	public void taskExecute(TaskGetMsgInfo mTaskGetMsgInfo) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Content", mTaskGetMsgInfo.getAnswer());
		map.put("UserId", ApplicationContext.getUserId_2());
		map.put("LoginCode", ApplicationContext.LoginCode);
		map.put("Lang", ApiClient.getLanguage());
		map.put("TargetId", targetUserId);
		map.put("PlayTaskId", mTaskGetMsgInfo.getPlayTaskId());
		if (action.equals("-1005")) {
			map.put("Content", "");
		} else {
			map.put("Content", mTaskGetMsgInfo.getContent());
		}

		map.put("Number", Integer.valueOf(mTaskGetMsgInfo.getScore()));
		map.put("Action", action);

		// Without an image or audio on the task, the shared file fields are set to null, so
		// TaskExecute does not attach a leftover picture or clip.
		if (mTaskGetMsgInfo.getImage().equals("")) {
			mChatMsgImageFile = null;
		}
		if (mTaskGetMsgInfo.getAudio().equals("")) {
			recordingFile = null;
		}

		new TaskExecute(LoverActivity.this, null).execute(map);
	}

	/**
	 * Shares a finished task by its play id. Only the history row's share button calls it.
	 */
	public void taskShare(String PlayTaskId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserId", ApplicationContext.getUserId_2());
		map.put("LoginCode", ApplicationContext.LoginCode);
		map.put("Lang", ApiClient.getLanguage());
		map.put("PlayTaskId", PlayTaskId);
		new TaskShare(LoverActivity.this, null).execute(map);
	}

	/**
	 * Type "0" requests the task history list. TaskGetList fills the history view from the reply.
	 */
	public void taskGetList() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserId", ApplicationContext.getUserId_2());
		map.put("LoginCode", ApplicationContext.LoginCode);
		map.put("Lang", ApiClient.getLanguage());
		map.put("TargetId", targetUserId);
		map.put("Type", "0");
		new TaskGetList(LoverActivity.this, null).execute(map);
	}

	/**
	 * One badge image plus one image per decimal digit. A char's code minus 48 is the digit's
	 * value, e.g. '7' is 55 and gives arrayExpBoths[7]. The value must not be negative, since '-'
	 * gives -3 and the lookup throws.
	 */
	private void addExpBothsImages(int addExpBoth) {
		llAddExpboth.removeAllViews();
		ImageView mImageView = new ImageView(this);
		mImageView.setImageResource(R.drawable.expbotn);
		llAddExpboth.addView(mImageView);
		String addString = String.valueOf(addExpBoth);
		char[] chs = addString.toCharArray();
		for (int i = 0; i < chs.length; i++) {
			ImageView mImageView2 = new ImageView(this);
			mImageView2.setImageResource(arrayExpBoths[Integer.valueOf(chs[i]) - 48]);
			llAddExpboth.addView(mImageView2);
		}
	}

	/**
	 * Draws a number as images, the same way as addExpBothsImages but with the quartz badge and
	 * digits.
	 */
	private void addQuartzsImages(int addQuartzs) {
		llAddQuartz.removeAllViews();
		ImageView mImageView = new ImageView(this);
		mImageView.setImageResource(R.drawable.quartz);
		llAddQuartz.addView(mImageView);
		String addString = String.valueOf(addQuartzs);
		char[] chs = addString.toCharArray();
		for (int i = 0; i < chs.length; i++) {
			ImageView mImageView2 = new ImageView(this);
			mImageView2.setImageResource(arrayQuartzs[Integer.valueOf(chs[i]) - 48]);
			llAddQuartz.addView(mImageView2);
		}
	}

	/**
	 * 刷新情侣信息界面
	 */
	private void setLoverInfoView() {
		// Both values must be decimal strings, or Integer.valueOf throws.
		nowExpBoth = Integer.valueOf(mTaskGetMsgInfo.getExpBoth());
		nowQuartz = Integer.valueOf(mTaskGetMsgInfo.getQuartz());

		// 情侣头衔
		ivExpBothTitle.setImageResource(getExpBothTitleImageId(mTaskGetMsgInfo.getExpBothTitle()));

		// 能量值
		tvMoneyNum.setText(mTaskGetMsgInfo.getMoney());

		// 感情级
		tvExpBothLv.setText("感情级:" + mTaskGetMsgInfo.getExpBothLv());

		// 升级差
		tvExpBoth.setText(mTaskGetMsgInfo.getExpBoth() + "/" + mTaskGetMsgInfo.getExpBothUp());

		// 水晶点数
		tvQuartz.setText(mTaskGetMsgInfo.getQuartz());

		//引导6的对话框显示时，更新引导图
		if (guide6Dlg != null && guide6Dlg.isShowing() && isGuide5to6) {
			// While guide step 6 is open after step 5, its picture is replaced by a fresh capture
			// of the quartz area, so it shows the new values. When no capture can be made, a
			// placeholder image is shown instead.
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.both_quart_rl);
			ImageView iv = (ImageView) guide6Dlg.findViewById(R.id.guide_iv);

			Bitmap mBitmapBackground = WidgetUtils.getBitmapByView(rl);
			if (mBitmapBackground == null) {
				iv.setImageResource(R.drawable.guide_null_bt);
			} else {
				iv.setImageBitmap(WidgetUtils.getBitmapByView(rl));
			}
		}

		// 升级距离
		//格式化感情值up信息
		int bothUpTotal = (int) (Float.parseFloat(mTaskGetMsgInfo.getBothUpTotal()) * 100 - 100);
		String mString = String.format(getString(R.string.lover_exp_both_up), bothUpTotal + "%");
		SpannableStringBuilder builder = new SpannableStringBuilder(mString);
		ForegroundColorSpan mColorSpan = getColorSpan("1");
		int lastIndexSize = 11;
		// The colour span starts at character 11, so the lover_exp_both_up text must put its
		// placeholder exactly there. For 25 the span covers characters 11 to 14.
		builder.setSpan(mColorSpan, lastIndexSize, lastIndexSize + (bothUpTotal + "%").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvExpBothUp.setText(builder);

		// 升级进度
		mProgressBarBoth.setMax(Integer.parseInt(mTaskGetMsgInfo.getExpBothUp()) * 100);
		if (isFirstStart) {
			isFirstStart = false;
			// On the first load the bar climbs in 100 steps of 10 ms each, about one second, from
			// 1 times the experience to 100 times it.
			Thread mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 1; i <= 100; i++) {
						try {
							mProgressBarBoth.setProgress(Integer.parseInt(mTaskGetMsgInfo.getExpBoth()) * i);
							Thread.sleep(10);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			mThread.start();
		} else {
			mProgressBarBoth.setProgress(Integer.parseInt(mTaskGetMsgInfo.getExpBoth()) * 100);
		}

		//判断任务进度，显示不同的内容
		setStepView();

	}

	/**
	 * Maps one of ten couple titles to its image and returns 0 for any other title.
	 */
	private int getExpBothTitleImageId(String expBothTitle) {

		return expBothTitle.equals("一见钟情") ? R.drawable.lover_title_1 : expBothTitle.equals("比翼双飞") ? R.drawable.lover_title_2 : expBothTitle.equals("缘定三生") ? R.drawable.lover_title_3 : expBothTitle.equals("海誓山盟") ? R.drawable.lover_title_4 : expBothTitle
				.equals("两情相悦") ? R.drawable.lover_title_5 : expBothTitle.equals("你侬我侬") ? R.drawable.lover_title_6 : expBothTitle.equals("甜言蜜语") ? R.drawable.lover_title_7 : expBothTitle.equals("细水长流") ? R.drawable.lover_title_8 : expBothTitle.equals("心心相印") ? R.drawable.lover_title_9
				: expBothTitle.equals("以身相许") ? R.drawable.lover_title_10 : 0;

	}

	/**
	 * Unlocks the task panel and tools once the step reaches 10000, and otherwise shows the step
	 * bar with the panel handle hidden.
	 */
	private void setStepView() {
		//显示提示动画的父view
		if (prompt_View != null) {
			prompt_View.setVisibility(View.VISIBLE);
		}

		//任务进度达到10000时解锁面板和工具
		if (Integer.parseInt(mTaskGetMsgInfo.getTaskStep()) >= 10000) {
			rlStep.setVisibility(View.GONE);
			ivOpenChat.setVisibility(View.GONE);
			rlPanelHandle.setVisibility(View.VISIBLE);

			// Code 15 is CHANGEPANELSIZE. It is sent through the handler rather than run here.
			Message mMessage = new Message();
			mMessage.what = 15;
			myHandler.sendMessage(mMessage);

			if (showOpenDialog) {
				showOpenDialog = false;
				CommonConfirmAlert.showEmotionalOpenDialog(this);
			}

			// Each threshold colours one tool and marks it open: level 10 for index 0, then 13,
			// 15, 16, 20, 21 and 23 for indices 1 to 6. Index 7 is left to the server's status and
			// Open. Level 16, for example, opens indices 0 to 3.
			if (Integer.parseInt(mTaskGetMsgInfo.getExpBothLv()) >= 10) {
				String[] mStrings = appMap.get(arrayToolCode[0]);
				mStrings[0] = "1";
				appMap.put(arrayToolCode[0], mStrings);
				lstImageItem.get(0).put("ItemImage", arrayToolId[0]);
				mSimpleAdapter.notifyDataSetChanged();
			}
			if (Integer.parseInt(mTaskGetMsgInfo.getExpBothLv()) >= 13) {
				String[] mStrings = appMap.get(arrayToolCode[1]);
				mStrings[0] = "1";
				appMap.put(arrayToolCode[1], mStrings);
				lstImageItem.get(1).put("ItemImage", arrayToolId[1]);
				mSimpleAdapter.notifyDataSetChanged();
			}
			if (Integer.parseInt(mTaskGetMsgInfo.getExpBothLv()) >= 15) {
				String[] mStrings = appMap.get(arrayToolCode[2]);
				mStrings[0] = "1";
				appMap.put(arrayToolCode[2], mStrings);
				lstImageItem.get(2).put("ItemImage", arrayToolId[2]);
				mSimpleAdapter.notifyDataSetChanged();
			}
			if (Integer.parseInt(mTaskGetMsgInfo.getExpBothLv()) >= 16) {
				String[] mStrings = appMap.get(arrayToolCode[3]);
				mStrings[0] = "1";
				appMap.put(arrayToolCode[3], mStrings);
				lstImageItem.get(3).put("ItemImage", arrayToolId[3]);
				mSimpleAdapter.notifyDataSetChanged();
			}
			if (Integer.parseInt(mTaskGetMsgInfo.getExpBothLv()) >= 20) {
				String[] mStrings = appMap.get(arrayToolCode[4]);
				mStrings[0] = "1";
				appMap.put(arrayToolCode[4], mStrings);
				lstImageItem.get(4).put("ItemImage", arrayToolId[4]);
				mSimpleAdapter.notifyDataSetChanged();
			}
			if (Integer.parseInt(mTaskGetMsgInfo.getExpBothLv()) >= 21) {
				String[] mStrings = appMap.get(arrayToolCode[5]);
				mStrings[0] = "1";
				appMap.put(arrayToolCode[5], mStrings);
				lstImageItem.get(5).put("ItemImage", arrayToolId[5]);
				mSimpleAdapter.notifyDataSetChanged();
			}
			if (Integer.parseInt(mTaskGetMsgInfo.getExpBothLv()) >= 23) {
				String[] mStrings = appMap.get(arrayToolCode[6]);
				mStrings[0] = "1";
				appMap.put(arrayToolCode[6], mStrings);
				lstImageItem.get(6).put("ItemImage", arrayToolId[6]);
				mSimpleAdapter.notifyDataSetChanged();
			}

		} else {
			// Remembers that the panel was locked, so the unlock dialog appears when the step next
			// passes 10000.
			showOpenDialog = true;

			rlStep.setVisibility(View.VISIBLE);
			ivOpenChat.setVisibility(View.VISIBLE);
			rlPanelHandle.setVisibility(View.GONE);

			pbStep.setProgress(Integer.parseInt(mTaskGetMsgInfo.getTaskStep()));
			// Shows the step as a whole percent, e.g. 4567 / 100 = 45%.
			tvStep.setText(Integer.parseInt(mTaskGetMsgInfo.getTaskStep()) / 100 + "%");

		}
	}

	/**
	 * Rebuilds the task dialog for the task's status and for whether this user is the executor.
	 * Before that it saves the task draft, stops playback and raises timerGeneration. Play id "0"
	 * means there is no task: the draft is cleared and the dialog is hidden. Statuses without a
	 * case leave the dialog hidden.
	 */
	private void showCurrentTask() {
		// Visibility 0 is VISIBLE. The draft is saved under "task_<own id>_<partner id>", the key
		// onPause also writes.
		if (etTaskContent != null && etTaskContent.getVisibility() == 0) {
			AppConfig.setAppParams(
					this,
					"task_" + ApplicationContext.getUserId_2() + "_"
							+ targetUserId, etTaskContent.getText().toString());
		}

		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}

		rlExcTask.setVisibility(View.GONE);
		// Ends any countdown started by an earlier call.
		timerGeneration++;

		if (!mTaskGetMsgInfo.getPlayTaskId().equals("0")) {
			switch (Integer.parseInt(mTaskGetMsgInfo.getStatus())) {
			// Status 1, executor: the answer dialog with a countdown. The alert code picks the
			// status line, and the format picks the main button's job. The other partner gets the
			// waiting dialog.
			case 1:
				if (mTaskGetMsgInfo.getExecutorId().equals(
						ApplicationContext.getUserId_2())) {
					showExcTaskDialog();
					tvStatus.setVisibility(View.VISIBLE);
					statusLine.setVisibility(View.VISIBLE);
					tvDelay.setVisibility(View.VISIBLE);
					tvDelay.setText(mTaskGetMsgInfo.getTimeLeft() + "S");
					tvDelay.setVisibility(View.VISIBLE);
					tvDialog.setText(mTaskGetMsgInfo.getContent());
					etTaskContent.setText(mTaskGetMsgInfo.getAnswer());

					// 设置进度条 先设置最大值 再设置进度
					timeLimit = Integer.parseInt(mTaskGetMsgInfo.getTimeLimit()) * 100;
					timeLeft = Integer.parseInt(mTaskGetMsgInfo.getTimeLeft()) * 100;

					mProgressBarDelay.setVisibility(View.VISIBLE);
					mProgressBarDelay.setMax(timeLimit);
					mProgressBarDelay.setProgress(timeLimit - timeLeft);

					// 通过stopTimer标记来结束线程
					stopTimer = false;
					// Timing example: limit 60 and left 30 give a maximum of 6000 and a start of
					// 3000. Each step takes 10 ms, so after 100 steps (1 s) the progress is 3100
					// and timeCurrent is (3000 - 100) / 100 = 29.
					final int timerRun = timerGeneration;
					Thread mThread = new Thread(new Runnable() {
						@Override
						public void run() {
							int i;
							// Stops at the end, when stopTimer is set, or when a newer countdown
							// has raised timerGeneration.
							for (i = 1; i <= timeLeft && !stopTimer && timerRun == timerGeneration; i++) {
								try {
									mProgressBarDelay.setProgress(timeLimit
											+ i - timeLeft);
									if (i % 100 == 0) {
										timeCurrent = (timeLeft - i) / 100;
										Message message = new Message();
										message.what = 1;
										myHandler.sendMessage(message);
									}
									Thread.sleep(10);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// A stopped or replaced loop leaves i ≤ timeLeft or a changed
							// generation. Only a loop that ran to the end posts TIMEROVER.
							if (timerRun == timerGeneration && i > timeLeft) {
								Message message = new Message();
								message.what = 2;
								myHandler.sendMessage(message);
							}
						}
					});
					mThread.start();
					// Alert 0 or an unknown code hides the status line. Codes 1 to 3 show why the
					// executor got this turn.
					switch (Integer.parseInt(mTaskGetMsgInfo.getAlert())) {
					case 0:
						tvStatus.setVisibility(View.GONE);
						statusLine.setVisibility(View.GONE);
						break;
					case 1:
						tvStatus.setText("对方暂不在线，您又赢得了一次做任务的机会");
						break;
					case 2:
						tvStatus.setText("对方没有在规定时间完成任务，您又赢得了一次做任务的机会");
						break;
					case 3:
						tvStatus.setText("您忽略了对方的话题，正在做新的任务。");
						break;
					default:
						tvStatus.setVisibility(View.GONE);
						statusLine.setVisibility(View.GONE);
						break;
					}
					// For text tasks with a reward picture, alerts 0 and 4 turn the change button
					// into an ignore button. Ignoring asks for confirmation, with the prompt's
					// stated cost of 3 coins, then sends "-1005".
					if (mTaskGetMsgInfo.getFormat().equals("B11")) {
						// 控制图片控件
						if (!mTaskGetMsgInfo.getImage().equals("")) {
							ivDialog.setVisibility(View.VISIBLE);
							mFetcher.loadImage(
									Utils.getShopImageUrl(mTaskGetMsgInfo
											.getImage()), ivDialog);
							tvImageType.setVisibility(View.VISIBLE);
							tvImageType.setText("奖励");
							// 控制按钮
							if (mTaskGetMsgInfo.getAlert().equals("0")
									|| mTaskGetMsgInfo.getAlert().equals("4")) {
								bChange.setVisibility(View.VISIBLE);
								bChange.setText("忽略");
								bChange.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										OnHandleListerner okClickListener = new OnHandleListerner() {
											@Override
											public void onHandle() {
												Log.e("++", "//。。。。。。。");
												action = "-1005";
												taskExecute(mTaskGetMsgInfo);
											}
										};
										CommonConfirmAlert
												.showPromptAlert(
														LoverActivity.this,
														"温馨提示",
														"忽略该任务将花费3个金币，您确定要忽略吗？",
														"忽略", okClickListener);
									}
								});
							}
						}
					}
					// Gift tasks replace the text box with a gift picker.
					if (mTaskGetMsgInfo.getFormat().equals("A51")) {
						bOk.setText("选择礼物");
						bOk.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Log.e("++", "//1");
								String answer = mTaskGetMsgInfo.getAnswer();
								// An answer with exactly four comma-separated parts passes the
								// third part as ItemId; any other answer passes "0".
								String[] cc = answer.split(",");
								if (cc.length == 4) {
									new GetGiftListAsy().executeAsy(cc[2]);
								} else {
									new GetGiftListAsy().executeAsy("0");
								}
							}
						});
						etTaskContent.setVisibility(View.GONE);// 隐藏输入框
						if (!StringUtils.isEmpty(mTaskGetMsgInfo.getImage())
								&& !StringUtils.isEmpty(mTaskGetMsgInfo
										.getAnswer())) {
							ivDialog.setVisibility(View.VISIBLE);
							mTaskGetMsgInfo.getAnswer().split(",");
							mFetcher.loadImage(
									Utils.getShopImageUrl(mTaskGetMsgInfo
											.getImage()), ivDialog);
							tvImageType.setVisibility(View.VISIBLE);
							// 控制按钮
							if (mTaskGetMsgInfo.getAlert().equals("0")
									|| mTaskGetMsgInfo.getAlert().equals("4")) {
								bChange.setVisibility(View.VISIBLE);
								bChange.setText("忽略");
								bChange.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Log.e("++", "//2");
										OnHandleListerner okClickListener = new OnHandleListerner() {
											@Override
											public void onHandle() {
												action = "-1005";
												taskExecute(mTaskGetMsgInfo);
											}
										};
										CommonConfirmAlert
												.showPromptAlert(
														LoverActivity.this,
														"温馨提示",
														"忽略该任务将花费3个金币，您确定要忽略吗？",
														"忽略", okClickListener);
									}
								});
							}
						}
					}
					// Voice tasks: a long press records with type 14, meaning SENDTASKAUDIO, and a
					// release after 1500 ms submits. The plain click does nothing, and the touch
					// listener returns false so the long press still fires.
					if (mTaskGetMsgInfo.getFormat().equals("D21")) {
						bOk.setText("按住说话");
						bOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.e("++", "//3");
							}
						});
						bOk.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								record(14);
								starttime = System.currentTimeMillis();
								return false;
							}
						});
						bOk.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_UP:
									if (recorder != null && recorder.isRecording()) {
										recorder.stop();
										System.out.println("stop duration " + (System.currentTimeMillis() - starttime));
										if (System.currentTimeMillis() - starttime > 1500) {
											Message message = new Message();
											message.what = 14;
											myHandler.sendMessage(message);

										} else
											Toast.makeText(
													getApplicationContext(),
													"录音时间太短",
													Toast.LENGTH_SHORT).show();
									} else
										Toast.makeText(getApplicationContext(),
												"请长按录音",
												Toast.LENGTH_SHORT).show();
									break;
								default:
									break;
								}
								return false;
							}
						});
						etTaskContent.setVisibility(View.GONE);// 隐藏输入框

					}

					// Picture tasks set sendPicMode to 9 before opening the picker, so sendPic
					// attaches the result to this task.
					if (mTaskGetMsgInfo.getFormat().equals("C21")) {
						bOk.setText("挑选图片");
						etTaskContent.setVisibility(View.GONE);// 隐藏输入框
						bOk.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Log.e("++", "//4");
								sendPicMode = 9;
								showUpLoadingDialog(LoverActivity.this);
							}
						});// 挑选图片事件

						if (!mTaskGetMsgInfo.getImage().equals("")) {
							ivDialog.setVisibility(View.VISIBLE);
							mFetcher.loadImage(
									Utils.getShopImageUrl(mTaskGetMsgInfo
											.getImage()), ivDialog);
							tvImageType.setVisibility(View.VISIBLE);
							tvImageType.setText("奖励");
							// 控制按钮
							if (mTaskGetMsgInfo.getAlert().equals("0")
									|| mTaskGetMsgInfo.getAlert().equals("4")) {
								bChange.setVisibility(View.VISIBLE);
								bChange.setText("忽略");
								bChange.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										OnHandleListerner okClickListener = new OnHandleListerner() {
											@Override
											public void onHandle() {
												action = "-1005";
												Log.e("++", "//-1003忽略");
												taskExecute(mTaskGetMsgInfo);
											}
										};
										CommonConfirmAlert
												.showPromptAlert(
														LoverActivity.this,
														"温馨提示",
														"忽略该任务将花费3个金币，您确定要忽略吗？",
														"忽略", okClickListener);
									}
								});
							}
						}
					}
					// App tasks pick their button by answer. "love_tag" opens the label screen for
					// request 17, and its OK result submits action "0". "guess" starts the mind
					// game. Anything else invites into a topic.
					if (mTaskGetMsgInfo.getFormat().equals("E21")) {
						etTaskContent.setVisibility(View.GONE);
						if (mTaskGetMsgInfo.getAnswer().equals("love_tag")) {
							bOk.setText("贴标签");
							bOk.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Log.e("++", "//51");
									Intent intent = new Intent(
											LoverActivity.this,
											CouplesLabelActivity.class);
									intent.putExtra("target_id", targetUserId);
									intent.putExtra("from_where", "lovertask");
									intent.putExtra("play_task_id",
											mTaskGetMsgInfo.getPlayTaskId());
									startActivityForResult(intent, 17);
								}
							});
						} else if (mTaskGetMsgInfo.getAnswer().equals("guess")) {
							bOk.setText("猜心意");
							bOk.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Log.e("++", "//6");
									new GetCurrentMindAsy(LoverActivity.this,
											targetUserId, mTaskGetMsgInfo
													.getPlayTaskId())
											.executeAsy();
								}
							});
						} else {
							bOk.setText("选择模式");
							bOk.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Log.e("++", "//7");
									String answer = mTaskGetMsgInfo.getAnswer();
									// Only the one character after the first comma is taken:
									// "t,12" gives '1'. With no comma, indexOf returns -1, so the
									// first character is used.
									char topicId = answer.charAt(answer
											.indexOf(',') + 1);
									new InviteAsy(LoverActivity.this, null)
											.execute(getInviteTopicParam(
													String.valueOf(topicId),
													mTaskGetMsgInfo
															.getPlayTaskId()));
								}
							});
						}
					}
					rlExcTask.setVisibility(View.VISIBLE);
					break;
				} else {
					// Waiting side of status 1. Alerts 3 and 2 show fixed tips, alerts 1 and 0
					// show the task content, and alert 0 also shows its picture. The same
					// countdown then runs on the waiting dialog.
					showExcTaskDialog4();
					if (mTaskGetMsgInfo.getAlert().equals("3")) {
						tvTips.setText("对方忽略了您的话题，正在发起新的任务");
					} else if (mTaskGetMsgInfo.getAlert().equals("2")) {
						tvTips.setText("您没有在规定时间完成任务，请等待对方完成系统任务");
					} else if (mTaskGetMsgInfo.getAlert().equals("1")) {
						tvTips.setText(mTaskGetMsgInfo.getContent());
					} else if (mTaskGetMsgInfo.getAlert().equals("0")) {
						tvTips.setText(mTaskGetMsgInfo.getContent());
						if (!mTaskGetMsgInfo.getImage().equals("")) {
							ivDialog.setVisibility(View.VISIBLE);
							tvImageType.setVisibility(View.VISIBLE);
							mFetcher.loadImage(
									Utils.getShopImageUrl(mTaskGetMsgInfo
											.getImage()), ivDialog);
						}
					}

					tvDialog.setVisibility(View.GONE);
					tvDelay.setText(mTaskGetMsgInfo.getTimeLeft() + "S");

					// 设置进度条 先设置最大值 再设置进度
					timeLimit = Integer.parseInt(mTaskGetMsgInfo.getTimeLimit()) * 100;
					timeLeft = Integer.parseInt(mTaskGetMsgInfo.getTimeLeft()) * 100;
					mProgressBarDelay.setMax(timeLimit);
					mProgressBarDelay.setProgress(timeLimit - timeLeft);

					// 通过stopTimer标记来结束线程
					stopTimer = false;
					final int timerRun = timerGeneration;
					Thread mThread = new Thread(new Runnable() {
						@Override
						public void run() {
							int i;
							for (i = 1; i <= timeLeft && !stopTimer && timerRun == timerGeneration; i++) {
								try {
									mProgressBarDelay.setProgress(timeLimit
											+ i - timeLeft);

									// 每秒更新一下任务时间
									if (i % 100 == 0) {
										timeCurrent = (timeLeft - i) / 100;
										Message message = new Message();
										message.what = 1;
										myHandler.sendMessage(message);
									}
									Thread.sleep(10);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							if (timerRun == timerGeneration && i > timeLeft) {
								Message message = new Message();
								message.what = 2;
								myHandler.sendMessage(message);
							}
						}
					});

					mThread.start();
					rlExcTask.setVisibility(View.VISIBLE);
				}
				break;
			// Status 3: the executor sees what the partner sent in the chosen format, and the
			// partner who set the task sees it marked as being read. Both then share the countdown
			// after the branch.
			case 3:
				// 若当前化身为任务接受方
				if (mTaskGetMsgInfo.getExecutorId().equals(
						ApplicationContext.getUserId_2())) {
					showExcTaskDialog();
					rlExcTask.setVisibility(View.VISIBLE);
					if (mTaskGetMsgInfo.getFormat().equals("B11")) {
						tvDialogtitle.setText("对方任务:");
						tvDialog.setText(mTaskGetMsgInfo.getContent());
					}
					if (mTaskGetMsgInfo.getFormat().equals("C21")) {
						ivDialog.setVisibility(View.VISIBLE);
						// The executor is known to be this user here, so the inner test picks the
						// other partner: a female executor loads the picture under the male id,
						// and the other way round.
						final String targetId;
						if (mTaskGetMsgInfo.getExecutorId().equals(
								ApplicationContext.getUserId_2())) {
							if (mTaskGetMsgInfo.getExecutorId().equals(
									mTaskGetMsgInfo.getFemaleId())) {
								targetId = mTaskGetMsgInfo.getMaleId();
							} else {
								targetId = mTaskGetMsgInfo.getFemaleId();
							}
						} else {
							targetId = ApplicationContext.getUserId_2();
						}
						mFetcher.loadImage(Utils.getLoadFaceUrlSmall(targetId,
								mTaskGetMsgInfo.getImage()), ivDialog);
						tvDialogtitle.setText("对方任务:");
						tvDialog.setText("对方发来一张图片");
						ivDialog.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(LoverActivity.this,
										ZoomFigureUi2.class);
								intent.putExtra("target_id", targetId);
								intent.putExtra("photo_image",
										mTaskGetMsgInfo.getImage());
								startActivity(intent);
							}
						});
					}
					if (mTaskGetMsgInfo.getFormat().equals("D21")) {

						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						tvDialogtitle.setText("对方任务:");
						tvDialog.setText("对方发来一段语音");
						tvTaskDuration.setVisibility(View.VISIBLE);
						ivPlayVideo.setVisibility(View.VISIBLE);
						progressBarVideo.setVisibility(View.VISIBLE);
						// The clip's uploader is the non-executor, so the download uses that
						// partner's id. It runs only when no other download is active, and its
						// completion redraws this dialog with the real length.
						String AudioFileName = mTaskGetMsgInfo.getAudio();
						File mRecordingFile = new File(path + File.separator + AudioFileName);
						if (mRecordingFile.exists()) { 
							tvTaskDuration.setText(getMusicDuration(mRecordingFile
									.getPath())
									+ "S");
						} else {
							if(!isAudioDownloading){
								tvTaskDuration.setText("0S");
								new DownloadChatAudioAsy().startDownload(	(mTaskGetMsgInfo.getExecutorId()
												.equals(mTaskGetMsgInfo
														.getMaleId()) ? mTaskGetMsgInfo
												.getFemaleId() : mTaskGetMsgInfo.getMaleId()),
										AudioFileName, false,
										tvTaskDuration);
							}
						}
						ivPlayVideo.setOnClickListener(TaskAudioListener);
					}
					if (mTaskGetMsgInfo.getFormat().equals("A51")) {
						ivDialog.setVisibility(View.VISIBLE);
						mFetcher.loadImage(
								Utils.getShopImageUrl(mTaskGetMsgInfo
										.getImage()), ivDialog);

						tvDialogtitle.setText("对方任务:");
						tvDialog.setText("对方送来一份礼物。");
						tvTaskTitle.setVisibility(View.VISIBLE);
						tvTaskTitle.setText(mTaskGetMsgInfo.getContent());
					}
					if (mTaskGetMsgInfo.getFormat().equals("E21")) {
						if (mTaskGetMsgInfo.getAnswer().equals("love_tag")) {
							tvDialogtitle.setText("对方任务:");
							tvDialog.setText("对方给您贴了标签。");
							bDetail.setVisibility(View.VISIBLE);
						}
					}
					// 更新任务时，重新判断是否需要替换按钮
					if (rlStep.getVisibility() == View.GONE) {
						// Only once tasks are unlocked, with the step bar hidden, does the change
						// button become "change play", sending "-1005".
						bChange.setText("换种玩法");
						bChange.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Log.e("++", "4109\t换种玩法    status： 3");
								stopTimer = true;
								action = "-1005";
								taskExecute(mTaskGetMsgInfo);
							}
						});
					}
				}
				// 任务发起方
				else {
					// The partner who set the task watches it being done. The content gets the red
					// "[对方在读] " label from status 1, coloured over its last characters, e.g.
					// "hi[对方在读] ".
					showExcTaskDialog4();
					tvTips.setText("对方正在做您发送的任务。");
					rlExcTask.setVisibility(View.VISIBLE);
					tvDialog.setVisibility(View.GONE);
					ivDialog.setVisibility(View.VISIBLE);
					if (mTaskGetMsgInfo.getFormat().equals("B11")) {
						tvDialog.setVisibility(View.VISIBLE);
						String str = getMsgStatus("1");
						String str3 = mTaskGetMsgInfo.getContent() + str;
						SpannableStringBuilder style = new SpannableStringBuilder(
								str3);
						style.setSpan(getColorSpan("1"),
								str3.length() - str.length(), str3.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tvDialog.setText(style);
						ivDialog.setVisibility(View.GONE);
					}
					if (mTaskGetMsgInfo.getFormat().equals("C21")) {
						final String targetId;
						if (mTaskGetMsgInfo.getExecutorId().equals(
								ApplicationContext.getUserId_2())) {
							if (mTaskGetMsgInfo.getExecutorId().equals(
									mTaskGetMsgInfo.getFemaleId())) {
								targetId = mTaskGetMsgInfo.getMaleId();
							} else {
								targetId = mTaskGetMsgInfo.getFemaleId();
							}
						} else {
							targetId = ApplicationContext.getUserId_2();
						}
						mFetcher.loadImage(Utils.getLoadFaceUrlSmall(targetId,
								mTaskGetMsgInfo.getImage()), ivDialog);
						ivDialog.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.e("++", "//9");
								Intent intent = new Intent(LoverActivity.this,
										ZoomFigureUi2.class);
								intent.putExtra("target_id", targetId);
								intent.putExtra("photo_image",
										mTaskGetMsgInfo.getImage());
								startActivity(intent);
							}
						});
					}
					if (mTaskGetMsgInfo.getFormat().equals("D21")) {

						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						ivDialog.setVisibility(View.GONE);
						tvTaskDuration.setVisibility(View.VISIBLE);
						ivPlayVideo.setVisibility(View.VISIBLE);
						progressBarVideo.setVisibility(View.VISIBLE);
						String AudioFileName = mTaskGetMsgInfo.getAudio();
						File mRecordingFile = new File(path + File.separator + AudioFileName);
						if (mRecordingFile.exists()) {
							tvTaskDuration
									.setText(getMusicDuration(mRecordingFile
											.getPath())
											+ "S");
						} else {
							if(!isAudioDownloading){
								tvTaskDuration.setText("0S");
								new DownloadChatAudioAsy().startDownload((mTaskGetMsgInfo
										.getExecutorId().equals(mTaskGetMsgInfo
										.getMaleId()) ? mTaskGetMsgInfo
										.getFemaleId() : mTaskGetMsgInfo
										.getMaleId()), AudioFileName, false,
										tvTaskDuration);
							}
						}
						ivDialog.setOnClickListener(TaskAudioListener);
						ivPlayVideo.setOnClickListener(TaskAudioListener);
					}
					if (mTaskGetMsgInfo.getFormat().equals("A51")) {
						mFetcher.loadImage(
								Utils.getShopImageUrl(mTaskGetMsgInfo
										.getImage()), ivDialog);
						tvDialog.setText("");

						tvTaskTitle.setVisibility(View.VISIBLE);
						tvTaskTitle.setText(mTaskGetMsgInfo.getContent());
					}
					if (mTaskGetMsgInfo.getFormat().equals("E21")) {
						if (mTaskGetMsgInfo.getAnswer().equals("love_tag")) {
							tvDialog.setVisibility(View.VISIBLE);
							tvDialog.setText("您给对方贴了标签。");
							ivDialog.setVisibility(View.GONE);
							bDetail.setVisibility(View.VISIBLE);
						}
					}
				}
				// Runs for both branches of status 3, so the executor and the setter see the same
				// remaining time.
				tvDelay.setVisibility(View.VISIBLE);
				tvDelay.setText(mTaskGetMsgInfo.getTimeLeft() + "S");
				// 设置进度条 先设置最大值 再设置进度
				timeLimit = Integer.parseInt(mTaskGetMsgInfo.getTimeLimit()) * 100;
				timeLeft = Integer.parseInt(mTaskGetMsgInfo.getTimeLeft()) * 100;

				mProgressBarDelay.setVisibility(View.VISIBLE);
				mProgressBarDelay.setMax(timeLimit);
				mProgressBarDelay.setProgress(timeLimit - timeLeft);

				// 通过stopTimer标记来结束线程
				stopTimer = false;
				final int timerRun = timerGeneration;
				Thread mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						int i;
						for (i = 1; i <= timeLeft && !stopTimer && timerRun == timerGeneration; i++) {
							try {
								mProgressBarDelay
										.setProgress(timeLimit + i - timeLeft);
								if (i % 100 == 0){
									timeCurrent = (timeLeft - i) / 100;
									Message message = new Message();
									message.what = 1;
									myHandler.sendMessage(message);
								}
								Thread.sleep(10);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						if (timerRun == timerGeneration && i > timeLeft) {
							Message message = new Message();
							message.what = 2;
							myHandler.sendMessage(message);
						}
					}
				});
				mThread.start();
				rlExcTask.setVisibility(View.VISIBLE);
				break;
			// Status 4 has no countdown. The executor answers in showExcTaskDialog2; the setter
			// waits in showExcTaskDialog3.
			case 4:
				// 若当前化身为任务接受方
				if (mTaskGetMsgInfo.getExecutorId().equals(
						ApplicationContext.getUserId_2())) {
					showExcTaskDialog2();
					rlExcTask.setVisibility(View.VISIBLE);
					tvDialogtitle.setText("对方任务:");
					tvDialog.setText(mTaskGetMsgInfo.getContent());
					if (mTaskGetMsgInfo.getFormat().equals("C21")) {
						ivDialog.setVisibility(View.VISIBLE);
						final String targetId;
						if (mTaskGetMsgInfo.getExecutorId().equals(
								ApplicationContext.getUserId_2())) {
							if (mTaskGetMsgInfo.getExecutorId().equals(
									mTaskGetMsgInfo.getFemaleId())) {
								targetId = mTaskGetMsgInfo.getMaleId();
							} else {
								targetId = mTaskGetMsgInfo.getFemaleId();
							}
						} else {
							targetId = ApplicationContext.getUserId_2();
						}
						mFetcher.loadImage(Utils.getLoadFaceUrlSmall(targetId,
								mTaskGetMsgInfo.getImage()), ivDialog);
						tvDialogtitle.setText("对方任务:");
						tvDialog.setText("对方发来一张图片");
						ivDialog.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.e("++", "//10");
								Intent intent = new Intent(LoverActivity.this,
										ZoomFigureUi2.class);
								intent.putExtra("target_id", targetId);
								intent.putExtra("photo_image",
										mTaskGetMsgInfo.getImage());
								startActivity(intent);
							}
						});
					}
					if (mTaskGetMsgInfo.getFormat().equals("D21")) {
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						tvDialogtitle.setText("对方任务:");
						tvDialog.setText("对方发来一段语音");
						ivPlayVideo.setOnClickListener(TaskAudioListener);
						tvTaskDuration.setVisibility(View.VISIBLE);
						ivPlayVideo.setVisibility(View.VISIBLE);
						progressBarVideo.setVisibility(View.VISIBLE);
						String AudioFileName = mTaskGetMsgInfo.getAudio();
						File mRecordingFile = new File(path + File.separator + AudioFileName);

						if (mRecordingFile.exists()) {
							tvTaskDuration
									.setText(getMusicDuration(mRecordingFile
											.getPath())
											+ "S");
						} else {
							if(!isAudioDownloading){
								tvTaskDuration.setText("0S");
								new DownloadChatAudioAsy()
										.startDownload(
												(mTaskGetMsgInfo
														.getExecutorId()
														.equals(mTaskGetMsgInfo
																.getMaleId()) ? mTaskGetMsgInfo
														.getFemaleId()
														: mTaskGetMsgInfo
																.getMaleId()),
												AudioFileName, false,
												tvTaskDuration);
							}
						}
					}
					if (mTaskGetMsgInfo.getFormat().equals("A51")) {
						ivDialog.setVisibility(View.VISIBLE);
						dialogBg.setBackgroundResource(R.drawable.lover_task_exc_purple);
						mFetcher.loadImage(
								Utils.getShopImageUrl(mTaskGetMsgInfo
										.getImage()), ivDialog);

						tvDialogtitle.setText("对方任务:");
						tvDialog.setText("对方送来一份礼物。");
						tvTaskTitle.setVisibility(View.VISIBLE);
						tvTaskTitle.setText(mTaskGetMsgInfo.getContent());
					}
					if (mTaskGetMsgInfo.getFormat().equals("E21")) {
						if (mTaskGetMsgInfo.getAnswer().equals("love_tag")) {
							tvDialogtitle.setText("对方任务:");
							tvDialog.setText("对方给您贴了标签。");
							bDetail.setVisibility(View.VISIBLE);
						}
					}
					// 更新任务时，重新判断是否需要替换按钮
					if (rlStep.getVisibility() == View.GONE) {
						bChange.setText("换种玩法");
						bChange.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.e("++", "4362\t换个玩法\tstatus: 4");
								stopTimer = true;
								action = "-1005";
								taskExecute(mTaskGetMsgInfo);
							}
						});
					}
					
				}
				else {
					showExcTaskDialog3();
					rlExcTask.setVisibility(View.VISIBLE);
					tvDialog.setVisibility(View.GONE);
					ivDialog.setVisibility(View.VISIBLE);
					// Makes the title icon 24 by 24 dp with an 8 dp top and left margin. The icon
					// is looked up on the activity, not in the dialog.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							Utils.dip2px(this, 24), Utils.dip2px(this, 24));
					lp.setMargins(Utils.dip2px(this, 8), Utils.dip2px(this, 8),
							0, 0);
					findViewById(R.id.ivIcon).setLayoutParams(lp);
					if (mTaskGetMsgInfo.getFormat().equals("B11")) {
						tvDialog.setVisibility(View.VISIBLE);
						tvDialog.setText(mTaskGetMsgInfo.getContent());
						ivDialog.setVisibility(View.GONE);
					}
					if (mTaskGetMsgInfo.getFormat().equals("C21")) {
						final String targetId;
						if (mTaskGetMsgInfo.getExecutorId().equals(
								ApplicationContext.getUserId_2())) {
							if (mTaskGetMsgInfo.getExecutorId().equals(
									mTaskGetMsgInfo.getFemaleId())) {
								targetId = mTaskGetMsgInfo.getMaleId();
							} else {
								targetId = mTaskGetMsgInfo.getFemaleId();
							}
						} else {
							targetId = ApplicationContext.getUserId_2();
						}
						mFetcher.loadImage(Utils.getLoadFaceUrlSmall(targetId,
								mTaskGetMsgInfo.getImage()), ivDialog);
						ivDialog.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.e("++", "//11");
								Intent intent = new Intent(LoverActivity.this,
										ZoomFigureUi2.class);
								intent.putExtra("target_id", targetId);
								intent.putExtra("photo_image",
										mTaskGetMsgInfo.getImage());
								startActivity(intent);
							}
						});
					}
					if (mTaskGetMsgInfo.getFormat().equals("D21")) {
						RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						ivPlayVideo.setOnClickListener(TaskAudioListener);
						tvTaskDuration.setVisibility(View.VISIBLE);
						ivPlayVideo.setVisibility(View.VISIBLE);
						progressBarVideo.setVisibility(View.VISIBLE);
						String AudioFileName = mTaskGetMsgInfo.getAudio();
						File mRecordingFile = new File(path + File.separator + AudioFileName);
						if (mRecordingFile.exists()) {
							tvTaskDuration
									.setText(getMusicDuration(mRecordingFile
											.getPath())
											+ "S");
						} else {
							if(!isAudioDownloading){
								tvTaskDuration.setText("0S");
								new DownloadChatAudioAsy()
										.startDownload(
												(mTaskGetMsgInfo
														.getExecutorId()
														.equals(mTaskGetMsgInfo
																.getMaleId()) ? mTaskGetMsgInfo
														.getFemaleId()
														: mTaskGetMsgInfo
																.getMaleId()),
												AudioFileName, false,
												tvTaskDuration);
							}
						}
					}
					if (mTaskGetMsgInfo.getFormat().equals("A51")) {
						mFetcher.loadImage(
								Utils.getShopImageUrl(mTaskGetMsgInfo
										.getImage()), ivDialog);
						tvDialog.setText("");

						tvTaskTitle.setVisibility(View.VISIBLE);
						tvTaskTitle.setText(mTaskGetMsgInfo.getContent());
					}
					if (mTaskGetMsgInfo.getFormat().equals("E21")) {
						if (mTaskGetMsgInfo.getAnswer().equals("love_tag")) {
							tvDialog.setVisibility(View.VISIBLE);
							tvDialog.setText("您给对方贴了标签。");
							ivDialog.setVisibility(View.GONE);
							bDetail.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			// Status 8: the executor may only urge, and the other partner picks a card.
			case 8:
				if (mTaskGetMsgInfo.getExecutorId().equals(
						ApplicationContext.getUserId_2())) {
					showExcTaskDialog1();
					rlExcTask.setVisibility(View.VISIBLE);
				} else {
					showExcTaskDialog5();
					rlExcTask.setVisibility(View.VISIBLE);
				}
				break;
			// Status 9: the executor waits while the partner reviews, and the partner reviews the
			// executor's answer with done or redo buttons.
			case 9:
				if (mTaskGetMsgInfo.getExecutorId().equals(
						ApplicationContext.getUserId_2())) {
					showExcTaskDialog3();
					rlExcTask.setVisibility(View.VISIBLE);
					tvTips.setText("对方正在对您做的任务进行评价");
					tvDialog.setText(mTaskGetMsgInfo.getContent());
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							Utils.dip2px(this, 24), Utils.dip2px(this, 24));
					lp.setMargins(Utils.dip2px(this, 8), Utils.dip2px(this, 8),
							0, 0);
					findViewById(R.id.ivIcon).setLayoutParams(lp);
					if (mTaskGetMsgInfo.getFormat().equals("D21")) {
						tvDialog.setVisibility(View.GONE);
						RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						ivPlayVideo.setOnClickListener(TaskAudioListener2);
						tvTaskDuration.setVisibility(View.VISIBLE);
						ivPlayVideo.setVisibility(View.VISIBLE);
						progressBarVideo.setVisibility(View.VISIBLE);
						String AudioFileName = mTaskGetMsgInfo.getAudio();
						File mRecordingFile = new File(path + File.separator + AudioFileName);
						if (mRecordingFile.exists()) {
							tvTaskDuration
									.setText(getMusicDuration(mRecordingFile
											.getPath())
											+ "S");
						} else {
							if(!isAudioDownloading){
								tvTaskDuration.setText("0S");
								// Here the executor uploaded the clip, so the download uses the
								// executor's id.
								new DownloadChatAudioAsy().startDownload((mTaskGetMsgInfo
										.getExecutorId()), AudioFileName, false,
										tvTaskDuration); 
							}
						}
					}
					if (mTaskGetMsgInfo.getFormat().equals("C21")) {
						tvDialog.setVisibility(View.GONE);
						ivDialog.setVisibility(View.VISIBLE);
						final String targetId;
						if (mTaskGetMsgInfo.getExecutorId().equals(
								ApplicationContext.getUserId_2())) {
							if (mTaskGetMsgInfo.getExecutorId().equals(
									mTaskGetMsgInfo.getFemaleId())) {
								targetId = mTaskGetMsgInfo.getMaleId();
							} else {
								targetId = mTaskGetMsgInfo.getFemaleId();
							}
						} else {
							targetId = ApplicationContext.getUserId_2();
						}
						// The executor is viewing their own picture, so it loads under their own
						// id.
						mFetcher.loadImage(Utils.getLoadFaceUrlSmall(ApplicationContext.getUserId_2(),
								mTaskGetMsgInfo.getImage()), ivDialog);
						ivDialog.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.e("++", "//12");
								Intent intent = new Intent(LoverActivity.this,
										ZoomFigureUi2.class);
								// The picture is the executor's own answer, loaded above under
								// the own id.
								intent.putExtra("target_id", ApplicationContext.getUserId_2());
								intent.putExtra("photo_image",
										mTaskGetMsgInfo.getImage());
								startActivity(intent);
							}
						});
					}
					if (mTaskGetMsgInfo.getFormat().equals("A51")) {
						ivDialog.setVisibility(View.VISIBLE);
						mFetcher.loadImage(
								Utils.getShopImageUrl(mTaskGetMsgInfo
										.getImage()), ivDialog);
						tvDialog.setVisibility(View.GONE);
						tvTaskTitle.setVisibility(View.VISIBLE);
						tvTaskTitle.setText(mTaskGetMsgInfo.getContent());
					}
				} else {
					// Review side: "1" marks the task done and "2" asks for a redo. Delay, text
					// box and status views are hidden.
					showExcTaskDialog();
					rlExcTask.setVisibility(View.VISIBLE);
					tvDelay.setVisibility(View.GONE);
					ivDelay.setVisibility(View.GONE);
					ivDialog.setVisibility(View.GONE);
					etTaskContent.setVisibility(View.GONE);
					tvStatus.setVisibility(View.GONE);
					tvDialog.setText("对方的答案：" + mTaskGetMsgInfo.getContent());
					mProgressBarDelay.setVisibility(View.GONE);
					bOk.setText("任务完成");
					bOk.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.e("++", "//13");
							action = "1";
							taskExecute(mTaskGetMsgInfo);
						}
					});
					bChange.setText("请重做");
					bChange.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.e("++", "//14");
							action = "2";
							taskExecute(mTaskGetMsgInfo);

							Log.e("++", "action=2");
						}
					});
					if (mTaskGetMsgInfo.getFormat().equals("D21")) {
						RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						tvDialog.setText("任务结果：对方发来一段语音。");
						ivPlayVideo.setOnClickListener(TaskAudioListener2);
						tvTaskDuration.setVisibility(View.VISIBLE);
						ivPlayVideo.setVisibility(View.VISIBLE);
						progressBarVideo.setVisibility(View.VISIBLE);
						String AudioFileName = mTaskGetMsgInfo.getAudio();
						File mRecordingFile = new File(path + File.separator + AudioFileName);
						if (mRecordingFile.exists()) {
							tvTaskDuration
									.setText(getMusicDuration(mRecordingFile
											.getPath())
											+ "S");
						} else {
							if(!isAudioDownloading){
								tvTaskDuration.setText("0S");
								new DownloadChatAudioAsy().startDownload((mTaskGetMsgInfo
										.getExecutorId()), AudioFileName, false,
										tvTaskDuration);
							}
						}
					}

					if (mTaskGetMsgInfo.getFormat().equals("A51")) {
						ivDialog.setVisibility(View.VISIBLE);
						mFetcher.loadImage(
								Utils.getShopImageUrl(mTaskGetMsgInfo
										.getImage()), ivDialog);
						tvDialog.setText("任务结果:对方送了您一份礼物。");
						tvTaskTitle.setVisibility(View.VISIBLE);
						tvTaskTitle.setText(mTaskGetMsgInfo.getContent());
					}

					if (mTaskGetMsgInfo.getFormat().equals("C21")) {
						tvDialog.setText("任务结果：对方发来一张图片。");
						ivDialog.setVisibility(View.VISIBLE);
						final String targetId;
						// The answer picture belongs to the executor, so it loads and zooms under
						// the executor's id.
						targetId = mTaskGetMsgInfo.getExecutorId();
						mFetcher.loadImage(Utils.getLoadFaceUrlSmall(targetId,
								mTaskGetMsgInfo.getImage()), ivDialog);
						ivDialog.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.e("++", "//15");
								Intent intent = new Intent(LoverActivity.this,
										ZoomFigureUi2.class);
								intent.putExtra("target_id", targetId);
								intent.putExtra("photo_image",
										mTaskGetMsgInfo.getImage());
								startActivity(intent);
							}
						});
					}
				}
				break;
			// Status 10: the executor waits while the partner grades, and the partner gets the
			// grade bar.
			case 10:
				Log.e("Lover", "4583被执行了");
				if (mTaskGetMsgInfo.getExecutorId().equals(
						ApplicationContext.getUserId_2())) {
					showExcTaskDialog3();
					rlExcTask.setVisibility(View.VISIBLE);
					tvTips.setText("对方正在对您做的任务进行评价");
					tvDialog.setVisibility(View.GONE);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							Utils.dip2px(this, 24), Utils.dip2px(this, 24));
					lp.setMargins(Utils.dip2px(this, 8), Utils.dip2px(this, 8),
							0, 0);
					findViewById(R.id.ivIcon).setLayoutParams(lp);
				} else {
					showGradeBar();
				}
				rlExcTask.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		} else {
			// Clears the saved task draft, since no task is open, and ends any countdown.
			AppConfig.setAppParams(this,
					"task_" + ApplicationContext.getUserId_2() + "_"
							+ targetUserId, "");
			if (etTaskContent != null) {
				Log.e("Lover", "4610 bok被执行了");
				etTaskContent.setText("");
			}
			stopTimer = true;
			rlExcTask.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Action 1 is ACTION_UP. Clearing both boxes' focus runs their focus listeners, which hide
		// the keyboard and restore the info bar.
		if (event.getAction() == 1) {
			if (etTaskContent != null && etChatContent != null) {
				etTaskContent.clearFocus();
				etChatContent.clearFocus();
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Fetches the love-word categories and passes the reply to JsonUtils when it succeeds.
	 */
	private class GetLoveWordsType extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetLoveWordsType(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(
				Map<String, Object>... paramss) {
			ResponseResult rr = null;
			if (paramss[0] != null) {
				try {
					rr = ApiClient._post(mContext,
							ApiClient.HTTP_LOVE_GET_LOVEWORDSTYPE,
							paramss[0],
							null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return rr;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			if (result != null && result.getSuccess() >= 1) {
				JsonUtils.parseLoverWordsTypeList(result.getResult());
			}
		}

	}

	/**
	 * Both panel callbacks reset the badge, since the user has now seen the panel. Closing labels
	 * the handle for tasks; opening labels it for chat.
	 */
	@Override
	public void onPanelClosed(Panel panel) {
		((TextView) panel.getHandle().findViewById(R.id.tvPanelHandle))
				.setText("任务");
		((ImageView) panel.getHandle().findViewById(R.id.ivPanelHandle))
				.setImageResource(R.drawable.panel_down);
		bPanelHandleNum.setVisibility(View.GONE);
		panelNum = 0;
		rlPanelHandle.setBackgroundResource(R.drawable.lover_open);
	}

	@Override
	public void onPanelOpened(Panel panel) {
		((TextView) panel.getHandle().findViewById(R.id.tvPanelHandle))
				.setText("对话");
		((ImageView) panel.getHandle().findViewById(R.id.ivPanelHandle))
				.setImageResource(R.drawable.panel_up);

		bPanelHandleNum.setVisibility(View.GONE);
		panelNum = 0;
		rlPanelHandle.setBackgroundResource(R.drawable.lover_open);
	}

	/**
	 * Posts one chat message. An empty image or audio field sets the matching shared file to null,
	 * so Send uploads a picture first, then a clip, and otherwise nothing.
	 */
	public void sendMsg(ChatMsg mChatMsg) {
		// 组织发送参数
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("TargetId", targetUserId);
		params.put("Content", mChatMsg.getContent());
		if (mChatMsg.getImage().equals("")) {
			mChatMsgImageFile = null;
			params.put("Pictrue", mChatMsg.getImage());
		}
		if (mChatMsg.getAudio().equals("")) {
			recordingFile = null;
			params.put("Audio", mChatMsg.getAudio());
		}
		params.put("Video", mChatMsg.getVideo());
		new Send(this, null).execute(params);
	}

	/**
	 * Option 0 takes a photo (request 1), 1 picks from the gallery (request 2) and 2 picks from
	 * the in-app album (request 4). Every path ends in sendPic.
	 */
	private void showUpLoadingDialog(Context context) {
		CommonConfirmAlert.showAlert(context, "", StringUtils
				.getStringsFromResourceIds(
						context,
				new int[] { R.string.uploading_take_pickture,
								R.string.uploading_pictures,
								R.string.uploading_yudo_photo }),
				null, new CommonConfirmAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						Log.e("++", "//18");
						switch (whichButton) {
						case 0:
							uploadingByTakePicture();
							break;
						case 1:
							upLoadingByPictures();
							break;
						case 2:
							Intent intent = new Intent(LoverActivity.this,
									PhotoAlbumActivity.class);
							intent.putExtra("TargetId",
									ApplicationContext.getUserId_2());
							intent.putExtra("yudo_photo", true);
							startActivityForResult(intent, 4);
							break;

						default:
							break;
						}
					}
				});
	}

	/**
	 * 拍照上传
	 */
	public void uploadingByTakePicture() {
		// The camera writes into mCurrentPhotoFile, which onActivityResult case 1 reads.
		Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 创建一个带有时间戳的文件名
		mCurrentPhotoFile = new File("mnt/sdcard/DCIM/Camera/",
				FileUtils.getPhotoFileName());
		// 指定Uri
		mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(mCurrentPhotoFile));

		startActivityForResult(mIntent, 1);
	}
	private void upLoadingByPictures() {
		// Any image type. The result comes back as request 2 and goes to the crop screen.
		Intent it = new Intent(Intent.ACTION_GET_CONTENT);
		it.setType("image/*");
		startActivityForResult(it, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes results by request code: 1 camera, 2 gallery, 102 crop done, 4 album pick, 12
		// task created, 17 label attached. Codes 1, 2 and 4 each lead to sendPic, with 1 and 2
		// going through the crop screen first.
		switch (requestCode) {
		case 12:
			if (resultCode == RESULT_OK) {
				bPanelHandleNum.setVisibility(View.GONE);
				panelNum = 0;
				rlPanelHandle.setBackgroundResource(R.drawable.lover_open);
				mPanel.setOpen(true, true);
			}
			break;
		case 102: // 裁剪完成
			if (data != null) {
				Uri uri = data
						.getParcelableExtra("crop_image_uri");
				Log.d("dev", "uri=========================>" + uri.toString());
				mUserfaceBitmap = ImageUtils
						.getBitmap(LoverActivity.this, uri);
				sendPic(mUserfaceBitmap);
			} else {
				return;
			}
			break;
		case 17: // 评论后刷新任务状态
			if (resultCode == RESULT_OK) {
				action = "0";
				taskExecute(mTaskGetMsgInfo);
			}
			break;
		case 1: // 拍照
			if (resultCode != RESULT_OK)
				break;
			// Asks the media scanner to index the photo, waits one second, then looks the photo up
			// by display name. With no row found, the crop falls back to the file's own Uri.
			Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver mContentResolver = LoverActivity.this.getContentResolver();
			Uri uri = Uri.fromFile(mCurrentPhotoFile);
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					uri));
			Uri selectedImg = null;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Cursor cursor = mContentResolver.query(imageUri, null,
					MediaStore.Images.Media.DISPLAY_NAME + "=?",
					new String[] { mCurrentPhotoFile.getName() }, null);
			if (cursor != null && cursor.getCount() > 0) {
				// The last row for that name is taken, and its first column is read as the id for
				// the content Uri.
				cursor.moveToLast();
				long imageId = cursor.getLong(0);
				selectedImg = ContentUris.withAppendedId(imageUri, imageId);
			}
			if (selectedImg != null) {
				Utils.startPhotoCrop(LoverActivity.this, selectedImg, null,
						102);
			} else {
				Utils.startPhotoCrop(LoverActivity.this,
						Uri.fromFile(mCurrentPhotoFile), null,
						102);
			}
			break;
		case 2: // 相册
			if (data != null) {
				Utils.startPhotoCrop(LoverActivity.this, data.getData(), null,
						102);
				}
			break;
		case 4: // 选择相册
			// The album screen hands the bitmap over through AppConfig instead of the intent. A
			// null bitmap sends nothing.
			Bitmap bitmap = (Bitmap) AppConfig.getIntentData("yudo_photo");
			if (bitmap != null) {
				mUserfaceBitmap = bitmap;
				sendPic(mUserfaceBitmap);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onStop() {
		super.onStop();
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			Message m = new Message();
			m.what = 21;
			myHandler.sendMessage(m);
		}
		stopTimer = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bChatMore:
			if (isSpeakMode) {
				changeChatModeView();
			}
			if (llChatMore.getVisibility() == View.GONE) {
				moodView.setVisibility(View.GONE);
				llChatMore.setVisibility(View.VISIBLE);
				// 收起输入法
				imm.hideSoftInputFromWindow(etChatContent.getWindowToken(), 0);

			} else {
				llChatMore.setVisibility(View.GONE);
			}
			break;
		case R.id.bChatFace:// 表情
			if (isSpeakMode) {
				changeChatModeView();
			}
			if (moodView.getVisibility() == View.GONE) {
				llChatMore.setVisibility(View.GONE);
				etChatContent.requestFocus();
				// 收起输入法
				imm.hideSoftInputFromWindow(etChatContent.getWindowToken(), 0);

				moodView.setVisibility(View.VISIBLE);
			} else {
				moodView.setVisibility(View.GONE);
			}
			break;
		case R.id.bChatSend:
			if (!etChatContent.getText().toString().equals("")) {
				AppConfig.setAppParams(LoverActivity.this, "message_"
						+ ApplicationContext.getUserId_2() + "_" + targetUserId,
						"");
				ChatMsg newChatMsg = new ChatMsg();
				// Mood tags become markup before storing and sending, e.g. "hi[smile]" becomes
				// "hi<E>smile</E>".
				String contentString = etChatContent.getText().toString()
						.replace("[", "<E>").replace("]", "</E>");
				newChatMsg.setContent(contentString);
				newChatMsg.setSender_ID(ApplicationContext.getUserId_2());
				newChatMsg.setReceiver_ID(targetUserId);
				newChatMsg.setAudio("");
				newChatMsg.setImage("");
				newChatMsg.setStatus("");
				newChatMsg.setVideo("");
				newChatMsg.setMessage_ID("");
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date d = new Date();
				newChatMsg.setTime(df.format(d));
				mChatMsgs.add(newChatMsg);
				mChatAdapter.notifyDataSetChanged();
				chatListView.getRefreshableView()
						.setSelection(mChatMsgs.size() - 1);
				etChatContent.setText("");
				// Updates the conversation's summary row and stores the message locally before
				// posting, so it stays in the history even if the send fails.
				dbHelper.updateYudoItemWithoutNum(
						ApplicationContext.getUserId_2(), targetUserId,
						newChatMsg.getContent(), newChatMsg.getTime());
				dbHelper.setLoverMessage(newChatMsg);
				sendMsg(newChatMsg);
			} else {
				Toast.makeText(getApplicationContext(), "请输入您要发送的内容", 0)
						.show();
			}
			break;
		case R.id.bChatMode: // 模式转换
			changeChatModeView();
			break;
		case R.id.etChatContent:
			llChatMore.setVisibility(View.GONE);
			moodView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Switches between the text box and the hold-to-record button, changing the mode icon to
	 * match.
	 */
	private void changeChatModeView() {
		isSpeakMode = !isSpeakMode;
		if (isSpeakMode) {
			bChatSend.setVisibility(View.GONE);
			bChatSpeak.setVisibility(View.VISIBLE);
			bChatMode.setBackgroundResource(R.drawable.lover_chat_keyboard);
			etChatContent.setVisibility(View.GONE);
			llChatMore.setVisibility(View.GONE);
			moodView.setVisibility(View.GONE);
		} else {
			bChatSpeak.setVisibility(View.GONE);
			bChatMode.setBackgroundResource(R.drawable.lover_chat_voice);
			etChatContent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (etChatContent.isFocused()) {
				etChatContent.clearFocus();
			} else {
				finish();
			}
		}
		return true;
	}

	/**
	 * Saves the bitmap as "<folder><millis>_<own id>", passing quality 60, then sends it to the
	 * task (mode 9) or as a chat message (mode 10). If saving throws, mChatMsgImageFile keeps its
	 * earlier value.
	 */
	private void sendPic(Bitmap mUserfaceBitmap) {
		long time = System.currentTimeMillis();
		String filePath = AppConfig.SAVE_MESSAGE_IMAGE_PATH + time + "_"
				+ ApplicationContext.getUserId_2();
		try {
			mChatMsgImageFile = ImageUtils.saveImageToSD(LoverActivity.this,
					filePath, mUserfaceBitmap, 60);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (sendPicMode == 9) // 发任务中的照片
		{
			mTaskGetMsgInfo.setImage(filePath);
			action = "0";
			taskExecute(mTaskGetMsgInfo);
		}
		if (sendPicMode == 10) // 发对话中的照片
		{
			ChatMsg newChatMsg = new ChatMsg();
			newChatMsg.setContent("");
			newChatMsg.setSender_ID(ApplicationContext.getUserId_2());
			newChatMsg.setReceiver_ID(targetUserId);
			newChatMsg.setAudio("");
			newChatMsg.setImage(filePath);
			newChatMsg.setStatus("");
			newChatMsg.setVideo("");
			newChatMsg.setMessage_ID("");
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = new Date();
			newChatMsg.setTime(df.format(d));
			dbHelper.updateYudoItemWithoutNum(ApplicationContext.getUserId_2(),
					targetUserId, "图片", newChatMsg.getTime());
			dbHelper.setLoverMessage(newChatMsg);
			mChatMsgs.add(newChatMsg);
			mChatAdapter.notifyDataSetChanged();
			chatListView.getRefreshableView()
					.setSelection(mChatMsgs.size() - 1);
			sendMsg(newChatMsg);
		}
	}

	/**
	 * Sends the just-recorded clip as a chat message. recordingFile must be set, since its name is
	 * read directly.
	 */
	private void sendChatAudio() {
		ChatMsg newChatMsg = new ChatMsg();
		newChatMsg.setContent("");
		newChatMsg.setSender_ID(ApplicationContext.getUserId_2());
		newChatMsg.setReceiver_ID(targetUserId);
		// Keeps the part of the file name before any dot. createTempFile is given an empty suffix,
		// so the whole name is kept.
		newChatMsg.setAudio(recordingFile.getName().split("\\.")[0]);
		newChatMsg.setImage("");
		newChatMsg.setStatus("");
		newChatMsg.setVideo("");
		newChatMsg.setMessage_ID("");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date();
		newChatMsg.setTime(df.format(d));
		dbHelper.updateYudoItemWithoutNum(ApplicationContext.getUserId_2(),
				targetUserId, "语音", newChatMsg.getTime());
		dbHelper.setLoverMessage(newChatMsg);
		mChatMsgs.add(newChatMsg);
		mChatAdapter.notifyDataSetChanged();
		chatListView.getRefreshableView().setSelection(mChatMsgs.size() - 1);
		sendMsg(newChatMsg);
	}

	/**
	 * 获得情话分类
	 */
	public void getLoveWordsType() {
		// 组织发送参数
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		// 发送请求,处理数据
		new GetLoveWordsType(LoverActivity.this, null).execute(params);
	}

	/**
	 * 获得随机情话列表
	 */
	public void getLoveWordsByRand() {
		// 组织发送参数
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		// 发送请求,处理数据
		new GetLoveWordsByRand(LoverActivity.this, null).execute(params);
	}

	/**
	 * Records MP3 at 44100 Hz into a new temp file. audioType is not read here; the touch
	 * listeners pick code 13 or 14 when the recording ends. If the temp file cannot be made, the
	 * stack trace is printed and the MP3Recorder is created from whatever recordingFile held
	 * before.
	 */
	public void record(int audioType) {
		try {
			recordingFile = File.createTempFile("abc", "", path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		recorder = new MP3Recorder(recordingFile.getPath(), 44100);
		recorder.start();
	}

	/**
	 * Measures a clip with a throwaway player, so the shared one is not disturbed. The length is
	 * rounded to whole seconds: 2499 ms gives 2 and 2500 ms gives 3. Any failure returns "0".
	 */
	private String getMusicDuration(String musicPath) {
		String mMinuteString = "0";
		try {
			MediaPlayer mMediaPlayer = new MediaPlayer();
			FileInputStream fileInputStream = new FileInputStream(musicPath);
			FileDescriptor fd = fileInputStream.getFD();
			mMediaPlayer.setDataSource(fd);
			mMediaPlayer.prepare();
			mMinuteString = ((mMediaPlayer.getDuration() + 500) / 1000) + "";
			mMediaPlayer.reset();
			mMediaPlayer.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mMinuteString;
	}

	/**
	 * The shared player must be stopped and reset before setDataSource accepts a new file.
	 * Completion posts code 21, DURATIONOVER, to restore the row.
	 */
	private void playMusic(String musicPath) {
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();

			}
			mMediaPlayer.reset();

			FileInputStream fileInputStream = new FileInputStream(musicPath);
			FileDescriptor fd = fileInputStream.getFD();

			mMediaPlayer.setDataSource(fd);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					Message m = new Message();
					m.what = 21;
					myHandler.sendMessage(m);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the summary row and the message on a background thread instead of the caller's.
	 */
	private void saveChatToDb(final ChatMsg newChatMsg) {
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				dbHelper.updateYudoItemWithoutNum(
						ApplicationContext.getUserId_2(), targetUserId,
						newChatMsg.getContent(), newChatMsg.getTime());
				dbHelper.setLoverMessage(newChatMsg);
			}
		});
		mThread.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (etChatContent != null && etChatContent.getVisibility() == View.VISIBLE)
			AppConfig.setAppParams(LoverActivity.this,
					"message_" + ApplicationContext.getUserId_2() + "_" + targetUserId,
					etChatContent.getText().toString());
		if (etTaskContent != null && etTaskContent.getVisibility() == View.VISIBLE)
			AppConfig.setAppParams(LoverActivity.this, "task_"
					+ ApplicationContext.getUserId_2() + "_" + targetUserId,
					etTaskContent.getText().toString());
	}

	/**
	 * Chat rows read mChatMsgs directly, so replacing that list and notifying is enough to
	 * refresh.
	 */
	public class ChatAdapter extends BaseAdapter {
		Context mContext;

		public ChatAdapter(Context mContext) {
			super();
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return mChatMsgs.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatView chatView = null;
			if (convertView == null) {
				convertView = View
						.inflate(LoverActivity.this, R.layout.lover_chat_item,
								null);
				chatView = new ChatView();
				chatView.tvSendTime = (TextView) convertView
						.findViewById(R.id.tvSendTime);

				chatView.tvChatMsgLeft = (TextView) convertView
						.findViewById(R.id.tvChatContentLeft);
				chatView.tvChatMsgLeft
						.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								cm.setText(((TextView) v).getText());
								vibrator.vibrate(50);
								Toast.makeText(LoverActivity.this, "复制成功！",
										Toast.LENGTH_SHORT).show();
								return false;
							}
						});
				chatView.ivUserHeadLeft = (ImageView) convertView
						.findViewById(R.id.ivUserHeadLeft);
				chatView.ivChatMsgLeft = (ImageView) convertView
						.findViewById(R.id.ivChatContentLeft);
				chatView.ivChatVoiceLeft = (ImageView) convertView
						.findViewById(R.id.ivChatVoiceLeft);
				chatView.tvDurationLeft = (TextView) convertView
						.findViewById(R.id.tvDurationLeft);
				chatView.rlChatVoiceLeft = (RelativeLayout) convertView
						.findViewById(R.id.rlChatVoiceLeft);

				chatView.tvChatMsgRight = (TextView) convertView
						.findViewById(R.id.tvChatContentRight);
				chatView.tvChatMsgRight
						.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								// 将文本内容放到系统剪贴板里。
								cm.setText(((TextView) v).getText());
								vibrator.vibrate(50);
								Toast.makeText(LoverActivity.this, "复制成功！",
										Toast.LENGTH_SHORT).show();
								return false;
							}
						});
				chatView.ivUserHeadRight = (ImageView) convertView
						.findViewById(R.id.ivUserHeadRight);
				chatView.ivChatMsgRight = (ImageView) convertView
						.findViewById(R.id.ivChatContentRight);
				chatView.ivChatVoiceRight = (ImageView) convertView
						.findViewById(R.id.ivChatVoiceRight);
				chatView.tvDurationRight = (TextView) convertView
						.findViewById(R.id.tvDurationRight);

				chatView.rlChatVoiceRight = (RelativeLayout) convertView
						.findViewById(R.id.rlChatVoiceRight);
				convertView.setTag(chatView);
			} else {
				chatView = (ChatView) convertView.getTag();
			}

			chatView.tvChatMsgLeft.setVisibility(View.GONE);
			chatView.ivUserHeadLeft.setVisibility(View.GONE);
			chatView.ivChatMsgLeft.setVisibility(View.GONE);
			chatView.ivChatVoiceLeft.setVisibility(View.GONE);
			chatView.tvDurationLeft.setVisibility(View.GONE);
			chatView.rlChatVoiceLeft.setVisibility(View.GONE);

			chatView.tvChatMsgRight.setVisibility(View.GONE);
			chatView.ivUserHeadRight.setVisibility(View.GONE);
			chatView.ivChatMsgRight.setVisibility(View.GONE);
			chatView.ivChatVoiceRight.setVisibility(View.GONE);
			chatView.rlChatVoiceRight.setVisibility(View.GONE);
			chatView.tvDurationRight.setVisibility(View.GONE);

			final ChatMsg currentItem = mChatMsgs.get(position);

			ImageView ivUserHead = null;
			TextView tvChatMsg = null;
			final ImageView ivChatMsg;
			final ImageView ivChatVoice;
			final TextView tvDuration;
			final RelativeLayout rlChatVoice;

			if (currentItem.getSender_ID()
					.equals(ApplicationContext.getUserId_2())) {

				ivUserHead = chatView.ivUserHeadRight;
				((ImageView) ivUserHead).setVisibility(View.VISIBLE);
				tvChatMsg = chatView.tvChatMsgRight;
				ivChatMsg = chatView.ivChatMsgRight;
				ivChatVoice = chatView.ivChatVoiceRight;
				tvDuration = chatView.tvDurationRight;
				rlChatVoice = chatView.rlChatVoiceRight;
			} else {
				ivUserHead = chatView.ivUserHeadLeft;
				ivUserHead.setVisibility(View.VISIBLE);
				tvChatMsg = chatView.tvChatMsgLeft;
				ivChatMsg = chatView.ivChatMsgLeft;
				ivChatVoice = chatView.ivChatVoiceLeft;
				tvDuration = chatView.tvDurationLeft;
				rlChatVoice = chatView.rlChatVoiceLeft;
			}
			chatView.tvSendTime.setText(Utils.changeTimeType(currentItem
					.getTime()));
			tvDuration.setText("0S");
			// Message text passes through Utils.getMoodStr and Html.fromHtml, with imageGetter
			// supplying the image for each image tag.
			if (!currentItem.getContent().equals("")) {

				String contentString = currentItem.getContent();
				tvChatMsg.setText(Html.fromHtml(Utils.getMoodStr(
						contentString, getApplicationContext()), imageGetter,
						null));
				tvChatMsg.setVisibility(View.VISIBLE);
				ivChatMsg.setVisibility(View.GONE);

			} else if (!currentItem.getImage().equals("")) {
				// This user's pictures load from the local path saved by sendPic, and the
				// partner's from the server under the sender's id.
				if (currentItem.getSender_ID().equals(
						ApplicationContext.getUserId_2())) {// 自己是发送方。则图片从本地路径加载。
					ivChatMsg.setImageBitmap(ImageUtils
							.getBitmapByPath(currentItem.getImage()));
				} else {
					mFetcher.loadImage(Utils.getLoadFaceUrlSmall(
							currentItem.getSender_ID(), currentItem.getImage()),
							ivChatMsg);
				}
				ivChatMsg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e("++", "//16");
						Intent intent = new Intent(LoverActivity.this,
								ZoomFigureUi2.class);
						intent.putExtra("target_id", currentItem.getSender_ID());
						intent.putExtra("photo_image", currentItem.getImage());
						startActivity(intent);
					}
				});
				// The picture is square, with each side half the screen width, e.g. 1080 gives
				// 540.
				ivChatMsg.getLayoutParams().width = getWindowManager()
						.getDefaultDisplay().getWidth() / 2;
				ivChatMsg.getLayoutParams().height = getWindowManager()
						.getDefaultDisplay().getWidth() / 2;
				ivChatMsg.setVisibility(View.VISIBLE);
				tvChatMsg.setVisibility(View.GONE);

			} else if (!currentItem.getAudio().equals("")) {
				rlChatVoice.setVisibility(View.VISIBLE);
				ivChatMsg.setVisibility(View.GONE);
				ivChatVoice.setVisibility(View.VISIBLE);
				tvDuration.setVisibility(View.VISIBLE);
				tvChatMsg.setVisibility(View.GONE);

				voiceName = currentItem.getAudio();
				String audioFileName = currentItem.getAudio();
				File mRecordingFile = new File(path + File.separator
						+ audioFileName);

				if (mRecordingFile.exists()) {
					// The row that is playing shows the live leftTime; other rows show the file's
					// length. A clip not yet downloaded keeps "0S".
					if (tvPlayingDuration == tvDuration)
						tvDuration.setText(new StringBuilder(String
								.valueOf(leftTime)).append("S").toString());
					else
						tvDuration
								.setText(new StringBuilder(
										String.valueOf(getMusicDuration(mRecordingFile
												.getPath()))).append("S")
										.toString());
				}
				// Both sides post PLAYAUDIO with the sender's id, so a missing clip is downloaded
				// from the account that uploaded it.
				if (currentItem.getSender_ID().equals(
						ApplicationContext.getUserId_2())) {
					ivChatVoice.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.e("++", "//17");
							if (!mMediaPlayer.isPlaying()) {
								ivPlayingAudio = ivChatVoice;
								tvPlayingDuration = tvDuration;
								Message msg = new Message();
								msg.what = 8;
								Bundle b = new Bundle();
								b.putString("AudioFileName",
										currentItem.getAudio());
								b.putString("AudioSenderId",
										currentItem.getSender_ID());
								msg.setData(b);
								myHandler.sendMessage(msg);
							} else {
								mMediaPlayer.stop();
								Message msg = new Message();
								msg.what = 21;
								myHandler.sendMessage(msg);
							}

						}
					});
				} else {
					ivChatVoice.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.e("++", "//17");
							if (!mMediaPlayer.isPlaying()) {
								ivPlayingAudio = ivChatVoice;
								tvPlayingDuration = tvDuration;
								Message msg = new Message();
								msg.what = 8;
								Bundle b = new Bundle();
								b.putString("AudioFileName",
										currentItem.getAudio());
								b.putString("AudioSenderId",
										currentItem.getSender_ID());
								msg.setData(b);
								myHandler.sendMessage(msg);
							} else {
								mMediaPlayer.stop();
								Message msg = new Message();
								msg.what = 21;
								myHandler.sendMessage(msg);
							}

						}
					});
				}

			}

			// Faces follow the sender: the user's own logo on the right and the partner's on the
			// left.
			if (currentItem.getSender_ID().equals(
					ApplicationContext.getUserId_2())) {
				mFaceFetcher.loadImage(Utils.getLoadFaceUrlSmall(
						ApplicationContext.getUserId_2(),
						ApplicationContext.userLogo), ivUserHead);
			} else {
				mFaceFetcher.loadImage(Utils.getLoadFaceUrlSmall(targetUserId,
						targetUserLogo), ivUserHead);
			}

			return convertView;
		}
	}

	/**
	 * Compares canonical paths with a trailing separator, so "/a/audio2/x" is not counted as
	 * inside "/a/audio". Paths with ".." are resolved before the comparison.
	 */
	private static boolean isInsideFolder(File base, File target)
			throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Holds the views of one chat row, so recycled rows skip the findViewById calls.
	 */
	public static class ChatView {
		TextView tvSendTime;
		TextView tvChatMsgLeft;
		ImageView ivUserHeadLeft;
		ImageView ivChatMsgLeft;
		TextView tvChatMsgRight;
		ImageView ivUserHeadRight;
		ImageView ivChatMsgRight;
		RelativeLayout rlChatVoiceLeft;
		RelativeLayout rlChatVoiceRight;
		TextView tvDurationLeft;
		TextView tvDurationRight;
		ImageView ivChatVoiceLeft;
		ImageView ivChatVoiceRight;
	}

	/**
	 * Loads the user's gift bag. The reply handler narrows it to the gift named in the task answer
	 * before showing the picker.
	 */
	private class GetGiftListAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {
		public GetGiftListAsy() {
			super(LoverActivity.this);
		}

		@SuppressWarnings("unchecked")
		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult rr = null;
			if (params[0] != null) {
				try {
					rr = ApiClient._post(
							mContext,
							ApiClient.HTTP_LOVER_GET_GIFTS, params[0],
							null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return rr;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("tester gettaskgiftlist。。。。。。" + rr);
			if (rr.getSuccess() >= 1) {
				TaskGift tg = JsonUtils.parseTaskGift(rr.getResult());
				// Keeps only the bag item whose id equals the answer's first field. If the loop
				// reaches the last item without a match, the bag is emptied. An empty bag is shown
				// as it is.
				if (!StringUtils.isEmpty(mTaskGetMsgInfo.getAnswer())) {
					String[] tp = mTaskGetMsgInfo.getAnswer().split(",");
					if (tp.length > 0) {
						String tpItemId = tp[0];

						for (int i = 0; i < tg.getBag().size(); i++) {
							if (tg.getBag().get(i).getItemId()
									.equals(tpItemId)) {
								TaskGift mtg = new TaskGift();
								TaskGift.Bag mBag = mtg.getNewBag();
								mBag.setDescription(tg.getBag().get(i)
										.getDescription());
								mBag.setImage(tg.getBag().get(i).getImage());
								mBag.setItemId(tg.getBag().get(i).getItemId());
								mBag.setName(tg.getBag().get(i).getName());
								mBag.setUserItemId(tg.getBag().get(i)
										.getUserItemId());

								tg.getBag().clear();
								tg.getBag().add(mBag);
								break;
							} else {
								// 未找到的时候
								if (i == tg.getBag().size() - 1) {
									tg.getBag().clear();
								}
							}
						}
					}
				}
				CommonConfirmAlert.showTaskGift2(mContext, "0",
						mTaskGetMsgInfo.getPlayTaskId(), targetUserId, tg,
						false);
			}
		}

		private void executeAsy(String mItemId) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("LoginCode", ApplicationContext.LoginCode);
			params.put("Lang", ApiClient.getLanguage());
			params.put("ItemId", mItemId);
			execute(params);
		}
	}

	/**
	 * Downloads one clip into the audio folder. With needPlay it plays the clip afterwards;
	 * otherwise it redraws the task dialog and the history list so they show the real length.
	 */
	class DownloadChatAudioAsy extends AsyncTask<String, Integer, File> {
		private TextView tvDuration;
		private boolean needPlay = false;
		private String fileName = "";

		@Override
		protected File doInBackground(String... arg0) {
			File f = null;
			try {
				f = ApiClient.getChatAudio(LoverActivity.this, arg0[0]);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return f;
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			// Cleared once the download ends, whether or not it succeeded, so a failed download
			// does not block the next one.
			isAudioDownloading = false;

			if (result != null) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(result);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				OutputStream output = null;
				try {
					// The target must resolve inside the audio folder. Otherwise an IOException
					// skips the copy, so a name like "../x" never writes outside it.
					File target = new File(path, fileName);
					if (!isInsideFolder(path, target)) {
						throw new IOException("Invalid audio file name: "
								+ fileName);
					}
					output = new FileOutputStream(target);
					// The minimum recording buffer size is used only as a copy buffer length.
					int size = AudioRecord
							.getMinBufferSize(8000,
									AudioFormat.CHANNEL_CONFIGURATION_STEREO,
									AudioFormat.ENCODING_PCM_16BIT);
					byte data[] = new byte[size];// 缓冲字节数据
					int len;
					while ((len = fis.read(data)) != -1) {
						output.write(data, 0, len);
					}
					output.flush();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (output != null) {
						try {
							output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// A download for playback posts code 22, AUDIODOWNLOADOVER, unless something is
				// already playing, in which case that playback is stopped and code 21 resets its
				// row.
				if (needPlay) {
					if (!mMediaPlayer.isPlaying()) {
						Message msg = new Message();
						msg.what = 22;
						Bundle b = new Bundle();
						b.putString("AudioFileName", fileName);
						b.putString("AudioSenderId", "");
						msg.setData(b);
						myHandler.sendMessage(msg);
					} else {
						mMediaPlayer.stop();
						Message msg = new Message();
						msg.what = 21;
						myHandler.sendMessage(msg);
					}
				} else {
					Log.e("Lover", "5185 被执行了");
					showCurrentTask();
					mTaskGetListAdapter.notifyDataSetChanged();
				}
			}
		}

		/**
		 * Sets the shared flag before starting, so other rows skip their own downloads until this
		 * one finishes. The URL is built from "user", the sender's id and the file name.
		 */
		public void startDownload(String senderId, String fileName,
				boolean needPlay, TextView tvDuration) {
			isAudioDownloading = true;
			this.needPlay = needPlay;
			this.fileName = fileName;
			this.tvDuration = tvDuration;
			execute(Utils.getAudioUrl("user", senderId, fileName));
		}

	}


    /**
     * Fetches one random love line and puts it into the chat box with the cursor on it, ready to
     * send.
     */
    private class GetLoveWordsByRand extends LoadingDialog<Map<String, Object>, ResponseResult> {

        public GetLoveWordsByRand(Context context, ProgressBar status) {
            super(context, status);
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            ResponseResult response = null;
            if (params[0] != null) {
                try {
                    response = ApiClient._post(mContext, ApiClient.HTTP_LOVE_GET_LOVEWORDSBYRAND, params[0], null);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            if (rr.getSuccess() >= 1) {
                etChatContent.setText(rr.getResult());
                etChatContent.requestFocus();
                // Puts the cursor at length - 1, just before the last character, e.g. index 4 for
                // a 5-character line.
                etChatContent.setSelection(rr.getResult().length() - 1);
                llChatMore.setVisibility(View.GONE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }



    /**
     * Unlocks one tool for the relationship. On success the tool at currentOpenCode turns coloured
     * and is marked open in appMap.
     */
    private class Open extends LoadingDialog<Map<String, Object>, ResponseResult> {

        public Open() {
            super(LoverActivity.this);
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            ResponseResult response = null;
            if (params[0] != null) {
                try {
                    response = ApiClient._post(mContext, ApiClient.HTTP_LOGIN_OPEN, params[0], null);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            // Code -1052 (not enough yuanbao) shows the top-up prompt. Its button opens the home
            // screen on tab 4, store item 3.
            if (rr.getSuccess() == -1052) {

                OnHandleListerner okClickListener = new OnHandleListerner() {
                    @Override
                    public void onHandle() {
                        Intent intent = new Intent(LoverActivity.this, HomeFragmentActivity.class);
                        intent.putExtra("tab_id", 4);
                        intent.putExtra("tab_item_store_item", 3);
                        startActivity(intent);
                    }
                };
                CommonConfirmAlert.showPromptAlert(LoverActivity.this, rr.getResult(), "去充值", okClickListener);

            }

            // Marks the tool that started the request, which is why ItemClickListener stores
            // currentOpenCode before the dialogs.
            if (rr.getSuccess() >= 1) {
                Toast.makeText(getApplicationContext(), rr.getResult(), Toast.LENGTH_SHORT).show();
                String[] val = appMap.get(arrayToolCode[currentOpenCode]);
                val[0] = "1";
                appMap.put(arrayToolCode[currentOpenCode], val);
                lstImageItem.get(currentOpenCode).put("ItemImage", arrayToolId[currentOpenCode]);
                mSimpleAdapter.notifyDataSetChanged();

            }
        }

        /**
         * Type 2, the relationship id and the tool code form the unlock request.
         */
        private void executeAsy(String code) {
            final Map<String, Object> params = new HashMap<>();
            params.put("UserId", ApplicationContext.getUserId_2());
            params.put("LoginCode", ApplicationContext.LoginCode);
            params.put("Lang", ApiClient.getLanguage());
            params.put("Type", 2);
            params.put("RelationshipId", checkInfo.getRelationshipId());
            params.put("Code", code);
            this.execute(params);
        }

    }

    /**
     * Posts a chat message. The reply handler refreshes the list through code 7, UPDATECHATLIST,
     * or shows the server's error text.
     */
    private class Send extends LoadingDialog<Map<String, Object>, ResponseResult> {

        public Send(Context context, ProgressBar status) {
            super(context, status);
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            ResponseResult response = null;
            if (params[0] != null) {
                try {
                    // The picture wins when both fields are set; then comes the clip, and
                    // otherwise the message is sent with no file.
                    if (mChatMsgImageFile != null) {
                        Map<String, File> fileMap = new HashMap<>();
                        fileMap.put("Picture", mChatMsgImageFile);
                        response = ApiClient._post(mContext, ApiClient.HTTP_LOVER_SEND, params[0], fileMap);
                    } else if (recordingFile != null) {
                        Map<String, File> fileMap = new HashMap<>();
                        fileMap.put("Audio", recordingFile);
                        response = ApiClient._post(mContext, ApiClient.HTTP_LOVER_SEND, params[0], fileMap);
                    } else {
                        response = ApiClient._post(mContext, ApiClient.HTTP_LOVER_SEND, params[0], null);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            if (rr.getSuccess() >= 1) {
                Message message = new Message();
                message.what = 7;
                myHandler.sendMessage(message);
            } else {
                Toast.makeText(getApplicationContext(), rr.getResult(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * arg2 is the grid index into the parallel tool arrays. A closed tool starts the level and
     * price prompts, and an open one starts its feature.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0,// The AdapterView where
                View arg1,// The view within the
                // AdapterView that was
                // clicked
                int arg2,// The position of the
                // view in the adapter
                long arg3// The row id of the item
                // that was clicked
        ) {
            if (appMap.get(arrayToolCode[arg2])[0].equals("0")) {// 关闭状态，弹出开通对话框
                currentOpenCode = arg2;
                openDialog2(appMap.get(arrayToolCode[arg2])[1], arrayToolCode[arg2]);
            } else {// 打开状态，进入小工具
                // Case order follows arrayToolCode: topic, photo, love_tag, guess, hall_task,
                // love_words, hall_love_words, task.
                switch (arg2) {
                    case 0:
                        // 选择话题
                        ((ApplicationContext) getApplication()).startEntranceTopic(LoverActivity.this, targetUserId,
                                targetUserLogo);
                        break;
                    case 1:// 图片
                        sendPicMode = 10;
                        showUpLoadingDialog(LoverActivity.this);
                        break;
                    case 2: // 标签
                        Intent couplesLabel = new Intent(LoverActivity.this, CouplesLabelActivity.class);
                        couplesLabel.putExtra("target_id", targetUserId);
                        startActivity(couplesLabel);
                        break;
                    case 3: // 赌心情
                        new GetCurrentMindAsy(LoverActivity.this, targetUserId).executeAsy();
                        break;
                    case 4: // 任务大厅
                        Intent hero = new Intent(LoverActivity.this, HeroPostUi.class);
                        hero.putExtra("target_id", targetUserId);
                        startActivity(hero);
                        break;
                    case 5: // 撩人
                        getLoveWordsByRand();
                        break;
                    case 6: // 命令大厅
                        Intent loverCommandIntent = new Intent(LoverActivity.this, LoverCommandUi.class);
                        loverCommandIntent.putExtra("target_id", targetUserId);
                        startActivity(loverCommandIntent);
                        break;
                    case 7: // 任务面板
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.lover_task_dialog, null);
                        RelativeLayout imgLayout = (RelativeLayout) layout.findViewById(R.id.rlExcTaskDialog);
                        ((ImageView) imgLayout.findViewById(R.id.ivIcon)).setImageResource(R.drawable.dudu);
                        // Opens task creation for request 12. An OK result opens the panel and
                        // clears the badge.
                        Intent taskCreate = new Intent(LoverActivity.this, TaskActivity.class);
                        taskCreate.putExtra("TargetUserId", targetUserId);
                        startActivityForResult(taskCreate, 12);
                        break;
                    default:
                        break;
                }

            }
        }

    }

    /**
     * Posts a topic invitation built by getInviteTopicParam. The topic argument is not kept.
     */
    class InviteAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

        public InviteAsy(Context context, Topic topic) {
            super(context);
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            ResponseResult response = null;
            if (params[0] != null) {
                try {

                    response = ApiClient._post(mContext, ApiClient.HTTP_INVITE_TOPIC, params[0], null);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            // On success the topic play starts as after any invitation (TopicListAdapter): the
            // check gives TopicInteractionUi the play id, the topic name and its audio. The result
            // text is shown as a toast whether or not the request succeeded.
            if (rr.getSuccess() >= 1) {
                ((ApplicationContext) getApplication()).startInteractTopic(mContext, targetUserId);
            }
            Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
        }

    }
    /**
     * 任务执行
     *
     */
    private class TaskExecute extends LoadingDialog<Map<String, Object>, ResponseResult> {
        /**
         * Submits a task action. The reply, when not "[]", becomes the current task and is
         * redrawn, except after an urge.
         */
        public TaskExecute(Context context, ProgressBar viewStatus) {
            super(context, viewStatus);
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            ResponseResult response = null;
            if (params[0] != null) {
                try {
                    // Both file fields go in even when null. taskExecute nulls them first when the
                    // task has no image or audio.
                    Map<String, File> fileMap = new HashMap<>();
                    fileMap.put("Image", mChatMsgImageFile);
                    fileMap.put("Audio", recordingFile);
                    fileMap.put("Video", null);
                    Log.e("换个玩法", "网络请求参数..." + ApiClient.HTTP_LOVER_TASK_EXECUTE + " post请求参数：" + params[0]);
                    response = ApiClient._post(mContext, ApiClient.HTTP_LOVER_TASK_EXECUTE, params[0], fileMap);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            Log.e("换个玩法", "网络请求结果..." + rr);
            try {
                if (rr.getSuccess() >= 1) {
                    // An empty array means there is nothing new, so the current dialog stays as it
                    // is.
                    if (rr.getResult().equals("[]")) {
                        Log.e("换个玩法", "没有得到请求结果任务");
                        return;
                    }
                    mTaskGetMsgInfo = JsonUtils.parseTaskGetMsgInfo(rr.getResult());
                    exeTask = true;
                    Log.e("++", "显示任务执行框..." + rr);
                    //点击执行任务后将保存的参数清空
                    AppConfig.setAppParams(LoverActivity.this, "task_" + ApplicationContext.getUserId_2() + "_" + targetUserId, "");
                    // An urge ("-1002") leaves the dialog as it was. Every other action redraws it
                    // and the step view from the reply.
                    if (!action.equals("-1002")) {
                        showCurrentTask();
                        setStepView();
                    }

                    // After guide step 5 was confirmed, step 6 points at the quartz area 500 ms
                    // later, so the new figures have been drawn first.
                    if (isGuide5to6) {
                        final RelativeLayout bothQuartRl = (RelativeLayout) findViewById(R.id.both_quart_rl);
                        bothQuartRl.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (guide6Dlg != null && guide6Dlg.isShowing()) {
                                    guide6Dlg.dismiss();
                                }
                                guide6Dlg = WidgetUtils.showGuideDlg(LoverActivity.this, WidgetUtils.GUIDE_SIX_ONE,
                                        bothQuartRl, true, "不断互动，可以获得情感水晶并提示情感级", "6/6", "现在就去找更多恋人开始互动吧", false, null);
                            }
                        }, 500);
                    }
                }
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the task history into the list behind the current dialog.
     */
    private class TaskGetList extends LoadingDialog<Map<String, Object>, ResponseResult> {

        public TaskGetList(Context context, ProgressBar viewStatus) {
            super(context, viewStatus, false);
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            ResponseResult response = null;
            if (params[0] != null) {
                try {
                    response = ApiClient._post(mContext, ApiClient.HTTP_LOVER_TASK_GET_LIST, params[0], null);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            System.out.println("devname taskgetlist。。。。。。" + rr);
            if (rr.getSuccess() >= 1) {

                if (rr.getResult().equals("[]"))
                    return;
                mTaskGetListInfos = JsonUtils.parseTaskListInfos(rr.getResult());
                // If the newest entry is the finished copy of the current task, it is dropped so
                // the task is not shown twice.
                if (mTaskGetListInfos.get(0).getStatus().equals("1") //已完成
                        && mTaskGetListInfos.get(0).getPlayTaskId().equals(mTaskGetMsgInfo.getPlayTaskId())) { //任务列表所完成的任务是纠缠界面的已完成任务
                    mTaskGetListInfos.remove(0);    // 删除列表中第一个已完成的任务

                }
                // Refills the existing list object, because the adapter and the click handler keep
                // reading it.
                mTaskGetListInfosView.clear();
                mTaskGetListInfosView.addAll(mTaskGetListInfos);
                mTaskGetListAdapter.notifyDataSetChanged();
                mPullRefreshListView.onRefreshComplete();
            }
        }
    }

    /**
     * Type 1 tags each icon with mMoods[position] and type 2 with mMoods[position + 28], so page
     * two's first icon uses mood name 29.
     */
    class MoodAdapter extends BaseAdapter {

        int[] resIds;
        Context mContext;

        static final int TYPE_ONE = 1;
        static final int TYPE_TWO = 2;
        int type = 1;

        public MoodAdapter(int[] resIds, Context mContext, int type) {
            this.resIds = resIds;
            this.mContext = mContext;
            this.type = type;
        }

        @Override
        public int getCount() {

            return resIds.length;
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

            if (convertView == null) {
                convertView = new YudoImageView(LoverActivity.this);
                AbsListView.LayoutParams glp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(glp);
            }

            ((ImageView) convertView).setImageDrawable((mContext.getResources().getDrawable(resIds[position])));

            if (type == TYPE_ONE) {
                convertView.setTag(mMoods[position]);
            } else {
                convertView.setTag(mMoods[position + 28]);
            }
            return convertView;
        }

    }
	
    /**
     * History rows. Each recycled row is reset, then set up by whether it is a system entry
     * (formats 101 to 103), this user's own entry, or the partner's.
     */
    class TaskGetListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTaskGetListInfosView.size();
		}

		@Override
		public Object getItem(int position) {
			return mTaskGetListInfosView.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.lover_list_item, null);
				holder = new ViewHolder();
				holder.tvTaskContent = (TextView) convertView.findViewById(R.id.tvTaskContent);
				holder.tvTaskContent.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						
						// 将内容复制到剪切板
						try {
							ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(holder.tvTaskContent.getText());
						} catch (Exception e) {
						}
						vibrator.vibrate(50); // 振动50ms
						Toast.makeText(LoverActivity.this,"复制成功！", Toast.LENGTH_SHORT).show();
						return false;
					}
				});
				
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.rlTaskItem = (RelativeLayout) convertView.findViewById(R.id.rlTaskItem);
				holder.bUrge = (Button) convertView.findViewById(R.id.bUrge);
				holder.ivTaskContent =(ImageView) convertView.findViewById(R.id.ivTaskContent);
				holder.tvTaskTitle = (TextView)convertView.findViewById(R.id.tvTaskTitle);
				holder.tvTaskAudioDuration =(TextView) convertView.findViewById(R.id.tvTaskAudioDuration);
				holder.loverFaceLeft = (ImageView)convertView.findViewById(R.id.ivItemLoverFaceLeft);
				holder.loverFaceRight = (ImageView)convertView.findViewById(R.id.ivItemLoverFaceRight);
				holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.itemLayout);
				holder.llMessage = (LinearLayout)convertView.findViewById(R.id.llMessage);
				// prompt_View is the message line of the last inflated row; setStepView makes it
				// visible.
				prompt_View = (LinearLayout)convertView.findViewById(R.id.llMessage);
				holder.message = (TextView)convertView.findViewById(R.id.message);
				holder.playVideo = (ImageView)convertView.findViewById(R.id.play_video);
				holder.progressBarVideo = (ProgressBar)convertView.findViewById(R.id.video_pb);
				holder.llTime = (LinearLayout)convertView.findViewById(R.id.time);
				holder.envelopes_read=(ImageView)convertView.findViewById(R.id.envelopes_read);
				holder.read_text =(TextView) convertView.findViewById(R.id.read_text);
				TextView read_text =(TextView) convertView.findViewById(R.id.read_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Resets the parts that differ between row kinds, since views are reused.
			holder.rlTaskItem.setVisibility(View.VISIBLE);
			holder.llMessage.setVisibility(View.GONE);
			holder.progressBarVideo.setVisibility(View.GONE);
			holder.playVideo.setVisibility(View.GONE);
			holder.llTime.setVisibility(View.GONE);
			final TaskGetListInfo currentItem =mTaskGetListInfosView.get(position);

			// Rows without a sender, system rows, and guess or topic app rows are centred with no
			// face. Own rows sit on the right with the user's face, and the partner's rows on the
			// left.
			if(StringUtils.isEmpty(currentItem.getSenderId()) || currentItem.getFormat().equals("101") || currentItem.getFormat().equals("102") || currentItem.getFormat().equals("103") || currentItem.getAppCode().equals("guess") || currentItem.getAppCode().equals("topic")){
				holder.loverFaceLeft.setVisibility(View.GONE);
				holder.loverFaceRight.setVisibility(View.GONE);
				holder.itemLayout.setGravity(Gravity.CENTER);
			}else{
				if(currentItem.getSenderId().equals(ApplicationContext.getUserId_2())){
					holder.loverFaceRight.setVisibility(View.VISIBLE);
					holder.loverFaceLeft.setVisibility(View.GONE);
					holder.itemLayout.setGravity(Gravity.RIGHT);
					holder.tvTime.setGravity(Gravity.LEFT);
					holder.tvTime.setVisibility(View.VISIBLE);
					holder.tvTime.setGravity(Gravity.CENTER_VERTICAL);
					
					mFaceFetcher.loadImage(Utils.getLoadFaceUrlSmall(currentItem.getSenderId(),ApplicationContext.userLogo), holder.loverFaceRight);
				}else{
					holder.loverFaceRight.setVisibility(View.GONE);
					holder.loverFaceLeft.setVisibility(View.VISIBLE);
					holder.itemLayout.setGravity(Gravity.LEFT);
					holder.tvTime.setGravity(Gravity.RIGHT);
					holder.tvTime.setGravity(Gravity.CENTER_VERTICAL);
					holder.tvTime.setVisibility(View.GONE);
					
					mFaceFetcher.loadImage(Utils.getLoadFaceUrlSmall(currentItem.getSenderId(),targetUserLogo), holder.loverFaceLeft);
				}
			}
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			  params.gravity = Gravity.CENTER;
			holder.ivTaskContent.setLayoutParams(params);
			holder.tvTaskContent.setLongClickable(false);//清除长按，防止复用时残留
			
			Utils.setButtonStateChangeListener(holder.bUrge);
			// The default listener urges the current task with "-1002". It is hidden here and
			// shown below for own unread text and label rows, where some rows replace the
			// listener.
			holder.bUrge.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					action = "-1002";
					taskExecute(mTaskGetMsgInfo);
				}
			});
			
			holder.bUrge.setVisibility(View.GONE);
			holder.bUrge.setText("催促");
			holder.ivTaskContent.setVisibility(View.GONE);
			holder.tvTaskTitle.setVisibility(View.GONE);
			
			holder.tvTime.setText(Utils.changeTimeType(currentItem.getTime()));
			holder.tvTaskAudioDuration.setVisibility(View.GONE);
			
			//非系统消息（101、102、103）
			if (!currentItem.getFormat().equals("101") &&  !currentItem.getFormat().equals("102") &&  !currentItem.getFormat().equals("103") ) {
				
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.lover_task_dialog, null);
				RelativeLayout rlExcTaskDialog = (RelativeLayout)layout.findViewById(R.id.rlExcTaskDialog);
				ImageView ivIcon =(ImageView) rlExcTaskDialog.findViewById(R.id.ivIcon);
				ivIcon.setImageResource(R.drawable.dudu);
				
				//判断消息接收还是发送并做处理
				if(currentItem.getSenderId().equals(ApplicationContext.getUserId_2())){
					//清除上一次的显示结果
					holder.read_text.setVisibility(View.GONE);
					holder.envelopes_read.setVisibility(View.GONE);
					holder.rlTaskItem.setBackgroundResource(R.drawable.lover_message_white_bg);
					holder.tvTaskContent.setTextColor(Color.BLACK);
					holder.tvTaskTitle.setTextColor(Color.BLACK);
					// msgContent starts as the status label and changes only when a format sets
					// text. The row text is written only if it changed, so a row of an unknown
					// format keeps its old text.
					String msgStatus =getMsgStatus(currentItem.getStatus());
					String msgContent = msgStatus;
					
					// A finished task this user created, other than the current one, gets a share
					// button.
					if (currentItem.getCreatorId().equals(ApplicationContext.getUserId_2())
							&& currentItem.getStatus().equals("2")
							&& !currentItem.getPlayTaskId().equals(mTaskGetMsgInfo.getPlayTaskId())) {
						
						holder.tvTime.setGravity(Gravity.CENTER_VERTICAL);
						holder.bUrge.setBackgroundResource(R.drawable.lover_button_blue);
						holder.bUrge.setVisibility(View.VISIBLE);
						holder.bUrge.setText("分享");
						holder.bUrge.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								taskShare(currentItem.getPlayTaskId());
							}
						});
					}
					
					//文字消息
					if(currentItem.getFormat().equals("B11")){
								
								holder.envelopes_read.setImageResource(R.drawable.envelopes_read);
								// Read text rows (status 2) show the read icon; unread ones also
								// show the urge button.
								if(currentItem.getStatus().equals("2")){
									holder.envelopes_read.setVisibility(View.VISIBLE);
									holder.read_text.setVisibility(View.VISIBLE);
									holder.read_text.setText(msgStatus);
									msgContent =currentItem.getContent();
								}else{
									holder.bUrge.setBackgroundResource(R.drawable.lover_button_blue);
									holder.envelopes_read.setImageResource(R.drawable.envelopes_unread);
									holder.bUrge.setVisibility(View.VISIBLE);
									holder.envelopes_read.setVisibility(View.VISIBLE);
									holder.read_text.setVisibility(View.VISIBLE);
									holder.read_text.setText(msgStatus);
									msgContent = currentItem.getContent();
								}
					}
					//商品分享
					if(currentItem.getFormat().equals("A51")){
								
								holder.envelopes_read.setImageResource(R.drawable.envelopes_read);
								if(currentItem.getStatus().equals("2")){
									holder.envelopes_read.setVisibility(View.VISIBLE);
									holder.read_text.setVisibility(View.VISIBLE);
									holder.read_text.setText(msgStatus);
									holder.tvTaskTitle.setVisibility(View.VISIBLE);
									holder.tvTaskTitle.setText(currentItem.getContent());
									holder.ivTaskContent.setVisibility(View.VISIBLE);
									holder.ivTaskContent.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth()/4;
									holder.ivTaskContent.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth()/4;
									mFetcher.loadImage(Utils.getShopImageUrl(currentItem.getImage()),holder.ivTaskContent);
									msgContent ="你送了对方一件礼物！";
								}else{
									holder.envelopes_read.setImageResource(R.drawable.envelopes_unread);
									holder.envelopes_read.setVisibility(View.VISIBLE);
									holder.read_text.setVisibility(View.VISIBLE);
									holder.read_text.setText(msgStatus);
									holder.tvTaskTitle.setVisibility(View.VISIBLE);
									holder.tvTaskTitle.setText(currentItem.getContent());
									holder.ivTaskContent.setVisibility(View.VISIBLE);
									holder.ivTaskContent.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth()/4;
									holder.ivTaskContent.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth()/4;
									
									mFetcher.loadImage(Utils.getShopImageUrl(currentItem.getImage()),holder.ivTaskContent);
									msgContent = "你送了对方一件礼物！";
								}
					}
					//图片分享
					if(currentItem.getFormat().equals("C21")){        
								
								holder.envelopes_read.setImageResource(R.drawable.envelopes_read);
								if(currentItem.getStatus().equals("2")){
									holder.envelopes_read.setVisibility(View.VISIBLE);
									holder.read_text.setVisibility(View.VISIBLE);
									holder.read_text.setText(msgStatus);
									holder.ivTaskContent.setVisibility(View.VISIBLE);
									holder.ivTaskContent.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth()/4;
									holder.ivTaskContent.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth()/4;
									
									mFetcher.loadImage(Utils.getLoadFaceUrlSmall(currentItem.getSenderId(), currentItem.getImage()),holder.ivTaskContent);
									msgContent = "你发了一张图片给对方！";
									
									holder.ivTaskContent.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											
											Intent intent = new Intent(LoverActivity.this, ZoomFigureUi2.class);
											intent.putExtra("target_id", currentItem.getSenderId());
											intent.putExtra("photo_image", currentItem.getImage());
											startActivity(intent);
											
										}
									});
									
								}else{
									holder.envelopes_read.setImageResource(R.drawable.envelopes_unread);
									holder.envelopes_read.setVisibility(View.VISIBLE);
									holder.read_text.setVisibility(View.VISIBLE);
									holder.read_text.setText(msgStatus);
									holder.ivTaskContent.setVisibility(View.VISIBLE);
									holder.ivTaskContent.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth()/4;
									holder.ivTaskContent.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth()/4;
									
									mFetcher.loadImage(Utils.getLoadFaceUrlSmall(currentItem.getSenderId(), currentItem.getImage()),holder.ivTaskContent);
									msgContent = "你发了一张图片给对方！";
									
									holder.ivTaskContent.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(LoverActivity.this, ZoomFigureUi2.class);
											intent.putExtra("target_id", currentItem.getSenderId());
											intent.putExtra("photo_image", currentItem.getImage());
											startActivity(intent);
										}
									});
								}
					}
					
					//语音消息
					if(currentItem.getFormat().equals("D21")){
								
								holder.envelopes_read.setImageResource(R.drawable.envelopes_read);
								if(currentItem.getStatus().equals("2")){
									holder.envelopes_read.setVisibility(View.VISIBLE);
									holder.read_text.setVisibility(View.VISIBLE);
									holder.read_text.setText(msgStatus);
									//播放按钮显示
									holder.llTime.setVisibility(View.VISIBLE);
									holder.tvTaskAudioDuration.setVisibility(View.VISIBLE);
									holder.progressBarVideo.setVisibility(View.VISIBLE);
									holder.playVideo.setVisibility(View.VISIBLE);
									
									String AudioFileName = currentItem.getAudio();
									File mRecordingFile  = new File(path +File.separator+ AudioFileName);
									// The playing row shows the live leftTime; other rows show the
									// length, or "0S" while a download is pending.
									if (mRecordingFile.exists()) {
										if (tvPlayingDuration ==holder.tvTaskAudioDuration) {
											holder.tvTaskAudioDuration.setText(leftTime + "S");
										} else {
											holder.tvTaskAudioDuration.setText(getMusicDuration(mRecordingFile.getPath()) + "S");
										}
									}else{
										if (!isAudioDownloading) {
											holder.tvTaskAudioDuration.setText("0S");
											DownloadChatAudioAsy mDownloadAsy = new DownloadChatAudioAsy();
											mDownloadAsy.startDownload(currentItem.getSenderId(), AudioFileName, false, holder.tvTaskAudioDuration);
										}
									}
									holder.playVideo.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (!mMediaPlayer.isPlaying()) {
												ivPlayingAudio = holder.playVideo;
												tvPlayingDuration = holder.tvTaskAudioDuration;
												progressBarVideo = holder.progressBarVideo;
												Message message = new Message();
												message.what = 8;// 播放语音
												Bundle bundle = new Bundle();
												bundle.putString("AudioFileName", currentItem.getAudio());
												bundle.putString("AudioSenderId", currentItem.getSenderId());
												message.setData(bundle);
												myHandler.sendMessage(message);
											} else {
												mMediaPlayer.stop();
												Message message = new Message();
												message.what = 21;// 停止播放
												myHandler.sendMessage(message);
											}
										}
									});
								}else{
									holder.envelopes_read.setImageResource(R.drawable.envelopes_unread);
									holder.envelopes_read.setVisibility(View.VISIBLE);
									holder.read_text.setVisibility(View.VISIBLE);
									holder.read_text.setText(msgStatus);
									//播放按钮显示
									holder.llTime.setVisibility(View.VISIBLE);
									holder.tvTaskAudioDuration.setVisibility(View.VISIBLE);
									holder.progressBarVideo.setVisibility(View.VISIBLE);
									holder.playVideo.setVisibility(View.VISIBLE);
									msgContent ="您发来了段语音给对方";
									
									String AudioFileName = currentItem.getAudio();
									File mRecordingFile  = new File(path +File.separator+ AudioFileName);
									if (mRecordingFile.exists()) {
										if (tvPlayingDuration ==holder.tvTaskAudioDuration) {
											holder.tvTaskAudioDuration.setText(leftTime + "S");
										} else {
											holder.tvTaskAudioDuration.setText(getMusicDuration(mRecordingFile.getPath()) + "S");
										}
									}else{
										if (!isAudioDownloading) {
											holder.tvTaskAudioDuration.setText("0S");
											DownloadChatAudioAsy mDownloadAsy = new DownloadChatAudioAsy();
											mDownloadAsy.startDownload(currentItem.getSenderId(), AudioFileName, false, holder.tvTaskAudioDuration);
										}
									}
									holder.playVideo.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (!mMediaPlayer.isPlaying()) {
												ivPlayingAudio = holder.playVideo;
												tvPlayingDuration = holder.tvTaskAudioDuration;
												progressBarVideo = holder.progressBarVideo;
												Message message = new Message();
												message.what = 8;// 播放语音
												Bundle bundle = new Bundle();
												bundle.putString("AudioFileName", currentItem.getAudio());
												bundle.putString("AudioSenderId", currentItem.getSenderId());
												message.setData(bundle);
												myHandler.sendMessage(message);
											} else {
												mMediaPlayer.stop();
												Message message = new Message();
												message.what = 21;// 停止播放
												myHandler.sendMessage(message);
											}
										}
									});
								}
					}
					//恋爱标签等应用
					if(currentItem.getFormat().equals("E21")){
					    			        
								holder.envelopes_read.setImageResource(R.drawable.envelopes_read);
								// Label rows get a view button that opens the couple's labels.
								// Guess and topic rows become grey system hints.
								if(currentItem.getAppCode().equals("love_tag")){
									if(currentItem.getStatus().equals("2")){
										holder.envelopes_read.setVisibility(View.VISIBLE);
										holder.read_text.setVisibility(View.VISIBLE);
										holder.read_text.setText(msgStatus);
										msgContent = "您给对方贴了恋爱标签";
										holder.bUrge.setText("查看");
										holder.bUrge.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												//跳转到情侣标签
												Intent intent = new Intent(LoverActivity.this,CouplesLabelActivity.class);
												intent.putExtra("target_id", targetUserId);
												startActivity(intent);
											}
										});
										
										holder.bUrge.setBackgroundResource(R.drawable.lover_button_blue);
										holder.bUrge.setVisibility(View.VISIBLE);
									}else{
										holder.envelopes_read.setImageResource(R.drawable.envelopes_unread);
										holder.envelopes_read.setVisibility(View.VISIBLE);
										holder.read_text.setVisibility(View.VISIBLE);
										holder.read_text.setText(msgStatus);
										msgContent = "您给对方贴了恋爱标签";
										holder.bUrge.setText("查看");
										holder.bUrge.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												//跳转到情侣标签
												Intent intent = new Intent(LoverActivity.this,CouplesLabelActivity.class);
												intent.putExtra("target_id", targetUserId);
												startActivity(intent);
												
											}
										});
										holder.bUrge.setBackgroundResource(R.drawable.lover_button_blue);
										holder.bUrge.setVisibility(View.VISIBLE);
									}
								}
								if(currentItem.getAppCode().equals("guess")){
									holder.envelopes_read.setImageResource(R.drawable.envelopes_read);
									if(currentItem.getStatus().equals("2")){
										holder.envelopes_read.setVisibility(View.GONE);
										holder.read_text.setVisibility(View.GONE);
										holder.read_text.setText(msgStatus);
										holder.tvTaskContent.setText("系统提示：与度内置很多精彩的情侣应用，更多精彩等您体验。");
										holder.rlTaskItem.setBackgroundResource(R.drawable.lover_item_grey);
										holder.tvTaskContent.setTextColor(Color.WHITE);
										holder.bUrge.setVisibility(View.GONE);
									}else{
										holder.envelopes_read.setVisibility(View.GONE);
										holder.read_text.setVisibility(View.GONE);
										holder.tvTaskContent.setText("系统提示：与度内置很多精彩的情侣应用，更多精彩等您体验。");
										holder.rlTaskItem.setBackgroundResource(R.drawable.lover_item_grey);
										holder.tvTaskContent.setTextColor(Color.WHITE);
										holder.bUrge.setVisibility(View.GONE);
									}
								}
								if(currentItem.getAppCode().equals("topic")){
									holder.envelopes_read.setVisibility(View.GONE);
									holder.read_text.setVisibility(View.GONE);
									holder.tvTaskContent.setText("系统提示：与度内置七大风格的模式，更多精彩等您体验。");
									holder.rlTaskItem.setBackgroundResource(R.drawable.lover_item_grey);
									holder.tvTaskContent.setTextColor(Color.WHITE);
									holder.bUrge.setVisibility(View.GONE);
								}
							}
					
					if (!msgContent.equals(msgStatus)) {
						holder.tvTaskContent.setText(msgContent);
						holder.tvTaskContent.setLongClickable(true);//允许长按复制
					}
					
				}
				//如果不是自己的而是对方的消息
				else
				{
				    // Partner rows put the send time in the read text and use their own text per
				    // format.
				    holder.read_text.setText(Utils.changeTimeType(currentItem.getTime()));
					//清除上一次的显示结果
					holder.envelopes_read.setVisibility(View.GONE);
					holder.rlTaskItem.setBackgroundResource(R.drawable.lover_message_white_bg);
					holder.tvTaskContent.setTextColor(Color.BLACK);
					holder.tvTaskTitle.setTextColor(Color.BLACK);
					
					//文字消息
					if(currentItem.getFormat().equals("B11")){
								
								holder.tvTaskContent.setText(currentItem.getContent());
					}
					//商品分享
					if(currentItem.getFormat().equals("A51")){
								
								holder.tvTaskTitle.setVisibility(View.VISIBLE);
								holder.tvTaskTitle.setText(currentItem.getContent());
								holder.ivTaskContent.setVisibility(View.VISIBLE);
								holder.ivTaskContent.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth()/4;
								holder.ivTaskContent.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth()/4;
								
								
								mFetcher.loadImage(Utils.getShopImageUrl(currentItem.getImage()),holder.ivTaskContent);
								
								holder.tvTaskContent.setText("对方送了一件礼物给您！");
					}
					//图片分享
					if(currentItem.getFormat().equals("C21")){        
								
								holder.envelopes_read.setImageResource(R.drawable.envelopes_read);
								if(currentItem.getStatus().equals("2")){
									holder.envelopes_read.setVisibility(View.VISIBLE);
									holder.read_text.setVisibility(View.VISIBLE);
									holder.ivTaskContent.setVisibility(View.VISIBLE);
									holder.ivTaskContent.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth()/4;
									holder.ivTaskContent.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth()/4;
									
									mFetcher.loadImage(Utils.getLoadFaceUrlSmall(currentItem.getSenderId(), currentItem.getImage()),holder.ivTaskContent);
									holder.tvTaskContent.setText("对方发了一张图片给您！");
									
									holder.ivTaskContent.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(LoverActivity.this, ZoomFigureUi2.class);
											intent.putExtra("target_id", currentItem.getSenderId());
											intent.putExtra("photo_image", currentItem.getImage());
											startActivity(intent);
										}
									});
								}else{
									holder.envelopes_read.setImageResource(R.drawable.envelopes_unread);
									holder.envelopes_read.setVisibility(View.VISIBLE);
									holder.read_text.setVisibility(View.VISIBLE);
									holder.ivTaskContent.setVisibility(View.VISIBLE);
									holder.ivTaskContent.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth()/4;
									holder.ivTaskContent.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth()/4;
									
									mFetcher.loadImage(Utils.getLoadFaceUrlSmall(currentItem.getSenderId(), currentItem.getImage()),holder.ivTaskContent);
									holder.tvTaskContent.setText("对方发了一张图片给您！");
									
									holder.ivTaskContent.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(LoverActivity.this, ZoomFigureUi2.class);
											intent.putExtra("target_id", currentItem.getSenderId());
											intent.putExtra("photo_image", currentItem.getImage());
											startActivity(intent);
										}
									});
								}
					}
					//语音消息
					if(currentItem.getFormat().equals("D21")){
								
								holder.llTime.setVisibility(View.VISIBLE);
								holder.tvTaskAudioDuration.setVisibility(View.VISIBLE);
								holder.playVideo.setVisibility(View.VISIBLE);
								holder.progressBarVideo.setVisibility(View.VISIBLE);
								holder.tvTaskContent.setText("对方发来了段语音给您！");
								
								String AudioFileName = currentItem.getAudio();
								File mRecordingFile  = new File(path +File.separator+ AudioFileName);
								if (mRecordingFile.exists()) {
									if (tvPlayingDuration ==holder.tvTaskAudioDuration) {
										holder.tvTaskAudioDuration.setText(leftTime + "S");
									} else {
										holder.tvTaskAudioDuration.setText(getMusicDuration(mRecordingFile.getPath()) + "S");
									}
								}else{
									if (!isAudioDownloading) {
										holder.tvTaskAudioDuration.setText("0S");
										DownloadChatAudioAsy mDownloadAsy = new DownloadChatAudioAsy();
										mDownloadAsy.startDownload(currentItem.getSenderId(), AudioFileName, false, holder.tvTaskAudioDuration);
									}
								}
								holder.playVideo.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (!mMediaPlayer.isPlaying()) {
											ivPlayingAudio = holder.playVideo;
											tvPlayingDuration = holder.tvTaskAudioDuration;
											progressBarVideo = holder.progressBarVideo;
											Message message = new Message();
											message.what = 8;// 播放语音
											Bundle bundle = new Bundle();
											bundle.putString("AudioFileName", currentItem.getAudio());
											bundle.putString("AudioSenderId", currentItem.getSenderId());
											message.setData(bundle);
											myHandler.sendMessage(message);
										} else {
											mMediaPlayer.stop();
											Message message = new Message();
											message.what = 21;// 停止播放
											myHandler.sendMessage(message);
										}
									}
								});
								
							}
					//恋爱标签等应用
					if(currentItem.getFormat().equals("E21")){
								
								if(currentItem.getAppCode().equals("love_tag")){
									holder.tvTaskContent.setText("对方给您贴了恋爱标签");
								}
								if(currentItem.getAppCode().equals("guess")){
									holder.envelopes_read.setVisibility(View.GONE);
									holder.read_text.setVisibility(View.GONE);
									holder.tvTaskContent.setText("系统提示：与度内置很多精彩的情侣应用，更多精彩等您体验。");
									holder.rlTaskItem.setBackgroundResource(R.drawable.lover_item_grey);
									holder.tvTaskContent.setTextColor(Color.WHITE);
								}
								if(currentItem.getAppCode().equals("topic")){
									holder.envelopes_read.setVisibility(View.GONE);
									holder.read_text.setVisibility(View.GONE);
									holder.tvTaskContent.setText("系统提示：与度内置七大风格的模式，更多精彩等您体验。");
									holder.rlTaskItem.setBackgroundResource(R.drawable.lover_item_grey);
									holder.tvTaskContent.setTextColor(Color.WHITE);
								}
					}
					
								// Partner tasks in status 0, 7 or 6 replace the bubble with a
								// prompt line. Tapping the row opens the task through the list's
								// item click handler.
								if (currentItem.getStatus().equals("0")) {
									holder.rlTaskItem.setVisibility(View.GONE);
									holder.llMessage.setVisibility(View.VISIBLE);
									holder.message.setTextColor(Color.WHITE);
									holder.message.setText("对方做了个系统任务，点击查看");
								} else if (currentItem.getStatus().equals("7")) {
									holder.rlTaskItem.setVisibility(View.GONE);
									holder.llMessage.setVisibility(View.VISIBLE);
									holder.message.setTextColor(Color.WHITE);
									holder.message.setText("对方发来个任务，点击查看");
								} else if (currentItem.getStatus().equals("6")) {
									holder.rlTaskItem.setVisibility(View.GONE);
									holder.llMessage.setVisibility(View.VISIBLE);
									holder.message.setText("对方不满意您的回复，请重做，点击查看。");
								}else{
									holder.tvTaskContent.setLongClickable(true);//允许长按复制
								}
				}
			}else {
				// System rows have no time. Format 101 splits its content as "kind,value[,value]",
				// e.g. "bonus_money,20" fills the money text with 20. Formats 102 and 103 use
				// fixed texts chosen by sender.
				holder.tvTime.setVisibility(View.GONE);
				
				String content = "";
				
					switch (Integer.parseInt(currentItem.getFormat())) {
					case 101:
						String[] parseContent = currentItem.getContent().split(",");
						if(currentItem.getSenderId().equals(ApplicationContext.getUserId_2())){
							if(parseContent[0].equals("bonus_exp_single")){
								content = String.format(getResources().getString(R.string.Task_system_msg_101_1_bonus_exp_single),parseContent[1]);
							}
							if(parseContent[0].equals("bonus_item")){
								content = String.format(getResources().getString(R.string.Task_system_msg_101_1_bonus_item),parseContent[1],parseContent[2]);
							}
							if(parseContent[0].equals("bonus_money")){
								content = String.format(getResources().getString(R.string.Task_system_msg_101_1_bonus_money),parseContent[1]);
							}
						}else{
							if(parseContent[0].equals("bonus_exp_single")){
								content = String.format(getResources().getString(R.string.Task_system_msg_101_2_bonus_exp_single),parseContent[1]);
							}
							if(parseContent[0].equals("bonus_item")){
								content = String.format(getResources().getString(R.string.Task_system_msg_101_2_bonus_item),parseContent[1],parseContent[2]);
							}
							if(parseContent[0].equals("bonus_money")){
								content = String.format(getResources().getString(R.string.Task_system_msg_101_2_bonus_money),parseContent[1]);
							}
						}
						
						break;
					case 102:
						if(currentItem.getSenderId().equals(ApplicationContext.getUserId_2())){
							holder.read_text.setVisibility(View.GONE);
							holder.envelopes_read.setVisibility(View.GONE);
							content = String.format(getResources().getString(R.string.Task_system_msg_102_1));
						}else{
							holder.read_text.setVisibility(View.GONE);
							holder.envelopes_read.setVisibility(View.GONE);
							content = String.format(getResources().getString(R.string.Task_system_msg_102_2));
						}
						break;
					case 103:
						if(currentItem.getSenderId().equals(ApplicationContext.getUserId_2())){
							holder.read_text.setVisibility(View.GONE);
							holder.envelopes_read.setVisibility(View.GONE);
							content = String.format(getResources().getString(R.string.Task_system_msg_103_1));
						}else{
							holder.read_text.setVisibility(View.GONE);
							holder.envelopes_read.setVisibility(View.GONE);
							content = String.format(getResources().getString(R.string.Task_system_msg_103_2));
						}
						break;
					}
					holder.tvTaskContent.setText(content);
					holder.rlTaskItem.setBackgroundResource(R.drawable.lover_item_grey);
					holder.tvTaskContent.setTextColor(Color.WHITE);
			}
			return convertView;
		}

	}
	
	// 列表项的ViewHolder
	class ViewHolder {
		TextView tvTaskContent;
		TextView tvTime;
		RelativeLayout rlTaskItem;
		Button bUrge;
		ImageView ivTaskContent;
		TextView tvTaskTitle;
		TextView tvTaskAudioDuration;
		LinearLayout llMessage;
		ImageView loverFaceLeft;
		ImageView loverFaceRight;
		RelativeLayout itemLayout;
		ImageView playVideo;
		ProgressBar progressBarVideo;
		LinearLayout llTime;
		ImageView envelopes_read;
		TextView read_text;
		TextView message;
	}

	/** 获取任务消息 **/
	private class TaskGetMsg extends
	LoadingDialog<Map<String, Object>, ResponseResult> {

		public TaskGetMsg(Context context, ProgressBar pb) {
			super(context, pb, false);
		}

		/**
		 * Posts the request for the current task. A failed post returns null.
		 */
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult rr = null;
			if (params[0] != null)
				try {
					rr = ApiClient._post(mContext, ApiClient.HTTP_LOVER_TASK_GET_MSG,
							params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			return rr;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			Log.e("++", "2622  获取推送消息 返回结果：" + rr.toString());
			try {
				// Only a successful, non-empty reply replaces mTaskGetMsgInfo. The dialog, the
				// figures and the history list are then redrawn in that order.
				if (rr.getSuccess() >= 1&&!rr.getResult().equals("[]")) {
					// 获取成功
					mTaskGetMsgInfo = JsonUtils.parseTaskGetMsgInfo(rr
							.getResult());
					showCurrentTask();
					setLoverInfoView();
					// 获取情侣任务列表
					taskGetList();
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
		}

	}

}
