/*
 * Shows only the digit row of the parent keypad by hiding the other views after super.onCreate has
 * built them.
 */
package com.melvivio.nfilter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * 숫자 키패드: NFilterChar 의 첫 줄(숫자 키, id 1~10)만 보이고 문자 줄, shift, 패드 전환, 공백은
 * 숨긴다. 받는 값과 돌려주는 결과는 NFilterChar 와 같다.
 */
public class NFilterNum extends NFilterChar {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 숨긴 키로 밀어서 입력되지 않도록 밀기 입력은 끈다.
		getIntent().putExtra("moveMode", false);
		super.onCreate(savedInstanceState);
		// Hides ids from 11 upward and stops at the first id with no view, so the character keys
		// must be numbered without gaps.
		for (int id = 11; findViewById(id) != null; id++)
			findViewById(id).setVisibility(View.INVISIBLE);
		findViewById(101).setVisibility(View.INVISIBLE);
		ViewGroup funcBar = (ViewGroup) findViewById(100);
		funcBar.getChildAt(1).setVisibility(View.INVISIBLE);
		funcBar.getChildAt(2).setVisibility(View.INVISIBLE);
	}
}
