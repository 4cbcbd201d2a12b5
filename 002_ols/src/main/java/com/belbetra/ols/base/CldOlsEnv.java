/*
 * Process-wide holder of online-service settings. initBaseEnv stores the app parameters and tracks
 * the installed version in CldSetting, and updateBaseEnv supplies the app and map versions. The
 * getters read either those stored values or live device data from CldPhoneManager, CldPhoneNet
 * and Build. Until initBaseEnv receives a param, the base getters read a default CldOlsBaseParam.
 */
package com.belbetra.ols.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.belbetra.base.CldBase;
import com.belbetra.device.CldPhoneManager;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.setting.CldSetting;

/**
 * 在线服务运行环境：应用参数及设备信息
 */
public class CldOlsEnv {

	private static CldOlsEnv cldOlsEnv;

	/** 应用参数 */
	private CldOlsBase.CldOlsBaseParam baseParam = new CldOlsBase.CldOlsBaseParam();
	/** 程序版本号 */
	private String appver = "";
	/** 图商版本号 */
	private String mapver = "";
	/** 搜索不纠错 */
	private boolean searchNoCorrect = false;

	/** 版本更新回调 */
	public interface ICldOlsVerUpdateListener {
		public void onUpdateVer();
	}

	/** 外部扩展参数回调 */
	public interface ICldOlsBaseExtListener {
		/** GPS是否有效 */
		public boolean isGpsValid();
	}

	public static CldOlsEnv getInstance() {
		if (cldOlsEnv == null) {
			cldOlsEnv = new CldOlsEnv();
		}
		return cldOlsEnv;
	}

	private CldOlsEnv() {
	}

	/**
	 * Stores the base parameters. When the stored app version differs from the running one, the
	 * listener is told so that stale configuration can be dropped.
	 */
	public void initBaseEnv(CldOlsBase.CldOlsBaseParam param,
			ICldOlsVerUpdateListener listener) {
		if (param != null) {
			// A null param keeps the parameters already held, while the version check below still
			// runs.
			baseParam = param;
		}
		// For example, stored "1.0" and running "1.1" saves "1.1" and calls onUpdateVer. On first
		// run the stored value is empty, so the version is saved with no callback, and an empty
		// running version changes nothing.
		String lastVer = CldSetting.getString("ols_appver");
		String curVer = getProver();
		if (!TextUtils.isEmpty(curVer) && !curVer.equals(lastVer)) {
			CldSetting.put("ols_appver", curVer);
			if (listener != null && !TextUtils.isEmpty(lastVer)) {
				listener.onUpdateVer();
			}
		}
	}

	public void updateBaseEnv(CldOlsBase.CldOlsUpdateParam param) {
		if (param != null) {
			// Both versions are overwritten together, even with null values carried in param.
			appver = param.appver;
			mapver = param.mapver;
		}
	}

	public Context getContext() {
		return CldBase.getAppContext();
	}

	public boolean isTestVersion() {
		return baseParam.isTestVersion;
	}

	/** 版本类型: 1 开发版, 2 发布版 */
	public int getVersionType() {
		return baseParam.isTestVersion ? 1 : 2;
	}

	public int getApptype() {
		return baseParam.apptype;
	}

	public int getBussinessid() {
		return baseParam.bussinessid;
	}

	public int getOsType() {
		return baseParam.osType;
	}

	public int getCid() {
		return baseParam.cid;
	}

	public String getAppPath() {
		return baseParam.appPath;
	}

	public boolean isAccCallMobile() {
		return baseParam.isAccCallMobile;
	}

	public int getPosDeviceType() {
		return baseParam.posDeviceType;
	}

	public boolean isGpsValid() {
		// With no extension listener, GPS is always reported invalid.
		if (baseParam.exListener != null) {
			return baseParam.exListener.isGpsValid();
		}
		return false;
	}

	public void setSearchNoCorrect(boolean noCorrect) {
		// Held in memory only, defaults to false and is not saved to settings.
		searchNoCorrect = noCorrect;
	}

	public boolean isSearchNoCorrect() {
		return searchNoCorrect;
	}

	/** 程序版本号（外部设置） */
	public String getAppver() {
		return appver;
	}

	/** 图商版本号 */
	public String getMapver() {
		return mapver;
	}

	/** 产品版本号（安装包版本） */
	public String getProver() {
		// Falls back to appver when the base is not set up or the package lookup throws.
		Context ctx = CldBase.mBase == null ? null : getContext();
		if (ctx == null) {
			return appver;
		}
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return appver;
		}
	}

	public String getImei() {
		return CldPhoneManager.getImei();
	}

	public String getImsi() {
		return CldPhoneManager.getImsi();
	}

	public String getWifiMac() {
		return CldPhoneNet.getMacAddress();
	}

	public String getBlueMac() {
		return CldPhoneNet.getBluetoothAddress();
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getSDKVersion() {
		return CldPhoneManager.getSDKVersion();
	}

	public int getScreenW() {
		return CldPhoneManager.getScreenWidth();
	}

	public int getScreenH() {
		return CldPhoneManager.getScreenHeight();
	}

	public String getOSVersion() {
		return CldPhoneManager.getOSVersion();
	}

	public String getDeviceName() {
		return Build.MANUFACTURER;
	}

	/** 设备标识：IMEI，无则取WIFI MAC */
	public String getDeviceCode() {
		// A null or empty IMEI makes the WIFI MAC the result, as returned.
		String code = getImei();
		if (TextUtils.isEmpty(code)) {
			code = getWifiMac();
		}
		return code;
	}

	public String getSN() {
		return Build.SERIAL;
	}

	/** 用户识别模块类型: 1 有SIM卡, 0 无 */
	public int getUimtype() {
		return CldPhoneManager.isSimReady() ? 1 : 0;
	}
}
