/*
 * Server address strings passed to CldKclanEnv.SetSvrAddr. All of them start null.
 */
package com.belbetra.kclan.env;

/**
 * 服务器地址
 */
public class CldSvrAddrCfg {
	public String mKCloudSvr;
	public String mKPositionSvr;
	public String mKRTISvr;
	public String mRoamingCamera;
	public String mOnlineNave;
	public String mStatisticSvr;
}
