/*
 * Confirmation dialog for two destructive actions: deleting the user's data or restoring
 * navigation settings to their defaults. The caller passes one of the two message IDs as the
 * module parameter. onActive stores it in curFlag and picks the prompt text. On btnSure, onClick
 * runs delUserDetails or initAllDetails for that flag, returns to the previous module, then shows
 * a toast, while btnCancel only returns. onBindCtrl must have bound lblInitialize before onActive
 * writes into it.
 */
package com.belbetra.cc.scene.mine;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.floatwindow.FloatWindowHelper;
import com.belbetra.cc.hud.RectLayerManager;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.favorites.CldFavorAddrOnMap;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.search.BaseMDSearch;
import com.belbetra.cc.scene.tmcblock.CldBlockUtils;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.itineraryrecord.CldItineraryRecordUtil;
import com.belbetra.cc.util.ivr.CommonActionExecutor;
import com.belbetra.cc.util.kcloud.KCloudUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.cc.util.share.CldContactDB;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.history.CitySettingHitory;
import com.belbetra.nv.history.CldHistoryRecord;
import com.belbetra.nv.history.OftenUsedPlace;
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
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.setting.CldSetting;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPAppEnv;
import hmi.packages.HPGuidanceAPI;

public class MDInitToast extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface{ 
	/**
	 * Layout name returned by getLayFileName; set once in the constructor.
	 */
	private String STR_MODULE_NAME;
	/**
	 * A caller passes this as the module parameter to ask for user-data deletion; onActive and
	 * onClick compare curFlag against it.
	 */
	public static final int MSG_ID_GET_DEL_DETAILS = CldMsgId.getAutoMsgID();
	public static final int MSG_ID_GET_INIT_DETAILS = CldMsgId.getAutoMsgID();
	/**
	 * Prompt label looked up in InitializeLayer by onBindCtrl; onActive writes the question for
	 * the current flag into it.
	 */
	private HFLabelWidget lblInitialize;
	/**
	 * Action chosen for this showing, copied from the module parameter in onActive; onClick
	 * unboxes it when comparing with the two IDs, so it must be set before the confirm button is
	 * pressed.
	 */
	private Integer curFlag;
	
	//导航调音设置
	public HPGuidanceAPI pGuidanceApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
	/**
	 * Reused by initAllDetails: filled from pGuidanceApi, edited, then written back.
	 */
	public HPGuidanceAPI.HPGDVoiceSettings  voiceSettings = new HPGuidanceAPI.HPGDVoiceSettings();
	
	public MDInitToast(HMIModuleFragment fragment) {
		super(fragment);
		STR_MODULE_NAME = "Initialize";
	}
	
	/**
	 * 删除所有用户数据
	 * */
	public void delUserDetails() {
		// The account id is read before the logout below, so the recent contacts cleared are those
		// of the account signed in at this moment.
		CldContactDB.clearRecentlyContacts(CldKAccountAPI.getInstance().getKuid());// 最近联系人
		// Logout is attempted only when an account is signed in; the local clearing that follows
		// runs either way.
		if(CldKAccountUtil.getInstance().isLogined()){
			CldKAccountUtil.getInstance().loginOut();  //登出云账户
		}
		CldHistoryRecord.clean(); //历史线路
		OftenUsedPlace.getInstance().cleanAll();//常用地址
		CldAddrFavorites.cleanAddress(); //个人收藏地址
		CldPoiMarkOnMap.getInstance().clearPoiMark();//地图标记
		CldItineraryRecordUtil.getInstance().clearItineraryRecord();
		CommonActionExecutor.clearPushSet();
		CldBlockUtils.getInstance().clearSet();
		
		CldSetting.remove("user_cancled"); //清除点击登录或注册的次数
		KCloudUtil.clearLastLoginAccountInfo();
	}
	
	//初始化所有设置的默认参数（除用户信息）
	public void initAllDetails() {
		/*悬浮窗控制*/
		FloatWindowHelper.initParams();
		// The rectangle overlay position is reset only when the config enables the map float
		// window; FloatWindowHelper parameters are reset regardless.
		if (CldConfig.getIns().isNeedMapFloatWindow()) { //地图右下角悬浮窗
			RectLayerManager.initRectXYWH(); //天气 矩形悬浮窗
		}

		/*鹰眼 开关*/
		CldKclanSetting.setRcOpen(true);
		// Traffic and road-event flags are turned on both in the raw settings store and in
		// CldKclanUtil visibility.
		CldSetting.put("cld_kclan_isTmcOpen", true);
		CldSetting.put("cld_kclan_isRcEventOpen", true);
		CldKclanUtil.setRcEventVisible(true);
		CldKclanUtil.setTmcVisible(true);

		/*好友位置 开关*/
		CldKclanSetting.setKFellowOpen(true);
		CldKclanUtil.setKFellowVisible(true);
		
		/*开机默认播放导航提示音*/
		CldNvSetting.setMute(false);
		/*恢复初始化声音大小（100）*/
		CldNvSetting.setVolume(100);
	
	    //自动切换日夜模式
		CldAutoTimeZone.stopAutoChangeDisplayModeTimer();
		CommonActionExecutor.switchDayNightMode(2);
		//地图模式
		CldSetting.put("CldNvSetting_mapViewDayNightMode",1);
		// The mode is written to the store and then read back here, so the stored key and the
		// applied render mode hold the same value.
		CldMapSetting.setMapRenderMode(CldSetting
				.getInt("CldNvSetting_mapViewDayNightMode"));
		// Stores the scale CldMapSetting reports at this point, before resetParams runs further
		// down.
		CldSetting.put("cldmapsetting_mapScal", CldMapSetting.getMapScal());
		    //播报项的开和关
			pGuidanceApi.getVoiceSettings(voiceSettings);
			voiceSettings.setHighWay(true);//高速播报
			// Each road class gets an on flag and a number through overloads; 120, 90 and 60 match
			// the limit speeds stored further down.
			voiceSettings.setHighWay(120);
			voiceSettings.setExpressWay(true);//快速播报
			voiceSettings.setExpressWay(90);
			voiceSettings.setNormalWay(true);//普通播报
			voiceSettings.setNormalWay(60);
			voiceSettings.setTmc(true);
			// Copies the TMC flag just set (true) into CldNvSetting.
			CldNvSetting.setTmcVoiceSwitch(voiceSettings.isTmc());
			// None of the voiceSettings edits take effect until this write-back.
			pGuidanceApi.setVoiceSettings(voiceSettings);
			//场景模式为标准模式
			CldVoiceApi.setSceneMode(1);		
			//全部限速开关开启
			CldNvSetting.InitAllLimitSpeed();
		/*路径计算与搜索的联网模式*/
		CldRoute.setPlanNetModeSetting(3);
		CldRoute.setSearchNetModeSetting(0);
			
		/*
		 * 同步地址与线路
		 * 同步到K云
		 * */
		CldFavorSetting.setAutoSyncAddrAndRoute(true);
		CldFavorSetting.setAutoSyncKCloud(true);
		CldFavorSetting.setCloudDestDuration(43200L);
	
		//一键推送关闭
		CommonActionExecutor.clearPushSet(); 
		//关闭通知关闭
		CldBlockUtils.getInstance().clearSet(); 
		//输入法初始化（遮挡地图，输入内容填充输出框内）
		InputMethodManager.getInstance(getContext()).notifyIMEOutOpt(NaviKeyboard.ImeOutSideOpt.eAppReInit);
		
		CldSetting.put("w_is_checked", false); // 恢复初始化，到了记录点，导航设置里的在位置提示一直没变过
		//图标动画效果
		CldSetting.put("animmenu_effect", CldConfig.getIns().getDefAnimEffectSwitch());
		//周边搜索添加
		CldSetting.put("nearby_routing_show_tip", Boolean.FALSE.booleanValue()); // 周边搜索“路径规划”里面的方案选择
		CldSetting.remove("nearby_routing_choosen"); // 周边搜索“路径规划”里面的方案选择
		CldSetting.put("is_show_collection_poi", false); //收藏点显示关闭，默认不显示
		// Hides the favourite markers on the map to match the false flag stored just above.
		CldFavorAddrOnMap.getIns().setDisplay(false);
		//清除所有线路
		CldRoute.clearRoute();
		//重置地图参数
		CldMapSetting.resetParams();
		// The saved home scale is cleared to -1 together with the map parameter reset.
		CldModeHome.bakMapScale = -1;
		mFragment.getMapParams().setFinalMapProperty(HMIMapSceneParams.MapProperty.eMapScaleIndex,
				HMIMapSceneParams.MapProperty.eMapViewMode);
		//足迹记录播报关闭
		CldItineraryRecordUtil.getInstance().setIsItineraryRecordOpen(false);
		CldItineraryRecordUtil.getInstance().setIsItineraryRecordSync(false);
		//夜间模式时间段恢复初始
		CldSetting.put("cld_time_start", "06:30");
		// Day/night window restored to 06:30 start and 18:30 end; the keys are stored exactly as
		// written, including the upper-case END.
		CldSetting.put("cld_time_END", "18:30");
		//限速值恢复默认值
		CldNvSetting.setHighWayLimitSpeed(120);
		CldNvSetting.setFastLimitSpeed(90);
		CldNvSetting.setNormalLimitSpeed(60);
		// Limit speeds are set through CldNvSetting and also written to their raw keys, so both
		// hold 120, 90 and 60.
		CldSetting.put("CldNvSetting_highWayLimitSpeed", 120);
		CldSetting.put("CldNvSetting_fastLimitSpeed", 90);
		CldSetting.put("CldNvSetting_normalLimitSpeed", 60);
		
		//默认支持不检测
		CldSetting.put("is_already_check_map_file", false);
		
		//当前城市设置恢复默认为使用定位功能
		CldSearchSetting.setCurrentCityUseDefault();
		// 路线偏好
		CldRoutePreUtil.resetPreference();
		// City history and the search module's location city are cleared along with the
		// current-city default above.
		CitySettingHitory.clean();
		BaseMDSearch.cleanLocationCity();
		
		//地图主菜单-地图相关-设置-提示更新地图页面
		CldSetting.put("map_downloadtip", false);
		
		//引导页面数据恢复
		CldSetting.put("showGuideDialog", false);
		CldSetting.put("gobackguide", false);
		CldSetting.put("gohomeguide", false);
		CldSetting.put("enter_app_guide", 0);
		CldSetting.put("nexttimeshow", false);
		CldSetting.put("need_show_go_home_guide",false);
		UsePopupWindowManager.clear();
		CldLocator.clearLocationPosition();
		
		//地图主菜单-地图相关-设置-提示更新地图页面
		CldSetting.put("map_downloadtip", false);
		// 恢复搜索键盘类型默认值
		CldSetting.put("com.belbetra.nv.ime.searchKbType", 3840);
		// When there is no map view, only the direction reset is skipped; the map refresh below
		// still runs.
		HPMapView mapView = HPAppEnv.getSysEnv().getMapView();
		if (mapView != null) {
			HPMapAPI.HPMapUserSettings mapUserSettings = new HPMapAPI.HPMapUserSettings();
			mapView.getUserSettings(mapUserSettings);
			// The full user settings are read first, so only the direction changes when they are
			// written back.
			mapUserSettings.setDirection(0);
			mapView.setUserSettings(mapUserSettings);
		}
		CldModeUtils.updateMap();
		// Broadcasts MDRightToolbar's scale-changed message after the map update, once the
		// restored scale is in place.
		HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_SCALE_CHANGED, null, null);
		
	}
	
	@Override
	public void onActive(int activeType){
		super.onActive(activeType);
		Object params = getParams();
		if (params != null) {
			this.curFlag = (Integer) params;
			// Params other than the two IDs leave the label text as it was; null params also leave
			// curFlag unchanged.
			if (this.curFlag == MSG_ID_GET_DEL_DETAILS) {
				this.lblInitialize.setText("您确定删除用户数据吗？");
			}else if(this.curFlag == MSG_ID_GET_INIT_DETAILS){
				this.lblInitialize.setText("您确定要初始化导航设置吗？");
			}
		}
	}
	
	/**
	 * Ids are enum ordinals: btnSure is 1 and btnCancel is 2, while none and Max only bound the
	 * valid range.
	 */
	enum MoudleBtnWidgets implements IWidgetsEnum {
		none, 
		
		btnSure, // 确定 
		btnCancel, // 取消
		
		Max;
		public int id() {
			return ordinal();
		}
		public static MoudleBtnWidgets toEnum(int val) {
			// Returns null for 0 (none), for Max and above, and for negatives, so onClick ignores
			// widgets with those ids.
			return (val > none.ordinal() && val < Max.ordinal()) ? MoudleBtnWidgets.values()[val] : null;
		}
	}

	@Override
	public void onClick(HFBaseWidget clickedWidget) {
		if (clickedWidget == null)
			return;
		IWidgetsEnum widgetEnu = MoudleBtnWidgets.toEnum(clickedWidget.getId());
		if (widgetEnu == null){
			return;
		}
		
		switch ((MoudleBtnWidgets)widgetEnu)
		{
		case btnSure:
			// The work runs first, then the module returns, then the toast; a flag matching
			// neither ID does nothing and the dialog stays open.
			if (this.curFlag == MSG_ID_GET_DEL_DETAILS) {
				delUserDetails();
				this.mModuleMgr.returnModule();
				CldToast.showToast(getContext(), "已删除用户数据");
			}else if (this.curFlag == MSG_ID_GET_INIT_DETAILS) {
					initAllDetails();
					this.mModuleMgr.returnModule();
					CldToast.showToast(getContext(), "已初始化导航设置");
			}
			break;
		case btnCancel:
			this.mModuleMgr.returnModule();
			break;
		}
	}

	@Override
	public String getLayFileName() {
		return this.STR_MODULE_NAME;
	}

	@Override
	public void onLoadChildLayer() {
		 addChildLayer("InitializeLayer");
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		if (layer.getName().equals("InitializeLayer"))
		{
			// Each widget is bound with its ordinal as its id, which toEnum maps back in onClick.
			for (MoudleBtnWidgets btn : MoudleBtnWidgets.values()) {
				layer.bindWidgetListener(btn.name(), btn.id(), this);
			}
			lblInitialize = layer.getLabel("lblInitialize");
		}
	}
}
