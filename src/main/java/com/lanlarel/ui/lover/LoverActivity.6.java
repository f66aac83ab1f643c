package com.lanlarel.ui.lover;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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
import com.lanlarel.bean.TaskGetMsgInfo;
import com.lanlarel.network.GetCurrentMindAsy;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.CouplesLabelActivity;
import com.lanlarel.ui.figure.ZoomFigureUi2;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.Panel;

import java.io.File;

public class LoverActivity extends BaseActivity implements
		Panel.OnPanelListener, View.OnClickListener {
	/**
	 * Static, so every instance shares one partner id. The draft key in showCurrentTask includes
	 * it.
	 */
	public static String targetUserId;

	private RelativeLayout rlExcTask, dialogBg;
	private RelativeLayout rlStep;
	private ProgressBar mProgressBarDelay;
	private Button bOk, bChange, bDetail;
	private EditText etTaskContent;
	private TextView tvTips, tvDelay, tvDialog, tvTaskDuration, tvTaskTitle,
			tvDialogtitle, tvStatus, tvImageType;
	private LinearLayout statusLine;
	private ImageView ivDelay, ivDialog, ivPlayVideo;
	/**
	 * timeLimit and timeLeft hold hundredths of a second, while timeCurrent holds whole seconds
	 * left.
	 */
	private int timeLimit = 0, timeCurrent = 0, timeLeft = 0;
	private TaskGetMsgInfo mTaskGetMsgInfo;
	/**
	 * Set to "-1005", "1" or "2" just before taskExecute is called.
	 */
	private String action = "0";
	private ImageFetcher mFetcher;
	/**
	 * Shared by every countdown thread started in showCurrentTask. True ends their loops.
	 */
	private Boolean stopTimer = false;
	private ProgressBar progressBarVideo;
	private int sendPicMode;
	File path;
	MP3Recorder recorder;
	long starttime = 0L;
	boolean isPlaying = false;
	boolean isAudioDownloading = false;
	private MediaPlayer mMediaPlayer = new MediaPlayer();

	/**
	 * Rebuilds the task panel from mTaskGetMsgInfo, choosing the layout by status and by whether
	 * the current user is the executor. Each format code then adds its own views and button
	 * actions. Unknown statuses leave the panel hidden.
	 */
	private void showCurrentTask() {
		if (etTaskContent != null && etTaskContent.getVisibility() == 0) {
			AppConfig.setAppParams(
					this,
					"task_" + ApplicationContext.getUserId_2() + "_"
							+ targetUserId, etTaskContent.getText().toString());
		}

		// Any playing audio is stopped so it does not outlive the view being replaced.
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}

		// The panel is hidden during setup and shown again only by a handled status.
		rlExcTask.setVisibility(View.GONE);

		// A play task id of "0" means there is no current task. Every other value is rendered by
		// its numeric status. Integer.parseInt throws on a non-numeric status.
		if (!mTaskGetMsgInfo.getPlayTaskId().equals("0")) {
			switch (Integer.parseInt(mTaskGetMsgInfo.getStatus())) {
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
					Thread mThread = new Thread(new Runnable() {
						@Override
						public void run() {
							int i;
							// Each tick is 10 ms, so the loop counts hundredths of a second from 1
							// up to timeLeft. The bar moves from timeLimit - timeLeft toward
							// timeLimit. Setting stopTimer to true ends the loop early.
							for (i = 1; i <= timeLeft && !stopTimer; i++) {
								try {
									mProgressBarDelay.setProgress(timeLimit
											+ i - timeLeft);
									// A message is sent every 100 ticks, that is once a second.
									// For timeLeft 4500 and i = 100, timeCurrent is (4500 - 100) /
									// 100 = 44 seconds.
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

							// i only exceeds timeLeft when the count ran out. A loop ended through
							// stopTimer never sends message 2.
							if (i > timeLeft) {
								Message message = new Message();
								message.what = 2;
								myHandler.sendMessage(message);
							}
						}
					});
					mThread.start();
					// Alert 0 and unknown alerts hide the status line. Alert 4 lands in default
					// here, yet it still gets the ignore button below.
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
					// A51 replaces the text input with a gift picker, so the answer field is
					// hidden.
					if (mTaskGetMsgInfo.getFormat().equals("A51")) {
						bOk.setText("选择礼物");
						bOk.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Log.e("++", "//1");
								String answer = mTaskGetMsgInfo.getAnswer();
								// The gift list id comes only from an answer with exactly four
								// comma-separated parts. "a,b,7,c" yields "7". Any other shape
								// falls back to "0".
								String[] cc = answer.split(",");
								if (cc.length == 4) {
									new GetGiftListAsy().executeAsy(cc[2]);
								} else {
									new GetGiftListAsy().executeAsy("0");
								}
							}
						});
						// The answer still has to be non-empty for the image branch below, even
						// though the input is hidden.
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
					// D21 records voice instead of taking text, so the input is hidden.
					if (mTaskGetMsgInfo.getFormat().equals("D21")) {
						bOk.setText("按住说话");
						bOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.e("++", "//3");
							}
						});
						// starttime is taken after record(14) returns, so the measured length
						// begins there. Returning false means the plain click listener also fires
						// on release, and that listener only logs.
						bOk.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								record(14);
								starttime = System.currentTimeMillis();
								return false;
							}
						});
						// Returning false lets the button keep processing the touch, so the long
						// press that starts recording is still detected. On release a recording is
						// sent as message 14 only if it lasted more than 1500 ms. A release with
						// no recording running asks the user to long-press.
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

					if (mTaskGetMsgInfo.getFormat().equals("C21")) {
						bOk.setText("挑选图片");
						etTaskContent.setVisibility(View.GONE);// 隐藏输入框
						bOk.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Log.e("++", "//4");
								// sendPicMode is set before the upload dialog opens. This is its
								// only assignment here.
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
					if (mTaskGetMsgInfo.getFormat().equals("E21")) {
						etTaskContent.setVisibility(View.GONE);
						// An E21 answer of "love_tag" opens labelling and "guess" opens mind
						// guessing. Any other answer is read as "<something>,<topic id>...".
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
									// Request code 17 identifies the labelling result when it
									// comes back.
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
									// Only the single character after the first comma is used as
									// the topic id, so "x,12" gives '1'. With no comma, indexOf
									// returns -1 and the first character is taken. A trailing
									// comma makes charAt throw.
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
					// The executor path leaves the switch here. The other role reaches the break
					// after its own countdown.
					break;
				} else {
					// The other side of a status-1 task sees only tips chosen by alert code. An
					// image is shown only for alert "0".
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
					Thread mThread = new Thread(new Runnable() {
						@Override
						public void run() {
							int i;
							for (i = 1; i <= timeLeft && !stopTimer; i++) {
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

							if (i > timeLeft) {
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
						final String targetId;
						// This branch runs only when the executor is the current user, so the
						// inner test is always true. targetId is then the partner: the male id
						// when the executor is the female, otherwise the female id.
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
						String AudioFileName = mTaskGetMsgInfo.getAudio();
						File mRecordingFile = new File(path + File.separator + AudioFileName);
						if (mRecordingFile.exists()) { 
							tvTaskDuration.setText(getMusicDuration(mRecordingFile
									.getPath())
									+ "S");
						} else {
							// isAudioDownloading keeps a redraw during a running download from
							// starting a second one.
							if(!isAudioDownloading){
								tvTaskDuration.setText("0S");
								// The audio is fetched under the id of the partner who is not the
								// executor. The other of male or female is chosen. The "0S" shown
								// now is replaced through tvTaskDuration, which is handed to the
								// download.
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
					showExcTaskDialog4();
					tvTips.setText("对方正在做您发送的任务。");
					rlExcTask.setVisibility(View.VISIBLE);
					tvDialog.setVisibility(View.GONE);
					ivDialog.setVisibility(View.VISIBLE);
					if (mTaskGetMsgInfo.getFormat().equals("B11")) {
						tvDialog.setVisibility(View.VISIBLE);
						// Only the appended status suffix is colored. For content of length 2 and
						// a 3-character suffix, the span covers 2 to 5.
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
						// Here the executor is never the current user, so targetId always resolves
						// to the current user's own id.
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
				// Status 3 starts the countdown for both roles after the role-specific setup.
				// Statuses 4, 8, 9 and 10 start no countdown here.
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
				Thread mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						int i;
						for (i = 1; i <= timeLeft && !stopTimer; i++) {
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

						if (i > timeLeft) {
							Message message = new Message();
							message.what = 2;
							myHandler.sendMessage(message);
						}
					}
				});
				mThread.start();
				rlExcTask.setVisibility(View.VISIBLE);
				break;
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
					// The icon is resized to 24 dp with 8 dp top and left margins, converted
					// through Utils.dip2px.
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
								// In status 9 the audio is fetched under the executor's id, unlike
								// statuses 3 and 4, which use the executor's partner.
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
						mFetcher.loadImage(Utils.getLoadFaceUrlSmall(ApplicationContext.getUserId_2(),
								mTaskGetMsgInfo.getImage()), ivDialog);
						ivDialog.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.e("++", "//12");
								Intent intent = new Intent(LoverActivity.this,
										ZoomFigureUi2.class);
								intent.putExtra("target_id", targetId);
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
					showExcTaskDialog();
					rlExcTask.setVisibility(View.VISIBLE);
					tvDelay.setVisibility(View.GONE);
					ivDelay.setVisibility(View.GONE);
					ivDialog.setVisibility(View.GONE);
					etTaskContent.setVisibility(View.GONE);
					tvStatus.setVisibility(View.GONE);
					tvDialog.setText("对方的答案：" + mTaskGetMsgInfo.getContent());
					mProgressBarDelay.setVisibility(View.GONE);
					// Confirming sends action "1". Asking for a redo sends action "2".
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
						// The result picture belongs to the executor, so it is loaded under the
						// executor's id.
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
					// In status 10 only the side that is not the executor gets the grade bar.
					showGradeBar();
				}
				rlExcTask.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		} else {
			// With no current task, the saved draft is cleared and any countdown is told to stop.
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

}
