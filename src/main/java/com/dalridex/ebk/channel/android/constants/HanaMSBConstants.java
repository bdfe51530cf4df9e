package com.dalridex.ebk.channel.android.constants;

public interface HanaMSBConstants {
	
	int DEFAULT_REQUEST_CODE = 10000;
	
	int DIALOG_ID_ROOTING_ERR = 9000;
	
	int RESULT_CODE_TERMINATE = 9090;
	
	// 가동중지
	int TERMINATE_APP = 99999;
	
	/**
	 * 다른 앱 실행 요청 관련 값
	 */
	String LAUNCH_EXTERNAL_APP = "LaunchExternalApp?";
	/**
	 * Follows LAUNCH_EXTERNAL_APP, as in "LaunchExternalApp?appName=...".
	 */
	String LAUNCH_EXTERNAL_APP_APP_NAME = "appName=";
	
}
