package com.lanlarel.ui.lover;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.TaskGetMsgInfo;
import com.lanlarel.network.ApiClient;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.CouplesLabelActivity;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.WidgetUtils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.Panel;
import java.util.HashMap;
import java.util.Map;

public class LoverActivity extends BaseActivity implements
        Panel.OnPanelListener, OnClickListener {
	public static String targetUserId;
   InputMethodManager imm;
   private RelativeLayout rlLoverInfo;
   
   // 任务
   private RelativeLayout rlExcTask;

   private TextView tvDialog, tvTaskTitle, tvDelay,tvStatus,tvDialogtitle,tvTaskDuration,tvGrade,tvImageType;
   private ImageView ivDelay, ivDialog;
   
   private ProgressBar mProgressBarDelay,progressBarVideo;
   private Button bOk,bChange,bDetail;

   private LinearLayout statusLine;
   
   private int grade;
   private ImageView ivPlayVideo;
   private SeekBar gradeBar;
   
   private RelativeLayout dialogBg;
   private String edTaskString;
   private EditText etTaskContent;
   private String action = "0";
    
    private TaskGetMsgInfo mTaskGetMsgInfo;
    
    private Dialog guide6Dlg;

    private ImageFetcher mFaceFetcher;

    private Boolean stopTimer = false;
    

	private String targetUserLogo;



	/** 是否是第五步里面输入内容 */
	private boolean isGuide5to6 = false;

    
    /** 显示任务对话框 */
    private void showExcTaskDialog() {
    	// Set before the dialog is rebuilt; it stays true after this method returns.
    	stopTimer = true;
    	// Each show method clears this container first, so it holds only one task dialog at a
    	// time.
    	rlExcTask.removeAllViews();
    	// 加载对话框
    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	// The root view of this layout must carry the id rlExcTaskDialog. findViewById then
    	// returns the root itself, and addView below accepts it because it has no parent. A nested
    	// view would make addView throw.
    	View layout = inflater.inflate(R.layout.lover_task_dialog, null);
    	// 对话框内点击事件
    	RelativeLayout rlExcTaskDialog = (RelativeLayout) layout.findViewById(R.id.rlExcTaskDialog);
    	tvDialogtitle = (TextView) rlExcTaskDialog.findViewById(R.id.DialogTitle);
		//获取之后的显示图片的路径
    	ImageView titlelogo = (ImageView) rlExcTaskDialog.findViewById(R.id.ivIcon);
    	
    	// getStatus() must be non-null here. For status "3" or "4" the icon loads the target
    	// user's small face. For any other status only its background is cleared (color 0 is
    	// transparent).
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
    	etTaskContent = (EditText)rlExcTaskDialog.findViewById(R.id.etTask);
    	// Puts back text saved by the delay button, so a rebuild after using a delay item keeps
    	// what was typed.
    	etTaskContent.setText(edTaskString);
    	
    	etTaskContent.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// While the input has focus the lover info panel is hidden. Losing focus shows it
				// again and closes the soft keyboard.
				if(hasFocus){
					rlLoverInfo.setVisibility(View.GONE);
				}else{
					rlLoverInfo.setVisibility(View.VISIBLE);
					
					imm.hideSoftInputFromWindow(etTaskContent.getWindowToken(), 0);
				}
			}
		});
    	
    	bOk = (Button) rlExcTaskDialog.findViewById(R.id.bOK);
    	
    	bOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("Lover", "934 bok被执行了");
				// Cleared first, so the next rebuild of this dialog starts with an empty input.
				edTaskString = "";
				// The executor must enter non-empty text, and status "9" sends action "1" instead
				// of "0". Anyone else sends "0" and the input is cleared.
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
    	bChange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.e("++", "968\t换个玩法\tstatus: "
						+ mTaskGetMsgInfo.getStatus());
				stopTimer = true;
				// Status "1" sends "-1006"; every other status sends "-1005".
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
    	
    	// This code only makes the button visible for status "1". For other statuses it keeps the
    	// layout's own visibility.
    	if (mTaskGetMsgInfo.getStatus().equals("1")) {
    		bChange.setVisibility(View.VISIBLE);
		}
    	
    	// 延时控件
    	tvDialog = (TextView) rlExcTaskDialog.findViewById(R.id.tvDialog);
    	tvDelay = (TextView) rlExcTaskDialog.findViewById(R.id.tvDelay);
    	ivDelay = (ImageView) rlExcTaskDialog.findViewById(R.id.ivDelay);
    	ivDelay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The typed text is saved so it survives the rebuild. It becomes the answer only
				// when non-empty.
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
        // Square of a quarter of the screen width, for example 1080 px wide gives 270 x 270.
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
        // Same view as rlExcTaskDialog, because findViewById matches the view's own id first.
        dialogBg = (RelativeLayout) rlExcTaskDialog.findViewById(R.id.rlExcTaskDialog);
        dialogBg.setBackgroundResource(R.drawable.lover_task_exc_purple);
        // 激活对话框
        rlExcTask.addView(rlExcTaskDialog);
        
        // Runs 500 ms later on the UI thread. bOk is read at that moment, so if another show
        // method has replaced it, the guide anchors to the newer button.
        bOk.postDelayed(new Runnable() {
			@Override
			public void run() {
				 // Only one guide dialog is kept open at a time.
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
								// Set before the content check, so it becomes true even when the
								// empty-text toast is shown.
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
    
    private Map<String, Object> getInviteTopicParam(String topicId, String playTaskId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", ApplicationContext.getUserId_2());
        params.put("LoginCode", ApplicationContext.getLoginCode());
        params.put("Lang", ApiClient.getLanguage());
        params.put("TopicId", topicId);
        Log.d("devlog", "topicId........." + topicId);
        // StartType is always "1". targetUserId is the static value shared by every instance.
        params.put("StartType", "1");
        params.put("TargetId", targetUserId);
        params.put("PlayTaskId", playTaskId);
        return params;
    }
    
    
    /** 显示任务对话框5 */
    private void showExcTaskDialog5() {
    	rlExcTask.removeAllViews();
    	// 加载对话框
    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	View layout = inflater.inflate(R.layout.lover_task_dialog_5, null);
    	// 对话框内点击事件
    	RelativeLayout rlExcTaskDialog = (RelativeLayout) layout.findViewById(R.id.rlExcTaskDialog);
    	
    	
    	
    	
    	// All four cards share this listener and send action "0", so which card was tapped is not
    	// sent.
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
				// Integer division happens before the float conversion, so s is always a whole
				// number. Progress 0 gives -15, 49 gives 14 - 15 = -1, 50 gives 0, and 100 gives
				// 15.
				float s = progress * 30 / 100;
				Log.d("devlog===progress==>",Float.toString(s));
				// grade changes only on a progress event. If the bar is never moved, OK sends the
				// field's earlier value, which is 0 on a new instance.
				grade = (int) s - 15;
				
				Log.d("devlog====grade==>",Integer.toString(grade));
				tvGrade.setText(grade + "");
			}
		});
        
        bOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The score is sent as the decimal string of grade.
				mTaskGetMsgInfo.setScore(Integer.toString(grade));
				// Status "9" sends action "1"; every other status sends "0".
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
    	rlExcTask.removeAllViews();
    	// 加载对话框
    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	View layout = inflater.inflate(R.layout.lover_task_dialog_1, null);
    	// 对话框内点击事件
    	RelativeLayout rlExcTaskDialog = (RelativeLayout) layout.findViewById(R.id.rlExcTaskDialog);
    	
    	tvDialog = (TextView) rlExcTaskDialog.findViewById(R.id.tvDialog);
    	// This dialog only offers the urge action, "-1002".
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
    
}
