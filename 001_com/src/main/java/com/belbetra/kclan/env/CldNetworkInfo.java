/*
 * Network state holder returned by ICldKclanCallBack.getNetworkInfo. The constructor fills the
 * status and types, and Proxy stays null until setProxy is called.
 */
package com.belbetra.kclan.env;

/**
 * 网络信息
 */
public class CldNetworkInfo {
	/** 1 已连接，0 未连接 */
	public int Status;
	/** 网络类型(CldPhoneNet.getNetworkType) */
	public int Type;
	/** 运营商 */
	public int CarrierType;
	/** 代理 */
	public String Proxy;

	public CldNetworkInfo(int status, int type, int carrierType) {
		Status = status;
		Type = type;
		CarrierType = carrierType;
	}

	public void setProxy(String proxy) {
		Proxy = proxy;
	}
}
