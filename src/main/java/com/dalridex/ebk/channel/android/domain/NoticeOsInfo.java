/*
 * Mutable pair of an OS release value and a notice message, the value type stored in the menu
 * list's OS version map.
 */
package com.dalridex.ebk.channel.android.domain;

/**
 * 지원되지 않는 버전 NOTICE 정보
 */
public class NoticeOsInfo extends BaseDomain {
	private String osRelease = null;
	private String message = null;
	
	public String getOsRelease() {
		return osRelease;
	}
	public void setOsRelease(String osRelease) {
		this.osRelease = osRelease;
	}
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
