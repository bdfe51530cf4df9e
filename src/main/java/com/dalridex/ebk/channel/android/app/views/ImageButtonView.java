/*
 * Image view that plays a press animation on touch. Both constructors run the same setup, which
 * loads the animation resource once and keeps its end state. Touch-down starts the animation and
 * release clears it, and every event then goes on to the normal ImageView handling.
 */
package com.dalridex.ebk.channel.android.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dalridex.ebk.channel.android.app.utils.RUtils;

/**
 * 터치 시 클릭 애니메이션을 보여주는 이미지 버튼
 */
public class ImageButtonView extends ImageView {

	private Context context;
	private Animation aniOn;
	
	public ImageButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
		this.initImageButton(context);
    }
	
    public ImageButtonView(Context context) {
        super(context);
		this.initImageButton(context);
    }
    
	/**
	 * 이미지 버튼 초기 설정
	 */
	private void initImageButton(Context context) {
		this.context = context;
		this.aniOn = AnimationUtils.loadAnimation(this.context, RUtils.getR("R.anim.com_image_click"));
		// Fill-after holds the pressed look until release clears it; any other touch action leaves
		// the animation state as it is.
		this.aniOn.setFillAfter(true);
		this.aniOn.setRepeatCount(0);
		postInvalidate();
	}

	/**
	 * 누를 때 클릭 애니메이션을 시작하고, 뗄 때 애니메이션을 해제한다.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			this.startAnimation(this.aniOn);
		else if (event.getAction() == MotionEvent.ACTION_UP)
			this.clearAnimation();
		postInvalidate();

		// Returning the superclass result keeps normal click handling working.
		return super.onTouchEvent(event);
	}

}
