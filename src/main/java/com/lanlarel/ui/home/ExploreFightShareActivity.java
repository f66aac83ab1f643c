/*
 * Shows a battle share screen: a fixed message with one word in red, and an image decoded from the
 * byte array passed in the intent extra "bitmap". Each of five platform rows shares the message,
 * the app name as title, a link, the last known location and the same image through the Baidu
 * social share SDK. ShareContentListener reports the outcome: a short toast on any completion, a
 * log line on cancel and an alert dialog on error.
 */
package com.lanlarel.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
 * 战斗分享UI
 * 
 */
public class ExploreFightShareActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "InvitationCodeUi";
	public static final String INVITATION_CODE = "invitation_code";

	/**
	 * One listener instance serves every share request.
	 */
	private ShareContentListener mShareContentListener;

	private ImageView mShareImage;
	private TextView textTv;
	private AlertDialog mAlertDialog;
	/**
	 * Bound to the main looper, so showAlert runs its dialog work on the UI thread whatever thread
	 * calls it.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The raw image bytes are kept after onCreate, so each share decodes a fresh bitmap from them.
	 */
	private byte[] by;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_fight_share);
		textTv = ((TextView) findViewById(R.id.text_tv));
		// Html.fromHtml turns the font tag into red text; the share later sends this label's plain
		// text, without the color.
		textTv.setText(Html.fromHtml("我在与度打败了\"<font color='red'>怪物</font>\",快来和我一起玩吧"));
		mShareImage = ((ImageView) findViewById(R.id.share_img));
		by = getIntent().getByteArrayExtra("bitmap");
		// The extra must be present; the whole array is decoded as one image.
		mShareImage.setImageBitmap(BitmapFactory.decodeByteArray(
				by, 0, by.length));

		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		((TextView) findViewById(R.id.common_head_title)).setText("战斗分享");
		findViewById(R.id.common_head_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.sina_weibo_rl).setOnClickListener(this);
		findViewById(R.id.tencent_weibo_rl).setOnClickListener(this);
		findViewById(R.id.qq_space_rl).setOnClickListener(this);
		findViewById(R.id.renren_rl).setOnClickListener(this);
		findViewById(R.id.kaixin_rl).setOnClickListener(this);

		mShareContentListener = new ShareContentListener();

	}

	@Override
	public void onClick(View v) {
		MediaType mediaType = null;
		// Maps the clicked row to its platform; share() receives the platform's name as a string.
		switch (v.getId()) {
		case R.id.sina_weibo_rl:
			mediaType = MediaType.SINAWEIBO;
			break;
		case R.id.tencent_weibo_rl:
			mediaType = MediaType.QQWEIBO;
			break;
		case R.id.qq_space_rl:
			mediaType = MediaType.QZONE;
			break;
		case R.id.renren_rl:
			mediaType = MediaType.RENREN;
			break;
		case R.id.kaixin_rl:
			mediaType = MediaType.KAIXIN;
			break;
		default:
			break;
		}
		ShareContent content = new ShareContent();
		content.setTitle(getString(R.string.app_name));
		// The text comes from the label, so it matches what the screen shows.
		content.setContent(textTv.getText().toString());
		content.setLinkUrl("http://www.share-link.example");
		content.setNeedLoacation(true);
		// The location may be null when the chosen provider has no fix yet.
		content.setLocation(getLocation());
		content.setImageData(BitmapFactory
				.decodeByteArray(by, 0, by.length));
		// The client id is the one configured for the Baidu media type, whichever platform was
		// picked.
		SocialShare.getInstance(ExploreFightShareActivity.this, SocialConfig.getInstance(this).getClientId(MediaType.BAIDU))
				.share(content, mediaType.toString(), mShareContentListener, true);
	}

	/**
	 * 获取定位信息
	 */
	private Location getLocation() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		// Asks for fine accuracy at low power, with no altitude or bearing needed and cost
		// allowed.
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		// Passing false lets disabled providers be chosen too; that provider's last known fix is
		// returned and may be null.
		String provider = locationManager.getBestProvider(criteria, false);
		Location location = locationManager.getLastKnownLocation(provider);

		return location;
	}

	class ShareContentListener implements IBaiduListener {

		@Override
		public void onComplete(JSONObject data) {
			Log.d(TAG, "onComplete" + data.toString());
			Toast.makeText(ExploreFightShareActivity.this,
					R.string.share_complete, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(JSONArray data) {
			Log.d(TAG, "onComplete" + data.toString());
			Toast.makeText(ExploreFightShareActivity.this,
					R.string.share_complete, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Log.d(TAG, "onCancel");
		}

		@Override
		public void onError(BaiduException ex) {
			Log.d(TAG, "onError" + ex.toString());
			// Errors go through showAlert, with the SDK's message as the dialog body.
			showAlert(R.string.share_failed, ex.getMessage());
		}

		@Override
		public void onComplete() {
			Log.d(TAG, "onComplete");
			Toast.makeText(ExploreFightShareActivity.this,
					R.string.share_complete, Toast.LENGTH_SHORT).show();
		}

	}

	private void showAlert(int rId, String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Skips the dialog when the activity is already finishing.
				if (!isFinishing()) {
					// The dialog is built once and reused; while it is showing, a newer message is
					// dropped.
					if (mAlertDialog == null) {
						mAlertDialog = new AlertDialog.Builder(
								ExploreFightShareActivity.this)
								.setPositiveButton(R.string.app_ok, null)
								.create();
						mAlertDialog.setTitle(rId);
						mAlertDialog
								.setIcon(android.R.drawable.ic_dialog_info);
						mAlertDialog.setMessage(msg);
						mAlertDialog.show();
					} else {
						if (mAlertDialog != null
								&& !mAlertDialog.isShowing()) {
							mAlertDialog.setTitle(rId);
							mAlertDialog.setMessage(msg);
							mAlertDialog.show();
						}
					}
				}
			}
		});

	}

}
