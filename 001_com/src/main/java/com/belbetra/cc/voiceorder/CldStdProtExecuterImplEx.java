/*
 * Carries out voice commands on the navigation UI. Most methods either open a mode with
 * HFModesManager.createMode or post a message id, with an optional SomeArgs payload, through
 * HFModesManager.sendMessage. Route and whole-route commands first check that the current mode is
 * a fragment, not an Activity, and which modules it is showing; when a check fails the command is
 * dropped silently. Several handlers post a screen wake-up message before acting. Setting commands
 * write the stored setting and then refresh the map or toolbar.
 */
package com.belbetra.cc.voiceorder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.CldModeMine;
import com.belbetra.cc.scene.mine.mapshare.MDMapShareBrowse;
import com.belbetra.cc.scene.mine.setting.MDTravelDetails;
import com.belbetra.cc.scene.navi.gd.MDNavigating;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.route.MDRoutePlan;
import com.belbetra.cc.scene.search.BaseMDSearch;
import com.belbetra.cc.scene.search.CldModeSearch;
import com.belbetra.cc.scene.search.nearby.CldModeNearby;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldUiMessageID;
import com.belbetra.cc.util.CldUiUtils;
import com.belbetra.cc.util.CldWindowModeManager;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.setting.CldMapSetting;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine;
import hmi.packages.HPRoutePlanAPI;

/**
 * Each override returns nothing, so the voice layer gets no feedback when a guard skips a command.
 */
public class CldStdProtExecuterImplEx extends CldStdProtExecuterImpl {

	@Override
	public void openCollectionFloder() {
		// Opens the mine mode with dest_module 2, the same extra that openHomeOrComAddrSettingUI
		// sends.
		Intent intent = new Intent();
		intent.setClass(HFModesManager.getContext(), CldModeMine.class);
		intent.putExtra("dest_module", 2);
		HFModesManager.createMode(intent);
	}

	@Override
	public void openHomeOrComAddrSettingUI(int currId) {
		Intent intent = new Intent();
		intent.setClass(HFModesManager.getContext(), CldModeMine.class);
		intent.putExtra("dest_module", 2);
		HFModesManager.createMode(intent);
	}
	
	@Override
	public void displayPoiOnMap(CldStdVoiceOrderEntity entity) {
		CldStdVoiceOrderEntity.Coordinate coor = entity.coor;
		HPDefine.HPWPoint point = CldStdVoiceOrderUtils.getHPWPoint(coor.latitude, coor.longtitude,coor.dev);
		// A null point from getHPWPoint ends the call and nothing is shown.
		if (point != null) {
			HPRoutePlanAPI.HPRPPosition mapPoint = new HPRoutePlanAPI.HPRPPosition();
			mapPoint.uiName = coor.poiName;
			mapPoint.setPoint(point);
			// 2181: show the point on the map
			HFModesManager.sendMessage(null, 2181, mapPoint, null);
		}

	}
	
	@Override
	public void switchViewMode() {
		HFModesManager.sendMessage(null, CldUiMessageID.MSG_ID_SCREEN_WAKEUP, null,null);
		int cuViewMode = CldMapSetting.getMapAngleView();
		int viewMode = cuViewMode;
		// cycle 0 -> 2 -> 3 -> 0
		switch (cuViewMode) {
		case 0:
			viewMode = 2;
			break;

		case 2:
			viewMode = 3;
			break;

		case 3:
			viewMode = 0;
			break;

		// Any other stored angle is written back unchanged, so the call then only re-sends the
		// toolbar message.
		default:
			break;
		}
		CldMapApi.setMapAngleView(viewMode);
		HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_CHANGE_MAPVIEWMODE, null, null);
	}
	
	
	@Override
	public void innerNaviSearch(CldStdVoiceOrderEntity entity) {
		CldStdVoiceOrderEntity.SearchInfo searchInfo = entity.searchInfo;
		String search_items = searchInfo.searchKeywords;
		//判断是否为空以查询内容为准
		if (!TextUtils.isEmpty(search_items)) {
			Intent search_intent = new Intent();
			// The search mode is created before the keyword is posted, so the message follows the
			// mode switch.
			search_intent.setClass(HFModesManager.getContext(), CldModeSearch.class);
			HFModesManager.createMode(search_intent);
			HFModesManager.sendMessage(null, BaseMDSearch.MSG_ID_INTENTCALL_POI_SEARCH, search_items, null);
		}
	}
	
	@Override
	public void innerNaviNearSearch(CldStdVoiceOrderEntity entity) {
		CldStdVoiceOrderEntity.SearchInfo searchInfo = entity.searchInfo;
		String search_items = searchInfo.searchKeywords;
		//判断是否为空以查询内容为准，中心点取搜索条件中的中心点
		if (!TextUtils.isEmpty(search_items)) {
			CldStdVoiceOrderEntity.Coordinate coor = searchInfo.searchCenter;
			HPDefine.HPWPoint ppoint = CldStdVoiceOrderUtils.getHPWPoint(coor.latitude, coor.longtitude, coor.dev);
			// An unconvertible search centre aborts before any mode or data is set up.
			if (ppoint == null) {
				return;
			}
			// The centre is wrapped with a fixed display name, not the coordinate's poiName.
			HMIRPPosition position_dest = new HMIRPPosition("地图上的点", ppoint);
			Intent search_intent = new Intent();
			search_intent.setClass(HFModesManager.getContext(), CldModeNearby.class);
			// The city comes from the device's located district, not from searchCenterCity.
			CldDistrict.CldPcd pcd = CldDistrict.getPcd(CldLocator.getLocationDistrictID());
			SomeArgs args = new SomeArgs();
			if (position_dest != null) {
				args.arg1 = position_dest;
				args.arg2 = pcd.getCityId();
			} else {
				args.arg1 = CldModeUtils.getLocPosition();
				args.arg2 = pcd.getCityId();
			}
			// Position and city are stored under CldModeNearby.class before createMode, so they
			// are in place when the nearby mode starts.
			DataTransHelper.getInstance().put(CldModeNearby.class, args);
			HFModesManager.createMode(search_intent);
			HFModesManager.sendMessage(null, BaseMDSearch.MSG_ID_INTENTCALL_POI_SEARCH, search_items, null);
		}
	}
	
	@Override
	public void startRouteNavi() {
		HFModeWidget currMode = HFModesManager.getCurrentMode();
		// Only a fragment mode can be cast to HMIModuleFragment, so Activity modes are skipped.
		if (currMode != null && !(currMode instanceof Activity)) {
			HMIModuleFragment currMode2D = (HMIModuleFragment) currMode;
			// Navigation starts only while the route-plan module is visible; otherwise the command
			// is ignored.
			if (currMode2D != null && currMode2D.getModuleMgr().getModuleVisible(MDRoutePlan.class) ) {
				HFModesManager.sendMessage(null, MDRoutePlan.MSG_ID_START_NAVI, null, null);
			}
		}
	}
	
	
	@Override
	public void finishRouteNavi() {
		// The cancel is posted 500 ms later, with true as its payload.
		HFModesManager.sendMessageDelayed(null, CldUiMessageID.MSG_ID_NAVI_CANCEL, true,
				null, 500L);
	}
	
	@Override
	public void selectRoute(int index) {
		HFModeWidget currMode = HFModesManager.getCurrentMode();
		if (currMode != null && !(currMode instanceof Activity)) {
			HMIModuleFragment currMode2D = (HMIModuleFragment) currMode;
			if (currMode2D != null && currMode2D instanceof CldModeRoute
					&& currMode2D.getModuleMgr().getModuleVisible(MDRoutePlan.class)) {
				// n is the number of alternative routes, but at least 1.
				int n = 1;
				if (CldRoute.getNumOfMulRoute() > 1) {
					n = CldRoute.getNumOfMulRoute();
				}
				// Accepts 0..n inclusive: with 3 routes, indexes 0 to 3 pass; with 0 or 1 route,
				// only 0 and 1 pass.
				if (index >=0 && index <= n) {
					SomeArgs args = new SomeArgs();
					args.argi1 = index;
					HFModesManager.sendMessage(null, MDRoutePlan.MSG_ID_SELECT_ROUTE, args, null);
				}
			}
		}
	}

	@Override
	public void browseWholeRoute(int index) {
		HFModesManager.sendMessage(null, CldUiMessageID.MSG_ID_SCREEN_WAKEUP, null, null);
		HFModeWidget currMode = HFModesManager.getCurrentMode();
		if (currMode != null && !(currMode instanceof Activity)) {
			HMIModuleFragment currMode2D = (HMIModuleFragment) currMode;
			// Whole-route view is not requested while travel details or map-share browsing is on
			// screen.
			if (currMode2D != null
					&& !currMode2D.getModuleMgr().getModuleVisible(MDTravelDetails.class)
					&& !currMode2D.getModuleMgr().getModuleVisible(MDMapShareBrowse.class)) {
				SomeArgs args = new SomeArgs();
				args.argi1 = index;
				HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_WHOLE_ROUTE, args,null);
			}
		}
	}
	
	@Override
	public void isToExitWholeRoute(int item) {
		HFModesManager.sendMessage(null, CldUiMessageID.MSG_ID_SCREEN_WAKEUP, null, null);
		HFModeWidget currMode = HFModesManager.getCurrentMode();
		if (currMode != null && !(currMode instanceof Activity)) {
			HMIModuleFragment currMode2D = (HMIModuleFragment) currMode;
			if (currMode2D != null
					&& !currMode2D.getModuleMgr().getModuleVisible(MDTravelDetails.class)
					&& !currMode2D.getModuleMgr().getModuleVisible(MDMapShareBrowse.class)) {
				SomeArgs args = new SomeArgs();
				// Item 0 sends 2 and item 1 sends 3 as the whole-route argument; any other item is
				// still sent, with argi1 never set.
				if(item == 0){
					args.argi1 = 2;
				}else if(1 == item){
					args.argi1 = 3;
				}
				HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_WHOLE_ROUTE, args,null);
			}
		}
	}
	
	@Override
	public void whetherToContinue(int item) {
		SomeArgs args = new SomeArgs();
		// The item travels boxed in arg1, not in argi1.
		args.arg1 = item;
		HFModesManager.sendMessage(null, CldUiMessageID.MSG_ID_CONTINUE_LASTROUTE, args, null);
	}
	
	@Override
	public void selectParking(int index) {
		// Negative indexes are dropped; the index goes in argi2.
		if (index >= 0) {
			SomeArgs list = new SomeArgs();
			list.argi2 = index;
			HFModesManager.sendMessage(null, MDNavigating.MSG_ID_SELECT_PARK, list, null);
		}
	}
	
	@Override
	public void selectLocDisturedType(int index) {
		SomeArgs list = new SomeArgs();
		list.arg1 = index;
		HFModesManager.sendMessage(null,
				CldUiMessageID.MSG_ID_SELECT_MAINSLAVEROAD, list, null);
	}
	
	@Override
	public void restoreFactory() {
		CldUiUtils.initAllDetails();
	}
	
	@Override
	public void simpleNaviMode(int index) {
		// Acts only when a float window type is configured and the float-window switch setting is
		// on.
		if((CldConfig.getIns().isNeedMiniFloatWindow()
				|| CldConfig.getIns().isNeedMapFloatWindow())
				&& CldSetting.getBoolean("setting_float_window_switch")) {
				if (0 == index) {
						// Minimises from full screen unless the mini window is configured, its
						// setting is on and no route is planned; in that one case nothing happens.
						if ((!CldConfig.getIns().isNeedMiniFloatWindow()
								|| !CldSetting
										.getBoolean("setting_float_window_mini") || CldRoute
									.isPlannedRoute())
								&& CldWindowModeManager.WindowMode.FULL_SCREEN == CldWindowModeManager
										.getWindowMode()) {
							setNaviMin();
						}
			} else if (1 == index) {
						// Index 1 restores navigation from either the map or the mini float
						// window.
						if (CldWindowModeManager.WindowMode.MAP_FLOAT_WINDOW == CldWindowModeManager
									.getWindowMode()
									|| CldWindowModeManager.WindowMode.MINI_FLOAT_WINDOW == CldWindowModeManager
											.getWindowMode()) {
							startNavi(CldNaviCtx.getAppContext());
						}
				}
		}
	}
	
	@Override
	public void stopEmul() {
		// The emulator is stopped only if it is running, but exitMode runs either way.
		if (CldNaviEmulator.getInstance().isInEmu()) {
			CldNaviEmulator.getInstance().stop();
		}
		exitMode();
	}
	
	@Override
	public void switchTmc(int index) {
		// Each branch acts only when the stored state differs, so a repeated command does not
		// redraw the map; the traffic and road-event layers are switched together, and any index
		// other than 0 or 1 is ignored.
		boolean isTmcOpen = CldKclanSetting.isTmcOpen();
		switch (index) {
		case 0:	//开启实况
			if (!isTmcOpen) {
				CldKclanSetting.setTmcOpen(true);
				CldKclanUtil.setTmcVisible(true);
				CldKclanSetting.setRcEventOpen(true);
				CldKclanUtil.setRcEventVisible(true);
				CldMapController.getInstatnce().updateMap(true);
			}
			break;
		case 1: //关闭实况
			if (true == isTmcOpen) {
				CldKclanSetting.setTmcOpen(false);
				CldKclanUtil.setTmcVisible(false);
				CldKclanSetting.setRcEventOpen(false);
				CldKclanUtil.setRcEventVisible(false);
				CldMapController.getInstatnce().updateMap(true);
			}
			break;
		default:
			break;
		}
	}

	
}
