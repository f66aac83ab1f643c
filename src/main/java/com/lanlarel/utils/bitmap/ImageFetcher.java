/*
 * processBitmap runs on the worker pool and calls getFile, which returns a local file or a cached
 * or newly downloaded one. The file is then decoded at mImageSize. The cache directory name
 * decides whether the result is cut round or circular, with an optional border. createImageFetcher
 * wires up the cache and loading image, and can register the fetcher with the activity.
 * loadImageAndSave only fills the disk cache.
 */
package com.lanlarel.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.ui.YudoAcitivity;
import com.lanlarel.ui.YudoFragmentActivity;
import com.lanlarel.utils.BitmapUtils;
import com.lanlarel.utils.FileUtils;
import com.lanlarel.utils.ImageUtils;

import java.io.File;

/**
 * 按地址下载图片（或读取本地路径的图片），原文件存入磁盘缓存，按尺寸解码后显示。
 * 缓存目录名决定形状：以"circle"开头裁成圆形，含"rounded_corner"裁成圆角，以"_boder"结尾再加边框。
 */
public class ImageFetcher extends ImageWorker {

	/** 没有设置缓存时下载到这个目录（BitmapManager 也用它） */
	private static final String HTTP_CACHE = "http";

	private int mImageSize;
	private int mBorderColor = Color.WHITE;

	/**
	 * @param imageSize 解码时宽高都不小于这个尺寸（Integer.MAX_VALUE 为原图）
	 */
	public ImageFetcher(Context context, int imageSize) {
		super(context);
		mImageSize = imageSize;
	}

	/**
	 * 创建带缓存的ImageFetcher；fetcherName 不为null时登记到界面的 getImageFetchers()，随界面暂停、恢复和销毁
	 */
	public static ImageFetcher createImageFetcher(Context context, int imageSize, String cacheName,
			String fetcherName, int loadingImage) {
		ImageFetcher fetcher = new ImageFetcher(context, imageSize);
		// The cache must be set before loading; without one, processBitmap skips shaping and
		// getFile downloads into the "http" directory instead.
		fetcher.addImageCache(context, cacheName);
		fetcher.setLoadingImage(loadingImage);
		if (fetcherName != null) {
			if (context instanceof YudoFragmentActivity) {
				((YudoFragmentActivity) context).getImageFetchers().put(fetcherName, fetcher);
			} else if (context instanceof YudoAcitivity) {
				((YudoAcitivity) context).getImageFetchers().put(fetcherName, fetcher);
			}
		}
		return fetcher;
	}

	/**
	 * 图片尺寸为屏幕宽度
	 */
	public static ImageFetcher createImageFetcher(Context context, String cacheName, String fetcherName,
			int loadingImage) {
		return createImageFetcher(context, context.getResources().getDisplayMetrics().widthPixels,
				cacheName, fetcherName, loadingImage);
	}

	public void setBorderColor(int borderColor) {
		mBorderColor = borderColor;
	}

	/**
	 * 只下载到磁盘缓存，不显示
	 */
	public void loadImageAndSave(Context context, final String url) {
		execute(new Runnable() {
			@Override
			public void run() {
				// Runs on the shared pool; nothing is decoded or put in the memory cache.
				getFile(url);
			}
		});
	}

	@Override
	protected Bitmap processBitmap(String data) {
		File file = getFile(data);
		if (file == null) {
			return null;
		}
		// mImageSize is passed as both the width and the height bound.
		Bitmap bitmap = ImageUtils.decodeFile(file.getPath(), mImageSize, mImageSize);
		if (bitmap == null || mImageCache == null) {
			return bitmap;
		}
		String name = mImageCache.getImageCacheParams().uniqueName;
		boolean circle = name.startsWith("circle");
		if (!circle && !name.contains("rounded_corner")) {
			return bitmap;
		}
		// A border applies only for names ending in "_boder", at a 25th of the shorter side with a
		// minimum of 2. For example, 300x200 gives 200/25 = 8, while 40x40 gives 1 and is raised
		// to 2.
		int border = name.endsWith("_boder")
				? Math.max(2, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 25) : 0;
		Bitmap round = BitmapUtils.getRoundBitmap(bitmap, circle, mBorderColor, border);
		// Only the result of getRoundBitmap is returned and memory-cached; the decoded bitmap is
		// recycled here.
		bitmap.recycle();
		return round;
	}

	/**
	 * 本地路径直接返回该文件；网址先找磁盘缓存，没有再下载。失败返回null
	 */
	private File getFile(String data) {
		// Any data not starting with "http" (so both http and https addresses count as addresses)
		// is treated as a local path and never downloaded or copied.
		if (!data.startsWith("http")) {
			File file = new File(data);
			return file.exists() ? file : null;
		}
		File file = mImageCache != null ? mImageCache.getDiskCacheFile(data)
				: new File(ImageCache.getDiskCacheDir(mContext, HTTP_CACHE), FileUtils.getFileNameByUrl(data));
		// An existing file is reused with no new download until flush or clearCache deletes it. A
		// failed download is logged and gives null.
		if (!file.exists()) {
			try {
				ApiClient.downloadFile(data, file);
			} catch (AppException e) {
				e.printStackTrace();
				return null;
			}
		}
		return file;
	}
}
