/*
 * Plain holder for the values a license or QR-code request is built from. LicenseAPI rejects it
 * while the key is 0 or any string field is empty or null.
 */
package com.belbetra.kglicense;

/****
 * 获取鉴权参数结构。
 *
 */
public class LicenseGetParams {
	/**
	 * int32  	鉴权用加密码key
	 */
	private		int				key = 0;
	/**
	 * string  	终端软件版本号
	 */
	private		String			pversion = "";
	/**
	 * string  	终端设备码（例如SN即序列码或厂家定义的设备码）
	 */
	private		String			deviceCode = "";
	/**
	 * string  	终端激活码 （需要待激活的设备码，例如IMEI码）
	 */
	private		String			kCode = "";
	/**
	 * string 	安全码（非明文指令，例如设备激活的AUTH_TOKEN）
	 */
	private		String			safeCode = "";
	/**
	 * string  	需要激活的设备类型
	 */
	private		String			deviceType = "";
	
	/**
	 * Each pair of the key's decimal digits, taken mod 24, becomes one of the three cipher
	 * offsets.
	 */
	public int getKey() {
		return key;
	}
	public void setKey(int key) {
		this.key = key;
	}
	
	public String getPversion() {
		return pversion;
	}
	public void setPversion(String pversion) {
		this.pversion = pversion;
	}
	
	public String getDeviceCode() {
		return deviceCode;
	}
	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
	
	public String getkCode() {
		return kCode;
	}
	public void setkCode(String kCode) {
		this.kCode = kCode;
	}
	
	public String getSafeCode() {
		return safeCode;
	}
	public void setSafeCode(String safeCode) {
		this.safeCode = safeCode;
	}
	
	/**
	 * The device type is sent only in the license request, yet both request paths require it.
	 */
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	
}
