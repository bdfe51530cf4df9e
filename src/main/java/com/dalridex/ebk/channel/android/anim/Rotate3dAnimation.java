/*
 * Rotates a view about a vertical axis through a fixed pivot while also moving it along Z. The
 * framework calls initialize, which creates the Camera, before the first applyTransformation frame
 * uses it. Each frame turns interpolatedTime into an angle and a depth and has the Camera write
 * them into the frame's matrix.
 */
package com.dalridex.ebk.channel.android.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Y 축을 기준으로 뷰를 3D 회전시키는 애니메이션 (메뉴 보기 방식 전환, 서브메뉴 넘김).
 * reverse 가 true 이면 진행에 따라 Z 방향으로 멀어지고, false 이면 가까워진다.
 */
public class Rotate3dAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private Camera mCamera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The angle is linear in interpolatedTime: going from 0 to 90 degrees, time 0.5 gives 45.
		float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
		// With depthZ 300 at time 0.25, reverse gives 75 and keeps moving away until the end,
		// while the other mode gives 225 and ends at 0.
		float depth = mReverse ? mDepthZ * interpolatedTime : mDepthZ * (1.0f - interpolatedTime);

		Matrix matrix = t.getMatrix();
		// save and restore stop this frame's translate and rotate from piling onto the Camera that
		// the next frame reuses.
		mCamera.save();
		mCamera.translate(0.0f, 0.0f, depth);
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		// 회전 중심을 (centerX, centerY) 로 옮긴다.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
