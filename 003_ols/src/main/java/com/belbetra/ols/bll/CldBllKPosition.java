/*
 * Position service layer that fetches CldKFellow entries inside a view rectangle or along a route.
 * initKey runs the same retry loop as the message key but uses the "CldKPKey" setting and
 * CldSapKPosition.keyCode. Each query checks the network, sends an asynchronous request (a GET for
 * the view, a POST for the route) and parses the reply as ProtKFellows. It renews the key on code
 * 402 and calls the listener once, with a list on success or null otherwise.
 */
package com.belbetra.ols.bll;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse.ICldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.api.CldKPositionAPI.ICldRoadKFellowListener;
import com.belbetra.ols.api.CldKPositionAPI.ICldViewKFellowListener;
import com.belbetra.ols.base.CldOlsBase.ICldOlsInitListener;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.sap.CldSapKPosition;
import com.belbetra.ols.sap.bean.CldSapKPParm.CldKFellow;
import com.belbetra.ols.sap.parse.CldKBaseParse.ProtBase;
import com.belbetra.ols.sap.parse.CldKBaseParse.ProtKeyCode;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldOlsThreadPool;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;
import com.belbetra.setting.CldSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置服务业务：附近及沿路的K友
 */
public class CldBllKPosition {

	private static CldBllKPosition cldBllKPosition;

	/** K友列表应答 */
	public static class ProtKFellows extends ProtBase {
		public List<ProtKFellow> data;

		public static class ProtKFellow {
			public long kuid;
			public long duid;
			public String kuname;
			public long x;
			public long y;
			public int speed;
			public int speedlevel;
			public int dis;
		}

		/**
		 * Copies each entry field by field and skips null ones. A null data list gives an empty
		 * list rather than null, so listeners see null only on failure.
		 */
		public List<CldKFellow> protParse() {
			List<CldKFellow> lst = new ArrayList<CldKFellow>();
			if (data != null) {
				for (ProtKFellow p : data) {
					if (p == null) {
						continue;
					}
					CldKFellow f = new CldKFellow();
					f.setKuid(p.kuid);
					f.setDuid(p.duid);
					f.setKuName(p.kuname);
					f.setX(p.x);
					f.setY(p.y);
					f.setSpeed(p.speed);
					f.setSpeedlevel(p.speedlevel);
					f.setDis(p.dis);
					lst.add(f);
				}
			}
			return lst;
		}
	}

	public static CldBllKPosition getInstance() {
		if (cldBllKPosition == null) {
			cldBllKPosition = new CldBllKPosition();
		}
		return cldBllKPosition;
	}

	private CldBllKPosition() {
	}

	/** 获取接口密钥（保存在设置"CldKPKey"），失败时退避重试直到成功 */
	public void initKey(final ICldOlsInitListener listener) {
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// A saved key skips the network; otherwise the loop below runs until a non-empty
				// key is obtained.
				String key = CldSetting.getString("CldKPKey");
				int timer = 5;
				while (TextUtils.isEmpty(key)) {
					// While offline, the task polls every 3 seconds, and those waits do not count
					// toward the backoff.
					if (!CldPhoneNet.isNetConnected()) {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							// An interrupt ends the task, and keyCode and the listener are left
							// untouched.
							return;
						}
						continue;
					}
					CldSapReturn errRes = CldSapKPosition.initKeyCode();
					String strRtn = CldHttpClient.get(errRes.url);
					ProtKeyCode prot = CldSapParser.parseJson(strRtn, ProtKeyCode.class, errRes);
					CldErrUtil.handleErr(errRes, null);
					if (prot != null && errRes.errCode == 0) {
						key = prot.code;
						CldSetting.put("CldKPKey", key);
					} else {
						try {
							Thread.sleep(timer * 1000L);
						} catch (InterruptedException e) {
							return;
						}
						// Failed requests wait 5, 10, 15, 20, 25 and then 30 seconds, staying at
						// 30 after that.
						timer = timer >= 30 ? 30 : timer + 5;
					}
				}
				CldSapKPosition.keyCode = key;
				if (listener != null) {
					listener.onInitReslut();
				}
			}
		});
	}

	/** 402时清空密钥并重新获取 */
	private void errCodeFix(CldSapReturn errRes) {
		// Called only from successful HTTP responses. Code 402 clears the saved key and refetches
		// it in the background, while keyCode stays unchanged until then.
		if (errRes.errCode == 402) {
			CldSetting.put("CldKPKey", "");
			initKey(null);
		}
	}

	/**
	 * 视野内的K友，iCount作为显示级别传给服务端，iGpstype为坐标来源
	 */
	public void getViewKFellows(long lMinX, long lMinY, long lMaxX, long lMaxY, int iCount,
			int iGpstype, final ICldViewKFellowListener listener) {
		// When offline, ERR_NET is reported at once and no request is sent.
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onGetViewKFellowsResult(CldErrUtil.ERR_NET, null);
			}
			return;
		}
		// iCount and iGpstype are passed to getPoiByArea unchanged. Only the device duid
		// identifies the caller; no kuid or session is sent.
		final CldSapReturn request = CldSapKPosition.getPoiByArea(lMinX, lMinY, lMaxX, lMaxY,
				iCount, iGpstype, CldDalKAccount.getInstance().getDuid());
		final CldSapReturn errRes = new CldSapReturn();
		CldHttpClient.get(request.url, ProtKFellows.class, new ICldResponse<ProtKFellows>() {
			@Override
			public void onResponse(ProtKFellows response) {
				// parseObject fills errRes from the reply, and that code decides both the key
				// renewal and whether the list is converted.
				CldSapParser.parseObject(response, ProtKFellows.class, errRes);
				CldLog.d("ols", errRes.errCode + "_viewKFellows");
				CldErrUtil.handleErr(request, errRes);
				errCodeFix(errRes);
				if (listener != null) {
					listener.onGetViewKFellowsResult(errRes.errCode,
							(response != null && errRes.errCode == 0) ? response.protParse() : null);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// Transport failures skip errCodeFix, so network errors never reset the key.
				CldErrUtil.handlerException(error, errRes);
				if (listener != null) {
					listener.onGetViewKFellowsResult(errRes.errCode, null);
				}
			}

			@Override
			public void onGetReqKey(String reqKey) {
			}
		});
	}

	/**
	 * 沿路的K友
	 * 
	 * @param distance 数量上限
	 * @param edits 路段ID，以","连接
	 */
	public void getRoadKFellows(int distance, String edits, final ICldRoadKFellowListener listener) {
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onGetRoadKFellowsResult(CldErrUtil.ERR_NET, null);
			}
			return;
		}
		// The route query is a POST whose body getPoiByRoute builds, with edits passed exactly as
		// given.
		final CldSapReturn request = CldSapKPosition.getPoiByRoute(distance, edits,
				CldDalKAccount.getInstance().getDuid());
		final CldSapReturn errRes = new CldSapReturn();
		CldHttpClient.post(request.url, request.jsonPost, ProtKFellows.class,
				new ICldResponse<ProtKFellows>() {
					@Override
					public void onResponse(ProtKFellows response) {
						CldSapParser.parseObject(response, ProtKFellows.class, errRes);
						CldLog.d("ols", errRes.errCode + "_roadKFellows");
						CldErrUtil.handleErr(request, errRes);
						// Code 402 here also clears and refetches the position key, the same as
						// for view queries.
						errCodeFix(errRes);
						if (listener != null) {
							listener.onGetRoadKFellowsResult(errRes.errCode,
									(response != null && errRes.errCode == 0) ? response.protParse() : null);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CldErrUtil.handlerException(error, errRes);
						if (listener != null) {
							listener.onGetRoadKFellowsResult(errRes.errCode, null);
						}
					}

					@Override
					public void onGetReqKey(String reqKey) {
					}
				});
	}
}
