/*
 * Builds the parameter map for each account request and hands it, with a URL on the account server
 * and a signing key, to CldKBaseParse, whose CldSapReturn each method returns. Every map starts
 * from getPubMap, and calls acting for a logged-in user add kuid, session and bussinessid through
 * getSessionMap. Passwords leave only as CldSapParser.MD5 digests and personal fields such as
 * mobile and email go through aes. Both the AES key and the signing key of every call except
 * initKeyCode are the static values setKeyCode fills, so setKeyCode must run before the other
 * requests.
 */
package com.belbetra.ols.sap;

import android.util.Base64;

import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.sap.parse.CldKBaseParse;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.HashMap;
import java.util.Map;

/**
 * K平台帐户服务端接口。敏感字段（登录名、密码、手机、邮箱）以接口密钥AES加密后上传。
 */
public class CldSapKAccount {

	private static final int APIVER = 1;
	private static final int RSCHARSET = 1;
	private static final int RSFORMAT = 1;
	/** 发起请求的客户端来源 */
	private static final int SRC = 1;

	/** 接口签名密钥，由initKeyCode获取 */
	public static String keyCode;
	/** 字段加解密密钥 */
	public static String key;

	/**
	 * Decodes the code once with CldSapUtil.decodeKey and stores the result as both the
	 * request-signing key and the AES field key, so the two always change together; get, post and
	 * aes read these static fields at each call.
	 */
	public static void setKeyCode(String code) {
		keyCode = CldSapUtil.decodeKey(code);
		key = keyCode;
	}

	/**
	 * A fresh HashMap each time, so parameters added by one request never leak into another.
	 */
	private static Map<String, Object> getPubMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("rscharset", RSCHARSET);
		map.put("rsformat", RSFORMAT);
		return map;
	}

	/**
	 * Encrypts with the current static key; callers check optional fields for null before calling,
	 * while required fields are passed straight in.
	 */
	private static String aes(String text) {
		return CldSapUtil.CldAescrpy.encrypt(key, text);
	}

	private static String getUrl(String action) {
		return CldSapUtil.getNaviSvrAccount() + action;
	}

	/**
	 * GET and POST differ only in the CldKBaseParse entry point; both sign with keyCode as read at
	 * call time.
	 */
	private static CldSapReturn get(Map<String, Object> map, String action) {
		return CldKBaseParse.getGetParms(map, getUrl(action), keyCode);
	}

	private static CldSapReturn post(Map<String, Object> map, String action) {
		return CldKBaseParse.getPostParms(map, getUrl(action), keyCode);
	}

	/**
	 * The caller passes bussinessid here, whereas register takes it from CldOlsEnv.
	 */
	private static Map<String, Object> getSessionMap(long kuid, String session,
			int bussinessid) {
		Map<String, Object> map = getPubMap();
		map.put("kuid", kuid);
		map.put("session", session);
		map.put("bussinessid", bussinessid);
		return map;
	}

	/** 获取接口密钥，签名用固定密钥（测试与正式环境不同） */
	public static CldSapReturn initKeyCode() {
		// Only this request adds src, and it signs with a fixed key picked by
		// CldOlsEnv.isTestVersion instead of keyCode, since keyCode is what this call obtains.
		Map<String, Object> map = getPubMap();
		map.put("src", SRC);
		String signKey;
		if (CldOlsEnv.getInstance().isTestVersion()) {
			signKey = "TEST_SIGN_KEY_PLACEHOLDER";
		} else {
			signKey = "SIGN_KEY_PLACEHOLDER";
		}
		return CldKBaseParse.getGetParms(map, getUrl("get_code.php"), signKey);
	}

	/** 服务器时间等帐户配置 */
	public static CldSapReturn getKAconfig() {
		return get(getPubMap(), "get_config.php");
	}

	/**
	 * Shared by deviceRegister and updateDeviceInfo so both send the same device keys; ostype and
	 * apptype always go in as ints, the string fields through putStringToMap.
	 */
	private static void putDeviceInfo(Map<String, Object> map, String devicename, int ostype,
			int apptype, String osver, String model, String wifimac, String bluemac,
			String imei, String sn, String prover, String mac, String appver,
			String mapver, String imsi) {
		CldSapParser.putStringToMap(map, "devicename", devicename);
		map.put("ostype", ostype);
		map.put("apptype", apptype);
		CldSapParser.putStringToMap(map, "osver", osver);
		CldSapParser.putStringToMap(map, "model", model);
		CldSapParser.putStringToMap(map, "wifimac", wifimac);
		CldSapParser.putStringToMap(map, "bluemac", bluemac);
		CldSapParser.putStringToMap(map, "imei", imei);
		CldSapParser.putStringToMap(map, "sn", sn);
		CldSapParser.putStringToMap(map, "prover", prover);
		CldSapParser.putStringToMap(map, "mac", mac);
		CldSapParser.putStringToMap(map, "appver", appver);
		CldSapParser.putStringToMap(map, "mapver", mapver);
		CldSapParser.putStringToMap(map, "imsi", imsi);
	}

	/** 设备注册，返回duid */
	public static CldSapReturn deviceRegister(String devicecode, String devicename,
			int ostype, int apptype, String osver, String model, String wifimac,
			String bluemac, String imei, String sn, String prover, String mac,
			String appver, String mapver, String imsi) {
		// The device is identified by devicecode here, whereas updateDeviceInfo identifies it by
		// the duid this call returns.
		Map<String, Object> map = getPubMap();
		CldSapParser.putStringToMap(map, "devicecode", devicecode);
		putDeviceInfo(map, devicename, ostype, apptype, osver, model, wifimac, bluemac, imei,
				sn, prover, mac, appver, mapver, imsi);
		return post(map, "register_device.php");
	}

	/** 更新设备信息 */
	public static CldSapReturn updateDeviceInfo(long duid, String devicename, int ostype,
			int apptype, String osver, String model, String wifimac, String bluemac,
			String imei, String sn, String prover, String mac, String appver,
			String mapver, String imsi) {
		Map<String, Object> map = getPubMap();
		map.put("duid", duid);
		putDeviceInfo(map, devicename, ostype, apptype, osver, model, wifimac, bluemac, imei,
				sn, prover, mac, appver, mapver, imsi);
		return post(map, "update_device.php");
	}

	/** 帐号是否已注册 */
	public static CldSapReturn isRegisterUser(String loginName, long timestamp) {
		Map<String, Object> map = getPubMap();
		// The login name is encrypted with key, so setKeyCode must already have run; the timestamp
		// is sent as given.
		map.put("loginname", aes(loginName));
		map.put("timestamp", timestamp);
		return get(map, "is_register_user.php");
	}

	/** 短信注册结果查询 */
	public static CldSapReturn registerBySms(String guid, String ip) {
		Map<String, Object> map = getPubMap();
		map.put("guid", guid);
		CldSapParser.putStringToMap(map, "regip", ip);
		return post(map, "register_by_sms.php");
	}

	/** 手机号注册 */
	public static CldSapReturn register(String mobile, String password, String verifycode,
			String loginname, String ip) {
		// The password leaves only as an MD5 digest and the mobile encrypted; the optional login
		// name is encrypted only when non-null, so aes never sees null from it, and bussinessid is
		// read from CldOlsEnv.
		Map<String, Object> map = getPubMap();
		map.put("mobile", aes(mobile));
		map.put("password", CldSapParser.MD5(password));
		map.put("verifycode", verifycode);
		CldSapParser.putStringToMap(map, "loginname", loginname == null ? null : aes(loginname));
		CldSapParser.putStringToMap(map, "regip", ip);
		map.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		return post(map, "register_user.php");
	}

	/**
	 * 登录
	 * 
	 * @param pwdtype 1 帐号密码，2 快捷登录密码
	 */
	public static CldSapReturn login(String loginName, String loginPwd, int bussinessid,
			int pwdtype, long timestamp, String loginip, long duid) {
		// pwdtype tells the server which kind of password loginPwd is; either way only its MD5
		// digest is sent, and duid ties the login to a registered device.
		Map<String, Object> map = getPubMap();
		map.put("loginname", aes(loginName));
		map.put("password", CldSapParser.MD5(loginPwd));
		map.put("bussinessid", bussinessid);
		map.put("pwdtype", pwdtype);
		map.put("timestamp", timestamp);
		CldSapParser.putStringToMap(map, "loginip", loginip);
		map.put("duid", duid);
		return post(map, "login.php");
	}

	public static CldSapReturn loginOut(long kuid, String session, int bussinessid) {
		return post(getSessionMap(kuid, session, bussinessid), "logout.php");
	}

	/** 手机快捷登录 */
	public static CldSapReturn fastLogin(String mobile, String verifycode,
			String fastloginpwd, long duid, int bussinessid) {
		// fastloginpwd is hashed like other passwords, while the verification code goes in plain
		// text.
		Map<String, Object> map = getPubMap();
		map.put("mobile", aes(mobile));
		map.put("verifycode", verifycode);
		map.put("fastloginpwd", CldSapParser.MD5(fastloginpwd));
		map.put("duid", duid);
		map.put("bussinessid", bussinessid);
		return post(map, "fast_login.php");
	}

	/** 第三方帐号登录 */
	public static CldSapReturn thirdLogin(String openid, int type, String fastloginpwd,
			int bussinessid, long duid) {
		// Unlike the other logins, the openid is sent unencrypted; only fastloginpwd is hashed.
		Map<String, Object> map = getPubMap();
		map.put("openid", openid);
		map.put("type", type);
		map.put("fastloginpwd", CldSapParser.MD5(fastloginpwd));
		map.put("bussinessid", bussinessid);
		map.put("duid", duid);
		return post(map, "third_login.php");
	}

	public static CldSapReturn getUserInfo(long kuid, String session, int bussinessid) {
		return get(getSessionMap(kuid, session, bussinessid), "get_user_info.php");
	}

	/**
	 * Sends no session parameter, only kuid and the timestamp.
	 */
	public static CldSapReturn getUserInfoByKuid(long kuid, long timestamp) {
		Map<String, Object> map = getPubMap();
		map.put("kuid", kuid);
		map.put("timestamp", timestamp);
		return get(map, "get_user_info_by_kuid.php");
	}

	/** kuids以"-"连接 */
	public static CldSapReturn getUserInfoByKuidLst(String kuids, long timestamp) {
		// Expects the caller to have joined the ids already; the string is posted unchanged.
		Map<String, Object> map = getPubMap();
		map.put("kuids", kuids);
		map.put("timestamp", timestamp);
		return post(map, "get_user_info_by_kuids.php");
	}

	/** kuids以","连接 */
	public static CldSapReturn getUserInfosByKuids(long timestamp, long... kuids) {
		// Puts a comma before every id but the first, e.g. kuids 5, 7, 9 give "5,7,9".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < kuids.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(kuids[i]);
		}
		Map<String, Object> map = getPubMap();
		map.put("kuids", sb.toString());
		map.put("timestamp", timestamp);
		return post(map, "get_user_infos.php");
	}

	/** 获取手机验证码；未登录时kuid为0、session为空、bussinessid为-1 */
	public static CldSapReturn getMobileVeriCode(String mobile, int bussinessCode,
			long timestamp, long kuid, String session, int bussinessid, String oldmobile) {
		Map<String, Object> map = getPubMap();
		map.put("mobile", aes(mobile));
		map.put("bussinesscode", bussinessCode);
		map.put("timestamp", timestamp);
		// kuid is added only when nonzero, so a request with kuid 0 sends no kuid; session and
		// bussinessid go through the CldSapParser helpers instead of an explicit check.
		if (kuid != 0) {
			map.put("kuid", kuid);
		}
		CldSapParser.putStringToMap(map, "session", session);
		CldSapParser.putIntToMap(map, "bussinessid", bussinessid);
		// The old mobile is encrypted only when given, so aes is never called with null here.
		CldSapParser.putStringToMap(map, "oldmobile", oldmobile == null ? null : aes(oldmobile));
		return post(map, "get_mobile_vericode.php");
	}

	public static CldSapReturn checkMobileVeriCode(String mobile, String verifycode,
			int bussinessCode, long timestamp) {
		Map<String, Object> map = getPubMap();
		// The mobile is encrypted as in getMobileVeriCode, while the code itself is sent plain.
		map.put("mobile", aes(mobile));
		map.put("verifycode", verifycode);
		map.put("bussinesscode", bussinessCode);
		map.put("timestamp", timestamp);
		return post(map, "check_mobile_vericode.php");
	}

	public static CldSapReturn getEmailVeriCode(String email, int bussinessCode,
			long timestamp, long kuid, String session, int bussinessid) {
		// Same handling as getMobileVeriCode: kuid only when nonzero, session and bussinessid
		// through the helpers.
		Map<String, Object> map = getPubMap();
		map.put("email", aes(email));
		map.put("bussinesscode", bussinessCode);
		map.put("timestamp", timestamp);
		if (kuid != 0) {
			map.put("kuid", kuid);
		}
		CldSapParser.putStringToMap(map, "session", session);
		CldSapParser.putIntToMap(map, "bussinessid", bussinessid);
		return post(map, "get_email_vericode.php");
	}

	public static CldSapReturn checkEmailVeriCode(String email, String verifycode,
			int bussinessCode, long timestamp) {
		Map<String, Object> map = getPubMap();
		map.put("email", aes(email));
		map.put("verifycode", verifycode);
		map.put("bussinesscode", bussinessCode);
		map.put("timestamp", timestamp);
		return post(map, "check_email_vericode.php");
	}

	public static CldSapReturn retrievePwdByEmail(String email, String verifycode,
			String newpwd) {
		// The new password leaves only as an MD5 digest and the email encrypted; no session is
		// sent.
		Map<String, Object> map = getPubMap();
		map.put("email", aes(email));
		map.put("verifycode", verifycode);
		map.put("newpwd", CldSapParser.MD5(newpwd));
		return post(map, "retrieve_pwd_by_email.php");
	}

	public static CldSapReturn retrievePwdByMobile(String mobile, String newpwd,
			String verifycode) {
		// Parameters arrive as mobile, newpwd, verifycode, an order different from
		// retrievePwdByEmail's email, verifycode, newpwd, so callers must match each signature.
		Map<String, Object> map = getPubMap();
		map.put("mobile", aes(mobile));
		map.put("newpwd", CldSapParser.MD5(newpwd));
		map.put("verifycode", verifycode);
		return post(map, "retrieve_pwd_by_mobile.php");
	}

	/**
	 * 修改密码
	 * 
	 * @param pwdtype 1 用原密码修改，2 快捷登录后设置密码
	 */
	public static CldSapReturn revisePwd(String oldpwd, String newpwd, long kuid,
			String session, int bussinessid, int pwdtype) {
		// Both passwords are hashed, and oldpwd is hashed and sent whatever pwdtype is.
		Map<String, Object> map = getSessionMap(kuid, session, bussinessid);
		map.put("oldpwd", CldSapParser.MD5(oldpwd));
		map.put("newpwd", CldSapParser.MD5(newpwd));
		map.put("pwdtype", pwdtype);
		return post(map, "revise_pwd.php");
	}

	/** 修改用户信息，未设置（空或-1）的字段不上传 */
	public static CldSapReturn updateUserInfo(long kuid, String session, int bussinessid,
			String username, String useralias, String email, String mobile, int sex,
			int cardtype, String cardcode, String qq, byte[] photoData, int provinceid,
			int cityid, int districtid, String address, String customPlateNum,
			String customType) {
		// Encrypted here: email, mobile, sex, cardcode and the custom plate number and type;
		// username, useralias, qq and address go in plain.
		Map<String, Object> map = getSessionMap(kuid, session, bussinessid);
		CldSapParser.putStringToMap(map, "username", username);
		CldSapParser.putStringToMap(map, "useralias", useralias);
		CldSapParser.putStringToMap(map, "email", email == null ? null : aes(email));
		CldSapParser.putStringToMap(map, "mobile", mobile == null ? null : aes(mobile));
		// sex is checked against -1 by hand because it travels as an encrypted string, e.g. 1
		// becomes aes("1"), not as an int.
		if (sex != -1) {
			map.put("sex", aes(String.valueOf(sex)));
		}
		CldSapParser.putIntToMap(map, "cardtype", cardtype);
		CldSapParser.putStringToMap(map, "cardcode", cardcode == null ? null : aes(cardcode));
		CldSapParser.putStringToMap(map, "qq", qq);
		// The photo bytes become one Base64 string; NO_WRAP keeps line breaks out of the
		// parameter.
		if (photoData != null) {
			map.put("photo", Base64.encodeToString(photoData, Base64.NO_WRAP));
		}
		CldSapParser.putIntToMap(map, "provinceid", provinceid);
		CldSapParser.putIntToMap(map, "cityid", cityid);
		CldSapParser.putIntToMap(map, "districtid", districtid);
		CldSapParser.putStringToMap(map, "address", address);
		CldSapParser.putStringToMap(map, "custom_plate_num",
				customPlateNum == null ? null : aes(customPlateNum));
		CldSapParser.putStringToMap(map, "custom_type",
				customType == null ? null : aes(customType));
		return post(map, "update_user_info.php");
	}

	public static CldSapReturn bindMobile(long kuid, String session, int bussinessid,
			String mobile, String verifycode) {
		// Binding, unbinding and revising a mobile or email all follow this pattern: session map,
		// encrypted address, plain verification code.
		Map<String, Object> map = getSessionMap(kuid, session, bussinessid);
		map.put("mobile", aes(mobile));
		map.put("verifycode", verifycode);
		return post(map, "bind_mobile.php");
	}

	public static CldSapReturn unbindMobile(long kuid, String session, int bussinessid,
			String mobile, String verifycode) {
		Map<String, Object> map = getSessionMap(kuid, session, bussinessid);
		map.put("mobile", aes(mobile));
		map.put("verifycode", verifycode);
		return post(map, "unbind_mobile.php");
	}

	public static CldSapReturn reviseMobile(long kuid, String session, int bussinessid,
			String oldmobile, String mobile, String verifycode) {
		Map<String, Object> map = getSessionMap(kuid, session, bussinessid);
		// Both the old and the new mobile are encrypted.
		map.put("oldmobile", aes(oldmobile));
		map.put("mobile", aes(mobile));
		map.put("verifycode", verifycode);
		return post(map, "revise_mobile.php");
	}

	public static CldSapReturn bindEmail(long kuid, String session, int bussinessid,
			String email, String verifycode) {
		Map<String, Object> map = getSessionMap(kuid, session, bussinessid);
		map.put("email", aes(email));
		map.put("verifycode", verifycode);
		return post(map, "bind_email.php");
	}

	public static CldSapReturn unbindEmail(long kuid, String session, int bussinessid,
			String email, String verifycode) {
		Map<String, Object> map = getSessionMap(kuid, session, bussinessid);
		map.put("email", aes(email));
		map.put("verifycode", verifycode);
		return post(map, "unbind_email.php");
	}

	public static CldSapReturn reviseEmail(long kuid, String session, int bussinessid,
			String oldemail, String email, String verifycode) {
		Map<String, Object> map = getSessionMap(kuid, session, bussinessid);
		map.put("oldemail", aes(oldemail));
		map.put("email", aes(email));
		map.put("verifycode", verifycode);
		return post(map, "revise_email.php");
	}

	/**
	 * 获取登录二维码
	 * 
	 * @param img 1 返回二维码图片，0 只返回内容
	 * @param size 图片模块大小，-1 不指定
	 */
	public static CldSapReturn getQRcode(int bussinessid, String fastloginpwd, int img,
			int size, long timestamp, long duid) {
		// img is always sent, while size goes through putIntToMap as other optional ints do;
		// fastloginpwd is hashed.
		Map<String, Object> map = getPubMap();
		map.put("bussinessid", bussinessid);
		map.put("fastloginpwd", CldSapParser.MD5(fastloginpwd));
		map.put("img", img);
		CldSapParser.putIntToMap(map, "size", size);
		map.put("timestamp", timestamp);
		map.put("duid", duid);
		return get(map, "get_qrcode.php");
	}

	/** 已登录终端扫码，授权二维码登录 */
	public static CldSapReturn loginByQRcode(long kuid, String session, int bussinessid,
			String guid) {
		// Carries the logged-in user's session together with the guid of the QR login being
		// authorized.
		Map<String, Object> map = getSessionMap(kuid, session, bussinessid);
		map.put("guid", guid);
		return post(map, "login_by_qrcode.php");
	}

	public static CldSapReturn getLoginStatusByQRcode(String guid) {
		// Sends only the guid, with no session or device id.
		Map<String, Object> map = getPubMap();
		map.put("guid", guid);
		return get(map, "get_qrcode_login_status.php");
	}
}
