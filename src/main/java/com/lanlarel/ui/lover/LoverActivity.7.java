package com.lanlarel.ui.lover;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ChatMsg;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.TaskGetMsgInfo;
import com.lanlarel.db.YuDuDBHelper;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.photo.PhotoAlbumActivity;
import com.lanlarel.utils.FileUtils;
import com.lanlarel.utils.ImageUtils;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.Panel;
import com.lanlarel.widget.PullToRefreshListView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat screen with one partner (targetUserId). It has a slide panel for tasks, text, voice and
 * picture messages, and saves drafts per user pair.
 */
public class LoverActivity extends BaseActivity implements Panel.OnPanelListener,
		View.OnClickListener {

	private RelativeLayout rlPanelHandle; // 悬浮框点击背景
	private PullToRefreshListView chatListView; // 对话列表,最新一条在底部,消息朝上顺序显示

	private Panel mPanel;
	private Button bPanelHandleNum; // 待操作任务数
	private Button bChatMode; // 输入模式:文字或语音
	private EditText etChatContent; // 对话内容
	private LinearLayout llChatMore; // 更多:照相,发图片等
	private Button bChatSend; // 发送对话
	private Button bChatSpeak; // 按住说话
	private EditText etTaskContent; // 任务编辑内容
	private YuDuDBHelper dbHelper; // sqlLite数据库
	private TaskGetMsgInfo mTaskGetMsgInfo;

	private int panelNum = 0; // 通知数

	private List<ChatMsg> mChatMsgs = new ArrayList<ChatMsg>(); // 对话行
	private ChatAdapter mChatAdapter; // 对话适配器
	private String action = "0";

	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	public static String targetUserId;// 对方id
	InputMethodManager imm;
	View moodView;
	private Bitmap mUserfaceBitmap; // 要发送的图片
	private File mCurrentPhotoFile; // 照相
	private File mChatMsgImageFile; // 发送的图片
	private Boolean stopTimer = false;
	private int sendPicMode;
	private Boolean isSpeakMode = false; // 是否是语音输入
	MP3Recorder recorder;// 录音
	File path;// 录音目录
	File recordingFile;// 最终发送的语音

	private MediaPlayer mMediaPlayer = new MediaPlayer();// 播放声音
	boolean isPlaying = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Action 1 is ACTION_UP. Lifting a finger outside the inputs takes focus from both.
		if (event.getAction() == 1) {
			if (etTaskContent != null && etChatContent != null) {
				etTaskContent.clearFocus();
				etChatContent.clearFocus();
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Loads the love-word categories. A null parameter map skips the request, and a result is
	 * parsed only when getSuccess() is at least 1.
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
	 * Closing and opening both clear the pending count and hide its badge.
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
	 * Sends one message with the current login and the partner id; the list and database are
	 * updated by the callers.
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
	 * Offers three sources: index 0 takes a photo, 1 picks from the gallery and 2 picks from the
	 * in-app album.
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
							// Handled in case 4, which reads the chosen bitmap from AppConfig
							// under "yudo_photo".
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
		Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 创建一个带有时间戳的文件名
		mCurrentPhotoFile = new File("mnt/sdcard/DCIM/Camera/",
				FileUtils.getPhotoFileName());
		// 指定Uri
		mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(mCurrentPhotoFile));

		// Request 1 and request 2 both lead to the crop screen, which returns under 102.
		startActivityForResult(mIntent, 1);
	}
	private void upLoadingByPictures() {
		Intent it = new Intent(Intent.ACTION_GET_CONTENT);
		it.setType("image/*");
		startActivityForResult(it, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 12:
			if (resultCode == RESULT_OK) {
				bPanelHandleNum.setVisibility(View.GONE);
				panelNum = 0;
				rlPanelHandle.setBackgroundResource(R.drawable.lover_open);
				mPanel.setOpen(true, true);
			}
			break;
		// resultCode is not checked here; only a null result returns early.
		case 102: // 裁剪完成
			if (data != null) {
				Uri uri = data
						.getParcelableExtra("crop_image_uri");
				Log.d("dev", "uri=========================>" + uri.toString());
				mUserfaceBitmap = ImageUtils
						.getBitmap(LoverActivity.this, uri);
				sendPic(mUserfaceBitmap);
			} else {
				// This return skips super.onActivityResult; every other path calls it.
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
			Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver mContentResolver = LoverActivity.this.getContentResolver();
			Uri uri = Uri.fromFile(mCurrentPhotoFile);
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					uri));
			Uri selectedImg = null;
			try {
				// Gives the media scanner time to index the new photo before it is looked up by
				// file name; if the lookup still finds nothing, the crop falls back to the plain
				// file Uri.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Cursor cursor = mContentResolver.query(imageUri, null,
					MediaStore.Images.Media.DISPLAY_NAME + "=?",
					new String[] { mCurrentPhotoFile.getName() }, null);
			if (cursor != null && cursor.getCount() > 0) {
				// If several rows share the display name, the last one is used, and column 0 is
				// taken as the image id.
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
		// The stop signal is sent only when playback was running.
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
			// Leaves speak mode first so the text input shows again beside the extra panel.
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
				// Clears the draft saved under the same "message_<user>_<target>" key that onPause
				// writes.
				AppConfig.setAppParams(LoverActivity.this, "message_"
						+ ApplicationContext.getUserId_2() + "_" + targetUserId,
						"");
				ChatMsg newChatMsg = new ChatMsg();
				// Square brackets become markers, e.g. "a[b]" becomes "a<E>b</E>".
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
				// The newest message is at the bottom, so scroll to the last row.
				chatListView.getRefreshableView()
						.setSelection(mChatMsgs.size() - 1);
				etChatContent.setText("");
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
	 * Toggles between text input and hold-to-talk; entering speak mode also hides the extra panel
	 * and the face panel.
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
		// Every key is consumed. Back clears focus from the input first and only finishes the
		// activity when the input is not focused.
		return true;
	}

	/**
	 * Saves the bitmap to storage, then routes it by sendPicMode.
	 */
	private void sendPic(Bitmap mUserfaceBitmap) {
		long time = System.currentTimeMillis();
		// File name is the current millis, an underscore and the user id; the image is saved at
		// quality 60.
		String filePath = AppConfig.SAVE_MESSAGE_IMAGE_PATH + time + "_"
				+ ApplicationContext.getUserId_2();
		try {
			mChatMsgImageFile = ImageUtils.saveImageToSD(LoverActivity.this,
					filePath, mUserfaceBitmap, 60);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Mode 9 attaches the image to the current task and mode 10 sends it as a chat message.
		// For any other mode the file is saved but nothing is sent.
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
	 * The list entry and database entry show "语音" in place of text content.
	 */
	private void sendChatAudio() {
		ChatMsg newChatMsg = new ChatMsg();
		newChatMsg.setContent("");
		newChatMsg.setSender_ID(ApplicationContext.getUserId_2());
		newChatMsg.setReceiver_ID(targetUserId);
		// Only the part before the first dot is sent, e.g. "abc123.mp3" becomes "abc123"; a name
		// with no dot is sent whole.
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
	 * audioType is not read here.
	 */
	public void record(int audioType) {
		try {
			// An empty suffix gives a name starting with "abc" and no extension. If creation
			// fails, recordingFile keeps its previous value.
			recordingFile = File.createTempFile("abc", "", path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Records to the temp file at a 44100 Hz sample rate.
		recorder = new MP3Recorder(recordingFile.getPath(), 44100);
		recorder.start();
	}

	private String getMusicDuration(String musicPath) {
		String mMinuteString = "0";
		try {
			MediaPlayer mMediaPlayer = new MediaPlayer();
			FileInputStream fileInputStream = new FileInputStream(musicPath);
			FileDescriptor fd = fileInputStream.getFD();
			mMediaPlayer.setDataSource(fd);
			mMediaPlayer.prepare();
			// Milliseconds rounded to the nearest whole second, e.g. 2499 gives "2" and 2500 gives
			// "3". On any failure "0" is returned.
			mMinuteString = ((mMediaPlayer.getDuration() + 500) / 1000) + "";
			mMediaPlayer.reset();
			mMediaPlayer.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mMinuteString;
	}

	private void playMusic(String musicPath) {
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();

			}
			// reset is needed before setDataSource whether the last clip was stopped or ran to
			// completion.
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
					// Playback end posts message 21, the same one onStop sends when it halts
					// playback.
					myHandler.sendMessage(m);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveChatToDb(final ChatMsg newChatMsg) {
		// Runs the database writes on a background thread.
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
		// Drafts are saved only for visible inputs, so text typed before switching to speak mode
		// is not kept.
		if (etChatContent != null && etChatContent.getVisibility() == View.VISIBLE)
			AppConfig.setAppParams(LoverActivity.this,
					"message_" + ApplicationContext.getUserId_2() + "_" + targetUserId,
					etChatContent.getText().toString());
		if (etTaskContent != null && etTaskContent.getVisibility() == View.VISIBLE)
			AppConfig.setAppParams(LoverActivity.this, "task_"
					+ ApplicationContext.getUserId_2() + "_" + targetUserId,
					etTaskContent.getText().toString());
	}
}
