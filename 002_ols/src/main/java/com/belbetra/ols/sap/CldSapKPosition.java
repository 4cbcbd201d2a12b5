/*
 * Builds signed requests for a position service. Each method writes its parameters as compact
 * JSON-style text with keys in alphabetical order, appends a key and uses the MD5 of that text as
 * sign. It returns a CldSapReturn holding the URL and, for the route query, a JSON post body.
 * getPoiByArea and getPoiByRoute read the static keyCode through CldSapUtil.decodeKey, so keyCode
 * must be set before they run. initKeyCode does not set it.
 */
package com.belbetra.ols.sap;

import com.belbetra.log.CldLog;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端接口
 */
public class CldSapKPosition {

	private static final int RSCHARSET = 1;
	private static final int RSFORMAT = 1;
	private static final int APIVER = 1;
	/** 发起请求的客户端来源 1公版 2欧朋 */
	public static int SRC = 1;
	public static String keyCode;

	/**
	 * Signs apiver, rscharset, rsformat and src together with a key that depends on the
	 * environment reported by CldOlsEnv. It then puts the same values and the sign in the query.
	 */
	public static CldSapReturn initKeyCode() {
		StringBuffer getKeyCode = new StringBuffer();
		getKeyCode.append("{\"apiver\":").append(APIVER).append(",\"rscharset\":")
				.append(RSCHARSET).append(",\"rsformat\":")
				.append(RSFORMAT).append(",\"src\":").append(SRC).append("}");
		// 签名密钥：测试环境与正式环境不同
		if(CldOlsEnv.getInstance().isTestVersion()){
			getKeyCode.append("TEST_SIGN_KEY_PLACEHOLDER");
		}else{
			getKeyCode.append("SIGN_KEY_PLACEHOLDER");
		}
		String sign = CldSapParser.MD5(getKeyCode.toString());
		StringBuffer strUrl = new StringBuffer(CldSapUtil.getNaviSvrPos());
		strUrl.append("get_code.php?")
			.append("apiver=").append(APIVER)
				.append("&rscharset=").append(RSCHARSET)
					.append("&rsformat=").append(RSFORMAT)
						.append("&src=").append(SRC)
							.append("&sign=").append(sign);
		CldLog.i("ols",strUrl.toString());

		CldSapReturn errMsg = new CldSapReturn();
		errMsg.url = strUrl.toString();
		return errMsg;
	}

	public static CldSapReturn getPoiByArea(long minx, long miny, long maxx,
			long maxy, int zoom, int source, long duid) {
		StringBuffer getPoiByArea = new StringBuffer();
		// duid goes into the signed text only when it is non-zero. The URL adds it through
		// CldSapUtil.isLongParmRequest.
		if (0 == duid) {
			getPoiByArea.append("{\"apiver\":" + APIVER + ",\"maxx\":" + maxx
					+ ",\"maxy\":" + maxy + ",\"minx\":" + minx + ",\"miny\":"
					+ miny + ",\"rscharset\":" + RSCHARSET + ",\"rsformat\":"
					+ RSFORMAT + ",\"source\":" + source + ",\"src\":" + SRC
					+ ",\"zoom\":" + zoom + "}" + CldSapUtil.decodeKey(keyCode));
		} else {
			getPoiByArea.append("{\"apiver\":" + APIVER + ",\"duid\":" + duid
					+ ",\"maxx\":" + maxx + ",\"maxy\":" + maxy + ",\"minx\":"
					+ minx + ",\"miny\":" + miny + ",\"rscharset\":" + RSCHARSET
					+ ",\"rsformat\":" + RSFORMAT + ",\"source\":" + source
					+ ",\"src\":" + SRC + ",\"zoom\":" + zoom + "}"
					+ CldSapUtil.decodeKey(keyCode));
		}

		// The sign is the MD5 of this exact text, so any change to key order, spacing or values
		// above gives a different sign.
		String sign = CldSapParser.MD5(getPoiByArea.toString());
		StringBuffer strUrl = new StringBuffer(CldSapUtil.getNaviSvrPos());
		strUrl.append("get_poi_by_area.php?")
				.append("apiver=")
				.append(APIVER)
				.append(CldSapUtil.isLongParmRequest("&duid=", duid))
				.append("&maxx=")
				.append(maxx)
				.append("&maxy=")
				.append(maxy)
				.append("&minx=")
				.append(minx)
				.append("&miny=")
				.append(miny)

				.append("&rscharset=").append(RSCHARSET)
				.append("&rsformat=").append(RSFORMAT)
				.append("&source=").append(source)
				.append("&src=").append(SRC).append("&sign=").append(sign)
				.append("&zoom=").append(zoom);
		CldLog.i("ols",strUrl.toString());

		CldSapReturn errMsg = new CldSapReturn();

		errMsg.url = strUrl.toString();
		return errMsg;
	}

	public static CldSapReturn getPoiByRoute(int num, String uids,
			long duid) {
		// The map holds the same values as the signed text, plus sign added later. It becomes the
		// JSON post body, and the URL carries no query.
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("apiver", APIVER);
		map.put("num", num);
		map.put("rscharset", RSCHARSET);
		map.put("rsformat", RSFORMAT);
		map.put("src", SRC);

		if(0 != duid){
			map.put("duid", duid);
		}
		map.put("uids", uids);

		StringBuffer getPoiByRoute = new StringBuffer();
		// For num 5, uids "a,b" and duid 0, the signed text is
		// {"apiver":1,"num":5,"rscharset":1,"rsformat":1,"src":1,"uids":"a,b"} followed by the
		// decoded key. uids is quoted and the numbers are not.
		if (0 == duid) {
			getPoiByRoute.append("{\"apiver\":" + APIVER + ",\"num\":" + num
					+ ",\"rscharset\":" + RSCHARSET + ",\"rsformat\":"
					+ RSFORMAT + ",\"src\":" + SRC + ",\"uids\":\"" + uids
					+ "\"}" + CldSapUtil.decodeKey(keyCode));
		} else {
			getPoiByRoute.append("{\"apiver\":" + APIVER + ",\"duid\":" + duid
					+ ",\"num\":" + num + ",\"rscharset\":" + RSCHARSET
					+ ",\"rsformat\":" + RSFORMAT + ",\"src\":" + SRC
					+ ",\"uids\":\"" + uids + "\"}"
					+ CldSapUtil.decodeKey(keyCode));
		}
		String sign = CldSapParser.MD5(getPoiByRoute.toString());

		StringBuffer strUrl = new StringBuffer(CldSapUtil.getNaviSvrPos());
		strUrl.append("get_kfriends_by_route.php");

		CldLog.i("ols",strUrl.toString());

		// sign is added only after hashing because it is not part of the signed text.
		map.put("sign", sign);

		String strPost = CldSapParser.mapToJson(map);
		CldLog.d("ols", strPost);
		CldSapReturn errMsg = new CldSapReturn();
		errMsg.url = strUrl.toString();
		errMsg.jsonPost = strPost;

		return errMsg;
	}
}
