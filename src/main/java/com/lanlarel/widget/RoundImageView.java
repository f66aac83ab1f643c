/*
 * Turns any bitmap handed to the view into a cropped copy before it reaches the parent view: a
 * circle, a circle with a border ring, a rounded rectangle, a bordered rounded rectangle, or a
 * uniform scale. The crop type, crop size and border colour come from layout attributes in init,
 * and every transform reads those fields when a bitmap is set. The crop transforms first shrink
 * the source to the crop size, draw a mask shape, and paint the image through it with SRC_IN. The
 * scale mode can defer its work: with an unmeasured view it stores the bitmap in mBitmap and
 * onDraw redoes it later on a pool thread.
 */
package com.lanlarel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.lanlarel.R;
import com.lanlarel.utils.BitmapManager;
import com.lanlarel.utils.ImageUtils;

/**
 * 自定义裁剪图像,在布局文件中可以直接创建
 * 
 */
public class RoundImageView extends YudoImageView {
	/** 默认为圆形裁剪 */
	private int cutType = CUT_IMAGE_CIRCLE;
	/** 默认圆形 */
	public static final int CUT_IMAGE_CIRCLE = 1;
	/** 圆形加边框 */
	public static final int CUT_IMAGE_CIRCLE_BORDER = 2;
	/** 裁剪圆角矩形 */
	public static final int CUT_IMAGE_ROUND_RECT = 3;
	/** 裁剪圆角矩形+边框 */
	public static final int CUT_IMAGE_ROUND_RECT_BORDER = 4;
	/** 自定义缩放裁剪 */
	public static final int CUT_IMAGE_SCALE = 5;

	/**
	 * Bitmap held back by scaleBitmap when a fit-to-view scale was asked before the view had a
	 * size; onDraw picks it up later.
	 */
	private Bitmap mBitmap;
	/** 裁剪的宽 */
	private int cutWidth;
	/** 裁剪的高 */
	private int cutHeight;
	/** 圆角半径 */
	private int radian = 10;
	/** 默认为白色边框 */
	private int borderColor = Color.WHITE;
	/** 缩放比例 */
	private float mScale = 1f;
	/**
	 * Makes onDraw resubmit the held bitmap at most once; scaleBitmap resets it to false each time
	 * it has to defer again.
	 */
	private boolean hasMeasured = false;

	/**
	 * Every constructor ends in init, so the crop fields are set before any bitmap can be
	 * assigned.
	 */
	public RoundImageView(Context context) {
		super(context);
		init(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * 控件设置默认参数
	 * 
	 * @param attrs
	 */
	private void init(Context context, AttributeSet attrs) {
		// Attributes are read by raw index: 0 border colour, 1 crop width, 2 crop height, 3 scale,
		// 4 crop type.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		// 裁剪类型
		if (a.hasValue(4)) {
			// The type only chooses a default crop size; for the scale type it stays 0 unless
			// attributes 1 and 2 are given, and scaleBitmap never reads it.
			cutType = a.getInteger(4, CUT_IMAGE_CIRCLE);
			switch (cutType) {
				case CUT_IMAGE_CIRCLE:
					// 圆形
					cutWidth = 100;
					cutHeight = 100;
					break;
				case CUT_IMAGE_CIRCLE_BORDER:
					// 圆形+边框
					cutWidth = 100;
					cutHeight = 100;
					break;
				case CUT_IMAGE_ROUND_RECT:
					// 裁剪圆角矩形
					cutWidth = 100;
					cutHeight = 100;
					break;
				case CUT_IMAGE_ROUND_RECT_BORDER:
					// 裁剪圆角矩形+边框
					cutWidth = 200;
					cutHeight = 150;
					break;
				case CUT_IMAGE_SCALE:
					// 缩放比例
					if (a.hasValue(3)) {
						mScale = a.getFloat(3, 1);
					}
					break;
			}
		} else {
			// 未设置裁剪类型
			cutWidth = 100;
			cutHeight = 100;
		}
		// 裁剪的宽
		if (a.hasValue(1)) {
			// An explicit width or height overrides the type's default, so a bordered rounded
			// rectangle with only a height of 80 is cropped at 200 by 80.
			cutWidth = (int) a.getDimension(1, 100);
		}
		// 裁剪的高
		if (a.hasValue(2)) {
			cutHeight = (int) a.getDimension(2, 100);
		}
		// 边框颜色
		if (a.hasValue(0)) {
			borderColor = a.getColor(0, Color.WHITE);
		}
	}

	/**
	 * A new crop type affects only bitmaps set after the call; the current image is not redrawn.
	 */
	public int getCutType() {
		return cutType;
	}

	public void setCutType(int cutType) {
		this.cutType = cutType;
	}

	/**
	 * A negative scale means the image is fitted to the measured view size; see scaleBitmap.
	 */
	@Override
	public float getScale() {
		return mScale;
	}

	public void setScale(float scale) {
		this.mScale = scale;
	}

	/**
	 * The chosen transform recycles bm, so callers must not reuse the bitmap they pass in.
	 */
	@Override
	public void setYudoImageBitmap(Bitmap bm) {
		if (bm != null) {
			switch (cutType) {
				case CUT_IMAGE_CIRCLE:
					// 圆形
					bm = getCircleBitmap(bm);
					break;
				case CUT_IMAGE_CIRCLE_BORDER:
					// 圆形+边框
					bm = getCircleBoderBitmap(bm);
					break;
				case CUT_IMAGE_ROUND_RECT:
					// 裁剪圆角矩形
					bm = getRoundedRectBitmap(bm);
					break;
				case CUT_IMAGE_ROUND_RECT_BORDER:
					// 裁剪圆角矩形+边框
					bm = getRoundedRectBorderBitmap(bm);
					break;
				case CUT_IMAGE_SCALE:
					bm = scaleBitmap(bm, mScale);
					break;
			}
			// scaleBitmap returns null when it stored the bitmap for later, so nothing is shown
			// until onDraw retries.
			if (bm != null)
				super.setYudoImageBitmap(bm);
		}
	}

	/**
	 * Runs the same transform as setYudoImageBitmap and hands the result to the parent's
	 * setYudoImageBitmap, not to this class's override.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			switch (cutType) {
				case CUT_IMAGE_CIRCLE:
					// 圆形
					bm = getCircleBitmap(bm);
					break;
				case CUT_IMAGE_CIRCLE_BORDER:
					// 圆形+边框
					bm = getCircleBoderBitmap(bm);
					break;
				case CUT_IMAGE_ROUND_RECT:
					// 裁剪圆角矩形
					bm = getRoundedRectBitmap(bm);
					break;
				case CUT_IMAGE_ROUND_RECT_BORDER:
					// 裁剪圆角矩形+边框
					bm = getRoundedRectBorderBitmap(bm);
					break;
				case CUT_IMAGE_SCALE:
					bm = scaleBitmap(bm, mScale);
					break;
			}
			super.setYudoImageBitmap(bm);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This runs only for a negative scale, and only after scaleBitmap found the view
		// unmeasured and kept the bitmap in mBitmap.
		if (!hasMeasured && mScale<0 && mBitmap != null) {
			// By the time the pool thread runs, the view has been laid out, so the retried
			// scaleBitmap can read the real size.
			BitmapManager
					.getHandleImagePool().execute(
							new Runnable() {
								public void run() {
									setYudoImageBitmap(mBitmap);
									mBitmap = null;
								}
							});
			// Set here so later draws don't queue another task while the first is pending.
			hasMeasured = true;
			System.gc();
		}
		super.onDraw(canvas);
	}

	/**
	 * 缩放图片
	 * 
	 * @param bitmap
	 * @param scale
	 *            如调用时不知道缩放比，传入负数(-1)
	 * @return
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		// Passing null returns null without touching any state.
		Bitmap bm = null;
		if (bitmap == null) {
			return bm;
		} else {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// Fit mode takes the smaller of the width and height ratios so the whole image fits; a
			// 400 by 400 image in a 200 by 300 view gives min(0.5, 0.75) = 0.5, which yields 200
			// by 200.
			if (scale < 0) {
				int w = getMeasuredWidth();
				int h = getMeasuredHeight();
				// Before layout the measured size is 0, so the source is kept unrecycled in
				// mBitmap and null tells the caller to wait.
				if (w <= 0 || h <= 0) {
					hasMeasured = false;
					mBitmap = bitmap;
					return null;
				}
				if (((float) w) / width < ((float) h) / height) {
					scale = ((float) w) / width;
				} else {
					scale = ((float) h) / height;
				}
				hasMeasured = true;
			}
			// With a positive scale the view size is ignored; 1.5 turns 100 by 60 into 150 by 90.
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			// 生成缩放后的bitmap
			bm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			// The source is recycled once the scaled copy exists, and mBitmap is cleared because
			// any held bitmap has now been used.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			mBitmap = null;
		}
		return bm;
	}

	/**
	 * The output is the size of the zoomed copy, and pixels outside the circle stay transparent.
	 */
	public Bitmap getCircleBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// 先缩放图像
		Bitmap zoomBitmap = ImageUtils.zoomBitmap(bitmap, cutWidth, cutHeight);
		// 构建背景图像
		Bitmap output = Bitmap.createBitmap(zoomBitmap.getWidth(), zoomBitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// Under SRC_IN only the circle's alpha counts, because the image pixels replace this
		// colour.
		final int color = 0xFFF54FFF;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, zoomBitmap.getWidth(), zoomBitmap.getHeight());

		// Both values are integer halves converted to float, so a 101-wide image gives 50, not
		// 50.5.
		final float roundPx = zoomBitmap.getWidth() / 2;
		final float roundPy = zoomBitmap.getHeight() / 2;

		paint.setAntiAlias(true);
		canvas.drawColor(Color.TRANSPARENT);
		paint.setColor(color);

		// 设置画图抗锯齿
		PaintFlagsDrawFilter mSetfil = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
							
		canvas.setDrawFilter(mSetfil);
		// The radius is half the shorter side; a 100 by 80 image gives a circle of radius 40
		// centred at (50, 40).
		if (roundPx > roundPy)
			canvas.drawCircle(roundPx, roundPy, roundPy, paint);
		else
			canvas.drawCircle(roundPx, roundPy, roundPx, paint);

		// draw source image
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		// Source and destination rects are both the whole zoomed image, so it is copied one to one
		// into the mask.
		canvas.drawBitmap(zoomBitmap, rect, rect, paint);

		// 回收
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// Both the caller's bitmap and the temporary zoom copy are freed; only output survives.
		zoomBitmap.recycle();
		return output;
	}

	/**
	 * 把图片裁剪成带边框的圆形
	 * 
	 * @param bitmap
	 *            需要修改的图片
	 * @return 带边框的圆形图片
	 */
	public Bitmap getCircleBoderBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// 先缩放图像
		Bitmap zoomBitmap = ImageUtils.zoomBitmap(bitmap, cutWidth, cutHeight);
		Bitmap output = Bitmap.createBitmap(zoomBitmap.getWidth(), zoomBitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, zoomBitmap.getWidth(), zoomBitmap.getHeight());

		final float roundPx = zoomBitmap.getWidth() / 2;
		final float roundPy = zoomBitmap.getHeight() / 2;

		paint.setAntiAlias(true);
		canvas.drawColor(Color.TRANSPARENT);
		paint.setColor(Color.WHITE);

		// 设置画图抗锯齿
		PaintFlagsDrawFilter mSetfil = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(mSetfil);
		// The image circle is 3 px smaller than the full one; on 100 by 100 it has radius 47, and
		// the border below has radius 50.
		if (roundPx > roundPy)
			canvas.drawCircle(roundPx, roundPy, roundPy - 3, paint);
		else
			canvas.drawCircle(roundPx, roundPy, roundPx - 3, paint);

		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(zoomBitmap, rect, rect, paint);

		// DST_OVER paints only where the canvas is still transparent, so the border colour fills
		// just the 3 px ring around the image.
		paint.setXfermode(new PorterDuffXfermode(Mode.DST_OVER));
		paint.setColor(borderColor);
		if (roundPx > roundPy)
			canvas.drawCircle(roundPx, roundPy, roundPy, paint);
		else
			canvas.drawCircle(roundPx, roundPy, roundPx, paint);

		// 回收
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		zoomBitmap.recycle();
		return output;
	}

	/**
	 * Keeps the zoomed rectangle but makes its corners transparent, with corner radius radian (10
	 * px).
	 */
	public Bitmap getRoundedRectBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// 先缩放图像
		Bitmap zoomBitmap = ImageUtils.zoomBitmap(bitmap, cutWidth, cutHeight);
		Bitmap output = Bitmap.createBitmap(zoomBitmap.getWidth(), zoomBitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, zoomBitmap.getWidth(), zoomBitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// This rounded rect is the mask; the following SRC_IN draw keeps image pixels only inside
		// it.
		canvas.drawRoundRect(rectF, radian, radian, paint);

		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(zoomBitmap, rect, rect, paint);

		// 回收
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		zoomBitmap.recycle();
		return output;
	}

	/**
	 * The image sits in a rounded rect inset 10 px, framed by a border inset 8 px and then a
	 * shadow pass; at 200 by 150 the image fills (10,10,190,140) and the border reaches
	 * (8,8,192,142).
	 */
	public Bitmap getRoundedRectBorderBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// 先缩放图像
		Bitmap zoomBitmap = ImageUtils.zoomBitmap(bitmap, cutWidth, cutHeight);

		Bitmap output = Bitmap.createBitmap(zoomBitmap.getWidth(), zoomBitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// Only the colour set two lines below is used for this mask.
		final Rect rect1 = new Rect(10, 10, zoomBitmap.getWidth() - 10, zoomBitmap.getHeight() - 10);
		final RectF rectF1 = new RectF(rect1);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(rectF1, radian, radian, paint);

		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		// Drawing with rect1 as both source and target copies only the inner part of the zoomed
		// image, so its outer 10 px never appear.
		canvas.drawBitmap(zoomBitmap, rect1, rect1, paint);
		// set boder
		paint.setXfermode(new PorterDuffXfermode(Mode.DST_OVER));
		// DST_OVER is still set, so this wider rect shows only as a 2 px band of borderColor
		// around the image.
		final Rect rect2 = new Rect(8, 8, zoomBitmap.getWidth() - 8, zoomBitmap.getHeight() - 8);
		final RectF rectF2 = new RectF(rect2);
		paint.setColor(borderColor);
		canvas.drawRoundRect(rectF2, radian, radian, paint);

		// Insets 8 px at left and top but 11 px at right and bottom; with the 3 px offset of the
		// shadow layer its far edges line up with the border rect.
		final Rect rect3 = new Rect(8, 8, zoomBitmap.getWidth() - 11, zoomBitmap.getHeight() - 11);
		final RectF rectF3 = new RectF(rect3);

		// The paint keeps DST_OVER, so the shadow pass adds pixels only where the canvas is still
		// clear.
		paint.setShadowLayer(radian, 3, 3, Color.BLACK);
		paint.setColor(Color.TRANSPARENT);
		canvas.drawRoundRect(rectF3, radian, radian, paint);

		// 回收
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		zoomBitmap.recycle();
		return output;
	}

}
