/*
 * Holds device, network, location and user fields as public, mutable values that callers fill in.
 * toString prints every field, including the ones left null.
 */
package com.belnelia.sysinfo;

/**
 * SystemInfo.
 * 系统信息.
 */
public class SystemInfo {

	public String imsi;

	public String imei;

	public String tel;

	public ScreenInfo screenInfo;

	public String os;

	public String osVer;

	public String platform;

	public String chip;

	public String model;

	public String make;

	public String brand;

	public String operators;

	public String lang;

	public String access;

	public String userId;

	public String mac;

	/**
	 * The only numeric field; it starts at 0 until a caller sets it.
	 */
	public int historyTrackNum = 0;

	public String googleAdId;

	public String gps;

	public String lat;

	public String lon;

	public String cell;

	/**
	 * MD5 digest of the user ID.
	 */
	public String md5UserId;

	public String sysUa;

	@Override
	public String toString() {
		// String fields are printed in single quotes, while screenInfo and historyTrackNum are
		// not. A null string prints inside the quotes, so an unset imsi shows as imsi='null', and
		// screenInfo prints through its own toString.
		return "SystemInfo{" +
				"imsi='" + imsi + '\'' +
				", imei='" + imei + '\'' +
				", tel='" + tel + '\'' +
				", screenInfo=" + screenInfo +
				", os='" + os + '\'' +
				", osVer='" + osVer + '\'' +
				", platform='" + platform + '\'' +
				", chip='" + chip + '\'' +
				", model='" + model + '\'' +
				", make='" + make + '\'' +
				", brand='" + brand + '\'' +
				", operators='" + operators + '\'' +
				", lang='" + lang + '\'' +
				", access='" + access + '\'' +
				", userId='" + userId + '\'' +
				", mac='" + mac + '\'' +
				", historyTrackNum=" + historyTrackNum +
				", googleAdId='" + googleAdId + '\'' +
				", gps='" + gps + '\'' +
				", lat='" + lat + '\'' +
				", lon='" + lon + '\'' +
				", cell='" + cell + '\'' +
				", md5UserId='" + md5UserId + '\'' +
				", sysUa='" + sysUa + '\'' +
				'}';
	}
}
