/*
 * CoverFlow with a public setter for mMaxZoom. transformImage reads the field on every draw, so a
 * new value shows the next time the children are drawn.
 */
package com.dalridex.ebk.channel.android.app.adapter;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 커버플로우 메뉴(기본 방식): CoverFlow 에 가운데 항목의 확대 정도를 정하는 setMaxZoom 을 더한다.
 */
public class CoverFlowV2 extends CoverFlow {

	public CoverFlowV2(Context context) {
		super(context);
	}

	public CoverFlowV2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxZoom(int maxZoom) {
		mMaxZoom = maxZoom;
	}
}
