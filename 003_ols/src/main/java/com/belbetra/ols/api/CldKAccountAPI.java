/*
 * Account facade for the platform: several login methods, registration, verification codes, phone
 * and email binding, password changes, user info and QR-code login. Stored values such as kuid,
 * session and user info are read from and cleared in CldDalKAccount, while login state and network
 * work go through CldBllKAccount. Here, only login is moved onto CldOlsThreadPool; most other
 * calls pass their arguments straight on, and getLoginStatusByQRcode blocks its caller. The kept
 * account listener is called by login, startAutoLogin, sessionInvalid and the QR status poll.
 */
package com.belbetra.ols.api;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.ols.api.CldKPubAPI.ICldResultListener;
import com.belbetra.ols.bll.CldBllKAccount;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.sap.bean.CldSapKAParm;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldOlsThreadPool;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.List;
import java.util.Map;

/**
 * K平台帐户接口：登录、注册、验证码、用户信息
 */
public class CldKAccountAPI {

	/**
	 * Created on the first getInstance call and reused afterwards, so all callers share one
	 * listener.
	 */
	private static CldKAccountAPI cldKAccountAPI;
	/**
	 * Read when a callback is due, not when the request starts, so a listener set while a login is
	 * running still receives the result if none was set before.
	 */
	private ICldKAccountListener listener;

	private CldKAccountAPI() {
	}

	public static CldKAccountAPI getInstance() {
		if (cldKAccountAPI == null) {
			cldKAccountAPI = new CldKAccountAPI();
		}
		return cldKAccountAPI;
	}

	/** 验证码业务类型 */
	public static enum CldBussinessCode {
		/** 注册 */
		REGISTER(101),
		/** 绑定手机 */
		BIND_MOBILE(102),
		/** 修改手机 */
		MODIFY_MOBILE(103),
		/** 解绑手机 */
		UNBIND_MOBILE(104),
		/** 找回密码 */
		RESET_PWD(105),
		/** 快捷登录 */
		FAST_LOGIN(106),
		/** 绑定邮箱 */
		BIND_EMAIL(107),
		/** 修改邮箱 */
		MODIFY_EMAIL(108),
		/** 解绑邮箱 */
		UNBIND_EMAIL(109);

		private int code;

		private CldBussinessCode(int code) {
			this.code = code;
		}

		/** 协议中的业务码 */
		public static int valueOf(CldBussinessCode bussinessCode) {
			// Returns the number sent in the protocol: REGISTER gives 101 and UNBIND_EMAIL gives
			// 109. This overload takes the constant itself, unlike the built-in valueOf(String).
			return bussinessCode.code;
		}
	}

	/** 登录方式 */
	public static enum CldLoginType {
		/** 帐号密码登录 */
		LOGIN,
		/** 手机快捷登录 */
		FASTLOGIN,
		/** 第三方登录 */
		THIRDLOGIN
	}

	/** 第三方帐号类型 */
	public static enum CldThirdLoginType {
		QQ(1), WEIXIN(2), WEIBO(3);

		private int type;

		private CldThirdLoginType(int type) {
			this.type = type;
		}

		/** 协议中的帐号类型 */
		public static int valueOf(CldThirdLoginType thirdLoginType) {
			// Same pattern for third-party accounts; for example, WEIXIN gives 2.
			return thirdLoginType.type;
		}
	}

	/** 登录状态 */
	public static enum CldLoginStatus {
		LOGIN_NONE, LOGIN_DOING, LOGIN_DONE
	}

	/** 外部传入的登录信息 */
	public static class CldLoginInfo {
		public long kuid;
		public String session;
		public CldSapKAParm.CldUserInfo userInfo;
	}

	/** 修改用户信息参数，未设置的值不上传 */
	public static class CldUpdateUserInfoParm {
		public String username;
		public String useralias;
		public String email;
		public String mobile;
		/**
		 * Integer fields use -1 for "not set" and text fields use null, so only the values a
		 * caller changed stand out.
		 */
		public int sex = -1;
		public byte[] photoData;
		public int pId = -1;
		public int cId = -1;
		public int dId = -1;
		public String address;
		public String customVehicleNum;
		public String customVehicleType;
	}

	/** 二维码登录状态轮询是否中止 */
	public interface ICldGetLoginStatusIsBreakInterface {
		/**
		 * Asked before every poll, including the first, so returning true at once means no request
		 * is made.
		 */
		public boolean onIsBreak();
	}

	public interface ICldGetUIListener {
		public void onGetUserInfo(int errCode, CldSapKAParm.CldUserInfo userInfo);
	}

	public interface ICldGetUIsListener {
		public void onGetUserInfos(int errCode, Map<Long, CldSapKAParm.CldUserInfo> userInfos);
	}

	public interface ICldIsRegListener {
		public void onResult(int errCode, boolean isReg, long kuid, String loginName);
	}

	public interface ICldKGetUIsListener {
		public void onGetResult(int errCode, List<CldSapKAParm.CldKuidUserInfoKV> lstOfRes);
	}

	public interface IQRLoginResultListener {
		public void onLoginByQRcodeResult(int errCode);
	}

	/** 帐户操作结果回调 */
	public interface ICldKAccountListener {
		public void onGetMobileVeriCode(int errCode, CldBussinessCode bussiness);

		public void onGetEmailVeriCode(int errCode, CldBussinessCode bussiness);

		public void onCheckMobileVeriCode(int errCode, CldBussinessCode bussiness);

		public void onCheckEmailVeriCode(int errCode, CldBussinessCode bussiness);

		public void onLoginResult(int errCode, CldLoginType type);

		public void onRegister(int errCode, long newUserId, String message);

		public void onRegBySms(int errCode, long newUserId, String message);

		public void onAutoLoginResult(int status, int errCode);

		public void onInValidSession(int status);

		public void onLoginOutResult(int status);

		public void onRetrievePwdByMobile(int errCode);

		public void onRetrievePwdByEmail(int errCode);

		public void onRevisePwd(int errCode);

		public void onRevisePwdByFastLogin(int errCode);

		public void onUpdateEmail(int errCode);

		public void onBindEmail(int errCode);

		public void onUnbindEmail(int errCode);

		public void onBindMobile(int errCode);

		public void onUnbindMobile(int errCode);

		public void onUpdateMobile(int errCode);

		public void onGetQRcodeResult(int status);

		public void onGetQRLoginStatusResult(int status);

		public void onGetUserInfoResult(int result);

		public void onUpdateUserInfo(int result);
	}

	/** Only the first listener set is kept; returns 0 when it is taken, -1 otherwise. */
	public int setCldKAccountListener(ICldKAccountListener listener) {
		// Later calls leave the kept listener unchanged but are still passed to CldBllKAccount,
		// and its answer is what this method returns.
		if (this.listener == null) {
			this.listener = listener;
		}
		return CldBllKAccount.getInstance().setCldKAccountListener(listener);
	}

	/** Stops the auto login the API started; the login state stays for loginOut to send. */
	public void uninit() {
		CldBllKAccount.getInstance().interruptLogin();
	}

	public long getKuid() {
		return CldDalKAccount.getInstance().getKuid();
	}

	public long getDuid() {
		return CldDalKAccount.getInstance().getDuid();
	}

	public String getSession() {
		return CldDalKAccount.getInstance().getSession();
	}

	public String getLoginName() {
		return CldDalKAccount.getInstance().getLoginName();
	}

	public String getLoginPwd() {
		return CldDalKAccount.getInstance().getLoginPwd();
	}

	public String getUserName() {
		// The name comes from the stored user info; nothing here fetches it from the server.
		return CldDalKAccount.getInstance().getCldUserInfo().getUserName();
	}

	public CldSapKAParm.CldUserInfo getUserInfoDetail() {
		return CldDalKAccount.getInstance().getCldUserInfo();
	}

	/** 已绑定的手机号，未绑定为空串 */
	public String getBindMobile() {
		CldSapKAParm.CldUserInfo info = getUserInfoDetail();
		// Both the bind flag 1 and a non-empty number are required, so flag 1 with mobile "" still
		// returns "".
		if (info.getMobileBind() == 1 && !TextUtils.isEmpty(info.getMobile())) {
			return info.getMobile();
		}
		return "";
	}

	/** 已绑定的邮箱，未绑定为空串 */
	public String getBindEmail() {
		CldSapKAParm.CldUserInfo info = getUserInfoDetail();
		if (info.getEmailBind() == 1 && !TextUtils.isEmpty(info.getEmail())) {
			// Same rule as for the mobile: emailBind must be 1 and the address non-empty.
			return info.getEmail();
		}
		return "";
	}

	/** 服务器时间，秒 */
	public long getSvrTime() {
		return CldBllKAccount.getInstance().getSvrTime();
	}

	public CldLoginStatus getLoginStatus() {
		// Maps the numeric state of CldBllKAccount: 1 means in progress and 2 means done, while 0
		// or any other value counts as not logged in.
		switch (CldBllKAccount.getInstance().getLoginStatus()) {
		case 1:
			return CldLoginStatus.LOGIN_DOING;
		case 2:
			return CldLoginStatus.LOGIN_DONE;
		default:
			return CldLoginStatus.LOGIN_NONE;
		}
	}

	public boolean isLogined() {
		// True only for state 2, so an account still logging in (state 1) counts as not logged in.
		return CldBllKAccount.getInstance().getLoginStatus() == 2;
	}

	/** 登录密码类型：1 帐号密码，2 快捷登录（随机密码） */
	public int getLoginType() {
		return CldDalKAccount.getInstance().getPwdtype();
	}

	/** 1：当前为快捷登录且未设置过密码 */
	public int getSpecialLoginStatus() {
		// For example, a logged-in account with pwdtype 2 gives 1, while pwdtype 1 or a logged-out
		// account gives 0.
		return (isLogined() && getLoginType() == 2) ? 1 : 0;
	}

	/** 登录二维码内容 */
	public String getQRcodeValue() {
		return CldDalKAccount.getInstance().getImgdata();
	}

	public void cleanKuid() {
		// The clean methods only reset stored values; the login state is not changed, so isLogined
		// can still be true afterwards.
		CldDalKAccount.getInstance().setKuid(0);
	}

	public void cleanSession() {
		CldDalKAccount.getInstance().setSession("");
	}

	public void cleanLoginName() {
		CldDalKAccount.getInstance().setLoginName("");
	}

	public void cleanPassword() {
		CldDalKAccount.getInstance().setLoginPwd("");
	}

	public void setLoginInfo(CldLoginInfo loginInfo) {
		CldBllKAccount.getInstance().setLoginInfo(loginInfo);
	}

	/**
	 * 帐号密码登录，结果由onLoginResult返回
	 */
	public void login(final String loginName, final String loginPwd) {
		// Runs on a pool thread so the caller is not blocked, and the listener is called on that
		// same thread with the result's error code.
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				CldSapReturn errRes = CldBllKAccount.getInstance().login(loginName, loginPwd, 1);
				if (listener != null) {
					listener.onLoginResult(errRes.errCode, CldLoginType.LOGIN);
				}
			}
		});
	}

	/** 用保存的帐号密码自动登录，状态由onAutoLoginResult返回 */
	public void startAutoLogin() {
		CldBllKAccount.getInstance().startAutoLogin(new CldBllKAccount.IAutoLoginListener() {
			@Override
			public void onLoginStateChange(int loginState, CldSapReturn res) {
				if (listener != null) {
					// Each state change that CldBllKAccount reports is forwarded with its own
					// state number; a missing result is reported as error -1.
					listener.onAutoLoginResult(loginState, res == null ? -1 : res.errCode);
				}
			}
		});
	}

	public void loginOut() {
		CldBllKAccount.getInstance().loginOut();
	}

	public void fastLogin(String mobile, String verifyCode) {
		CldBllKAccount.getInstance().fastLogin(mobile, verifyCode);
	}

	public void thirdLogin(String openid, CldThirdLoginType type) {
		CldBllKAccount.getInstance().thirdLogin(openid, type);
	}

	/**
	 * Session rejected by a server (errCode 501 etc.): the login state is dropped and the
	 * listener told. type names the module that found it (0 account).
	 */
	public void sessionInvalid(int errCode, int type) {
		CldLog.w("ols", "session invalid:" + errCode + "," + type);
		// Only a logged-in account reacts. The state is set to 0 before the stored data is cleared
		// and the listener is called, so later reports from other modules stop here and the
		// listener hears only once. The listener receives the server's errCode, not a login state.
		if (!isLogined()) {
			return;
		}
		CldBllKAccount.getInstance().setLoginStatus(0);
		CldDalKAccount.getInstance().uninit();
		if (listener != null) {
			listener.onInValidSession(errCode);
		}
	}

	public void isRegisterUser(String loginName, ICldIsRegListener listener) {
		CldBllKAccount.getInstance().isRegisterUser(loginName, listener);
	}

	/**
	 * This and the remaining operations pass their arguments to CldBllKAccount unchanged; this
	 * class adds no checks of its own.
	 */
	public void register(String mobile, String password, String verifyCode) {
		CldBllKAccount.getInstance().register(mobile, password, verifyCode);
	}

	public void getMobileVeriCode(String mobile, CldBussinessCode bussinessCode) {
		// null means there is no previous mobile; only getVerCodeToReviseMobile passes one,
		// together with MODIFY_MOBILE.
		CldBllKAccount.getInstance().getMobileVeriCode(mobile, bussinessCode, null);
	}

	/** 获取修改手机号的验证码，oldMobile为当前绑定的手机号 */
	public void getVerCodeToReviseMobile(String mobile, String oldMobile) {
		CldBllKAccount.getInstance().getMobileVeriCode(mobile,
				CldBussinessCode.MODIFY_MOBILE, oldMobile);
	}

	public void getEmailVeriCode(String email, CldBussinessCode bussinessCode) {
		CldBllKAccount.getInstance().getEmailVeriCode(email, bussinessCode);
	}

	public void checkMobileVeriCode(String mobile, String verifyCode,
			CldBussinessCode bussinessCode) {
		CldBllKAccount.getInstance().checkMobileVeriCode(mobile, verifyCode, bussinessCode);
	}

	public void checkEmailVeriCode(String email, String verifyCode,
			CldBussinessCode bussinessCode) {
		CldBllKAccount.getInstance().checkEmailVeriCode(email, verifyCode, bussinessCode);
	}

	public void bindMobile(String mobile, String verifyCode) {
		CldBllKAccount.getInstance().bindMobile(mobile, verifyCode);
	}

	public void unbindMobile(String mobile, String verifyCode) {
		CldBllKAccount.getInstance().unbindMobile(mobile, verifyCode);
	}

	public void reviseMobile(String mobile, String oldMobile, String verifyCode) {
		CldBllKAccount.getInstance().reviseMobile(mobile, oldMobile, verifyCode);
	}

	public void bindEmail(String email, String verifyCode) {
		CldBllKAccount.getInstance().bindEmail(email, verifyCode);
	}

	public void unbindEmail(String email, String verifyCode) {
		CldBllKAccount.getInstance().unbindEmail(email, verifyCode);
	}

	public void revisePwd(String oldPwd, String newPwd) {
		CldBllKAccount.getInstance().revisePwd(oldPwd, newPwd);
	}

	public void revisePwdByFastPwd(String newPwd) {
		CldBllKAccount.getInstance().revisePwdByFastPwd(newPwd);
	}

	public void retrievePwdByMobile(String mobile, String newPwd, String verifyCode) {
		CldBllKAccount.getInstance().retrievePwdByMobile(mobile, newPwd, verifyCode);
	}

	public void retrievePwdByEmail(String email, String newPwd, String verifyCode) {
		CldBllKAccount.getInstance().retrievePwdByEmail(email, newPwd, verifyCode);
	}

	public void getUserInfo() {
		CldBllKAccount.getInstance().getUserInfo();
	}

	public void getUserInfoByKuid(long kuid, ICldGetUIListener listener) {
		CldBllKAccount.getInstance().getUserInfoByKuid(kuid, listener);
	}

	public void getUserInfosByKuids(ICldGetUIsListener listener, long... kuids) {
		CldBllKAccount.getInstance().getUserInfosBykuids(listener, kuids);
	}

	public void getUserInfoByKuidLst(long[] kuids, ICldKGetUIsListener listener) {
		CldBllKAccount.getInstance().getUserInfoByKuidLst(kuids, listener);
	}

	public void updateUserInfo(CldUpdateUserInfoParm parm, ICldResultListener listener) {
		CldBllKAccount.getInstance().updateUserInfo(parm, listener);
	}

	public void updateUserInfo(String username, String useralias, String email,
			String mobile, int sex, byte[] photoData, int provinceId, int cityId,
			int districtId, String address) {
		CldBllKAccount.getInstance().updateUserInfo(username, useralias, email, mobile, sex,
				photoData, provinceId, cityId, districtId, address);
	}

	public void getQRcode(int sideLength) {
		CldBllKAccount.getInstance().getQRcode(sideLength);
	}

	public void loginByQRcode(String guid, IQRLoginResultListener listener) {
		CldBllKAccount.getInstance().loginByQRcode(guid, listener);
	}

	/**
	 * Polls the QR login state every 3 s until it succeeds or iBreak asks to stop (without
	 * iBreak, also when there is no network). Blocks the calling thread.
	 */
	public void getLoginStatusByQRcode(String guid, ICldGetLoginStatusIsBreakInterface iBreak) {
		// With iBreak null, a poll that fails with ERR_NET ends the loop at once, while any other
		// failure sleeps 3 s and polls again without limit. Only success calls the listener, with
		// 0. Stopping, no network and an interrupt during the sleep all return without a callback.
		while (iBreak == null || !iBreak.onIsBreak()) {
			CldSapReturn res = CldBllKAccount.getInstance().getLoginStatusByQRcode(guid);
			if (res.errCode == 0) {
				if (listener != null) {
					listener.onGetQRLoginStatusResult(0);
				}
				return;
			}
			if (res.errCode == CldErrUtil.ERR_NET && iBreak == null) {
				// When iBreak is given, network failures do not end the loop; polling goes on
				// until iBreak says stop.
				break;
			}
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				break;
			}
		}
	}
}
