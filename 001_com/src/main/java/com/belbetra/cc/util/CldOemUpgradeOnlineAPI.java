/*
 * Talks to the online upgrade and activation service and keeps the local version bookkeeping that
 * goes with it. getInstance sets the signing key and, for test builds, the log file path in shared
 * static fields, which getActive, getNewVer, getVersionState and getDownloadInfo read when they
 * sign their GET requests. Each of those four builds a parameter map from device and license data,
 * signs it into a URL, appends a mod/ac action and runs the request on the OLS thread pool,
 * handing the parsed reply to the listener on that worker thread. The two QR-code builders instead
 * encrypt a semicolon-joined field list into a link, and the static helpers persist the last
 * fetched version info and the project version in CldSetting.
 */
package com.belbetra.cc.util;

import android.text.TextUtils;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.device.CldPhoneManager;
import com.belbetra.device.CldPhoneNet;
import com.google.gson.Gson;
import com.belbetra.log.CldLog;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.net.CldHttpClient;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.setting.CldNaviSNInfo;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.sap.CldSapUtil;
import com.belbetra.ols.sap.parse.CldKBaseParse;
import com.belbetra.ols.tools.CldOlsThreadPool;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;
import com.belbetra.setting.CldSetting;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 联网升级类 单例模式下
 * */
public class CldOemUpgradeOnlineAPI {
	static protected CldOemUpgradeOnlineAPI cldOemUpgradeOnlineAPI;
	/**
	 * Assigned only in getInstance; the request methods copy it when they sign their URL, so
	 * getInstance has to run before any of them.
	 */
	static protected String mSignKey;
	static protected boolean isTestVer = false; // 是否为测试版本
	public static boolean isForceUpdate = false;// 是否强制更新的标志
	protected static final String NEW_VERSION_INFO = "new_version_info";//获取到最新版本信息的版本信息，这个序列化到本地;
	/**
	 * When true, getNewVer writes its request URL and raw reply to strNewVerLogFile, which
	 * getInstance fills in.
	 */
	public static boolean isNeedNewVerLog = CldNaviUtil.isTestVerson();
	/**
	 * Stays empty until getInstance runs with isNeedNewVerLog true.
	 */
	public static String strNewVerLogFile = "";
	/**
	 * CldSetting keys; checkAndUpdataLastProjectVer clears the two data-version keys whenever it
	 * records a new project version under LAST_PRO_VERSION_NO.
	 */
	public static String MAX_DATA_VERSION_NO = "maxdata";
	public static String MIN_DATA_VERSION_NO = "mindata";
	public static String LAST_PRO_VERSION_NO = "LAST_PRJ_VERSION_NO";
	
	/**
	 * Only getActive reads the return value, casting it to Boolean to decide whether to stop
	 * polling; the other callers ignore it.
	 */
	public interface ICldOemUpgradeOnlineListener {
		<T> Object onResult(Object obj);
	}
	
	/**
	 * Parsed reply of the getactive call; a negative errcode ends getActive's polling.
	 */
	public static class GetActiveInfo {
		public ActiveInfoData data;
		public int errcode;
		public String errmsg;
		
		public int getErrcode() {
			return errcode;
		}

		public String getErrmsg() {
			return errmsg;
		}
	}
	
	/**
	 * getActive checks asn, when it has no listener, to decide the activation data has arrived;
	 * the int flags are passed through untouched here.
	 */
	public static class ActiveInfoData {
		public String asn;
		public int isfree;
		public int ispay;
		public int isvalid;
	}
	
	/**
	 * Resets the stored data-version bounds and the force_update flag when the project version
	 * changes. Only the part before the first '-' is compared, ignoring case, so "V2.0-A" to
	 * "V2.0-B" keeps the stored values while "V2.0-A" to "V2.1-A" clears them and records the new
	 * version. When nothing was stored yet, the same reset runs unconditionally.
	 */
	public static void checkAndUpdataLastProjectVer() {
		String strVer = OsalAPI.projectVer();
		String strLastProjectVer = CldSetting.getString(LAST_PRO_VERSION_NO, "");
		//如果版本信息（'-' 之前的部分）不一样
		if (TextUtils.isEmpty(strLastProjectVer)) {
			CldSetting.put(MAX_DATA_VERSION_NO, "");
			CldSetting.put(MIN_DATA_VERSION_NO, "");
			CldSetting.put(LAST_PRO_VERSION_NO, strVer);
			CldSetting.put("force_update", false);
		}
		else if (!TextUtils.isEmpty(strVer) && !TextUtils.isEmpty(strLastProjectVer)) {
			String[] strSplits1 = strVer.split("-");
			String[] strSplits2 = strLastProjectVer.split("-");
			if (null != strSplits1 && null != strSplits2 && strSplits1[0].compareToIgnoreCase(strSplits2[0]) != 0 ) {
				CldSetting.put(MAX_DATA_VERSION_NO, "");
				CldSetting.put(MIN_DATA_VERSION_NO, "");
				CldSetting.put(LAST_PRO_VERSION_NO, strVer);
				CldSetting.put("force_update", false);
			}
		}
	}
	//保存新版本信息
	public static void saveNewVersionInfo(NewVersionInfo newVersionInfo) {
		// Null input is ignored, so a previously saved value survives; otherwise the whole object
		// is stored as JSON under NEW_VERSION_INFO for getNewVersionInfo to read back.
		if (null == newVersionInfo) {
			return;
		}
		CldSetting.put(NEW_VERSION_INFO, new Gson().toJson(newVersionInfo));
	}
	
	public static NewVersionInfo getNewVersionInfo() {
		String saveVersionStr = "";
		Gson gson = new Gson();
		saveVersionStr = CldSetting.getString(NEW_VERSION_INFO);
		// Returns null when nothing has been saved yet, so callers must handle that.
		if (!TextUtils.isEmpty(saveVersionStr)) {
			return gson.fromJson(saveVersionStr, NewVersionInfo.class);
		}
		return null;
	}
	
	//当前版本是否是新版本
	public static boolean isCurrVerNew() {
		// Compares the installed package version with the one stored under old_version_no as plain
		// strings ignoring case, so "3.1" against "3.0" yields true and equal strings yield false;
		// a null on either side yields false.
		String preVer = "";
		String curVer = "";
		boolean bIsNewVer = false;
		preVer = CldSetting.getString("old_version_no");
		curVer = ApkUtil.getPackageVersion(CldNaviCtx.getAppContext());
		if (null != curVer && null != preVer) {
			if (curVer.compareToIgnoreCase(preVer) > 0) {
				bIsNewVer = true;
			}
		}
		return bIsNewVer;
	}
	
	/**
	 * Lazily creates the single instance and, on that first call only, sets the sign key from the
	 * OLS test flag and the new-version log path; later calls return the same object without
	 * re-reading either.
	 */
	public static CldOemUpgradeOnlineAPI getInstance() {
		if (null == cldOemUpgradeOnlineAPI) {
			cldOemUpgradeOnlineAPI = new CldOemUpgradeOnlineAPI();
			isTestVer = CldNaviUtil.isOlsTestVer();
			if (isTestVer) {
				mSignKey = "TEST_SIGN_KEY_PLACEHOLDER";// 测试
			} else {
				mSignKey = "RELEASE_SIGN_KEY_PLACEHOLDER";// 正式
			}
			//测试版本信息都写到日志文件中去
			if (isNeedNewVerLog) {
				strNewVerLogFile = CldNvBaseEnv.getAppLogFilePath() + "/NewVerLog.txt";
			}
		}
		return cldOemUpgradeOnlineAPI;
	}
	
	/**
	 * Builds the text for a version-verification QR code: project version, device ID, stored
	 * license with spaces removed, map-center K-code, fixed GPS fields, today's date as yyyyMMdd
	 * and safe code are joined, each followed by ';'.
	 */
	public String createVerVerifyQRCodeText() {
		HPDefine.HPWPoint point = new HPDefine.HPWPoint();
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		int iDeviceIDType = 0;/* ID type */
		int iGPSStatus = 1;// GPS设备连接状态
		String strGPSCom = ""; // GPS通信设备号
		int lGPSBaudRate = 0; // GPS通信波特率
		String deviceID = OsalAPI.getDeviceID();
		String license = CldSetting.getString("cld_license", "");
		license = license.replaceAll(" ", "");
		String projectStr = OsalAPI.projectVer();
		String safeCode = CldNaviCtx.getNaviSafeCode();
		String strEncrypt = "LQ8MDEg22ASIZX3OkpAGio5i0397jceu9OcWB78Lm7Y=";
		String keyCode = "TEST_SIGN_KEY_PLACEHOLDER";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String strTime = formatter.format(curDate);
		String strTmp;
		Random random = new Random();
		String strReqParam;
		// nextInt gives 0..999999, the modulo folds it into 0..899999 and adding 100000 yields
		// 100000..999999, so the key is always six digits; for example 950000 becomes 50000 and
		// then 150000.
		int lKey = random.nextInt(1000000) % 900000 + 100000;
		String strKey = String.format("%d", lKey);
		String strKCode;
		String strDomain;
		// Reads the current map center into point; its K-code is upper-cased before it goes into
		// the field list.
		pMapView.getCenter(0, point);
		strKCode = CldCoordinateConvert.cld2Kcode(HPAppEnv.getSysEnv(), point).toUpperCase();
		strTmp = projectStr + ";" + deviceID + ";" + license + ";"
				+ strKCode + ";" + iGPSStatus + ";"
				+ strTime + ";" + safeCode + ";" + iDeviceIDType + ";" + strGPSCom
				+ ";" + lGPSBaudRate + ";";
		// The field string is encrypted with the six-digit key as text, and the same number is
		// placed after "?s=" directly ahead of the cipher text in the returned link.
		CldSapUtil.CldEDecrpy cldEDecrpy = new CldSapUtil.CldEDecrpy(strTmp, strKey );
		strReqParam = cldEDecrpy.encrypt();
		
		// The link base comes from decrypting the stored constant with keyCode rather than from
		// CldSapUtil's domain getters.
		strDomain = CldSapUtil.CldAescrpy.decrypt(keyCode, strEncrypt);
		return strDomain + "?s=" + lKey + strReqParam;
	}
	
	public String createBuyLicenseQRCodeText() {
		return createBuyLicenseQRCodeText(OsalAPI.projectVer());
	}

	/**
	 * Same layout as the verification text, but with the license from the SN info, a
	 * caller-supplied project version and five trailing fields: Bluetooth address, Wi-Fi MAC,
	 * ICCID, IMSI and phone number.
	 */
	public String createBuyLicenseQRCodeText(String projectStr) {
		HPDefine.HPWPoint point = new HPDefine.HPWPoint();
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		int iDeviceIDType = 0;/* ID type */
		int iGPSStatus = 1;// GPS设备连接状态
		String strGPSCom = ""; // GPS通信设备号
		int lGPSBaudRate = 0; // GPS通信波特率
		String deviceID = OsalAPI.getDeviceID();
		CldNaviSNInfo.CldSNInfo cldSNInfo = CldNaviSNInfo.getNaviSNInfo();
		String strOldLicense = cldSNInfo.strLicense;
		String safeCode = CldNaviCtx.getNaviSafeCode();
		String strBlueToothAddr = CldPhoneNet.getBluetoothAddress();
		String strWifiMac = CldPhoneNet.getMacAddress();
		//iccid
		String strIccid = CldPhoneManager.getSimSerialNumber();
		//Imsi
		String strImsi = CldPhoneManager.getImsi();
		String strSim = CldPhoneManager.getPhoneNumber();
		
		// Missing values become empty strings so every field keeps its position between the
		// separators; an ICCID reported as "unknown" is treated as missing too.
		if (TextUtils.isEmpty(strOldLicense)) {
			strOldLicense = "";
		}
		if (TextUtils.isEmpty(strBlueToothAddr)) {
			strBlueToothAddr = "";
		}
		if (TextUtils.isEmpty(strWifiMac)) {
			strWifiMac = "";
		}
		if (TextUtils.isEmpty(strIccid) || strIccid.equals("unknown")) {
			strIccid = "";
		}
		if (TextUtils.isEmpty(strImsi)) {
			strImsi = "";
		}
		if (TextUtils.isEmpty(strSim)) {
			strSim = "";
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String strTime = formatter.format(curDate);
		String strTmp;
		Random random = new Random();
		String strReqParam;
		int lKey = random.nextInt(1000000) % 900000 + 100000;
		String strKey = String.format("%d", lKey);
		String strKCode;
		String strDomain;
		pMapView.getCenter(0, point);
		strKCode = CldCoordinateConvert.cld2Kcode(HPAppEnv.getSysEnv(), point).toUpperCase();
		strTmp = projectStr + ";" + deviceID + ";" + strOldLicense + ";"
				+ strKCode + ";" + iGPSStatus + ";"
				+ strTime + ";" + safeCode + ";" + iDeviceIDType + ";" + strGPSCom
				+ ";" + lGPSBaudRate + ";" + strBlueToothAddr + ";" + strWifiMac+ ";" + strIccid + ";" + strImsi + ";" + strSim + ";";

		CldSapUtil.CldEDecrpy cldEDecrpy = new CldSapUtil.CldEDecrpy(strTmp, strKey );
		strReqParam = cldEDecrpy.encrypt();
		
		// Unlike the verification code, the base comes from the genuine domain and the kpndano.php
		// path is appended.
		strDomain = CldSapUtil.getGenuineDomain();
		return strDomain + "kpndano.php?s=" + lKey + strReqParam;
	}

	/*
	获取激活信息，isLoop 为 true 时每 15 秒重试，直到得到结果
	请求参数
	sn，设备sn号
	ver，原软件版本
	ano，设备的激活码
	newver，当前软件版本
	safecode，
	 */
	public void getActive(final boolean isLoop, final ICldOemUpgradeOnlineListener listener) {
		// The URL is built and signed once, before the runnable starts, and every retry sends that
		// same URL.
		final String signKey = mSignKey;
		Map<String, Object> map = new HashMap<String, Object>();
		String deviceID = OsalAPI.getDeviceID();
		String projectStr = OsalAPI.projectVer();
		String oldLicense = CldSetting.getString("cld_license", "");
		String strBlueToothAddr = CldPhoneNet.getBluetoothAddress();
		String strWifiMac = CldPhoneNet.getMacAddress();
		//iccid
		String strIccid = CldPhoneManager.getSimSerialNumber();
		//Imsi
		String strImsi = CldPhoneManager.getImsi();
		String strSim = CldPhoneManager.getPhoneNumber();
		CldNaviSNInfo.CldSNInfo cldSNInfo = CldNaviSNInfo.getNaviSNInfo();
		String oldProjectStr = cldSNInfo.strProjectStr;
		final String strDomain = CldSapUtil.getUpdateDomain();
		// "ver" carries the project version recorded in the SN info while "newver" carries the
		// running one; the hardware identifiers below are added only when present.
		map.put("sn", deviceID);
		map.put("ver", oldProjectStr);
		map.put("ano", oldLicense);
		map.put("newver", projectStr);
		map.put("safecode", CldNaviCtx.getNaviSafeCode());
		if (!TextUtils.isEmpty(strBlueToothAddr)) {
			map.put("bluetooth", strBlueToothAddr);
		}
		if (!TextUtils.isEmpty(strWifiMac)) {
			map.put("wifi", strWifiMac);
		}
		
		if (!TextUtils.isEmpty(strIccid) && !strIccid.equals("unknown")) {
			map.put("iccid", strIccid);
		}
		if (!TextUtils.isEmpty(strImsi)) {
			map.put("imsi", strImsi);
		}
		if (!TextUtils.isEmpty(strSim)) {
			map.put("sim", strSim);
		}
		final CldSapReturn request = CldKBaseParse.getGetParms(map, strDomain, signKey);
		request.url += "&mod=online&ac=getactive";
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				while (true) {
					boolean isBreak = false;
					try {
						// The URL and reply are written to file only when a TestGetActiveLog
						// directory exists under the app path; otherwise nothing is logged.
						File file = new File(CldNvBaseEnv.getAppPath(), "TestGetActiveLog");
						if (file.exists() && file.isDirectory()) {
							String msg = "url:" + request.url;
							CldLog.logToFile(CldNvBaseEnv.getAppPath() + File.separator + "TestGetActiveLog"
									+ File.separator + "log.txt", msg);
						}
						String strRtn = CldHttpClient.get(request.url);
						GetActiveInfo activeInfo = CldSapParser.parseJson(strRtn, GetActiveInfo.class,
								request);
						if (activeInfo != null) {
							File file2 = new File(CldNvBaseEnv.getAppPath(), "TestGetActiveLog");
							if (file2.exists() && file2.isDirectory()) {
								String msg = "strRtn:" + strRtn;
								CldLog.logToFile(CldNvBaseEnv.getAppPath() + File.separator + "TestGetActiveLog"
										+ File.separator + "log.txt", msg);
							}
							// With a listener, its return decides whether to stop, so it must
							// return a non-null Boolean; without one, polling stops as soon as
							// data.asn is non-empty.
							if (listener != null) {
								Boolean flag = (Boolean) listener.onResult(activeInfo);
								isBreak = flag;
							} else {
								if (null != activeInfo.data) {
									if (null != activeInfo.data.asn && !TextUtils.isEmpty(activeInfo.data.asn)) {
										isBreak = true;
									}
								}
							}
							// A negative errcode always stops polling, whatever the listener
							// returned.
							if (!isBreak) {
								if (activeInfo.errcode < 0) {
									isBreak = true;
								}
							}
							if (!isLoop || isBreak) {
								return;
							}
						}
						// A reply that fails to parse lands here: a one-shot call returns without
						// any callback, a looping call waits 15 seconds and retries.
						if (!isLoop) {
							return;
						}
						// 15s
						Thread.sleep(15 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 先获取新版本
	 */
	public void getNewVer(final ICldOemUpgradeOnlineListener listener) {
		// Asks the server for a newer version of the current project; listener must not be null,
		// since it is called on the worker thread with the parsed NewVersionInfo, or with null
		// when the reply can't be parsed.
		String signKey = mSignKey;
		final String strDomain = CldSapUtil.getUpdateDomain();
		Map<String, Object> map = new HashMap<String, Object>();
		// 当前的软件版本信息
		String deviceID = OsalAPI.getDeviceID();
		String projectStr = OsalAPI.projectVer();
		map.put("sn", deviceID);
		map.put("ver", projectStr);
		final CldSapReturn request = CldKBaseParse.getGetParms(map, strDomain, signKey);
		request.url += "&mod=online&ac=getnewver";
		if (isNeedNewVerLog) {
			CldLog.logToFile(strNewVerLogFile, "request.url:" + request.url);
		}
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				String strRtn = CldHttpClient.get(request.url);
				NewVersionInfo info = CldSapParser.parseJson(strRtn, NewVersionInfo.class, request);
				if (null != info) {
					listener.onResult(info);
				}
				else {
					listener.onResult(null);
				}
				// The raw reply is logged after the listener returns, and a null reply is logged
				// as empty.
				if (isNeedNewVerLog) {
					if (null == strRtn) {
						strRtn = "";
					}
					CldLog.logToFile(strNewVerLogFile, "getResult:" + strRtn);
				}
			}
		});
	}
	
	/**
	 * 获取版本信息
	 * sn  设备sn号
	 * ver 当前软件版本号
	 * ano 当前激活码
	 * newver 新版本号
	 */
	public void getVersionState(final ICldOemUpgradeOnlineListener listener, NewVersionInfo newVersionInfo) {
		// Queries the upgrade state for this device; newver is taken from the given info's
		// verinfo.verno and sent as empty when any link of that chain is null.
		String signKey = mSignKey;
		final String strDomain = CldSapUtil.getUpdateDomain();
		Map<String, Object> map = new HashMap<String, Object>();
		String deviceID = OsalAPI.getDeviceID();
		String projectStr = OsalAPI.projectVer();
		String oldLicense = CldSetting.getString("cld_license", "");
		String strBlueToothAddr = CldPhoneNet.getBluetoothAddress();
		String strWifiMac = CldPhoneNet.getMacAddress();
		//iccid
		String strIccid = CldPhoneManager.getSimSerialNumber();
		//Imsi
		String strImsi = CldPhoneManager.getImsi();
		String strSim = CldPhoneManager.getPhoneNumber();
		String safeCode = CldNaviCtx.getNaviSafeCode();
		map.put("sn", deviceID);
		map.put("ver", projectStr);
		map.put("ano", oldLicense);
		map.put("safecode", safeCode);
		if (null != newVersionInfo && null != newVersionInfo.data && null != newVersionInfo.data.verinfo && null != newVersionInfo.data.verinfo.verno) {
			map.put("newver", newVersionInfo.data.verinfo.verno);
		}
		else {
			map.put("newver", "");
		}
		if (!TextUtils.isEmpty(strBlueToothAddr)) {
			map.put("bluetooth", strBlueToothAddr);
		}
		if (!TextUtils.isEmpty(strWifiMac)) {
			map.put("wifi", strWifiMac);
		}

		if (!TextUtils.isEmpty(strIccid) && !strIccid.equals("unknown")) {
			map.put("iccid", strIccid);
		}
		if (!TextUtils.isEmpty(strImsi)) {
			map.put("imsi", strImsi);
		}
		if (!TextUtils.isEmpty(strSim)) {
			map.put("sim", strSim);
		}
		final CldSapReturn request = CldKBaseParse.getGetParms(map, strDomain, signKey);
		request.url += "&mod=online&ac=getstate";
		CldOlsThreadPool.submit(new Runnable() {
			
			@Override
			public void run() {
				String strRtn = CldHttpClient.get(request.url);
				VersionState info = CldSapParser.parseJson(strRtn, VersionState.class, request);
				// If parsing fails or listener is null, no callback happens at all, so callers
				// can't rely on being notified.
				if (null != listener && null != info) {
					listener.onResult(info);
				}
			}
		});
	}
	
	/**
	 * Fetches download info for the current project version; the listener is called only when the
	 * reply parses, has data and errcode is exactly 1, and stays silent otherwise.
	 */
	public void getDownloadInfo(final ICldOemUpgradeOnlineListener listener) {
		String signKey = mSignKey;
		final String strDomain = CldSapUtil.getUpdateDomain();
		Map<String, Object> map = new HashMap<String, Object>();
		String deviceID = OsalAPI.getDeviceID();
		String projectStr = OsalAPI.projectVer();
		map.put("sn", deviceID);
		map.put("ver", projectStr);
		final CldSapReturn request = CldKBaseParse.getGetParms(map, strDomain, signKey);
		request.url += "&mod=online&ac=getdownload";
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				String strRtn = CldHttpClient.get(request.url);
				DownloadInfo info = CldSapParser.parseJson(strRtn, DownloadInfo.class, request);
				if (null != listener) {
					if (null != info) {
						if (null != info.data && info.errcode == 1) {
							listener.onResult(info);
						}
					}
				}
			}
		});
	}
}
