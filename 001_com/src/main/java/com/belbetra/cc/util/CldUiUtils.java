/*
 * UI helpers for module visibility, layer animation and a full reset of user settings. isPopMode
 * and setModuleAnim read an HMIModule's state to decide visibility or to animate it.
 * initAllDetails reinitialises window and HUD layouts, writes defaults into CldSetting and the
 * setting classes, and clears route, location and prompt records. It then redraws the map and
 * broadcasts a scale change so that the current mode picks up the defaults.
 */
package com.belbetra.cc.util;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.floatwindow.FloatWindowHelper;
import com.belbetra.cc.hud.MapFloatWindowHelper;
import com.belbetra.cc.hud.RectLayerManager;
import com.belbetra.cc.hud.window.HUDWindowManager;
import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.HMIModuleManager;
import com.belbetra.cc.scene.mine.chargestation.CldCsOnMap;
import com.belbetra.cc.scene.mine.favorites.CldFavorAddrOnMap;
import com.belbetra.cc.scene.mine.setting.CldTravelRecordUtils;
import com.belbetra.cc.scene.mine.setting.MDMapTextSize;
import com.belbetra.cc.scene.mine.setting.MDNavigationSetUp;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.MDRoadReport;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.search.BaseMDSearch;
import com.belbetra.cc.scene.tmcblock.CldBlockUtils;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.util.itineraryrecord.CldItineraryRecordUtil;
import com.belbetra.cc.util.ivr.CommonActionExecutor;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.library.propertyanimation.CldPropertyAnimation;
import com.belbetra.nv.chargestation.CsShowUtils;
import com.belbetra.nv.chargestation.CsUtils;
import com.belbetra.nv.history.CitySettingHitory;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.NaviKeyboard;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldAutoTimeZone;
import com.belbetra.nv.setting.CldFavorSetting;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.setting.CldMapSetting;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.setting.CldSearchSetting;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.setting.CldSetting;
import com.nineoldandroids.animation.ObjectAnimator;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPAppEnv;

public class CldUiUtils {
	
	public static boolean isPopMode(HMIModuleManager manager) {
		boolean bool = false;
		// The group holds only MDRoadReport, so the result is true exactly when that module exists
		// in the manager and is visible.
		Class[] hiddenGroup = { MDRoadReport.class };
		for (Class clazz : hiddenGroup) {
			HMIModule theModule = manager.getModule(clazz);
			if (theModule != null && theModule.getVisible()) {
				bool = true;
				break;
			}
		}
		return bool;
	}
	
	public static boolean setModuleAnim(AnimationDef.LayerAnimWhen when,HMIModule module,int orientation){
		boolean bRet = false;
		// Duration is 200 only when the module's fragment is CldModeHome in cruise mode. In every
		// other case it is 0, so the change takes effect without a visible transition.
		int nAnimTime = 0;
		if(module.mFragment instanceof CldModeHome){
			CldModeHome home  = (CldModeHome) module.mFragment;
			if(home != null)
				nAnimTime = home.getCurNaviMode().equals(CldModeHome.NaviMode.eCruise) ? 200 : 0;
		}
		// Showing fades alpha from 0 to 1 while sliding from -150 to 0, along X when orientation
		// is 0 and along Y for any other value. The method then returns false.
		if(when.equals(AnimationDef.LayerAnimWhen.visible)){
			CldPropertyAnimation.with(
					ObjectAnimator.ofFloat(module,//动画路径
							"alpha",//动画类型
							new float[] { 0f, 1f }),
					ObjectAnimator.ofFloat(module,
							orientation == 0 ? "translationX" : "translationY", 
							new float[]{(-1)*150f, 0f})
							)
							.duration(nAnimTime)				
							.setTarget(module).play();
			bRet = false;
		}else if (when.equals(AnimationDef.LayerAnimWhen.invisible)){
			// Hiding only fades alpha from 1 to 0 and returns true. Any other when value starts no
			// animation and returns false.
			CldPropertyAnimation.with(ObjectAnimator.ofFloat(module,
					"alpha", new float[] { 1f, 0f }))
					.duration(nAnimTime)
					.setTarget(module).play();
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Restores app-wide defaults. All the settings writes come before the map refresh at the end,
	 * so the redraw and the scale-change message see the reset values.
	 */
	public static void initAllDetails(){
		FloatWindowHelper.initParams();

		/**
		 * HUD 初始化相关全局变量
		 */
		RectLayerManager.initRectXYWH();// 第二视图
		
		// getInstance can return null, so the HUD rectangle refresh is skipped when no HUD window
		// manager exists.
		if( HUDWindowManager.getInstance() != null){
			HUDWindowManager.getInstance().refreshRect();		//第三视图
		}
		
		MDNavigationSetUp.initParams();
		MDMapTextSize.initParams();
		
		MapFloatWindowHelper.initParams();

		CldKclanSetting.setRcOpen(true);// 紧急事件开关 默认打开
		//恢复消息开关，默认打开
		CldSetting.put("cld_kclan_isTmcOpen", true);
		//路况事件
        CldSetting.put("cld_kclan_isRcEventOpen",true);
        CldKclanUtil.setRcEventVisible(true);
		//路况显示
        CldKclanUtil.setTmcVisible(true);		
		CldKclanSetting.setKFellowOpen(true);//跟车免提 默认打开
		CldKclanUtil.setKFellowVisible(true);
		
		//恢复语音设置默认值
		CldNvSetting.setMute(false);//静音默认关闭
		CldNvSetting.setVolume(100);//恢复默认值100
		
		//取消跟随手机自动日夜转换
		CldAutoTimeZone.stopAutoChangeDisplayModeTimer();
		CommonActionExecutor.switchDayNightMode(2);
		// The render mode is read back from the key just written, so it becomes 1.
		CldSetting.put("CldNvSetting_mapViewDayNightMode",1);
		CldMapSetting.setMapRenderMode(CldSetting.getInt("CldNvSetting_mapViewDayNightMode"));

		//恢复地图视野
		CldSetting.put("cldmapsetting_mapScal", CldMapSetting.getMapScal());

		// The stored track-record switch is turned off and the in-memory record is cleared
		// together, so the two stay in step.
		CldSetting.put("navi_record_travel", false);//关闭轨迹记录开关
		CldTravelRecordUtils.getInst().clearRecordMem();
		
		CldNvSetting.resetRoadLimitParam();
		
		//恢复设置中语音播报
		CldNvSetting.setTmcVoiceSwitch(true);
		
		CldVoiceApi.setSceneMode(1);
		
		//恢复各种算路偏好设置为默认
		CldRoute.setPlanNetModeSetting(3);
		CldRoute.setSearchNetModeSetting(0);		
		
		//恢复自动同步收藏点
		CldFavorSetting.setAutoSyncAddrAndRoute(true);
		
		//恢复自动同步到云端为默认
		CldFavorSetting.setAutoSyncKCloud(true);
		
		//恢复云端目的地默认有效时长
		CldFavorSetting.setCloudDestDuration(12L*3600L);
			
		//清空推送设置
		CommonActionExecutor.clearPushSet();
		//刷新定制消息设置列表
		CldBlockUtils.getInstance().clearSet();
		// 通知输入法应用重新初始化
		InputMethodManager.getInstance(HFModesManager.getContext()).notifyIMEOutOpt(NaviKeyboard.ImeOutSideOpt.eAppReInit);
		
		// 检查手势是否选中重置
		CldSetting.put("w_is_checked", false);
		
		//菜单动画恢复为配置默认值
		CldSetting.put("animmenu_effect", CldConfig.getIns().getDefAnimEffectSwitch());

		CldSetting.put("nearby_routing_show_tip", Boolean.FALSE);
		CldSetting.remove("nearby_routing_choosen");
		CldSetting.put("is_show_collection_poi", false);
		
		//收藏点地图显示默认关
		CldFavorAddrOnMap.getIns().setDisplay(false);
		
        // The charge-station display is touched only when the feature is enabled. The map layer
        // then mirrors CsShowUtils.isDisplay(), which was just set to false.
        if (CsUtils.enable()) {
            CsShowUtils.setDisplay(false);
            CldCsOnMap.getIns().setDisplay(CsShowUtils.isDisplay());
        }
        
		// 清除路线
		CldRoute.clearRoute();
		
		CldMapSetting.resetParams();
		
		// The scale backup goes to -1, meaning no saved value, while the view mode is read from
		// the map after CldMapSetting.resetParams().
		CldSceneUtils.bakHomeMapScale = -1;
		CldSceneUtils.bakHomeMapViewMode = CldMapApi.getMapAngleView();
		HFModeWidget modeWidget = HFModesManager.getCurrentMode();
		// The current mode's final map properties are updated only when that mode is an
		// HMIModuleFragment; other modes are left alone.
		if(modeWidget instanceof HMIModuleFragment){
			((HMIModuleFragment)modeWidget).getMapParams().setFinalMapProperty(HMIMapSceneParams.MapProperty.eMapScaleIndex, HMIMapSceneParams.MapProperty.eMapViewMode);
		}
		
    	CldItineraryRecordUtil.getInstance().setIsItineraryRecordOpen(false);
        CldItineraryRecordUtil.getInstance().setIsItineraryRecordSync(false);
		
		// 重置免打扰时间段开始时间和结束时间 ： 06:30-18:30
		CldSetting.put("cld_time_start", "06:30");
		// The quiet period resets to a 06:30 start and an 18:30 end, stored as text.
		CldSetting.put("cld_time_END", "18:30");
		//重置云端地图入口
		CldSetting.put("is_already_check_map_file", false);
		//重置是否弹出过切换车队提示气泡
		CldSetting.put("switch_team_in_list_prompt", false);
		CldSetting.put("switch_team_by_join_prompt", false);
		CldSetting.put("switch_team_by_create_not_prompt", false);
		CldSetting.put("switch_send_return_team_invite_not_prompt", false);
		
		CldSetting.remove("share_trip_scode");
		
		CldSearchSetting.setCurrentCityUseDefault();
		CldRoutePreUtil.resetPreference();	
		
		// 清空添加为常用城市提醒记录
		CitySettingHitory.clean();
		// 清空标识搜索框第一次进入数据下载标识
		BaseMDSearch.cleanLocationCity();
		
		CldSetting.put("map_downloadtip", false);
		// 进入地图关闭气泡配置文件
		CldSetting.put("showGuideDialog", false);
		CldSetting.put("gobackguide", false);
		CldSetting.put("gohomeguide", false);
		CldSetting.put("enter_app_guide", 0);
		// 下次不再弹出
		CldSetting.put("nexttimeshow", false);
		// 靠近家气泡提醒
		CldSetting.put("need_show_go_home_guide", false);
		UsePopupWindowManager.clear();
		// 清空定位位置
		CldLocator.clearLocationPosition();
		/**** 九宫格弹出下载提示****/
	    CldSetting.put("map_downloadtip", false);
	    //重置首页搜索界面 输入类型
	    CldSetting.put("com.belbetra.nv.ime.searchKbType", 0xF00);
	    
	    //重置地图方向
	    HPMapView hpMapView = HPAppEnv.getSysEnv().getMapView();
        // The map direction is reset by reading the full user settings into a fresh object,
        // changing only b9Direction to 0 and writing it back, so the other settings keep their
        // values. The step is skipped when there is no map view.
        if(hpMapView!=null){
            HPMapAPI.HPMapUserSettings setting = new HPMapAPI.HPMapUserSettings();
            hpMapView.getUserSettings(setting);
            setting.b9Direction = 0;
            hpMapView.setUserSettings(setting);
        }
        
		// This runs last so that the map redraw and the handlers of MSG_ID_SCALE_CHANGED act on
		// the values written above.
		CldModeUtils.updateMap();
		HFModesManager.sendMessage(null,CldUiMessageID.MSG_ID_SCALE_CHANGED,null,null);
		
		CldKFriendsReportApi.getInstance().resetParam();
	}
	
	
}
