package com.baidu.cloudsdk.social.share;

import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;

/**
 * Stand-in for the Baidu cloud SDK's share content: the title, text, link, image and location of
 * one share, as the callers set them.
 */
public class ShareContent {

	private String mTitle;
	private String mContent;
	private String mLinkUrl;
	private Uri mImageUri;
	private Bitmap mImageData;
	private boolean mNeedLocation;
	private Location mLocation;

	public ShareContent() {
	}

	public ShareContent(String title, String content, String linkUrl, Uri imageUri) {
		mTitle = title;
		mContent = content;
		mLinkUrl = linkUrl;
		mImageUri = imageUri;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public void setLinkUrl(String linkUrl) {
		mLinkUrl = linkUrl;
	}

	public void setImageData(Bitmap imageData) {
		mImageData = imageData;
	}

	public void setNeedLoacation(boolean needLocation) {
		mNeedLocation = needLocation;
	}

	public void setLocation(Location location) {
		mLocation = location;
	}

	public String getContent() {
		return mContent;
	}
}
