/*
 * Feeds a Gallery with round player images that repeat endlessly, reporting Integer.MAX_VALUE
 * items and wrapping positions with modulo. A String entry is loaded as a URL through
 * BitmapManager, and a File entry is decoded directly. New views start with the default face,
 * while null or other entries leave a view's current image unchanged.
 */
package com.lanlarel.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lanlarel.R;
import com.lanlarel.utils.BitmapManager;
import com.lanlarel.utils.ImageUtils;
import com.lanlarel.widget.RoundImageView;

import java.io.File;

public class GalleryImageAdapter extends BaseAdapter {
	protected Object[] mPlayersUrlOrBitmap;

	int mGalleryItemBackground;
	private Context mContext;
	private int mDefault = R.drawable.default_face;
	int padding;

	public GalleryImageAdapter(Context c, Object[] mPlayers) {
		mContext = c;
		TypedArray attr = mContext
				.obtainStyledAttributes(R.styleable.HelloGallery);
		// Reads the background resource at index 0 of the HelloGallery styleable, defaulting to 0,
		// and recycles the TypedArray right after.
		mGalleryItemBackground = attr.getResourceId(0, 0);
		attr.recycle();

		mPlayersUrlOrBitmap = mPlayers;
		padding = (int) mContext.getResources().getDimension(
				R.dimen.login_player_logo_padding);
	}

	public int getCount() {
		// Effectively endless, so the gallery can keep scrolling past the last player.
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new RoundImageView(mContext);
			int l = (int) mContext.getResources().getDimension(
					R.dimen.login_player_logo);
			Gallery.LayoutParams params = new Gallery.LayoutParams(l, l);
			imageView.setLayoutParams(params);
			imageView.setImageResource(mDefault);

			imageView.setPadding(padding, padding, padding, padding);

			imageView.setBackgroundDrawable(null);
			// Replaces the padding set above, leaving 10 on the left and right and 0 on the top
			// and bottom.
			imageView.setPadding(10, 0, 10, 0);
		} else {
			imageView = (ImageView) convertView;
		}

		// Wraps the position onto the array, so with 4 players position 9 shows entry 1. An empty
		// array makes this modulo throw ArithmeticException.
		Object object = mPlayersUrlOrBitmap[position
				% mPlayersUrlOrBitmap.length];
		if (object != null) {
			if (object instanceof String) {
				BitmapManager.loadBitmap((String) object, imageView, null);
			} else if (object instanceof File) {
				imageView.setImageBitmap(ImageUtils
						.getBitmapByFile((File) object));
			}
		}
		return imageView;
	}
}
