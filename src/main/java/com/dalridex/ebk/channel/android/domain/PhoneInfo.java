/*
 * Holds device and app details as Strings, each stored and returned exactly as its setter received
 * it, with no checks or parsing. Every field starts null, so a getter returns null for anything
 * that has not been set.
 */
package com.dalridex.ebk.channel.android.domain;

/**
 * 단말기 및 앱 정보 (HanaApplication 이 시작 시 TelephonyManager, Build, PackageInfo 에서 채운다)
 */
public class PhoneInfo extends BaseDomain {
	private String deviceId = null;
	private String phoneNumber = null;
	private String countryIso = null;
	private String networkOperator = null;
	private String networkOperatorName = null;
	private String simSerialNumber = null;
	private String subscriberId = null;
	private String brandName = null;
	private String modelName = null;
	private String deviceName = null;
	private String osName = null;
	private String osVersion = null;
	private String osRelease = null;
	/**
	 * Read back through getPackageName. This bean is not a Context, so the name has no tie to
	 * Context.getPackageName.
	 */
	private String packageName = null;
	/**
	 * The field is a String even though PackageInfo.versionCode is an int, so whoever fills it
	 * must turn the number into text before setting it.
	 */
	private String appVersionCode = null;
	private String appVersionName = null;

	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getCountryIso() {
		return countryIso;
	}
	public void setCountryIso(String countryIso) {
		this.countryIso = countryIso;
	}
	public String getNetworkOperator() {
		return networkOperator;
	}
	public void setNetworkOperator(String networkOperator) {
		this.networkOperator = networkOperator;
	}
	public String getNetworkOperatorName() {
		return networkOperatorName;
	}
	public void setNetworkOperatorName(String networkOperatorName) {
		this.networkOperatorName = networkOperatorName;
	}
	public String getSimSerialNumber() {
		return simSerialNumber;
	}
	public void setSimSerialNumber(String simSerialNumber) {
		this.simSerialNumber = simSerialNumber;
	}
	public String getSubscriberId() {
		return subscriberId;
	}
	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getOsName() {
		return osName;
	}
	public void setOsName(String osName) {
		this.osName = osName;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public String getOsRelease() {
		return osRelease;
	}
	public void setOsRelease(String osRelease) {
		this.osRelease = osRelease;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setAppVersionCode(String appVersionCode) {
		this.appVersionCode = appVersionCode;
	}
	public String getAppVersionName() {
		return appVersionName;
	}
	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}
}
