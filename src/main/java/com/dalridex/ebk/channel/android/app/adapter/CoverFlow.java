/*
 * Draws Gallery children tilted in 3D according to how far they sit from the middle. Both
 * constructors turn on static transformations, so Gallery asks getChildStaticTransformation for
 * every child it draws. That method picks an angle, and transformImage turns the angle into a Z
 * shift and a Y rotation on the one shared Camera.
 */
package com.dalridex.ebk.channel.android.app.adapter;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.SpinnerAdapter;

/**
 * 커버플로우 메뉴: 가운데 항목은 정면으로, 양옆 항목은 중심에서 멀수록 더 기울여(최대 60도) 그린다.
 */
public class CoverFlow extends CoverAdapterView<SpinnerAdapter> {

	private final Camera mCamera = new Camera();
	/** 양옆 항목의 최대 회전 각도 */
	protected int mMaxRotationAngle = 60;
	/** 가운데 항목의 Z 이동 (음수이면 확대) */
	protected int mMaxZoom = -120;

	public CoverFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	/**
	 * This is the middle of the padded content: a width of 480 with 20 padding on each side gives
	 * 440 / 2 + 20 = 240.
	 */
	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int childWidth = child.getWidth();
		int rotationAngle = 0;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		if (childWidth > 0 && childCenter != getCenterOfCoverflow()) {
			// The offset is measured in child widths. With a middle of 240, a child width of 160
			// and a child middle of 320, the angle is -80 / 160 * 60 = -30. A child more than one
			// width away is clamped to 60 or -60. The childWidth > 0 check skips unlaid children
			// and avoids dividing by zero.
			rotationAngle = (int) (((float) (getCenterOfCoverflow() - childCenter) / childWidth) * mMaxRotationAngle);
			if (Math.abs(rotationAngle) > mMaxRotationAngle) {
				rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle : mMaxRotationAngle;
			}
		}
		transformImage(child, t, rotationAngle);
		return true;
	}

	private void transformImage(View child, Transformation t, int rotationAngle) {
		mCamera.save();
		Matrix imageMatrix = t.getMatrix();
		int height = child.getHeight();
		int width = child.getWidth();
		int rotation = Math.abs(rotationAngle);

		// 가운데에 가까울수록 앞으로 당겨 크게 보인다.
		mCamera.translate(0.0f, 0.0f, 100.0f);
		if (rotation < mMaxRotationAngle) {
			float zoomAmount = (float) (mMaxZoom + (rotation * 1.5));
			mCamera.translate(0.0f, 0.0f, zoomAmount);
		}
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(imageMatrix);
		imageMatrix.preTranslate(-(width / 2), -(height / 2));
		imageMatrix.postTranslate((width / 2), (height / 2));
		mCamera.restore();
	}
}
