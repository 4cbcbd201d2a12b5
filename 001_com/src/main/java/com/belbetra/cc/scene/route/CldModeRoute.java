/*
 * Route-planning scene. On entry it reads intent extras to decide which route modules to create.
 * Outside set-position mode it also switches the map to symbol set 2 and installs a listener that
 * maps route-line resources to drawing UIDs. Outside that mode, init and re-entry fix the map
 * angle and hide POI labels outside the route. On close it undoes these map settings and removes
 * the UID listener; when a route is planned, it picks the zoom level from the first guidance road
 * and asks the right toolbar to refresh. A handled message hides the parking push, and a
 * route-changed notification requests a whole-route view.
 */
package com.belbetra.cc.scene.route;

import android.content.Context;
import android.os.Message;

import cnv.hf.widgets.HFModeActivity;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.common.MDRoadName;
import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.ImageId;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;

import hmi.facades.HWPicresAPI;
import hmi.packages.HPGuidanceAPI;

public class CldModeRoute extends HMIModuleFragment implements
		HFModeActivity.HFOnMessageInterface {
	public static final String SetPosition = "SetPosTypeKey"; //是否设置起点或途经点
	public static final String LookRouteDetail  = "LookRouteDetail"; //查看详情
	public static final String LookMoreRoute    = "LookMoreRoute"; //查看更多路线
	public static final String LookAvoidRoute   = "LookAvoidRoute"; //查看规避线路
	public static final String IsFromEmuMode    = "IsFromEmuMode"; //是否从模拟导航返回
	public static final String SHOW_POI_DETAILS = "poi_details";
	public static final String ReturnNoClearRoute = "ReturnNoClearRouteKey"; //返回保留之前的路线 
	public static final int TYPECODE_STARTIDROUTES = 10001;//首次算路路线ID
	public static final int NAVI_HC_LINESYMBOLID_SUGGESTTED = 10002;//推荐路线的symbolID
	public static final int NAVI_HC_LINESYMBOLID_LEASTTOLL = 10004;//最少收费路线的symbolID
	public static final int NAVI_HC_LINESYMBOLID_HIGHWAY = 10005;//走高速路线的symbolID
	public static final int NAVI_HC_LINESYMBOLID_NEWROUTE = 10090;//红色新路像的线symbolID
	public static final int NAVI_HC_LINESYMBOLID_OLDROUTE = 10080;//原路像symbolID
	public static final int NAVI_HC_LINESYMBOLID_SHORTESTDISTANCE = 10003;//最短距离路线的symbolID
	
	public static final int TYPECODE_LINESYMBOLID_SUGROUTE_TMC_UNCERTAIN = 10096;//蓝色点状线symbolID
	public static final int TYPECODE_LINESYMBOLID_SUGROUTE_TMC_CLEAR = 10094;//路况图  路线畅通路段
	public static final int TYPECODE_LINESYMBOLID_SUGROUTE_TMC_SLOW = 10093;	// 缓行
	public static final int TYPECODE_LINESYMBOLID_SUGROUTE_TMC_JAM = 10095; 	// 拥堵
	public static final int TYPECODE_LINESYMBOLID_SUGROUTE_TMC_CLOSE = 10092; // 封闭
	
	public static final int TYPECODE_LINESYMBOLID_UNROUTE_TMC_UNCERTAIN = 10106;//未导航，路况没有红绿黄颜色
	public static final int TYPECODE_LINESYMBOLID_UNROUTE_TMC_CLEAR = 10104;	// 畅通
	public static final int TYPECODE_LINESYMBOLID_UNROUTE_TMC_SLOW = 10103;	// 缓行
	public static final int TYPECODE_LINESYMBOLID_UNROUTE_TMC_JAM = 10105; 	// 拥堵
	public static final int TYPECODE_LINESYMBOLID_UNROUTE_TMC_CLOSE = 10102; // 封闭
	
	public static final String ROUTE_SCREEN = "RoutePlanScene";

	/**
	 * Both IDs come from CldMsgId when the class loads: HIDE_PARKING_PUSH is handled in
	 * OnHandleMessage, and NTF_ID_ROUTE_CHANGED in notifySceneChanged.
	 */
	public static final int HIDE_PARKING_PUSH = CldMsgId.getAutoMsgID();
	public static final int NTF_ID_ROUTE_CHANGED = CldMsgId.getAutoMsgID();
	
	// 设置途经点标记
	private boolean isSetPos    = false; 
	
	@Override
	public String getSceneName() {
		return ROUTE_SCREEN;
	}

	@Override
	protected void onBKMapSceneParams(HMIMapSceneParams mapParams) {
		super.onBKMapSceneParams(mapParams);
		mapParams.setBKMapProperty(HMIMapSceneParams.MapProperty.eMapViewMode); 
		mapParams.setBKMapProperty(HMIMapSceneParams.MapProperty.eMapBrowerPos); 
		mapParams.setBKMapProperty(HMIMapSceneParams.MapProperty.eMapWaters); 
		mapParams.setBKMapProperty(HMIMapSceneParams.MapProperty.eMapWholeRoute);
	}

	@Override
	public void initModule() {
		// The SetPosition extra chooses between the trip-plan path and the route-plan path. It is
		// kept in isSetPos because init, re-entry and close skip their map changes in that mode.
		isSetPos = getIntent().getBooleanExtra(SetPosition, false);
		if(isSetPos){
			Object obj = DataTransHelper.getInstance().get(this);
			// The through-point settings module is added only when a route exists, at least one
			// valid pass point is set, the entry did not come from the trip button and a transfer
			// object is present; otherwise only the trip plan module is built.
			if(CldRoute.getNumOfRoutes() > 0 && CldDriveRouteUtil.getValidPassNum() > 0 && !getIntent().getBooleanExtra("click_from_trip_btn", false)){
				ModuleFactory.createModule(this, MDTripPlan.class, obj);
				if(obj != null){
					ModuleFactory.createModule(this, MDThroughSetting.class, obj);			
				}
			}else{
				ModuleFactory.createModule(this, MDTripPlan.class, obj);
			}
		}else{
			boolean isLookDetail = getIntent().getBooleanExtra(LookRouteDetail, false);
			boolean isLooKAvoid = getIntent().getBooleanExtra(LookAvoidRoute, false);
			// Detail takes precedence over avoid: with both extras true, only the section detail
			// module is created.
			if(isLookDetail){
				SomeArgs args = new SomeArgs();
				args.arg1 = getIntent();
				ModuleFactory.createModule(this, MDRouteSectionDetails.class, args);
			}else if(isLooKAvoid){
				ModuleFactory.createModule(this, MDAvoidOverview.class);
			}else{
				// In the default path the plan module gets the intent and the more-routes flag as
				// 1 or 0, and the five other modules are created with false as their parameter.
				boolean isLookMore = getIntent().getBooleanExtra(LookMoreRoute, false);
				SomeArgs args = new SomeArgs();
				args.arg1 = getIntent();
				args.argi2 = isLookMore?1:0;
				ModuleFactory.createModule(this, MDRoutePlan.class, args);
				ModuleFactory.createModule(this, MDAddThrough.class, false);
				ModuleFactory.createModule(this, MDParkingPush.class, false);
				ModuleFactory.createModule(this, MDRouteSectionDetails.class, false);
				ModuleFactory.createModule(this, MDHobbySetting.class, false);
				ModuleFactory.createModule(this, MDDeleteThrough.class, false);
			}
			// Only this path switches symbols and installs the UID listener, so onClose restores
			// the symbol set only when isSetPos is false.
			CldMapApi.switchMapSymbol(2);//进入sdk 路线规划
			setPicResParams();
		}
		setOnMessageListener(this);
	}
	
	@Override
	protected void onInitScene(){
		// In set-position mode the map angle, POI labels and compass are left as they are.
		if(!isSetPos){
			CldMapApi.setMapAngleView(0);
			CldMapApi.setNotDisMapLabelPoi(true);
			MDRightToolbar mdRB = getModuleMgr().getModule(MDRightToolbar.class);
			if(mdRB != null){
				mdRB.setCompassVisible(false);
			}
		}
		super.onInitScene();
	}
	
	@Override
	protected boolean onReEnter() {
		if (!isSetPos) {
			CldMapApi.switchMapSymbol(2);
			CldMapApi.setNotDisMapLabelPoi(true);// 非显示导航范围以外poi标记
			CldMapApi.setMapAngleView(0);
		}
		// Parking markers from the home scene are redrawn on re-entry only when that list exists
		// and a route is planned.
		if (CldModeHome.mParkingList != null && CldRoute.isPlannedRoute() ){
			CldPoiMarkOnMap.getInstance().displayParkingPoiMarkOnMap(CldModeHome.mParkingList,
					  18740, ImageId.POI_UNSELECT_SEQ_COLOR);
		}
		return super.onReEnter();
	}
	
	@Override
	public void onSetModuleAttrInScene(String moduleClassName,
			HMIModuleAttr moduleAttr) {
		if (moduleClassName.equals(MDRoadName.class.getName())){
		}
	}

	@Override
	public Object notifySceneChanged(int id, Object param) {
		// Other notification IDs are ignored, and null is returned in every case.
		if(id == NTF_ID_ROUTE_CHANGED){
			getMapParams().setFinalMapProperty(HMIMapSceneParams.MapProperty.eMapWholeRoute);
		}
		return null;
	}

	@Override
	public void OnHandleMessage(Context context, Message msg) {
		if (msg.what == HIDE_PARKING_PUSH) {
			getModuleMgr().setModuleVisible(MDParkingPush.class, false);
		}
	}

	@Override
	protected void onRestoreMapSceneParams(HMIMapSceneParams mapParams){
		super.onRestoreMapSceneParams(mapParams);
		// The scale index is kept as a final property only while a route is planned.
		if(CldRoute.isPlannedRoute()) {
			mapParams.setFinalMapProperty(HMIMapSceneParams.MapProperty.eMapScaleIndex);
		}
	}
	
	@Override
	protected boolean onClose() {
		//查看全览按钮
		if(CldMapApi.isWholeRoute()){
			CldMapApi.cancelWholeRoute();
		}
		
		super.onClose();
		HWPicresAPI picResApi = (HWPicresAPI) sysEnv.getPicresAPI();
		// 删除路线图层用新UID， 重置到默认状态
		picResApi.setGetUIDByResInfoListener(null);
		if(!isSetPos){
			CldMapApi.setNotDisMapLabelPoi(false);
			// Symbol set 1 while a route is planned and 0 otherwise, replacing set 2 used inside
			// this scene.
			CldMapApi.switchMapSymbol(CldRoute.isPlannedRoute()?1:0);// 切换地图模式
			if (CldRoute.isPlannedRoute()) {
				CldKclanUtil.tryToUpdateKClanEvent();
			}
		}
        // 引导第一个道路为高速时图面缩放等级为4， 否则为3
		if (CldRoute.isPlannedRoute() && null != sysEnv) {
			boolean isHighWay = false;
			HPGuidanceAPI pGdAPI = sysEnv.getGuidanceAPI();
			HPGuidanceAPI.HPGDRDInfo rdInfo = new HPGuidanceAPI.HPGDRDInfo();
			// Only the first guidance item is checked: the count must be positive, getRDItem must
			// return 0, and a road type of 2 selects level 4; an empty list or a failed read falls
			// back to level 3.
			int total = pGdAPI.getRDCount();
			if (total > 0) {
				int ret = pGdAPI.getRDItem(0, rdInfo);
				if (ret == 0) {
					if (rdInfo.geteRoadType() == 2) {
						isHighWay = true;
					}
				}
			}
			if (isHighWay) {
				CldMapApi.setZoomLevel(4);
			} else {
				CldMapApi.setZoomLevel(3);
			}
			// 消息通知，更新按钮显示
			HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ,
					null, null);
		}
		return false;
	}
	
	/**
	 * 路线绘制需要的UID
	 */
	private void setPicResParams() {
		HWPicresAPI picResApi = (HWPicresAPI) sysEnv.getPicresAPI();
		picResApi
		.setGetUIDByResInfoListener(new HMIGetUIDByResInfo());
	}
	
	/**
	 * Input that is not an HWPRInfo yields 1. The old-route and new-route codes each get their own
	 * fixed UID, and any other code yields 0.
	 */
	private class HMIGetUIDByResInfo implements
			HWPicresAPI.HWGetUIDByResInfoInterface {

		@Override
		public int GetUIDByResInfoInter(Object resInfo) {
			int iUID = 1;
			if (resInfo instanceof HWPicresAPI.HWPRInfo) {
				HWPicresAPI.HWPRInfo info = (HWPicresAPI.HWPRInfo) resInfo;
				iUID = 0;
				switch (info.lCode) {
				case NAVI_HC_LINESYMBOLID_OLDROUTE: // 老路线
					iUID = 1825000;
					break;
				case NAVI_HC_LINESYMBOLID_NEWROUTE: // 新路线
					iUID = 1827000;
					break;
				}
			}
			return iUID;
		}
	}
}
