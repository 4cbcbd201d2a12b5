/*
 * Carries out voice orders inside the navigation app. Each method turns one order (an order
 * entity, a SomeArgs bundle or an integer status) into calls on the map, settings, route,
 * guidance, favorites and search APIs. Query-style orders put their answer into a SomeArgs bundle.
 * They pass it to the after-execute listener held by the CldStdVoiceOrderUtils singleton, but only
 * when that listener is set up. Position, district and POI lookups answer later from callbacks,
 * and the POI searches share one static listener. Route-changing orders run on a named background
 * thread that waits 100 ms, sets the voice-order route flag and then calls the route utility.
 */
package com.belbetra.cc.voiceorder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldUiMessageID;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.ivr.CommonActionExecutor;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.alongroute.CldPoiAlongRouteSearch;
import com.belbetra.nv.api.search.alongroute.CldPoiAlongRouteSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiCitySearchOption;
import com.belbetra.nv.api.search.poi.CldPoiNearSearch;
import com.belbetra.nv.api.search.poi.CldPoiNearSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.CldPoiSearch;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.history.CldHistoryRecord;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.history.PoiSearchHistory;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldAutoTimeZone;
import com.belbetra.nv.setting.CldMapSetting;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPOffenUsedAPI;
import hmi.packages.HPPOISearchAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state. The only shared state is the static search listener, used by every POI
 * search this class starts.
 */
public class CldStdProtExecuterImpl implements ICldStdProtExecuter {

	/**
	 * Used for both city and nearby/along-route searches. On success it packs the search's session
	 * id into arg1, the option into arg2, the result into arg3 and option.searchId into argi1,
	 * then forwards the bundle. Every option builder here sets searchId to the order id, so the
	 * receiver can match results to orders.
	 */
	private static OnPoiSearchListener sPoiSearchLister = new OnPoiSearchListener() {
		@Override
		public void onSearchSucess(BaseCldSearchOption option,
				CldPoiResult result) {
			SomeArgs poiSerchParam = new SomeArgs();
			poiSerchParam.arg1 = option.mSessionId;
			poiSerchParam.arg2 = option;
			poiSerchParam.arg3 = result;
			poiSerchParam.argi1 = option.searchId;
			// The after-execute listener is optional. This check, repeated in every reporting
			// method, means a missing listener just drops the answer instead of calling into
			// nothing.
			if (CldStdVoiceOrderUtils.getIns().isAfterExecuteListenerSettup()) {
				CldStdVoiceOrderUtils.getIns().getAfterExecuteListener()
						.onAfterExecute(poiSerchParam, true);
			}
		}

		@Override
		public void onSearchFail(BaseCldSearchOption option,
				SearchDef.SearchErrorCode errorCode) {
			// Failures are left to the base listener's handling and are not forwarded to the
			// after-execute listener, so a failed search produces no reply.
			super.onSearchFail(option, errorCode);
		}
	};

	/**
	 * 启动导航
	 */
	@Override
	public void startNavi(Context context) {
		// A null context makes the call a silent no-op.
		if (context != null) {
			Intent in = CldNaviCtx.getLaunchIntent(context);
			// On Android, starting an activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK. showLocation passes the application context here.
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(in);
		}
	}
	/**
	 * 退出导航
	 */
	@Override
	public void exitNavi(Context context) {
		// Exiting is requested by broadcasting an intent with this fixed action, not by finishing
		// anything directly. Unlike startNavi, the context is used without a null check.
		Intent intent = new Intent("android.NaviOne.AutoExitReceiver");
		context.sendBroadcast(intent);
	}

	/**
	 * 退出当前模式（退回到首页）
	 */
	@Override
	public void exitMode() {
		// When the current mode is a fragment, the switch back to mode "A" is posted to that
		// fragment's activity UI thread. Otherwise it runs on the calling thread.
		HFModeWidget mode = HFModesManager.getCurrentMode();
		if (mode instanceof HFModeFragment) {
			((HFModeFragment) mode).getActivity().runOnUiThread(new Runnable() {
				public void run() {
					HFModesManager.returnToMode("A");
				}
			});

		} else {
			HFModesManager.returnToMode("A");
		}
	}
	

	/**
	 * 保存设置参数
	 */
	@Override
	public void saveParams() {
		CldMapSetting.saveParams();
	}

	/**
	 * 开启/关闭车灯
	 * @param status
	 *            车灯状态
	 */
	@Override
	public void switchHeadLight(int status) {
		// The status is inverted when mapped: status 1 gives mode 0 and status 0 gives mode 1. Any
		// other status keeps mode at -1, so nothing is changed at all.
		int mode = -1;
		switch(status) {
		case 1: 
			mode = 0;
			CommonActionExecutor.switchDayNightMode(0);
			break;
		case 0:
			mode = 1; 
			CommonActionExecutor.switchDayNightMode(1);
			break;
		default:
			break;
		}
		if(-1 != mode) {
			/**先停止车灯感应，再设置日夜间模式*/
			CldAutoTimeZone.stopAutoChangeDisplayMode4LightReceiver();
			CldNvSetting.SwitchDayNightMode.setNaviDayNightMode(mode);
		}	
	}

	/**
	 * 地图显示指定的POI信息
	 * @param orderEntity
	 *            设置POI的参数
	 */
	@Override
	public void displayPoiOnMap(CldStdVoiceOrderEntity orderEntity) {
	}
	
	/**
	 * 打开收藏夹
	 */
	@Override
	public void openCollectionFloder() {
	}

	/**
	 * 当前位置收藏
	 */
	private static void asyncGetCurLocation(final SomeArgs paramIn){
		// The current map center stands in for the current position. The 7 and false are passed
		// through unchanged, and paramIn comes back as the callback's param.
		HPDefine.HPWPoint point = CldMapApi.getNMapCenter();
		CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_DISTRICT, point,
				new CldPositonInfos.PositionListener(){

					@Override
					public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo,
							boolean isOk, SomeArgs param) {
						// If the lookup fails or gives no positive district id, the callback
						// returns without reporting, so the caller receives no answer.
						if (!isOk || posInfo.getDistrictId() <= 0) {
							return;
						}
						Spec.PoiSpec poiSpec = CldPoiSearchUtil.positionInfoToPoiSpec(posInfo);
						CldAddrFavorites favApi = new CldAddrFavorites(poiSpec.getName(), new HMIWPoint(poiSpec.getXy()),
								poiSpec.getAddress());
						// The favorite is added only when it does not already exist. A duplicate
						// or a failed add ends without a callback. On success, arg2 carries the
						// PoiSpec that was saved.
						if (!favApi.existed() && favApi.add()) {
							param.arg2 = poiSpec;
							if (CldStdVoiceOrderUtils.getIns().isAfterExecuteListenerSettup()) {
								CldStdVoiceOrderUtils.getIns().getAfterExecuteListener()
										.onAfterExecute(param, true);
							}
						}
					}
			
		}, 7, false, paramIn);
	}
	@Override
	public void collectCurPos(SomeArgs paramIn) {
		// Returns at once; the result arrives later through asyncGetCurLocation's callback.
		asyncGetCurLocation(paramIn);
	}
	
	/**
	 * 查询收藏点
	 * @param paramIn 一般参数
	 */
	@Override
	public void getCollectInfo(SomeArgs paramIn) {
		List<Spec.PoiSpec> collList = CldAddrFavorites.getAll();
		// Keeps at most 20 favorites by clearing the tail of the returned list in place. For
		// example, 25 entries gives subList(20, 25).clear(), which leaves indices 0 to 19.
		if(collList.size() > 20) {
			collList.subList(20, collList.size()).clear();
		}
		paramIn.arg2 = collList;
		if (CldStdVoiceOrderUtils.getIns().isAfterExecuteListenerSettup()) {
			CldStdVoiceOrderUtils.getIns().getAfterExecuteListener()
					.onAfterExecute(paramIn, true);
		}
	}

	/**
	 * 切换白天夜间模式
	 * @param orderId
	 *            指令ID
	 */
	@Override
	public void switchDayNightMode(int orderId) {
		// Order id 10 gives mode 1 and order id 9 gives mode 0. Other ids change nothing. Unlike
		// switchHeadLight, the light-sensor auto switching is not stopped first.
		int mode = -1;
		switch(orderId) {
		case 10: 
			mode = 1;
			CommonActionExecutor.switchDayNightMode(1);
			break;
		case 9:
			mode = 0; 
			CommonActionExecutor.switchDayNightMode(0);
			break;
		default:
			break;
		}
		if(-1 != mode) {
			CldNvSetting.SwitchDayNightMode.setNaviDayNightMode(mode);
		}	
	}

	/**
	 * 设置指定的播报角色
	 * @param type
	 *            播报角色
	 */
	@Override
	public void setVoicePlayRole(int type) {
		switch(type) {
		default:
			return;
		}
	}

	/**
	 * 设置 指定位置为家/公司
	 * 
	 * @param orderEntity
	 * 		参数
	 */
	@Override
	public void setHomeOrComAddr(CldStdVoiceOrderEntity orderEntity) {
		// The order's coordinate is converted with its dev value. A failed conversion or an empty
		// POI name returns before any slot is written and without a callback.
		HPDefine.HPWPoint hpwPoint = CldStdVoiceOrderUtils.getHPWPoint(orderEntity.coor.latitude, orderEntity.coor.longtitude, orderEntity.coor.dev);
		String name = orderEntity.coor.poiName;
		if(null == hpwPoint || TextUtils.isEmpty(name)) {
			return;
		}
		
		// Here naviStatus 0 writes slot 0 and 1 writes slot 1. getHomeOrComAddrInfo reads with 1
		// for home and 2 for company, so the two orders use different encodings.
		switch(orderEntity.naviStatus) {
		case 0:
			// 设置家
			OftenUsedPlace.getInstance().setItem(0, name, hpwPoint);
			break;
		case 1:
			// 设置公司
			OftenUsedPlace.getInstance().setItem(1, name, hpwPoint);
			break;
		default:
			break;
		}
		
		// Reported even when naviStatus matched neither slot, using the order's own input
		// parameter bundle.
		if (CldStdVoiceOrderUtils.getIns().isAfterExecuteListenerSettup()) {
			CldStdVoiceOrderUtils.getIns().getAfterExecuteListener()
					.onAfterExecute(CldStdVoiceOrderUtils.getOrderInputParamList(orderEntity), true);
		}
	}

	/**
	 * 设置静音/取消静音
	 * 
	 * @param status
	 *            0 静音，其他 取消静音
	 */
	@Override
	public void setNaviMute(int status) {
		// Writes the mute setting only when the state actually changes. Status 0 mutes; every
		// other value unmutes.
		if(status == 0) {
			if(!CldNvSetting.isMute()) {
				CldNvSetting.setMute(true);
			}
		} else {
			if(CldNvSetting.isMute()) {
				CldNvSetting.setMute(false);
			}
		}
	}
	
	/**
	 * 查询当前导航的一些状态
	 * @param orderEntity
	 *            参数
	 */
	@Override
	public void getNaviState(CldStdVoiceOrderEntity orderEntity) {
		// The answer goes into argi2. For order 15 it is 0 when muted and 1 when not, which is
		// inverted against 49 (1 means the app is in the background) and 50 (1 means a route is
		// planned). Other order ids still get a callback with argi2 left as built.
		SomeArgs someArgs = CldStdVoiceOrderUtils.getOrderInputParamList(orderEntity);
		switch(orderEntity.orderId) {
		// 静音状态
		case 15: 
			someArgs.argi2 = CldNvSetting.isMute() ? 0 : 1;
			break;
		case 49: 
			someArgs.argi2 = CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext()) ? 1 : 0;
			break;
		case 50: 
			someArgs.argi2 = CldRoute.isPlannedRoute() ? 1 : 0;
			break;
		default:
			break;
		}
		if (CldStdVoiceOrderUtils.getIns().isAfterExecuteListenerSettup()) {
			CldStdVoiceOrderUtils.getIns().getAfterExecuteListener()
					.onAfterExecute(someArgs, true);
		}
	}

	/**
	 * 主动弹出家（公司）的设置UI，提示用户设置家（公司）地址
	 * 
	 * @param orderId
	 *            指令ID
	 */
	@Override
	public void openHomeOrComAddrSettingUI(int orderId) {
	}

	/**
	 * 异步获取 指定点的地址名称
	 * 
	 * @param paramIn
	 *            参数，arg2 为常用地点
	 */
	private void asyncGetPoiAddr(final SomeArgs paramIn) {
		// The caller must put an HPOffenUsedItem in arg2, or the cast throws. The callback always
		// reports, unlike asyncGetCurLocation. arg2 is the same item, and arg3 is the road name,
		// or an empty string when the lookup failed.
		final HPOffenUsedAPI.HPOffenUsedItem item = (HPOffenUsedAPI.HPOffenUsedItem)paramIn.arg2;
		CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_ALL, item.getPoint(),
				new CldPositonInfos.PositionListener(){

					@Override
					public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo,
							boolean isOk, SomeArgs param) {
						String address = "";
						if (true == isOk) {
							address = posInfo.getRoadName();
						} 
						param.arg2 = item;
						param.arg3 = address;
						if (CldStdVoiceOrderUtils.getIns().isAfterExecuteListenerSettup()) {
							CldStdVoiceOrderUtils.getIns().getAfterExecuteListener()
									.onAfterExecute(param, true);
						}
					}
			
		}, 7, false, paramIn);
	}
	
	/**
	 * 查询家（公司）的地址
	 * 
	 * @param orderEntity
	 *            参数
	 */
	@Override
	public void getHomeOrComAddrInfo(CldStdVoiceOrderEntity orderEntity) {
		HPOffenUsedAPI.HPOffenUsedItem item = null;
		// naviStatus 1 asks for home and 2 for company. If the requested place is unset or the
		// status is anything else, item stays null and no callback is made.
		if(1 == orderEntity.naviStatus) {
			if(OftenUsedPlace.getInstance().isHomeSet()) {
				item = OftenUsedPlace.getInstance().getHomeAddress();
			}
		} else if(2 == orderEntity.naviStatus) {
			if(OftenUsedPlace.getInstance().isCompanySet()) {
				item = OftenUsedPlace.getInstance().getCompanyAddress();
			}
		}
		if(item != null) {
			SomeArgs someArgs = CldStdVoiceOrderUtils.getOrderInputParamList(orderEntity);
			someArgs.arg2 = item;
			asyncGetPoiAddr(someArgs);
		}
	}

	/**
	 * 地址查询（当前省市查询）
	 */
	private void asyncGetCurAdminDivisionInfo(final SomeArgs paramIn){
		// Resolves the map center to a district, takes that district's ParentID as a city id, and
		// reports that city's province and city names in arg2 and arg3. A failed lookup, a
		// non-positive district id or a zero parent id ends without a reply.
		final HPDefine.HPWPoint currentPoint = CldMapApi.getNMapCenter();
		CldDistrict.getDistricIdByCoordAsync(currentPoint, new CldPositonInfos.PositionListener() {
			@Override
			public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo, boolean isOk, SomeArgs param) {
				if (!isOk || posInfo.getDistrictId() <= 0) {
					return;
				}
				HPPOISearchAPI.HPPSDistrictInfo districtInfo = CldDistrict.getDistrictInfo(posInfo.getDistrictId());
				int locationCityId = (int) districtInfo.ParentID;
				if (0 != locationCityId) {
					CldDistrict.CldPcd pcd = CldDistrict.getPcd(locationCityId);
					String provinceName = pcd.getProvinceName();
					String cityName = pcd.getCityName();
					param.arg2 = provinceName;
					param.arg3 = cityName;
					if (CldStdVoiceOrderUtils.getIns().isAfterExecuteListenerSettup()) {
						CldStdVoiceOrderUtils.getIns().getAfterExecuteListener()
								.onAfterExecute(param, true);
					}
				}
			}
		}, paramIn);
	}
	
	@Override
	public void getCurAdminDivision(SomeArgs paramIn) {
		asyncGetCurAdminDivisionInfo(paramIn);
	}

	/**
	 * 最小化导航画面
	 */
	@Override
	public void setNaviMin() {
		// Posts message 2182 to the mode manager with no target and no arguments.
		HFModesManager.sendMessage(null, 2182, null, null);
	}

	/**
	 * 切换TMC 显示
	 * @param status
	 *            TMC显示状态
	 */
	@Override
	public void switchTmc(int status) {
	}

	/**
	 * 地图比例尺缩放
	 * @param status
	 *            0放大 1缩小
	 */
	@Override
	public void setMapScale(int status) {
		// The wake-up message is sent first, even when the scale limit means no zoom request
		// follows.
		HFModesManager.sendMessage(null, CldUiMessageID.MSG_ID_SCREEN_WAKEUP, null, null);
		switch(status){
		case 0:
			// Status 0 requests zoom-in unless already at maximum scale, and 1 requests zoom-out
			// unless at minimum. Other values only wake the screen.
			if(!CldMapApi.isMaxScal()) {
				HFModesManager.sendMessage(null, CldUiMessageID.MSG_ID_ZOOMIN_REQ, null, null);
			}
			break;
		case 1:
			if(!CldMapApi.isMinScal()) {
				HFModesManager.sendMessage(null, CldUiMessageID.MSG_ID_ZOOMOUT_REQ, null, null);
			}
			break;
		default:
			break;
		}
	}

	
	/**
	 * 地图视角模式
	 * @param status
	 *            目标视角
	 */
	@Override
	public void setMapViewMode(int status) {
		// Status 0 targets view 2, 1 targets view 0 and 2 targets view 3. A request is sent only
		// when the target differs from the current view; for example, status 0 while the view is
		// already 2 sends nothing.
		int destViewMode = -1;
		int currentViewMode = CldMapApi.getMapAngleView();
		switch(status){
		case 0:
			if(2 != currentViewMode) {
				destViewMode = 2;
			}
			break;
		case 1:
			if(currentViewMode != 0) {
				 destViewMode = 0;
			}
			break;
		case 2:
			if(3 != currentViewMode) {
				 destViewMode = 3;
			}
			break;
		default: 
			break;
		}
		if(-1 != destViewMode) {
			HFModesManager.sendMessage(null, CldUiMessageID.MSG_ID_CHANGE_VIEWMODE_REQ, destViewMode, null);
		}
		
	}

	/**
	 * 音量调节
	 * @param status
	 *            0增加音量 ；1减小音量
	 */
	@Override
	public void volControl(int status) {
		// Steps the volume by 10 and clamps it to 0 to 100. For example, 95 plus 10 gives 105,
		// stored as 100, and 5 minus 10 gives -5, stored as 0. An unknown status returns without
		// writing.
		int vol = CldNvSetting.getVolume();
		switch(status) {
		case 0: 
			vol += 10;
			if(vol >= 100) {
				vol = 100;
			}
			break;
		case 1:
			vol -= 10;
			if(vol <= 0) {
				vol = 0;
			}
			break;
		default:
			return;
		}
		CldNvSetting.setVolume(vol);
	}

	/**
	 * 切换view 模式
	 */
	@Override
	public void switchViewMode() {
		
	}

	/**
	 * 切换场景模式
	 */
	@Override
	public void switchSceneMode() {
		// Cycles the scene 1 to 2 to 3 and back to 1. Any other current value leaves the scene
		// untouched.
		int sceneMode = CldVoiceApi.getSceneMode();
		switch(sceneMode){
		case 1:
			sceneMode = 2;
			break;
		case 2:
			sceneMode = 3; 
			break;
		case 3:
			sceneMode = 1;
			break;
		default:
			return;
		}
		CldVoiceApi.setSceneMode(sceneMode);
	}

	/**
	 * 设置场景模式
	 * @param status
	 *            目标场景
	 */
	@Override
	public void setSceneMode(int status) {
		// Status 0, 1 and 2 map to scenes 1, 2 and 3. The scene is written only when it differs
		// from the current one.
		int sceneMode;
		switch(status){
		case 0:
			sceneMode = 1;
			break;
		case 1:
			sceneMode = 2; 
			break;
		case 2:
			sceneMode = 3;
			break;
		default:
			return;
		}
		if(-1 != sceneMode && sceneMode != CldVoiceApi.getSceneMode()) {
			CldVoiceApi.setSceneMode(sceneMode);
		}
	}
	/**
	 * 创建城市内搜索参数
	 * @param orderEntity
	 * @return 搜索参数，无法确定坐标时为 null
	 */
	private static CldPoiCitySearchOption createCitySearchOption(CldStdVoiceOrderEntity orderEntity) {
		// The city is resolved in this order. With no city name, a coordinate whose latitude and
		// longitude are both non-zero is used. "CURRENT_CITY" uses the located city, falling back
		// to the map-center city. Any other text is taken as the city name itself.
		CldPoiCitySearchOption option = new CldPoiCitySearchOption();
		String cityName = "";
		int cityId = 0;
		if(TextUtils.isEmpty(orderEntity.searchInfo.searchCenterCity) ) {
			// 未传城市名	
			if(0 != orderEntity.coor.latitude && 0 != orderEntity.coor.longtitude) {
				HPDefine.HPWPoint hpwPoint = CldStdVoiceOrderUtils.getHPWPoint(orderEntity.coor.latitude, orderEntity.coor.longtitude, orderEntity.coor.dev);
				if(null == hpwPoint) {
					return null;
				}
				
				int districtId = CldDistrict.getDistrictIDByCoord(hpwPoint);
				HPPOISearchAPI.HPPSDistrictInfo districtInfo = CldDistrict.getDistrictInfo(districtId);
				if(!TextUtils.isEmpty(districtInfo.Name)) {
					// 当传了坐标点时，以坐标点所在城市为中心进行搜索
					cityName = districtInfo.Name;
					// This branch and the named-city branch take the id from
					// getPcd(name).getDistrictId(). The location and map-center branches take
					// getCityId().
					cityId = CldDistrict.getPcd(districtInfo.Name).getDistrictId();
				} else {
					// 1、以定位点所在城市为中心进行搜索
					districtId = CldLocator.getLocationDistrictID();
					if(districtId != 0) {
						CldDistrict.CldPcd cldPcd = CldDistrict.getPcd(districtId);
						cityName = cldPcd.getCityName();
						cityId = cldPcd.getCityId();
					} else {
						// 2、以地图中心所在城市为中心进行搜索
						CldDistrict.CldPcd cldPcd = CldDistrict.getPcd(CldDistrict.getDistrictInfo(CldMapApi.getNMapCenter(), false));
						cityName = cldPcd.getCityName();
						cityId = cldPcd.getCityId();
					}
				}
			}
		} else if (orderEntity.searchInfo.searchCenterCity.equals("CURRENT_CITY")){
			// 当前城市（CURRENT_CITY）
			int lDistrictID = CldLocator.getLocationDistrictID();
			if(lDistrictID != 0 ) {
				CldDistrict.CldPcd cldPcd = CldDistrict.getPcd(lDistrictID);
				cityName = cldPcd.getCityName();
				cityId = cldPcd.getCityId();
			} else {
				CldDistrict.CldPcd cldPcd = CldDistrict.getPcd(CldDistrict.getDistrictInfo(CldMapApi.getNMapCenter(), false));
				cityName = cldPcd.getCityName();
				cityId = cldPcd.getCityId();
			}
		} else {
			//指定城市（指定城市名）
			cityName = orderEntity.searchInfo.searchCenterCity;
			cityId = CldDistrict.getPcd(orderEntity.searchInfo.searchCenterCity).getDistrictId();
		}
		
		// 搜索Id
		option.searchId = orderEntity.orderId;
		// 搜索关键字
		option.searchKeyword = new SearchDef.SearchKeyWord(orderEntity.searchInfo.searchKeywords);
		// 搜索城市名
		option.cityName = cityName;
		// 输入参数中的区域值
		option.cityId = cityId;
		// 页号 0为第一页  
		option.pageNum = 0;
		// 页容量
		option.pageCapacity = 10;
		// 搜索类型
		option.poiSearchType = CldPoiSearch.PoiSearchType.POI;
		// 指明发起搜索的模块
		option.searchFrom = Search.SearchFrom.FROM_VOICE;
		// 会话Id
		option.mSessionId = orderEntity.sessionId;
		
		// 最大返回结果个数
		option.maxResultCnt = orderEntity.searchInfo.searchMaxCnt;
		
		// 排序方法， 0 为默认，按综合排序 1为按距离由近到远排序
		if( 0 == orderEntity.searchInfo.sortType) {
			option.sortType = Common.SortType.SORT_BY_DEFAULT;
		} else if(1 == orderEntity.searchInfo.sortType) {
			option.sortType = Common.SortType.SORT_BY_DISTANCE;
		} else {
			// 其他类型按默认排序
			option.sortType = Common.SortType.SORT_BY_DEFAULT;
		}
		
		// Null is returned only when the coordinate conversion fails. An unresolved city still
		// yields an option with an empty name.
		return option;
	}
	
	/**
	 * 创建周边搜索请求
	 * @param orderEntity
	 * @return 搜索参数，无中心点时为 null
	 */
	private static CldPoiNearSearchOption createNearSearchOption(CldStdVoiceOrderEntity orderEntity) {
		// Subtype 0 centers on the map center. Subtype 2 uses the route destination only when a
		// route is planned. Subtype 3 falls back from searchCenter to coor to the map center, so
		// it never ends null. Any other subtype leaves the center null.
		CldPoiNearSearchOption option = new CldPoiNearSearchOption();
		HPDefine.HPWPoint hpwPoint = null;
		switch(orderEntity.searchInfo.searchSubType){
		case 0: // 搜索当地点周边
			// 使用地图中心点作为搜索周边点
			hpwPoint = CldMapApi.getNMapCenter();
			break;
		case 2: // 搜索当前目的地周边  
			if(CldRoute.isPlannedRoute()) {
				hpwPoint = CldRoute.getDestination().getPoint();
			}
			break;
		case 3: // 搜索指定点周边
			// 使用输入参数中的坐标作为搜索周边点
			hpwPoint = CldStdVoiceOrderUtils.getHPWPoint(orderEntity.searchInfo.searchCenter.latitude, orderEntity.searchInfo.searchCenter.longtitude, orderEntity.searchInfo.searchCenter.dev);		
			if(null == hpwPoint) {
				// 如果参数中没有，则使用输入点作为搜索周边点
				hpwPoint = CldStdVoiceOrderUtils.getHPWPoint(orderEntity.coor.latitude, orderEntity.coor.longtitude, orderEntity.coor.dev);
				if(null == hpwPoint) {
					//  如果输入中也没有，则使用当前地图中心点作为搜索周边点
					hpwPoint = CldMapApi.getNMapCenter();
				}
			}
			break;
		default:
			break;
		}
		
		// A null center returns null, and nearSearch then skips the search with no reply.
		if(null == hpwPoint) {
			return null;
		} else {
			// 搜索Id
			option.searchId = orderEntity.orderId;
			// 中心点
			option.centerPoint = hpwPoint;

			// 搜索关键字
			option.searchKeyword = new SearchDef.SearchKeyWord(orderEntity.searchInfo.searchKeywords);
			// 中心点近邻范围
			option.radius = orderEntity.searchInfo.searchRange;
			// 页容量
			option.pageCapacity = 10;
			// 指明发起搜索的模块
			option.searchFrom = Search.SearchFrom.FROM_VOICE;
			// 最大返回结果个数
			option.maxResultCnt = orderEntity.searchInfo.searchMaxCnt;
			// 会话Id
			option.mSessionId = orderEntity.sessionId;
			// 页号 0为第一页
			option.pageNum = 0;
		}	
		
		return option;
	}
	
	/**
	 * 创建沿途搜索请求
	 * @param orderEntity
	 * @return 搜索参数，不满足条件时为 null
	 */
	private static CldPoiAlongRouteSearchOption createAlongRouteOption(CldStdVoiceOrderEntity orderEntity) {
		CldPoiAlongRouteSearchOption option = null;
		// Built only for subtype 1 with a planned route. The route shape points come from
		// getRouteShapes with 40 and 30000 passed unchanged. If no shape list comes back, the
		// option is dropped to null.
		if(1 == orderEntity.searchInfo.searchSubType && CldRoute.isPlannedRoute()) {
			option = new CldPoiAlongRouteSearchOption();
			// 搜索Id
			option.searchId = orderEntity.orderId;
			// 中心点
			option.centerPoint = CldMapApi.getNMapCenter(); 
			// 搜索关键字
			option.searchKeyword = new SearchDef.SearchKeyWord(orderEntity.searchInfo.searchKeywords);
			// 页号 0为第一页
			option.pageNum = 0;
			// 页容量
			option.pageCapacity = 10;
			// 指明发起搜索的模块
			option.searchFrom = Search.SearchFrom.FROM_VOICE;
			// 会话Id
			option.mSessionId = orderEntity.sessionId;
			// 路形点
			ArrayList<HPDefine.HPWPoint> routeShapesList = CldGuide.getRouteShapes(40, 30000);
			if(null != routeShapesList) {
				option.setShapePoints(routeShapesList);
			} else {
				option = null;
			}
		}
		return option;
	}
	
	/**
	 * 搜索
	 * @param orderEntity
	 *            搜索参数
	 */
	@Override
	public void searchPoi(CldStdVoiceOrderEntity orderEntity) {
		String keywords = orderEntity.searchInfo.searchKeywords;
		// Empty keywords, or a null option, end the order without any reply. Results arrive
		// through sPoiSearchLister.
		if (!TextUtils.isEmpty(keywords)) {
			final CldPoiCitySearchOption option = createCitySearchOption(orderEntity);
			if(option != null) {
				CldPoiSearch.getInstance().searchInCity(option, sPoiSearchLister);
			}
		}
	}

	/**
	 * 执行周边查询
	 * @param orderEntity
	 *            搜索参数
	 */
	@Override
	public void nearSearch(CldStdVoiceOrderEntity orderEntity) {
		String keywords = orderEntity.searchInfo.searchKeywords;
		if (!TextUtils.isEmpty(keywords)) {
			// 子类型 1 为沿途搜索，其他为周边搜索
			if(1 == orderEntity.searchInfo.searchSubType) {
				final CldPoiAlongRouteSearchOption option = createAlongRouteOption(orderEntity);
				if(option != null) {
					CldPoiAlongRouteSearch.getInstance().searchAlongRoute(option, sPoiSearchLister);
				}
			} else {
				final CldPoiNearSearchOption option = createNearSearchOption(orderEntity);
				if (option != null) {
					CldPoiNearSearch.getInstance().searchNearby(option, sPoiSearchLister);
				}				
			}
		}
	}

	/*
	 * 执行导航内查询
	 */
	@Override
	public void innerNaviSearch(CldStdVoiceOrderEntity orderEntity) {
	}

	/*
	 * 执行导航内周边查询
	 */
	@Override
	public void innerNaviNearSearch(CldStdVoiceOrderEntity orderEntity) {
		
	}
	
	/**
	 * 构建搜索点串
	 * @param orderEntity
	 * @param poiType  0 起点，1 经过点，2 避开点，3 终点
	 * @return
	 */
	private static ArrayList<HMIRPPosition> createRpPos(CldStdVoiceOrderEntity orderEntity, int poiType) {
		// Collects the entries of the given poiType in list order and never returns null. At the
		// first matching entry whose coordinate cannot be converted, it returns what it has so
		// far. For example, with three via points where the second fails, only the first is kept.
		// Via points (type 1) get pass type 18700 when poiSubType is 0 and 18701 otherwise.
		ArrayList<HMIRPPosition> posList = new ArrayList<HMIRPPosition>();
		int size = orderEntity.poiList.size();
		for(int i=0; i < size; ++i) {
			CldStdVoiceOrderEntity.PoiInfo poiInfo = orderEntity.poiList.get(i);
			if(poiInfo != null && poiInfo.poiType == poiType) {
				HMIRPPosition position = new HMIRPPosition();
				HPDefine.HPWPoint hpwPoint = CldStdVoiceOrderUtils.getHPWPoint(poiInfo.coordinate.latitude, poiInfo.coordinate.longtitude, poiInfo.coordinate.dev);
				if(null == hpwPoint) {
					return posList;
				} else {
					position.setPoint(hpwPoint);
					if(!TextUtils.isEmpty(poiInfo.address)) {
						position.setAddress(poiInfo.address);
					}
					
					if(!TextUtils.isEmpty(poiInfo.coordinate.poiName)) {
						position.uiName = poiInfo.coordinate.poiName;
					}
					// 构建经过点，不是目的点
					if(1 == poiType) {
						// 普通经过点
						if( 0 == poiInfo.poiSubType) {
							position.setPassType(18700);
						} else {
							// 分段点
							position.setPassType(18701);
						}
					}
					
					posList.add(position);
				}
			}
		}
		
		return posList;
	}
	
	/**
	 * 发起导航
	 * @param orderEntity
	 *            点串，POI基础参数
	 */
	@Override
	public void doNavigation(CldStdVoiceOrderEntity orderEntity) {
		// An empty poiList does nothing. The destination is the first type-3 entry; without one,
		// no route is calculated. The start is the first type-0 entry, or the current location
		// when there is none.
		if(orderEntity.poiList.size() > 0) {
			HMIRPPosition destPos = null;
			List<HMIRPPosition> dList = createRpPos(orderEntity, 3);
			if(dList != null && dList.size() > 0) {
				destPos = dList.get(0);
			}
			if(destPos != null) {
				final HMIRPPosition dest = destPos;
				HMIRPPosition startPos = null;
				List<HMIRPPosition> sList = createRpPos(orderEntity, 0);
				if(sList != null && sList.size() > 0) {
					startPos = sList.get(0);
				} 
				
				if(startPos == null) {
					startPos = CldModeUtils.getLocPosition();
				}
				
				final HMIRPPosition start = startPos;
				final ArrayList<HMIRPPosition> passList = createRpPos(orderEntity, 1);
				final  ArrayList<HMIRPPosition> avoidList = createRpPos(orderEntity, 2);
				final int preference = orderEntity.routePrefer;
				// Every route thread in this class waits 100 ms, logs an interruption and then
				// carries on. It sets the voice-order route flag just before calling calRoute.
				// Empty pass and avoid lists are passed as null, and the 3, false and true are
				// passed unchanged.
				Thread isrCalRouteThread = new Thread(new Runnable(){
					
					public void run() {	
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						ArrayList<HMIRPPosition> calPassList = passList.size() > 0 ? passList : null;
						ArrayList<HMIRPPosition> calAvoidList = avoidList.size() > 0 ? avoidList : null;
						CldStdVoiceOrderUtils.setVoiceOrderCalRoute(true);
						CldDriveRouteUtil.calRoute(start, dest, calPassList, calAvoidList, preference, 
								3, false, true);
					}
				});
				isrCalRouteThread.setName("isrCalRouteThread");
				isrCalRouteThread.start();
			} 
		}	
	}
	/**
	 * 路径规划相关：设置经过点
	 * @param orderEntity
	 *            点串
	 */
	@Override
	public void setPass(CldStdVoiceOrderEntity orderEntity) {
		// Only the first via point is used, and a point at x 0 and y 0 is treated as missing. With
		// an address it is set through setPassByRoute; otherwise the position itself is passed to
		// setPass.
		final ArrayList<HMIRPPosition> passList = createRpPos(orderEntity, 1);
		if(passList == null || passList.size() == 0) {
			return ;
		}
		
		final HMIRPPosition pass = passList.get(0);
		if(pass == null || (0 == pass.getPoint().x && 0 == pass.getPoint().y)) {
			return ;
		}
		
		Thread isrSetPassCalRouteThread = new Thread(new Runnable(){
			public void run() {	
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				CldStdVoiceOrderUtils.setVoiceOrderCalRoute(true);
				if(!TextUtils.isEmpty(pass.getAddress())) {
					CldDriveRouteUtil.setPassByRoute(pass.getAddress());
				} else {
					CldDriveRouteUtil.setPass(pass);
				}
			}
		});
		
		isrSetPassCalRouteThread.setName("isrSetPassCalRouteThread");
		isrSetPassCalRouteThread.start();
	}
	
	/**
	 * 路径规划相关：设置避开点
	 * @param orderEntity
	 *            点串
	 */
	@Override
	public void setAvoid(CldStdVoiceOrderEntity orderEntity) {
		// Recalculates using the order's avoid points together with the current start,
		// destination, passed list and stored preference. Nothing happens when the order has no
		// valid avoid points.
		final ArrayList<HMIRPPosition> avoidList = createRpPos(orderEntity, 2);
		if(avoidList == null || avoidList.size() == 0) {
			return ;
		}
		
		Thread isrSetAvoidCalRoute = new Thread(new Runnable() {
			
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				CldStdVoiceOrderUtils.setVoiceOrderCalRoute(true);				
				CldDriveRouteUtil.calRoute(CldRoute.getStart(), CldRoute.getDestination(), CldDriveRouteUtil.getPassedList(), avoidList,
						CldRoutePreUtil.getPreference(), 3, false, true);
			}
		});
		
		isrSetAvoidCalRoute.setName("isrSetAvoidCalRoute");
		isrSetAvoidCalRoute.start();
	}

	@Override
	public void startRouteNavi() {
	}

	@Override
	public void finishRouteNavi() {
	}

	/**
	 * 算路偏好
	 * @param preference
	 *            算路偏好，设置后按当前起终点重新算路
	 */
	@Override
	public void setCalRoutePrefer(int preference) {
		// The preference is stored on the calling thread before the recalculation starts, so it
		// stays saved whatever the route call does. The new route keeps the current start,
		// destination, pass points and avoid points.
		CldRoutePreUtil.setPreference(preference);
		Thread isrSetCalRoutePreferThread = new Thread(new Runnable(){
			
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				CldStdVoiceOrderUtils.setVoiceOrderCalRoute(true);
				CldDriveRouteUtil.calRoute(CldRoute.getStart(), CldRoute.getDestination(), CldRoute.getAllPass(),
						CldRoute.getAllAvoid(), preference, 3, false, true);
			}
		});
		
		isrSetCalRoutePreferThread.setName("isrSetCalRoutePreferThread");
		isrSetCalRoutePreferThread.start();
	}
	
	/**
	 * 选择指定的路线
	 * @param routeId
	 *            路线Id
	 */
	@Override
	public void selectRoute(int routeId) {
	}

	/**
	 * 全览路线
	 * @param status
	 *            全览状态
	 */
	@Override
	public void browseWholeRoute(int status) {
	}

	/**
	 * 回退路线
	 */
	@Override
	public void goBack() {
		Thread isrReverseRouteThread = new Thread(new Runnable(){
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The flag is set before reverseNavi and cleared again when it returns false, so a
				// refused reversal does not leave the flag raised.
				CldStdVoiceOrderUtils.setVoiceOrderCalRoute(true);
				if(!CldDriveRouteUtil.reverseNavi()) {
					CldStdVoiceOrderUtils.setVoiceOrderCalRoute(false);
				}
			}
		});
		
		isrReverseRouteThread.setName("isrReverseRouteThread");
		isrReverseRouteThread.start();
	}

	/**
	 * 是否回退继续
	 * @param status
	 *            选择结果
	 */
	@Override
	public void whetherToContinue(int status) {
		
	}

	/**
	 * 停车场推荐
	 * @param parkId
	 *            停车场编号
	 */
	@Override
	public void selectParking(int parkId) {
		
	}

	/**
	 * 选择某个干扰类型
	 * @param type
	 *            干扰类型
	 */
	@Override
	public void selectLocDisturedType(int type) {
		
	}

	/**
	 * 恢复出厂
	 */
	@Override
	public void restoreFactory() {
		
	}

	/**
	 * 是否退出全览路线
	 * @param status
	 *            选择结果
	 */
	@Override
	public void isToExitWholeRoute(int status) {
		
	}

	/**
	 * 简洁模式
	 * @param status
	 *            开关状态
	 */
	@Override
	public void simpleNaviMode(int status) {
	}

	/**
	 * 查询当前位置、具体定位
	 */
	@Override
	public void showLocation() {
		// Showing the location only brings the navigation screen forward, using the application
		// context.
		startNavi(CldNaviCtx.getAppContext());
	}

	/**
	 * 查询当前的路况信息（路况）
	 */
	@Override
	public void getTmcInfo(CldStdVoiceOrderEntity orderEntity) {
		// The current location is reported as integer x in argi2 and y in argi3, with the order's
		// street text in arg2. The log line is written after the callback.
		HMIRPPosition start = CldModeUtils.getLocPosition();
		int x = (int)start.getPoint().x;
		int y = (int)start.getPoint().y;
	    SomeArgs someArgs = CldStdVoiceOrderUtils.getOrderInputParamList(orderEntity);
	    someArgs.argi2 = x;
	    someArgs.argi3 = y;	
	    someArgs.arg2 = orderEntity.poiInfo.street;
	    if (CldStdVoiceOrderUtils.getIns().isAfterExecuteListenerSettup()) {
			CldStdVoiceOrderUtils.getIns().getAfterExecuteListener()
					.onAfterExecute(someArgs, true);
		}
	    CldLog.d("VoiceDebug", "getTmcInfo x:" + x
	    				+ " y:" + y
	    				+ " street:" + orderEntity.poiInfo.street);
	}

	/**
	 * 查询搜索历史
	 */
	@Override
	public void getHistory(SomeArgs paramIn) {
		// The search history is capped at 20 entries in the same in-place way as the favorites.
		// The two false flags are passed through unchanged.
		List<PoiSearchHistory> historyList = CldHistoryRecord.getAll(false, false);
		if (historyList.size() > 20) {
			historyList.subList(20, historyList.size()).clear();
		}
	    paramIn.arg2 = historyList;
	    if (CldStdVoiceOrderUtils.getIns().isAfterExecuteListenerSettup()) {
			CldStdVoiceOrderUtils.getIns().getAfterExecuteListener()
					.onAfterExecute(paramIn, true);
		}
	    CldLog.d("VoiceDebug", "getHistory historyList:" + historyList.toString());
	}
	
	/**
	 * 查询目的地的距离
	 */
	@Override
	public void getRemainDistance(SomeArgs paramIn) {
		// Reads a fresh guidance snapshot on each call and reports lPassRemDistance in argi2.
		HPGuidanceAPI.HPGDInfo gdInfo = HPAppEnv.getSysEnv().getGuidanceAPI().getInfo(false);
	    paramIn.argi2 = gdInfo.lPassRemDistance;
	    if (CldStdVoiceOrderUtils.getIns().isAfterExecuteListenerSettup()) {
			CldStdVoiceOrderUtils.getIns().getAfterExecuteListener()
					.onAfterExecute(paramIn, true);
		}
	    CldLog.d("VoiceDebug", "getRemainDistance gdInfo.lPassRemDistance:" + gdInfo.lPassRemDistance);
	}
	
	/**
	 * 查询到目的的时间
	 */
	@Override
	public void getRemainTime(SomeArgs paramIn) {
		// Same snapshot call as getRemainDistance, but reports lRemTime in argi2.
		HPGuidanceAPI.HPGDInfo gdInfo = HPAppEnv.getSysEnv().getGuidanceAPI().getInfo(false);
	    paramIn.argi2 = gdInfo.lRemTime;
	    if (CldStdVoiceOrderUtils.getIns().isAfterExecuteListenerSettup()) {
			CldStdVoiceOrderUtils.getIns().getAfterExecuteListener()
					.onAfterExecute(paramIn, true);
		}
	    CldLog.d("VoiceDebug", "getRemainTime gdInfo.lRemTime:" + gdInfo.lRemTime);
	}
	
	/**
	 * 停止模拟
	 */
	@Override
	public void stopEmul() {
	}

	/**
	 * 回家（已设置家地址时）
	 */
	@Override
	public void goHome() {
		// Runs only when home is set, raising the voice-order route flag before handing over to
		// CommonActionExecutor. With no home there is no action and no reply.
		if(OftenUsedPlace.getInstance().isHomeSet()) {
			CldStdVoiceOrderUtils.setVoiceOrderCalRoute(true);
			CommonActionExecutor.goHome(CldNaviCtx.getAppContext());
		}
	}

	/**
	 * 去公司（已设置公司地址时）
	 */
	@Override
	public void goCompany() {
		// Same pattern as goHome, guarded by whether the company address is set.
		if(OftenUsedPlace.getInstance().isCompanySet()) {
			CldStdVoiceOrderUtils.setVoiceOrderCalRoute(true);
			CommonActionExecutor.goCompany(CldNaviCtx.getAppContext());
		}
	}

	/**
	 * 导航画面模式(用于日夜间等)
	 * @param status
	 *            画面模式
	 */
	@Override
	public void setNaviDisplayMode(int status) {
		// Statuses 0, 1 and 2 pass through as the same mode number; others change nothing. The
		// setting is stored before CommonActionExecutor is called, the reverse of
		// switchDayNightMode.
		int mode = -1;
		switch(status) {
		case 0:
			mode = 0;
			break;
		case 1: 
			mode = 1; 
			break;
		case 2:
			mode = 2; 
			break;
		default:
			break;
		}
		if(-1 != mode) {
			CldNvSetting.SwitchDayNightMode.setNaviDayNightMode(mode);	
			CommonActionExecutor.switchDayNightMode(mode);
		}
	}

	/**
	 * 分发外部命令
	 * @param orderEntity
	 *            参数
	 */
	@Override
	public void dealExternalOrder(CldStdVoiceOrderEntity orderEntity) {
		// Forwards the whole order entity in arg2, so the after-execute listener decides how to
		// handle it.
		SomeArgs someArgs = CldStdVoiceOrderUtils.getOrderInputParamList(orderEntity);
		someArgs.arg2 = orderEntity;
		if (CldStdVoiceOrderUtils.getIns().isAfterExecuteListenerSettup()) {
			CldStdVoiceOrderUtils.getIns().getAfterExecuteListener().onAfterExecute(someArgs, true);
		}
	}

}
