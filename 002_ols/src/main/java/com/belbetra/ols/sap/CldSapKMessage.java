/*
 * Builds message-service requests on the NaviSvrMsg server: each map starts from getPubMap,
 * putUser adds the user and device fields, and the map is signed with
 * CldSapUtil.decodeKey(keyCode). keyCode must therefore be set before any call except initKeyCode,
 * which signs with a fixed key chosen by the test or release environment.
 */
package com.belbetra.ols.sap;

import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.sap.parse.CldKBaseParse;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息服务端接口
 */
public class CldSapKMessage {

	private static final int APIVER = 1;
	private static final int RSCHARSET = 1;
	private static final int RSFORMAT = 1;

	/** 接口签名密钥，由initKeyCode获取 */
	public static String keyCode;

	private static Map<String, Object> getPubMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("rscharset", RSCHARSET);
		map.put("rsformat", RSFORMAT);
		return map;
	}

	private static String getUrl(String action) {
		return CldSapUtil.getNaviSvrMsg() + action;
	}

	/**
	 * With kuid 0 neither kuid nor session is added, but duid, apptype and bussinessid always are.
	 */
	private static void putUser(Map<String, Object> map, long kuid, String session, long duid) {
		if (kuid != 0) {
			map.put("kuid", kuid);
			CldSapParser.putStringToMap(map, "session", session);
		}
		map.put("duid", duid);
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
	}

	/** 获取接口密钥，签名用固定密钥（测试与正式环境不同） */
	public static CldSapReturn initKeyCode() {
		// Unlike CldSapKAccount.initKeyCode, this sends no src parameter.
		String signKey;
		if (CldOlsEnv.getInstance().isTestVersion()) {
			signKey = "TEST_SIGN_KEY_PLACEHOLDER";
		} else {
			signKey = "SIGN_KEY_PLACEHOLDER";
		}
		return CldKBaseParse.getGetParms(getPubMap(), getUrl("get_code.php"), signKey);
	}

	/**
	 * 历史消息
	 * 
	 * @param direction 0 取lastid之前（更早）的消息，1 取之后（更新）的消息
	 */
	public static CldSapReturn recMsgHistory(long kuid, String session, long duid,
			String msgtypes, int readmark, int pagesize, long lastid, long lasttime,
			int direction) {
		// Paging goes by lastid and lasttime together with direction; pagesize, readmark and
		// msgtypes are passed through unchecked.
		Map<String, Object> map = getPubMap();
		putUser(map, kuid, session, duid);
		map.put("msgtypes", msgtypes);
		map.put("readmark", readmark);
		map.put("pagesize", pagesize);
		map.put("lastid", lastid);
		map.put("lasttime", lasttime);
		map.put("direction", direction);
		return CldKBaseParse.getGetParms(map, getUrl("rec_msg_history.php"),
				CldSapUtil.decodeKey(keyCode));
	}

	/** 推送消息 */
	public static CldSapReturn recMessage(long kuid, String session, long duid,
			String appver, int regionid, long x, long y) {
		Map<String, Object> map = getPubMap();
		putUser(map, kuid, session, duid);
		CldSapParser.putStringToMap(map, "appver", appver);
		map.put("regionid", regionid);
		map.put("x", x);
		map.put("y", y);
		return CldKBaseParse.getGetParms(map, getUrl("rec_msg.php"),
				CldSapUtil.decodeKey(keyCode));
	}

	/** 彩蛋消息 */
	public static CldSapReturn recEggsMsg(long kuid, String session, long duid,
			int regioncode, long x, long y) {
		Map<String, Object> map = getPubMap();
		putUser(map, kuid, session, duid);
		map.put("regioncode", regioncode);
		map.put("x", x);
		map.put("y", y);
		return CldKBaseParse.getGetParms(map, getUrl("rec_eggs_msg.php"),
				CldSapUtil.decodeKey(keyCode));
	}

	/** 上报消息已读，messageids以","连接 */
	public static CldSapReturn updateMsgStatus(long kuid, String session, long duid,
			String messageids) {
		Map<String, Object> map = getPubMap();
		putUser(map, kuid, session, duid);
		map.put("messageids", messageids);
		// readmark is fixed at 1, so this call can only mark messages read, never unread.
		map.put("readmark", 1);
		return CldKBaseParse.getPostParms(map, getUrl("update_msg_status.php"),
				CldSapUtil.decodeKey(keyCode));
	}
}
