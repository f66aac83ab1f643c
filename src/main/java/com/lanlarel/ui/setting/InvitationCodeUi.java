/*
 * Displays an invitation code passed in the intent and lets the user share it to one of four
 * social networks through the Baidu social share SDK. Tapping a network stores its MediaType as
 * the view's tag and opens an editable prompt dialog. Confirming builds the share content,
 * including the last known location and a bundled image, and hands it to SocialShare with
 * ShareContentListener as the callback. Results appear as toasts or, for errors, through
 * showAlert, which posts to the main thread and reuses one AlertDialog.
 */
package com.lanlarel.ui.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.oauth.SocialConfig;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.lanlarel.R;
import com.lanlarel.ui.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
  邀请码 界面
 */
@SuppressWarnings("unused")
public class InvitationCodeUi extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * Intent extra key for the code shown on screen and inserted into the share text.
	 */
	public static final String INVITATION_CODE = "invitation_code";
	private static final String TAG = "InvitationCodeUi";
	private String mInvitationCode;
	/**
	 * 	分享内容 显示的 文本显示器  {@link TextView}
	 */
	private TextView mCodeTv;
	/**
	 *	 分享到各网络的 事件监听回调 {@link ShareContentListener}
	 */
	private ShareContentListener mShareContentListener;
	/**
	 * 	AlertDialog 对话框 {@link AlertDialog}
	 */
	private AlertDialog mAlertDialog;

	/**
	 * Bound to the main looper, so showAlert can be called from share callbacks on any thread and
	 * still touch the dialog on the UI thread.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation_code);
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		((TextView) findViewById(R.id.common_head_title))
				.setText(R.string.invitation_code_share);
		findViewById(R.id.common_head_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_rignt_out);
					}
				});
		// The code is displayed as given. When the extra is absent, the text view receives null
		// and shows empty text.
		mInvitationCode = getIntent().getStringExtra(INVITATION_CODE);
		mCodeTv = (TextView) findViewById(R.id.code_tv);
		mCodeTv.setText(mInvitationCode);
		findViewById(R.id.sina_weibo_rl).setOnClickListener(this);
		findViewById(R.id.tencent_weibo_rl).setOnClickListener(this);
		findViewById(R.id.renren_rl).setOnClickListener(this);
		findViewById(R.id.kaixin_rl).setOnClickListener(this);
		// Created once and shared by every share request made from this screen.
		mShareContentListener = new ShareContentListener();
	}

	/**
	 * 分享到各网络的  事件监听回调处理
	 */
	@Override
	public void onClick(View v) {
		// The media type is chosen from the tapped row's id. Only the four rows registered in
		// onCreate send clicks here.
		MediaType mt = null;
		switch (v.getId()) {
		case R.id.sina_weibo_rl:
			mt = MediaType.SINAWEIBO;
			break;
		case R.id.tencent_weibo_rl:
			mt = MediaType.QQWEIBO;
			break;
		case R.id.renren_rl:
			mt = MediaType.RENREN;
			break;
		case R.id.kaixin_rl:
			mt = MediaType.KAIXIN;
			break;
		}
		// Stored as the view's tag so that the dialog's OK handler can read the target later
		// without another field.
		v.setTag(mt);
		showShareCodeDialog(v);
	}
	/**
	 * 显示 分享到各网络的 对话框
	 * @param button 被点击的按钮，tag中存放分享目标 {@link MediaType}
	 * @return 显示的对话框
	 */
	private Dialog showShareCodeDialog(final View button) {
		final Dialog dlg = new Dialog(this, R.style.MMTheme_Prompt);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout viewGroup = (LinearLayout) inflater.inflate(
				R.layout.tainfo_break_up_dialog, null);
		dlg.setContentView(viewGroup);
		android.widget.TextView promptTv = (android.widget.TextView) viewGroup
				.findViewById(R.id.prompt_title_tv);
		promptTv.setText(R.string.invitation_code_share);
		final EditText editText=(EditText) viewGroup.findViewById(R.id.break_up_content_tv);
		// The prompt string is a format pattern whose placeholder receives mInvitationCode. The
		// user may edit the text before sharing.
		editText.setText(String.format(getString(R.string.invitation_code_share_prompt), mInvitationCode));
		// One of the layout's buttons is hidden and the remaining one is relabelled as OK.
		viewGroup.findViewById(R.id.peace_bt).setVisibility(View.GONE);
		Button cencelBt = (Button) viewGroup.findViewById(R.id.cencel_bt);
		Button okBt = (Button) viewGroup.findViewById(R.id.malicious_bt);
		okBt.setText(R.string.app_ok);
		cencelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		// Builds the share content from the edited text, the app name, the bundled image and the
		// last known location. It then shares to the platform stored in the button's tag, using
		// the client id configured for the Baidu media type.
		okBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ShareContent sc = new ShareContent();// 实例化分享内容类
				sc.setTitle(getString(R.string.app_name));// 实例化微博标题
				sc.setContent(editText.getText().toString());
				sc.setLinkUrl("http://www.share-site.example");
				sc.setNeedLoacation(true);
				sc.setLocation(getLocation());
				Bitmap sharedBitmap = android.graphics.BitmapFactory.decodeResource(getResources(), R.drawable.yudo);
				sc.setImageData(sharedBitmap);// 实例化分享微博配图对象
				SocialShare
						.getInstance(
								InvitationCodeUi.this, SocialConfig.getInstance(InvitationCodeUi.this).getClientId(MediaType.BAIDU))//分享过程上下文
						.share(sc, ((MediaType)button.getTag()).toString(),mShareContentListener, true);
				dlg.dismiss();
			}

		});
		android.view.WindowManager.LayoutParams p = dlg.getWindow()
				.getAttributes();// 获取对话框当前的参数值
		// Applied after setContentView, so the dialog spans the full width and its height fits the
		// content.
		p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		p.height = LinearLayout.LayoutParams.WRAP_CONTENT; // 高度
		dlg.getWindow().setAttributes(p);
		dlg.show();
		return dlg;
	}
	/**
	 * Picks the best provider for fine accuracy at low power, allowing disabled providers. It
	 * returns that provider's cached last fix without requesting an update, so the result may be
	 * null or old.
	 */
	private Location getLocation() {
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// 创建位置查询条件类对象Criteria
		Criteria criteria = new Criteria();
		// 设置位置查询的条件
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// 获取最符合查询条件的LocationProvider的名字
		// 参数为false时不要求该LocationProvider当前可用
		String bestProvider = locationManager.getBestProvider(criteria, false);
		Location location = locationManager.getLastKnownLocation(bestProvider);
		return location;
	}
	
	/**
	 * 分享到各网络的  事件监听回调处理类
	 */
	class ShareContentListener implements IBaiduListener {

		@Override
		public void onComplete(JSONObject data) {
			Log.d(TAG, "onComplete" + data.toString());
			Toast.makeText(InvitationCodeUi.this, R.string.share_complete, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onComplete(JSONArray data) {

			Log.d(TAG, "onComplete" + data.toString());
			Toast.makeText(InvitationCodeUi.this, R.string.share_complete, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel() {
			Log.d(TAG, "onCancel");
		}

		@Override
		public void onError(BaiduException ex) {

			Log.d(TAG, "onError" + ex.toString());
			showAlert(R.string.share_failed, ex.getMessage());
		}

		@Override
		public void onComplete() {
			Log.d(TAG, "onComplete");
			Toast.makeText(InvitationCodeUi.this, R.string.share_complete, Toast.LENGTH_SHORT)
					.show();
		}

	}
	/**
	 * 分享到各网络的 对话框显示
	 * @param rId
	 * @param msg
	 */
	private  void showAlert(final int rId,final String msg) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Skips when the activity is finishing, so no dialog is attached to a closing
				// screen.
				if(InvitationCodeUi.this.isFinishing()) return;
				// A single AlertDialog is created lazily and reused. While it is showing, a new
				// title and message are dropped rather than replacing the visible ones.
				if (mAlertDialog == null) {
					mAlertDialog = new AlertDialog.Builder(InvitationCodeUi.this )
							.setPositiveButton(R.string.app_ok, null).create();
					mAlertDialog.setTitle(rId);
					mAlertDialog.setIcon(android.R.drawable.ic_dialog_info);
					mAlertDialog.setMessage(msg);
					mAlertDialog.show();
				} else if (mAlertDialog != null && !mAlertDialog.isShowing()) {
					mAlertDialog.setTitle(rId);
					mAlertDialog.setMessage(msg);
					mAlertDialog.show();
				}

			}
		});
	}
}
