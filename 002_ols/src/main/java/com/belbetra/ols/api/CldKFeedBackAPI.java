/*
 * Sends user feedback to the online service. userFeedBack checks the input and the network on the
 * caller's thread. On a pool thread it then builds the upload parameters with toSapParam, posts
 * the request from CldSapKFeedBack, and parses the reply back into the same CldSapReturn.
 * CldFeedBackParam holds what the user entered, and CldSapFBParam adds account ids, device details
 * and versions taken from CldDalKAccount and CldOlsEnv. The listener gets one error code, either
 * from the early checks or from the parsed reply after CldErrUtil.handleErr has seen it.
 */
package com.belbetra.ols.api;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.sap.CldSapKFeedBack;
import com.belbetra.ols.sap.bean.CldSapKRpsParm.CldShapeCoords;
import com.belbetra.ols.sap.parse.CldKBaseParse.ProtBase;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldOlsThreadPool;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.List;

/**
 * 用户反馈接口
 */
public class CldKFeedBackAPI {

	private static CldKFeedBackAPI cldKFeedBackAPI;

	/**
	 * Creates the single shared instance on the first call and returns that same instance
	 * afterwards.
	 */
	public static CldKFeedBackAPI getInstance() {
		if (cldKFeedBackAPI == null) {
			cldKFeedBackAPI = new CldKFeedBackAPI();
		}
		return cldKFeedBackAPI;
	}

	private CldKFeedBackAPI() {
	}

	public interface ICldFeedBackListener {
		public void onFeedBackResult(int errCode);
	}

	/** 界面填写的反馈内容，未设置的整数为-1 */
	public static class CldFeedBackParam {
		public int type = -1;
		public String description;
		/** 手动勾选的内容 */
		public List<String> userSelectItem;
		public String linkinfo;
		public String name;
		public String poiid;
		public String poiaddr;
		public String poitel;
		public String category;
		public String buslineid;
		public List<String> buslinename;
		public List<String> roadid;
		public String servicecode;
		public CldShapeCoords userpoint;
		public CldShapeCoords errorpoint;
		public CldShapeCoords startpoint;
		public CldShapeCoords endpoint;
		public List<CldShapeCoords> lstOfWaypoint;
	}

	/** 上传协议参数：界面内容加设备、帐户信息 */
	public static class CldSapFBParam {
		public long duid;
		public long kuid;
		public int source = 1;
		public long reporttime;
		public int type = -1;
		public String devmodel;
		public int devsystem = -1;
		public int devnettype = -1;
		public int devgps = -1;
		public int errortype = -1;
		public int subtype = -1;
		public String dip;
		public String sourcepage;
		public String description;
		public String poiid;
		public String buslineid;
		public List<String> buslinename;
		public List<String> roadid;
		public String category;
		public String name;
		public String poiaddr;
		public String poitel;
		public String contact;
		public String linkinfo;
		public String servicecode;
		public String engineversion;
		public String dataversion;
		public CldShapeCoords userpoint;
		public CldShapeCoords initialpoint;
		public CldShapeCoords errorpoint;
		public CldShapeCoords startpoint;
		public CldShapeCoords endpoint;
		public List<CldShapeCoords> lstOfWaypoint;
	}

	/**
	 * Sends the feedback on a pool thread; the listener gets 0 or the error code there.
	 */
	public void userFeedBack(final CldFeedBackParam param, final ICldFeedBackListener listener) {
		// A null param reports 10100 and a missing network reports CldErrUtil.ERR_NET. Both are
		// delivered at once on the calling thread, while the normal path reports from the pool
		// thread.
		if (param == null || !CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onFeedBackResult(param == null ? 10100 : CldErrUtil.ERR_NET);
			}
			return;
		}
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// toSapParam runs inside the task, so account ids, network type and report time
				// are read when the task runs, not when userFeedBack was called.
				CldSapReturn request = CldSapKFeedBack.feedBack(toSapParam(param));
				String strRtn = CldHttpClient.post(request.url, request.jsonPost);
				// parseJson writes the result code into request.errCode, and that one value is
				// logged, passed to handleErr and given to the listener.
				CldSapParser.parseJson(strRtn, ProtBase.class, request);
				CldLog.d("ols", request.errCode + "_feedBack");
				CldErrUtil.handleErr(request, null);
				if (listener != null) {
					listener.onFeedBackResult(request.errCode);
				}
			}
		});
	}

	/**
	 * Copies the user's fields across and fills the device, account and version fields. Fields it
	 * does not set, such as source, errortype, subtype or contact, keep their declared defaults.
	 */
	private CldSapFBParam toSapParam(CldFeedBackParam param) {
		CldSapFBParam sap = new CldSapFBParam();
		CldOlsEnv env = CldOlsEnv.getInstance();
		sap.duid = CldDalKAccount.getInstance().getDuid();
		sap.kuid = CldDalKAccount.getInstance().getKuid();
		// Report time is in whole seconds, for example 1700000000123 ms becomes 1700000000.
		sap.reporttime = System.currentTimeMillis() / 1000;
		sap.type = param.type;
		sap.devmodel = env.getModel();
		sap.devsystem = env.getOsType();
		sap.devnettype = CldPhoneNet.getNetworkType();
		// devgps is 1 only when CldOlsEnv says GPS is valid, which also needs an external listener
		// to be set; otherwise it is 0.
		sap.devgps = env.isGpsValid() ? 1 : 0;
		String description = param.description;
		if (param.userSelectItem != null && param.userSelectItem.size() > 0) {
			// The ticked items go in front of the typed text.
			String items = TextUtils.join(";", param.userSelectItem);
			// For example, items ["A","B"] with description "text" give "A;B;text", and an empty
			// or null description gives "A;B". A null or empty item list leaves the description as
			// typed.
			description = TextUtils.isEmpty(description) ? items : items + ";" + description;
		}
		sap.description = description;
		sap.poiid = param.poiid;
		sap.buslineid = param.buslineid;
		sap.buslinename = param.buslinename;
		sap.roadid = param.roadid;
		sap.category = param.category;
		sap.name = param.name;
		sap.poiaddr = param.poiaddr;
		sap.poitel = param.poitel;
		sap.linkinfo = param.linkinfo;
		sap.servicecode = param.servicecode;
		sap.engineversion = env.getAppver();
		sap.dataversion = env.getMapver();
		sap.userpoint = param.userpoint;
		sap.errorpoint = param.errorpoint;
		sap.startpoint = param.startpoint;
		sap.endpoint = param.endpoint;
		sap.lstOfWaypoint = param.lstOfWaypoint;
		return sap;
	}
}
