package com.lanlarel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanlarel.utils.bitmap.RecyclingBitmapDrawable;

/**
 * ImageView that reports displayed state to RecyclingBitmapDrawable, recursing into layers. It
 * hides a placeholder view once a real bitmap arrives.
 */
public class YudoImageView extends ImageView {

	private static final int SET_IMAGE_BIT = 34;

	private String mImageUrl;
	private BitmapDrawable mDefaultBitmapDrawable;
	private ImageView defaultIv;

	private int width;
	private int height;
	private float scale = -1;

	public YudoImageView(Context context) {
		super(context);
	}

	public YudoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YudoImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BitmapDrawable getDefaultBitmapDrawable() {
		return mDefaultBitmapDrawable;
	}

	public void setDefaultBitmapDrawable(BitmapDrawable mBitmapDrawable) {
		this.mDefaultBitmapDrawable = mBitmapDrawable;
	}

	public ImageView getDefaultIv() {
		return defaultIv;
	}

	public void setDefaultIv(ImageView defaultIv) {
		this.defaultIv = defaultIv;
	}

	/**
	 * When a view is detached, we "free" the bitmap from the view.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected void onDetachedFromWindow() {
		// Clear the image in this image view, this in fact simulates the
		// recycling of the bitmap
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}

	public String getImageYudoUrl() {
		return mImageUrl;
	}

	public void setImageYudoUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public void setImageYudoUrlAndSize(String mImageUrl, int width, int height) {
		this.mImageUrl = mImageUrl;
		this.width = width;
		this.height = height;
	}

	public void setImageYudoUrlAndScale(String mImageUrl, float scale) {
		this.mImageUrl = mImageUrl;
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(Float scale) {
		this.scale = scale;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Wrapped so that plain bitmaps take part in the displayed-state counting.
		setImageDrawable(new RecyclingBitmapDrawable(getContext()
				.getResources(), bm));
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// When the drawable is newly set, we need to let the previous one know
		// that it is not displayed anymore.
		// Otherwise the Bitmap reference counting won't work (bitmap won't be
		// recycled anymore)
		if (defaultIv != null && drawable != null && drawable instanceof BitmapDrawable && ((BitmapDrawable)drawable).getBitmap() != null ) {
			defaultIv.setImageDrawable(null);
			defaultIv.setVisibility(GONE);
		}
		
		// The new drawable is marked displayed before the old one is marked hidden. If the same
		// drawable is set again, its count rises before it falls and never drops to zero in
		// between.
		Drawable previousDrawable = getDrawable();
		super.setImageDrawable(drawable);
		notifyDrawable(drawable, true);
		notifyDrawable(previousDrawable, false);

	}

	/**
	 * Bound to the looper of the thread that constructs the view, so setYudoImageBitmap may be
	 * called from other threads.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SET_IMAGE_BIT:
				// A null bitmap is ignored and the current image stays.
				if (msg.obj != null)
					setImageDrawable(new RecyclingBitmapDrawable(getContext()
							.getResources(), (Bitmap) msg.obj));
				break;
			}

		}

	};

	public void setYudoImageBitmap(Bitmap bitmap) {
		Message msg = Message.obtain();
		msg.what = SET_IMAGE_BIT;
		msg.obj = bitmap;
		handler.sendMessage(msg);
	}

	/**
	 * @param drawable
	 *            Notify the drawable that the displayed state of the drawable
	 *            has changed.
	 * @param isDisplayed
	 */
	private static void notifyDrawable(Drawable drawable, boolean isDisplayed) {
		// Drawable types other than these two are not notified.
		if (drawable instanceof RecyclingBitmapDrawable) {
			// The drawable is a RecyclingBitmapDrawable, so
			// notify it
			((RecyclingBitmapDrawable) drawable).setIsDisplayed(isDisplayed);
		} else {
			if (drawable instanceof LayerDrawable) {
				// The drawable is a LayerDrawable, so recurse
				LayerDrawable layerDrawable = (LayerDrawable) drawable;

				int z = layerDrawable.getNumberOfLayers();
				for (int i = 0; i < z; i++) {
					notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing a recycled bitmap throws a RuntimeException. Clearing the image stops every
		// later frame from throwing again.
		try {
			super.onDraw(canvas);
		} catch (RuntimeException e) {
			e.printStackTrace();
			setImageDrawable(null);
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
	}

}
