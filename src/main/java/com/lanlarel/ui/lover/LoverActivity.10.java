package com.lanlarel.ui.lover;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.TaskGetListInfo;
import com.lanlarel.bean.TaskGetMsgInfo;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.CouplesLabelActivity;
import com.lanlarel.ui.figure.ZoomFigureUi2;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.Panel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat screen between the user and the partner. Messages render from mTaskGetListInfosView. Voice
 * clips share one MediaPlayer, and taskExecute is driven through the action field.
 */
public class LoverActivity extends BaseActivity implements Panel.OnPanelListener, View.OnClickListener {
	
	/**
	 * Static, so it is shared by every instance of this screen. The label screen opened from a row
	 * receives this id, not the row's sender.
	 */
	public static String targetUserId;// 对方的id
	private String targetUserLogo;// 对方的头像
    /**
     * Set to "-1002" by the urge button just before taskExecute is called.
     */
    private String action = "0";

    private List<TaskGetListInfo> mTaskGetListInfosView = new ArrayList<TaskGetListInfo>();
	private Vibrator vibrator;// 声明一个振动器对象

	private TextView tvTaskTitle;
	private TaskGetMsgInfo mTaskGetMsgInfo;// 任务对象
	
	private View prompt_View;

	File path ;
	
	//语音播放变量
	boolean isPlaying=false;
	/**
	 * While true, bound rows with a missing audio file do not start another download.
	 */
	boolean isAudioDownloading=false;
	/**
	 * One player for the whole screen, so at most one clip plays at a time. Stopping from any row
	 * stops whichever clip is playing.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	/**
	 * Remaining seconds of the clip that is playing. It is shown only on the row whose duration
	 * view is tvPlayingDuration.
	 */
	private int leftTime = 0;
	/**
	 * These three hold the views of the row whose play button was pressed last, so the handler can
	 * update that row.
	 */
	private ImageView ivPlayingAudio;
	private TextView tvPlayingDuration;
	private ProgressBar progressBarVideo;
	
	/**
	 * mFetcher loads message images; mFaceFetcher loads avatars.
	 */
	private ImageFetcher mFetcher;
	private ImageFetcher mFaceFetcher;
	
    /**
     * Adapter over mTaskGetListInfosView. Position doubles as the item id, so ids are not stable
     * when the list changes.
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
			// Binds one chat row. Rows are recycled, so every view the branches below may change
			// is first put back to a default state. Otherwise a reused row would keep the bubble,
			// buttons or images of the message it showed before.
			final ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.lover_list_item, null);
				holder = new ViewHolder();
				holder.tvTaskContent = (TextView) convertView.findViewById(R.id.tvTaskContent);
				// Added once, when the row view is created. It copies whatever text the recycled
				// row shows at the moment of the press. Setting the listener makes the view
				// long-clickable, which is why each bind resets that flag further down.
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
						// Returning false leaves the long press unconsumed, so other long-click
						// handling still runs.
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
				// Only ever holds the message view of the most recently inflated row.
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
			// Defaults for every bind: bubble shown, prompt hidden, voice controls hidden.
			holder.rlTaskItem.setVisibility(View.VISIBLE);
			holder.llMessage.setVisibility(View.GONE);
			holder.progressBarVideo.setVisibility(View.GONE);
			holder.playVideo.setVisibility(View.GONE);
			holder.llTime.setVisibility(View.GONE);
			// Final so the click listeners below capture this bind's message. A rebind installs
			// new listeners for the new message.
			final TaskGetListInfo currentItem =mTaskGetListInfosView.get(position);

			// Empty sender, system formats 101 to 103, and the guess and topic apps render
			// centered with no avatar.
			if(StringUtils.isEmpty(currentItem.getSenderId()) || currentItem.getFormat().equals("101") || currentItem.getFormat().equals("102") || currentItem.getFormat().equals("103") || currentItem.getAppCode().equals("guess") || currentItem.getAppCode().equals("topic")){
				holder.loverFaceLeft.setVisibility(View.GONE);
				holder.loverFaceRight.setVisibility(View.GONE);
				holder.itemLayout.setGravity(Gravity.CENTER);
			}else{
				// Messages sent by the current user sit on the right with the avatar on the right.
				// Partner messages sit on the left.
				if(currentItem.getSenderId().equals(ApplicationContext.getUserId_2())){
					holder.loverFaceRight.setVisibility(View.VISIBLE);
					holder.loverFaceLeft.setVisibility(View.GONE);
					holder.itemLayout.setGravity(Gravity.RIGHT);
					// The second setGravity replaces the first, so the time ends up
					// CENTER_VERTICAL in both branches.
					holder.tvTime.setGravity(Gravity.LEFT);
					holder.tvTime.setVisibility(View.VISIBLE);
					holder.tvTime.setGravity(Gravity.CENTER_VERTICAL);
					
					mFaceFetcher.loadImage(Utils.getLoadFaceUrlSmall(currentItem.getSenderId(),targetUserLogo), holder.loverFaceRight);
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
			
			// Fresh WRAP_CONTENT params on every bind. The image branches then size these params
			// to a quarter of the display width. A reused row would otherwise keep the previous
			// row's size.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			  params.gravity = Gravity.CENTER;
			holder.ivTaskContent.setLayoutParams(params);
			// Long-click copy is enabled again only where a text message is actually shown.
			holder.tvTaskContent.setLongClickable(false);//清除长按，防止复用时残留
			
			// The urge listener, hidden state and "催促" label are restored on every bind. Other
			// branches switch the same button to share or view, with their own listeners.
			Utils.setButtonStateChangeListener(holder.bUrge);
			holder.bUrge.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses the screen's mTaskGetMsgInfo, not this row's message.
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
					// msgContent starts equal to the status text. The bubble text is replaced only
					// if a format branch sets something different.
					String msgStatus =getMsgStatus(currentItem.getStatus());
					String msgContent = msgStatus;
					
					if (currentItem.getCreatorId().equals(ApplicationContext.getUserId_2())
							&& currentItem.getStatus().equals("2")
							&& currentItem.getStatus().equals("0")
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
								
								// Status "2" keeps the read envelope. Any other status switches to
								// the unread envelope.
								holder.envelopes_read.setImageResource(R.drawable.envelopes_read);
								if(currentItem.getStatus().equals("2")){
									holder.envelopes_read.setVisibility(View.VISIBLE);
									holder.read_text.setVisibility(View.VISIBLE);
									holder.read_text.setText(msgStatus);
									msgContent =currentItem.getContent();
								}else{
									// For an unread text message the urge button is shown with the
									// default urge listener set above.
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
									// Square thumbnail a quarter of the display wide. For example,
									// a 1080 px wide display gives 270 × 270.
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
									
									// Image URL is built from the sender id and image name with
									// the same helper used for avatars.
									mFetcher.loadImage(Utils.getLoadFaceUrlSmall(currentItem.getSenderId(), currentItem.getImage()),holder.ivTaskContent);
									msgContent = "你发了一张图片给对方！";
									
									holder.ivTaskContent.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											
											// ZoomFigureUi2 reads the sender id as "target_id" and
											// the image name as "photo_image".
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
									// Voice clips are cached under path using the server file
									// name.
									File mRecordingFile  = new File(path +File.separator+ AudioFileName);
									if (mRecordingFile.exists()) {
										// Compared by view identity. The row whose duration view
										// is tvPlayingDuration shows the running countdown; other
										// rows show the clip length.
										if (tvPlayingDuration ==holder.tvTaskAudioDuration) {
											holder.tvTaskAudioDuration.setText(leftTime + "S");
										} else {
											holder.tvTaskAudioDuration.setText(getMusicDuration(mRecordingFile.getPath()) + "S");
										}
									}else{
										// The row shows "0S" and is handed to the download task so
										// the duration can be filled in later.
										if (!isAudioDownloading) {
											holder.tvTaskAudioDuration.setText("0S");
											DownloadChatAudioAsy mDownloadAsy = new DownloadChatAudioAsy();
											mDownloadAsy.startDownload(currentItem.getSenderId(), AudioFileName, false, holder.tvTaskAudioDuration);
										}
									}
									holder.playVideo.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Starting playback first records this row's views in
											// the screen fields, then posts message 8 with the
											// file name and sender id. When a clip is already
											// playing, the click stops it and posts 21.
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
								// Love-tag rows always get a "查看" button opening the label screen
								// for targetUserId, whatever the read state.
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
								// Guess and topic messages render as grey system tips with no
								// status, envelope or button.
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
					
					// Skipped when no branch changed msgContent. The bubble text and long-click
					// flag are then left as this bind found them.
					if (!msgContent.equals(msgStatus)) {
						holder.tvTaskContent.setText(msgContent);
						holder.tvTaskContent.setLongClickable(true);//允许长按复制
					}
					
				}
				//如果不是自己的而是对方的消息
				else
				{
				    // Partner rows reuse read_text for the send time instead of a read status.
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
					
								// Partner statuses "0", "7" and "6" hide the bubble and show a tap
								// prompt instead. Only the other statuses keep the bubble and
								// allow copying.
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
				holder.tvTime.setVisibility(View.GONE);
				
				String content = "";
				
					// Only formats "101", "102" and "103" reach this point, so the parse cannot
					// fail here.
					switch (Integer.parseInt(currentItem.getFormat())) {
					case 101:
						// Comma-separated content: the first field names the bonus kind and the
						// rest fill the string. For example, "bonus_money,5" puts "5" into the
						// money template. bonus_item needs three fields. An unknown kind leaves
						// content empty.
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
							// No arguments are passed, so the template is used as it stands.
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
					// All system messages share the grey background with white text.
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

}
