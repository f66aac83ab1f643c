/*
 * Loads images into ImageViews from a memory lookup, then the on-disk cache directory, then the
 * network, using class-wide static state. The imageViews map records the latest url asked for each
 * view, and asynchronous results are dropped when it no longer matches, so a recycled list row
 * does not show an older image. Network downloads run one at a time on pool; disk decodes and
 * YudoImageView hand-offs run on handleImagePool. Views get results back on the main thread
 * through a Handler or View.post, except YudoImageView, which receives bitmaps on the pool thread.
 * Only downloadSaveBitmap and the context-taking queueJob write downloaded images to disk.
 */
package com.lanlarel.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.utils.bitmap.ImageCache;
import com.lanlarel.widget.YudoImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uk.co.senab.photoview.PhotoView;

public class BitmapManager {

	/**
	 * Decoded resource bitmaps held by soft references keyed by resource id, so the garbage
	 * collector can reclaim them under memory pressure.
	 */
	private static HashMap<Integer, SoftReference<Bitmap>> cacheRes = new HashMap<Integer, SoftReference<Bitmap>>();
	/**
	 * One thread, so downloads run one at a time in submission order.
	 */
	private static ExecutorService pool = Executors.newFixedThreadPool(1);
	/**
	 * One thread for disk decodes and YudoImageView deliveries; the setter can swap in another
	 * executor.
	 */
	private static ExecutorService handleImagePool = Executors.newFixedThreadPool(1);
	/**
	 * Weak keys let views be collected while still registered; the synchronized wrapper allows
	 * reads from pool threads.
	 */
	private static Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	static final int FINISH_DOWNLOAD_BITMAP = 17;
	
	public static ExecutorService getHandleImagePool() {
		return handleImagePool;
	}

	public static void setHandleImagePool(ExecutorService handleImagePool) {
		BitmapManager.handleImagePool = handleImagePool;
	}
	
	static public void clearCache() {
	}
	
	static public void loadBitmap(String url, ImageView imageView) {
		// The placeholder is decoded once and then served from cacheRes.
		loadBitmap(url, imageView, getBitmapFromRes(R.drawable.small_load_image), 0, 0);
	}

	static public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp) {
		loadBitmap(url, imageView, defaultBmp, 0, 0);
	}
	
	static public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp, int width, int height){
		// Recorded before any asynchronous step so that results of earlier requests for this view
		// fail the url check.
		imageViews.put(imageView, url);
		
		if(imageView instanceof YudoImageView){
			((YudoImageView)imageView).setImageYudoUrlAndSize(url, width, height);
		}
		
		// getBitmapFromCache returns null, so this call always falls through to the disk check.
		Bitmap bitmap = BitmapManager.getBitmapFromCache(url);
		if (null != bitmap && !bitmap.isRecycled()) {
			BitmapManager.valueToImageView(imageView, bitmap, url);
		} else {
			// The file name is derived from the url the same way downloadSaveBitmap derives it, so
			// files it saved are found here.
			String filename = FileUtils.getFileNameByUrl(url);    
		    String filepath = ImageCache.getDiskCacheDirPath(imageView.getContext(),"http") 
		    		+ File.separator + filename; 
		    File file = new File(filepath);
		    if (file.exists()) { 
		    	BitmapManager.valueToImageView(imageView, filename, width, height);
			} else {
				if (defaultBmp!=null&& !defaultBmp.isRecycled()) {
					imageView.setImageBitmap(defaultBmp);
				}
				// The download is shown but not saved to disk, and the zero size means it is not
				// resized.
				BitmapManager.queueJob(url, imageView, 0, 0);
				
			}
		}
	}
	
	static public void valueToImageView(final ImageView imageView, final String filename, final int width, final int height){
		
		// A PhotoView is decoded synchronously on the calling thread; other views are decoded on
		// handleImagePool.
		if(imageView instanceof PhotoView){
			imageView.setImageBitmap(ImageUtils.getBitmap(imageView.getContext(), filename, width, height));
		}else{
			handleImagePool.execute(new Runnable(){
				@Override
				public void run() {
					final Bitmap bmp = ImageUtils.getBitmap(imageView.getContext(), filename, width, height);
					// A YudoImageView gets the bitmap on the pool thread itself; the url check
					// below applies only to other views.
					if (imageView instanceof YudoImageView) {
						((YudoImageView)imageView).setYudoImageBitmap(bmp);
					}else{
						// Views may only be changed on the main thread.
						imageView.post(new Runnable() {
							@Override
							public void run() {
								String tag = imageViews.get(imageView);
								// Compares file names because this path only knows the file name;
								// a view with no recorded url accepts the bitmap.
								if (tag == null || filename.equals(FileUtils.getFileNameByUrl(tag))) {
									imageView.setImageBitmap(bmp);
								}
							}
						});
					}
				}
			});
		}
	}
	
	static public void valueToImageView(final ImageView imageView, final Bitmap bitmap, final String url){
		// A null or recycled bitmap is ignored and the view keeps what it shows.
		if(bitmap!=null && !bitmap.isRecycled()){
			if(imageView instanceof PhotoView){
				imageView.setImageBitmap(bitmap);
			}else{
				if(imageView instanceof YudoImageView){
					handleImagePool.execute(new Runnable(){
						@Override
						public void run() {
							((YudoImageView)imageView).setYudoImageBitmap(bitmap);
						}
					});
				}else{
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}
	
	static public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp, float scale) {
		imageViews.put(imageView, url);
		
		if(imageView instanceof YudoImageView){
			((YudoImageView)imageView).setImageYudoUrlAndScale(url, scale);
		}
		
		Bitmap bitmap = BitmapManager.getBitmapFromCache(url);
		if (null != bitmap) {
			BitmapManager.valueToImageView(imageView, bitmap, url);
		} else {
			String filename = FileUtils.getFileNameByUrl(url);    
		    String filepath = ImageCache.getDiskCacheDirPath(imageView.getContext(),"http")
		    		+ File.separator + filename; 
		    File file = new File(filepath);
		    if (file.exists()) { 
		    	// The scale is applied only to downloads, not to files decoded from disk.
		    	BitmapManager.valueToImageView(imageView, filename, Integer.MAX_VALUE, Integer.MAX_VALUE);
			} else {
				if (defaultBmp!=null && !defaultBmp.isRecycled()) {
					imageView.setImageBitmap(defaultBmp);
				}
				BitmapManager.queueJob(url, imageView, scale);
			}
		}
	}
	
	/**
	 * Synchronous lookup that decodes on the calling thread and returns null when the image is
	 * neither in memory nor on disk.
	 */
	static public Bitmap loadSdBitmap(Context context, String url) {
		Bitmap bitmap = BitmapManager.getBitmapFromCache(url);
		if (null == bitmap) {
			String filename = FileUtils.getFileNameByUrl(url);    
		    String filepath = ImageCache.getDiskCacheDirPath(context,"http")
		    		+ File.separator + filename; 
		    File file = new File(filepath);
		    if(file.exists()){
		    	bitmap = ImageUtils.getBitmap(context, filename, Integer.MAX_VALUE, Integer.MAX_VALUE);
		    }
		}		
		return bitmap;
	}
	
	/**
	 * Prefetches into the disk cache with no view involved; nothing is queued when the file
	 * already exists.
	 */
	static public void downloadSaveBitmap(String url, final int width, final int height){
		String filename = FileUtils.getFileNameByUrl(url);    
	    String filepath = ImageCache.getDiskCacheDirPath(ApplicationContext.mApp,"http")
	    		+ File.separator + filename; 
	    File file = new File(filepath);
	    if (!file.exists()) {
			BitmapManager.queueJob(ApplicationContext.mApp, url, filepath, width, height);
	    }
	}
	
	/**
	 * The bitmap is recycled after writing at quality 100 because only the saved file is needed.
	 */
	static public void queueJob(final Context context, final String url, final String filepath, final int width, final int height) {
		pool.execute(new Runnable(){
			@Override
			public void run() {
				Bitmap bitmap = BitmapManager.downloadBitmap(url, width, height);
				if(bitmap != null){
					try {
						ImageUtils.saveImageToSD(context, filepath, bitmap, 100);
						if(bitmap != null && !bitmap.isRecycled()){
							bitmap.recycle();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	static public Bitmap getBitmapFromCache(String url) {
		return null;
	}

	static public Bitmap getBitmapFromRes(int id) {
		Bitmap bitmap = null;
		if (cacheRes.containsKey(id)) {
			bitmap = cacheRes.get(id).get();
		}

		// Decodes again when the id was never cached, its reference was cleared or the bitmap was
		// recycled, and replaces the entry.
		if (bitmap == null || (bitmap != null && bitmap.isRecycled())) {
			bitmap = BitmapFactory.decodeResource(ApplicationContext.getRes(), id);
			cacheRes.put(id, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}
	@SuppressLint("HandlerLeak")
	static public void queueJob(final String url, final ImageView imageView, final int width, final int height) {
		// The no-argument Handler binds to the calling thread's Looper, so this method must run on
		// a thread with one, normally the main thread, where handleMessage then runs.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String tag = imageViews.get(imageView);
				// Drops the result when the view has since been given another url or was never
				// registered.
				if (null != tag && tag.equals(url)) {
					if(msg.obj != null){
						Bitmap bitmap = (Bitmap) (msg.obj);
						BitmapManager.valueToImageView(imageView, bitmap, url);
					}
				}
			}
		};
		pool.execute(new Runnable(){
			@Override
			public void run() {
				Message message = Message.obtain();
				// A null view registers nothing, so its bitmap is recycled instead of being
				// delivered.
				message.obj = BitmapManager.downloadBitmap(url, width, height);
				//如果是下载图片到本地，只加载一次	
				if(imageView == null){
					Bitmap bitmap = (Bitmap) (message.obj);
					if(bitmap != null && !bitmap.isRecycled()){
						bitmap.recycle();
					}
				}else{
					handler.sendMessage(message);
				}

			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	static public void queueJob(final String url, final ImageView imageView, final float scale) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String tag = imageViews.get(imageView); 
				if (null != tag && tag.equals(url)) {
					if(msg.obj != null){
						Bitmap bitmap = (Bitmap) (msg.obj);
						BitmapManager.valueToImageView(imageView, bitmap, url);
					}
				}
			}
		}; 
		pool.execute(new Runnable(){

			@Override
			public void run() {
				Message message = Message.obtain(); 
				message.obj = BitmapManager.downloadBitmap(url, scale);
				handler.sendMessage(message);
			}
		});
	}

	static public Bitmap downloadBitmap(String url, int width, int height) {

		Bitmap bitmap = null;
		int time = 0;
		try {
			// Up to three attempts; a null return retries, while an AppException ends the loop and
			// the method returns null.
			while (bitmap == null && time < 3) {
				bitmap = ApiClient.getNetBitmap(url);
				time++;
			}
			if (bitmap == null) {
				return bitmap;
			}
			// Resizes only when both sizes are positive, so 200 by 0 keeps the downloaded size.
			if (width > 0 && height > 0) {
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
			return bitmap;
		} catch (AppException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	static public Bitmap downloadBitmap(String url, float scale){
		Bitmap bitmap = null;
		int time = 0;
		try {
			while (bitmap == null && time < 3) {
				bitmap = ApiClient.getNetBitmap(url);
				time++;
			}
			if (bitmap == null) {
				return bitmap;
			}
			// A positive scale replaces the bitmap with a scaled copy and recycles the original;
			// zero or a negative value returns it unchanged.
			if (scale > 0) {
				Bitmap newbitmap = ImageUtils.scaleBitmap(bitmap, scale);
				bitmap.recycle();
				bitmap = newbitmap;
			}
			return bitmap;
		} catch (AppException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
