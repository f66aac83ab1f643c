package com.lanlarel.ui.lover;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.lanlarel.R;
import com.lanlarel.bean.ChatMsg;
import com.lanlarel.bean.TaskGetListInfo;
import com.lanlarel.bean.TaskGetMsgInfo;
import com.lanlarel.bean.topic.CheckTopic;
import com.lanlarel.db.YuDuDBHelper;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.Panel;
import com.lanlarel.widget.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoverActivity extends BaseActivity implements Panel.OnPanelListener,
		View.OnClickListener {

	/**
	 * These codes are the handler's msg.what values and must all stay distinct, since the switch
	 * picks the action by value alone.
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
	private static final int chatPageSize = 5;

	public static String targetUserId;
	public static boolean bFinishNow = false;
	private static int chatPageNum = 1;
	public static boolean exeTask = false;

	private List<TaskGetListInfo> mTaskGetListInfos;
	private List<TaskGetListInfo> mTaskGetListInfosView = new ArrayList<TaskGetListInfo>();
	private TaskGetListAdapter mTaskGetListAdapter;
	private File mCurrentPhotoFile;
	private int currentOpenCode;
	private String action = "0";
	private String edTaskString;
	private Boolean stopTimer = false;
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

	private int grade;
	private int timeLimit = 0, timeCurrent = 0, timeLeft = 0;
	private int maleStep = 0, femaleStep = 0;// 任务进度
	private int nowExpBoth = -1, tempExpBoth = 0;
	private int nowQuartz = -1, tempQuartz = 0;
	private ProgressBar mProgressBarBoth, mProgressBarDelay, progressBarVideo;

	private PullToRefreshListView mPullRefreshListView;

	private int panelNum = 0;

	/**
	 * Ten drawables, so any index into this array or arrayQuartzs must be 0 to 9.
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
	 * arrayToolId, arrayToolIdGrey, arrayToolName and arrayToolCode are parallel arrays: the same
	 * index means the same tool. Keep all four the same length and order.
	 */
	private int[] arrayToolId = { R.drawable.lover_chat_t1,
			R.drawable.lover_chat_t3, R.drawable.lover_chat_t5,
			R.drawable.lover_chat_t6, R.drawable.lover_chat_t7,
			R.drawable.lover_chat_t2, R.drawable.lover_chat_t8 };
	private int[] arrayToolIdGrey = { R.drawable.lover_chat_t1g,
			R.drawable.lover_chat_t3g, R.drawable.lover_chat_t5g,
			R.drawable.lover_chat_t6g, R.drawable.lover_chat_t7g,
			R.drawable.lover_chat_t2g, R.drawable.lover_chat_t8g };
	private String[] arrayToolName = { "模式", "图片", "情侣标签", "猜心意", "英雄帖", "情话",
			"爱的圣旨" };
	private String[] arrayToolCode = { "topic", "photo", "love_tag", "guess",
			"hall_task", "love_words", "hall_love_words" };

	private String voiceName;
	private int sendPicMode;

	// 聊天
	private List<ChatMsg> mChatMsgs = new ArrayList<ChatMsg>();

	private String targetNickName, targetUserLogo;
	String messageId;

	File recordingFile;
	File path;
	private File mChatMsgImageFile;
	private AudioRecorder mAudioRecorder;// 录音器

	MP3Recorder recorder;
	String[] mMoods;
	View moodView;
	ViewPager mVp;
	SimpleAdapter mSimpleAdapter;
	int[] mMoodResIDOne = new int[28];
	int[] mMoodResIDTwo = new int[2];
	protected boolean firstInvoke = true;

	// 计时器
	long starttime = 0;
	long current = 0;
	boolean isPlaying = false;
	boolean isAudioDownloading = false;

	private HashMap<String, String[]> appMap = new HashMap<String, String[]>();
	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

	private String myLogoPath = "";

	private int Duration = 0;
	private int LeftTime = 0;

	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private ExtAudioRecorder extRecorder = ExtAudioRecorder.getInstanse(true);

	private boolean showOpenDialog = false;
	private boolean isFirstStart = true;
	private boolean isGuide5to6 = false;

	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case UPDATEDELAY:// 更新计时
				tvDelay.setText(timeCurrent + "S");
				break;
			case TIMEROVER:// 倒计时结束
				taskGetMsg();
				break;
			case GETCHATMSG: {
				// With the panel open, each new chat message adds one to the count on the handle
				// badge.
				if (mPanel.isOpen()) {
					panelNum++;
					bPanelHandleNum.setText(panelNum + "");
					bPanelHandleNum.setVisibility(View.VISIBLE);
					rlPanelHandle
							.setBackgroundResource(R.drawable.lover_open_orange);
				}
				// Resets to the first page so the newest messages are reloaded. chatPageNum is
				// static and shared by every instance of this activity.
				chatPageNum = 1;
				getLoverMsg(chatPageNum);
				break;
			}
			case UPDATECHATLIST:// 更新并直接滚动到最下端
				mChatAdapter.notifyDataSetChanged();
				((ListView) chatListView.getRefreshableView())
						.setSelection(mChatMsgs.size() - 1);
				llChatMore.setVisibility(View.GONE);
				break;
			case PLAYAUDIO: {
				
				// Duration comes from the label text, e.g. "12S" split on "S" gives "12". The
				// label must therefore hold only digits before the S, or parseInt throws. A value
				// of 0 or less plays nothing.
				Duration=Integer.parseInt(tvPlayingDuration.getText().toString().split("S")[0]);
				
				if(Duration<=0) break;
		
				if(progressBarVideo!=null)progressBarVideo.setMax(Duration);
				String AudioFileName = msg.getData().getString("AudioFileName");
				final String AudioSenderId = msg.getData().getString(
						"AudioSenderId");
				
				// The audio file is looked up by name inside path; the download case looks in the
				// same place.
				recordingFile = new File(path + File.separator + AudioFileName);
				

				if (recordingFile.exists()) {
					tvPlayingDuration.setTextColor(Color.RED);
					ivPlayingAudio.setImageResource(R.drawable.lover_chat_voice3);
					
					playMusic(recordingFile.getPath());
					
					final Thread mThread = new Thread(new Runnable() {
						public void run() {
							// Posts one UPDATEDURATION per second with the seconds left. For
							// Duration 3 it sends 3, 2, 1. It stops early once the player is no
							// longer playing, e.g. after a stop from a second click. It reads
							// Duration on each pass, so a new PLAYAUDIO changes the count of a
							// running loop.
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
					// Starts at most one download; the isAudioDownloading flag blocks a second one
					// for repeated taps.
					if (!isAudioDownloading){
						new DownloadChatAudioAsy().startDownload(AudioSenderId,
								AudioFileName, true, tvPlayingDuration);
					}
				}
				break;
			}
			case UPDATEDURATION:
				leftTime = msg.getData().getInt("LeftTime");
				tvPlayingDuration.setText(leftTime+"S");
				// Fills the bar as time runs down. With max 3, leftTime 3 gives progress 1 and
				// leftTime 1 gives progress 3, the full bar.
				if(progressBarVideo!=null)progressBarVideo.setProgress(progressBarVideo.getMax()-leftTime+1);
				break;
			case SENDCHATAUDIO:
				sendChatAudio();
				break;

			case DURATIONOVER:
				ivPlayingAudio.setImageResource(R.drawable.lover_chat_voice2);
				tvPlayingDuration.setTextColor(Color.BLACK);
				tvPlayingDuration.setText(Duration + "S");
				// Clears the current playback views, so UPDATEDURATION, PLAYAUDIO and
				// AUDIODOWNLOADOVER need a click listener to set tvPlayingDuration and
				// ivPlayingAudio again before they run.
				tvPlayingDuration = null;
				ivPlayingAudio = null;

				break;
			case TASKGETLIST:
				taskGetList();
				break;
			case CHANGEPANELSIZE:

				// Fits the panel content into the chat area below the handle, e.g. 800 - 60 = 740
				// px. Both views must already be laid out, since getHeight is 0 before layout.
				rlPanelcontent.getLayoutParams().height = rlchatLayout
						.getHeight() - rlPanelHandle.getHeight();

				break;
			case SENDTASKAUDIO: {

				// Uses the file of the latest recording as the task's audio before it is executed.
				mTaskGetMsgInfo.setAudio(recordingFile.getName());
				action = "0";
				taskExecute(mTaskGetMsgInfo);

				break;
			}

			case TASKGETMSGNONUM: {// 不需要改变红点

				taskGetMsg();

				break;
			}
			case TASKGETMSG:// 需要改变红点

				// The badge shows "1" only while the panel is closed, and the chat counter
				// restarts at 0. TASKGETMSGNONUM skips this and only reloads the task.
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
				Duration=Integer.parseInt(tvPlayingDuration.getText().toString().split("S")[0]);
				progressBarVideo.setMax(Duration);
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
					// Unlike PLAYAUDIO, a file still missing here shows a toast and starts no new
					// download, so playback and download cannot call each other endlessly.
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

	private CheckTopic checkInfo;
	private int leftTime = 0;
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {

			// The source must be a drawable resource id written in decimal, or parseInt throws.
			int id = Integer.parseInt(source);
			Drawable drawable = getResources().getDrawable(id);
			// Draws the image at two thirds of its own size, e.g. 48x48 becomes 32x32.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2 / 3,
					drawable.getIntrinsicHeight() * 2 / 3);
			return drawable;
		}
	};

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
				// Here the executor itself is taken as the sender of the audio.
				String SenderId=mTaskGetMsgInfo.getExecutorId();
				bundle.putString("AudioSenderId", SenderId);

				// 把bundle设置给msg并发送出去
				message.setData(bundle);
				myHandler.sendMessage(message);
			} else {
				// A click during playback stops it and resets the label through DURATIONOVER.
				mMediaPlayer.stop();
				Message message = new Message();
				message.what = DURATIONOVER;
				myHandler.sendMessage(message);
			}
		}
	};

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

}
