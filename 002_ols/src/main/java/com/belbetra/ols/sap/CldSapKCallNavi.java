/*
 * Builds requests for phone binding and WeChat device binding on the NaviSvrPub server. Every map
 * comes from getUserMap with session, duid and the CldOlsEnv bussinessid, and is signed with a key
 * derived from CldSapKAccount.keyCode. Mobile numbers are encrypted with CldSapKAccount.key, so
 * CldSapKAccount.setKeyCode must have run first.
 */
package com.belbetra.ols.sap;

import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.sap.parse.CldKBaseParse;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.HashMap;
import java.util.Map;

/**
 * 一键通（手机号绑定）与微信车机绑定服务端接口
 */
public class CldSapKCallNavi {

	private static final int APIVER = 1;
	private static final int RSCHARSET = 1;
	private static final int RSFORMAT = 1;

	private static Map<String, Object> getUserMap(long kuid, String session, long duid) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("rscharset", RSCHARSET);
		map.put("rsformat", RSFORMAT);
		map.put("kuid", kuid);
		map.put("session", session);
		map.put("duid", duid);
		// bussinessid is read from CldOlsEnv on every call, not taken from the caller as in
		// CldSapKAccount.
		map.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		return map;
	}

	private static String getUrl(String action) {
		return CldSapUtil.getNaviSvrPub() + action;
	}

	private static String getKey() {
		// Passes CldSapKAccount.keyCode through CldSapUtil.decodeKey on every call, so a change
		// made by setKeyCode is seen by the next request.
		return CldSapUtil.decodeKey(CldSapKAccount.keyCode);
	}

	/** 已绑定的手机号 */
	public static CldSapReturn getBindMobile(long kuid, String session, long duid) {
		return CldKBaseParse.getGetParms(getUserMap(kuid, session, duid),
				getUrl("kc_get_bind_mobile.php"), getKey());
	}

	/** 获取绑定手机的验证码 */
	public static CldSapReturn getVeriCode(long kuid, String session, long duid, String mobile) {
		Map<String, Object> map = getUserMap(kuid, session, duid);
		map.put("mobile", CldSapUtil.CldAescrpy.encrypt(CldSapKAccount.key, mobile));
		return CldKBaseParse.getPostParms(map, getUrl("kc_get_vericode.php"), getKey());
	}

	/** 绑定手机，oldmobile非空时替换该号码 */
	public static CldSapReturn bindMobile(long kuid, String session, long duid,
			String verifycode, String mobile, String oldmobile) {
		Map<String, Object> map = getUserMap(kuid, session, duid);
		map.put("verifycode", verifycode);
		map.put("mobile", CldSapUtil.CldAescrpy.encrypt(CldSapKAccount.key, mobile));
		// A null or empty oldmobile is left out entirely rather than encrypted.
		if (oldmobile != null && oldmobile.length() > 0) {
			map.put("oldmobile", CldSapUtil.CldAescrpy.encrypt(CldSapKAccount.key, oldmobile));
		}
		return CldKBaseParse.getPostParms(map, getUrl("kc_bind_mobile.php"), getKey());
	}

	/** 设备的微信绑定状态（绑定二维码、绑定的微信用户） */
	public static CldSapReturn getWeChatState(long kuid, String session, long duid) {
		return CldKBaseParse.getGetParms(getUserMap(kuid, session, duid),
				getUrl("kc_get_wechat_state.php"), getKey());
	}

	/** 解除设备的微信绑定 */
	public static CldSapReturn unbindWeChat(long kuid, String session, long duid) {
		return CldKBaseParse.getPostParms(getUserMap(kuid, session, duid),
				getUrl("kc_unbind_wechat.php"), getKey());
	}
}
