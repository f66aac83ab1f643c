/*
 * Lets the user write a question with a reward amount, confirm it and post it, then fetches a
 * fresh list and opens its first entry in AskLookPublishActivity. onCreate wires a live character
 * counter and shows a prompt unless the app parameter NOT_NEED_ASK_PROMPT is true. The publish
 * button validates the content and the amount, and the confirmation dialog's handler then starts
 * PublishAsy. On success, PublishAsy clears both inputs and starts GetMessageList with the
 * MessageId "0" request from getParams_2. The header home button opens AlreadyAsk.
 */
package com.lanlarel.ui.ask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我要提问
 */
public class AskActivity extends BaseActivity implements View.OnClickListener {
	EditText mContentEt;
	EditText mMoneyEt;
	TextView mNumContenTv;
	/**
	 * Key of a boolean app parameter; while it reads false, the prompt appears in each onCreate,
	 * and the same key is handed to that dialog.
	 */
	public static final String NOT_NEED_ASK_PROMPT = "nedd_ask_prompt";
	static final int CONTENT_NUM = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_home);
		initTitle();
		mNumContenTv = (TextView) findViewById(R.id.ask_home_text_num_tv);
		mNumContenTv.setText("0/" + CONTENT_NUM);
		mContentEt = (EditText) findViewById(R.id.ask_home_content_ev);
		mMoneyEt = (EditText) findViewById(R.id.ask_home_award_money_ev);
		findViewById(R.id.ask_home_publish_bt).setOnClickListener(this);
		mContentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter shows the full current length after each change, but the toast fires
				// only when the length equals exactly 1000, such as on typing the 1000th
				// character, not for longer lengths.
				mNumContenTv.setText(s.length() + "/" + CONTENT_NUM);
				if (s.length() == CONTENT_NUM) {
					Toast.makeText(AskActivity.this, String.format(getString(R.string.publish_content_limit), CONTENT_NUM), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if (!AppConfig.getAppParamsBool(this, NOT_NEED_ASK_PROMPT)) {
			CommonConfirmAlert.showCheckPromptAlert(this, getString(R.string.prompt), getString(R.string.ask_prompt), NOT_NEED_ASK_PROMPT);
		}
	}

	private void initTitle() {
		Button mTitleBt = (Button) findViewById(R.id.common_head_home);
		mTitleBt.setVisibility(View.VISIBLE);
		mTitleBt.setOnClickListener(this);
		mTitleBt.setText(R.string.already_publish);
		((TextView) findViewById(R.id.common_head_title)).setText(R.string.assemble_crowds);
		findViewById(R.id.common_head_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_head_back:
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
				break;
			case R.id.ask_home_publish_bt:
				// Content is checked first, so only non-empty content reaches the amount checks.
				if (StringUtils.isEmpty(mContentEt.getText().toString())) {
					Toast.makeText(this, R.string.no_publish_null_content, Toast.LENGTH_LONG).show();
				} else {
					final String money = mMoneyEt.getText().toString();
					try {
						// This parse only validates. Text that is not an int, such as "12.5",
						// "abc", an empty field or a value above Integer.MAX_VALUE, shows the
						// toast, and break leaves the switch without publishing.
						Integer.parseInt(money.trim());
					} catch (NumberFormatException e1) {
						Toast.makeText(this, "输入的整数过大，或输入的不是整数格式", Toast.LENGTH_LONG).show();
						break;
					}
					// Only text that already parsed gets here, so this branch in practice catches
					// zero or negative amounts, such as "0" or "-5".
					if (StringUtils.isEmpty(money) || Integer.parseInt(money.trim()) <= 0) {
						CommonConfirmAlert.showPromptAlert(this, getString(R.string.prompt), getString(R.string.please_seting_award_money));
					} else {
						// The trimmed amount is formatted into the confirmation text, and the
						// request is sent only from the dialog's onHandle callback.
						CommonConfirmAlert.showPromptAlert(this, getString(R.string.prompt), String.format(getString(R.string.ask_publish_prompt_content), money
								.trim()), new OnHandleListerner() {
							@Override
							public void onHandle() {
								try {
									// The amount is parsed again inside the callback before it
									// goes into the request as an int.
									Integer.parseInt(money.trim());
								} catch (NumberFormatException e) {
									Toast.makeText(AskActivity.this, "输入的整数过大，或输入的不是整数格式", Toast.LENGTH_LONG).show();
									return;
								}
								new PublishAsy(AskActivity.this, null).execute(getPublishParams(mContentEt.getText().toString(), Integer.parseInt(money.trim())));
							}
						});
					}
				}
				break;
			case R.id.common_head_home:
				startActivity(new Intent(this, AlreadyAsk.class));
				break;
		}

	}

	/**
	 * Posts the question in the background; null params or an AppException give a null result.
	 */
	class PublishAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
		public PublishAsy(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_ASK_PUBLISH, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("发布结果。。。。。。" + rr);
			// On success, both inputs are cleared and then the list is fetched, so the new entry
			// can be opened.
			if (rr.getSuccess() >= 1) {
				mContentEt.setText("");
				mMoneyEt.setText("");
				new GetMessageList(AskActivity.this, null).execute(getParams_2());
			} else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Money is the already-validated int, and LoginCode is sent alongside UserId.
	 */
	private static Map<String, Object> getPublishParams(String content, int money) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("Content", content);
		params.put("Money", money);
		params.put("Lang", ApiClient.getLanguage());
		return params;
	}

	class GetMessageList extends LoadingDialog<Map<String, Object>, ResponseResult> {
		public GetMessageList(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_GET_MESSAGE_HALL, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			if (rr.getSuccess() >= 1) {
				// Replaces mMessageList with the parsed entries and opens entry 0, the first entry
				// returned for the MessageId "0" request.
				mMessageList = JsonUtils.parseMessageHall(rr.getResult());
				Intent intent = new Intent(AskActivity.this, AskLookPublishActivity.class);
				intent.putExtra("message", mMessageList.get(0));
				startActivity(intent);
			} else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Uses the same fixed Order, Type and Relationship values as the list screen's request, with
	 * MessageId always "0" and no continuation cursor.
	 */
	public Map<String, Object> getParams_2() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Order", 1);
		params.put("Type", 6);
		params.put("Relationship", 5);
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("Lang", ApiClient.getLanguage());
		params.put("MessageId", "0");
		return params;
	}

	/**
	 * Assigned only by GetMessageList, so it is null until the first successful fetch.
	 */
	private List<MessageHall> mMessageList;
}
