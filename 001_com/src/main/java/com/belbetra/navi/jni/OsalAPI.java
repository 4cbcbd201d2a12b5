/*
 * Starts and stops the native OS-abstraction layer, loads ndz data packs, and handles license
 * checks. initWithImm starts the util and IMM layers, tries to load poiex.ndz to enable POI
 * association, and runs osalInit last. License checks join the offline map version, the device ID
 * and a two-letter product key from projectVer, then pass them to a native verifier. autoLicense
 * first tries the license stored under the navi path and then one derived from the machine serial.
 * It saves a valid license to CldSetting under a global key and a per-map-version key.
 */
package com.belbetra.navi.jni;

import android.text.TextUtils;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.NaviConfig;
import com.belbetra.device.CldPhoneManager;
import com.belbetra.log.CldLog;
import com.belbetra.nv.mapmgr.CldMapLoader;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.setting.CldNaviSNInfo;
import com.belbetra.setting.CldSetting;

import java.io.File;

public class OsalAPI {
	/**
	 * Derives the index file name from the pack path: "maps/city.ndz" gives fileName "maps/city"
	 * and extension "ndz", so the index is "maps/city_ndz.idx". A path with no dot makes
	 * substring(0, -1) throw.
	 */
	public static int addPackFast(String ndzFile) {
		String idxFile;
		int tmpInd = ndzFile.lastIndexOf(".");
		String fileName = ndzFile.substring(0, tmpInd);
		String etx = ndzFile.substring(tmpInd + 1, ndzFile.length());
		idxFile = fileName + "_" + etx + ".idx";
		return addPackFast(ndzFile, idxFile);
	}

	/**
	 * 初始化
	 * 
	 * @param naviPath
	 *            导航目录
	 * @param ndzFiles
	 *            需要加载的ndz文件列表
	 */
	private static void init(String naviPath, String[] ndzFiles) {
		CldLog.i("cchmijni");
		hmlUtilInit();
		ImmAPI.init();

		// Packs are added after the IMM layer starts and before osalInit; a null list skips
		// loading.
		for (int i = 0; ndzFiles != null && i < ndzFiles.length; i++) {
			addPackFast(ndzFiles[i]);
		}
		osalInit(naviPath);
	}

	public static void initWithImm(String naviPath) {
		hmlUtilInit();
		ImmAPI.init();

		String mpoiexndz = null;
		String rpoiexndz = null;
		boolean canUsePoiLx = false;
		if (!TextUtils.isEmpty(NaviConfig.mapDataPath)) {
			mpoiexndz = NaviConfig.mapDataPath + File.separator + "poiex.ndz";
		}
		if (!TextUtils.isEmpty(naviPath)) {
			rpoiexndz = naviPath + File.separator + "poiex.ndz";
		}
		
		// The map data path copy is tried first, and the navi path copy is tried only when the
		// first is absent or its load did not return 0. The IMM flag is then set to whether either
		// load succeeded.
		if (!TextUtils.isEmpty(mpoiexndz)) {
			int retValue = OsalAPI.addPackFast(mpoiexndz);
			if (retValue == 0) {
				canUsePoiLx = true;
			}
		}
		if (!canUsePoiLx && !TextUtils.isEmpty(rpoiexndz)) {
			int retValue = OsalAPI.addPackFast(rpoiexndz);
			if (retValue == 0) {
				canUsePoiLx = true;
			}
		}
		ImmAPI.setPoiLxValid(canUsePoiLx);

		osalInit(naviPath);
	}

	/**
	 * 反初始化
	 */
	public static void unInit() {
		CldLog.i("cchmijni");
		ImmAPI.unInit();
		unInitAll();
	}

	/**
	 * 获取项目见版本信息
	 */
	public static String projectVer() {
		String curMapVer = CldMapLoader.getOfflineMapver();
		String strShortMapVer = "";
		// 从模块了获取项目信息
		String strVer = CldAppUtilJni.getProjectInfoEx();
		// nv使用的配置文件中的信息
		if (!TextUtils.isEmpty(NaviConfig.strProjectVer)) {
			strVer = NaviConfig.strProjectVer;
		}
		// 截取地图版本
		if (curMapVer != null && curMapVer.length() > 11) {
			// Keeps characters 0–2 and 7–10 of a map version longer than 11 characters:
			// "1234567890123" becomes "1238901". Non-empty NaviConfig values override both parts.
			strShortMapVer = curMapVer.substring(0, 3)
					+ curMapVer.substring(7, 11);
		}
		// nv使用的配置文件中的信息
		if (!TextUtils.isEmpty(NaviConfig.strMapVer)) {
			strShortMapVer = NaviConfig.strMapVer;
		}

		if (strVer == null) {
			strVer = "";
		}

		if (strShortMapVer == null) {
			strShortMapVer = "";
		}

		// Null parts become empty, so the result is never null; with both parts empty it is "-".
		return strVer + "-" + strShortMapVer;
	};

	/**
	 * 获取机器码
	 */
	public static String getDeviceID() {
		String strDeviceID = CldPhoneManager.getImei();
		if (strDeviceID == null) {
			strDeviceID = "UNKNOW";
		} else {
			// Upper-cases the IMEI and replaces the letter O with the digit zero, so "abo12"
			// becomes "AB012"; a null IMEI yields "UNKNOW".
			strDeviceID = strDeviceID.toUpperCase().replace('O', '0');
		}
		return strDeviceID;
	}

	/**
	 * 检测是否授权
	 */
	public static boolean checkLicense(String license) {
		boolean isLicense = false;
		String mapInfo = CldMapLoader.getOfflineMapver();
		String idInfo = getDeviceID();// IMEI
		String productInfo = OsalAPI.projectVer();
		if (mapInfo == null) {
			mapInfo = "";
		}
		// 免费版并且没提取到地图数据包时不需要授权
		if (CldConfig.getIns().isFreeVer() && !CldMapMgrUtil.isDistrictFileExist()) {
			isLicense = true;
		} else {
			// Outside the free-version case, a null or empty license fails immediately.
			if (license == null || TextUtils.isEmpty(license)) {
				return isLicense;
			}
			// 去掉空格
			mapInfo = mapInfo.replaceAll(" ", "");
			license = license.replaceAll(" ", "");
			idInfo = idInfo.replaceAll(" ", "");
			String type1;
			// The product key is characters 0 and 6 of projectVer, for example "A12345B-…" gives
			// "AB"; a shorter string falls back to "CC". The key is appended to the device ID
			// before the native check.
			if (TextUtils.isEmpty(productInfo) || productInfo.length() < 7) {
			    type1  = "CC";
			} else {
			    type1 = String.valueOf(productInfo.charAt(0))
					+ String.valueOf(productInfo.charAt(6));
			}
			idInfo += type1;

			isLicense = OsalAPI.checkLicense(mapInfo, license, idInfo);
		}
		return isLicense;
	}

	/**
	 * 设置MagicCode
	 */
	public static void setMapMagicCode(long magicCode) {
		// The long value returned by the native call is discarded.
		setMagicCode(magicCode);
	}

	/**
	 * 保存NaviASN
	 */
	public static void saveNaviASN(String strNaviPath, String license) {
		OsalAPI.writeNaviASN(strNaviPath, license);
	}

	public static boolean autoLicense(String strNaviPath) {
		boolean isLicense = false;
		String IdInfo = getDeviceID();// IMEI
		String productInfo = OsalAPI.projectVer();

		// The first source is the license stored under the navi path. When it verifies, it is
		// saved to the global setting, the per-map-version setting and the SN info.
		String strSNLicense = OsalAPI.readNaviASN(strNaviPath);
		if (strSNLicense != null) {
			isLicense = OsalAPI.checkLicense(strSNLicense);
			if (isLicense) {
				CldSetting.put("cld_license", strSNLicense);
				saveLicense4MapVer(strSNLicense);
				CldNaviSNInfo.saveNaviSNInfo(strSNLicense);
			}
		}

		// The fallback builds the same device-ID-plus-product-key string as checkLicense and asks
		// the native layer for a license by machine serial. A valid result is also written back
		// under the navi path, so the first source finds it next time.
		if (!isLicense) {
			String cpkey = "CC";
			if (!TextUtils.isEmpty(productInfo) && productInfo.length() >= 7) {
				cpkey = String.valueOf(productInfo.charAt(0))
						+ String.valueOf(productInfo.charAt(6));
			}
			String strMachineSNLicense;
			IdInfo += cpkey;
			strMachineSNLicense = OsalAPI.getLicenseByMachineSN(strNaviPath, IdInfo);
			if (strMachineSNLicense != null) {
				isLicense = OsalAPI.checkLicense(strMachineSNLicense);
				if (isLicense) {
					OsalAPI.writeNaviASN(strNaviPath, strMachineSNLicense);
					CldSetting.put("cld_license", strMachineSNLicense);
					saveLicense4MapVer(strMachineSNLicense);
				}
			}
		}

		return isLicense;
	}

	public static void saveLicense4MapVer(String strSNLicense) {
		if (!TextUtils.isEmpty(strSNLicense)) {
			String strMapVer = CldMapLoader.getOfflineMapver();
			if (!TextUtils.isEmpty(strMapVer)) {
				// The key is "cld_license" followed by the offline map version; nothing is stored
				// when either the license or the version is empty.
				String strSettingKeys = "cld_license" + strMapVer;
				CldSetting.put(strSettingKeys, strSNLicense);
			}
		}
	}

	public static String getLicense4MapVer() {
		String strMapVer = CldMapLoader.getOfflineMapver();
		String strLicense = "";
		// Reads the same key that saveLicense4MapVer writes, and returns "" when no map version is
		// loaded or no entry exists.
		if (!TextUtils.isEmpty(strMapVer)) {
			strLicense = CldSetting.getString("cld_license"
					+ strMapVer, "");
		}
		return strLicense;
	}

	protected native static int addPack(String ndzFile);

	protected native static int addPackFast(String ndzFile, String idxFile);

	protected native static boolean checkLicense(String mapinfo, String license,
			String idInfo);

	protected native static int unInitAll();

	protected native static int osalInit(String naviPath);

	protected native static int hmlUtilInit();

	protected native static long setMagicCode(long qMagicCode);

	protected native static String readNaviASN(String path);

	protected native static void writeNaviASN(String path, String baseInfo);

	protected native static String getLicenseByMachineSN(String path, String idInfo);
}
