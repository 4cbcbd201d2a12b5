/*
 * Plain holder of screen size, device identifiers and OS details, returned by
 * ICldKclanCallBack.getDeviceInfo.
 */
package com.belbetra.kclan.env;

/**
 * 设备信息
 */
public class CldDeviceInfo {
	public int ScreenWidth;
	public int ScreenHeight;
	public String strIMEI;
	public String strWifiMac;
	public String strBlueToothAddr;
	public String strModel;
	public String strOSVer;
	public String strOSRelease;
	public String strUIMCode;
	public String strPhoneNumber;
	/** 运营商 */
	public int UIMType;

	/**
	 * Prints every field, including IMEI, WiFi MAC, Bluetooth address and phone number, so the
	 * output contains device identifiers.
	 */
	@Override
	public String toString() {
		return "CldDeviceInfo [ScreenWidth=" + ScreenWidth + ", ScreenHeight=" + ScreenHeight + ", strIMEI="
				+ strIMEI + ", strWifiMac=" + strWifiMac + ", strBlueToothAddr=" + strBlueToothAddr
				+ ", strModel=" + strModel + ", strOSVer=" + strOSVer + ", strOSRelease=" + strOSRelease
				+ ", strUIMCode=" + strUIMCode + ", strPhoneNumber=" + strPhoneNumber + ", UIMType=" + UIMType
				+ "]";
	}
}
