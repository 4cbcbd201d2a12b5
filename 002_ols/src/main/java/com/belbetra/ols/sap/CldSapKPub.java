/*
 * Builds the requests for the public-service server. Every method but covertReportEvent starts
 * from the fixed protocol fields of getPubMap, adds its own parameters, and passes the map, the
 * public-service address joined with a script name, and a signing key to CldKBaseParse, which
 * returns the CldSapReturn. initKeyCode signs with a fixed key chosen by environment, while the
 * other requests sign with the shared static keyCode passed through CldSapUtil.decodeKey, so a
 * null keyCode signs them with an empty string. covertReportEvent sends nothing itself; it packs
 * the binary event report that goes with the request reportKtmcEvent builds.
 */
package com.belbetra.ols.sap;

import android.text.TextUtils;

import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.sap.bean.CldSapKPubParm;
import com.belbetra.ols.sap.parse.CldKBaseParse;
import com.belbetra.ols.sap.parse.CldKUpdateParse;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车信互动（公共服务）服务端接口
 */
public class CldSapKPub {

	/**
	 * These three values go into every request through getPubMap; changing one changes all
	 * requests of this class.
	 */
	private static final int APIVER = 1;
	private static final int RSCHARSET = 1;
	private static final int RSFORMAT = 1;

	/** 接口签名密钥，由initKeyCode获取 */
	public static String keyCode;

	/**
	 * A new map on each call, so the parameters one request adds never leak into another.
	 */
	private static Map<String, Object> getPubMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("rscharset", RSCHARSET);
		map.put("rsformat", RSFORMAT);
		return map;
	}

	/**
	 * getNaviSvrPub gives an empty string when no address is configured, so the result is then
	 * just the script name.
	 */
	private static String getUrl(String action) {
		return CldSapUtil.getNaviSvrPub() + action;
	}

	/** 获取接口密钥，签名用固定密钥（测试与正式环境不同） */
	public static CldSapReturn initKeyCode() {
		// The key comes from CldOlsEnv's test flag rather than from keyCode, so this request works
		// before keyCode has any value.
		String signKey;
		if (CldOlsEnv.getInstance().isTestVersion()) {
			signKey = "TEST_SIGN_KEY_PLACEHOLDER";
		} else {
			signKey = "SIGN_KEY_PLACEHOLDER";
		}
		return CldKBaseParse.getGetParms(getPubMap(), getUrl("get_code.php"), signKey);
	}

	/** 用户K币 */
	public static CldSapReturn getUserKbeans(long kuid, String session, int apptype,
			String prover, int bussinessid) {
		// kuid, session, apptype and bussinessid are always put in, even when zero or null; only
		// prover goes through CldSapParser.putStringToMap.
		Map<String, Object> map = getPubMap();
		map.put("kuid", kuid);
		map.put("session", session);
		map.put("apptype", apptype);
		CldSapParser.putStringToMap(map, "prover", prover);
		map.put("bussinessid", bussinessid);
		return CldKBaseParse.getGetParms(map, getUrl("get_user_kbeans.php"),
				CldSapUtil.decodeKey(keyCode));
	}

	/** 上传终端使用信息 */
	public static CldSapReturn uploadData(int apptype, int bussinessid, String session,
			long kuid, long duid, int screenw, int screenh, int ostype, int uimtype,
			String wifimac, String imei, String bluemac, String prover, String appver,
			String model, String sn, String sdkver, String osver) {
		// Unlike the GET requests above, this one is posted through getPostParms.
		Map<String, Object> map = getPubMap();
		map.put("apptype", apptype);
		map.put("bussinessid", bussinessid);
		CldSapParser.putStringToMap(map, "session", session);
		// A kuid of 0 is left out of the request instead of being sent as 0; reportMapErr,
		// shareKCItem (tokuid) and getDistLimitInfo follow the same rule.
		if (kuid != 0) {
			map.put("kuid", kuid);
		}
		map.put("duid", duid);
		map.put("screenw", screenw);
		map.put("screenh", screenh);
		map.put("ostype", ostype);
		map.put("uimtype", uimtype);
		CldSapParser.putStringToMap(map, "wifimac", wifimac);
		CldSapParser.putStringToMap(map, "imei", imei);
		CldSapParser.putStringToMap(map, "bluemac", bluemac);
		CldSapParser.putStringToMap(map, "prover", prover);
		CldSapParser.putStringToMap(map, "appver", appver);
		CldSapParser.putStringToMap(map, "model", model);
		CldSapParser.putStringToMap(map, "sn", sn);
		CldSapParser.putStringToMap(map, "sdkver", sdkver);
		CldSapParser.putStringToMap(map, "osver", osver);
		return CldKBaseParse.getPostParms(map, getUrl("upload_data.php"),
				CldSapUtil.decodeKey(keyCode));
	}

	/** 程序升级检测，wrate/hrate为屏幕宽高 */
	public static CldSapReturn checkUpgrade(int apptype, int vercode, int wrate, int hrate) {
		Map<String, Object> map = getPubMap();
		map.put("apptype", apptype);
		map.put("vercode", vercode);
		map.put("wrate", wrate);
		map.put("hrate", hrate);
		return CldKBaseParse.getGetParms(map, getUrl("check_upgrade.php"),
				CldSapUtil.decodeKey(keyCode));
	}

	/** 路况事件上报地址，数据为covertReportEvent的二进制包 */
	public static CldSapReturn reportKtmcEvent() {
		// The app type comes from CldOlsEnv, not from the caller; the event data itself is not in
		// this map but in the packet from covertReportEvent.
		Map<String, Object> map = getPubMap();
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		return CldKBaseParse.getGetParms(map, getUrl("report_ktmc_event.php"),
				CldSapUtil.decodeKey(keyCode));
	}

	/**
	 * 事件上报二进制包：由ProtEventReport按协议格式打包，图片、语音取自文件路径
	 */
	public static byte[] covertReportEvent(CldSapKPubParm.CldEventReportInfor info) {
		CldKUpdateParse.ProtEventReport report = new CldKUpdateParse.ProtEventReport();
		report.lKuid = CldDalKAccount.getInstance().getKuid();
		// The (int) and (short) casts keep only the low 32 or 16 bits of each value to fit the
		// fields of ProtEventReport.
		report.lRegionCode = (int) info.lRegionCode;
		report.lX = (int) info.lX;
		report.lY = (int) info.lY;
		report.lZ = (int) info.lZ;
		report.lSpeed = (int) info.lSpeed;
		report.lSpeedAvg = (int) info.lSpeedAvg;
		// Time is taken here, in whole seconds: 12,345 ms becomes 12.
		report.lUtcTime = System.currentTimeMillis() / 1000;
		report.lCellId = info.lCellId;
		report.lRoadUid = info.lRoadUid;
		report.lAppType = CldOlsEnv.getInstance().getApptype();
		report.iDirection = (short) info.iDirection;
		report.iEventDirect = (short) info.iEventDirect;
		report.iEventType = (short) info.iEventType;
		report.iEventSource = (short) info.iEventSource;
		// Null texts become empty strings so the size fields below and the packing both see the
		// same text.
		report.sEventContent = info.sEventContent == null ? "" : info.sEventContent;
		report.sRoadDescribe = info.sRoadDescribe == null ? "" : info.sRoadDescribe;
		// Sizes count UTF-8 bytes, not characters: "堵车" is 2 characters but 6 bytes.
		report.lSizeOfEventContent = utf8(report.sEventContent).length;
		report.lSizeOfRoadDescribe = utf8(report.sRoadDescribe).length;
		// readFile gives null for an empty path or a missing or unreadable file, and the size
		// below is then 0.
		report.sPhotoData = readFile(info.photoPath);
		report.sVoiceData = readFile(info.voicePath);
		report.lSizeOfPhoto = report.sPhotoData == null ? 0 : report.sPhotoData.length;
		report.lSzieOfVoice = report.sVoiceData == null ? 0 : report.sVoiceData.length;
		return report.getByteData();
	}

	/**
	 * An encoding failure yields an empty array, so the size fields become 0 instead of throwing.
	 */
	private static byte[] utf8(String s) {
		try {
			return (s == null ? "" : s).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new byte[0];
		}
	}

	private static byte[] readFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		return CldSapUtil.fileToByte(new File(path));
	}

	/** 地图纠错 */
	public static CldSapReturn reportMapErr(int apptype, String prover, long kuid,
			String loginname, long regioncode, long x, long y, int type, String error) {
		Map<String, Object> map = getPubMap();
		map.put("apptype", apptype);
		CldSapParser.putStringToMap(map, "prover", prover);
		if (kuid != 0) {
			map.put("kuid", kuid);
		}
		CldSapParser.putStringToMap(map, "loginname", loginname);
		map.put("regioncode", regioncode);
		map.put("x", x);
		map.put("y", y);
		map.put("type", type);
		CldSapParser.putStringToMap(map, "error", error);
		return CldKBaseParse.getPostParms(map, getUrl("report_map_err.php"),
				CldSapUtil.decodeKey(keyCode));
	}

	/** 分享收藏点等 */
	public static CldSapReturn shareKCItem(long kuid, String session, int bussinessid,
			int apiType, long duid, String name, int sharedatatype, long tokuid,
			String tomobile, int activitytype, List<CldSapKPubParm.CldShareItem> items) {
		// Posted like uploadData; kuid and session are always sent.
		Map<String, Object> map = getPubMap();
		map.put("kuid", kuid);
		map.put("session", session);
		map.put("bussinessid", bussinessid);
		map.put("type", apiType);
		map.put("duid", duid);
		CldSapParser.putStringToMap(map, "name", name);
		map.put("sharedatatype", sharedatatype);
		if (tokuid != 0) {
			map.put("tokuid", tokuid);
		}
		CldSapParser.putStringToMap(map, "tomobile", tomobile);
		map.put("activitytype", activitytype);
		// The data list is sent even when items is null, then empty; each item becomes a map of
		// name, type, x and y, with a null name sent as "".
		List<Object> data = new ArrayList<Object>();
		if (items != null) {
			for (CldSapKPubParm.CldShareItem item : items) {
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("name", item.name == null ? "" : item.name);
				m.put("type", item.type);
				m.put("x", item.x);
				m.put("y", item.y);
				data.add(m);
			}
		}
		map.put("data", data);
		return CldKBaseParse.getPostParms(map, getUrl("share_kcitem.php"),
				CldSapUtil.decodeKey(keyCode));
	}

	/** 区县限行信息 */
	public static CldSapReturn getDistLimitInfo(int apiType, int districtid, long duid,
			long kuid, String session, int bussinessid, int reqtype, int apptype,
			String appver, int cid) {
		// apiType is sent under the name "type", as in shareKCItem.
		Map<String, Object> map = getPubMap();
		map.put("type", apiType);
		map.put("districtid", districtid);
		map.put("duid", duid);
		if (kuid != 0) {
			map.put("kuid", kuid);
		}
		CldSapParser.putStringToMap(map, "session", session);
		map.put("bussinessid", bussinessid);
		map.put("reqtype", reqtype);
		map.put("apptype", apptype);
		CldSapParser.putStringToMap(map, "appver", appver);
		map.put("cid", cid);
		return CldKBaseParse.getGetParms(map, getUrl("get_dist_limit.php"),
				CldSapUtil.decodeKey(keyCode));
	}
}
