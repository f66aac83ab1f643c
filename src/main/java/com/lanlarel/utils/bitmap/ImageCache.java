/*
 * Keeps decoded bitmaps in memory and downloaded source files on disk. The memory side is an
 * LruCache sized in KB, and both get and add check memoryCacheEnabled on the shared
 * ImageCacheParams. The disk side is a single directory where each address maps to a file through
 * FileUtils.getFileNameByUrl. flush trims that directory oldest-first, and clearCache empties both
 * sides.
 */
package com.lanlarel.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.lanlarel.utils.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 图片缓存：内存中是处理好的Bitmap（LruCache），磁盘上是下载的原文件（一个目录，文件名为地址的MD5）
 */
public class ImageCache {

	/** flush 时磁盘缓存超过这个大小就删除最早写入的文件 */
	private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;

	private ImageCacheParams mCacheParams;
	private LruCache<String, Bitmap> mMemoryCache;

	public ImageCache(ImageCacheParams cacheParams) {
		mCacheParams = cacheParams;
		// Sizes are counted in KB plus one, so memCacheSize is a KB budget and every entry costs
		// at least 1; a 40000-byte bitmap counts as 40000/1024 + 1 = 39 + 1 = 40.
		mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// 单位KB
				return bitmap.getByteCount() / 1024 + 1;
			}
		};
	}

	public ImageCacheParams getImageCacheParams() {
		return mCacheParams;
	}

	public Bitmap getBitmapFromMemCache(String data) {
		if (!mCacheParams.memoryCacheEnabled) {
			return null;
		}
		Bitmap bitmap = mMemoryCache.get(data);
		// A recycled bitmap can no longer be drawn, so it is reported as a miss even though its
		// entry stays in the LruCache.
		return bitmap == null || bitmap.isRecycled() ? null : bitmap;
	}

	public void addBitmapToMemCache(String data, Bitmap bitmap) {
		if (mCacheParams.memoryCacheEnabled) {
			mMemoryCache.put(data, bitmap);
		}
	}

	/**
	 * 地址对应的磁盘缓存文件（不一定存在）
	 */
	public File getDiskCacheFile(String data) {
		// The name depends only on the address, so the same address always maps to the same file;
		// whether the file exists is left to the caller.
		return new File(mCacheParams.diskCacheDir, FileUtils.getFileNameByUrl(data));
	}

	public void clearMemory() {
		mMemoryCache.evictAll();
	}

	/**
	 * 清空内存和磁盘缓存
	 */
	public void clearCache() {
		clearMemory();
		// listFiles returns null when the directory is missing or unreadable, and delete results
		// are ignored.
		File[] files = mCacheParams.diskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * 磁盘缓存超过上限时从最早的文件开始删除
	 */
	public void flush() {
		File[] files = mCacheParams.diskCacheDir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File file : files) {
			total += file.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				return Long.valueOf(lhs.lastModified()).compareTo(rhs.lastModified());
			}
		});
		// Deletes oldest-first until the total is at most 10 MB. For example, files of 6, 3 and 4
		// MB (oldest first) total 13 MB; deleting the 6 MB file leaves 7 MB and the loop stops.
		for (int i = 0; i < files.length && total > DISK_CACHE_SIZE; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	/**
	 * 应用缓存目录下的子目录，不存在时创建
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File dir = new File(context.getCacheDir(), uniqueName);
		// The mkdirs result is ignored, so the returned directory may not exist.
		dir.mkdirs();
		return dir;
	}

	public static String getDiskCacheDirPath(Context context, String uniqueName) {
		return getDiskCacheDir(context, uniqueName).getPath();
	}

	/**
	 * 缓存参数：目录名（也决定图片的形状，见ImageFetcher）、内存缓存大小和开关
	 */
	public static class ImageCacheParams {
		String uniqueName;
		File diskCacheDir;
		/** 单位KB */
		int memCacheSize;
		/**
		 * Read on every get and add through the same params object, so changing it later takes
		 * effect at once; memCacheSize is read only when the LruCache is built.
		 */
		boolean memoryCacheEnabled = true;

		public ImageCacheParams(Context context, String uniqueName) {
			this.uniqueName = uniqueName;
			diskCacheDir = getDiskCacheDir(context, uniqueName);
			setMemCacheSizePercent(0.125f);
		}

		/**
		 * 内存缓存占应用最大内存的比例
		 */
		public void setMemCacheSizePercent(float percent) {
			// The result is in KB and is at least 1; with maxMemory of 64 MB and 0.125, that is
			// 0.125 * 67108864 / 1024 = 8192 KB.
			memCacheSize = Math.max(1, Math.round(percent * Runtime.getRuntime().maxMemory() / 1024));
		}

		public void setMemoryCacheEnabled(boolean memoryCacheEnabled) {
			this.memoryCacheEnabled = memoryCacheEnabled;
		}
	}
}
