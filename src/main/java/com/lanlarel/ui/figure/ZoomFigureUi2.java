/*
 * Shows one user photo full screen in a zoomable PhotoView, scaled to fit inside it, with a
 * sliding title bar over it. onCreate builds the layout in code, starts the title hidden, and
 * chooses the image source from the TARGET_ID and PHOTO_IMAGE extras. For the current user it
 * first tries PHOTO_IMAGE as a local file path; otherwise, or when that yields no bitmap, it loads
 * getUserImageUrl(target, photo) through a fetcher backed by the "cache_image_normal" cache.
 */
package com.lanlarel.ui.figure;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.ImageUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen photo view; tapping the photo toggles the title bar.
 */
public class ZoomFigureUi2 extends BaseActivity implements View.OnClickListener {

	public static final String TARGET_ID = "target_id";
	public static final String PHOTO_IMAGE = "photo_image";
	private RelativeLayout mTitleRl;

	/**
	 * Records whether the title is visible; false agrees with the hide animation run in onCreate.
	 */
	private boolean isShowTitle = false;
	private Animation hideAnimation;
	private Animation displayAnimation;
	private ImageFetcher mFetcher;

	private final int BUTON_ID_PHOTO = 1;

	/**
	 * Suppresses the warning for the FILL_PARENT constants.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFetcher = ImageFetcher.createImageFetcher(this,
				ApplicationContext.getDisplayWidth(),
				"cache_image_normal", "zoom_figure",
				R.drawable.large_image_load);
		RelativeLayout rlLayout = new RelativeLayout(this);
		ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		rlLayout.setLayoutParams(lParams);
		rlLayout.setBackgroundResource(R.drawable.home_back);

		PhotoView photoView = new PhotoView(this);
		photoView.setLayoutParams(lParams);
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				if (isShowTitle) {
					isShowTitle = false;
					mTitleRl.startAnimation(hideAnimation);
				} else {
					mTitleRl.startAnimation(displayAnimation);
					isShowTitle = true;
				}
			}
		});
		rlLayout.addView(photoView);
		RelativeLayout rlTitile = (RelativeLayout) View.inflate(this,
				R.layout.common_head_layout, null);
		rlLayout.addView(rlTitile);
		// Set after addView because the title was inflated with a null root and only gets layout
		// params when added; the 50 dp value is converted to pixels.
		rlTitile.getLayoutParams().height = Utils.dip2px(this, 50);
		setContentView(rlLayout);

		// Slides the title upward by its own height in 400 ms and holds it there through
		// fillAfter, so a bar of height h rests at y = -h.
		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		hideAnimation.setFillAfter(true);
		hideAnimation.setDuration(400);

		// Mirrors hideAnimation, bringing the bar from -h back down to 0.
		displayAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		displayAnimation.setFillAfter(true);
		displayAnimation.setDuration(400);

		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		((TextView) findViewById(R.id.common_head_title))
				.setText(R.string.photo);
		findViewById(R.id.common_head_back).setOnClickListener(this);
		mTitleRl =  (RelativeLayout) findViewById(R.id.home_title_rl);
		// Hiding immediately keeps the bar off-screen at first, matching isShowTitle's initial
		// false.
		mTitleRl.startAnimation(hideAnimation);
		Intent intent = getIntent();
		// TARGET_ID has to be supplied, as equals is invoked on its value.
		if (intent.getStringExtra(TARGET_ID).equals(
				ApplicationContext.getUserId_2())) {
			Bitmap bm = ImageUtils.getBitmapByPath(intent
					.getStringExtra(PHOTO_IMAGE));
			// When the path gives no bitmap, the photo is fetched from the server instead.
			if (bm == null) {
				mFetcher.loadImage(
						Utils.getUserImageUrl(
								intent.getStringExtra(TARGET_ID),
								intent.getStringExtra(PHOTO_IMAGE)),
						photoView);
			} else {
				photoView.setImageBitmap(bm);
			}
		} else {
			mFetcher.loadImage(
					Utils.getUserImageUrl(intent.getStringExtra(TARGET_ID),
							intent.getStringExtra(PHOTO_IMAGE)),
					photoView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_rignt_out);
			break;
		}
	}
}
