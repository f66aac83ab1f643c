/*
 * Shows one full-size figure image as a single pager page. newInstance stores the image URL in the
 * arguments bundle, and onCreate reads it back. onCreateView binds the image view to its fallback
 * view. onActivityCreated starts the load through the ImageFetcher that the host LookBeforFigure
 * registered under FIGURE_IMAGE_FETCHER, and onDestroy cancels pending work on the view and drops
 * its drawable.
 */
package com.lanlarel.ui.figure;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanlarel.R;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.utils.bitmap.ImageWorker;
import com.lanlarel.widget.YudoImageView;

public class FigureFragment extends Fragment {

	public static final String IMAGE_LOAD_URL = "image_load_url";
	public static final String FIGURE_IMAGE_FETCHER = "figure_image_fetcher";
	
	private String mLoadUrl;

	private ImageFetcher mImageFetcher;
	private YudoImageView mFigureIv;
	
	/**
	 * The URL goes into the arguments bundle, so the fragment can read it again in onCreate
	 * whenever it is created.
	 */
	public static FigureFragment newInstance(String iamgeUrl){
		FigureFragment f = new FigureFragment();
		Bundle args = new Bundle();
		args.putString(IMAGE_LOAD_URL, iamgeUrl);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadUrl = getArguments().getString(IMAGE_LOAD_URL);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.look_figure_fragment, container, false);
		mFigureIv = (YudoImageView) v.findViewById(R.id.figure_iv);
		mFigureIv.setDefaultIv((ImageView) v.findViewById(R.id.default_iv));
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only a LookBeforFigure host supplies the shared fetcher; under any other activity the
		// page shows no image.
		if (LookBeforFigure.class.isInstance(getActivity())) {
			mImageFetcher = (ImageFetcher) ((LookBeforFigure) getActivity())
					.getImageFetchers().get(FIGURE_IMAGE_FETCHER);
			mImageFetcher.loadImage(mLoadUrl, mFigureIv);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mFigureIv is still null if the view was never created, so this guard skips the cleanup
		// in that case.
		if (mFigureIv != null) {
			ImageWorker.cancelWork(mFigureIv);
			mFigureIv.setImageDrawable(null);
		}
	}
}
