/*
 * Shows one page of the intro pager: a main image and a hint image. Both resource ids come from
 * the arguments that newInstance stores, so they survive when the fragment is recreated.
 */
package com.lanlarel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanlarel.R;

public class EnterFragment extends Fragment {

	public static final String IMAGE_RES_ID = "image_res_id";
	
	public static final String IMAGE_HINT_STRING_ID = "image_hint_string_id";
	
	private int mImageResId;

	private int mImageHintStrId;

	public static EnterFragment newInstance(int imageId, int imageHintStrId) {
		EnterFragment f = new EnterFragment();
		Bundle args = new Bundle();
		args.putInt(IMAGE_RES_ID, imageId);
		args.putInt(IMAGE_HINT_STRING_ID, imageHintStrId);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing arguments bundle leaves both ids at 0, which onCreateView treats as "keep the
		// layout's default image".
		mImageResId = getArguments() != null ? getArguments().getInt(IMAGE_RES_ID) : 0;
		mImageHintStrId = getArguments() != null ? getArguments().getInt(IMAGE_HINT_STRING_ID): 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.enter_fragment, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.guide_iv);
		ImageView hintIv = (ImageView) view.findViewById(R.id.des_iv);
		if (mImageResId > 0)
			imageView.setImageResource(mImageResId);
		if(mImageHintStrId > 0)
			hintIv.setImageResource(mImageHintStrId);
		return view;
	}
}
