/*
 * Form for publishing a hero post aimed at the user passed in the TARGET_ID extra. The cheer-type
 * picker switches the form between a text message and a gift choice. Picking a gift opens
 * StoreGiftUi, which returns the item id and name with result code 1. publish checks the fields
 * needed for the chosen type, builds the request with getParams and runs PublishAsy, which posts
 * it and shows the server's reply. mGiftItemId ties the picker, the gift result and publish
 * together.
 */
package com.lanlarel.ui.hero;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.OneWheelView;

import java.util.HashMap;
import java.util.Map;

/**
 * 英雄发布
 */
public class HeroPostUi extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key under which callers pass the target user's id; read once in onCreate into
	 * mTargetId.
	 */
	public static final String TARGET_ID = "target_id";//对方Id
	
	EditText mNumEt;//人数
	EditText mAwardEt;//赏金;
	Button mSelectGiftBt;//选择礼品
	Button mPublishBt;//发布
	TextView mCheerTypeTv;//对方想获得的类型
	TextView mTosayTv;//你想对他/对她说的话，你想送他什么礼物

	EditText mSayContentEt;//你想对他/对她说的内容
	
	String mTargetId;//对方Id

	/**
	 * Id of the gift chosen in StoreGiftUi; set to "" when the type switches to language, so
	 * publish asks for a new choice if the user switches back to gift.
	 */
	String mGiftItemId;// 礼物的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hero_post);
		mTargetId = getIntent().getStringExtra(TARGET_ID);
		((TextView) findViewById(R.id.common_head_title))
				.setText(R.string.hero_post);

		findViewById(R.id.common_head_back).setOnClickListener(this);
		Button titleBt = (Button) findViewById(R.id.common_head_home);
		titleBt.setVisibility(View.VISIBLE);
		titleBt.setOnClickListener(this);
		titleBt.setText(R.string.already_publish);

		mCheerTypeTv = (TextView) findViewById(R.id.cheer_content_type_tv);
		mCheerTypeTv.setOnClickListener(this);
		mTosayTv = (TextView) findViewById(R.id.to_say_tv);
		mSayContentEt = (EditText) findViewById(R.id.say_content_et);
		mSelectGiftBt = (Button) findViewById(R.id.gift_bt);
		mSelectGiftBt.setOnClickListener(this);
		mNumEt = (EditText)findViewById(R.id.num_et);
		mAwardEt = (EditText)findViewById(R.id.award_et);

		mPublishBt = (Button) findViewById(R.id.publish_bt);
		mPublishBt.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			break;
		case R.id.common_head_home:
			// The header's home button, shown with the already-published text, opens
			// HeroPostAlreadyUi.
			startActivity(new Intent(HeroPostUi.this, HeroPostAlreadyUi.class));
			break;
		case R.id.publish_bt:
			publish();
			break;
		case R.id.cheer_content_type_tv:
			// The picker offers two options, the language and gift strings; publish and the dialog
			// handler compare against the same language string.
			showOneWheelDialog(new String[]{getString(R.string.language),getString(R.string.gift)},getString(R.string.cheer_content));
			break;
		case R.id.gift_bt:
			Intent intent = new Intent(HeroPostUi.this, StoreGiftUi.class);
			// Request code 1; onActivityResult branches on the result code, not on this request
			// code.
			startActivityForResult(intent, 1);
			break;
		}
	}

	public void publish() {
		String content; //你想对他/对他说的话
		String itemId; //物品id
		//英雄类型是打赏语言时itemId为"0",有送礼物时content为空
		if(mCheerTypeTv.getText().toString().equals(getString(R.string.language))) {		
			if(StringUtils.isEmpty(mSayContentEt.getText().toString())) {
				Toast.makeText(this,R.string.please_enter_your_to_TA_to_say, Toast.LENGTH_LONG).show();
				return;
			}
			itemId = "0";
			content = mSayContentEt.getText().toString();
		} else {
			content = "";
			if(StringUtils.isEmpty(mGiftItemId)) {
				Toast.makeText(this,R.string.please_choose_you_for_the_gift_of_TA, Toast.LENGTH_LONG).show();
				return;
			}
			itemId = mGiftItemId;
		}
		
		// Only emptiness is checked for the count and the reward; getParams sends the text as
		// typed, trimmed.
		if(StringUtils.isEmpty(mNumEt.getText().toString())) {
			Toast.makeText(this,R.string.please_set_the_turnout, Toast.LENGTH_LONG).show();
			return;
		}
		
		if(StringUtils.isEmpty(mAwardEt.getText().toString())) {
			Toast.makeText(this,R.string.please_set_the_reward, Toast.LENGTH_LONG).show();
			return;
		}
		
		// Each check returns early with a toast, so the request runs only when every field needed
		// for the chosen type is filled.
		new PublishAsy(this,null).execute(getParams(content,itemId));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// StoreGiftUi finishes with result code 1 and an intent carrying ITEM_ID and GIFT_NAME;
		// any other code, such as a cancelled return, keeps the previous choice.
		switch (resultCode) {
			case 1 :
				mSelectGiftBt.setText(data.getStringExtra(StoreGiftUi.GIFT_NAME));
				mGiftItemId = data.getStringExtra(StoreGiftUi.ITEM_ID);
				break;
		}
	}
	 /**
	 * 显示一个OneWheelView
	 * 
	 */
	private void showOneWheelDialog(String[] datas,final String title) {
		final OneWheelView oneWheelView = new OneWheelView(this);
		// The wheel starts on index 0, the language option.
		oneWheelView.setAdpterDataString(datas, 0);
		CommonConfirmAlert.showAlert(this, title, oneWheelView, R.id.dialog_head_ok, new OnHandleListerner() {
			@Override
			public void onHandle() {
				// Runs when the dialog's OK is pressed: the chosen string becomes the type label
				// and decides which input is visible.
				String dat = oneWheelView.getDate();
				mCheerTypeTv.setText(dat);
				if(getString(R.string.language) .equals(dat)) {
					mSayContentEt.setVisibility(View.VISIBLE);
					mSelectGiftBt.setVisibility(View.GONE);
					mGiftItemId = "";
					mTosayTv.setText(R.string.the_couple_want_to_say);
				} else {
					mSayContentEt.setVisibility(View.GONE);
					mSelectGiftBt.setVisibility(View.VISIBLE);
					mTosayTv.setText(R.string.the_couple_want_to_gift);
				}				
			}
		});
	}


	@SuppressWarnings("boxing")
	private Map<String,Object> getParams(String content,String itemId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("Lang", ApiClient.getLanguage());
		
		params.put("TargetId", mTargetId);//对方Id
		// The count and reward go out as trimmed strings, not numbers.
		params.put("JoinerNum", mNumEt.getText().toString().trim());// 招募人数
		params.put("Money", mAwardEt.getText().toString().trim());// 赏金
		params.put("Content", content);// 内容
		params.put("ItemId", itemId);// 礼物Id
		
		return params;
	}

	class PublishAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public PublishAsy(Context context, ProgressBar pb) {
			super(context, pb);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult rr = null;
			// A null param map returns null without a request; an AppException is printed and null
			// returned.
			if (params[0] != null)
				try {
					rr = ApiClient._post(mContext, ApiClient.HTTP_PUBLISH_HERO_POST, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			return rr;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("发布结果。。。。。。" + rr);
			// Success or failure, the server's result text is shown as-is and the form stays open.
			Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
		}
	}

}
