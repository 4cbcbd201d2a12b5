/*
 * Protocol settings passed to CldKclanEnv.initProtocol. The constructor does not set BussinessID,
 * so it starts at 0.
 */
package com.belbetra.kclan.env;

/**
 * 协议配置
 */
public class CldProtocolCfg {
	public int AppType;
	/** 0 测试，1 正式 */
	public int VersionType;
	public String ExternalVer;
	public int BussinessID;

	public CldProtocolCfg(int appType, int versionType, String externalVer) {
		AppType = appType;
		VersionType = versionType;
		ExternalVer = externalVer;
	}
}
