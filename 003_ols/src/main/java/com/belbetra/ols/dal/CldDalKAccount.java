/*
 * Holds account state for the online services in a lazily created singleton. The device ID,
 * interface key, login name, password and password type go straight through CldSetting on every
 * call, so they persist across restarts. The kuid, session, user info, QR-login fields, time
 * offset and registration results live only in fields and last as long as the process. uninit
 * clears just the login state and leaves the persisted values and the QR and registration fields
 * untouched.
 */
package com.belbetra.ols.dal;

import com.belbetra.ols.sap.bean.CldSapKAParm;
import com.belbetra.setting.CldSetting;

/**
 * 帐户数据：设备ID、接口密钥、登录名密码保存在设置中，登录态（kuid、session、用户信息）在内存中
 */
public class CldDalKAccount {

	private static CldDalKAccount cldDalKAccount;

	/**
	 * Together with an empty session and a fresh user info, a kuid of 0 is the state uninit leaves
	 * behind.
	 */
	private long kuid = 0;
	private String session = "";
	private CldSapKAParm.CldUserInfo userInfo = new CldSapKAParm.CldUserInfo();
	/** 二维码登录 */
	private String guid = "";
	private String createTime = "";
	private String imgdata = "";
	/** 本地与服务器时间差，秒 */
	private long timeDif = 0;
	/** 注册返回的用户ID */
	private long kuidReg = 0;
	private long kuidRegSms = 0;
	private long kuidRegUser = 0;
	private String loginNameRegSms = "";
	private String loginNameReg = "";

	public static CldDalKAccount getInstance() {
		if (cldDalKAccount == null) {
			cldDalKAccount = new CldDalKAccount();
		}
		return cldDalKAccount;
	}

	private CldDalKAccount() {
	}

	/** 清空登录态 */
	public void uninit() {
		kuid = 0;
		session = "";
		cleanUserInfo();
	}

	public void cleanUserInfo() {
		// Replaces the object rather than clearing it, so a reference obtained earlier from
		// getCldUserInfo keeps the old data.
		userInfo = new CldSapKAParm.CldUserInfo();
	}

	public String getCldKAKey() {
		return CldSetting.getString("CldKAKey");
	}

	public void setCldKAKey(String key) {
		CldSetting.put("CldKAKey", key);
	}

	public long getDuid() {
		// Returns 0 when no device ID has been stored yet.
		return CldSetting.getLong("duid", 0);
	}

	public void setDuid(long duid) {
		CldSetting.put("duid", duid);
	}

	public String getLoginName() {
		return CldSetting.getString("userName");
	}

	public void setLoginName(String loginName) {
		CldSetting.put("userName", loginName);
	}

	public String getLoginPwd() {
		return CldSetting.getString("password");
	}

	public void setLoginPwd(String loginPwd) {
		CldSetting.put("password", loginPwd);
	}

	/** 密码类型：1 普通密码，2 快捷登录密码 */
	public int getPwdtype() {
		// Returns 0 when nothing is stored, which is neither of the two listed types.
		return CldSetting.getInt("ols_ka_pwdtype", 0);
	}

	public void setPwdtype(int pwdtype) {
		CldSetting.put("ols_ka_pwdtype", pwdtype);
	}

	public long getKuid() {
		return kuid;
	}

	public void setKuid(long kuid) {
		this.kuid = kuid;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public CldSapKAParm.CldUserInfo getCldUserInfo() {
		return userInfo;
	}

	public void setCldUserInfo(CldSapKAParm.CldUserInfo userInfo) {
		// Keeps the caller's object itself, so later changes made through that reference show up
		// in getCldUserInfo.
		this.userInfo = userInfo;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getImgdata() {
		return imgdata;
	}

	public void setImgdata(String imgdata) {
		this.imgdata = imgdata;
	}

	public long getTimeDif() {
		return timeDif;
	}

	public void setTimeDif(long timeDif) {
		this.timeDif = timeDif;
	}

	public long getKuidReg() {
		return kuidReg;
	}

	public void setKuidReg(long kuidReg) {
		this.kuidReg = kuidReg;
	}

	public void setKuidRegSms(long kuidRegSms) {
		this.kuidRegSms = kuidRegSms;
	}

	public void setKuidRegUser(long kuidRegUser) {
		this.kuidRegUser = kuidRegUser;
	}

	public void setLoginNameRegSms(String loginName) {
		this.loginNameRegSms = loginName;
	}

	public void setLoginNameReg(String loginName) {
		this.loginNameReg = loginName;
	}

	public String getLoginNameReg() {
		return loginNameReg;
	}
}
