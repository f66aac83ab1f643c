/*
 * Spins a view about the Y axis with a Camera, moving linearly from fromDegrees to toDegrees, and
 * shifts it along an oval so that several views seem to orbit one centre. On each frame it also
 * tells FateActivity.myHandler3, by id, when this view nears its back or its front.
 */
package com.lanlarel.ui.fate;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3d extends Animation {

	private float mLeft;
	private float mTop;
	private float mCenterX;
	private float mCenterY;
	private Camera mCamera;
	private float mFromDegree;
	private float mToDegree;
	private int id;
	private static final String TAG = "Rotate3d";

	public Rotate3d(float fromDegrees, float toDegrees, float mLeft,
			float mTop, float mCenterX, float mCenterY, int id) {

		mFromDegree = fromDegrees;
		mToDegree = toDegrees;
		this.mLeft = mLeft;
		this.mTop = mTop;
		this.mCenterX = mCenterX;
		this.mCenterY = mCenterY;
		this.id = id;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float FromDegree = mFromDegree;
		final float degrees = FromDegree + (mToDegree - mFromDegree)
				* interpolatedTime;

		final float centerX = mCenterX;
		final float centerY = mCenterY;
		final Matrix matrix = t.getMatrix();

		float degreeSin = (float) Math.sin(Math.toRadians(degrees));
		float degreeCos = (float) Math.cos(Math.toRadians(degrees));
		// Tell the activity to swap the image when this view turns to the back or comes to the front
		if (degreeSin > 0.95 && degreeCos < 0) {
			Message msg = new Message();
			msg.what = FateActivity.P90;
			Bundle b = new Bundle();
			b.putInt("id", id);
			msg.setData(b);
			FateActivity.myHandler3.sendMessage(msg);

		}
		// Both tests hold for angles of about 238 to 252 degrees modulo 360, so N90 is likewise
		// sent on each frame in that window.
		if (degreeSin < -0.85 && degreeCos < -0.3) {
			Message msg = new Message();
			msg.what = FateActivity.N90;
			Bundle b = new Bundle();
			b.putInt("id", id);
			msg.setData(b);
			FateActivity.myHandler3.sendMessage(msg);
		}
		mCamera.save();

		mCamera.rotateY(degrees);
		// Moves the view 2 × centerX along the camera's Z axis before the projection matrix is
		// read.
		mCamera.translate(0, 0, 2 * centerX);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		// Moves the pivot to the origin, then skews by -0.5 × sin about the centre, then shifts by
		// (centerX - centerX × sin, (1 - cos) × centerY × 4/3). The shift is (centerX, 0) at 0
		// degrees, (0, 4/3 × centerY) at 90 and (centerX, 8/3 × centerY) at 180, which traces the
		// oval.
		matrix.preTranslate(-centerX, -centerY);

		// 需要调节该值使 View 完全不被看到。
		matrix.preSkew(0, -0.5f * degreeSin, centerX, centerY);
		// 调节透视 参数centerY 。
		matrix.postTranslate(centerX - centerX * degreeSin, (1 - degreeCos)
				* centerY * 4 / 3);

	}

}
