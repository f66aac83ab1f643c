/*
 * Shows one guessing round in progress, taken from the GUESS_MIND_DATA intent extra, and lets the
 * current user act on it. onCreate compares the round's sender id with the logged-in user to set
 * isSender, then fills the screen through initSender or initReciver. onClick uses isSender to
 * choose the action, builds a parameter map and runs one of the LoadingDialog tasks FinishAsy,
 * UrgeAsy or ReplyAsy. Their doStuffWithResult shows the outcome and, when the round ends,
 * replaces this screen with PublishGuessMindUi for the same TargetId.
 */
package com.lanlarel.ui.guess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.GuessMind;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;

import java.util.HashMap;
import java.util.Map;

public class CurrentGuessMindUi extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key under which callers pass a serializable GuessMind; onCreate reads it and
	 * calls getSenderId on it with no null check.
	 */
	public static final String GUESS_MIND_DATA = "guess_mind";
	GuessMind mGuessMind;
	/**
	 * Set once in onCreate. It decides the label texts, the right button's action and the message
	 * FinishAsy shows.
	 */
	boolean isSender = false;
	/**
	 * Id of the other party, read from the "TargetId" extra. It is passed on to the history
	 * screen, the urge request and PublishGuessMindUi.
	 */
	String mTargetId;

	TextView mMindPromptTv; // 当前的状态
	TextView mPromptOneTv; // 第一个提示
	TextView mPromptTwoTv; // 第二个提示
	TextView mPromptThreeTv; // 第三个提示
	TextView mPromptLabelTv; // 标签（为您送上提示/给ta一些提示）
	LinearLayout mAnswerLl; // 回答问题的布局
	EditText mAnswerEt; // 回答问题的编辑框
	Button mLeftBt; // 放弃/结束
	Button mRightBt; // 催他/回答
	ImageView mRewardIv; // 奖励的icon

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guess_mind_current);

		mTargetId = getIntent().getStringExtra("TargetId");
		mGuessMind = (GuessMind) getIntent().getSerializableExtra(GUESS_MIND_DATA);

		findViewById(R.id.common_head_back).setOnClickListener(this);
		((TextView) findViewById(R.id.common_head_title)).setText(R.string.guess_my_mind);

		Button titleBt = (Button) findViewById(R.id.common_head_home);
		titleBt.setVisibility(View.VISIBLE);
		titleBt.setText(R.string.history);
		titleBt.setOnClickListener(this);

		// 加载提示信息
		mMindPromptTv = (TextView) findViewById(R.id.mind_prompt);
		mPromptOneTv = (TextView) findViewById(R.id.prompt_one_tv);
		mPromptTwoTv = (TextView) findViewById(R.id.prompt_two_tv);
		mPromptThreeTv = (TextView) findViewById(R.id.prompt_three_tv);
		mPromptLabelTv = (TextView) findViewById(R.id.prompt_label_tv);
		mAnswerLl = (LinearLayout) findViewById(R.id.answer_ll);
		mAnswerEt = (EditText) findViewById(R.id.answer_et);
		mLeftBt = (Button) findViewById(R.id.left_bt);
		mRightBt = (Button) findViewById(R.id.right_bt);
		mRewardIv = (ImageView) findViewById(R.id.reward_iv);
		mLeftBt.setOnClickListener(this);
		mRightBt.setOnClickListener(this);

		// If the round's sender id matches the current user, this user posted the round; anyone
		// else is treated as the one guessing.
		if (mGuessMind.getSenderId().equals(ApplicationContext.getUserId_2())) { // 我是发布者
			initSender();
			isSender = true;
		} else { // 我是接收者
			initReciver();
			isSender = false;
		}
	}

	private void initSender() { // 发布者
		mMindPromptTv.setText(getString(R.string.already_publish_mind_prompt));
		mPromptOneTv.setText(mGuessMind.getHint1());
		mPromptTwoTv.setText(mGuessMind.getHint2());
		mPromptThreeTv.setText(mGuessMind.getHint3());
		mPromptLabelTv.setText(getString(R.string.give_ta_some_tips));
		// The poster does not answer, so the answer area is hidden.
		mAnswerLl.setVisibility(View.GONE);
		mLeftBt.setText(R.string.over);
		mRightBt.setText(R.string.urged);
	}

	private void initReciver() {
		mMindPromptTv.setText(getString(R.string.each_other_have_been_buried));
		mPromptOneTv.setText(mGuessMind.getHint1());
		mPromptTwoTv.setText(mGuessMind.getHint2());
		mPromptThreeTv.setText(mGuessMind.getHint3());
		mPromptLabelTv.setText(getString(R.string.ta_for_your_reminder));

		mAnswerLl.setVisibility(View.VISIBLE);
		// The round's status value fills the placeholder of the remaining-chances hint shown in
		// the empty answer field.
		mAnswerEt.setHint(String.format(getString(R.string.you_have_n_opportunity), mGuessMind.getStatus()));
		mLeftBt.setText(R.string.give_up);
		mRightBt.setText(R.string.app_ok);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			break;
		case R.id.common_head_home:// 查看回答历史
			Intent intent = new Intent(this, HistoryGuessUi.class);
			intent.putExtra("TargetId", mTargetId);
			startActivity(intent);
			break;
		case R.id.left_bt:
			// The left button ends the round for both roles; only its label and the success
			// message differ by role.
			new FinishAsy(this, R.string.do_operation, R.string.operation_failure, null).execute(getFinishParams());
			break;
		case R.id.right_bt:
			if (isSender) { // 催他，
				new UrgeAsy(this, R.string.do_operation, R.string.operation_failure, null).execute(getUrgeParams());
			} else { // 回答
				// An empty answer is stopped on the device with a toast, and no request is sent.
				if (StringUtils.isEmpty(mAnswerEt.getText().toString())) {
					Toast.makeText(this, R.string.answer_can_not_null, Toast.LENGTH_LONG).show();
				} else {
					new ReplyAsy(this, R.string.do_operation, R.string.operation_failure, null).execute(getReplyParams());
				}
			}
			break;
		}
	}

	// 放弃/结束，所需的参数
	public Map<String, Object> getFinishParams() {
		// All three request maps share UserId, LoginCode and Lang; finishing and replying identify
		// the round by GuessId.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserId", ApplicationContext.getUserId_2());
		map.put("LoginCode", ApplicationContext.getLoginCode());
		map.put("Lang", ApiClient.getLanguage());
		map.put("GuessId", mGuessMind.getGuessId());
		return map;
	}

	// 催他，所需的参数
	public Map<String, Object> getUrgeParams() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserId", ApplicationContext.getUserId_2());
		map.put("LoginCode", ApplicationContext.getLoginCode());
		map.put("Lang", ApiClient.getLanguage());
		// Unlike the other two maps, urging identifies the other party by TargetId rather than the
		// round.
		map.put("TargetId", mTargetId);
		return map;
	}

	// 回答问题，所需的参数
	public Map<String, Object> getReplyParams() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserId", ApplicationContext.getUserId_2());
		map.put("LoginCode", ApplicationContext.getLoginCode());
		map.put("Lang", ApiClient.getLanguage());
		map.put("GuessId", mGuessMind.getGuessId());
		map.put("Answer", mAnswerEt.getText().toString());
		return map;
	}

	/**
	 * doInBackground yields null when params[0] is null or the post throws AppException; the same
	 * pattern is repeated in UrgeAsy and ReplyAsy.
	 */
	class FinishAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public FinishAsy(Context context, int loadingMsg, int failMsg, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult responseResult = null;
			if (params[0] != null) {
				try {
					responseResult = ApiClient._post(mContext, ApiClient.HTTP_ABANDOM_MIND, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return responseResult;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("终止猜心意。。。。。。" + rr);
			if (rr.getSuccess() >= 1) { // 操作成功
				String message;
				// The poster and the guesser get different texts about where the reward went.
				if (isSender) {
					message = getString(R.string.because_you_choose_to_give_up_the_rewards_have_been_returned_to_you_oh);
				} else {
					message = getString(R.string.because_you_choose_to_end_rewards_has_returned_to_the_other_party);
				}
				CommonConfirmAlert.showOkPromptAlert(mContext, getString(R.string.prompt), message, null, R.drawable.lenghan_mood, new OnHandleListerner() {
					@Override
					public void onHandle() {
						// Dismissing the prompt opens PublishGuessMindUi for the same target and
						// finishes the context activity.
						Intent intent = new Intent(mContext, PublishGuessMindUi.class);
						intent.putExtra("TargetId", mTargetId);
						mContext.startActivity(intent);
						((Activity) mContext).finish();
					}
				});
			} else {
				// On failure, the result text is shown as the error message.
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Sends a reminder to the other party; the response text is shown as a toast whether or not
	 * the request succeeded.
	 */
	class UrgeAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public UrgeAsy(Context context, int loadingMsg, int failMsg, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult responseResult = null;
			if (params[0] != null) {
				try {
					responseResult = ApiClient._post(mContext, ApiClient.HTTP_URGE_GUESS_MIND, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return responseResult;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("催促猜心意。。。。。。" + rr);
			if (rr.getSuccess() >= 1) { // 操作成功
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Submits the typed answer by GuessId; on success the result text is a status code that is
	 * parsed as an integer.
	 */
	class ReplyAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public ReplyAsy(Context context, int loadingMsg, int failMsg, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult responseResult = null;
			if (params[0] != null) {
				try {
					responseResult = ApiClient._post(mContext, ApiClient.HTTP_REPLY_GUESS_MIND, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return responseResult;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("回复猜心意。。。。。。" + rr);
			if (rr.getSuccess() >= 1) { // 操作成功，结果为回复状态码
				// A result of "98" shows the right-guess prompt with the item's name and image,
				// and "97" shows the out-of-chances prompt; both then move on to
				// PublishGuessMindUi. "1" through "6" keep this screen open, and any other code
				// shows nothing.
				switch (Integer.parseInt(rr.getResult())) {
				case 98:
					String message = String.format(getString(R.string.guess_right_prompt), mGuessMind.getUserItemName());
					CommonConfirmAlert.showPromptAlert(mContext, getString(R.string.prompt), message, getString(R.string.i_know), R.drawable.clap_mood,
							new OnHandleListerner() {
								@Override
								public void onHandle() {
									finish();
									startActivity(new Intent(CurrentGuessMindUi.this, PublishGuessMindUi.class).putExtra("TargetId", mTargetId));
								}
							}, mGuessMind.getUserItemImage());

					break;
				case 97:
					String mMessage = getString(R.string.guess_no_chance_prompt);
					CommonConfirmAlert.showOkPromptAlert(mContext, getString(R.string.prompt), mMessage, getString(R.string.i_know), R.drawable.sad_mood,
							new OnHandleListerner() {
								@Override
								public void onHandle() {
									finish();
									startActivity(new Intent(CurrentGuessMindUi.this, PublishGuessMindUi.class).putExtra("TargetId", mTargetId));
								}
							});
					break;
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					// The raw result text, such as "3", is inserted into the wrong-guess message.
					// The prompt has no handler, so the user stays here and can answer again.
					String mtMessage = String.format(mContext.getString(R.string.guess_error_prompt), rr.getResult());
					CommonConfirmAlert.showOkPromptAlert(mContext, getString(R.string.prompt), mtMessage, getString(R.string.i_know), R.drawable.sad_mood, null);
					break;
				}
			} else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
		}
	}

}
