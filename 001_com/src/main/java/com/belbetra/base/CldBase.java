/*
 * Holds the process-wide base parameters and runs the one-time setup of the settings, phone,
 * network, HTTP client, runtime and Wi-Fi helpers, recording whether that setup finished.
 */
package com.belbetra.base;

import android.content.Context;

import com.belbetra.device.CldPhoneManager;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.device.CldRuntime;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.wifi.CldWifiUtil;
import com.belbetra.setting.CldSetting;

/**
 * 初始化CldBase参数，CldBase内部作了基础数据的初始化
 * 
 */
public class CldBase {
	
	/**
	 * Set by init and read by getAppContext, which requires a successful init with a non-null
	 * parameter before it is called.
	 */
	public static CldBaseParam mBase = null;	
	private static boolean mIsInit = false;

	public static void init(CldBaseParam base) {
		if (null == base) {
			return;
		}
		mBase = base;
		CldSetting.init();
		CldPhoneManager.init();
		CldPhoneNet.init();
		CldHttpClient.init(base.ctx);
		CldRuntime.init(base.ctx);
		CldWifiUtil.init(base.ctx);
		// Reached only if every init call above returns normally, so an exception in any of them
		// leaves the flag false.
		mIsInit = true;
	}

	/**
	 * Tears down only the HTTP client, and only after a completed init.
	 */
	public static void unInit() {
        if(mIsInit){
    		CldHttpClient.unInit();
    		mIsInit = false;
        }
	}
	
	public static Context getAppContext() {
		return mBase.ctx;
	}
	
	public static boolean isInit(){
		return mIsInit;
	}

}
