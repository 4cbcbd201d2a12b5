/*
 * Single query over CldOlsEnv. Any osType other than 1 counts as car mode, for example osType 2
 * gives true.
 */
package com.belbetra.ols.api;

import com.belbetra.ols.base.CldOlsEnv;

/**
 * 在线服务工具接口
 */
public class CldKUtilAPI {

	private static CldKUtilAPI cldKUtilAPI;

	public static CldKUtilAPI getInstance() {
		if (cldKUtilAPI == null) {
			cldKUtilAPI = new CldKUtilAPI();
		}
		return cldKUtilAPI;
	}

	private CldKUtilAPI() {
	}

	/** 是否车机版：运行的系统类型不是手机（osType 1） */
	public boolean isCarMode() {
		return CldOlsEnv.getInstance().getOsType() != 1;
	}
}
