/*
 * Gives each child a matrix transform from a Camera. It turns the child about the Y axis and
 * pushes it back in depth in proportion to how far its center is from the gallery's center. The
 * offset is measured in child widths and capped at one.
 */
package com.lanlarel.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流效果的 Gallery：中间的条目正对屏幕，两边的条目按离中心的距离向内转并缩远。
 */
public class GalleryFlow extends Gallery {

	/** 最大旋转角度 */
	private static final int MAX_ROTATION_ANGLE = 50;
	/** 最远的缩放距离 */
	private static final int MAX_ZOOM = 120;
	private Camera mCamera = new Camera();

	public GalleryFlow(Context context) {
		super(context);
		// Without this, Gallery never calls getChildStaticTransformation.
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int width = child.getWidth();
		if (width == 0) {
			return false;
		}
		// -1 在左侧一个条目宽处，0 在中心，1 在右侧
		float offset = Math.max(-1f, Math.min(1f, (childCenter - center) / (float) width));
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.translate(0, 0, Math.abs(offset) * MAX_ZOOM);
		mCamera.rotateY(-offset * MAX_ROTATION_ANGLE);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Moving to the child's center before and back after makes the rotation pivot on the
		// center rather than the top-left corner.
		matrix.preTranslate(-width / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(width / 2f, child.getHeight() / 2f);
		return true;
	}
}
