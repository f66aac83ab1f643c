package com.lanlarel.ui.lover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ChatMsg;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.TaskGetMsgInfo;
import com.lanlarel.bean.topic.TaskGift;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.figure.ZoomFigureUi2;
import com.lanlarel.utils.ImageUtils;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.Panel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoverActivity extends BaseActivity implements Panel.OnPanelListener,
		View.OnClickListener {
	private List<ChatMsg> mChatMsgs = new ArrayList<ChatMsg>();
	private TaskGetListAdapter mTaskGetListAdapter;

	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	public static String targetUserId;// 传进来的，对方的id
	private ImageFetcher mFetcher;
	private ImageFetcher mFaceFetcher;
	private String targetUserLogo;
	private TaskGetMsgInfo mTaskGetMsgInfo;
	/**
	 * Directory that downloaded audio is copied into and read back from.
	 */
	File path;// 文件存放路径

	boolean isPlaying = false;
	boolean isAudioDownloading = false;
	private String voiceName;
	private Vibrator vibrator;

	private ImageView ivPlayingAudio;
	private TextView tvPlayingDuration;
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private int leftTime = 0;

	/**
	 * One row per entry in mChatMsgs; the sender decides which side the row uses.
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
								// Returning false leaves the long press unconsumed.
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

			// Rows are recycled, so every left and right view is hidden first. Otherwise a view
			// left visible by an earlier item would show through on this one.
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

			// A message whose sender is the logged-in user is drawn on the right, any other on the
			// left. getSender_ID() must be non-null here.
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
			// Reset so a recycled row never keeps another message's duration. It stays "0S" until
			// the file exists locally.
			tvDuration.setText("0S");
			// Only one kind is shown per message, checked in order: text, then image, then audio.
			// The first non-empty field wins, and each field must be non-null.
			if (!currentItem.getContent().equals("")) {

				String contentString = currentItem.getContent();
				tvChatMsg.setText(Html.fromHtml(Utils.getMoodStr(
						contentString, getApplicationContext()), imageGetter,
						null));
				tvChatMsg.setVisibility(View.VISIBLE);
				ivChatMsg.setVisibility(View.GONE);

			} else if (!currentItem.getImage().equals("")) {
				// Images the user sent are read from a local path. Images from the other side are
				// fetched by URL.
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
				// The image is forced square at half the screen width, e.g. 1080 px wide gives 540
				// x 540.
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

				// Overwritten by every audio row bound, so it holds the audio of the last row
				// drawn.
				voiceName = currentItem.getAudio();
				String audioFileName = currentItem.getAudio();
				File mRecordingFile = new File(path + File.separator
						+ audioFileName);

				if (mRecordingFile.exists()) {
					// Identity check on the recycled TextView. The row that is playing shows the
					// countdown in leftTime; other rows show the file's full duration.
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
				if (currentItem.getSender_ID().equals(
						ApplicationContext.getUserId_2())) {
					ivChatVoice.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.e("++", "//17");
							// A tap while anything is playing only stops it. Otherwise this row's
							// views become the playing target before the message is posted.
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
	 * Canonical paths resolve "..", "." and symlinks before comparing. The trailing separator
	 * keeps a sibling folder from matching by prefix: with base "/data/audio", the path
	 * "/data/audio2/x" fails, while "/data/audio/x" passes.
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
	 * View holder kept in the row's tag, so findViewById runs only when a row is inflated.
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
	 * Fetches the gift list, narrows it to the item named in the task answer, and shows the gift
	 * dialog.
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
			// With no params the request is skipped and null is returned.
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
				// The answer is comma-separated and its first field is taken as the item id, e.g.
				// "12,3" gives "12".
				if (!StringUtils.isEmpty(mTaskGetMsgInfo.getAnswer())) {
					String[] tp = mTaskGetMsgInfo.getAnswer().split(",");
					if (tp.length > 0) {
						String tpItemId = tp[0];

						for (int i = 0; i < tg.getBag().size(); i++) {
							if (tg.getBag().get(i).getItemId()
									.equals(tpItemId)) {
								// The match is copied into a new Bag before clear(), because
								// clear() drops the original entry from the list.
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
				// The dialog is shown even when no item matched, with an empty bag.
				CommonConfirmAlert.showTaskGift2(mContext, "0",
						mTaskGetMsgInfo.getPlayTaskId(), targetUserId, tg,
						false);
			}
		}

		/**
		 * Builds the request for the current user's login and language and runs the task. A task
		 * instance can be executed only once.
		 */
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
	 * Downloads one chat audio file, copies it into path under fileName, then either plays it or
	 * refreshes the current task.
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

			if (result != null) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(result);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				OutputStream output = null;
				try {
					File target = new File(path, fileName);
					// fileName comes from the chat message, so it is checked before writing. A
					// name like "../other" resolves outside path and ends the copy through the
					// catch below.
					if (!isInsideFolder(path, target)) {
						throw new IOException("Invalid audio file name: "
								+ fileName);
					}
					output = new FileOutputStream(target);
					int size = AudioRecord
							.getMinBufferSize(8000,
									AudioFormat.CHANNEL_CONFIGURATION_STEREO,
									AudioFormat.ENCODING_PCM_16BIT);
					// The size only sets the copy chunk. Each pass writes exactly len bytes, so
					// any positive buffer size copies the same content.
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

				// Cleared once the copy finishes, whether or not it succeeded. When result is null
				// this block is skipped and the flag stays true.
				isAudioDownloading = false;

				// needPlay plays the file if nothing is playing, or stops the current playback.
				// Without needPlay, the task view is refreshed instead.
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

		public void startDownload(String senderId, String fileName,
				boolean needPlay, TextView tvDuration) {
			// The flag and fields are set before execute() so onPostExecute sees them.
			isAudioDownloading = true;
			this.needPlay = needPlay;
			this.fileName = fileName;
			this.tvDuration = tvDuration;
			// The download URL is built from the "user" scope, the sender id and the file name.
			execute(Utils.getAudioUrl("user", senderId, fileName));
		}

	}

}
