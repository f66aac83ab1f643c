package com.baidu.cloudsdk.social.share;

import android.content.Context;
import android.view.View;

import com.baidu.cloudsdk.IBaiduListener;

/**
 * Stand-in for the Baidu cloud SDK's social share. Nothing leaves the machine: a share keeps the
 * ShareContent it was given, with its target, and reports onComplete to the listener.
 */
public class SocialShare {

	/** The platform chooser's look; the stand-in shows no chooser. */
	public enum UIWidgetStyle {
		IOS_LIKE
	}

	private static SocialShare sInstance;

	private ShareContent mLastContent;
	private String mLastMediaType;

	public static synchronized SocialShare getInstance(Context context, String clientId) {
		if (sInstance == null) {
			sInstance = new SocialShare();
		}
		return sInstance;
	}

	public void share(ShareContent content, String mediaType, IBaiduListener listener, boolean showEditor) {
		mLastContent = content;
		mLastMediaType = mediaType;
		if (listener != null) {
			listener.onComplete();
		}
	}

	/**
	 * The SDK would let the user pick a network here; the stand-in shares at once with no target.
	 */
	public void show(View anchor, ShareContent content, UIWidgetStyle style, IBaiduListener listener) {
		share(content, null, listener, false);
	}

	public ShareContent getLastContent() {
		return mLastContent;
	}

	public String getLastMediaType() {
		return mLastMediaType;
	}
}
