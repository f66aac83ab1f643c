/*
 * An ImageView that calls invalidate after every horizontal offset, so it redraws whenever a
 * parent such as a scrolling gallery shifts it with offsetLeftAndRight.
 */
package com.lanlarel.ui.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PlayerImageView extends ImageView {

	public PlayerImageView(Context context, AttributeSet arrts, int defStyle) {
		super(context, arrts, defStyle);
	}

	public PlayerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerImageView(Context context) {
		super(context);
	}

	@Override
	public void offsetLeftAndRight(int offset) {
		super.offsetLeftAndRight(offset);
		invalidate();
	}

}
