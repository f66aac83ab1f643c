/*
 * Loads bitmaps from the http disk cache directory, content URIs and file paths, with power-of-two
 * downsampling, and writes, scales and resizes them. decodeFile reads the image bounds first and
 * then decodes once with the chosen sample size.
 */
package com.lanlarel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.lanlarel.utils.bitmap.ImageCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片读取、缩放、保存
 */
public class ImageUtils {

	/**
	 * BitmapManager 把下载的图片存在这个磁盘缓存目录里，文件名是 FileUtils.getFileNameByUrl
	 */
	private static final String HTTP_CACHE = "http";

	/**
	 * 读取缓存目录中的图片，没有时返回null
	 */
	public static Bitmap getBitmap(Context context, String fileName) {
		return getBitmap(context, fileName, 0, 0);
	}

	/**
	 * 读取缓存目录中的图片，按宽高缩小采样（不大于0表示原图大小）
	 */
	public static Bitmap getBitmap(Context context, String fileName, int width, int height) {
		File file = new File(ImageCache.getDiskCacheDir(context, HTTP_CACHE), fileName);
		return decodeFile(file.getPath(), width, height);
	}

	public static Bitmap getBitmap(Context context, Uri uri) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			// decodeStream returns null for data it cannot decode; the stream is closed in finally
			// either way.
			return BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Bitmap getBitmapByPath(String filePath) {
		// Blank paths return null without touching the file system.
		if (StringUtils.isEmpty(filePath)) {
			return null;
		}
		return BitmapFactory.decodeFile(filePath);
	}

	public static Bitmap getBitmapByFile(File file) {
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * 解码文件，采样率取不小于宽高要求的最大2的幂；文件不存在返回null
	 */
	public static Bitmap decodeFile(String path, int width, int height) {
		if (!new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		if (width > 0 && height > 0) {
			// Example: a 1000×800 file with target 200×150 goes to sample 2 (500×400), then 4
			// (250×200), and stops because 8 would give 125 < 200, so the result is about 250×200
			// and never smaller than the target.
			while (options.outWidth / (sampleSize * 2) >= width
					&& options.outHeight / (sampleSize * 2) >= height) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 保存图片，文件名以.png结尾时存为PNG，否则存为JPEG；目录不存在时创建
	 */
	public static File saveImageToSD(Context context, String filePath, Bitmap bitmap, int quality)
			throws IOException {
		File file = new File(filePath);
		File dir = file.getParentFile();
		// Missing parent directories are created; a failure to create them is reported as an
		// IOException before any file is opened.
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// The extension check ignores case, so .PNG also gives PNG; PNG output ignores the
			// quality value.
			Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			if (!bitmap.compress(format, quality, out)) {
				throw new IOException("cannot compress " + filePath);
			}
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}

	/**
	 * 按比例缩放，返回新的图片
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// With filter true the scaled pixels are smoothed; example: scale 0.5 on 400×300 gives
		// 200×150.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 缩放到指定宽高，返回新的图片
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		// The x and y factors are separate, so the aspect ratio is not kept; 400×300 to 200×200
		// scales x by 0.5 and y by about 0.67.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
