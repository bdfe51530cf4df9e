/*
 * Holds application-wide state: onCreate reads the log level from string resources, clears the
 * WebView cookie store and starts cookie syncing, then init builds the host, public-key, menu and
 * message XML URLs, two empty favorite lists, and a PhoneInfo filled from TelephonyManager, Build
 * and this package's PackageInfo. Other code reads these values through the getters and can
 * replace several of them through the setters. The logLevel field gates debug logging throughout,
 * so it must be set before init runs. setGlobalVar and getGlobalVar share a process-wide
 * LinkedHashMap, and onTerminate clears cookies and stops syncing.
 */
package com.dalridex.ebk.channel.android.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dalridex.ebk.channel.android.app.utils.RUtils;
import com.dalridex.ebk.channel.android.domain.MenuListStore;
import com.dalridex.ebk.channel.android.domain.PhoneInfo;
import com.dalridex.ebk.channel.android.domain.ServiceMenuList;
import com.dalridex.ebk.channel.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HanaApplication extends Application {
	
	protected String hostURL;
	protected String nshcPublicKeyHostUrl;
	protected String nshcPublicKeyPath;
	protected String nshcPublicKeyFileName;
	protected String nshcPublicKey;
	protected String nshcPublicKeyUrl;
	protected String logLevel;
	protected String menuXmlName;
	protected String menuXmlUrlPath;
	/**
	 * Null until setMenuList is called; getNshcPublicKey dereferences it.
	 */
	protected ServiceMenuList menuList;
	protected List<MenuListStore> favoriteList;
	protected List<MenuListStore> arryFavoriteList;
	protected PhoneInfo phoneInfo;
	protected TelephonyManager  telephonyManager;
	protected Point displaySize;
	protected String messageXmlUrlPath;
	protected String messageXmlName;
	
	/**
	 * Set from getPackageName at the very start of onCreate so static code can read it without a
	 * Context; it is null before that.
	 */
	public static String packageName;
	
	/**
	 * Both default to true and are overwritten in init from string resources; Boolean.parseBoolean
	 * yields false for any text other than a case-insensitive "true".
	 */
	private boolean isCheckInstalledDroidX = true;
	private boolean isCheckInstalledPushClient = true;
	

	/**
	 * Raw insertion-ordered map behind setGlobalVar and getGlobalVar; it lives as long as the
	 * process and accepts null keys and values.
	 */
	private LinkedHashMap GLOBAL_VAR = new LinkedHashMap();
	
	public boolean isCheckInstalledDroidX() {
		return isCheckInstalledDroidX;
	}

	public boolean isCheckInstalledPushClient() {
		return isCheckInstalledPushClient;
	}





	/**
	 * Reads the default display's width and height on the first call and caches them in
	 * displaySize, so later calls return that same Point without querying WindowManager again.
	 */
	public Point getPoint() {
		
		if(null == displaySize) {
			Display display=((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int disPlayWidh=display.getWidth();
			int disPlayHeight=display.getHeight();
			
			displaySize = new Point(disPlayWidh,disPlayHeight);
			if("DEBUG".equals(this.logLevel)) {
				Log.d("HanaApplication", "Display size : "+disPlayWidh+" x "+disPlayHeight);
			}         

		}

		return displaySize;
	}	

	public String getHostURL() {
		return hostURL;
	}

	public void setHostURL(String hostURL) {
		this.hostURL = hostURL;
	}

	public void onTerminate() {
		if("DEBUG".equals(this.logLevel)) {
			Log.d("HanaApplication","onTerminate..");
		}
		// Clears cookies, then stops the sync started in onCreate, and only then calls
		// super.onTerminate.
		CookieManager.getInstance().removeAllCookie();
		CookieSyncManager.getInstance().stopSync();
		super.onTerminate();
	}    

	public void onCreate() {
		
		packageName = getPackageName();
		
		// logLevel is read before super.onCreate and init because every later debug check compares
		// it with "DEBUG"; an empty resource value becomes "OFF".
		this.logLevel = getResources().getString(RUtils.getR("R.string.logLevel"));
		if(StringUtils.isEmpty(this.logLevel)) this.logLevel="OFF";
		super.onCreate();

		// Logged regardless of logLevel, unlike the gated lines below.
		Log.d("HanaApplication!!!!","onCreate..");
		if("DEBUG".equals(this.logLevel)) {
			Log.d("HanaApplication","onCreate..");
			Log.d("HanaApplication","logLevel="+this.logLevel);
		}

		// createInstance must run before any CookieSyncManager.getInstance call; the cookie store
		// is then wiped, so each process start begins with no cookies.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();	

		// init sets telephonyManager and phoneInfo, which getDeviceInfo reads, so the debug dump
		// must come after it.
		init();
		if("DEBUG".equals(this.logLevel)) {
			Log.d("HanaApplication",getDeviceInfo());
		}
	}

	public ServiceMenuList getMenuList() {
		return menuList;
	}

	public void setMenuList(ServiceMenuList menuList) {
		this.menuList = menuList;
	}

	/**
	 * Reads configuration strings through RUtils.getR, joins them into URLs, and takes a one-time
	 * snapshot of device and package data into phoneInfo; only onCreate calls it.
	 */
	private void init() {
		hostURL = getResources().getString(RUtils.getR("R.string.hostUrl"));

		nshcPublicKeyHostUrl = getResources().getString(RUtils.getR("R.string.nshcPublicKeyHostUrl"));
		nshcPublicKeyPath = getResources().getString(RUtils.getR("R.string.nshcPublicKeyPath"));
		nshcPublicKeyFileName = getResources().getString(RUtils.getR("R.string.nshcPublicKeyFileName"));
		// Plain concatenation of host, path and file name with no separator added, so any slashes
		// must already be in the resource values, e.g. host "h/" + path "p/" + file "k" gives
		// "h/p/k".
		nshcPublicKeyUrl = new StringBuilder(nshcPublicKeyHostUrl)
		.append(nshcPublicKeyPath)
		.append(nshcPublicKeyFileName).toString();


		if("DEBUG".equals(this.logLevel)) {
			Log.d("HanaApplication", "nshcPublicKeyUrl = "+nshcPublicKeyUrl);
			Log.d("HanaApplication","HostUrl : "+hostURL);
		}

		menuXmlName = getResources().getString(RUtils.getR("R.string.menuXmlName"));
		// The menuXmlUrlPath resource followed directly by menuXmlName.
		menuXmlUrlPath = new StringBuilder(getResources().getString(RUtils.getR("R.string.menuXmlUrlPath")))
		.append(menuXmlName).toString();

		favoriteList = new ArrayList<MenuListStore>();
		arryFavoriteList = new ArrayList<MenuListStore>();

		phoneInfo = new PhoneInfo();
		// Values are captured once at startup, so later SIM or network changes do not reach
		// phoneInfo, whereas getDeviceInfo queries the manager each time.
		telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		phoneInfo.setDeviceId(telephonyManager.getDeviceId());
		phoneInfo.setPhoneNumber(telephonyManager.getLine1Number());
		phoneInfo.setCountryIso(telephonyManager.getNetworkCountryIso());
		phoneInfo.setNetworkOperator(telephonyManager.getNetworkOperator());
		phoneInfo.setNetworkOperatorName(telephonyManager.getNetworkOperatorName());
		phoneInfo.setSimSerialNumber(telephonyManager.getSimSerialNumber());
		phoneInfo.setSubscriberId(telephonyManager.getSubscriberId());
		phoneInfo.setBrandName(Build.BRAND);
		phoneInfo.setModelName(Build.MODEL);
		phoneInfo.setDeviceName(Build.DEVICE);
		phoneInfo.setOsName("Android");
		phoneInfo.setOsVersion(Build.VERSION.SDK);
		phoneInfo.setOsRelease(Build.VERSION.RELEASE);

		try{
			// Looks up this app's own package; if anything in the block throws, the rest is
			// skipped and messageXmlName and messageXmlUrlPath remain null.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			phoneInfo.setPackageName(pi.packageName)	;
			phoneInfo.setAppVersionCode(String.valueOf(pi.versionCode));
			phoneInfo.setAppVersionName(pi.versionName);

			String strVersion = pi.versionName;
			// Turns the version name into a file suffix: versionName "2.1.0" becomes "_2_1_0.xml",
			// which is appended to the messageXmlName resource; a null versionName throws here and
			// lands in the catch below.
			strVersion = "_" + strVersion.replace(".", "_") + ".xml";

			messageXmlName = new StringBuilder(getResources().getString(RUtils.getR("R.string.messageXmlName")))
			.append(strVersion).toString();
			// The messageXmlUrlPath resource followed by the versioned file name built just above.
			messageXmlUrlPath = new StringBuilder(getResources().getString(RUtils.getR("R.string.messageXmlUrlPath")))
			.append(messageXmlName).toString();

			if("DEBUG".equals(this.logLevel)) {
				Log.d("HanaApplication", "messageXmlName = "+messageXmlName);
				Log.d("HanaApplication", "messageXmlUrlPath = "+messageXmlUrlPath);
			}
		}catch(Exception e){
		}

		// These flags come last, outside the try, so a failed package lookup does not prevent them
		// from being read.
		isCheckInstalledDroidX = Boolean.parseBoolean(getResources().getString(RUtils.getR("R.string.isCheckInstalledDroidX")));
		isCheckInstalledPushClient = Boolean.parseBoolean(getResources().getString(RUtils.getR("R.string.isCheckInstalledPushClient")));
		if("DEBUG".equals(this.logLevel)) {
			Log.d("HanaApplication", "isCheckInstalledDroidX = "+isCheckInstalledDroidX);
			Log.d("HanaApplication", "isCheckInstalledPushClient = "+isCheckInstalledPushClient);
		}
	}
	/**
	 * Builds a tab-indented, newline-separated dump of live TelephonyManager values, Build fields,
	 * fixed VERSION_CODES constants, package details and phoneInfo.toString(); it needs onCreate
	 * to have run, since telephonyManager and phoneInfo are set in init.
	 */
	public String getDeviceInfo() {
		String result = "\t<device>\n";

		result += "\tgetDeviceId="+telephonyManager.getDeviceId() + "\n";
		result += "\tgetCallState="+telephonyManager.getCallState() + "\n";
		result += "\tgetDataActivity="+telephonyManager.getDataActivity() + "\n";
		result += "\tgetDataState="+telephonyManager.getDataState() + "\n";
		result += "\tgetDeviceSoftwareVersion="+telephonyManager.getDeviceSoftwareVersion() + "\n";
		result += "\tgetLine1Number="+telephonyManager.getLine1Number() + "\n";
		result += "\tgetNetworkCountryIso="+telephonyManager.getNetworkCountryIso() + "\n";
		result += "\tgetNetworkOperator="+telephonyManager.getNetworkOperator() + "\n";
		result += "\tgetNetworkOperatorName="+telephonyManager.getNetworkOperatorName() + "\n";
		result += "\tgetNetworkType="+telephonyManager.getNetworkType() + "\n";
		result += "\tgetPhoneType="+telephonyManager.getPhoneType() + "\n";
		result += "\tgetSimCountryIso="+telephonyManager.getSimCountryIso() + "\n";
		result += "\tgetSimOperator="+telephonyManager.getSimOperator() + "\n";
		result += "\tgetSimSerialNumber="+telephonyManager.getSimSerialNumber() + "\n";
		result += "\tgetSimState="+telephonyManager.getSimState() + "\n";
		result += "\tgetSubscriberId="+telephonyManager.getSubscriberId() + "\n";
		result += "\tgetVoiceMailAlphaTag="+telephonyManager.getVoiceMailAlphaTag() + "\n";
		result += "\tgetVoiceMailNumber="+telephonyManager.getVoiceMailNumber() + "\n";
		result += "\tgetCellLocation="+telephonyManager.getCellLocation() + "\n";
		result += "\tgetNeighboringCellInfo="+telephonyManager.getNeighboringCellInfo() + "\n";
		result += "\tBOARD="+Build.BOARD + "\n";
		result += "\tBRAND="+Build.BRAND + "\n";
		result += "\tCPU_ABI="+Build.CPU_ABI + "\n";
		result += "\tDEVICE="+Build.DEVICE + "\n";
		result += "\tDISPLAY="+Build.DISPLAY + "\n";
		result += "\tFINGERPRINT="+Build.FINGERPRINT + "\n";
		result += "\tHOST="+Build.HOST + "\n";
		result += "\tID="+Build.ID + "\n";
		result += "\tMANUFACTURER="+Build.MANUFACTURER + "\n";
		result += "\tMODEL="+Build.MODEL + "\n";
		result += "\tPRODUCT="+Build.PRODUCT + "\n";
		result += "\tTAGS="+Build.TAGS + "\n";
		result += "\tTIME="+Build.TIME + "\n";
		result += "\tTYPE="+Build.TYPE + "\n";
		result += "\tUSER="+Build.USER + "\n";
		result += "\tVERSION.CODENAME="+Build.VERSION.CODENAME + "\n";
		result += "\tVERSION.INCREMENTAL="+Build.VERSION.INCREMENTAL + "\n";
		result += "\tVERSION.RELEASE="+Build.VERSION.RELEASE + "\n";
		result += "\tVERSION.SDK="+Build.VERSION.SDK + "\n";
		result += "\tVERSION.SDK_INT="+Build.VERSION.SDK_INT + "\n";
		result += "\tVERSION_CODES.BASE="+Build.VERSION_CODES.BASE + "\n";
		result += "\tVERSION_CODES.BASE_1_1="+Build.VERSION_CODES.BASE_1_1 + "\n";
		result += "\tVERSION_CODES.CUPCAKE="+Build.VERSION_CODES.CUPCAKE + "\n";
		result += "\tVERSION_CODES.CUR_DEVELOPMENT="+Build.VERSION_CODES.CUR_DEVELOPMENT + "\n";
		result += "\tVERSION_CODES.DONUT="+Build.VERSION_CODES.DONUT + "\n";
		result += "\tVERSION_CODES.ECLAIR="+Build.VERSION_CODES.ECLAIR + "\n";
		result += "\tVERSION_CODES.ECLAIR_0_1="+Build.VERSION_CODES.ECLAIR_0_1 + "\n";
		// A failed package lookup drops only the package lines; the phoneInfo text is still
		// appended after it.
		try{
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			result += "\tpackageName=" + pi.packageName + "\n";
			result += "\tsharedUserId=" + pi.sharedUserId + "\n";
			result += "\tsharedUserLabel=" + pi.sharedUserLabel + "\n";
			result += "\tversionCode=" + pi.versionCode + "\n";
			result += "\tversionName=" + pi.versionName + "\n";
			result += "\tdescribeContents()=" + pi.describeContents() + "\n";
		}catch(Exception e){
		}

		result += phoneInfo.toString();
		return result;
	}

	public String getMenuXmlName() {
		return menuXmlName;
	}

	public void setMenuXmlName(String menuXmlName) {
		this.menuXmlName = menuXmlName;
	}

	public String getMenuXmlUrlPath() {
		return menuXmlUrlPath;
	}

	public void setMenuXmlUrlPath(String menuXmlUrlPath) {
		this.menuXmlUrlPath = menuXmlUrlPath;
	}	

	public String getMessageXmlName() {
		return messageXmlName;
	}

	public void setMessageXmlName(String messageXmlName) {
		this.messageXmlName = messageXmlName;
	}

	public String getMessageXmlUrlPath() {
		return messageXmlUrlPath;
	}

	public void setMessageXmlUrlPath(String messageXmlUrlPath) {
		this.messageXmlUrlPath = messageXmlUrlPath;
	}

	/**
	 * The getters return the live lists created in init, so callers change shared state directly
	 * rather than a copy.
	 */
	public List<MenuListStore> getFavoriteList() {
		return favoriteList;
	}

	public void setFavoriteList(List<MenuListStore> favoriteList) {
		this.favoriteList = favoriteList;
	}

	public List<MenuListStore> getArryFavoriteList() {
		return arryFavoriteList;
	}

	public void setArryFavoriteList(List<MenuListStore> arryFavoriteList) {
		this.arryFavoriteList = arryFavoriteList;
	}

	public String getNshcPublicKeyUrl() {
		return nshcPublicKeyUrl;
	}

	public void setNshcPublicKeyUrl(String nshcPublicKeyUrl) {
		this.nshcPublicKeyUrl = nshcPublicKeyUrl;
	}

	public PhoneInfo getPhoneInfo() {
		return phoneInfo;
	}

	public void setPhoneInfo(PhoneInfo phoneInfo) {
		this.phoneInfo = phoneInfo;
	}

	public String getNshcPublicKeyHostUrl() {
		return nshcPublicKeyHostUrl;
	}

	public String getNshcPublicKeyPath() {
		return nshcPublicKeyPath;
	}

	public String getNshcPublicKeyFileName() {
		return nshcPublicKeyFileName;
	}

	/**
	 * Reads the key from menuList, not from the nshcPublicKey field, so calling it before
	 * setMenuList has stored a list throws NullPointerException.
	 */
	public String getNshcPublicKey() {
		return this.menuList.getNshcPublickey();
	}

	/**
	 * Falls back to "OFF" whenever StringUtils.isEmpty reports the level empty, the same default
	 * onCreate applies.
	 */
	public String getLogLevel() {
		if(StringUtils.isEmpty(this.logLevel))this.logLevel = "OFF";
		return logLevel;
	}

	/**
	 * Returns the value previously stored under key, or null if none; iteration keeps the order in
	 * which keys were first added.
	 */
	public Object setGlobalVar(Object key, Object value){
		return GLOBAL_VAR.put(key, value);
	}

	/**
	 * Returns null both for a missing key and for a key stored with a null value.
	 */
	public Object getGlobalVar(Object key){
		return GLOBAL_VAR.get(key);
	}


}
