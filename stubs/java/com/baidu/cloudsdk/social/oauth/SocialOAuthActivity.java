package com.baidu.cloudsdk.social.oauth;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.SessionManager;

/**
 * Stand-in for the Baidu cloud SDK's social sign-in screen. No network is contacted: it records a
 * session for the "media_type" extra in SessionManager, reports onComplete to the listener set
 * last, and closes.
 */
public class SocialOAuthActivity extends Activity {

	/** How long a recorded session stays valid: 30 days. */
	private static final long SESSION_LIFETIME = 30L * 24 * 60 * 60 * 1000;

	private static IBaiduListener sListener;

	public static void setListener(IBaiduListener listener) {
		sListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String mediaType = getIntent().getStringExtra("media_type");
		if (mediaType == null) {
			if (sListener != null) {
				sListener.onCancel();
			}
		} else {
			SessionManager.getInstance(this).save(mediaType,
					new SessionManager.Session(System.currentTimeMillis() + SESSION_LIFETIME));
			if (sListener != null) {
				sListener.onComplete();
			}
		}
		finish();
	}
}
