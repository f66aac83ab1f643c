/*
 * Lets the user write a text of at most 140 characters for the target id passed in the starting
 * intent, with a live character counter. The random button posts for a suggested text, which
 * GetRandomContent writes into the editor. The publish button rejects empty text and otherwise has
 * PublishAsy send the content and target id. Both tasks build their maps with getParams, which
 * always adds user id, login code and language. The header home button opens LookBeforeEdictUi.
 */
package com.lanlarel.ui.edict;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class LoverCommandUi extends BaseActivity implements android.view.View.OnClickListener{
	/**
	 * Intent extra key read in onCreate to fill mTargetId.
	 */
	public static final String TARGET_ID = "target_id";
	public static final int MAX_CONTENT_NUM = 140;
	Button mRandomBt;
	Button mPublishBt;
	EditText mContentEt;
	TextView mContentNum;
	String mTargetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lover_command_home);
		// Null when the extra is absent, and the publish map then carries a null TargetId.
		mTargetId = getIntent().getStringExtra(TARGET_ID);
		init();
	}

	private void init() {
		Button titleBt = (Button) findViewById(R.id.common_head_home);
		titleBt.setVisibility(View.VISIBLE);
		titleBt.setOnClickListener(this);
		titleBt.setText(R.string.already_publish);
		((TextView)findViewById(R.id.common_head_title)).setText(R.string.lover_edict);
		(findViewById(R.id.common_head_back)).setOnClickListener(this);
		mRandomBt = (Button) findViewById(R.id.random_bt);
		mPublishBt = (Button) findViewById(R.id.publish_bt);
		mRandomBt.setOnClickListener(this);
		mPublishBt.setOnClickListener(this);
		mContentEt = (EditText) findViewById(R.id.command_content_ev);
		// The length filter cuts typed or pasted input at 140 characters, so the counter never
		// shows more than MAX_CONTENT_NUM.
		mContentEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_CONTENT_NUM) });
		mContentNum = (TextView) findViewById(R.id.content_num_tv);
		mContentEt.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mContentNum.setText(String.format(getString(R.string.publish_content_num), s.length()));
				// Because of the filter, exactly 140 is the most the text can reach. Typing the
				// 140th character shows the toast, and so does any later change that leaves the
				// length at 140.
				if (s.length() == MAX_CONTENT_NUM) {
					Toast.makeText(LoverCommandUi.this, String.format(getString(R.string.publish_content_limit), MAX_CONTENT_NUM), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.common_head_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			break;
		case R.id.random_bt:
			// Null content and false give a map with only UserId, LoginCode and Lang.
			new GetRandomContent(LoverCommandUi.this, null).execute(getParams(null, false));
			break;
		case R.id.common_head_home:
			startActivity(new Intent(LoverCommandUi.this, LookBeforeEdictUi.class));
			break;
		case R.id.publish_bt:
			if (StringUtils.isEmpty(mContentEt.getText().toString())) {
				Toast.makeText(LoverCommandUi.this, R.string.no_publish_null_content, Toast.LENGTH_LONG).show();
			} else{
				// The request carries the editor text as Content plus TargetId.
				new PublishAsy(LoverCommandUi.this, R.string.do_publish, R.string.publish_failure, null).execute(getParams(mContentEt.getText().toString(), true));
			}
			break;
		}
	}

	/**
	 * 传入两个参数，一个是是否为发布时用的参数，另一个是要发布的内容
	 */
	private Map<String, Object> getParams(String content, boolean isPublsh) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		// Content is left out entirely when it is null or empty, as it is for the random request.
		if (!StringUtils.isEmpty(content)) {
			params.put("Content", content);
		}
		// TargetId is sent only with publish requests.
		if (isPublsh) {
			params.put("TargetId", mTargetId);
		}
		params.put("Lang", ApiClient.getLanguage());
		return params;
	}

	class GetRandomContent extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetRandomContent(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_GET_RANDOM_LOVER_EDICT, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("随机内容结果。。。。。。" + rr);
			// setText goes through the length filter and fires onTextChanged, so a suggested text
			// is cut to 140 characters and the counter updates.
			if (rr.getSuccess() >= 1){
				mContentEt.setText(rr.getResult());
			} else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
		}

	}
	class PublishAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public PublishAsy(Context context, int loadingMsg, int failMsg, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_PUBLISH_LOVER_EDICT, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("发布结果。。。。。。" + rr);
			// The server's result text is shown whether or not the publish succeeded, and the
			// editor keeps its text.
			Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			
		}

	}
}
