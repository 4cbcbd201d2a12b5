/*
 * Fetches the traffic-data version and the list of cities with traffic data from the RTI server
 * using blocking HTTP GETs, and stores the results in the CldDalKRtinfor singleton. Both public
 * methods build the same base query through request and parse the JSON reply into a ProtBase
 * subclass. They then log the error code and hand it to CldErrUtil. They write to the store only
 * when parsing left errCode at 0 and the payload field is present; otherwise the previously stored
 * value stays.
 */
package com.belbetra.ols.bll;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.dal.CldDalKRtinfor;
import com.belbetra.ols.sap.CldSapUtil;
import com.belbetra.ols.sap.parse.CldKBaseParse;
import com.belbetra.ols.sap.parse.CldKBaseParse.ProtBase;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路况信息业务：路况版本、支持路况的城市（同步请求，调用者须在工作线程）
 */
public class CldBllKRtinfor {

	private static CldBllKRtinfor cldBllKRtinfor;

	/** 路况版本应答 */
	public static class ProtKrtiVersion extends ProtBase {
		public String ver;
	}

	/** 城市列表应答 */
	public static class ProtCityIds extends ProtBase {
		public List<Integer> data;
	}

	public static CldBllKRtinfor getInstance() {
		if (cldBllKRtinfor == null) {
			cldBllKRtinfor = new CldBllKRtinfor();
		}
		return cldBllKRtinfor;
	}

	private CldBllKRtinfor() {
	}

	/**
	 * Every call sends apiver=1, rsformat=1 and the app type; only the script name differs, and it
	 * is appended to the RTI server base.
	 */
	private CldSapReturn request(String action) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apiver", 1);
		map.put("rsformat", 1);
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		return CldKBaseParse.getGetParms(map, CldSapUtil.getNaviSvrRTI() + action, null);
	}

	/** 查询在线路况版本，存入CldDalKRtinfor */
	public void checkKrtiVersion() {
		// Without a connection the call returns quietly, reports no error and leaves stored data
		// unchanged.
		if (!CldPhoneNet.isNetConnected()) {
			return;
		}
		CldSapReturn request = request("get_rti_version.php");
		String strRtn = CldHttpClient.get(request.url);
		ProtKrtiVersion prot = CldSapParser.parseJson(strRtn, ProtKrtiVersion.class, request);
		CldLog.d("ols", request.errCode + "_krtiVer");
		CldErrUtil.handleErr(request, null);
		if (prot != null && request.errCode == 0 && prot.ver != null) {
			CldDalKRtinfor.getInstance().getCldKrtiVersion().setVer(prot.ver);
		}
	}

	/** 更新支持路况的城市列表 */
	public void updateCityIds() {
		if (!CldPhoneNet.isNetConnected()) {
			return;
		}
		CldSapReturn request = request("get_rti_citys.php");
		String strRtn = CldHttpClient.get(request.url);
		ProtCityIds prot = CldSapParser.parseJson(strRtn, ProtCityIds.class, request);
		CldLog.d("ols", request.errCode + "_krtiCitys");
		CldErrUtil.handleErr(request, null);
		if (prot != null && request.errCode == 0 && prot.data != null) {
			int[] ids = new int[prot.data.size()];
			for (int i = 0; i < ids.length; i++) {
				// A null list element becomes city ID 0 instead of failing on unboxing; for
				// example [110000, null] is stored as {110000, 0}.
				ids[i] = prot.data.get(i) == null ? 0 : prot.data.get(i);
			}
			CldDalKRtinfor.getInstance().setCityIds(ids);
		}
	}
}
