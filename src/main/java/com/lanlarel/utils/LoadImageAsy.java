/*
 * Loads one image in the LoadingDialog task base, trying the memory and disk cache through
 * loadSdBitmap first and downloading at its own size only when that finds nothing, then passes the
 * bitmap, possibly null, to the HandleBitmapUtil callback.
 */
package com.lanlarel.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanlarel.network.LoadingDialog;
import com.lanlarel.widget.HandleBitmapUtil;

public class LoadImageAsy extends LoadingDialog<String, Bitmap>{

	HandleBitmapUtil handle;
	public LoadImageAsy(Context context, boolean needDialog, HandleBitmapUtil handle) {
		super(context, needDialog);
		this.handle = handle;
	}
	
	@Override
	public Bitmap doInBackground(String... urls){
		Bitmap bitmap = null;
		// A null url ends early and the callback receives null.
		if(urls[0] == null){
			return null;
		}

		bitmap = BitmapManager.loadSdBitmap(mContext, urls[0]);
		if (bitmap == null) {
			bitmap = BitmapManager.downloadBitmap(urls[0], 0, 0);
		}
		
		return bitmap;
	}
	@Override
	public void doStuffWithResult(Bitmap bitmap){
		handleResult(bitmap, handle);
	}
	
	public void handleResult(Bitmap bitmap, HandleBitmapUtil handle){
		handle.handleBitmap(bitmap);
	}

}
