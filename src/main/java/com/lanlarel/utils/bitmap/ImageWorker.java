/*
 * Runs processBitmap for a view on a static three-thread pool and posts the result to the main
 * thread, where it is set only if that task is still the view's latest one. The memory cache is
 * checked first, synchronously. Every finished or short-circuited request sends MESSAGE_IMAGE_DONE
 * to the optional Handler. setPauseWork holds tasks on mPauseWorkLock, and setExitTasksEarly makes
 * them skip their work. The cache helpers move disk trimming onto the same pool.
 */
package com.lanlarel.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程取得图片（processBitmap），在主线程设置到ImageView上；等待时显示加载图片。
 * 一个ImageView只显示最后一次请求的图片。
 */
public abstract class ImageWorker {

	/** 每次加载结束（不论成功与否）发给 setHandler 设置的Handler，obj 为该ImageView */
	public static final int MESSAGE_IMAGE_DONE = 476;

	/**
	 * Shared by every worker and by execute, so flush and save jobs queue behind image loads.
	 */
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
	/** 每个ImageView正在进行的任务 */
	private static final Map<ImageView, LoadTask> sTasks = Collections
			.synchronizedMap(new WeakHashMap<ImageView, LoadTask>());

	protected Context mContext;
	protected ImageCache mImageCache;
	private int mLoadingImage;
	private Handler mHandler;
	/**
	 * Volatile because it is written on the caller's thread and read on pool threads.
	 */
	private volatile boolean mExitTasksEarly = false;
	private boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();

	protected ImageWorker(Context context) {
		mContext = context;
	}

	/**
	 * 后台线程中取得data对应的图片，失败返回null
	 */
	protected abstract Bitmap processBitmap(String data);

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	public void addImageCache(Context context, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	public void addImageCache(Context context, String uniqueName) {
		addImageCache(context, new ImageCache.ImageCacheParams(context, uniqueName));
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void loadImage(String data, ImageView imageView) {
		loadImage(data, imageView, mLoadingImage);
	}

	/**
	 * loadingImage 为等待时显示的图片，0 表示不显示
	 */
	public void loadImage(String data, ImageView imageView, int loadingImage) {
		// Cancelling first ensures no earlier task can later put its image on this view.
		cancelWork(imageView);
		Bitmap bitmap = mImageCache == null || data == null ? null : mImageCache.getBitmapFromMemCache(data);
		if (bitmap != null) {
			setImage(imageView, bitmap);
			// The done message is sent for memory-cache hits too, so listeners see exactly one per
			// request.
			notifyDone(imageView);
			return;
		}
		if (loadingImage != 0) {
			imageView.setImageResource(loadingImage);
		}
		// Null data shows the loading image and reports done without starting a task.
		if (data == null) {
			notifyDone(imageView);
			return;
		}
		LoadTask task = new LoadTask(data, imageView);
		// Registered before execute so the main-thread check in LoadTask finds this task.
		sTasks.put(imageView, task);
		sExecutor.execute(task);
	}

	/**
	 * 取消该ImageView正在进行的加载，结果不再设置到它上面
	 */
	public static void cancelWork(ImageView imageView) {
		// The running task is not stopped; its processBitmap may still finish, but the main-thread
		// check discards the result.
		LoadTask task = sTasks.remove(imageView);
		if (task != null) {
			task.cancelled = true;
		}
	}

	protected static void execute(Runnable runnable) {
		sExecutor.execute(runnable);
	}

	/**
	 * true 时尚未开始的任务直接结束（界面暂停时）
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// Also releases paused tasks so they can run through and end early instead of waiting.
		setPauseWork(false);
	}

	/**
	 * true 时任务等待（例如列表快速滑动时），false 时继续
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!pauseWork) {
				// Wakes every task blocked in the wait loop of LoadTask.run.
				mPauseWorkLock.notifyAll();
			}
		}
	}

	public void flushCache() {
		if (mImageCache != null) {
			// The cache is captured now, so a later addImageCache does not change which cache the
			// queued job flushes.
			final ImageCache cache = mImageCache;
			execute(new Runnable() {
				@Override
				public void run() {
					cache.flush();
				}
			});
		}
	}

	/**
	 * 释放内存缓存并整理磁盘缓存
	 */
	public void closeCache() {
		if (mImageCache != null) {
			mImageCache.clearMemory();
			// Memory is cleared on the calling thread; the disk flush runs later on the pool.
			flushCache();
		}
	}

	public void clearCacheMemory() {
		if (mImageCache != null) {
			mImageCache.clearMemory();
		}
	}

	/**
	 * 清空内存和磁盘缓存
	 */
	public void clearCache() {
		if (mImageCache != null) {
			mImageCache.clearCache();
		}
	}

	private void setImage(ImageView imageView, Bitmap bitmap) {
		imageView.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
	}

	private void notifyDone(ImageView imageView) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(MESSAGE_IMAGE_DONE, imageView);
			mHandler.sendMessage(msg);
		}
	}

	private class LoadTask implements Runnable {

		final String data;
		/**
		 * Weak so that a queued task does not keep the view and its activity alive.
		 */
		final WeakReference<ImageView> imageViewRef;
		volatile boolean cancelled = false;

		LoadTask(String data, ImageView imageView) {
			this.data = data;
			this.imageViewRef = new WeakReference<ImageView>(imageView);
		}

		@Override
		public void run() {
			synchronized (mPauseWorkLock) {
				// The loop rechecks after each wake. cancelWork does not notify, so a cancelled
				// task leaves only when setPauseWork(false) wakes it.
				while (mPauseWork && !cancelled) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
						// An interrupted task ends without posting, so no done message is sent for
						// it.
						return;
					}
				}
			}
			Bitmap bitmap = null;
			// When cancelled or exiting early, the result stays null but a post still happens, so
			// a still-current view gets its done message.
			if (!cancelled && !mExitTasksEarly) {
				bitmap = processBitmap(data);
				if (bitmap != null && mImageCache != null) {
					mImageCache.addBitmapToMemCache(data, bitmap);
				}
			}
			final Bitmap result = bitmap;
			sMainHandler.post(new Runnable() {
				@Override
				public void run() {
					ImageView imageView = imageViewRef.get();
					// Drops stale results. For example, after loadImage(A, v) then loadImage(B,
					// v), the map holds B's task, so A's late result is ignored.
					if (imageView == null || cancelled || sTasks.get(imageView) != LoadTask.this) {
						return;
					}
					sTasks.remove(imageView);
					if (result != null) {
						setImage(imageView, result);
					}
					// Sent even when result is null, after any image has been set.
					notifyDone(imageView);
				}
			});
		}
	}
}
