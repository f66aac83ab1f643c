/*
 * Lets the user compose a short text post, with a live length counter, a button that fills the box
 * with server-supplied text, and a publish button. Publishing runs a chain of LoadingDialog tasks:
 * PublishAsy posts the text, and on success it starts GetMessageList with a fixed query. That task
 * then opens PublishCommentActivity with the first message returned. getParams builds the request
 * map shared by the random-content and publish calls. The tasks' result callbacks write back into
 * the activity's fields, so these fields are only changed on the callback side.
 */
package com.lanlarel.ui.publish;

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

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发表文字  告白群众
 */
public class TellWorldActivity extends BaseActivity  implements View.OnClickListener{
	
	EditText mContentEt;
	Button mTitleBt;
	TextView mNumContenTv;
	TextView mTitleTv;
	/**
	 * Filled only by GetMessageList from the server reply, and only its first element is passed on
	 * to the next screen.
	 */
	private List<MessageHall> mMessageList ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_tell_world);
		mContentEt = (EditText)findViewById(R.id.tell_content_tell_et);		
		mTitleBt = (Button)findViewById(R.id.common_head_home);		
		mTitleBt.setVisibility(View.VISIBLE);
		mTitleBt.setOnClickListener(this);
		mTitleBt.setText(R.string.already_publish);		
		mNumContenTv = (TextView) findViewById(R.id.text_num_tell_tv);
		mTitleTv = (TextView) findViewById(R.id.common_head_title);
		mTitleTv.setText(R.string.tell_world);
		// Seeds the counter with zero, because the text watcher only reports later edits.
		mNumContenTv.setText(String.format(getString(R.string.publish_content_num), 0));//初始化
		
		this.findViewById(R.id.common_head_back).setOnClickListener(this);
		this.findViewById(R.id.random_tell_bt).setOnClickListener(this);
		this.findViewById(R.id.publish_tell_bt).setOnClickListener(this);
		mContentEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
		
				mNumContenTv.setText(String.format(getString(R.string.publish_content_num), s.length()));
				// The test is equality, not at least, so the notice appears when an edit brings
				// the text to exactly 140 characters, for example typing the 140th character. It
				// shows again only if the length later returns to 140.
				if(s.length() == 140){
					Toast.makeText(TellWorldActivity.this, String.format(getString(R.string.publish_content_limit), 140), Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * 获取文字列表接口
	 * @Params Order , Type , Relationship , UserId , Lang , MessageId
	 */
	class GetMessageList extends LoadingDialog<Map<String,Object>,ResponseResult> {

		public GetMessageList(Context context, int loadingMsg, int failMsg,
				ProgressBar progressBar) {
			super(context,progressBar);
		}

		/**
		 * Runs the request off the UI thread. A null first parameter skips the call, and an
		 * AppException is printed and leaves the returned result null.
		 */
		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if(params[0] != null){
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
			// Any success count of one or more counts as success. The result text is parsed as a
			// message list, and its first entry goes into the intent extra "message" as a
			// Serializable.
			if(rr.getSuccess() >= 1){
				mMessageList = JsonUtils.parseMessageHall(rr.getResult());
				 
				Intent intent = new Intent(TellWorldActivity.this, PublishCommentActivity.class);
				intent.putExtra("message", (Serializable)mMessageList.get(0));
				startActivity(intent);
				
			}else {
				
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.random_tell_bt:			
			// Passing null leaves Content out, so this request carries only UserId, LoginCode and
			// Lang.
			new GetRandomContent(this, null).execute(getParams(null));
			break;
		case R.id.common_head_back:
			finish();	
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_left_out); 
			break;
		case R.id.common_head_home:
			startActivity(new Intent(this,AlreadyPublishActivity.class));
			break;
		case R.id.publish_tell_bt:
			// Empty text is stopped here with a toast, so PublishAsy is only started with some
			// content.
			if(StringUtils.isEmpty(mContentEt.getText().toString())){
				Toast.makeText(this, R.string.no_publish_null_content, Toast.LENGTH_LONG).show();
				return;
			}	
			new PublishAsy(this, null).execute(getParams(mContentEt.getText().toString()));
			break;
		default:
			break;
		}
	}	

	/**
	 * Content is added only when it is non-empty. For example, null or "" gives a map with just
	 * the three other keys.
	 */
	private static Map<String,Object> getParams(String content){
		
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		if(!StringUtils.isEmpty(content))
		params.put("Content", content);
		params.put("Lang", ApiClient.getLanguage());
		return params;
	}
	/**
	 * 发布文字接口
	 * @Params UserId , LoginCode , Content , Lang
	 */
	class PublishAsy extends LoadingDialog<Map<String,Object>,ResponseResult> {

		public PublishAsy(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

	
		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if(params[0] != null){
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_PUBLISH, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			// A failure shows the server's text and ends the flow. Success goes on to fetch the
			// message list.
			if(rr.getSuccess() < 1){
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}else{
				// The follow-up query is built by getParams_2 rather than getParams, so it sends
				// no LoginCode or Content.
				new GetMessageList(TellWorldActivity.this, 
						R.string.is_loading_login ,
						R.string.is_loading_login ,				
						null).execute(getParams_2());
				
			}
		}
		
	}
	
	/**
	 * 获取随机发布内容接口
	 * @Params UserId , LoginCode , Lang
	 */
	class GetRandomContent extends LoadingDialog<Map<String,Object>,ResponseResult> {
		public GetRandomContent(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}
		@Override
		public ResponseResult doInBackground(Map<String,Object>...params) {
			ResponseResult result = null;
			if(params[0] != null){
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_RANDOM_PUBLISH_CONTEMT, params[0], null);			
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("随机内容结果。。。。。。"+rr);
			if(rr.getSuccess() >= 1){
				// On success the server text replaces whatever was typed, and the text watcher
				// then updates the counter for the new length.
				mContentEt.setText(rr.getResult());																
			}else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
			}
	}

	/**
	 * Builds the fixed query used after publishing. Order, Type, Relationship and MessageId are
	 * constants, and only UserId and Lang depend on the current user and settings.
	 */
	public Map<String,Object> getParams_2() {
		Map<String,Object> params = new HashMap<String, Object>();		
		params.put("Order", 1);
		params.put("Type", 11);
		params.put("Relationship", 5);	
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("Lang", ApiClient.getLanguage());
		params.put("MessageId", "0");
			
		return params;
		
	}
	
	
	
	
}
