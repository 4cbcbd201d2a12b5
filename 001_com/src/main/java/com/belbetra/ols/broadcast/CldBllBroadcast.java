/*
 * Runs the route broadcast query: it checks the network, builds the POST request through
 * CldSapBroadcast, then posts it on CldOlsThreadPool and hands the parsed result to the listener.
 * The listener runs on the caller's thread when there is no network, and on a pool thread after
 * the request.
 */
package com.belbetra.ols.broadcast;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldOlsThreadPool;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.ArrayList;

public class CldBllBroadcast {

	private static CldBllBroadcast broadcast = null;

	private CldBllBroadcast() {

	}

	/**
	 * Lazy singleton, created on the first call.
	 */
	public static CldBllBroadcast getInstance() {
		if (broadcast == null) {
			broadcast = new CldBllBroadcast();
		}
		return broadcast;
	}

	public void getRcBroadcast(final String key,
			final ArrayList<CldBroadcastParam.CldBroadcastGps> list,
			final CldBroadcastApi.IBroadcastInterface listener) {
		if (!CldPhoneNet.isNetConnected()) {
			listener.onResult(CldErrUtil.ERR_NET,
					null);
			return;
		}
		// The request is built before the task is queued, so the url, the body and the device id
		// from the account store are fixed at call time.
		final CldSapReturn request = CldSapBroadcast.getRcBroatcast(key,
				CldDalKAccount.getInstance().getDuid(), list);
		/** seek request thread **/
		Runnable seekRun = new Runnable() {

			@Override
			public void run() {
				CldSapReturn errRes = new CldSapReturn();
				String strRtn = CldHttpClient.post(request.url,
						request.jsonPost);

				CldLog.d("CldBllBroadcast", request.url + " "
						+ request.jsonPost);
				CldLog.d("CldBllBroadcast", strRtn);
				CldBroadcastParse.BroadcastProt response = CldSapParser.parseJson(strRtn,
						CldBroadcastParse.BroadcastProt.class, errRes);
				// A reply that does not parse gives -1 with no info; otherwise the server's
				// errcode string becomes an int, and a non-numeric value throws
				// NumberFormatException inside the task.
				if (response != null) {
					CldBroadcastParam.CldBroadcastInfo info = new CldBroadcastParam.CldBroadcastInfo();
					response.protParse(info);
					listener.onResult(Integer.valueOf(response.errcode), info);
				} else {
					listener.onResult(-1, null);
				}
			}
			
		};
		CldOlsThreadPool.submit(seekRun);
	}
	
}
