/*
 * Shows one image in a pager page, taking its URL from the arguments set by newInstance. The view
 * is a padded, fit-center YudoImageView built in code. Once the host activity exists, the image is
 * loaded through the ImageFetcher that PhotoLookActivity registered under IMAGE_FETCHER, and taps
 * are forwarded to the activity when it is a click listener. onDestroy cancels any pending load
 * and clears the drawable.
 */
package com.lanlarel.ui.photo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.utils.bitmap.ImageWorker;
import com.lanlarel.widget.YudoImageView;

public class PhotoLookFragment extends Fragment implements View.OnClickListener{
	
	private ImageFetcher mImageFetcher;
	/**
	 * View id for the image; PhotoLookActivity.onClick matches it as case 17 to toggle its title
	 * bar.
	 */
	public static final int PHOTO_IV_CLICK = 17;
	public static String PHOTO_IMAGE_URL = "photo_image_url";
	private String mImageURL;
	private ImageView mPhotoIv; 
	
	public static PhotoLookFragment newInstance(String imageUrl){
		PhotoLookFragment fragment = new PhotoLookFragment();
		Bundle args = new Bundle();
		args.putString(PHOTO_IMAGE_URL, imageUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the URL stays null.
		mImageURL = getArguments() != null ? getArguments().getString(PHOTO_IMAGE_URL) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mPhotoIv = new YudoImageView(getActivity());
		Gallery.LayoutParams lp = new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPhotoIv.setLayoutParams(lp);
		mPhotoIv.setPadding(10, 10, 10, 10);
		mPhotoIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		// The fixed id lets the host's shared onClick tell an image tap apart from its title
		// buttons.
		mPhotoIv.setId(PHOTO_IV_CLICK);
		return mPhotoIv;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fetcher is looked up and the load started only under PhotoLookActivity; any other
		// host shows no image.
		if(PhotoLookActivity.class.isInstance(getActivity())){
			mImageFetcher = (ImageFetcher) ((PhotoLookActivity)getActivity()).getImageFetchers().get(PhotoLookActivity.IMAGE_FETCHER);
			mImageFetcher.loadImage(mImageURL, mPhotoIv);
		}
		if(View.OnClickListener.class.isInstance(getActivity())){
			mPhotoIv.setOnClickListener((View.OnClickListener)getActivity());
		}
	}

	@Override
	public void onClick(View v) {
		
	}

			
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPhotoIv != null) {
            // Cancels any in-flight load so it cannot write into a destroyed view, then drops the
            // drawable so the bitmap is no longer referenced.
            ImageWorker.cancelWork(mPhotoIv);
            mPhotoIv.setImageDrawable(null);
            
        }
	}
	
	
	
}
