package com.dalridex.ebk.channel.android.app.utils.layouts;

/**
 * LayoutFactory loads implementations by class name, so each needs a public no-argument
 * constructor.
 */
public interface RLayouts {
	
	/**
	 * RLayout에 대한 인터페이스로서, 레이아웃 정보를 사용하기 위한 값을 반환한다.
	 */
	public String getRLayout(String Rname, String defaultRname);
	
}
