/*
 * Resets the app to its default state in one pass: traffic and road-condition layers, sound, voice
 * prompts, route network modes, favorites sync, guide and tip flags, search city, itinerary
 * recording and map view. Most defaults are written both to the CldSetting key store and to the
 * live module that uses them, so stored and running state agree. The inherited guidance API and
 * voice-settings object are read, changed and written back. Map refresh and the scale-changed
 * message come last, after every setting is in place.
 */
package cld.proj.scene.mine;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.floatwindow.FloatWindowHelper;
import com.belbetra.cc.hud.RectLayerManager;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.MDInitToast;
import com.belbetra.cc.scene.mine.favorites.CldFavorAddrOnMap;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.search.BaseMDSearch;
import com.belbetra.cc.scene.tmcblock.CldBlockUtils;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.itineraryrecord.CldItineraryRecordUtil;
import com.belbetra.cc.util.ivr.CommonActionExecutor;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.nv.history.CitySettingHitory;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.NaviKeyboard;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldAutoTimeZone;
import com.belbetra.nv.setting.CldFavorSetting;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.setting.CldMapSetting;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.setting.CldSearchSetting;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.setting.CldSetting;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPAppEnv;

public class ProjMDInitToast extends MDInitToast {

	public ProjMDInitToast(HMIModuleFragment fragment) {
		super(fragment);
	}
	
	
	@Override
	public void initAllDetails() {
		
		FloatWindowHelper.initParams();
		
		// The float-window rectangle is set only when the config asks for a map float window;
		// otherwise it is left as it was.
		if(CldConfig.getIns().isNeedMapFloatWindow()){
			RectLayerManager.initRectXYWH(0, 421, 768, 285);
		}
		
		// Each layer is switched on twice: once in the stored setting and once through the util
		// that controls its live visibility.
		CldKclanSetting.setRcOpen(true);
		CldSetting.put("cld_kclan_isTmcOpen", true);
		CldSetting.put("cld_kclan_isRcEventOpen", true);
		CldKclanUtil.setRcEventVisible(true);
		CldKclanUtil.setTmcVisible(true);
		CldKclanSetting.setKFellowOpen(true);
		CldKclanUtil.setKFellowVisible(true);
		

		/* NvSetting */
		CldNvSetting.setMute(false);
		CldNvSetting.setVolume(100);
		// Stops the automatic day/night timer before the mode is set by hand below.
		CldAutoTimeZone.stopAutoChangeDisplayModeTimer();
		CommonActionExecutor.switchDayNightMode(2);
		CldSetting.put("CldNvSetting_mapViewDayNightMode", 1);
		// The render mode is read back from the key written on the previous line, so it receives 1
		// while switchDayNightMode was given 2.
		CldMapSetting.setMapRenderMode(CldSetting.getInt("CldNvSetting_mapViewDayNightMode"));
		
		CldSetting.put("cldmapsetting_mapScal",CldMapSetting.getMapScal());
		
		// Read-modify-write: the current voice settings are loaded into the inherited object so
		// fields not touched here keep their values when written back.
		pGuidanceApi.getVoiceSettings(voiceSettings);
		voiceSettings.setHighWay(true);
		voiceSettings.setHighWay(120);
		voiceSettings.setExpressWay(true);
		voiceSettings.setExpressWay(90);
		voiceSettings.setNormalWay(true);
		voiceSettings.setNormalWay(60);
		voiceSettings.setTmc(true);
		// The stored TMC voice switch is taken from the object just set, so both match before the
		// settings are applied.
		CldNvSetting.setTmcVoiceSwitch(voiceSettings.isTmc());
		pGuidanceApi.setVoiceSettings(voiceSettings);
		CldVoiceApi.setSceneMode(1);
		CldNvSetting.InitAllLimitSpeed();
		
		CldRoute.setPlanNetModeSetting(3);
		CldRoute.setSearchNetModeSetting(0);

		/* FavorSetting */
		CldFavorSetting.setAutoSyncAddrAndRoute(true);
		CldFavorSetting.setAutoSyncKCloud(true);
		
		CldFavorSetting.setCloudDestDuration(43200L);

		// 重置PUSH收集列表
		CommonActionExecutor.clearPushSet();
		// 屏蔽拥堵点列表
		CldBlockUtils.getInstance().clearSet();

		// Tells the input method that the app has been re-initialised.
		InputMethodManager.getInstance(getContext()).notifyIMEOutOpt(NaviKeyboard.ImeOutSideOpt.eAppReInit);

		/*收藏点是否免打扰*/
		CldSetting.put("w_is_checked",false);
		
		/*转向动画效果使用默认配置*/
		CldSetting.put("animmenu_effect",
				CldConfig.getIns().getDefAnimEffectSwitch());
		CldSetting.put("nearby_routing_show_tip", false);
		// The key is removed rather than set, so later reads find no stored choice.
		CldSetting.remove("nearby_routing_choosen");

		//默认关闭收藏点显示
		CldSetting.put("is_show_collection_poi", false);
		// The stored flag and the live favourites overlay are both turned off.
		CldFavorAddrOnMap.getIns().setDisplay(false);
		//清空路线沙盒的参数
		CldRoute.clearRoute();
		//地图控制类的初始化数据
		CldMapSetting.resetParams();
		//设置库中地图视图和缩放值
		CldModeHome.bakMapScale = -1;
		// With the backup scale cleared to -1, the fragment's final map properties are set to the
		// scale index and view mode.
		mFragment.getMapParams().setFinalMapProperty(HMIMapSceneParams.MapProperty.eMapScaleIndex,HMIMapSceneParams.MapProperty.eMapViewMode);
		
		//还原行程记录默认配置
		CldItineraryRecordUtil.getInstance().setIsItineraryRecordOpen(false);
		CldItineraryRecordUtil.getInstance().setIsItineraryRecordSync(false);

		//设置免打扰时间段默认值
		CldSetting.put("cld_time_start", "06:30");
		CldSetting.put("cld_time_END", "18:30");
		// These limit speeds match the values given to the voice settings above (120, 90, 60), and
		// each is stored under its key as well.
		CldNvSetting.setHighWayLimitSpeed(120);
		CldNvSetting.setFastLimitSpeed(90);
		CldNvSetting.setNormalLimitSpeed(60);
		CldSetting.put("CldNvSetting_highWayLimitSpeed", 120);
		CldSetting.put("CldNvSetting_fastLimitSpeed", 90);
		CldSetting.put("CldNvSetting_normalLimitSpeed", 60);
        CldSetting.put("is_already_check_map_file", false);
		CldSearchSetting.setCurrentCityUseDefault();
		//重置高级偏好设置
		CldRoutePreUtil.resetPreference();
		//还原出发地目的地查询城市
		CitySettingHitory.clean();
		BaseMDSearch.cleanLocationCity();

		CldSetting.put("map_downloadtip", false);
		CldSetting.put("showGuideDialog", false);
		CldSetting.put("gobackguide", false);
		CldSetting.put("gohomeguide", false);
		CldSetting.put("enter_app_guide", 0);
		CldSetting.put("nexttimeshow", false);
		CldSetting.put("need_show_go_home_guide", false);
		
		UsePopupWindowManager.clear();
		CldLocator.clearLocationPosition();
		CldSetting.put("map_downloadtip", false);
		CldSetting.put("com.belbetra.nv.ime.searchKbType", 3840);
		HPMapView mapView = HPAppEnv.getSysEnv().getMapView();
		// The map view can be null; if so, the direction reset is skipped.
		if(mapView != null){
			HPMapAPI.HPMapUserSettings userSettings = new HPMapAPI.HPMapUserSettings();
			// User settings are read first so that only the direction changes when they are
			// written back.
			mapView.getUserSettings(userSettings);
			userSettings.setDirection(0);
			mapView.setUserSettings(userSettings);
		}
		
		CldModeUtils.updateMap();

		// Sent with null arguments to signal the toolbar that the map scale changed after the
		// reset.
		HFModesManager.sendMessage(null,MDRightToolbar.MSG_ID_SCALE_CHANGED, null, null);

	}
}
