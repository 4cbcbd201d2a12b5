/*
 * Manages the mobile numbers bound for one-key calling. It reads the locally saved list, refreshes
 * that list from the server, requests verification codes and binds numbers. Each network operation
 * runs as a task on CldOlsThreadPool, uses the account's kuid, session and duid, and reports to
 * the single listener field. Successful fetches and binds rewrite the "ols_AKeyCall_mobiles"
 * setting, which getPptMobileList and getPptMobile read back.
 */
package com.belbetra.ols.api;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.sap.CldSapKAccount;
import com.belbetra.ols.sap.CldSapKCallNavi;
import com.belbetra.ols.sap.CldSapUtil;
import com.belbetra.ols.sap.bean.CldSapKMParm;
import com.belbetra.ols.sap.parse.CldKBaseParse.ProtBase;
import com.belbetra.ols.sap.parse.CldKCallNaviParse.ProtKCallMobile;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldOlsThreadPool;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;
import com.belbetra.setting.CldSetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一键通接口：绑定的手机号（保存在设置"ols_AKeyCall_mobiles"中，以","连接）
 */
public class CldKCallNaviAPI {

	private static CldKCallNaviAPI cldKCallNaviAPI;
	/**
	 * Holds one listener at a time and is read only when a task finishes. A task that is still
	 * running reports to whichever listener is set at that moment, and results are dropped if the
	 * field is null.
	 */
	private ICldKCallNaviListener listener;

	public static CldKCallNaviAPI getInstance() {
		if (cldKCallNaviAPI == null) {
			cldKCallNaviAPI = new CldKCallNaviAPI();
		}
		return cldKCallNaviAPI;
	}

	private CldKCallNaviAPI() {
	}

	public interface ICldKCallNaviListener {
		public void onRegisterResult(int errNo);

		public void onGetBindMobileResult(int errNo);

		public void onGetIdentifycodeResult(int errNo);

		public void onBindToMobileResult(int errNo);

		public void onDelMobileResult(int errNo);

		public void onUpLocationResult(int errNo);

		public void onRecPptMsgResult(int errNo,
				List<CldSapKMParm.ShareAKeyCallParm> shareAKeyCallParmList);
	}

	public void setCldKCallNaviListener(ICldKCallNaviListener listener) {
		this.listener = listener;
	}

	/** 已绑定的手机号列表（本地） */
	public List<String> getPptMobileList() {
		// Each call returns a new mutable list, so callers can edit it without touching the
		// setting. A missing or empty setting gives an empty list. "a,b" gives [a, b], and "a,,b"
		// keeps an empty middle entry.
		String mobiles = CldSetting.getString("ols_AKeyCall_mobiles");
		if (TextUtils.isEmpty(mobiles)) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(mobiles.split(",")));
	}

	/** 第一个绑定的手机号，无则为空串 */
	public String getPptMobile() {
		List<String> lst = getPptMobileList();
		return lst.size() > 0 ? lst.get(0) : "";
	}

	/** 向服务端查询绑定的手机号，结果由onGetBindMobileResult返回 */
	public void getBindMobile() {
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// Starting at ERR_NET means an offline device reports that code without sending
				// any request.
				int errCode = CldErrUtil.ERR_NET;
				if (CldPhoneNet.isNetConnected()) {
					CldSapReturn request = CldSapKCallNavi.getBindMobile(
							CldDalKAccount.getInstance().getKuid(),
							CldDalKAccount.getInstance().getSession(),
							CldDalKAccount.getInstance().getDuid());
					String strRtn = CldHttpClient.get(request.url);
					ProtKCallMobile prot = CldSapParser.parseJson(strRtn, ProtKCallMobile.class,
							request);
					// parseJson writes the reply's result code into request itself, and errCode is
					// read from there.
					CldErrUtil.handleErr(request, null);
					errCode = request.errCode;
					if (prot != null && errCode == 0) {
						List<String> lst = new ArrayList<String>();
						// Each server entry is decrypted with CldSapKAccount.key, and entries that
						// decrypt to empty are dropped. The joined result then replaces the saved
						// list entirely, even when it is empty.
						for (String m : prot.data) {
							String mobile = CldSapUtil.CldAescrpy.decrypt(CldSapKAccount.key, m);
							if (!TextUtils.isEmpty(mobile)) {
								lst.add(mobile);
							}
						}
						CldSetting.put("ols_AKeyCall_mobiles", TextUtils.join(",", lst));
					}
				}
				CldLog.d("ols", errCode + "_getPptMobile");
				if (listener != null) {
					listener.onGetBindMobileResult(errCode);
				}
			}
		});
	}

	/** 获取验证码，结果由onGetIdentifycodeResult返回 */
	public void getVeriCode(final String mobile) {
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// post blocks until the reply arrives, which is acceptable here because the call
				// runs inside a pool task.
				int errCode = post(CldSapKCallNavi.getVeriCode(
						CldDalKAccount.getInstance().getKuid(),
						CldDalKAccount.getInstance().getSession(),
						CldDalKAccount.getInstance().getDuid(), mobile));
				if (listener != null) {
					listener.onGetIdentifycodeResult(errCode);
				}
			}
		});
	}

	/** 绑定手机（oldMobile非空时替换该号），结果由onBindToMobileResult返回 */
	public void bindPptMobile(final String verifyCode, final String mobile,
			final String oldMobile) {
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				int errCode = post(CldSapKCallNavi.bindMobile(
						CldDalKAccount.getInstance().getKuid(),
						CldDalKAccount.getInstance().getSession(),
						CldDalKAccount.getInstance().getDuid(), verifyCode, mobile, oldMobile));
				// Only a successful bind changes the local list. oldMobile is removed when it is
				// given, and mobile is appended only if it is absent. For example, [a, b] with
				// oldMobile a and mobile c becomes [b, c].
				if (errCode == 0) {
					List<String> lst = getPptMobileList();
					if (!TextUtils.isEmpty(oldMobile)) {
						lst.remove(oldMobile);
					}
					if (!lst.contains(mobile)) {
						lst.add(mobile);
					}
					CldSetting.put("ols_AKeyCall_mobiles", TextUtils.join(",", lst));
				}
				if (listener != null) {
					listener.onBindToMobileResult(errCode);
				}
			}
		});
	}

	/**
	 * Sends request.jsonPost synchronously and returns ERR_NET without sending when offline. The
	 * reply is parsed only as ProtBase, so only its result code is used, and that code is what
	 * parseJson and handleErr leave on request.
	 */
	private int post(CldSapReturn request) {
		if (!CldPhoneNet.isNetConnected()) {
			return CldErrUtil.ERR_NET;
		}
		String strRtn = CldHttpClient.post(request.url, request.jsonPost);
		CldSapParser.parseJson(strRtn, ProtBase.class, request);
		CldErrUtil.handleErr(request, null);
		return request.errCode;
	}
}
