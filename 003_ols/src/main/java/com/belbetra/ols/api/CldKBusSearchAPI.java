/*
 * Requests public-transport transfer plans from the navigation search server and turns the reply
 * into scheme objects. getBusRoutePlan checks the network and both endpoints, then builds a GET
 * query from the start and destination dots, the district and the plan preferences, and sends it
 * asynchronously through CldHttpClient. The reply is parsed into ProtBusRoutePlan, and its
 * protParse converts each scheme into a CldPtsChangeScheme. The listener is called once per
 * request, with an error code and either the converted schemes or null.
 */
package com.belbetra.ols.api;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse.ICldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.sap.CldSapUtil;
import com.belbetra.ols.sap.bean.CldSapKRpsParm.CldChangeSegment;
import com.belbetra.ols.sap.bean.CldSapKRpsParm.CldPtsChangeScheme;
import com.belbetra.ols.sap.bean.CldSapKRpsParm.CldShapeCoords;
import com.belbetra.ols.sap.bean.CldSapKRpsParm.CldStation;
import com.belbetra.ols.sap.bean.CldSapKRpsParm.CldWalkSegment;
import com.belbetra.ols.sap.parse.CldKBaseParse;
import com.belbetra.ols.sap.parse.CldKBaseParse.ProtBase;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公交换乘规划接口
 */
public class CldKBusSearchAPI {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static CldKBusSearchAPI cldKBusSearchAPI;

	public static CldKBusSearchAPI getInstance() {
		if (cldKBusSearchAPI == null) {
			cldKBusSearchAPI = new CldKBusSearchAPI();
		}
		return cldKBusSearchAPI;
	}

	private CldKBusSearchAPI() {
	}

	/** 规划方式 */
	public static class CldBusPlanType {
		/** 0 不限，1 只坐公交，2 只坐地铁 */
		public int planTool = 0;
		/** 0 换乘少，1 推荐，2 步行少 */
		public int planFavorite = 1;
	}

	/**
	 * errCode 0 comes with the converted list; every failure path, including the early checks in
	 * getBusRoutePlan, passes null instead.
	 */
	public interface ICldBusRoutePlanListener {
		public void onGetResult(int errCode, List<CldPtsChangeScheme> list);
	}

	/** 换乘方案应答；坐标均为导航坐标，shape为以";"连接的"x,y" */
	public static class ProtBusRoutePlan extends ProtBase {
		/**
		 * Holds one entry per alternative plan; protParse skips null entries and plans whose
		 * segments list is null.
		 */
		public List<ProtScheme> data;

		public static class ProtStation {
			public String name;
			public long x;
			public long y;
		}

		public static class ProtSegment {
			/** 0 步行，1 公交，2 地铁 */
			public int type;
			public String name;
			public int distance;
			public String shape;
			public List<ProtStation> stations;
		}

		public static class ProtScheme {
			public List<ProtSegment> segments;
		}

		/**
		 * Splits the shape into points on ";" and each point into coordinates on ",". A piece
		 * without exactly two parts is dropped without a log, and a non-numeric piece is logged
		 * and dropped. The result can therefore be shorter than the point count:
		 * "100,200;bad;300,400" gives (100,200) and (300,400). A null shape or "" gives an empty
		 * list.
		 */
		private static List<CldShapeCoords> toShape(String shape) {
			List<CldShapeCoords> lst = new ArrayList<CldShapeCoords>();
			if (shape == null) {
				return lst;
			}
			for (String p : shape.split(";")) {
				String[] xy = p.split(",");
				if (xy.length == 2) {
					try {
						lst.add(new CldShapeCoords(Long.parseLong(xy[0].trim()),
								Long.parseLong(xy[1].trim())));
					} catch (NumberFormatException e) {
						CldLog.w("ols", "bad shape point");
					}
				}
			}
			return lst;
		}

		/**
		 * The reply carries no endpoints, so every scheme gets the start and dest passed in by the
		 * caller. Walking and riding segments go into separate lists, each kept in reply order. A
		 * null data list yields an empty result, not null.
		 */
		public List<CldPtsChangeScheme> protParse(CldShapeCoords start, CldShapeCoords dest) {
			List<CldPtsChangeScheme> lst = new ArrayList<CldPtsChangeScheme>();
			if (data == null) {
				return lst;
			}
			for (ProtScheme scheme : data) {
				if (scheme == null || scheme.segments == null) {
					continue;
				}
				CldPtsChangeScheme s = new CldPtsChangeScheme();
				s.setStartP(start);
				s.setDestP(dest);
				for (ProtSegment seg : scheme.segments) {
					if (seg == null) {
						continue;
					}
					// Only type 0 counts as walking; any other value, including an unknown one,
					// becomes a ride segment and its type is copied unchanged.
					if (seg.type == 0) {
						CldWalkSegment w = new CldWalkSegment();
						w.setDistance(seg.distance);
						w.setListOfShapeCoords(toShape(seg.shape));
						s.getListOfWScheme().add(w);
					} else {
						CldChangeSegment c = new CldChangeSegment();
						c.setType(seg.type);
						c.setDistance(seg.distance);
						// Null line names and station names become "", so consumers of the scheme
						// get non-null strings.
						c.setPathLineName(seg.name == null ? "" : seg.name);
						c.setListOfShapeCoords(toShape(seg.shape));
						if (seg.stations != null) {
							for (ProtStation st : seg.stations) {
								CldStation station = new CldStation();
								station.setName(st.name == null ? "" : st.name);
								station.setPoint(new CldShapeCoords(st.x, st.y));
								c.getListOfStation().add(station);
							}
						}
						s.getListOfCScheme().add(c);
					}
				}
				lst.add(s);
			}
			return lst;
		}
	}

	/**
	 * 公交换乘规划，起终点为导航坐标
	 */
	public void getBusRoutePlan(final CldShapeCoords start, final CldShapeCoords dest,
			int district, CldBusPlanType type, final ICldBusRoutePlanListener listener) {
		// A null endpoint reports 10100 even when offline, because that check wins over the
		// network state. ERR_NET is reported only when both endpoints are present and there is no
		// connection.
		if (!CldPhoneNet.isNetConnected() || start == null || dest == null) {
			if (listener != null) {
				listener.onGetResult(start == null || dest == null ? 10100 : CldErrUtil.ERR_NET, null);
			}
			return;
		}
		// A null type falls back to the defaults, tool 0 and favorite 1.
		if (type == null) {
			type = new CldBusPlanType();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("start", start.valueOfDot());
		map.put("dest", dest.valueOfDot());
		map.put("district", district);
		map.put("tool", type.planTool);
		map.put("favorite", type.planFavorite);
		final CldSapReturn request = CldKBaseParse.getGetParms(map,
				CldSapUtil.getNaviSvrSearch() + "bus_route_plan.php", null);
		// A new errRes is made for every call, so overlapping requests never share an error code.
		final CldSapReturn errRes = new CldSapReturn();
		CldHttpClient.get(request.url, ProtBusRoutePlan.class,
				new ICldResponse<ProtBusRoutePlan>() {
					@Override
					public void onResponse(ProtBusRoutePlan response) {
						// parseObject records the reply's result code in errRes. Schemes are
						// converted only when the response exists and that code is 0.
						CldSapParser.parseObject(response, ProtBusRoutePlan.class, errRes);
						CldErrUtil.handleErr(request, errRes);
						if (listener != null) {
							listener.onGetResult(errRes.errCode,
									(response != null && errRes.errCode == 0)
											? response.protParse(start, dest) : null);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport failures are turned into an error code in errRes, and the
						// listener gets that code with a null list.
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
