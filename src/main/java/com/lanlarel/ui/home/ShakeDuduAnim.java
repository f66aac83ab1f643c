/*
 * Moves a view on a zigzag horizontal path with a random turning point at each reversal, while its
 * vertical offset shrinks linearly and changes sign once 80% of the animation has passed. The path
 * state lives in static fields, so every instance shares it, and each constructor call resets it.
 */
package com.lanlarel.ui.home;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Random;

public class ShakeDuduAnim extends Animation {
	private float mCenterX;
	private float mCenterY;
	private Camera mCamera;
	/**
	 * Static, so two animations running at once advance and flip the same path.
	 */
	private static float y2,y1,x2;
	private static boolean isReduce;
	private int rand;
	public ShakeDuduAnim(float centerX,float centerY){
		mCenterX = centerX ;
		mCenterY = centerY ;
		Random random =new Random();
		// The start offset is centerX times 1.0 down to 0.1. With centerX 300 that is 30 to 300,
		// and the first bound y1 is 150.
		y2 = mCenterX * (10 - random.nextInt(10))/10f;;
		y1 = mCenterX /2f;
		x2=0;
		isReduce=true;
	}
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float radiusCamera = mCenterX-100;
		float radiusRoll = mCenterY;
		final Matrix matrix = t.getMatrix();
		float horRadius = radiusCamera * (1 - interpolatedTime);
		float verRadius = (0.8f - interpolatedTime) * radiusRoll * 2;
		float y;
		// Swing back and forth horizontally, picking a new random turning bound each time the direction flips
		if (isReduce) {
			// While decreasing, y falls by radiusCamera for each unit of time since the last turn
			// x2. Once it reaches y1, the direction flips and the next bound is 100–140% of the
			// current y.
			y = y2 - (interpolatedTime - x2) * radiusCamera;
			if (y>y1) {
				
			}else {
				isReduce=false;
				x2=interpolatedTime;
				y2=y;
				Random random =new Random();
				rand = random.nextInt(5);
				y1 = y2 * (rand+10)/10f;
			}
		}else {
			y = y2 + (interpolatedTime - x2) * radiusCamera;
			if (y<y1) {
				
			}else {
				isReduce=true;
				x2=interpolatedTime;
				y2=y;
				Random random =new Random();
				rand= random.nextInt(5);
				// Upward runs turn back at 60–100% of the value where they started.
				y1 = y2 * (10 - rand)/10f;
			}
		}
		mCamera.save();
		mCamera.translate(y, -verRadius, 0);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		matrix.preTranslate(-radiusCamera, -radiusRoll);
		matrix.postTranslate(radiusCamera, radiusRoll);
	}
}
