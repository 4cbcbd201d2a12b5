/*
 * Synchronous message entry for use outside the app's UI flow. init must run first: it sets the
 * base environment from CldServiceParam and loads the message key. recMessage then blocks on the
 * caller's thread while CldBllKMessage fetches messages into the given list. Account identity
 * always comes from CldDalKAccount.
 */
package com.belbetra.ols.api;

import com.belbetra.ols.base.CldOlsBase;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.bll.CldBllKMessage;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.sap.CldSapKMessage;
import com.belbetra.ols.sap.bean.CldSapKMParm.CldSysMessage;

import java.util.List;

/**
 * 后台消息服务接口（推送进程中使用，同步调用）
 */
public class CldKServiceAPI {

	private static CldKServiceAPI cldKServiceAPI;

	public static CldKServiceAPI getInstance() {
		if (cldKServiceAPI == null) {
			cldKServiceAPI = new CldKServiceAPI();
		}
		return cldKServiceAPI;
	}

	private CldKServiceAPI() {
	}

	/** 服务初始化参数 */
	public static class CldServiceParam {
		public int appid;
		public int apptype;
		public int bussinessid;
		public boolean isTestVer;
		public String appPath;
	}

	/** 设置运行环境并获取消息接口密钥 */
	public void init(CldServiceParam param) {
		CldOlsBase.CldOlsBaseParam baseParam = new CldOlsBase.CldOlsBaseParam();
		// A null param leaves every base field at its default, and a null appPath keeps the
		// default path instead of overwriting it.
		if (param != null) {
			baseParam.appid = param.appid;
			baseParam.apptype = param.apptype;
			baseParam.bussinessid = param.bussinessid;
			baseParam.isTestVersion = param.isTestVer;
			if (param.appPath != null) {
				baseParam.appPath = param.appPath;
			}
		}
		// No version listener is passed, so a version change is saved to settings but nothing is
		// notified.
		CldOlsEnv.getInstance().initBaseEnv(baseParam, null);
		CldBllKMessage.getInstance().initKey(null);
	}

	/**
	 * 拉取推送消息（阻塞），消息放入lstSysMsgs，返回错误码
	 */
	public int recMessage(List<CldSysMessage> lstSysMsgs, String appver, int regionId,
			long x, long y, boolean isAppRunning) {
		// The request takes kuid, session and duid as they are at call time, and requestMsgs
		// returns the error code.
		return CldBllKMessage.getInstance().requestMsgs(
				CldSapKMessage.recMessage(CldDalKAccount.getInstance().getKuid(),
						CldDalKAccount.getInstance().getSession(),
						CldDalKAccount.getInstance().getDuid(), appver, regionId, x, y),
				lstSysMsgs);
	}

	public String getSession() {
		return CldDalKAccount.getInstance().getSession();
	}

	/** 501：session失效 */
	public boolean isSessionInValid(int errCode) {
		return errCode == 501;
	}
}
