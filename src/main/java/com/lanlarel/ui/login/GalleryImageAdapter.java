/*
 * Adapter for an android.widget.Gallery that reports Integer.MAX_VALUE items, so the strip seems
 * endless, and maps each position back onto a list of entries by modulo. Each entry is either a
 * string handed to ImageFetcher for loading or a Bitmap set directly. Views are square
 * PlayerImageViews that show a default face until an image is set.
 */
package com.lanlarel.ui.login;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lanlarel.R;
import com.lanlarel.utils.bitmap.ImageFetcher;

import java.util.List;

public class GalleryImageAdapter extends BaseAdapter {
    private int mDefault = R.drawable.default_face;
    private Context mContext;
    private ImageFetcher mFetcher;
    int mGalleryItemBackground;
    protected List<Object> mPlayersUrlOrBitmap;
    int padding ;
    public GalleryImageAdapter(Context c, List<Object> mPlayersUrlOrBitmap_, ImageFetcher fetcher) {
        mContext = c;
        TypedArray attr = mContext.obtainStyledAttributes(R.styleable.HelloGallery);
        // getResourceId returns 0 when the attribute is unset. The array is recycled right away
        // and must not be read after that.
        mGalleryItemBackground = attr.getResourceId(0, 0);
        attr.recycle();
        mPlayersUrlOrBitmap = mPlayersUrlOrBitmap_;
        padding  = (int) mContext.getResources().getDimension(R.dimen.login_player_logo_padding);
        mFetcher = fetcher;
    }

    public int getCount() {
        // Positions run far past the list size, and getView wraps them with modulo.
        return Integer.MAX_VALUE;
    }

    public Object getItem(int position) {
        return 0;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Size, padding and the placeholder are set only on new views; a recycled view keeps them
        // and only its image is replaced below.
        if (convertView == null) {
        	ImageView imageView = new PlayerImageView(mContext);
            int size = (int) mContext.getResources().getDimension(R.dimen.login_player_logo);
			ViewGroup.LayoutParams layoutParams = new Gallery.LayoutParams(size, size);
			imageView.setLayoutParams(layoutParams);
			imageView.setImageResource(R.drawable.default_face);
			imageView.setPadding(padding, padding, padding, padding);
			imageView.setBackgroundDrawable(null);
			convertView = imageView;
        }
        // With a null or empty list nothing is set, so a new view shows the placeholder and a
        // recycled view keeps its last image.
        if (mPlayersUrlOrBitmap != null && mPlayersUrlOrBitmap.size() > 0) {
        	// With three entries, position 7 gives 7 % 3 = 1, which is the second entry.
        	Object object =mPlayersUrlOrBitmap.get(position % mPlayersUrlOrBitmap.size());
        	if (object != null) {
	        	// Null entries and types other than String or Bitmap are skipped, leaving the
	        	// current image.
	        	if (object instanceof String) {
	        		mFetcher.loadImage((String)object,  (ImageView)convertView);
				} else if (object instanceof Bitmap) {
					((ImageView)convertView).setImageBitmap((Bitmap)object);
				}
        	}
        }
		return convertView;
    }
}
