package com.lanlarel.ui.lover;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.TaskGetMsgInfo;
import com.lanlarel.bean.YudoItem;
import com.lanlarel.db.YuDuDBHelper;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.WidgetUtils;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.Panel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoverActivity extends BaseActivity implements Panel.OnPanelListener, View.OnClickListener {
	/**
	 * Static, so it is shared by every instance and sent as TargetId in each request.
	 */
	public static String targetUserId;

	private ProgressBar pbStep;
	private TextView tvStep;
	private RelativeLayout rlStep;
	private RelativeLayout rlPanelHandle;

	//获取信件内容
	private TaskGetMsgInfo mTaskGetMsgInfo;

	private TextView ivOpenChat;

	private YuDuDBHelper dbHelper;
	//感情值图片
	private LinearLayout llAddExpboth;
	private LinearLayout llAddQuartz;
	//能量值
	private TextView tvMoneyNum;
	//感情级
	private TextView tvExpBothLv;
	//升级差
	private TextView tvExpBoth;
	private TextView tvExpBothUp;
	//水晶点数
	private TextView tvQuartz;

	/**
	 * This stays -1 until the first info refresh.
	 */
	private int nowExpBoth = -1;
	private int nowQuartz = -1;

	private ImageView ivExpBothTitle;//情侣头衔

	// 进度条
	private ProgressBar mProgressBarBoth;

	// 文件信
	private File mChatMsgImageFile;
	File recordingFile;

	private View prompt_View;//提示动画的父view

	/* 操作过程中使用到的工具项-图片 */
	private int[] arrayExpBoths = { R.drawable.expbotn_0, R.drawable.expbotn_1, R.drawable.expbotn_2,
			R.drawable.expbotn_3, R.drawable.expbotn_4, R.drawable.expbotn_5, R.drawable.expbotn_6,
			R.drawable.expbotn_7, R.drawable.expbotn_8, R.drawable.expbotn_9 };
	private int[] arrayQuartzs = { R.drawable.quartz_0, R.drawable.quartz_1, R.drawable.quartz_2, R.drawable.quartz_3,
			R.drawable.quartz_4, R.drawable.quartz_5, R.drawable.quartz_6, R.drawable.quartz_7, R.drawable.quartz_8,
			R.drawable.quartz_9 };
	private int[] arrayToolId = { R.drawable.lover_chat_t1, R.drawable.lover_chat_t3, R.drawable.lover_chat_t5,
			R.drawable.lover_chat_t6, R.drawable.lover_chat_t7, R.drawable.lover_chat_t2, R.drawable.lover_chat_t8 };
	private String[] arrayToolCode = { "topic", "photo", "love_tag", "guess", "hall_task", "love_words",
			"hall_love_words" };

	//信件操作的code
	private String action = "0";

	private HashMap<String,String[]> appMap = new HashMap<String, String[]>();  
	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
	//图标适配器
	SimpleAdapter mSimpleAdapter;

	//首次点击弹出提示框
	private boolean showOpenDialog = false;
	private boolean isFirstStart = true;

	//引导相关
	private Dialog guide6Dlg; //第六次引导「引导任务进度」的对话框
	private boolean isGuide5to6 = false; //引导5-6的时候才更新引导图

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
			// The server's result text is shown whether or not the share succeeded.
			if (rr.getSuccess() >= 1) {
				Toast.makeText(LoverActivity.this.getApplicationContext(), rr.getResult(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LoverActivity.this.getApplicationContext(), rr.getResult(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void setYudoItemToDB(YudoItem mYudoItem) {
		dbHelper.setYudoItem(mYudoItem);
	}

	private ForegroundColorSpan getColorSpan(String status) {
		ForegroundColorSpan mColorSpan = null;
		// Returns null for any status outside 0..7. A non-numeric status throws
		// NumberFormatException.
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

	private String getMsgStatus(String status) {
		String mMsgStatus = "";
		// Returns an empty string for any status outside 0..7.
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

	public void taskGetMsg() {
		Log.e("++", "2584  获取推送消息内容被执行了");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserId", ApplicationContext.getUserId_2());
		map.put("LoginCode", ApplicationContext.LoginCode);
		map.put("Lang", ApiClient.getLanguage());
		map.put("TargetId", targetUserId);
		new TaskGetMsg(LoverActivity.this, null).execute(map);
	}

	public void taskExecute(TaskGetMsgInfo mTaskGetMsgInfo) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Content", mTaskGetMsgInfo.getAnswer());
		map.put("UserId", ApplicationContext.getUserId_2());
		map.put("LoginCode", ApplicationContext.LoginCode);
		map.put("Lang", ApiClient.getLanguage());
		map.put("TargetId", targetUserId);
		map.put("PlayTaskId", mTaskGetMsgInfo.getPlayTaskId());
		// This replaces the earlier "Content" entry, so the answer put above is never sent. Action
		// "-1005" sends empty content.
		if (action.equals("-1005")) {
			map.put("Content", "");
		} else {
			map.put("Content", mTaskGetMsgInfo.getContent());
		}

		map.put("Number", Integer.valueOf(mTaskGetMsgInfo.getScore()));
		map.put("Action", action);

		// An empty image or audio string clears the matching file field before the request runs.
		if (mTaskGetMsgInfo.getImage().equals("")) {
			mChatMsgImageFile = null;
		}
		if (mTaskGetMsgInfo.getAudio().equals("")) {
			recordingFile = null;
		}

		new TaskExecute(LoverActivity.this, null).execute(map);
	}

	public void taskShare(String PlayTaskId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserId", ApplicationContext.getUserId_2());
		map.put("LoginCode", ApplicationContext.LoginCode);
		map.put("Lang", ApiClient.getLanguage());
		map.put("PlayTaskId", PlayTaskId);
		new TaskShare(LoverActivity.this, null).execute(map);
	}

	public void taskGetList() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserId", ApplicationContext.getUserId_2());
		map.put("LoginCode", ApplicationContext.LoginCode);
		map.put("Lang", ApiClient.getLanguage());
		map.put("TargetId", targetUserId);
		map.put("Type", "0");
		new TaskGetList(LoverActivity.this, null).execute(map);
	}

	private void addExpBothsImages(int addExpBoth) {
		llAddExpboth.removeAllViews();
		ImageView mImageView = new ImageView(this);
		mImageView.setImageResource(R.drawable.expbotn);
		llAddExpboth.addView(mImageView);
		String addString = String.valueOf(addExpBoth);
		char[] chs = addString.toCharArray();
		for (int i = 0; i < chs.length; i++) {
			ImageView mImageView2 = new ImageView(this);
			// Subtracting 48 turns a digit char '0'..'9' into an index 0..9, so 305 shows
			// expbotn_3, expbotn_0, expbotn_5. addExpBoth must not be negative, because a '-'
			// would give index -3.
			mImageView2.setImageResource(arrayExpBoths[Integer.valueOf(chs[i]) - 48]);
			llAddExpboth.addView(mImageView2);
		}
	}

	private void addQuartzsImages(int addQuartzs) {
		llAddQuartz.removeAllViews();
		ImageView mImageView = new ImageView(this);
		mImageView.setImageResource(R.drawable.quartz);
		llAddQuartz.addView(mImageView);
		String addString = String.valueOf(addQuartzs);
		char[] chs = addString.toCharArray();
		for (int i = 0; i < chs.length; i++) {
			ImageView mImageView2 = new ImageView(this);
			// Same digit-to-image mapping as the bond images. addQuartzs must not be negative.
			mImageView2.setImageResource(arrayQuartzs[Integer.valueOf(chs[i]) - 48]);
			llAddQuartz.addView(mImageView2);
		}
	}

	/**
	 * 刷新情侣信息界面
	 */
	private void setLoverInfoView() {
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
		// The red span starts at character 11 and covers only the percent text, so
		// R.string.lover_exp_both_up must place its format argument at index 11 in every language.
		int lastIndexSize = 11;
		builder.setSpan(mColorSpan, lastIndexSize, lastIndexSize + (bothUpTotal + "%").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvExpBothUp.setText(builder);

		// 升级进度
		mProgressBarBoth.setMax(Integer.parseInt(mTaskGetMsgInfo.getExpBothUp()) * 100);
		// Only the first refresh animates. Over about one second (100 steps of 10 ms) the bar
		// moves from ExpBoth*1 up to ExpBoth*100, and later refreshes jump straight to the final
		// value.
		if (isFirstStart) {
			isFirstStart = false;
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
	 * Maps the ten title names to title images and returns 0 for any other title.
	 */
	private int getExpBothTitleImageId(String expBothTitle) {

		return expBothTitle.equals("一见钟情") ? R.drawable.lover_title_1 : expBothTitle.equals("比翼双飞") ? R.drawable.lover_title_2 : expBothTitle.equals("缘定三生") ? R.drawable.lover_title_3 : expBothTitle.equals("海誓山盟") ? R.drawable.lover_title_4 : expBothTitle
				.equals("两情相悦") ? R.drawable.lover_title_5 : expBothTitle.equals("你侬我侬") ? R.drawable.lover_title_6 : expBothTitle.equals("甜言蜜语") ? R.drawable.lover_title_7 : expBothTitle.equals("细水长流") ? R.drawable.lover_title_8 : expBothTitle.equals("心心相印") ? R.drawable.lover_title_9
				: expBothTitle.equals("以身相许") ? R.drawable.lover_title_10 : 0;

	}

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

			// Message 15 is sent on every refresh that finds the task unlocked, not only the first
			// one.
			Message mMessage = new Message();
			mMessage.what = 15;
			myHandler.sendMessage(mMessage);

			if (showOpenDialog) {
				showOpenDialog = false;
				CommonConfirmAlert.showEmotionalOpenDialog(this);
			}

			// Tool i unlocks at bond level 10, 13, 15, 16, 20, 21 or 23. arrayToolCode and
			// arrayToolId are parallel by index, and appMap and lstImageItem must already hold all
			// seven entries. Setting element 0 to "1" marks the tool unlocked.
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
			// This stays true while locked, so the open dialog shows once, on the first refresh
			// that finds the step at 10000 or more.
			showOpenDialog = true;

			rlStep.setVisibility(View.VISIBLE);
			ivOpenChat.setVisibility(View.VISIBLE);
			rlPanelHandle.setVisibility(View.GONE);

			pbStep.setProgress(Integer.parseInt(mTaskGetMsgInfo.getTaskStep()));
			// Integer division by 100 turns the raw step into a whole percent, so 4550 shows
			// "45%".
			tvStep.setText(Integer.parseInt(mTaskGetMsgInfo.getTaskStep()) / 100 + "%");

		}
	}

}
