package com.baidu.cloudsdk.social.oauth;

import android.content.Context;

import com.baidu.cloudsdk.social.core.MediaType;

/**
 * Stand-in for the Baidu cloud SDK's app configuration. No client is registered with any network
 * here, so the app's own package name serves as its client id for every media type.
 */
public class SocialConfig {

	private final String mClientId;

	private SocialConfig(Context context) {
		mClientId = context.getPackageName();
	}

	public static SocialConfig getInstance(Context context) {
		return new SocialConfig(context);
	}

	public String getClientId(MediaType mediaType) {
		return mClientId;
	}
}
