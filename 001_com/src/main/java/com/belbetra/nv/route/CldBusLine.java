/*
 * Plans public transit routes between two positions through CldKBusSearchAPI, keeps the returned
 * schemes in a single shared instance, and draws the selected scheme on the map. planoute clears
 * earlier results, turns a BusPlanMode into a tool and preference pair, and sends an asynchronous
 * request. Its callback fills routeDetailList, selects the first scheme, stores the request
 * parameters and notifies the listener. The getters report those stored parameters and fall back
 * to defaults before any plan has succeeded. syncLock guards the shared fields across the
 * callback, the state queries and drawBusLine, which paints walk and ride segments, boarding and
 * alighting markers and start and end icons.
 */
package com.belbetra.nv.route;

import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute.IRoutePlanListener;
import com.belbetra.ols.api.CldKBusSearchAPI;
import com.belbetra.ols.api.CldKBusSearchAPI.CldBusPlanType;
import com.belbetra.ols.api.CldKBusSearchAPI.ICldBusRoutePlanListener;
import com.belbetra.ols.sap.bean.CldSapKRpsParm.CldChangeSegment;
import com.belbetra.ols.sap.bean.CldSapKRpsParm.CldPtsChangeScheme;
import com.belbetra.ols.sap.bean.CldSapKRpsParm.CldShapeCoords;
import com.belbetra.ols.sap.bean.CldSapKRpsParm.CldStation;
import com.belbetra.ols.sap.bean.CldSapKRpsParm.CldWalkSegment;

import hmi.facades.HWPicresAPI;
import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapControl.HPDrawWorldPolylineInterface;
import hmi.packages.HPDefine.HPIRect;
import hmi.packages.HPDefine.HPLPoint;
import hmi.packages.HPDefine.HPPoint;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;

import java.util.ArrayList;
import java.util.List;

public class CldBusLine {
	/**
	 * Built on the first getInstance call; destroy sets it back to null, so the next getInstance
	 * builds a new object.
	 */
	private static CldBusLine instance;
	/**
	 * Held by the reset methods, the planning callback, the state getters and drawBusLine, so
	 * drawing never sees a half-updated result.
	 */
	private final Object syncLock = new Object();
	/**
	 * Set to the first returned scheme when planning succeeds and replaceable through
	 * setSelectBusLine; drawBusLine draws only this scheme.
	 */
	private CldPtsChangeScheme selectBusLine;
	private boolean isPlannedRoute;
	private boolean isPlanningRoute;
	/**
	 * Stored only when a successful result has at least one scheme; until then the getters below
	 * return their fallback values.
	 */
	private BusRoutePlanParam busRoutePlanParam;
	/**
	 * destroy sets this to null; the planning callback builds a new list if it finds null.
	 */
	private ArrayList<CldPtsChangeScheme> routeDetailList;

	/**
	 * Values passed as planMode in BusRoutePlanParam; planoute maps each one to a planTool and
	 * planFavorite pair.
	 */
	public static class BusPlanMode {
		/** 推荐方案 */
		public final static int MODE_RECOMMEND = 1;
		/** 只坐公共汽车方案 */
		public final static int MODE_BUS_ONLY = 2;
		/** 只坐地铁方案 */
		public final static int MODE_SUBWAY_ONLY = 3;
		/** 换乘少方案 */
		public final static int MODE_LESS_CHANGE = 4;
		/** 步行少方案 */
		public final static int MODE_LESS_WALK = 5;
	}

	private CldBusLine() {
		synchronized (syncLock) {
			selectBusLine = null;
			isPlannedRoute = false;
			isPlanningRoute = false;
			busRoutePlanParam = null;
			routeDetailList = new ArrayList<CldPtsChangeScheme>();
		}
	}

	public static CldBusLine getInstance() {
		if (null == instance) {
			instance = new CldBusLine();
		}
		return instance;
	}

	/**
	 * Callers such as destroy and the callback already hold syncLock; Java monitors are reentrant,
	 * so locking again here does not block.
	 */
	private void resetParams() {
		synchronized (syncLock) {
			selectBusLine = null;
			isPlannedRoute = false;
			isPlanningRoute = false;
			busRoutePlanParam = null;
			routeDetailList.clear();
		}
	}

	/**
	 * After this call, getAllBusLine on the same object returns null, and getInstance returns a
	 * fresh object.
	 */
	public void destroy() {
		synchronized (syncLock) {
			resetParams();
			routeDetailList = null;
			instance = null;
		}
	};

	public void clearRoute() {
		synchronized (syncLock) {
			selectBusLine = null;
			busRoutePlanParam = null;
			isPlannedRoute = false;
			isPlanningRoute = false;
			routeDetailList.clear();
		}
	}

	/**
	 * Returns the same list object that planning clears and refills, so a caller holding it sees
	 * later changes.
	 */
	public List<CldPtsChangeScheme> getAllBusLine() {
		return routeDetailList;
	}

	/**
	 * Returns 0 once both points pass CldRoute.checkRPPoint and the request is sent, else -1; on
	 * -1 the listener has received onRoutePlanStart and gets no further callback.
	 */
	public int planoute(final BusRoutePlanParam routePlanParam, final IRoutePlanListener busPlanListener) {
		if (null != busPlanListener) {
			busPlanListener.onRoutePlanStart();
		}

		// Old schemes and the old selection are dropped before the request, so nothing stale is
		// drawn while it runs; CldRoute's static route state is cleared as well.
		resetParams();
		CldRoute.clearRoute();

		int nRet = -1;
		// Only the X and Y of each position are copied into the request coordinates.
		CldShapeCoords startTemp = new CldShapeCoords();
		CldShapeCoords destinationTemp = new CldShapeCoords();

		final HPRPPosition start = routePlanParam.getStart();
		final HPRPPosition destination = routePlanParam.getDestination();
		final int planMode = routePlanParam.getPlanMode();
		final int district = routePlanParam.getDistrict();
		if (CldRoute.checkRPPoint(start) && CldRoute.checkRPPoint(destination)) {
			nRet = 0;
			isPlanningRoute = true;
			startTemp.setX(start.getPoint().getX());
			startTemp.setY(start.getPoint().getY());
			destinationTemp.setX(destination.getPoint().getX());
			destinationTemp.setY(destination.getPoint().getY());
			CldBusPlanType cldBusPlanType = new CldBusPlanType();
			// Example: MODE_LESS_WALK sends planTool 0 and planFavorite 2, and MODE_SUBWAY_ONLY
			// sends planTool 2 and planFavorite 0; any other value sets neither field here.
			if (planMode == BusPlanMode.MODE_RECOMMEND) {
				cldBusPlanType.planTool = 0;
				cldBusPlanType.planFavorite = 1;
			} else if (planMode == BusPlanMode.MODE_LESS_WALK) {
				cldBusPlanType.planTool = 0;
				cldBusPlanType.planFavorite = 2;
			} else if (planMode == BusPlanMode.MODE_LESS_CHANGE) {
				cldBusPlanType.planTool = 0;
				cldBusPlanType.planFavorite = 0;
			} else if (planMode == BusPlanMode.MODE_BUS_ONLY) {
				cldBusPlanType.planTool = 1;
				cldBusPlanType.planFavorite = 0;
			} else if (planMode == BusPlanMode.MODE_SUBWAY_ONLY) {
				cldBusPlanType.planTool = 2;
				cldBusPlanType.planFavorite = 0;
			}

			// The result arrives in a listener that may run after planoute has returned; the final
			// locals start, destination and planMode are captured for logging there.
			CldKBusSearchAPI.getInstance().getBusRoutePlan(startTemp, destinationTemp, district, cldBusPlanType, new ICldBusRoutePlanListener() {

				@Override
				public void onGetResult(int errorCode, List<CldPtsChangeScheme> list) {
					synchronized (syncLock) {
						// Covers a result that arrives after destroy has set the list to null.
						if (null == routeDetailList) {
							routeDetailList = new ArrayList<CldPtsChangeScheme>();
						}
						CldLog.i("Bus", "errorCode :" + errorCode);
						if (errorCode == 0) {
							routeDetailList.clear();
							CldLog.i("BUS", "list.size() " + list.size());
							// With errorCode 0 and an empty list, nothing is selected,
							// isPlannedRoute stays false and no parameters are stored, yet
							// onRoutePlanSucess is still called.
							if (list.size() > 0) {
								selectBusLine = list.get(0);
								isPlannedRoute = true;
								routeDetailList.addAll(list);

								busRoutePlanParam = routePlanParam;
							}

							CldLog.i("BUS", "start : start.x = " + start.getPoint().getX());
							CldLog.i("BUS", "start : start.Y = " + start.getPoint().getY());
							CldLog.i("BUS", "destination : destination.X = " + destination.getPoint().getX());
							CldLog.i("BUS", "destination : destination.Y = " + destination.getPoint().getY());
							CldLog.i("BUS", "planMode = " + planMode);
							if (null != busPlanListener) {
								busPlanListener.onRoutePlanSucess();
							}
						} else {
							// A nonzero errorCode clears the list, the selection and the stored
							// parameters before the listener hears of the failure.
							resetParams();
							if (null != busPlanListener) {
								busPlanListener.onRoutePlanFail(errorCode);
							}
						}
						// Cleared on both success and failure.
						isPlanningRoute = false;
					}
				}
			});
		}

		return nRet;
	}

	/**
	 * Defaults: planMode 1 (MODE_RECOMMEND), district 0, startTime -1.
	 */
	public static class BusRoutePlanParam {
		private int planMode = 1;
		private HMIRPPosition start = new HMIRPPosition();
		private HMIRPPosition destination = new HMIRPPosition();
		private int district = 0;

		/**
		 * isStartNowPlan is true only for a positive value; planAll is not read anywhere in this
		 * class.
		 */
		private int startTime = -1;
		private int planAll = 0;

		public int getPlanMode() {
			return planMode;
		}

		public void setPlanMode(int planMode) {
			this.planMode = planMode;
		}

		public HMIRPPosition getStart() {
			return start;
		}

		public void setStart(HMIRPPosition start) {
			this.start = start;
		}

		public HMIRPPosition getDestination() {
			return destination;
		}

		public void setDestination(HMIRPPosition destination) {
			this.destination = destination;
		}

		public int getStartTime() {
			return startTime;
		}

		public void setStartTime(int startTime) {
			this.startTime = startTime;
		}

		public int getPlanAll() {
			return planAll;
		}

		public void setPlanAll(int planAll) {
			this.planAll = planAll;
		}

		public int getDistrict() {
			return district;
		}

		public void setDistrict(int district) {
			this.district = district;
		}

	}

	public int getPlanMode() {
		int planMode = BusPlanMode.MODE_RECOMMEND;
		if (busRoutePlanParam != null) {
			planMode = busRoutePlanParam.getPlanMode();
		}
		return planMode;
	}

	/**
	 * With no stored plan, returns a new empty position; otherwise it returns the stored object
	 * itself.
	 */
	public HMIRPPosition getStart() {
		HMIRPPosition start = new HMIRPPosition();
		if (busRoutePlanParam != null) {
			start = busRoutePlanParam.getStart();
		}
		return start;
	}

	public HMIRPPosition getDestination() {
		HMIRPPosition destination = new HMIRPPosition();
		if (busRoutePlanParam != null) {
			destination = busRoutePlanParam.getDestination();
		}
		return destination;
	}

	/**
	 * Falls back to -1, not the parameter default of 0, when no plan is stored.
	 */
	public int getDistrictId() {
		int districtId = -1;
		if (busRoutePlanParam != null) {
			districtId = busRoutePlanParam.getDistrict();
		}
		return districtId;
	}

	/**
	 * Example: startTime 120 gives true, while the default -1, or 0, gives false; with no stored
	 * plan it is false.
	 */
	public boolean isStartNowPlan() {
		boolean isT = false;
		if (busRoutePlanParam != null) {
			if (busRoutePlanParam.getStartTime() > 0) {
				isT = true;
			} else {
				isT = false;
			}
		}
		return isT;
	}

	public ArrayList<CldPtsChangeScheme> getRouteDetailList() {
		synchronized (syncLock) {
			return routeDetailList;
		}
	}

	public boolean isPlannedRoute() {
		synchronized (syncLock) {
			return isPlannedRoute;
		}
	}

	public boolean isPlanningRoute() {
		synchronized (syncLock) {
			return isPlanningRoute;
		}
	}

	public CldPtsChangeScheme getSelectBusLine() {
		synchronized (syncLock) {
			return selectBusLine;
		}
	}

	public void setSelectBusLine(CldPtsChangeScheme selectBusLine) {
		synchronized (syncLock) {
			this.selectBusLine = selectBusLine;
		}
	}

	/**
	 * Only type 1 draws anything: a callout whose triangle tip is at (x, y) with the text box
	 * below it. Example: x 100, y 120, width 200, height 50, triangleHeight 20, triangleWidth 40
	 * gives tip (100,120), triangle base from 80 to 120 at y 140, and box x 0 to 200, y 140 to
	 * 190.
	 */
	private void drawRectangle(int type, String text, int x, int y, int width, int height, int triangleHeight, int triangleLeftOffset, int triangleWidth,
			int hVSN) {
		HPGraphicAPI pGrAPI = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
		switch (type) {
		case 1:
			// 绘制带三角形指向的文字框
			HPLPoint[] pts = new HPLPoint[8];
			for (int i = 0; i < 8; i++) {
				pts[i] = new HPLPoint();
			}

			pts[0].setX(x);
			pts[0].setY(y);

			pts[1].setX(triangleWidth / 2 + x);
			pts[1].setY(y + triangleHeight);

			pts[2].setX(width / 2 + x);
			pts[2].setY(y + triangleHeight);

			pts[3].setX(width / 2 + x);
			pts[3].setY(y + triangleHeight + height);

			pts[4].setX(x - width / 2);
			pts[4].setY(y + triangleHeight + height);

			pts[5].setX(x - width / 2);
			pts[5].setY(y + triangleHeight);

			pts[6].setX(x - triangleWidth / 2);
			pts[6].setY(y + triangleHeight);

			pts[7].setX(x);
			pts[7].setY(y);

			// The last point repeats the tip, so the outline closes; the text is then drawn inside
			// the box area below the triangle.
			pGrAPI.drawPolyLine(pts, pts.length, 0xFF888888, 0, 2, 0, hVSN);

			HPIRect rect = new HPIRect();
			rect.setLeft(x - width / 2);
			rect.setRight(width / 2 + x);
			rect.setTop(y + triangleHeight);
			rect.setBottom(y + height + triangleHeight);
			pGrAPI.drawTextW(hVSN, text, rect, 0xFF000000, 0xFFFFFFFF, 15, 3);
			break;
		default:
			break;
		}
	}

	// 公交路线绘制
	public void drawBusLine(final int hVSN) {
		synchronized (syncLock) {
			// Nothing is drawn until a plan has produced a selected scheme.
			if (instance != null && isPlannedRoute && selectBusLine != null) {
				HPGraphicAPI pGrAPI = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
				HWPicresAPI picresAPI = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv().getPicresAPI();
				int walkNum = selectBusLine.getNumOfWalkScheme();
				int changeNum = selectBusLine.getNumOfChangeScheme();
				List<CldWalkSegment> walkList = selectBusLine.getListOfWScheme();
				List<CldChangeSegment> changeList = selectBusLine.getListOfCScheme();
				int count = 0;
				CldLog.i("Bus", "walkNum :" + walkNum);
				CldLog.i("Bus", "changeNum :" + changeNum);
				if (walkList != null)
					CldLog.i("Bus", "walkList.size() :" + walkList.size());
				if (changeList != null)
					CldLog.i("Bus", "changeList.size() :" + changeList.size());

				if (walkList != null) {
					for (int i = 0; i < walkList.size(); i++) {
						CldWalkSegment walkNode = walkList.get(i);
						List<CldShapeCoords> shapeLst = walkNode.getListOfShapeCoords();
						count = 0;
						// Segments with fewer than two shape points or a non-positive distance are
						// skipped. Null points and points with a non-positive X or Y are left out,
						// and count holds the number kept: four points with one at (0,5) give
						// count 3, and the last array slot stays null.
						if (shapeLst.size() >= 2 && walkNode.getDistance() > 0) {
							HPWPoint[] pt = new HPWPoint[shapeLst.size()];
							for (int j = 0; j < shapeLst.size(); j++) {
								CldShapeCoords shapePoint = shapeLst.get(j);
								if (null != shapePoint && shapePoint.getX() > 0 && shapePoint.getY() > 0) {
									pt[count] = new HPWPoint();
									pt[count].setX(shapePoint.getX());
									pt[count].setY(shapePoint.getY());
									count++;
								}
							}
							// Walk segments are drawn by CldMapApi, while ride segments below go
							// through the map control, whose callback receives the points as
							// screen coordinates.
							CldMapApi.drawWorldPolyLineOfPng(hVSN, pt, count, 1850000);
						}
					}
				}

				if (changeList != null) {
					for (int i = 0; i < changeList.size(); i++) {
						CldChangeSegment changeNode = changeList.get(i);
						List<CldShapeCoords> shapeLst = changeNode.getListOfShapeCoords();
						count = 0;
						if (shapeLst.size() >= 2 && changeNode.getDistance() > 0) {
							HPWPoint[] pt = new HPWPoint[shapeLst.size()];
							for (int j = 0; j < shapeLst.size(); j++) {
								CldShapeCoords shapePoint = shapeLst.get(j);
								if (null != shapePoint && shapePoint.getX() > 0 && shapePoint.getY() > 0) {
									pt[count] = new HPWPoint();
									pt[count].setX(shapePoint.getX());
									pt[count].setY(shapePoint.getY());
									count++;
								}
							}

							HPMapControl mapCtrl = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapControl();
							mapCtrl.drawWorldPolyline(pt, count, new HPDrawWorldPolylineInterface() {
								@Override
								public int OnDrawWorldPolyline(Object pParams, Object ptsPoints, int hVSN) {
									HPLPoint[] lPoints = (HPLPoint[]) ptsPoints;
									// Exactly two points use drawLine; three or more use
									// drawPolyLine.
									if (lPoints.length > 0) {
										if(lPoints.length == 2){
											pGrAPI.drawLine(lPoints[0], lPoints[1], 0xff0000ff, 0, 10, 0, hVSN);
										} else{
											pGrAPI.drawPolyLine(lPoints, lPoints.length, 0xff0000ff, 0, 10, 0, hVSN);
										}
									}
									return 0;
								}
							}, null, hVSN);
						}
					}
				}

				// A second pass over the ride segments places markers and labels; these calls come
				// after all the lines on the same hVSN.
				for (int i = 0; changeList != null && i < changeList.size(); i++) {
					CldChangeSegment changeNode = changeList.get(i);
					// Type 2 selects the second image id; type 1 and any other type keep the
					// first. The id is multiplied by 100 when passed to drawPng.
					int changeNodeImgId = 10840;
					if (1 == changeNode.getType()) {
						changeNodeImgId = 10840;
					} else if (2 == changeNode.getType()) {
						changeNodeImgId = 10850;
					}

					List<CldShapeCoords> shapeLst = changeNode.getListOfShapeCoords();
					for (int j = 0; j < shapeLst.size(); j++) {
						// Only the first shape point gets the boarding icon and its label, built
						// from the first station's name and the line name.
						if (j == 0) {
							HPPoint position = CldCoordinateConvert.world2Screen(shapeLst.get(0).getX(), shapeLst.get(0).getY());
							if (null != position) {
								CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), changeNodeImgId * 100, position.getX(), position.getY(), 32, hVSN, 0, 0,
										CldBaseGlobalvas.getInstance().getBaseScal(), CldBaseGlobalvas.getInstance().getBaseScal());
								drawRectangle(1, changeNode.getListOfStation().get(0).getName() + "上车；" + changeNode.getPathLineName(), position.getX(),
										position.getY() + 20, 200, 50, 20, 30, 40, hVSN);
							}

						}
					}

					// An alighting marker is drawn at the last shape point of the final ride
					// segment, or when the walk segment at index i+1 has a positive distance.
					// Example: three ride segments and walk distances [50, 0, 80, 30]: i=0 sees 0
					// and draws none, i=1 sees 80 and draws one, i=2 is last and draws one.
					if (shapeLst.size() > 0 && (i == changeList.size() - 1 || (walkList != null && walkList.size() > i + 1 && walkList.get(i + 1).getDistance() > 0))) {
						HPPoint position = CldCoordinateConvert.world2Screen(shapeLst.get(shapeLst.size() - 1 >= 0 ? shapeLst.size() - 1 : 0).getX(),
								shapeLst.get(shapeLst.size() - 1 >= 0 ? shapeLst.size() - 1 : 0).getY());
						if (null != position) {
							CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), 10860 * 100, position.getX(), position.getY(), 32, hVSN, 0, 0,
									CldBaseGlobalvas.getInstance().getBaseScal(), CldBaseGlobalvas.getInstance().getBaseScal());
							List<CldStation> stations = changeNode.getListOfStation();
							// The label uses the name of the segment's last station.
							drawRectangle(1, stations.get(stations.size() - 1 >= 0 ? stations.size() - 1 : 0).getName() + "下车", position.getX(),
									position.getY() + 20, 200, 50, 20, 30, 40, hVSN);
						}

					}
				}
				// The start and destination icons are drawn last, at the scheme's own start and
				// end points, skipping any that world2Screen returns as null.
				CldShapeCoords start = selectBusLine.getStartP();
				CldShapeCoords dest = selectBusLine.getDestP();
				HPPoint positionS = CldCoordinateConvert.world2Screen(start.getX(), start.getY());
				HPPoint positionE = CldCoordinateConvert.world2Screen(dest.getX(), dest.getY());
				if (null != positionS) {
					CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), 14260 * 100, positionS.getX(), positionS.getY(), 32, hVSN, 0, 0, CldBaseGlobalvas
							.getInstance().getBaseScal(), CldBaseGlobalvas.getInstance().getBaseScal());
				}
				if (null != positionE) {
					CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), 14280 * 100, positionE.getX(), positionE.getY(), 32, hVSN, 0, 0, CldBaseGlobalvas
							.getInstance().getBaseScal(), CldBaseGlobalvas.getInstance().getBaseScal());
				}
			}
		}
	}

}
