/*
 * Each frame, the scale grows linearly with interpolated time from 1 to 1.3 around (mCenterX,
 * mCenterY), and the type picks an optional translation that grows at the same rate. Any type
 * other than 1 to 4, including 0, only scales.
 */
package com.lanlarel.ui.history;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 前任页背景图的缓慢推镜动画：以 (centerX, centerY) 为中心放大到 1.3 倍，
 * type 0 只放大，1、2 同时向右、向左平移，3、4 同时向下、向上平移。
 */
public class BackgroundAnim extends Animation {
	private static final float MAX_SCALE = 0.3f;
	private float mCenterX;
	private float mCenterY;
	private int mType;

	public BackgroundAnim(float centerX, float centerY, int type) {
		mCenterX = centerX;
		mCenterY = centerY;
		mType = type;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float scale = 1 + MAX_SCALE * interpolatedTime;
		// 平移不超过放大多出的一半，图边不会露出来
		float dx = 0, dy = 0;
		// Example: with mCenterX 360 at time 1, scale is 1.3 and shiftX is 108. Scaling about x =
		// 360 moves the left edge to -108, so type 1 shifts it back by exactly 108.
		float shiftX = mCenterX * MAX_SCALE * interpolatedTime;
		float shiftY = mCenterY * MAX_SCALE * interpolatedTime;
		switch (mType) {
		case 1:
			dx = shiftX;
			break;
		case 2:
			dx = -shiftX;
			break;
		case 3:
			dy = shiftY;
			break;
		case 4:
			dy = -shiftY;
			break;
		}
		Matrix matrix = t.getMatrix();
		matrix.setScale(scale, scale, mCenterX, mCenterY);
		matrix.postTranslate(dx, dy);
	}
}
