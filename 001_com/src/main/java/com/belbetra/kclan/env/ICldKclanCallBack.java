/*
 * Supplies environment data such as network state, directories, device details and version
 * numbers. An implementation is registered through CldKclanEnv.setCallBack.
 */
package com.belbetra.kclan.env;

/**
 * K 云引擎向应用取环境信息的回调
 */
public interface ICldKclanCallBack {
	CldNetworkInfo getNetworkInfo();

	/** 程序数据目录 */
	String getExecutPath();

	/** 日志目录 */
	String getLog4crcDir();

	int sendSMS(String PhoneNumber, String SMSText);

	CldDeviceInfo getDeviceInfo();

	String getMapVersion();

	int getChannelNo();

	int getIntVersion();

	String getExtVersion();

	String getProjectInfo();
}
