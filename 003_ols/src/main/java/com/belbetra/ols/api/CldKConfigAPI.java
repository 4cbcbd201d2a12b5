/*
 * Thin facade over CldBllKConfig for server addresses, feature switches and report rates, plus
 * format checks for phone numbers and email addresses. Every config getter forwards to the
 * CldBllKConfig singleton, and getWebUrl reads the same domain table as getSvrDomain.
 */
package com.belbetra.ols.api;

import android.text.TextUtils;

import com.belbetra.ols.bll.CldBllKConfig;

import java.util.regex.Pattern;

/**
 * 产品参数（配置表）接口
 */
public class CldKConfigAPI {

	private static CldKConfigAPI cldKConfigAPI;
	/** 是否使用百度数据 */
	private boolean isUseBaiduData = false;

	private CldKConfigAPI() {
	}

	public static CldKConfigAPI getInstance() {
		if (cldKConfigAPI == null) {
			cldKConfigAPI = new CldKConfigAPI();
		}
		return cldKConfigAPI;
	}

	/** 读取本地或默认配置 */
	public void initDefConfig() {
		CldBllKConfig.getInstance().initDefConfig();
	}

	/** 服务地址，类型见CldBllKConfig.getSvrDomain */
	public String getSvrDomain(int type) {
		return CldBllKConfig.getInstance().getSvrDomain(type);
	}

	/** 功能开关 */
	public int getSvrSwitch(int type) {
		return CldBllKConfig.getInstance().getSvrSwitch(type);
	}

	/** 上报频率 */
	public int getSvrRate(int type) {
		return CldBllKConfig.getInstance().getSvrRate(type);
	}

	/** 网页地址，与服务地址同表 */
	public String getWebUrl(int type) {
		return CldBllKConfig.getInstance().getSvrDomain(type);
	}

	public void setUseBaiduData(boolean isUse) {
		isUseBaiduData = isUse;
	}

	/** 是否为手机号码：1开头的11位数字 */
	public boolean isPhoneNum(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		// The pattern must match the whole string, a 1 followed by exactly ten digits.
		// "12345678901" passes, and the ten-digit "1234567890" fails.
		return Pattern.matches("^1\\d{10}$", str);
	}

	/** 是否为邮箱地址 */
	public boolean isEmail(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
	}
}
