/*
 * Button whose background is a StateListDrawable that setPress builds from a normal image and a
 * pressed image.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

/**
 * 눌린 동안 다른 배경을 보이는 버튼. press 가 false 이면 setPress 의 평상시 이미지만 쓴다.
 */
public class OnPressButton extends Button {

	private boolean press = true;

	public OnPressButton(Context context) {
		super(context);
	}

	public OnPressButton(Context context, boolean press) {
		super(context);
		this.press = press;
	}

	/**
	 * @param normal 평상시 배경
	 * @param pressed 눌린 동안의 배경
	 */
	public void setPress(Drawable normal, Drawable pressed) {
		StateListDrawable states = new StateListDrawable();
		if (press)
			states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		// The empty state set matches every state and the first match wins, so it must be added
		// after the pressed entry.
		states.addState(new int[0], normal);
		setBackgroundDrawable(states);
	}
}
