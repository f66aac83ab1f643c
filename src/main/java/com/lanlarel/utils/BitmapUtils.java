/*
 * Makes circular or rounded-corner copies of bitmaps by drawing a rounded mask and then the image
 * through SRC_IN. It also saves images, with an option to keep a file that already exists.
 */
package com.lanlarel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.IOException;

/**
 * 圆形、圆角图片和图片保存
 */
public class BitmapUtils {

	/**
	 * 取图片中间的正方形裁成圆形，null 返回null
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		return getRoundBitmap(bitmap, true, 0, 0);
	}

	/**
	 * circle 为true时取中间的正方形裁成圆形，否则整张图裁成圆角（半径为短边的1/8）；
	 * borderWidth 大于0时沿边缘画一圈borderColor的边框
	 */
	public static Bitmap getRoundBitmap(Bitmap bitmap, boolean circle, int borderColor, int borderWidth) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Rect src;
		if (circle) {
			int size = Math.min(width, height);
			int left = (width - size) / 2;
			int top = (height - size) / 2;
			src = new Rect(left, top, left + size, top + size);
			width = height = size;
		} else {
			src = new Rect(0, 0, width, height);
		}
		// Example: a 200×120 image as a circle becomes a 120×120 output with radius 60; with
		// circle false it stays 200×120 with corner radius 15.
		float radius = circle ? width / 2f : Math.min(width, height) / 8f;
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		RectF rect = new RectF(0, 0, width, height);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// SRC_IN keeps the image only where the mask drawn just before is opaque, so the mask must
		// be drawn before the image.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, rect, paint);
		if (borderWidth > 0) {
			Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
			border.setStyle(Paint.Style.STROKE);
			border.setStrokeWidth(borderWidth);
			border.setColor(borderColor);
			float half = borderWidth / 2f;
			// Insetting by half the stroke keeps the whole stroke inside the bitmap; the radius
			// shrinks by the same amount so the stroke follows the mask edge.
			rect.inset(half, half);
			canvas.drawRoundRect(rect, radius - half, radius - half, border);
		}
		return output;
	}

	/**
	 * 保存图片；replace 为false且文件已存在时不再写入，直接返回该文件
	 */
	public static File saveImageToSD(Context context, String filePath, Bitmap bitmap, int quality,
			boolean replace) throws IOException {
		File file = new File(filePath);
		// With replace false, an existing file is returned as is, without checking what it holds.
		if (!replace && file.exists()) {
			return file;
		}
		return ImageUtils.saveImageToSD(context, filePath, bitmap, quality);
	}
}
