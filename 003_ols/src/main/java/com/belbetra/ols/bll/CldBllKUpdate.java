/*
 * Asks the update server for the online map version with an asynchronous GET that carries the app
 * type, map version and app version from CldOlsEnv. When the reply parses with error code 0,
 * ProtMapVersion.protParse writes into the CldVersionInfo held by CldDalKUpdate before the
 * listener is called. The listener gets one call with the error code in each case: no network, a
 * server answer, or a transport failure.
 */
package com.belbetra.ols.bll;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse.ICldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.api.CldKUpdateAPI.ICldKCheckMapVerListener;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.dal.CldDalKUpdate;
import com.belbetra.ols.sap.CldSapUtil;
import com.belbetra.ols.sap.parse.CldKBaseParse;
import com.belbetra.ols.sap.parse.CldKUpdateParse.ProtMapVersion;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.HashMap;
import java.util.Map;

/**
 * 升级业务：在线地图版本
 */
public class CldBllKUpdate {

	private static CldBllKUpdate cldBllKUpdate;

	public static CldBllKUpdate getInstance() {
		if (cldBllKUpdate == null) {
			cldBllKUpdate = new CldBllKUpdate();
		}
		return cldBllKUpdate;
	}

	private CldBllKUpdate() {
	}

	/** 在线地图版本，存入CldDalKUpdate的版本信息 */
	public void getOnlineMapVersion(final ICldKCheckMapVerListener listener) {
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onGetVersionResult(CldErrUtil.ERR_NET);
			}
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("mapver", CldOlsEnv.getInstance().getMapver());
		map.put("appver", CldOlsEnv.getInstance().getAppver());
		final CldSapReturn request = CldKBaseParse.getGetParms(map,
				CldSapUtil.getUpdateDomain() + "get_map_version.php", null);
		// Error state is kept in errRes rather than in request, which carries the URL and is
		// passed to handleErr alongside it.
		final CldSapReturn errRes = new CldSapReturn();
		CldHttpClient.get(request.url, ProtMapVersion.class, new ICldResponse<ProtMapVersion>() {
			@Override
			public void onResponse(ProtMapVersion response) {
				CldSapParser.parseObject(response, ProtMapVersion.class, errRes);
				CldLog.d("ols", errRes.errCode + "_mapVer");
				CldErrUtil.handleErr(request, errRes);
				// A null response or a non-zero code leaves the stored version info exactly as it
				// was.
				if (response != null && errRes.errCode == 0) {
					response.protParse(CldDalKUpdate.getInstance().getCldVersionInfo());
				}
				if (listener != null) {
					listener.onGetVersionResult(errRes.errCode);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				CldErrUtil.handlerException(error, errRes);
				if (listener != null) {
					listener.onGetVersionResult(errRes.errCode);
				}
			}

			@Override
			public void onGetReqKey(String reqKey) {
			}
		});
	}
}
