/*
 * Converts URLs between long and short form through an asynchronous POST whose body CldSapKSu
 * builds, and reports the resulting URL with an error code to an ICldUrlTransListener. The
 * singleton's constructor runs CldSapKSu.initKey once, before any request is built. A missing
 * network, a server error code or a transport failure each end in one listener call with a
 * non-zero code and a null URL.
 */
package com.belbetra.ols.bll;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse.ICldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.api.CldKUrlTransAPI.ICldUrlTransListener;
import com.belbetra.ols.sap.CldSapKSu;
import com.belbetra.ols.sap.parse.CldKBaseParse.ProtBase;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;

/**
 * 短网址业务：长短网址互转
 */
public class CldBllKSu {

	private static CldBllKSu cldBllKSu;

	/** 转换应答 */
	public static class ProtUrlTrans extends ProtBase {
		public String longurl;
		public String shorturl;
	}

	public static CldBllKSu getInstance() {
		if (cldBllKSu == null) {
			cldBllKSu = new CldBllKSu();
		}
		return cldBllKSu;
	}

	private CldBllKSu() {
		CldSapKSu.initKey();
	}

	public void long2shortUrl(String longUrl, ICldUrlTransListener listener) {
		urlTransfer(1, longUrl, null, listener);
	}

	public void short2longUrl(String shortUrl, ICldUrlTransListener listener) {
		urlTransfer(2, null, shortUrl, listener);
	}

	/** type 1 长转短，返回shorturl；type 2 短转长，返回longurl */
	private void urlTransfer(final int type, String longUrl, String shortUrl,
			final ICldUrlTransListener listener) {
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onGetResult(CldErrUtil.ERR_NET, null);
			}
			return;
		}
		// type decides which argument carries the input: 1 passes longUrl and 2 passes shortUrl,
		// while the other argument is null.
		final CldSapReturn request = CldSapKSu.urlTransfer(type, longUrl, shortUrl);
		// errRes collects the parse or transport error code apart from request, and its code is
		// the one reported to the listener.
		final CldSapReturn errRes = new CldSapReturn();
		CldHttpClient.post(request.url, request.jsonPost, ProtUrlTrans.class,
				new ICldResponse<ProtUrlTrans>() {
					@Override
					public void onResponse(ProtUrlTrans response) {
						CldSapParser.parseObject(response, ProtUrlTrans.class, errRes);
						CldLog.d("ols", errRes.errCode + "_urlTrans");
						CldErrUtil.handleErr(request, errRes);
						String url = null;
						if (response != null && errRes.errCode == 0) {
							// The answer field follows the direction: type 1 reads shorturl, and
							// type 2 reads longurl.
							url = type == 1 ? response.shorturl : response.longurl;
						}
						if (listener != null) {
							listener.onGetResult(errRes.errCode, url);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CldErrUtil.handlerException(error, errRes);
						if (listener != null) {
							listener.onGetResult(errRes.errCode, null);
						}
					}

					@Override
					public void onGetReqKey(String reqKey) {
					}
				});
	}
}
