/*
 * Draws and keeps up the overlays around the navigation map. These are the car icon and its
 * location and heading circles, lines and a distance label to the destination, the route start,
 * destination, parking, pass and avoid markers, home and company icons and push bubbles, district
 * outlines, POI shapes, safety pins and the scale bar. All state is static. Registered markers are
 * created on first use, added to CldCustomMarkManager, moved in place on later calls, and removed
 * (and in some paths set to null) when their route or setting goes away. The image-drawing methods
 * take the system environment and a drawing handle hVSN, and most set a draw angle and scale with
 * sameMapToDraw before drawing and reset it to 0, 0, 1, 1 afterwards. The click tests read the
 * screen positions the draw methods stored on the markers during the last frame, and the per-zoom
 * pixels-per-meter table filled by calScalLen feeds both the scale bar and the accuracy circle.
 */
package com.belbetra.cc.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFMapWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.listener.MapDrawBirdViewSkyListener;
import com.belbetra.cc.map.anim.AnimOnMapUpdateUtils;
import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.navi.gd.MDNavigating;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.route.MDTripPlan;
import com.belbetra.cc.scene.search.oftenused.selectpoint.CldModeSelectPoint;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.util.ivr.CommonActionExecutor;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.kclan.CldTMCSimpleView;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldCustomMarkManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldSafeInfoMarkManager;
import com.belbetra.nv.map.CldSafeInfoMarker;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.util.CldNaviUtil;

import hmi.facades.HWPicresAPI;
import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPMathAPI;
import hmi.packages.HPOffenUsedAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.List;

public class CldMapSurround {
	/**
	 * Hit-test record for the car icon rather than a registered overlay: drawCarIcon writes its
	 * size, screen position, visibility and clickability, and isClickCarMarker reads them.
	 */
	private static MapMarker carMarker;
	private static MapMarker startMarker;
	private static MapMarker destinationMarker;
	/**
	 * Three pass slots, created together the first time the route has pass points; drawRouteSymbol
	 * sets this back to null when there is no planned route, so the next route creates fresh
	 * markers.
	 */
	private static MapMarker[] passMarker;
	/**
	 * Three avoid slots, with the same lifecycle as passMarker.
	 */
	private static MapMarker[] avoidMarker;
	/**
	 * Shown only while a parking destination is set; it is removed and set to null otherwise, so
	 * it is rebuilt with a fresh image on the next parking route.
	 */
	private static MapMarker parkingMarker;
	
	/**
	 * When false, drawLocCircle and drawCarCircle return without drawing.
	 */
	private static boolean isEnableDrawSpecielMark = true;
	/**
	 * Gate read by drawPoiShapes.
	 */
	private static boolean isDisplayPoiShapes = false;
	private static boolean enableDrawOnAfter = true;
	
	/**
	 * Location accuracy in meters, since it is multiplied by the pixels-per-meter ratio.
	 * drawLocCircle caps this shared field at 200 and writes the capped value back.
	 */
	public static int locAccuracy = 100;
	/**
	 * Set on first use to 1/sqrt(1 - eccentricity²); with eccentricity 0.4 that is 1/sqrt(0.84),
	 * about 1.091. Zero means not yet computed.
	 */
	private static float crown = 0.0f;
	private static float eccentricity = 0.4f;
	
	private static boolean displayLine = false;
	
	/**
	 * Gate read by drawDistrictRange together with portrait orientation and the current mode name.
	 */
	private static Boolean isDisplayDistrictRange = false;
	private static Boolean isDisplayRoad = false;
	
	/**
	 * Outline points drawn by drawDistrictRange; null or empty means nothing is drawn.
	 */
	private static HPDefine.HPLPoint[] in_pSPoints = null;
	/**
	 * Pixels per meter for each of the 17 zoom levels, indexed like getScaleValue and
	 * getScaleText. A value of 0 means the level has not been measured yet or was reset by the
	 * scale bar.
	 */
	private static double[] scaleRatioValue = new double[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	
	/**
	 * Set while calScalLen runs so that a nested call returns at once.
	 */
	static boolean bIscalcScalIng = false;
	/**
	 * Zoom index for which a scale-changed message was last sent; starting at -1 makes the first
	 * calScalLen call send one.
	 */
	static int bLastCalc = -1;
	/**
	 * When false, addSafeMarkerOnMap only clears the safety markers.
	 */
	public static boolean isShowCameraOrSafe = false;
	
	public static boolean isEnableDrawSpecielMark() {
		return isEnableDrawSpecielMark;
	}

	public static void setEnableDrawSpecielMark(boolean isEnableDrawSpecielMark) {
		CldMapSurround.isEnableDrawSpecielMark = isEnableDrawSpecielMark;
	}

	public static boolean isEnableDrawOnAfter() {
		return enableDrawOnAfter;
	}

	public static void setEnableDrawOnAfter(boolean enableDrawOnAfter) {
		CldMapSurround.enableDrawOnAfter = enableDrawOnAfter;
	}

	public static void setIsDisplayPoiShapes(boolean isDisplayPoiShapes) {
		CldMapSurround.isDisplayPoiShapes = isDisplayPoiShapes;
	}

	/**
	 * Returns true only with no planned route, in CldModeHome, and with the car marker visible and
	 * clickable. The rounded touch point must also fall in a box of the marker's size centred on
	 * its stored position; for a 180x180 marker at (400,300), x 310..490 and y 210..390 hit.
	 */
	public static boolean isClickCarMarker(float x, float y){
		int px =  Math.round(x);
		int py =  Math.round(y);
		
		boolean isInHome = HFModesManager.getCurrentMode() instanceof CldModeHome;
		
		return !CldRoute.isPlannedRoute()
				&& isInHome
				&& carMarker != null
				&& carMarker.isCanClick()
				&& carMarker.isVisible()
				&& px >= carMarker.getX() - carMarker.getWidth()/2 
				&& px <= carMarker.getX() + carMarker.getWidth()/2
				&& py >= carMarker.getY() - carMarker.getHeight()/2 
				&& py <= carMarker.getY() + carMarker.getHeight()/2;
				
	}
	
	private static MapMarker  homePushMarker;
	/**
	 * Same box test as the car icon, but without the visibility or mode checks; the marker is null
	 * whenever drawGoHomePushIcon decided not to show the bubble, so that case returns false.
	 */
	public static boolean isClickGoHomePushMarker(float x, float y){
		int px =  Math.round(x);
		int py =  Math.round(y);
		return !CldRoute.isPlannedRoute()
				&& homePushMarker != null
				&& homePushMarker.isCanClick()
				&& px >= homePushMarker.getX() - homePushMarker.getWidth()/2 
				&& px <= homePushMarker.getX() + homePushMarker.getWidth()/2
				&& py >= homePushMarker.getY() - homePushMarker.getHeight()/2 
				&& py <= homePushMarker.getY() + homePushMarker.getHeight()/2;
				
	}
	
	
	private static MapMarker  companyPushMarker;
	/**
	 * Same box test against the company push bubble, which drawGoCompanyPushIcon sets to null when
	 * the bubble is not shown.
	 */
	public static boolean isClickGoCampanyPushMarker(float x, float y){
		int px =  Math.round(x);
		int py =  Math.round(y);
		return !CldRoute.isPlannedRoute()
				&& companyPushMarker != null
				&& companyPushMarker.isCanClick()
				&& px >= companyPushMarker.getX() - companyPushMarker.getWidth()/2 
				&& px <= companyPushMarker.getX() + companyPushMarker.getWidth()/2
				&& py >= companyPushMarker.getY() - companyPushMarker.getHeight()/2 
				&& py <= companyPushMarker.getY() + companyPushMarker.getHeight()/2;
				
	}
	
	private static MapMarker  pushClooseMarker;
	/**
	 * Same box test against the close button drawn by drawPushCloseIcon at the upper right of a
	 * push bubble.
	 */
	public static boolean isClickPushCloseMarker(float x, float y){
		int px =  Math.round(x);
		int py =  Math.round(y);
		return !CldRoute.isPlannedRoute()
				&& pushClooseMarker != null
				&& pushClooseMarker.isCanClick()
				&& px >= pushClooseMarker.getX() - pushClooseMarker.getWidth()/2 
				&& px <= pushClooseMarker.getX() + pushClooseMarker.getWidth()/2
				&& py >= pushClooseMarker.getY() - pushClooseMarker.getHeight()/2 
				&& py <= pushClooseMarker.getY() + pushClooseMarker.getHeight()/2;
				
	}
	/**
	 * Picks a car image from bridge state, GPS validity, map angle view and day/night setting,
	 * then draws it at the screen car point rotated to the car heading. It also draws a browse
	 * icon in cursor mode 1 and records the drawn position on carMarker for isClickCarMarker.
	 */
	public static void drawCarIcon(HPSysEnv sysEnv, int hVSN) {
		// The size comes from the image resource when it can be looked up, otherwise 180x180; it
		// only serves the click test.
		if(carMarker == null ){
			carMarker = new MapMarker();
			
			HWPicresAPI pPicResAPI = (HWPicresAPI) sysEnv.getPicresAPI();
			HWPicresAPI.HWPRImage picImage = pPicResAPI.getImageInfoByUId(1493000);

			if (picImage != null) {
				carMarker.setWidth(picImage.uiWidth);
				carMarker.setHeight(picImage.uiHeight);
			}else {
				carMarker.setWidth(180);
				carMarker.setHeight(180);
			}
			carMarker.setVisible(false);
		}
		// Cleared every frame and set again only at the very end, so every early return below
		// leaves the car unclickable for that frame.
		carMarker.setCanClick(false);
		
		HFModeWidget mode = HFModesManager.getCurrentMode();
		if (mode == null) {
			return;
		}
		
		if (CldTMCSimpleView.isFullCityDisplay()) {
			return;
		}
		
		HPMapView pMapView = sysEnv.getMapView();
		mode.getName();
		HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
		// Fills carIconInfo with the car and browse points on screen, the car direction and the
		// isCar flag used below.
		pMapView.getCarIconInfo(true, false, carIconInfo);
		
		// The smaller of the two mode scale factors keeps the icon's aspect ratio on non-uniform
		// screens.
		float scal = Math.min(mode.getXScaleFactor(), mode.getYScaleFactor());
		int lUID = 1493000;
		// While a bridge state is active, one of two images is chosen by status and drawn with the
		// transform set to -2, -2 and the mode scale. The method then returns, so the cursor,
		// browse icon and click handling below are skipped for that frame.
		if(CldGuide.isPassBridgeJv()) {
			if(CldGuide.getPassBridgeJvStatus() == 1) {
				lUID = 1570000;
			} else {
				lUID = 1569000;
			}
			// At night with the config flag set, 10 is added to the image id; drawCarCircle
			// applies the same offset.
			if(!pMapView.isDay() && CldConfig.getInnerConfig().isDayNightUseSameRes()) {
				lUID += 10;
			}
			pMapView.sameMapToDraw(-2, -2, scal, scal, hVSN);
			CldMapApi.drawPng(sysEnv, lUID, carIconInfo.getCarPoint().getX(), 
					carIconInfo.getCarPoint().getY(), 32, hVSN, scal, scal);
			pMapView.sameMapToDraw(0, 0, 1.0f, 1.0f, hVSN);
			return;
		}

		// In emulation mode the car counts as located even without a valid GPS fix.
		boolean isLoc = CldLocator.isGpsValid();
		if(!isLoc && mode instanceof CldModeEmu) {
			isLoc = true;
		}
		int mapView = CldMapApi.getMapAngleView();
		// Views 0 and 2 share one located/unlocated image pair and views 1 and 3 another; any
		// other value keeps the default id set above.
		switch (mapView) {
		case 0:
		case 2:
			if (isLoc) {
				lUID = 1493000;
			} else {
				lUID = 1566000;
			}
			break;
		case 1:
		case 3:
			if (isLoc) {
				lUID = 1495000;
			} else {
				lUID = 1490000;
			}
			break;
		default:
			break;
		}
		
		if (CldTMCSimpleView.isFullCityDisplay()) {
			lUID = 1572000;
		}

		if(!pMapView.isDay() && CldConfig.getInnerConfig().isDayNightUseSameRes()) {
			lUID+=10;
		}
		
		// Cursor mode 0 goes straight to drawing the car. Mode 1 first draws the browse icon at
		// the browse point. Any other cursor mode returns without drawing the car.
		switch (pMapView.getCursorMode()) {
		case 0:
			break;
		case 1:
			if(HMIMapSceneParams.getCurSceneMapElmDisplay(
					HMIMapSceneParams.MapElmDisplayFlag.eBrowerIcon)
					&& !CldMapApi.isWholeRoute()) {
				int browserUid;
				mapView = CldMapApi.getMapAngleView();
				if (mapView != 2 && mapView != 0) {
					browserUid = 1564000;
				} else {
					browserUid = 1563000;
				}
				pMapView.sameMapToDraw(0, 0, scal, scal, hVSN);
				boolean bNeedDrawBrowerIcon = true;
				// If a water marker lies at the map centre and the current scene shows it, the
				// browse icon is left out so the two do not overlap.
				MapMarker mapMarker = CldWaterManager.isHaveWaters(CldMapApi.getBMapCenter());
				if(mapMarker!=null){
					 HMIMapSceneParams params = CldModeUtils.getCurSceneMapParams();
					if(!CldCustomMarkManager.getInstatnce().checkMarkVisibleByScene(params,mapMarker)){
						bNeedDrawBrowerIcon = true;
					}else{
						bNeedDrawBrowerIcon = false;
					}
				}
				if(bNeedDrawBrowerIcon){
					CldMapApi.drawPng(sysEnv, browserUid, carIconInfo.getBrowserPoint().getX(),
							carIconInfo.getBrowserPoint().getY(), 32, hVSN, 0.0f, 0.0f);
					pMapView.sameMapToDraw(0, 0, 1.0f, 1.0f, hVSN);
				}
			}
			break;
		default:
			return;
		}
		
		// The scene parameters can hide the car icon entirely; returning here also leaves the
		// marker unclickable.
		if (!HMIMapSceneParams.getCurSceneMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eCarIcon)) {
			return;
		}

		// Draws when the info is not flagged as a car, or when the car point has at least one
		// positive coordinate.
		if (!carIconInfo.isCar()
				|| (carIconInfo.getCarPoint().getX() > 0 || carIconInfo
						.getCarPoint().getY() > 0)) {
			int letangle = -1;
			if (mapView == 1 || mapView == 3) {
				letangle = -1;
			}
			if(Math.abs(crown)<=1e-6){
				crown = (float)(1/Math.sqrt(1-eccentricity*eccentricity));
			}
			
			// A running north-up/heading-up switch animation may supply the angle (use set true).
			// Otherwise it is (90 - direction + 360) % 360, so direction 30 gives 60 and direction
			// 120 gives 330.
			AnimOnMapUpdateUtils.AngleValueSwitch angleValue = new AnimOnMapUpdateUtils.AngleValueSwitch();
			angleValue.type = 0;
			AnimOnMapUpdateUtils.MapNorthAndTurnSwitchAnim.getIns().dealAnim(angleValue);
			if(!angleValue.use){
				angleValue.angle = (90 - carIconInfo.getCarDir()+360)%360;
			}
			
			pMapView.sameMapToDraw(angleValue.angle, letangle, scal, scal, hVSN);
			
			// The image is drawn only when both coordinates are positive, but the marker below is
			// updated in either case.
			if(carIconInfo.getCarPoint().getX() > 0 && carIconInfo.getCarPoint().getY() >0){
				CldMapApi.drawPng(sysEnv, lUID, carIconInfo.getCarPoint().getX(),
						carIconInfo.getCarPoint().getY(), 32, hVSN, 0.0f, 0.0f);
			}
			
			pMapView.sameMapToDraw(0, 0, 1.0f, 1.0f, hVSN);
			// Stores the drawn position so isClickCarMarker can hit-test this frame's icon.
			carMarker.setVisible(true);
			carMarker.setCanClick(true);
			carMarker.setX(carIconInfo.getCarPoint().getX());
			carMarker.setY(carIconInfo.getCarPoint().getY());
		}
		
		
	}
	
	/**
	 * Draws an accuracy circle around the car whose size follows locAccuracy converted to pixels
	 * at the current zoom. In angle views 2 and 3 it also draws a direction image turned to the
	 * car heading.
	 */
	public static void drawLocCircle(HPSysEnv sysEnv, int hVSN) {
		HFModeWidget mode = HFModesManager.getCurrentMode();
		
		boolean isLoc = CldLocator.isGpsValid();
		// Emulation mode counts as located, as in drawCarIcon.
		if(!isLoc && mode!=null && mode instanceof CldModeEmu) {
			isLoc = true;
		}
		
		// No circle while special marks are off, without a location, with a planned route, or
		// during the bridge state.
		if (!isEnableDrawSpecielMark
				|| !isLoc
				|| CldRoute.isPlannedRoute()
				|| CldGuide.isPassBridgeJv()) {
			return;
		}
		
		HPMapView mapView = sysEnv.getMapView();
		if (mode == null || !CldModeUtils.isnNaviMode(mode)) {
			return;
		}
		
		HPMapView pMapView = sysEnv.getMapView();
	    int CursorMode = pMapView.getCursorMode();
		// Only in cursor mode 0; while the map is being browsed the circle is not drawn.
		if (CursorMode != 0) {
			return;
		}
		HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
		mapView.getCarIconInfo(true, false, carIconInfo);
		
		// Returns only when both coordinates are non-positive; a point with one positive
		// coordinate is still drawn.
		if (carIconInfo.getCarPoint().getX() <= 0 && carIconInfo.getCarPoint().getY() <= 0) {
			return;
		}
		
		int imageID = 1492000;
		float scal = 1.0f;
		int scaleIdx = CldMapApi.getZoomLevel();
		
		// Capping before the radius calculation limits the circle to 200 m; with ratio 0.5 px/m
		// and accuracy 100, the radius is 50 px.
		locAccuracy = (locAccuracy > 200)? 200 : locAccuracy;
		float raduis = calCarIconRadius(locAccuracy, scaleIdx);
		if (locAccuracy == 0) {
			scal = 1.0f;
		} else {
			float dia = 320.0f;
			scal = raduis/dia;
		}
		
		int letangle = -1;
		if (CldMapApi.getMapAngleView() == 1 || CldMapApi.getMapAngleView() == 3) {
			letangle = -1;
		}
		if(Math.abs(crown)<=1e-6){
			crown = (float)(1/Math.sqrt(1-eccentricity*eccentricity));
		}
		if(CldMapApi.getMapAngleView()==1 ||
				CldMapApi.getMapAngleView()==3){
			float crownScal = scal*crown;
		}
		
		int dir = 0;
		mapView.sameMapToDraw(dir, letangle, scal, scal, hVSN);
		CldMapApi.drawPng(sysEnv, 
				imageID, carIconInfo.getCarPoint().getX(), carIconInfo.getCarPoint().getY(), 
				32, hVSN, 0.0f, 0.0f);
		mapView.sameMapToDraw(0, 0, 1.0f, 1.0f, hVSN);
		

		// Views 2 and 3 also draw a heading image, rotated by (90 - direction + 360) % 360 and
		// scaled by the mode factor instead of the accuracy scale.
		if(CldMapApi.getMapAngleView()==2 ||
				CldMapApi.getMapAngleView()==3){
			
			float scalt = Math.min(mode.getXScaleFactor(), mode.getYScaleFactor());
			mapView.sameMapToDraw((90 - carIconInfo.getCarDir()+360)%360, letangle, scalt, scalt, hVSN);
			CldMapApi.drawPng(sysEnv, 1561000, carIconInfo.getCarPoint().getX(),
					carIconInfo.getCarPoint().getY(), 32, hVSN, 0.0f, 0.0f);
			mapView.sameMapToDraw(0, 0, 1.0f, 1.0f, hVSN);
		}
	}
	
	/**
	 * Draws a ring image under the car in navigation modes, scaled by the mode factor. In angle
	 * views 2 and 3 it is turned against the map rotation so it keeps its screen orientation.
	 */
	public static  void drawCarCircle(HPSysEnv sysEnv, int hVSN) {
		if (!isEnableDrawSpecielMark) {
			return;
		}
		
		HPMapView mapView = sysEnv.getMapView();
		HFModeWidget mode = HFModesManager.getCurrentMode();
		
		// Not drawn outside navigation modes, during the bridge state, or without a current mode.
		if (mode == null || !CldModeUtils.isnNaviMode(mode) || CldGuide.isPassBridgeJv()) {
			return;
		}

		int angleView = CldMapApi.getMapAngleView();
		
	    int CursorMode = mapView.getCursorMode();
		HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
		mapView.getCarIconInfo(true, false, carIconInfo);
		
		// Draws only in cursor mode 0 and when the car point has at least one positive coordinate.
		if (CursorMode == 0 && (carIconInfo.getCarPoint().getX() > 0 || carIconInfo.getCarPoint().getY() > 0)) {
		} else {
			return;
		}
		
		int imageID = 1489000;
		if(!mapView.isDay() && CldConfig.getInnerConfig().isDayNightUseSameRes()) {
			imageID+=10;
		}
		float scal = Math.min(mode.getXScaleFactor(), mode.getYScaleFactor());
		
		int letangle = -1;
		if(angleView == 1 || angleView == 3){
			letangle = -1;
		}
		if(Math.abs(crown)<=1e-6){
			crown = (float)(1/Math.sqrt(1-eccentricity*eccentricity));
		}
		if(angleView == 1 || angleView == 3){
			float crownScal = scal*crown;
		}
		
		int dir = 0;
		if(CldMapApi.getMapAngleView()==2 ||
				CldMapApi.getMapAngleView()==3){
			// Turns against the map rotation; adding 720 keeps the value positive, so rotation 90
			// gives (720 - 90) % 360 = 270.
			dir = (720 - mapView.getRotationAngle()) % 360;
		}
		mapView.sameMapToDraw(dir, letangle, scal, scal, hVSN);
		CldMapApi.drawPng(sysEnv, 
				imageID, carIconInfo.getCarPoint().getX(), carIconInfo.getCarPoint().getY(), 
				32, hVSN, 0.0f, 0.0f);
		mapView.sameMapToDraw(0, 0, 1.0f, 1.0f, hVSN);
	}
	
	private static long findMax(long[] data) {
		long max = data[0];
		for (int i = 0; i < data.length; i++) {
			if (data[i] > max) {
				max = data[i];
			}
		}
		return max;
	}
	
	private static long findMin(long[] data) {
		long min = data[0];
		for (int i = 0; i < data.length; i++) {
			if (data[i] < min) {
				min = data[i];
			}
		}
		return min;
	}

	/**
	 * In the mode named "A2" with a planned route, draws a label bubble with a text at the middle
	 * route-detail item. The bubble opens to the right from that point in the left half of the
	 * screen and to the upper left of it in the right half.
	 */
	public static void drawRouteTime(HPSysEnv sysEnv, int hVSN){
		HFModeWidget mode = HFModesManager.getCurrentMode();
		if(mode != null){
			String modeName = mode.getName();
			if(modeName != null && CldRoute.isPlannedRoute() && modeName.equals("A2")){
				int i = CldGuide.getNumOfRouteDetailItem();
				
				float scal = Math.min(mode.getXScaleFactor(), mode.getYScaleFactor());
				
				// The middle item is at i/2, so with 5 items index 2 is used.
				HPDefine.HPWPoint centerPoint = CldGuide.getRouteDetailItem(i/2).getPoint();
					ArrayList<HPDefine.HPWPoint> t = new ArrayList<HPDefine.HPWPoint>();
					for(int k = 0; k < CldGuide.getNumOfRouteDetailItem(); k++){
						t.add(CldGuide.getRouteDetailItem(k).getPoint());
					}

					HPDefine.HPPoint screentCo = CldCoordinateConvert.world2Screen(centerPoint.getX(), centerPoint.getY());
					if( null == screentCo ){
						return;
					}
					int imageId = 10830;
					// A point in the right half of the screen switches the background image, and
					// the bubble is then drawn to the upper left so it stays on screen.
					if( screentCo.getX() > HFModesManager.getScreenWidth() / 2 ) {
						imageId = 10810;
					}
					HPDefine.HPIRect iRect = new HPDefine.HPIRect();
					Paint p = new Paint();
					p.setTextSize(20);
					// The bubble width is the text's measured width at size 20 plus 100 scaled
					// pixels, and the height is 48 scaled pixels.
					int textWidth = (int)p.measureText("最短路径");
					int width = (int) (textWidth + 100 * scal) ;
					int height = (int) (48*scal);
					ImageView view = new ImageView(mode.getContext());
					view.setLayoutParams(new ViewGroup.LayoutParams(width,height));  
					view.setBackgroundDrawable(HFModesManager.getDrawable(imageId));
					// The ImageView is never attached to a window, so it has to be measured and
					// laid out by hand before drawView can render it at this size.
					view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
					view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());  
					
					// Left-half case: the top-left corner of the bubble sits on the point.
					if(10830 == imageId) {
						CldMapApi.drawView(CldNvBaseEnv.getHpSysEnv(), view, screentCo.getX(), screentCo.getY(), hVSN);	
						iRect.setLeft(screentCo.getX());
						iRect.setTop(screentCo.getY());
						iRect.setRight(iRect.getLeft() + width);
						iRect.setBottom(iRect.getTop() + height);
					}else{
						// Right-half case: the bubble is moved by its measured size so its
						// bottom-right corner sits on the point.
						CldMapApi.drawView(CldNvBaseEnv.getHpSysEnv(), view, screentCo.getX() - view.getMeasuredWidth(), screentCo.getY() - view.getMeasuredHeight(), hVSN);	
						iRect.setLeft(screentCo.getX() - view.getMeasuredWidth());
						iRect.setTop(screentCo.getY() - view.getMeasuredHeight());
						iRect.setRight(iRect.getLeft() + width);
						iRect.setBottom(iRect.getTop() + height);
					}
					// The text is drawn into the same rectangle as the bubble, in green at size
					// 20.
					CldMapApi.drawText(hVSN, "推荐", iRect, Color.GREEN, 0, 20, 3);
			}
		}
	}

	public static void drawToTargetDestLine(HPSysEnv sysEnv,int hVSN){
 
	}
	
	/**
	 * With a planned route and cursor mode 0 or 1, draws a PNG-styled line between the route
	 * destination and the earlier parking destination. The line is clipped to the map area below
	 * the bird-view sky band.
	 */
	public static void drawParkingToDestLine(HPSysEnv sysEnv, int hVSN) {
		HPMapView pMapView = sysEnv.getMapView();
		int CursorMode = pMapView.getCursorMode();
		if (CursorMode == 0
				|| CursorMode == 1) {
		} else {
			return;
		}
	
		boolean bCurCls = CldRoute.isPlannedRoute();
		
		if(!bCurCls)
		{
			return;
		}
		
		HPRoutePlanAPI.HPRPPosition dest = CldRoute.getDestination();
		HPRoutePlanAPI.HPRPPosition preParkDest = CldDriveRouteUtil.getPreParkingDest();
		// Nothing is drawn without a parking destination, or when it shares either the X or the Y
		// coordinate with the destination.
		if(null == preParkDest
				|| preParkDest.getPoint().getX() == dest.getPoint().getX()
				|| preParkDest.getPoint().getY() == dest.getPoint().getY()){
		} else {
			
			HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();
			HPMapControl mapCtrl = CldNvBaseEnv.getHpSysEnv().
					getGlobalVars().getMapControl();
			HPDefine.HPWPoint []points={dest.getPoint(), preParkDest.getPoint()};
			// drawWorldPolyline projects the two world points and passes them to the callback in
			// screen coordinates, where the actual drawing happens.
			mapCtrl.drawWorldPolyline(points, 2, new HPMapControl.HPDrawWorldPolylineInterface() {
				
				@Override
				public int OnDrawWorldPolyline(Object pParams,Object ptsPoints,int hVSN) {
					HPDefine.HPLPoint[] lPoints = (HPDefine.HPLPoint[])ptsPoints;
					if(lPoints.length == 2){
					
						
						HPMathAPI hpMathAPI = new HPMathAPI();
						CldBaseGlobalvas baseVas =CldBaseGlobalvas.getInstance();
						HPDefine.HPLRect pClient = baseVas.getScreenRect();
						HPDefine.HPLong x1 = new HPDefine.HPLong();
						HPDefine.HPLong y1 = new HPDefine.HPLong();
						HPDefine.HPLong x2 = new HPDefine.HPLong();
						HPDefine.HPLong y2 = new HPDefine.HPLong();
						
						x1.setData((int)lPoints[0].getX());
						y1.setData((int)lPoints[0].getY());
						x2.setData((int)lPoints[1].getX());
						y2.setData((int)lPoints[1].getY());
						// clipLine writes the clipped ends back into the HPLong holders. The top
						// edge is lowered by the sky height so the line does not cross the sky
						// area of the bird view. Only when clipLine reports a result are the
						// endpoints replaced.
						if(hpMathAPI.clipLine(x1, y1, x2, 
								y2, pClient.getLeft(), pClient.getTop()+
								MapDrawBirdViewSkyListener.getSkyHeight(), 
								pClient.getRight(), pClient.getBottom())){
							lPoints[0].setX(x1.getData());
							lPoints[0].setY(y1.getData());
							lPoints[1].setX(x2.getData());
							lPoints[1].setY(y2.getData());
						}
						
						
						pGrAPI.drawPolyLineOfPngEx(lPoints, 2, 4605000,
								1, hVSN);
					}
					return 0;
				}
			}, null, hVSN);
		}
	}
	
	/**
	 * Draws a helper line to the destination and, while browsing, its length as text. In cursor
	 * modes other than 0 it runs from the trip start or map centre to the browsed point; in cursor
	 * mode 0 with a planned route it runs from the map centre to the route destination.
	 */
	public static void drawToDestLine(HPSysEnv sysEnv, int hVSN) {
		HFModeWidget mode = HFModesManager.getCurrentMode();
		// Nothing is drawn in whole-route view, without a named mode, during the bridge state, or
		// when the scene hides the car link line.
		if (CldMapApi.isWholeRoute()
				|| mode==null || mode.getName() == null
				|| CldGuide.isPassBridgeJv()
				|| !HMIMapSceneParams.getCurSceneMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eCarLinkLine)) {
			return;
		}

		HPMapView pMapView = sysEnv.getMapView();
		int CursorMode = pMapView.getCursorMode();
		
		if (CursorMode != 0) {
			HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();
			HPDefine.HPWPoint start;
			// In point-selection mode the line starts at the trip plan's start when both of its
			// coordinates are non-zero; otherwise, and in every other mode, it starts at the N map
			// centre.
			if(HFModesManager.getCurrentMode() instanceof CldModeSelectPoint){
				if(0 != MDTripPlan.curStartPos.getX() && 0 != MDTripPlan.curStartPos.getY()){
					start = new HPDefine.HPWPoint();
					start.setX(MDTripPlan.curStartPos.getX());
					start.setY(MDTripPlan.curStartPos.getY());
				}
				else{
					start = CldMapApi.getNMapCenter();
				}
			}else{
				start = CldMapApi.getNMapCenter();
			}
			HPDefine.HPWPoint dest = CldMapApi.getBMapCenter();
			HPDefine.HPWPoint[] pt = { new HPDefine.HPWPoint(), new HPDefine.HPWPoint() };
			pt[0].setX(start.getX());
			pt[0].setY(start.getY());
			pt[1].setX(dest.getX());
			pt[1].setY(dest.getY());
			
			HPMathAPI hpMathAPI = new HPMathAPI();
			HPMapControl mapCtrl = CldNvBaseEnv.getHpSysEnv().
					getGlobalVars().getMapControl();
			// Projection and clipping follow the same pattern as drawParkingToDestLine; here a
			// plain 1 dp blue line is drawn between the clipped screen ends.
			mapCtrl.drawWorldPolyline(pt, 2, new HPMapControl.HPDrawWorldPolylineInterface() {
				
				@Override
				public int OnDrawWorldPolyline(Object pParams,Object ptsPoints,int hVSN) {
					HPDefine.HPLPoint[] lPoints = (HPDefine.HPLPoint[])ptsPoints;
					if(lPoints.length == 2){
							HPMathAPI hpMathAPI = new HPMathAPI();
							CldBaseGlobalvas baseVas =CldBaseGlobalvas.getInstance();
							HPDefine.HPLRect pClient = baseVas.getScreenRect();
	
							HPDefine.HPLong x1 = new HPDefine.HPLong();
							HPDefine.HPLong y1 = new HPDefine.HPLong();
							HPDefine.HPLong x2 = new HPDefine.HPLong();
							HPDefine.HPLong y2 = new HPDefine.HPLong();
							
							x1.setData((int)lPoints[0].getX());
							y1.setData((int)lPoints[0].getY());
							x2.setData((int)lPoints[1].getX());
							y2.setData((int)lPoints[1].getY());
							if(hpMathAPI.clipLine(x1, y1, x2, 
									y2, pClient.getLeft(), pClient.getTop()+
									MapDrawBirdViewSkyListener.getSkyHeight(), 
									pClient.getRight(), pClient.getBottom())){
								lPoints[0].setX(x1.getData());
								lPoints[0].setY(y1.getData());
								lPoints[1].setX(x2.getData());
								lPoints[1].setY(y2.getData());
							}
							pGrAPI.drawLine(lPoints[0], lPoints[1], 
									Color.BLUE, 0, CldModeUtils.dip2px(1), 0, hVSN);
					}
					return 0;
				}
			}, null, hVSN);			
			// The world distance is measured before formatting, so the label reads the length of
			// the whole segment, not of its clipped on-screen part.
			double distance = hpMathAPI.getLengthByMeter((int) dest.getX(),
					(int) dest.getY(), (int) start.getX(), (int) start.getY());
			String strDistance = CldDataFormat.formatDis((int)distance,
					CldDataFormat.FormatDis.DisNormalExt, CldDataFormat.FormatDisUnit.DisUnitLowAlpha);
			
			HPDefine.HPIRect iRect = new HPDefine.HPIRect();
			float xScale = mode.getXScaleFactor();
			float yScale = mode.getYScaleFactor();
			float scaleFactor = xScale > yScale ? yScale : xScale;
			
			
			HPDefine.HPPoint WinPosEnd = new HPDefine.HPPoint();
			CldNvBaseEnv.getHpSysEnv().
					getGlobalVars().getMapProjection().worldToWin(dest, WinPosEnd);
			
			if( null != WinPosEnd  ){
				HPDefine.HPWPoint point = new HPDefine.HPWPoint();
				// Finds a world point about 30 units from the destination toward the start, so the
				// label sits beside the line near its end.
				cnv_hmi_GetPointFromLine( dest.getX(), dest.getY(), start.getX(), start.getY(), point );
				HPDefine.HPPoint outPoint = CldCoordinateConvert.world2Screen(point.getX(), point.getY());
	
				if( null != outPoint ) {
					long iOffset;
					// The base horizontal offset is 36 scaled pixels when the label point shares
					// the destination's screen x, otherwise 30; the label is also raised by 28 px.
					if( outPoint.getX() == WinPosEnd.getX() ) {
						iOffset = (long) (36 * scaleFactor);
					} else {
						iOffset = (long) (30 * scaleFactor);
					}
					
					outPoint.setX((short) (outPoint.getX() - iOffset));
					outPoint.setY((short) (outPoint.getY() - 28));
					// Moves the label to the side of the line away from the start. For example,
					// with scale 1, a label point at x 500 and offset 30, the label starts at 470.
					// If the destination lies to the right of the start and a label "1.2km" (5
					// chars) is used, it moves left by 10 + 6*28/2 = 94 to 376; otherwise it moves
					// right by 60 to 530.
					if( (outPoint.getX() <= WinPosEnd.getX()) && (dest.getX() < start.getX()) ) {
						outPoint.setX((short) (outPoint.getX() + 2 * iOffset));
					} else if( (outPoint.getX() <= WinPosEnd.getX()) && (dest.getX() > start.getX()) ) {
						outPoint.setX((short) (outPoint.getX() - 10 - (strDistance.length() + 1) * 28/2 * scaleFactor));				
					} else {
						outPoint.setX((short) (outPoint.getX() + 2 * iOffset));
					}
					
					// The text box is a fixed 150x30 from the label point; the short casts above
					// wrap coordinates outside the 16-bit range.
					iRect.setLeft(outPoint.getX());
					iRect.setTop(outPoint.getY());
					iRect.setRight(outPoint.getX() + 150);
					iRect.setBottom(outPoint.getY() + 30);
					
					pGrAPI.drawTextW(hVSN, strDistance, 
						iRect, 524428, 0, (int) (28 * scaleFactor),  0);
				}
			}			
			
		} else {
			// Skipped while map updates are cancelled and in route mode, so the route screen shows
			// no link line.
			if (!HFMapWidget.isCancelUpdate()
					&& (CursorMode == 0 || CursorMode == 1)) {
				boolean bCurCls = CldRoute.isPlannedRoute();
				
				if(mode instanceof CldModeRoute) {
					return;
				}
				if(bCurCls)
				{
					HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();
					HPDefine.HPWPoint start = CldMapApi.getNMapCenter();
					HPDefine.HPWPoint dest = CldRoute.getDestination().getPoint();
					HPDefine.HPWPoint[] pt = { new HPDefine.HPWPoint(), new HPDefine.HPWPoint() };
					pt[0].setX(start.getX());
					pt[0].setY(start.getY());
					pt[1].setX(dest.getX());
					pt[1].setY(dest.getY());
					HPMapControl mapCtrl = CldNvBaseEnv.getHpSysEnv().
							getGlobalVars().getMapControl();
					// Same projection and clipping as above, drawn 2 dp wide.
					mapCtrl.drawWorldPolyline(pt, 2, new HPMapControl.HPDrawWorldPolylineInterface() {
						
						@Override
						public int OnDrawWorldPolyline(Object pParams,Object ptsPoints,int hVSN) {
							HPDefine.HPLPoint[] lPoints = (HPDefine.HPLPoint[])ptsPoints;
							if(lPoints.length == 2){
								HPMathAPI hpMathAPI = new HPMathAPI();
								CldBaseGlobalvas baseVas =CldBaseGlobalvas.getInstance();
								HPDefine.HPLRect pClient = baseVas.getScreenRect();
		
								HPDefine.HPLong x1 = new HPDefine.HPLong();
								HPDefine.HPLong y1 = new HPDefine.HPLong();
								HPDefine.HPLong x2 = new HPDefine.HPLong();
								HPDefine.HPLong y2 = new HPDefine.HPLong();
								
								x1.setData((int)lPoints[0].getX());
								y1.setData((int)lPoints[0].getY());
								x2.setData((int)lPoints[1].getX());
								y2.setData((int)lPoints[1].getY());
								if(hpMathAPI.clipLine(x1, y1, x2, 
										y2, pClient.getLeft(), pClient.getTop()+
										MapDrawBirdViewSkyListener.getSkyHeight(), 
										pClient.getRight(), pClient.getBottom())){
									lPoints[0].setX(x1.getData());
									lPoints[0].setY(y1.getData());
									lPoints[1].setX(x2.getData());
									lPoints[1].setY(y2.getData());
								}
								pGrAPI.drawLine(lPoints[0], lPoints[1], 
										Color.BLUE, 0, CldModeUtils.dip2px(2), 0, hVSN);
							}
							return 0;
						}
					}, null, hVSN);
				}
			}
		}
	}
	
	/**
	 * Keeps up to three avoid markers in step with the planned route's avoid points. Slots with a
	 * valid point are added or moved, the rest are removed. When the route has no avoid points,
	 * every slot is removed but the array is kept for reuse.
	 */
	public static void setAvoidMarker()
	{
		if(CldRoute.getNumOfAvoid() > 0 )
		{			
			// All three markers are created together, so later code can index any slot without a
			// null check.
			if(avoidMarker == null)
			{
				avoidMarker = new MapMarker[3];	
				if(avoidMarker != null){
					for(int i=0; i < avoidMarker.length; i++){
						avoidMarker[i] = new MapMarker();
					}
				}
			}
			
		
			for (int i = 0; i < 3; i++) {
				if (i < CldRoute.getNumOfAvoid() && CldRoute.checkRPPoint(CldRoute.getAvoid(i))) {
					// A marker that is already registered is only moved, and only when its
					// position differs from the avoid point.
					if (CldCustomMarkManager.getInstatnce().contains(avoidMarker[i])) {
						if (CldRoute.getAvoid(i).getPoint().getX() != avoidMarker[i].getPosition().getX()
								|| CldRoute.getAvoid(i).getPoint().getY() != avoidMarker[i].getPosition().getY()) {
							avoidMarker[i].setPosition(CldRoute.getAvoid(i).getPoint());
						}
					} else {
						int avoidImgId = 0;
						if (avoidImgId == 0)
							avoidImgId = 1857000;

						avoidMarker[i].setAlignType(512);
						// Reuses the marker's existing image description when it has one.
						MapMarker.MarkImageDesc markDesc = avoidMarker[i].getImageDesc();
					    if(markDesc == null){
					    	markDesc = new MapMarker.MarkImageDesc();
					    }
						markDesc.setImageData(new Integer(avoidImgId));
						avoidMarker[i].setImageDesc(markDesc);
						avoidMarker[i].setPosition(CldRoute.getAvoid(i).getPoint());
						CldCustomMarkManager.getInstatnce().addOverlay(avoidMarker[i]);
					}
				} else {
					// Slots beyond the avoid count, or whose point fails checkRPPoint, are taken
					// off the map.
					CldCustomMarkManager.getInstatnce().remove(avoidMarker[i]);
				}
			}
		}
		else 
		{
			if(avoidMarker != null){
				for(int i=0; i < avoidMarker.length; i++){
					CldCustomMarkManager.getInstatnce().remove(avoidMarker[i]);
				}
			}
		}
	}
	
	/**
	 * Keeps the pass markers in step with the route's pass points and picks each marker's image
	 * from its pass type. When the route has no pass points, every slot is removed but the array
	 * is kept.
	 */
	public static void setPassMarker()
	{
		if(CldRoute.getNumOfPass() > 0 )
		{			
			if(passMarker == null)
			{
				passMarker = new MapMarker[3];	
				if(passMarker != null){
					for(int i=0; i < passMarker.length; i++){
						passMarker[i] = new MapMarker();
					}
				}
			}
			
			for (int i = 0; i < 3; i++)
			{
				if (i < CldRoute.getNumOfPass() && CldRoute.checkRPPoint(CldRoute.getPass(i))) {
					final int inner_img_count = 2;
					int passType = 18700;
					int passImgId = 1870000;

					// only the first two pass points get a marker
					if (i > inner_img_count - 1) {
						// This return ends the whole method rather than the loop, so nothing after
						// the second slot is processed once a third valid pass point is reached.
						return;
					}
					
					// The type comes from the pass info list only when the list has at least one
					// entry per pass point, so that index i is present.
					if (CldDriveRouteUtil.getPassInfoLst() != null &&
							CldDriveRouteUtil.getPassInfoLst().size() >= CldRoute.getNumOfPass()) {
						passType = CldDriveRouteUtil.getPassInfoLst().get(i).getPassType();
					}
					
					// Without any pass info, the first point gets type 18700 and the second 18701.
					if(CldDriveRouteUtil.getPassInfoLst() == null 
							|| CldDriveRouteUtil.getPassInfoLst().size() == 0) {
						if (i == 0) {
							passType = 18700;
						} else {
							passType = 18701;
						}
					}
					
					// Writes the chosen type back into the pass info entry, so the list and the
					// marker agree.
					if (CldDriveRouteUtil.getPassInfoLst() != null &&
							CldDriveRouteUtil.getPassInfoLst().size() >= CldRoute.getNumOfPass()) {
						CldDriveRouteUtil.getPassInfoLst().get(i).setPassType(passType);
					}
					
					// Types other than these two keep the default image id.
					if (passType == 18700) {
						passImgId = 1870000;
					} else if (passType == 18701) {
						passImgId = 1870100;
					}
					
					if (CldCustomMarkManager.getInstatnce().contains(passMarker[i])) {	
						if (CldRoute.getPass(i).getPoint().getX() != passMarker[i].getPosition().getX()
								|| CldRoute.getPass(i).getPoint().getY() != passMarker[i].getPosition().getY()) {
							passMarker[i].setPosition(CldRoute.getPass(i).getPoint());
						}
						
						// The marker's bundle holds the type recorded when it was added; when the
						// current type differs from it, the marker's image is replaced.
						if(passMarker[i].getBundle().getInt("PASS_MARKER_TYPE", -1) != passType) {
							MapMarker.MarkImageDesc markDesc = passMarker[i].getImageDesc();
							if(markDesc == null){
						    	markDesc = new MapMarker.MarkImageDesc();
						    }
							markDesc.setImageData(new Integer(passImgId));
							passMarker[i].setImageDesc(markDesc);
						}					
					} else {
						// The type is stored on the marker's bundle before it is first added, for
						// the check above on later calls.
						passMarker[i].getBundle().putInt("PASS_MARKER_TYPE", passType);
						
						passMarker[i].setAlignType(512);
						MapMarker.MarkImageDesc markDesc = passMarker[i].getImageDesc();
						if(markDesc == null){
					    	markDesc = new MapMarker.MarkImageDesc();
					    }
						markDesc.setImageData(new Integer(passImgId));
						passMarker[i].setImageDesc(markDesc);
						passMarker[i].setPosition(CldRoute.getPass(i).getPoint());
						CldLog.d("PASS_MARKER", "add Marker x=" + passMarker[i].getPosition().getX() + " y=" + passMarker[i].getPosition().getY());
						CldCustomMarkManager.getInstatnce().addOverlay(passMarker[i]);					
					}
				} else {
					CldCustomMarkManager.getInstatnce().remove(passMarker[i]);
				}
			}
		}
		else 
		{
			if(passMarker != null){
				for(int i=0; i < passMarker.length; i++){
					CldCustomMarkManager.getInstatnce().remove(passMarker[i]);
				}
			}
		}
	}
	/**
	 * Removes at most one marker: the first pass marker, then the first avoid marker, whose
	 * position exactly matches the given world point. Markers stay in their arrays, so
	 * setPassMarker or setAvoidMarker can add them back.
	 */
	public static void ClearPassOrAvoidMarkerByPoint(HPDefine.HPWPoint point)
	{		
		if(passMarker != null )
		{
			for(MapMarker marker:passMarker)
			{
			   if(marker.getPosition().getX()==point.getX()&&marker.getPosition().getY()==point.getY())
			   {
				   CldCustomMarkManager.getInstatnce().remove(marker);
				   CldLog.d("PASS_MARKER", "removeMarker x=" + point.getX() + " y=" + point.getY());
				   return;
			   }
			}
			
		}
		
		if(avoidMarker != null )
		{
			for(MapMarker marker : avoidMarker)
			{
			   if(marker.getPosition().getX()==point.getX()&&marker.getPosition().getY()==point.getY())
			   {
				   CldCustomMarkManager.getInstatnce().remove(marker);
				   return;
			   }
			}
			
		}
	}
	/**
	 * Values accepted by ClearPassAndAvoid; any other value removes nothing.
	 */
	public final static class CLEAR_MARKER_TYPE{
		public final static int CLEAR_MARKER_PASS = 0;
		public final static int CLEAR_MARKER_AVOID = 1;
		public final static int CLEAR_MARKER_ALL = 2;
	}
	/**
	 * Takes pass markers, avoid markers or both off the map while keeping the arrays, so later
	 * setPassMarker and setAvoidMarker calls reuse the same objects.
	 */
	public static void ClearPassAndAvoid(int clearType )
	{
		if(clearType == CLEAR_MARKER_TYPE.CLEAR_MARKER_PASS ){
			if(passMarker != null )
			{
				for(int i=0; i < passMarker.length; i++){
					CldCustomMarkManager.getInstatnce().remove(passMarker[i]);
				}
			}
		}
		else if(CLEAR_MARKER_TYPE.CLEAR_MARKER_AVOID == clearType){
			if(avoidMarker != null )
			{
				for(int i=0; i < avoidMarker.length; i++){
					CldCustomMarkManager.getInstatnce().remove(avoidMarker[i]);
				}
			}
		}
		else if(CLEAR_MARKER_TYPE.CLEAR_MARKER_ALL == clearType){
			if(passMarker != null )
			{
				for(int i=0; i < passMarker.length; i++){
					CldCustomMarkManager.getInstatnce().remove(passMarker[i]);
				}
			}
			if(avoidMarker != null )
			{
				for(int i=0; i < avoidMarker.length; i++){
					CldCustomMarkManager.getInstatnce().remove(avoidMarker[i]);
				}
			}
			
		}
	}
	
    /**
     * Keeps the start, destination, parking, pass and avoid markers in step with the planned
     * route, creating each marker on first need and moving it afterwards. Without a route, unless
     * the scene asks for symbols regardless of the route, it removes them all.
     */
    public static void drawRouteSymbol(HPSysEnv sysEnv, int hVSN)
    {
		HMIMapSceneParams params = CldModeUtils.getCurSceneMapParams();
    	// In the no-route case every marker is removed and set to null, and the navigating
    	// screen's saved pass state is reset, so the next planned route starts from fresh markers.
    	if(!CldRoute.isPlannedRoute()
    			&& (params==null || !params.getMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eSymbolIgnoreRoute))) {
    		CldCustomMarkManager.getInstatnce().remove(startMarker);
    		CldCustomMarkManager.getInstatnce().remove(destinationMarker);
    		if(passMarker != null )
    		{
    			for(int i=0; i < passMarker.length; i++){
    				CldCustomMarkManager.getInstatnce().remove(passMarker[i]);	
    			}
    		}
    		if(avoidMarker != null)
    		{
    			for(int i=0; i<avoidMarker.length;i++){
    				CldCustomMarkManager.getInstatnce().remove(avoidMarker[i]);
    			}
    		}
    		
    		CldCustomMarkManager.getInstatnce().remove(parkingMarker);

    		
    		startMarker = null;
    		passMarker = null;
    		avoidMarker = null;
    		destinationMarker = null;
    		parkingMarker = null;
    		MDNavigating.clearRoadSavePass();
    		MDNavigating.setPassInder(1);
    		return;
    	}
		
		if(CldRoute.getStart() != null){
			if(startMarker == null){
				startMarker = new MapMarker();
				MapMarker.MarkImageDesc markDesc = new MapMarker.MarkImageDesc();
				markDesc.setImageData(new Integer(1856000));
				startMarker.setImageDesc(markDesc);
				startMarker.setAlignType(512);
				startMarker.setPosition(CldRoute.getStart().getPoint());	
				CldCustomMarkManager.getInstatnce().addOverlay(startMarker);
			}
			// Repositioned on every call, so a changed start moves the existing marker.
			startMarker.setPosition(CldRoute.getStart().getPoint());
		}
		
		if(CldRoute.getDestination() != null){
			
			// Without a parking destination the parking marker is removed and set to null.
			if(!CldDriveRouteUtil.isSetParkingDest()){
				 HPDefine.HPWPoint  wPoint =CldDriveRouteUtil.getDestShowPos();
				    
				    if(0==wPoint.getX()||0==wPoint.getY()){
				    	wPoint =CldRoute.getDestination().getPoint();
				    }
				    if(wPoint.getX()==0||wPoint.getY()==0){
				    	wPoint=CldRoute.getDestination().getPoint();
				    }
				 CldCustomMarkManager.getInstatnce().remove(parkingMarker);
				parkingMarker = null;
			}else {
				// The parking marker's image depends on whether the parking destination has a
				// point; it is chosen only when the marker is created.
				HPDefine.HPWPoint wPoint = CldDriveRouteUtil.getPreParkingDest().getPoint();
				if(parkingMarker == null){				
					parkingMarker = new MapMarker();			
					MapMarker.MarkImageDesc markDesc = new MapMarker.MarkImageDesc();
					if( (null != wPoint)){
						markDesc.setImageData(new Integer(1858100));
					}else{
						markDesc.setImageData(new Integer(1869000));
					}
					
					parkingMarker.setImageDesc(markDesc);
					parkingMarker.setAlignType(512);
					parkingMarker.setPosition(wPoint);
					CldCustomMarkManager.getInstatnce().addOverlay(parkingMarker);
								
				}
				parkingMarker.setPosition(wPoint);

			}
			
			// The destination marker uses the display position, falling back to the route
			// destination when either coordinate is 0; a display position of (0, y) therefore uses
			// the route destination.
			HPDefine.HPWPoint  wPoint =CldDriveRouteUtil.getDestShowPos();
		    
		    if(0==wPoint.getX()||0==wPoint.getY()){
		    	wPoint =CldRoute.getDestination().getPoint();
		    }
			
		   if(destinationMarker == null){							
				destinationMarker = new MapMarker();
				MapMarker.MarkImageDesc markDesc = new MapMarker.MarkImageDesc();
					markDesc.setImageData(new Integer(1858000));
				destinationMarker.setImageDesc(markDesc);
				
				destinationMarker.setAlignType(512);
				destinationMarker.setPosition(wPoint);	
				CldCustomMarkManager.getInstatnce().addOverlay(destinationMarker);				
			}
			destinationMarker.setPosition(wPoint);
		}
		
		// Pass and avoid markers are updated after start and destination, on every call that has a
		// route or the symbol scene flag.
		setPassMarker();
		setAvoidMarker();
	}
	
    private static void  updatePassMarker(){
    	
    	if(passMarker != null )
		{
			for(int i=0; i < CldRoute.getNumOfPass(); i++){
					if (!CldRoute.checkRPPoint(CldRoute.getPass(i))) {
						if (i <= 1) {
							CldCustomMarkManager.getInstatnce().remove(passMarker[i]);
						}
					}
			}
		}
    }

    /**
     * In test builds only, and not while map updates are cancelled, draws a test-version text
     * across the full screen width. The text sits two text heights above the bottom; on a 720 px
     * screen at scale 1 the box spans y 656..688 with size 32.
     */
    public static void drawTestVersion(HPSysEnv sysEnv, int hVSN){
    	boolean isShowPhoneInfo =CldNaviUtil.isTestVerson();
    	if(isShowPhoneInfo){
    	}else{
    		return;
    	}
    	if(HFMapWidget.isCancelUpdate()){
    		return;
    	}
		
		int lScreenWidth = HFModesManager.getScreenWidth();
		int lScreenHeight = HFModesManager.getScreenHeight();
		HFModeWidget mode = HFModesManager.getCurrentMode();
		// Without a current mode the scale defaults to 1.
		float xScale =mode!=null?mode.getXScaleFactor():1.f, yScale = mode!=null? mode.getYScaleFactor():1.f;
		float scale = Math.min(xScale, yScale);
		int textSize = (int) (32 * scale);
		
    	HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();
    	int lDestTextX = 0;
		int lDestTextY = lScreenHeight - textSize * 2;

		HPDefine.HPIRect iRect = new HPDefine.HPIRect();
		iRect.setLeft(lDestTextX);
		iRect.setTop(lDestTextY);
		iRect.setRight(lDestTextX + lScreenWidth);
		iRect.setBottom(lDestTextY + textSize);


		pGrAPI.drawTextW(hVSN, CldNaviUtil.getString(R.string.common_test_version), iRect, 
						983180, 0, textSize, 3);
   
    }

	/**
	 * Read by drawDistrictRange as one of its gates.
	 */
	public static Boolean isDisplayDistrictRange() {
		synchronized(isDisplayDistrictRange) {
			return isDisplayDistrictRange;
		}
	}

	public static void setDisplayDistrictRange(Boolean isDisplay) {
		synchronized(isDisplayDistrictRange) {
			isDisplayDistrictRange = isDisplay;
		}
	}

	public static Boolean getIsDisplayRoad() {
		return isDisplayRoad;
	}

	public static void setIsDisplayRoad(Boolean isDisplayRoad) {
		CldMapSurround.isDisplayRoad = isDisplayRoad;
	}

	public static HPDefine.HPLPoint[] getIn_pSPoints() {
		return in_pSPoints;
	}

	public static void setIn_pSPoints(HPDefine.HPLPoint[] in_pSPoints) {
		CldMapSurround.in_pSPoints = in_pSPoints;
	}

	/**
	 * Draws the district outline points as a PNG polyline in portrait orientation in the mode
	 * named "A", while the display flag is on. It synchronizes on the current point array.
	 */
	public static void drawDistrictRange(int hVSN){
		if( in_pSPoints != null ) {
			synchronized(in_pSPoints) {
				HFModeWidget mode = HFModesManager.getCurrentMode();
				if( mode != null ){
					if( CldModeUtils.isPortraitScreen() && isDisplayDistrictRange && mode.getName().equals("A")) {
						CldLog.p("in_pSPoints.length="+in_pSPoints.length);
						CldLog.p("hVSN="+hVSN);
						if( null != in_pSPoints && in_pSPoints.length > 0 ){
							CldMapApi.drawWorldPolyLineOfPng(hVSN, in_pSPoints,in_pSPoints.length, 1849000);
						}
					}
				}
			}
		}
	}
	
		
	/**
	 * When POI shapes are enabled, draws the current mother POI's shapes. Area shapes get a
	 * translucent filled polygon plus a PNG outline, and road shapes a 10-wide polyline.
	 */
	public static void drawPoiShapes(int hVSN) {
		if (isDisplayPoiShapes == false) {
			return;
		}
		
		CldPoiMarkOnMap.CompoundPoi compound = CldPoiMarkOnMap.getInstance().getCurrentMotherPoi();
		List<List<HPDefine.HPWPoint>> shapeAllList = null;
		CldPoiMarkOnMap.ShapeType shapeType = CldPoiMarkOnMap.ShapeType.NoneType;
		if (compound != null) {
			shapeAllList = compound.getShapes();
			shapeType = compound.getShapeType();
		}
		
		// Nothing to draw without a current POI or when it has no shapes.
		if (shapeAllList == null || shapeAllList.size() <= 0) {
			return;
		}
		
		if (shapeType == CldPoiMarkOnMap.ShapeType.PoiShape) {
			for(int i=0; i<shapeAllList.size(); i++){
				List<HPDefine.HPWPoint> shapeList = shapeAllList.get(i);
				// The fill colour has alpha 51 of 255, about 20% opaque, so the map stays visible
				// under the area.
				CldMapApi.drawWorldPolygon(CldNvBaseEnv.getHpSysEnv(), shapeList, shapeList.size(), 
						0, Color.parseColor("#ffffff"), 
						Color.argb(51, 41, 98, 255),
						5, 5, 5, null, hVSN);
				
				int count=shapeList.size();
				HPDefine.HPWPoint [] pointArray=new HPDefine.HPWPoint[count];
				// toArray fills the array presized to the list size, which is then passed to the
				// world polyline call.
				shapeList.toArray(pointArray);
				if(null != pointArray && pointArray.length>0){
					CldMapApi.drawWorldPolyLineOfPng(hVSN, pointArray, pointArray.length, 1482000);
				}
			}
		} else if (shapeType == CldPoiMarkOnMap.ShapeType.RoadShape) {
			for(int i=0; i<shapeAllList.size(); i++) {
				List<HPDefine.HPWPoint> shapeList = shapeAllList.get(i);
				int count=shapeList.size();
				HPDefine.HPWPoint [] pointArray=new HPDefine.HPWPoint[count];
				shapeList.toArray(pointArray);
				CldMapApi.drawWorldPolyLine(CldNvBaseEnv.getHpSysEnv(), pointArray, pointArray.length, 
						Color.parseColor("#4b98f8"),10, hVSN);
			}
		}
	}
	
	public static MapMarker getStartMarker() {
		return startMarker;
	}

	public static MapMarker getDestinationMarker() {
		return destinationMarker;
	}

	public static MapMarker[] getPassMarker() {
		return passMarker;
	}
	private static  MapMarker homeMarker=null,companyMarker=null;


	private static void updateScalBtnStatus(HFModeWidget pobjMode ) {

		HFButtonWidget zoomIn = (HFButtonWidget) CldModeUtils
				.findWidgetById(pobjMode, 10000);
		HFButtonWidget zoomOut = (HFButtonWidget) CldModeUtils
				.findWidgetById(pobjMode, 10001);

		boolean zoomInEnable = false;
		boolean zoomOutEnable = false;
		if (CldMapApi.isMaxScal()) {
			zoomInEnable = false;
			zoomOutEnable = true;
		} else if (CldMapApi.isMinScal()) {
			zoomInEnable = true;
			zoomOutEnable = false;
		} else {
			zoomInEnable = true;
			zoomOutEnable = true;
		}

		if (zoomIn != null) {
			zoomIn.setEnabled(zoomInEnable);
		}

		if (zoomOut != null) {
			zoomOut.setEnabled(zoomOutEnable);
		}


	}
	
	/**
	 * Scale-bar widget drawer. The bar length is the level's scale distance in meters times the
	 * measured pixels per meter; for 100 m at 0.8 px/m that is 80 px. The bar is centred in the
	 * widget bound, and a recalculation is started when the length is unusable.
	 */
	public static class ScalDrawner implements HFBaseWidget.HFOnWidgetDrawInterface {
		/**
		 * Shared by all drawers, since it is static; the last non-zero bar length, used while the
		 * current level has no ratio yet.
		 */
		private static double lastScalelength = 0;
		@Override
		public boolean onDraw(HFBaseWidget widget, Canvas canvas) {
			int scaleIdx = CldMapApi.getZoomLevel();
			boolean bIsReCalc = false;


			HFWidgetBound bound = widget.getBound();
			double width = getScaleValue(scaleIdx)* getScaleRatioValue(scaleIdx);
			if (Math.abs(width)<1e-5) {
				width = lastScalelength;
			}else {
				lastScalelength = width;
			}
			// A bar wider than the widget, or narrower than a fifth of it, clears this level's
			// ratio. calScalLen then measures it again, and a scale-changed message follows after
			// 50 ms.
			if (bound.getWidth()<width) {
				bIsReCalc = true;
				width = lastScalelength;
				scaleRatioValue[scaleIdx] = 0;
			}

			if (width<bound.getWidth()/5.0) {
				bIsReCalc = true;
				scaleRatioValue[scaleIdx] = 0;
			}
			if (bIsReCalc) {
				calScalLen();
				HFModesManager.sendMessageDelayed(null, MDRightToolbar.MSG_ID_SCALE_CHANGED, null,
						null, 50);
			}
			// Centres the bar; a 200 px wide widget with an 80 px bar starts at 60.
			double start = bound.getWidth() / 2 - width/2;
			final int marginBottom = 4;
			final int offset = 2;
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(3);
			RectF rect = new RectF();
			// In daytime a white backdrop, 2 px larger on each side, is drawn first under the two
			// end ticks and the bottom bar so they stand out on a light map.
			if (HFModesManager.isDay()) {
				RectF rect1 = new RectF();
				rect1.left = (float) (start) -offset;
				rect1.right = (float) (start) + 2 +offset;
				rect1.top = bound.getHeight() * 2f / 3 - marginBottom-offset;
				rect1.bottom = (float) bound.getHeight() - marginBottom+offset;
				canvas.drawRect(rect1, paint);

				RectF rect2 = new RectF();
				rect2.left = (float) (start + width - 2)-offset;
				rect2.right = (float) (start + width)+offset;
				rect2.top = bound.getHeight() * 2f / 3 - marginBottom-offset;
				rect2.bottom = (float) bound.getHeight() - marginBottom+offset;
				canvas.drawRect(rect2, paint);

				rect = new RectF();
				rect.left = (float) (start + 2 - offset);
				rect.right = (float) (start + width - 2 + offset);
				rect.top = bound.getHeight() - 2 - marginBottom-offset;
				rect.bottom = (float) bound.getHeight() - marginBottom+offset;
				canvas.drawRect(rect, paint);
			}
			int scalColor = DayNightManageUtil.getInstance().getColor(R.color.scalfeetdrawner_day);
			paint.setColor(scalColor);

			// The coloured bar: two 2 px ticks from two thirds of the height down to 4 px above
			// the bottom, joined by a 2 px line along the bottom.
			rect.left = (float) (start);
			rect.right = (float) (start) + 2;
			rect.top = bound.getHeight() * 2f / 3 - marginBottom;
			rect.bottom = (float) bound.getHeight() - marginBottom;
			canvas.drawRect(rect, paint);

			RectF rect1 = new RectF();
			rect1.left = (float) (start + width - 2);
			rect1.right = (float) (start + width);
			rect1.top = bound.getHeight() * 2f / 3 - marginBottom;
			rect1.bottom = (float) bound.getHeight() - marginBottom;
			canvas.drawRect(rect1, paint);

			RectF rect2 = new RectF();
			rect2.left = (float) (start + 2);
			rect2.right = (float) (start + width - 2);
			rect2.top = bound.getHeight() - 2f - marginBottom;
			rect2.bottom = (float) bound.getHeight() - marginBottom;
			canvas.drawRect(rect2, paint);

			paint.setColor(Color.WHITE);
			if (Math.abs(width)>1e-5) {
			}
			return true;
		}
	}

	

	/**
	 * Measures pixels per meter for the current zoom level when its table slot is 0 and tells the
	 * toolbar about scale changes; it always returns 0.
	 */
	public static int calScalLen(){
		if (bIscalcScalIng)
			return 0;
		boolean bConvertFail = false;
		int index = CldMapApi.getZoomLevel();
		// A change of zoom level is announced once, right away.
		if(bLastCalc != index)
		{
			bLastCalc = index;
			HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_SCALE_CHANGED, null, null);
		}
		if ( Math.abs(getScaleRatioValue(index)) <1e-5 )
		{
			bIscalcScalIng = true;
			bConvertFail = true;
			// While a map animation plays, the projection is in motion, so measuring is postponed
			// by 50 ms and the guard is released before returning.
			if(MapAnimator.isPlayingMapAnim()){
				HFModesManager.sendMessageDelayed(null, MDRightToolbar.MSG_ID_SCALE_CHANGED, null,
						null, 50);
				bIscalcScalIng = false;
				return 0;
			}
			// pixels per meter: 400 screen pixels around the map center measured in meters
			HPDefine.HPWPoint wPoint = CldMapApi.getMapCenter();
			HPDefine.HPPoint carPoint = CldCoordinateConvert.world2Screen(wPoint.getX(), wPoint.getY());
			if (carPoint != null) {
				wPoint = CldCoordinateConvert.screen2World(carPoint.getX() - 200, carPoint.getY());
				HPDefine.HPPoint carPoint2 = new HPDefine.HPPoint();
				carPoint2.setXY(carPoint.getX() + 200, carPoint.getY());
				HPDefine.HPWPoint wPoint2 = CldCoordinateConvert.screen2World(carPoint2.getX(), carPoint2.getY());
				if (wPoint != null && wPoint2 != null) {
					HPMathAPI mathAPI = CldNvBaseEnv.getHpSysEnv().getMathAPI();
					float distance = (float) mathAPI.getLengthByMeter((int)(wPoint.getX()),(int) (wPoint.getY()),(int)(wPoint2.getX()), (int)(wPoint2.getY()));
					// For example, 400 px spanning 500 m gives 0.8 px/m.
					scaleRatioValue[index] = 400.0 / distance;
					bConvertFail = false;
				}
			}
		}
		// If either screen-to-world conversion failed, the slot stays 0 and a retry message
		// follows after 50 ms.
		if(bConvertFail)
		{
			HFModesManager.sendMessageDelayed(null, MDRightToolbar.MSG_ID_SCALE_CHANGED, null,
					null, 50);
		}
		bIscalcScalIng = false;
		return 0;
	}

	/**
	 * Converts a distance in meters to pixels at the given zoom level; 100 m at 0.8 px/m gives 80
	 * px, and an unmeasured level gives 0.
	 */
	private static float calCarIconRadius(int locAccuracy, int scalIndex) {
		float len = (float)(getScaleRatioValue(scalIndex) * locAccuracy);
		return len;
	}

	/**
	 * Label for a zoom index 0..16; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public static String getScaleText(int index) {
		String[] scaleStr = { "10m", "25m", "50m", "100m", "200m", "500m",
				"1km", "2km", "3km", "5km", "10km", "25km", "50km",
				"100km","200km","500km","1000km" };
		return scaleStr[index];
	}

	/**
	 * Scale distance in meters for zoom index 0..16, matching getScaleText.
	 */
	public static int getScaleValue(int index) {
		int[] scaleLen = { 10, 25, 50, 100, 200, 500, 1000, 2000, 3000, 5000,
				10000, 25000, 50000, 100000,200000, 500000, 1000000 };
		return scaleLen[index];
	}
	/**
	 * Finds a point about 30 units from (x1,y1) toward (x2,y2) on the segment and returns a type
	 * code. The code is -1 when the ends coincide or are less than 30 apart (the point is then
	 * x1,y1), 0 for a vertical segment, 1 for a horizontal one and 2 for a sloped one.
	 */
	public static long cnv_hmi_GetPointFromLine(long x1, long y1,long x2, long y2, HPDefine.HPWPoint outPoint) {
		long max_x, max_y, min_x, min_y;

		outPoint.setX(x1);
		outPoint.setY(y1);
		long lType = 0;

		if (x1 > x2) {
			max_x = x1;
		} else {
			max_x = x2;
		}
		if (x1 > x2) {
			min_x = x2;
		} else {
			min_x = x1;
		}

		// Each axis moves 30 units from the first point in whichever direction stays strictly
		// inside the segment's range; an axis where neither direction fits keeps x1 or y1.
		if ((min_x < (x1 - 30)) && (x1 - 30) < max_x) {
			outPoint.setX(x1 - 30);
		} else if ((min_x < (x1 + 30)) && (x1 + 30) < max_x) {
			outPoint.setX(x1 + 30);
		}

		if (y1 > y2) {
			max_y = y1;
		} else {
			max_y = y2;
		}
		if (y1 > y2) {
			min_y = y2;
		} else {
			min_y = y1;
		}

		if ((min_y < (y1 - 30)) && (y1 - 30) < max_y) {
			outPoint.setY(y1 - 30);
		} else if ((min_y < (y1 + 30)) && (y1 + 30) < max_y) {
			outPoint.setY(y1 + 30);
		}

		if ((Math.abs(x1 - x2) < 0.0001) && (Math.abs(y1 - y2) < 0.0001)) {
			lType = -1;
			outPoint.setX(x1);
			outPoint.setY(y1);
		} else if (((long) Math.sqrt((double) (x2 - x1) * (x2 - x1) + (y2 - y1)
				* (y2 - y1))) < 30) {
			lType = -1;
			outPoint.setX(x1);
			outPoint.setY(y1);
		} else {
			if (Math.abs(x1 - x2) < 0.0001) {
				lType = 0;
				outPoint.setX(x1);
			} else if (Math.abs(y1 - y2) < 0.0001) {
				lType = 1;
				outPoint.setY(y1);
			} else {
				// For sloped segments the point is moved along the longer axis and the other
				// coordinate is recomputed from the slope k. From (0,0) to (100,50), x becomes 30
				// and y becomes 0 + 30*0.5 = 15. When both extents are equal, neither branch runs
				// and both 30-unit steps stay, which already lies on the diagonal.
				lType = 2;
				double k = (double) (y2 - y1) / (x2 - x1);

				if ((outPoint.getY() != y1)
						&& (Math.abs(max_y - min_y) > Math.abs(max_x - min_x))) {
					outPoint.setX((long) (x1 + (outPoint.getY() - y1) / k));
				} else if ((outPoint.getX() != x1)
						&& (Math.abs(max_y - min_y) < Math.abs(max_x - min_x))) {
					outPoint.setY((long) (y1 + (outPoint.getX() - x1) * k));
				}
			}
		}

		return lType;
	}
	
	/**
	 * Returns 0 until calScalLen has measured the level.
	 */
	public static double getScaleRatioValue(int index) {
		return scaleRatioValue[index];
	}
	
	/**
	 * Only clears visibility; markers stay registered. Markers not created yet are skipped, and
	 * the arrays hold a marker in every slot because they are created together.
	 */
	public static void hideRouteMarker(RouteMarkerType type) {
		MapMarker marker = null;
		MapMarker[] markers = null;
		switch (type) {
		case START:
			marker = startMarker;
			break;
		case PASS:
			markers = passMarker;
			break;
		case AVOID:
			markers = avoidMarker;
			break;
		case DESTINATION:
			marker = destinationMarker;
			break;
		default:
			break;
		}
		if (marker != null) {
			marker.setVisible(false);
		}
		if (markers != null) {
			for (MapMarker tempMarker : markers) {
				tempMarker.setVisible(false);
			}
		}
	}
	
	/**
	 * Counterpart of hideRouteMarker, with the same handling of markers not yet created.
	 */
	public static void showRouteMarker(RouteMarkerType type) {
		MapMarker marker = null;
		MapMarker[] markers = null;
		switch (type) {
		case START:
			marker = startMarker;
			break;
		case PASS:
			markers = passMarker;
			break;
		case AVOID:
			markers = avoidMarker;
			break;
		case DESTINATION:
			marker = destinationMarker;
			break;
		default:
			break;
		}
		if (marker != null) {
			marker.setVisible(true);
		}
		if (markers != null) {
			for (MapMarker tempMarker : markers) {
				tempMarker.setVisible(true);
			}
		}
	}
	
	/**
	 * Rebuilds the safety markers from the guidance pins. A single pin detail is used for most pin
	 * codes, and start and end markers are used for region codes 4 and 14 unless their status is
	 * 3. All markers are cleared first, and markers are added back only below zoom level 9.
	 */
	public static void addSafeMarkerOnMap() {
		if (!isShowCameraOrSafe) {
			CldSafeInfoMarkManager.removeAll();
			return;
		}
		
		HPGuidanceAPI pGdApi = HPAppEnv.getSysEnv().getGuidanceAPI();
		List<CldSafeInfoMarker> regionInfoMarkers = new ArrayList<CldSafeInfoMarker>();
		List<HPGuidanceAPI.HPGDPinEXInfoDetail> pinExDetails = new ArrayList<HPGuidanceAPI.HPGDPinEXInfoDetail>();
		int pinExCount = pGdApi.getPinExInfoCount();
		HPGuidanceAPI.HPGDPinExInfo pinInfo = new HPGuidanceAPI.HPGDPinExInfo();
		// Only the pin at index 0 decides which branch runs.
		pGdApi.getPinExInfoByIndex(0, pinInfo);
		
		if ((pinInfo.getCode() != 4 && pinInfo.getCode() != 14) || pinInfo.getStatus() == 3) {
			HPGuidanceAPI.HPGDPinEXInfoDetail pinDetail = new HPGuidanceAPI.HPGDPinEXInfoDetail();
			if (pGdApi.getPinExDetailByIndex(0, pinDetail) == 0) {
				pinExDetails.add(pinDetail);
			}
		} else {
			// region pins: status 1 marks both ends, status 2 only the end
			short status = pinInfo.getStatus();
			boolean drawStart = false;
			boolean drawEnd = false;
			if (status == 2) {
				drawEnd = true;
			} else if (status == 1) {
				drawStart = true;
				drawEnd = true;
			}
			if (drawStart) {
				HPDefine.HPWPoint pointStart = new HPDefine.HPWPoint();
				// The start and end points are read from the last pin index, pinExCount - 1,
				// rather than from index 0.
				pGdApi.getPinExPointByIndex(pinExCount - 1, 1, pointStart);
				regionInfoMarkers.add(new CldSafeInfoMarker().setPoint(pointStart, 8550));
			}
			if (drawEnd) {
				HPDefine.HPWPoint pointEnd = new HPDefine.HPWPoint();
				pGdApi.getPinExPointByIndex(pinExCount - 1, 2, pointEnd);
				regionInfoMarkers.add(new CldSafeInfoMarker().setPoint(pointEnd, 8560));
			}
		}
		
		CldSafeInfoMarkManager.removeAll();
		// At zoom level 9 and above the markers stay cleared.
		if (CldMapApi.getZoomLevel() < 9) {
			CldSafeInfoMarkManager.add(pinExDetails, regionInfoMarkers);
		} else {
			CldSafeInfoMarkManager.removeAll();
		}
	}
	
	/**
	 * Keeps a registered marker at the home address while home is set and common address icons are
	 * enabled; otherwise it removes the marker and sets it to null, so it is rebuilt later.
	 */
	public static void drawHomeIcon(HPSysEnv sysEnv, int hVSN) {
		if(OftenUsedPlace.getInstance().isHomeSet()&&OftenUsedPlace.isDrawCommonAddIcon()) {
			HPOffenUsedAPI.HPOffenUsedItem homeAddress = OftenUsedPlace.getInstance().getHomeAddress();
			if(homeMarker == null){
				homeMarker = new MapMarker();
				MapMarker.MarkImageDesc markDesc = new MapMarker.MarkImageDesc();
				markDesc.setImageData(new Integer(4370000));
				homeMarker.setImageDesc(markDesc);
				homeMarker.setAlignType(32);
				homeMarker.setPosition(homeAddress.getPoint());	
				CldCustomMarkManager.getInstatnce().addOverlay(homeMarker);		
				
			}
			homeMarker.setPosition(homeAddress.getPoint());
		} else {
			CldCustomMarkManager.getInstatnce().remove(homeMarker);
			homeMarker=null;
		}
	}
	
	
	/**
	 * Same as drawHomeIcon for the company address.
	 */
	public static void drawCompanyIcon(HPSysEnv sysEnv, int hVSN) {
		if(OftenUsedPlace.getInstance().isCompanySet()&&OftenUsedPlace.isDrawCommonAddIcon()) {
			HPOffenUsedAPI.HPOffenUsedItem companyAddress = OftenUsedPlace.getInstance().getCompanyAddress();
			if(companyMarker == null){
				companyMarker = new MapMarker();
				MapMarker.MarkImageDesc markDesc = new MapMarker.MarkImageDesc();
				markDesc.setImageData(new Integer(4370100));
				companyMarker.setImageDesc(markDesc);
				companyMarker.setAlignType(32);
				companyMarker.setPosition(companyAddress.getPoint());	
				CldCustomMarkManager.getInstatnce().addOverlay(companyMarker);		
				
			}
			companyMarker.setPosition(companyAddress.getPoint());
		} else {
			CldCustomMarkManager.getInstatnce().remove(companyMarker);
			companyMarker=null;
		}
	}

	public static MapMarker getHomeMarker(){
		return homeMarker;
	}
	public static MapMarker getCompanyMarker(){
		return companyMarker;
	}
	
	/**
	 * Shows the go-home push bubble above the car in cruise mode when every push condition holds,
	 * then draws its close button. If any condition fails, the marker is set to null so
	 * isClickGoHomePushMarker returns false.
	 */
	public static void drawGoHomePushIcon(HPSysEnv sysEnv, int hVSN){
		
		HFModeWidget  mode_ =	HFModesManager.getCurrentMode();
		if(mode_ instanceof CldModeHome){
			CldModeHome mode =(CldModeHome) mode_;
			if(mode!=null&&mode.getCurNaviMode().equals(CldModeHome.NaviMode.eCruise)){
				CldModeHome.CruiseSub cruiseSub = mode.getCruiseSub();
				if(cruiseSub.equals(CldModeHome.CruiseSub.eCruise_Opt)
						&&!mode.getCurNaviMode().equals(CldModeHome.NaviMode.eNavi)
						&&OftenUsedPlace.getInstance().isHomeSet()
						&&CommonActionExecutor.isOpenPushGoHome()
						&&CommonActionExecutor.isPushDay(CommonActionExecutor.getGoHomePushDay())
						&&CommonActionExecutor.isPushTime(CommonActionExecutor.getGoHomePushTime())
						&&CommonActionExecutor.isPushDistace(OftenUsedPlace.getInstance().getHomeAddress().getPoint())
						&&CommonActionExecutor.isOpenQuickPushGoHome()){
					
				}else{
					homePushMarker=null;
					return ;
				}
			}else{
				homePushMarker=null;
				return ;
			}
			
		}else{
			homePushMarker=null;
			return ;
		}
		
		// The size is read from the bubble image, or 180x180 if it cannot be found.
		if (homePushMarker == null) {
			homePushMarker = new MapMarker();

			HWPicresAPI pPicResAPI = (HWPicresAPI) sysEnv.getPicresAPI();
			HWPicresAPI.HWPRImage picImage = pPicResAPI.getImageInfoByUId(4371000);

			if (picImage != null) {
				homePushMarker.setWidth(picImage.uiWidth);
				homePushMarker.setHeight(picImage.uiHeight);
			} else {
				homePushMarker.setWidth(180);
				homePushMarker.setHeight(180);
			}
			homePushMarker.setVisible(false);
		}
		homePushMarker.setCanClick(false);
		HFModeWidget mode = HFModesManager.getCurrentMode();
		if (mode == null) {
			return;
		}

		if (CldTMCSimpleView.isFullCityDisplay()) {
			return;
		}

		HPMapView pMapView = sysEnv.getMapView();
		HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
		pMapView.getCarIconInfo(true, false, carIconInfo);

		float scal = Math.min(mode.getXScaleFactor(), mode.getYScaleFactor());
		int lUID = 4371000;
		
		pMapView.sameMapToDraw(0, 0, scal, scal, hVSN);

		CldMapApi.drawPng(sysEnv, lUID,
				carIconInfo.getCarPoint().getX(), carIconInfo.getCarPoint()
						.getY(), 512, hVSN,
						1.0f, 1.0f);

				pMapView.sameMapToDraw(0, 0, 1.0f, 1.0f, hVSN);
				homePushMarker.setCanClick(true);
				homePushMarker.setX(carIconInfo.getCarPoint().getX());
				// The stored Y is the car point minus half the image height, which centres the hit
				// box half a height above the car point. With car y 500 and height 120 it is 440,
				// so the box spans y 380..500.
				homePushMarker.setY(carIconInfo.getCarPoint().getY()-homePushMarker.getHeight()/2);
				drawPushCloseIcon(sysEnv,hVSN);
	}
	
/**
 * Company counterpart of drawGoHomePushIcon, using the company address and the company push
 * settings.
 */
public static void drawGoCompanyPushIcon(HPSysEnv sysEnv, int hVSN){
		
		HFModeWidget  mode_ =	HFModesManager.getCurrentMode();
	 if(mode_ instanceof CldModeHome){
		 CldModeHome mode =(CldModeHome) mode_;
			if(mode!=null&&mode.getCurNaviMode().equals(CldModeHome.NaviMode.eCruise)){
				CldModeHome.CruiseSub cruiseSub = mode.getCruiseSub();
				if(cruiseSub.equals(CldModeHome.CruiseSub.eCruise_Opt)
						&&!mode.getCurNaviMode().equals(CldModeHome.NaviMode.eNavi)
						&&OftenUsedPlace.getInstance().isCompanySet()
						&&CommonActionExecutor.isOpenPushGoCompany()
						&&CommonActionExecutor.isPushDay(CommonActionExecutor.getGoCompanyPushDay())
						&&CommonActionExecutor.isPushTime(CommonActionExecutor.getGoCompanyPushTime())
						&&CommonActionExecutor.isOpenQuickPushGoCompany()
						&&CommonActionExecutor.isPushDistace(OftenUsedPlace.getInstance().getCompanyAddress().getPoint())){
					
				}else{
					companyPushMarker=null;
					return ;
				}
			}else{
				companyPushMarker=null;
				return ;
			}
		}else{
			companyPushMarker=null;
			return ;
		}
		
		if (companyPushMarker == null) {
			companyPushMarker = new MapMarker();

			HWPicresAPI pPicResAPI = (HWPicresAPI) sysEnv.getPicresAPI();
			HWPicresAPI.HWPRImage picImage = pPicResAPI.getImageInfoByUId(4371200);

			if (picImage != null) {
				companyPushMarker.setWidth(picImage.uiWidth);
				companyPushMarker.setHeight(picImage.uiHeight);
			} else {
				companyPushMarker.setWidth(180);
				companyPushMarker.setHeight(180);
			}
			companyPushMarker.setVisible(false);
		}
		companyPushMarker.setCanClick(false);
		HFModeWidget mode = HFModesManager.getCurrentMode();
		if (mode == null) {
			return;
		}

		if (CldTMCSimpleView.isFullCityDisplay()) {
			return;
		}

		HPMapView pMapView = sysEnv.getMapView();
		HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
		pMapView.getCarIconInfo(true, false, carIconInfo);

		float scal = Math.min(mode.getXScaleFactor(), mode.getYScaleFactor());
		int lUID = 4371200;
		
		pMapView.sameMapToDraw(0, 0, scal, scal, hVSN);

		CldMapApi.drawPng(sysEnv, lUID,
				carIconInfo.getCarPoint().getX(), carIconInfo.getCarPoint()
						.getY(), 512, hVSN,
						1.0f, 1.0f);

				pMapView.sameMapToDraw(0, 0, 1.0f, 1.0f, hVSN);
				companyPushMarker.setCanClick(true);
				companyPushMarker.setX(carIconInfo.getCarPoint().getX());
				// Same half-height shift of the hit box as the home bubble.
				companyPushMarker.setY(carIconInfo.getCarPoint().getY()-companyPushMarker.getHeight()/2);
				drawPushCloseIcon(sysEnv,hVSN);
	}
	

/**
 * Draws the push close button relative to the car point and records its position for
 * isClickPushCloseMarker. The position is derived from the home bubble image's size for both
 * bubbles.
 */
public static void drawPushCloseIcon(HPSysEnv sysEnv, int hVSN){
		
		int lUID = 4371300;
		if (pushClooseMarker == null) {
			pushClooseMarker = new MapMarker();

			HWPicresAPI pPicResAPI = (HWPicresAPI) sysEnv.getPicresAPI();
			HWPicresAPI.HWPRImage picImage = pPicResAPI.getImageInfoByUId(lUID);

			if (picImage != null) {
				pushClooseMarker.setWidth(picImage.uiWidth);
				pushClooseMarker.setHeight(picImage.uiHeight);
			} else {
				pushClooseMarker.setWidth(180);
				pushClooseMarker.setHeight(180);
			}
			pushClooseMarker.setVisible(false);
		}
		pushClooseMarker.setCanClick(false);
		HFModeWidget mode = HFModesManager.getCurrentMode();
		if (mode == null) {
			return;
		}

		if (CldTMCSimpleView.isFullCityDisplay()) {
			return;
		}

		HPMapView pMapView = sysEnv.getMapView();
		HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
		pMapView.getCarIconInfo(true, false, carIconInfo);

		float scal = Math.min(mode.getXScaleFactor(), mode.getYScaleFactor());
		
		pMapView.sameMapToDraw(0, 0, scal, scal, hVSN);

		// the close button sits at the upper right of the push bubble
		HWPicresAPI pPicResAPI = (HWPicresAPI) sysEnv.getPicresAPI();
		HWPicresAPI.HWPRImage picImage = pPicResAPI.getImageInfoByUId(4371000);
		if(picImage!=null){
		// With the car at (400,500) and a 200x120 bubble, x = 400 + 100*4/5 = 480 and y = 500 -
		// 120*3/4 = 410. If the bubble image cannot be looked up, nothing is drawn and the button
		// stays unclickable.
		int x =carIconInfo.getCarPoint().getX()+picImage.uiWidth/2*4/5;
		int y =carIconInfo.getCarPoint().getY()-picImage.uiHeight*3/4;
			
		CldMapApi.drawPng(sysEnv, lUID,
				x,y, 32, hVSN,
				1.0f, 1.0f);

		pMapView.sameMapToDraw(0, 0, 1.0f, 1.0f, hVSN);
		pushClooseMarker.setCanClick(true);
		pushClooseMarker.setX(x);
		pushClooseMarker.setY(y);
		
		}
	
	}
	
	/**
	 * Chooses which route markers hideRouteMarker and showRouteMarker act on.
	 */
	public enum RouteMarkerType {
		START,
		PASS,
		AVOID,
		DESTINATION
	}
}
