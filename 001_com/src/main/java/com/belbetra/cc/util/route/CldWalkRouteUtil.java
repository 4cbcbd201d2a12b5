/*
 * Plans a walking route between two positions and reacts to the planner's callbacks. calWalkRoute
 * fills a plan parameter and, only when the phone reports a network connection, hands it to
 * CldRoute.planRoute with a listener that forwards start, success and failure to the static
 * handlers below. The success handler caches the passed point and the endpoints, clears any
 * planned bus route, saves a walking history entry, broadcasts a walk-success message and stores 2
 * under "lalcaltype". isAdviceNotWalk compares the straight-line distance between the current
 * route's endpoints with 50 km. WalkHistoryBean is the annotated row shape for stored walking
 * history.
 */
package com.belbetra.cc.util.route;

import android.widget.Toast;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.route.CldBusLine;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPMathAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

public class CldWalkRouteUtil {
	public static void calWalkRoute(HMIRPPosition mStarted,
			HMIRPPosition mDestination) {
		CldRoute.RoutePlanParam routePlanParam = CldRoute.RoutePlanParam.newInstance();
		routePlanParam.setDestination(mDestination);
		routePlanParam.setPlanMode(32);
		routePlanParam.setPlanNetMode(3);
		routePlanParam.setRecoverLastRoute(true);
		routePlanParam.setStart(mStarted);
		routePlanParam.setPlanOption(1);
		// Without a connection no plan is requested: any loading toast is dismissed and a
		// network-error toast is shown, so none of the listener callbacks below ever run for this
		// call.
		if (!CldPhoneNet.isNetConnected()) {
			SyncToast.dismiss();
			CldToast.showToast(CldNvBaseEnv.getAppContext(), CldNaviUtil.getString(R.string.common_network_abnormal), Toast.LENGTH_SHORT);
		} else {
			CldRoute.planRoute(routePlanParam, new CldRoute.IRoutePlanListener() {
				@Override
				public void onRoutePlanSucess() {
					CldWalkRouteUtil.onRoutePlanSucess();
				}

				@Override
				public void onRoutePlanStart() {
					CldWalkRouteUtil.onRoutePlanStart();
				}

				@Override
				public void onRoutePlanFail(int errorCode) {
					CldWalkRouteUtil.onRoutePlanFail(errorCode);
					CldLog.i("calroute---onRoutePlanFail arg0=" + errorCode);
				}

				// Cancellation is ignored, so no message is broadcast for it.
				@Override
				public void onRoutePlanCancle() {

				}

			});
		}
	}

	/**
	 * Reads of CldBusLine's start and destination for the route cache come before its route is
	 * cleared, and the destination saved to history is the one CldRoute holds after planning.
	 */
	public static void onRoutePlanSucess() {
        HPRoutePlanAPI.HPRPPosition destination = new HPRoutePlanAPI.HPRPPosition();
        destination = CldRoute.getDestination();
        CldRouteCacheUtil.dealPassedPoint(CldBusLine.getInstance().getDestination().getName());
        CldRouteCacheUtil.saveStartAndDes(CldBusLine.getInstance().getStart(),
        		CldBusLine.getInstance().getDestination());
        if(CldBusLine.getInstance().isPlannedRoute()) {
        	CldBusLine.getInstance().clearRoute();
        }
        CldRouteHistoryDB.saveWalkHistoryItem(CldRoute.getStart(), destination);
        // Sent through HFModesManager with the walk-success id and no payload.
        HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_ROUTE_WALK_SUCESS, null, null);
        CldSetting.put("lalcaltype", 2);
	}
	
	/**
	 * Notifies only when a current mode exists and no SyncToast is showing; after sending the
	 * walk-start message the calling thread sleeps 200 ms, and any exception from the sleep is
	 * swallowed.
	 */
	public static void onRoutePlanStart() {
		HFModeWidget mMode = HFModesManager.getCurrentMode();
		if (mMode != null && !SyncToast.isShow()) {
			mMode.sendEmptyMessage(CLDMessageId.MSG_ID_ROUTE_WALK_START);
			try {
				Thread.sleep(200);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * The error code is boxed as the message payload so receivers can tell failures apart.
	 */
	public static void onRoutePlanFail(int errorCode) {
		HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_ROUTE_WALK_FAIL,
						Integer.valueOf(errorCode), null);
	}

			
	/**
	 * Returns false whatever environment is passed.
	 */
	public static boolean isAdviceWalk(HPSysEnv hpSysEnv) {
		return false;
	}
	
	/**
	 * Returns true only when start, destination and math API all exist and the straight-line
	 * length in meters exceeds 50000; coordinates are truncated to int first. Example: 60000 m
	 * gives true, exactly 50000 m gives false, a missing start gives false.
	 */
	public static  boolean isAdviceNotWalk(HPSysEnv hpSysEnv) {
		HPRoutePlanAPI.HPRPPosition mStart = CldRoute.getStart();
		HPRoutePlanAPI.HPRPPosition mDes = CldRoute.getDestination();
		HPMathAPI mathAPI = hpSysEnv.getMathAPI();
		if (mStart != null && mDes != null && mathAPI != null) {
			float lineLen = (float) mathAPI.getLengthByMeter((int) mStart
					.getPoint().getX(), (int) mStart.getPoint()
					.getY(), (int) mDes.getPoint().getX(),
					(int) mDes.getPoint().getY());
			if (lineLen > 50000.0F) {
				// 不推荐步行
				return true;
			} else {
				// 推荐步行
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * One walking history row: id is the key, and start and end each keep a name plus x and y as
	 * long values in their own columns.
	 */
	public static class WalkHistoryBean {

		@Id
		@Column(column = "id")
		private int id;

		@Column(column = "startname")
		private String startname;

		@Column(column = "startx")
		private long startx;

		@Column(column = "starty")
		private long starty;

		@Column(column = "endname")
		private String endname;

		@Column(column = "endx")
		private long endx;

		@Column(column = "endy")
		private long endy;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getStartname() {
			return startname;
		}

		public void setStartname(String startname) {
			this.startname = startname;
		}

		public long getStartx() {
			return startx;
		}

		public void setStartx(long startx) {
			this.startx = startx;
		}

		public long getStarty() {
			return starty;
		}

		public void setStarty(long starty) {
			this.starty = starty;
		}

		public String getEndname() {
			return endname;
		}

		public void setEndname(String endname) {
			this.endname = endname;
		}

		public long getEndx() {
			return endx;
		}

		public void setEndx(long endx) {
			this.endx = endx;
		}

		public long getEndy() {
			return endy;
		}

		public void setEndy(long endy) {
			this.endy = endy;
		}

	}
}
