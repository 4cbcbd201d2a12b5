/*
 * Public entry for broadcast queries: getBroadcastInfo passes straight to the CldBllBroadcast
 * singleton, and results come back through IBroadcastInterface.
 */
package com.belbetra.ols.broadcast;

import java.util.ArrayList;

/**
 * 类说明：播报查询接口
 *
 */
public class CldBroadcastApi {

	private static CldBroadcastApi api = null;
	
	private CldBroadcastApi() {

	}

	public static CldBroadcastApi getInstance() {
		if (api == null) {
			api = new CldBroadcastApi();
		}
		return api;
	}
	
	/**
	 * 方法说明: 获取切割路线并触发诱导播报</br>
	 * @param key   秘钥
	 * @param list  路线切割组
	 * @param listener
	 */
	public void getBroadcastInfo(String key, ArrayList<CldBroadcastParam.CldBroadcastGps>list, IBroadcastInterface listener) {
		
		CldBllBroadcast.getInstance().getRcBroadcast(key, list, listener);
		
	}

	public interface IBroadcastInterface {
		/**
		 * errcode is CldErrUtil.ERR_NET when offline, -1 when the reply does not parse, and
		 * otherwise the server's code; info is null in the first two cases.
		 */
		public void onResult(int errcode, CldBroadcastParam.CldBroadcastInfo info);
	}

}
