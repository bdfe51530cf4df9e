/*
 * Integer status codes: general results from 0 to 2, and certificate actions from 25 to 32.
 */
package com.dalridex.ebk.channel.android.securebrowser;

public class SBStatus {
	
	public static final int SB_OK = 0;
	public static final int SB_CANCEL = 1;
	public static final int SB_SETTING = 2;
	
	public static final int SB_CERTMANAGER = 25;
	public static final int SB_CHANGE_CERT_PASSWORD = 26;
	public static final int SB_VIEW_CERT = 27;
	public static final int SB_EXPORT_CERT = 28;
	public static final int SB_IMPORT_CERT = 29;
	public static final int SB_DELETE_CERT = 30;
	public static final int SB_ROAMING_CERT = 31;
	public static final int SB_CERT_DETAIL_VIEW = 32;
	
}
