/*
 * Wires app behaviour into the account, message, route-calculation, map-drawing, scene and KClan
 * components by registering one anonymous helper with each, all through a single shared instance;
 * initBridge makes all six registrations in one call. Most helpers look up the current
 * HMIModuleFragment and its modules to forward events. They also keep the map's favorite and
 * charging-station overlays in step with login state and track the last route destination for team
 * features. The class is also the result listener for deactivating a share team, and broadcasts an
 * action when that succeeds.
 */
package com.belbetra.cc.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.interphone.CldInterPhoneHelper;
import com.belbetra.cc.interphone.voice.LogoutListener;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.HMIModuleManager;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.mine.MDMylogin;
import com.belbetra.cc.scene.mine.about.CldHelpRoadUtil;
import com.belbetra.cc.scene.mine.about.MDGuide5BG;
import com.belbetra.cc.scene.mine.about.MDGuide6;
import com.belbetra.cc.scene.mine.about.MDGuide7;
import com.belbetra.cc.scene.mine.chargestation.CldCsOnMap;
import com.belbetra.cc.scene.mine.favorites.CldFavorAddrOnMap;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.mine.setting.MDTravelDetails;
import com.belbetra.cc.scene.route.MDRouteSectionDetails;
import com.belbetra.cc.scene.search.oftenused.CldModeOftenUsed;
import com.belbetra.cc.scene.tmcdiagram.MDDiagram;
import com.belbetra.cc.util.kcloud.KCloudUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldKMessageUtil;
import com.belbetra.cc.util.kcloud.ucenter.ICldKAccountHelper;
import com.belbetra.cc.util.kcloud.ucenter.ICldKMessageHelper;
import com.belbetra.cc.util.kteam.CldKTSysMsgUtils;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.ICldCalcRouteHelper;
import com.belbetra.log.CldLog;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldDrawMapHelper;
import com.belbetra.nv.kclan.CldKNvClanBase;
import com.belbetra.nv.kclan.ICldKNvClanHelper;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKPubAPI;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.belbetra.ols.sap.bean.CldSapKMParm;

import hmi.packages.HPDefine;

import java.util.List;

public class CldBaseBridge implements CldKPubAPI.ICldResultListener {
	
	/**
	 * Created lazily by getInstance and reused afterwards.
	 */
	private static CldBaseBridge instance;

	private CldBaseBridge(){
	}

	public static CldBaseBridge getInstance(){
		if(instance == null){
			instance = new CldBaseBridge();
		}
		
		return instance;
	}
	
	/**
	 * 初始化各功能模块回调
	 */
	public void initBridge(){
		setAccountHelper();
		setKMessageHelper();
		setCalcRouteHelper();
		setDrawMapHelper();
		setSceneHelper();
		setCldKNvClanHelper();
	}

	
	/**
	 * 设置KCloud用户中心功能回调
	 */
	private void setAccountHelper(){
		CldKAccountUtil.getInstance().setAccountHelper(new ICldKAccountHelper(){

			@Override
			public void onLoginSucc() {
				// Login success sets up team state, refreshes both map overlays and reports the
				// friend login; the login-failed callback does nothing.
				CldKTUtils.getInstance().init();
				CldFavorAddrOnMap.getIns().update();
				CldCsOnMap.getIns().update();
				CldKFriendsReportApi.getInstance().kFriendLogin();
				
			}

			@Override
			public void onLoginFailed() {
				
			}

			@Override
			public void onLoginOut() {
				CldFavorAddrOnMap.getIns().update();
				CldCsOnMap.getIns().update();
				// Logout refreshes the overlays, leaves team state and logs out of the interphone
				// connector; the logout result is ignored.
				CldKTUtils.getInstance().onUnJoinTeam();
				// 登出使对讲失效
				CldInterPhoneHelper.getInstance().getConnectorManager().logout(new LogoutListener() {
					
					@Override
					public void onResult(boolean isSuccess, String errMsg) {
						
					}
				});
			}

			@Override
			public void onLoginResult(int type, CldKAccountAPI.CldLoginType LoginType) {
				// Acts only when the current mode is an HMIModuleFragment holding an MDMylogin
				// module with a non-empty current login name; otherwise the result is dropped.
				HFModeWidget curMode = HFModesManager.getCurrentMode();
				if(curMode == null || !(curMode instanceof HMIModuleFragment)){
					return;
				}
				HMIModuleManager moduleMgr = ((HMIModuleFragment) curMode).getModuleMgr();
				HMIModule module = moduleMgr.getModule(MDMylogin.class);
				if(module == null){
					return;
				}
				String strCurrLoginName = ((MDMylogin)module).getStrCurrLoginName();
				KCloudUtil.Login4AddType login4AddType = ((MDMylogin)module).getLogin4AddType();
				if(strCurrLoginName == null || TextUtils.isEmpty(strCurrLoginName)){
					return;
				}
				// The login name is recorded in the list matching how the user logged in: fast
				// login goes to minor, common login to major, and any other type is not recorded.
				KCloudUtil.CldLastLoginAccountInfo.AccountDetailInfo detailInfo = new KCloudUtil.CldLastLoginAccountInfo.AccountDetailInfo();
				if(detailInfo != null){
					detailInfo.strLoginName = strCurrLoginName;
					if(login4AddType == KCloudUtil.Login4AddType.fastLoing){
						//快捷登录添加到minor中 
						KCloudUtil.addAccountDetailInfo(KCloudUtil.Login4AddType.fastLoing,detailInfo);
					} else if(login4AddType == KCloudUtil.Login4AddType.commonLoing){
						//使用普通登录添加到major中 
						KCloudUtil.addAccountDetailInfo(KCloudUtil.Login4AddType.commonLoing,detailInfo);
					}
				}
				
				
			}

			@Override
			public void turnLoginMode(Class<? extends HMIModule> currMoudle) {
				// Casts without checking, so the current mode must be an HMIModuleFragment. A
				// given current module is replaced in place by the login module; with null, the
				// login module is appended.
				HMIModuleFragment mode = (HMIModuleFragment) HFModesManager.getCurrentMode();
				if(currMoudle!=null){
					mode.getModuleMgr().replaceModule(currMoudle,MDMylogin.class);
				}else{
					mode.getModuleMgr().appendModule(MDMylogin.class, null);
				}
			}});
	}
	
	/**
	 * 设置KCloud消息中心功能回调
	 */
	private void setKMessageHelper(){
		CldKMessageUtil.getInstance().getMsgDownLoader().setMessageHelper(new ICldKMessageHelper(){

			@Override
			public List<CldSapKMParm.CldSysMessage> dealMessage(int type, List<CldSapKMParm.CldSysMessage> messages) {
				// Only type 100 (team messages) goes to the team handler, whose result is
				// returned; every other type returns null.
				switch(type){
				// 组队消息
				case 100:
					return CldKTSysMsgUtils.handleTeamMsg(messages);
				}
				return null;
			}});
		
	}
	
	/**
	 * 设置路线计算回调
	 */
	private void setCalcRouteHelper(){
		CldDriveRouteUtil.setCalcRouteHelper(new ICldCalcRouteHelper(){

			@Override
			public void onCalcRouteStart() {
				// 算路开始，清空上次一键导航至结果过目的地
				CldKTUtils.getInstance().clearNaviToTeamDestCache();
			}

			@Override
			public void onCalcRouteSucc() {
				// 路线计算成功，如果终点变了且当前激活的是共享队伍，则取消队伍激活
				HMIRPPosition destPlaned = CldRoute.getDestination();
				
				// A null destination or point ends the callback before the last destination is
				// saved or members are fetched.
				if(destPlaned == null){
					return;
				}
				HPDefine.HPWPoint point = destPlaned.getPoint();
				if(point == null){
					return;
				}
				// 路线终点和上次的终点是否一致
				HPDefine.HPWPoint lastRouteDest = CldKTUtils.getInstance().getLastRouteDest();
				// The first route, with no saved destination, just records the point. Points
				// compare exactly on x and y: saved (100,200) against new (100,201) counts as a
				// changed destination.
				if(lastRouteDest != null &&
						(lastRouteDest.x != point.x || lastRouteDest.y != point.y)){
					// 不一致，当前激活的不是共享队伍则不处理
					boolean activeTeamIsShareTeam = CldKTUtils.getInstance().checkActiveTeamIsShareTeam();
					// When the destination changed but the active team is not a share team, or the
					// user has no team, the method returns here. The saved destination then stays
					// unchanged and the member refresh below is skipped.
					if(!activeTeamIsShareTeam){
						return;
					}
					
					CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
					if(myTeam == null){
						return;
					}
					// 取消队伍激活
					CldKTeamAPI.getInstance().setTeamActive(myTeam.tid, false, CldBaseBridge.this);
				}
				// Reached when the destination is unchanged, seen for the first time, or after the
				// deactivation request; that request's outcome arrives later in onGetResult.
				CldKTUtils.getInstance().setLastRouteDest(point);
				
				// 路线算路成功，组队详情列表为空，则拉取一次数据
				List<CldKTeamMember> mKTMembers = CldKTUtils.getInstance().mKTMembers;
				// Members are fetched only when the cached list is null or empty, so a populated
				// list is not refreshed here.
				if(mKTMembers == null || mKTMembers.isEmpty()){
					CldKTUtils.getInstance().doUpdateTeam();
				}
			}

			@Override
			public void onCalcRouteFailed() {
				
			}});
	}
	
	/**
	 * 设置地图绘制回调
	 */
	private void setDrawMapHelper(){
		CldEngine.getInstance().setDrawMapHelper(new ICldDrawMapHelper(){

			@Override
			public int onDrawMapNotify(int type, Object param) {
				// Return values: -1 when type 6 or 15 arrives with no HMIModuleFragment current,
				// and 0 when a module handled the event. Everything else returns 1, including
				// other types and events that no visible module took.
				int ret = -1;
				// 路线绘制完成
				if(type == 6){
					// 当前模式
					HFModeWidget curMode = HFModesManager.getCurrentMode();
					if(curMode == null || !(curMode instanceof HMIModuleFragment)){
						return ret;
					}
					
					HMIModuleFragment mode = (HMIModuleFragment) curMode;
					// Type 6 is dispatched by scene name: route planning goes to
					// MDRouteSectionDetails, while both the mine scene and the travel-record scene
					// go to MDTravelDetails, each only when that module exists and is visible.
					if("RoutePlanScene".equals(mode.getSceneName())){
						//历史路线，显示位置
						MDRouteSectionDetails mdBrowse = mode.getModuleMgr()
								.getModule(MDRouteSectionDetails.class);
						if(mdBrowse != null && mdBrowse.getVisible()){
							// 历史路线
			                mdBrowse.onDrawnRoute(-1023);
			                return 0;
						}
					} else if("mine".equals(mode.getSceneName())){
						// 里程统计
						MDTravelDetails mdBrowse = mode.getModuleMgr()
								.getModule(MDTravelDetails.class);
						if(mdBrowse != null && mdBrowse.getVisible()){
							// 里程统计
			                mdBrowse.onDrawnRoute(-1023);
			                return 0;
						}
					} else if("TravelRecordScene".equals(mode.getSceneName())){
						// 行程记录
						MDTravelDetails mdBrowse = mode.getModuleMgr()
								.getModule(MDTravelDetails.class);
						if(mdBrowse != null && mdBrowse.getVisible()){
							// 行程记录
			                mdBrowse.onDrawnRoute(-1023);
			                return 0;
						}
					} else if ("QuickGuide".equals(mode.getSceneName())) {
                        // 快速指南
                        HMIModuleManager mModuleManager = mode.getModuleMgr();
                        MDGuide5BG TipsModule6 = null;
                        MDGuide6 TipsModule7 = null;

                        MDGuide7 TipsModule8 = null;
                        // In the quick guide only a loaded help route counts. The three guide
                        // modules are tried in order and the first visible one gets the notice; 0
                        // is returned even when none is visible.
                        if (CldHelpRoadUtil.isLoadedRoute()) {
                            if (mModuleManager != null) {
                                TipsModule6 = mModuleManager.getModule(MDGuide5BG.class);
                                TipsModule7 = mModuleManager.getModule(MDGuide6.class);
                                TipsModule8 = mModuleManager.getModule(MDGuide7.class);
                            }
                            if (TipsModule6 != null && TipsModule6.getVisible()) {
                                CldLog.d("HelpRoute","drawHelpRoute");
                                TipsModule6.onDrawnRoute(-1023);
                            } else if (TipsModule7 != null && TipsModule7.getVisible()) {
                                CldLog.d("HelpRoute","drawHelpRoute");
                                TipsModule7.onDrawnRoute(-1023);
                            } else if (TipsModule8 != null && TipsModule8.getVisible()) {
                                CldLog.d("HelpRoute","drawHelpRoute");
                                TipsModule8.onDrawnRoute(-1023);
                            }
                            return 0;
                        }
                    }
				} else if(type == 4){
					// 绘制完TMC，通知路况播报界面
					HFModesManager.sendMessage(null, MDDiagram.MSG_ID_MAPNOTIFICATION_DRAWN_TMC, param, null);
					// Type 4 is always handled: param is forwarded unchanged in the TMC-drawn
					// message.
					return 0;
				} else if(type == 15){
					// 当前模式
					HFModeWidget curMode = HFModesManager.getCurrentMode();
					if(curMode == null || !(curMode instanceof HMIModuleFragment)){
						return ret;
					}
					
					HMIModuleFragment mode = (HMIModuleFragment) curMode;
					
					// 行程记录
					MDTravelDetails mdBrowse = mode.getModuleMgr()
							.getModule(MDTravelDetails.class);
					// Type 15 goes only to a visible MDTravelDetails, as a point-symbol notice
					// rather than a route notice.
					if(mdBrowse != null && mdBrowse.getVisible()){
						// 行程记录
						mdBrowse.onDrawnPointSymbol(-1023);
						return 0;
					}
				}
				return 1;
			}});
		
	}
	
	/**
	 * 设置场景跳转回调
	 */
	private void setSceneHelper(){
		CldSceneUtils.setSceneHelper(new ICldSceneHelper(){

			@Override
			public void gotoSetHome() {
				// Home and company entry open the same often-used mode and differ only in their
				// extras: the hint text, home_company 1 or 2, and oftenused_index 0 or 1.
				Intent intent = new Intent();
	            intent.setClass(HFModesManager.getContext(), CldModeOftenUsed.class);
	            intent.putExtra("default_hint", "请输入家的地址");
	            intent.putExtra("home_company", 1);
	            intent.putExtra("oftenused_index", 0);
	            
	            HFModesManager.createMode(intent);
			}

			@Override
			public void gotoSetCompany() {
				Intent intent = new Intent();
	            intent.setClass(HFModesManager.getContext(), CldModeOftenUsed.class);
	            intent.putExtra("default_hint", "请输入单位的地址");
	            intent.putExtra("home_company", 2);
	            intent.putExtra("oftenused_index", 1);
	            
	            HFModesManager.createMode(intent);
			}

			@Override
			public void createCommonMD(HMIModuleFragment scene) {
				// Adds the right toolbar module to the scene it is given.
				ModuleFactory.createModule(scene, MDRightToolbar.class);
			}});
	}
	
	/**
	 * 设置KClan功能回调
	 */
	private void setCldKNvClanHelper(){
		CldKNvClanBase.getInstance().setCldKNvClanHelper(new ICldKNvClanHelper(){

			@Override
			public void tryToUpdateKClanEvent() {
				// Both KClan callbacks forward to CldKclanUtil; updateKUserToMap calls
				// updateKUserToHotSpots.
				CldKclanUtil.tryToUpdateKClanEvent();
			}

			@Override
			public void updateKUserToMap() {
				CldKclanUtil.updateKUserToHotSpots();
			}
		});
	}

	/**
	 * 取消队伍激活的结果回调
	 */
	@Override
	public void onGetResult(int retCode) {
		// Receives the outcome of the setTeamActive(false) request sent from onCalcRouteSucc. Only
		// code 0 broadcasts the share-team-inactive action, and only when a context is available;
		// other codes are logged and dropped.
		Log.i("info", "onCalcRouteSucc,inactive retCode="+retCode);
		switch (retCode) {
		case 0:
			Intent intent = new Intent("com.belbetra.action.shareTeamToInactive");
			Context context = HFModesManager.getContext();
			if (context != null) {
				context.sendBroadcast(intent);
			}
			break;
		default:
			break;
		}
	}
}
