/*
 * Keeps the map's traffic layer, road-condition events and nearby-user markers in step with user
 * settings, map scale and the current screen, and turns their data into icons and text. initKclan
 * wires listeners and starts background tasks. A timer, once started, calls tryToUpdateKClanEvent,
 * which refreshes user markers from cached data and schedules network-backed updates through a
 * static Handler; the Handler debounces by three seconds and retries while a route is being
 * planned. Scale changes flow through showOrHideKClan and isShowKFellow, which show or hide
 * markers by scale index. Static state includes the last scale index, the remembered traffic flag
 * and the tip flag, and most other methods are lookups from event or user fields to resource
 * strings and icon indices.
 */
package com.belbetra.cc.util.map;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.listener.CldKNvClanBaseListener;
import com.belbetra.cc.listener.CldKNvTmcListener;
import com.belbetra.cc.listener.CldKNvUserListener;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.MDKFriend;
import com.belbetra.cc.scene.navi.kclan.CldModeTMC;
import com.belbetra.cc.timer.CldTimer;
import com.belbetra.cc.ui.hotspots.CldSpot;
import com.belbetra.cc.ui.hotspots.CldSpotManager;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldOnTimeAlarm;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.kclan.CldKNvClanBase;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.kclan.CldKNvUser;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldKUMarker;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.map.Overlay;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.search.SearchTools;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.sap.bean.CldSapKPParm;

import hmi.facades.HWPicresAPI;
import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CldKclanUtil {

    /**
     * Key of the hot spot group that holds the user markers; the add, replace, remove and
     * visibility calls here all pass it, so they act on the same group.
     */
    private static final String KEYKFELLOW = "CldKUser";
	
	/**
	 * Passed to setScal on each marker; getKFellowScale is a separate, scale-dependent value
	 * handed to the marker constructor.
	 */
	private static final float KFELLOWSCALE = 1f;
	
	/**
	 * Drawable ids that initTmcSwitch gives the traffic switch button for all four of its states,
	 * chosen by the saved traffic setting.
	 */
	private static final int RC_SWITCH_ON = 40710;
	private static final int RC_SWITCH_OFF = 40720;
	
	/**
	 * What codes for mHandler; each code has its own queue entries, so removing one never cancels
	 * the other.
	 */
	private static final int MSG_ID_TRY_UPDATE_KFELLOW = 101;
	private static final int MSG_ID_TRY_UPDATE_RC = 102;
	
	/**
	 * Milliseconds: the periodic update interval and the delay before the first tick. With
	 * NaviConfig.bIsKuaiDianGua set, the interval is shifted right once, so 30000 becomes 15000.
	 */
	private static final int TIMER_INTERVAL = 30 * 1000;
	private static final int TIMER_DELAY = 5 * 1000;
	/**
	 * Allocated once when the class loads, so stop and start always address the same registered
	 * timer.
	 */
	private static final int TIMER_ID_KTMC_TRY_UPDATE = CldMsgId.getAutoMsgID();
	
	/**
     * kuser打开时，使用此变量暂时标记一下
     */
    public static boolean isClickKFellow = false;
    
    /**
     * Read and written only through isPlayRCTips and setPlayRCTips; nothing else in this class
     * uses it.
     */
    private static boolean isPlayRCTips = false;
    
    /**
     * Speed bands a user can be in. getKFellowSpeedLevel produces them and the icon methods map
     * them to indices; their declaration order is not used for comparisons here.
     */
    public enum EKuSpeedLevel{
        STOP,
        JAM,
        AMBLE,
        UNBLOCKED,
        HIGHJAM,
    };
	
	/**
	 * Listeners are installed before startTask is called on the traffic and user singletons, so
	 * the tasks' first callbacks already find a listener.
	 */
	public static void initKclan() {
		CldKNvClanBase.getInstance().init(new CldKNvClanBaseListener());
	  	CldKNvTmc.getInstance().setKNvTmcListener(new CldKNvTmcListener());
	  	CldKNvUser.getInstance().setKNvUserListener(new CldKNvUserListener());
	  	CldKNvTmc.getInstance().startTask();
	  	CldKNvUser.getInstance().startTask();  
	  	CldOnTimeAlarm.getInstance().startOclockPlayTask();
	}
    
    /**
     * Unwinds setup: settings first, then the user marker group is dropped and the map is asked to
     * redraw, and finally the traffic layer refreshes from local data.
     */
    public static void uninit() {
    	CldKclanSetting.uninit();
		removeKFellow();
		CldKNvTmc.getInstance().localUpdate();
	}
	
	/**
	 * Entry point of the periodic timer. Each branch checks its own setting, so with both switches
	 * off a tick does nothing.
	 */
	public static void tryToUpdateKClanEvent() {
		CldKclanUtil.tryToUpdateKUser();
		CldKclanUtil.tryToUpdateKtmc();
	}
	
	public static void stopKtmcTryUpdateTimer(){
		CldTimer.remove(TIMER_ID_KTMC_TRY_UPDATE);
	}
	
	public static void startKtmcTryUpdateTimer(){
		// Removing any earlier registration first means that calling start twice leaves one timer,
		// not two firing in parallel.
		stopKtmcTryUpdateTimer();
		int lTimerInterval = TIMER_INTERVAL;
		if(NaviConfig.bIsKuaiDianGua) {
			lTimerInterval = lTimerInterval >> 1;
		}
		CldTimer.register(TIMER_ID_KTMC_TRY_UPDATE, lTimerInterval, TIMER_DELAY, new CldTimer.IOnTimeListener() {
			@Override
			public void onTime() {
				tryToUpdateKClanEvent();
			}
		});
	}
	
	/**
	 * Redraws markers from cached data at once, then debounces the network fetch. Each call
	 * cancels a pending KFELLOW message and re-posts it 3000 ms out, so a burst of calls yields
	 * one fetch three seconds after the last call.
	 */
	public static void tryToUpdateKUser() {
		if (CldKclanSetting.isKFellowOpen()) {
			localUpdate();
			mHandler.removeMessages(MSG_ID_TRY_UPDATE_KFELLOW);
			mHandler.sendEmptyMessageDelayed(MSG_ID_TRY_UPDATE_KFELLOW, 3000);
		}
	}
	
	public static void tryToUpdateKtmc() {
		if (CldKclanSetting.isRcEventOpen()) {
			if(CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()){
				// 路线规划中不主动更新，稍后重试
				mHandler.removeMessages(MSG_ID_TRY_UPDATE_RC);
				mHandler.sendEmptyMessageDelayed(MSG_ID_TRY_UPDATE_RC, 3000);
			} else {
				// The local refresh runs whatever the network state, but the network-backed update
				// is scheduled only when connected; offline, the method ends after the local
				// refresh.
				CldKNvTmc.getInstance().localUpdate();
				if(CldNaviUtil.isNetConnected()) {
				    mHandler.removeMessages(MSG_ID_TRY_UPDATE_RC);
	                mHandler.sendEmptyMessageDelayed(MSG_ID_TRY_UPDATE_RC, 3000);
				}
			}
		}
	}
	
	/**
	 * Built with the no-argument constructor, so it uses the Looper of the thread that first loads
	 * this class; all delayed updates run on that thread, one at a time.
	 */
	private static Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Drops any message once the app is exiting or the engine core is not ready. A dropped
			// message is not re-posted, so the retry loop stops until the next tryToUpdate call.
			if (CldModeUtils.isExitApp || !CldEngine.getInstance().isCoreInitOK()) {
	            return;
	        }
			switch (msg.what) {
			case MSG_ID_TRY_UPDATE_KFELLOW:
				// While a route is being planned or re-planned, the fetch is deferred by calling
				// back into tryToUpdateKUser, which re-posts the message. This gives a 3 s retry
				// loop that ends once planning finishes or the KFellow switch is off.
				if(CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()){
					tryToUpdateKUser();
				} else {
					CldKNvUser.getInstance().tryToGetViewKU();
				}
				break;
			case MSG_ID_TRY_UPDATE_RC:
				if(CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()){
					// Same retry pattern for events: tryToUpdateKtmc re-posts while planning, and
					// update(true) runs only outside planning.
					tryToUpdateKtmc();
				} else {
					CldKNvTmc.getInstance().update(true);
				}
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Remembers that traffic was on when setTmcVisible(false) turned it off, so a later
	 * setTmcVisible(true) can turn it back on. It starts from the saved setting when the class
	 * loads.
	 */
	private static boolean lastTmcOpen = CldKclanSetting.isTmcOpen();
	/**
	 * Scale index seen by the last showOrHideKClan call; -1 makes the first call act unless
	 * getScaleIndex itself returns -1.
	 */
	private static int lastScaleIndex = -1;
	
	/**
	 * 初始化tmc开关图标状态
	 * 
	 * @param curObj
	 */
	public static void initTmcSwitch(HFModeFragment curObj) {
		// The button may be missing from the fragment. Each branch checks for null, so in that
		// case the method only reads the setting.
		HFButtonWidget tmcButton = (HFButtonWidget) CldModeUtils.findWidgetById(curObj, R.id.modC_WITMCSwitch);
		boolean isOpen = CldKclanSetting.isTmcOpen();
		if (isOpen) {
			if (tmcButton != null)
				tmcButton.setStateDrawable(2, RC_SWITCH_ON, 2, RC_SWITCH_ON,
						2, RC_SWITCH_ON, 2, RC_SWITCH_ON);
		} else {
			if (tmcButton != null)
				tmcButton.setStateDrawable(2, RC_SWITCH_OFF, 2,
						RC_SWITCH_OFF, 2, RC_SWITCH_OFF, 2,
						RC_SWITCH_OFF);
		}
	}
	
	/**
     * tmc显示与隐藏
     * @param isVisible
     */
	public static void setTmcVisible(boolean isVisible) {
		// Hiding records the flag and clears the setting only when traffic was on; hiding while
		// already off leaves lastTmcOpen as it was. Showing turns traffic on only if lastTmcOpen
		// is true.
		if (isVisible) {
			if (lastTmcOpen) {
				CldLog.d("ols_kclan", "show tmc");
				CldKclanSetting.setTmcOpen(true);
			}
		} else {
		    CldLog.d("ols_kclan", "hide tmc");
			if (CldKclanSetting.isTmcOpen()) {
				lastTmcOpen = true;
				CldKclanSetting.setTmcOpen(false);
			}
		}
	}
	
	/**
	 * Unlike traffic, no earlier state is kept. Showing re-enables the event icons only if the
	 * saved event setting is on, and hiding always clears them.
	 */
	public static void setRcEventVisible(boolean isVisible) {
		if (isVisible) {
		    if (CldKclanSetting.isRcEventOpen()) {
		        CldLog.d("ols_kclan", "show rc");
		        CldKNvTmc.getInstance().setBlDisplayREIcon(true);
	            // The icon flag and the location flag are always set together, in both directions.
	            CldKNvTmc.getInstance().setEIconDisplayLocation(true);
		    }
		} else {
		    CldLog.d("ols_kclan", "hide rc");
		    CldKNvTmc.getInstance().setBlDisplayREIcon(false);
		    CldKNvTmc.getInstance().setEIconDisplayLocation(false);
		}
	}
	
	/**
	 * Shows or hides the existing marker group without rebuilding it; showing is skipped while the
	 * KFellow setting is off.
	 */
	public static void setKFellowVisible(boolean isVisible) {
		if (isVisible) {
		    if (CldKclanSetting.isKFellowOpen()) {
		        CldLog.d("ols_kclan", "show ku");
                CldHotSpotManager.getInstatnce().setHotSpotGroupVisibleByKey(KEYKFELLOW, true);
		    }
		} else {
		    CldLog.d("ols_kclan", "hide ku");
		    CldHotSpotManager.getInstatnce().setHotSpotGroupVisibleByKey(KEYKFELLOW, false);
		}
	}
	
	/**
	 * Flips the saved traffic setting and does nothing else; lastTmcOpen is not touched.
	 */
	public static void setTmcSwitch() {
		boolean isOpen = CldKclanSetting.isTmcOpen();
		CldKclanSetting.setTmcOpen(!isOpen);
	}

	/**
	 * isOpen holds the state before the flip, so !isOpen means the switch was just turned on. Only
	 * then, and only with a phone network, is an update requested.
	 */
	public static void setRcEventSwitch() {
		boolean isOpen = CldKclanSetting.isRcEventOpen();
		CldKclanSetting.setRcEventOpen(!isOpen);
		if(CldPhoneNet.isNetConnected() && !isOpen) {
		    tryToUpdateKtmc();
		}
	}
	
	/**
	 * Turning off drops the marker group at once. Turning on rebuilds markers from cached data
	 * and, when online, also schedules a fetch through tryToUpdateKUser.
	 */
	public static void setKFellowSwitch() {
		boolean isOpen = CldKclanSetting.isKFellowOpen();
		CldKclanSetting.setKFellowOpen(!isOpen);
		if(isOpen){
			removeKFellow();
		} else {
			updateKUserToHotSpots();
		}
		if(CldPhoneNet.isNetConnected() && !isOpen) {
		    tryToUpdateKUser();
		}
	}
	
	public static void updateKUserToHotSpots() {
		// Builds the whole marker group fresh on every call. It does nothing unless the setting is
		// on, the scale index is at most 10 and the current mode is an HMIModuleFragment.
		if (CldKclanSetting.isKFellowOpen() && isShowKFellow()) {
			HFModeWidget currentMode = HFModesManager.getCurrentMode();
			if (currentMode != null && currentMode instanceof HMIModuleFragment) {
				boolean bUseLoacl = false;
				HMIModuleFragment mode = (HMIModuleFragment) currentMode;
				List<CldSapKPParm.CldKFellow> kFellowList = new ArrayList<CldSapKPParm.CldKFellow>();
				// When the friend module is visible, its own list is the source; otherwise the
				// user service's view list is used. The two lists are never merged.
				if (mode != null && mode.getModuleMgr() != null && mode.getModuleMgr().getModuleVisible(MDKFriend.class)) {
					kFellowList.addAll(MDKFriend.kFellowList);
					bUseLoacl = true;
				}
				if (!bUseLoacl) {// 非出行位置共享页面
					kFellowList.addAll(CldKNvUser.getInstance().getViewKFellow());
				}
				ArrayList<Overlay> hotKFellowList = new ArrayList<Overlay>();
				if (kFellowList != null) {
					for (int i = 0; i < kFellowList.size(); i++) {
						CldSapKPParm.CldKFellow fellow = kFellowList.get(i);
						HPDefine.HPWPoint position = new HPDefine.HPWPoint();
						position.setX(fellow.getX());
						position.setY(fellow.getY());
						// Both indices depend on speed, and the first also on zoom level, so the
						// same user gets a different base icon at different zooms.
						int idIndexKFellow = getMapKFellowIcon(fellow);
						int idIndexKFellowSpeed = getKFellowSpeedIConIndex(fellow);
						MapMarker.MarkImageDesc markDesc = new MapMarker.MarkImageDesc();
						// Image keys are the icon index times 100, plus 10 at night when day and
						// night share resources. Example: at zoom level 5 a JAM user gives 56013,
						// so imgKF is 5601300 by day and 5601310 at night; a converted speed of 30
						// gives 56302, so imgKFSpeed is 5630200 or 5630210.
						int imgKF=idIndexKFellow*100;
						int imgKFSpeed=idIndexKFellowSpeed*100;
						if (!HFModesManager.isDay() && CldConfig.getInnerConfig().isDayNightUseSameRes()) {
							imgKF = imgKF + 10;
							imgKFSpeed = imgKFSpeed + 10;
						}
						markDesc.setImageData(new Integer(imgKF));
						CldKUMarker ku = new CldKUMarker(position, fellow.getSpeed(), markDesc, 1,
								new Integer(imgKFSpeed), getKFellowScale(), fellow, Color.BLACK);
						// Each marker gets the fixed scale constant and a z-index of 10; the group
						// is later registered with the value 10 as well.
						ku.setScal(KFELLOWSCALE);
						ku.setzIndex(10);
						hotKFellowList.add(ku);
					}
					// An empty result removes the group, yet the add-or-replace step below still
					// runs with the empty list.
					if (kFellowList.size() == 0) {
						CldLog.d("KUser","null");
						CldHotSpotManager.getInstatnce().removeHotSpotGroup(KEYKFELLOW);
					}
				} else {
					CldHotSpotManager.getInstatnce().removeHotSpotGroup(KEYKFELLOW);
					CldLog.d("KUser","null");
				}
				// Adds the group when the key is not yet registered; otherwise it replaces the
				// group with this call's list.
				if (!CldHotSpotManager.getInstatnce().isContainsHotspots(KEYKFELLOW)) {
					CldHotSpotManager.getInstatnce().addHotSpotGroup(KEYKFELLOW, 10, hotKFellowList);
				} else {
					CldHotSpotManager.getInstatnce().replaceHotSpotGroup(KEYKFELLOW, hotKFellowList);
				}
				// Asks the current mode to redraw the map, so new markers show without waiting for
				// another map event.
				HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_MAP_UPDATE, null, null);
			}
		}
	}
	
	/**
	 * Uses the converted speed from getKspeed, truncated to int. Example: 0 gives 56300, 10 gives
	 * 56303, 30 gives 56302 and 60 gives 56301; a negative value matches no band and returns 0.
	 */
	public static int getKFellowSpeedIConIndex(CldSapKPParm.CldKFellow cldKFellow){
        int iconIdx = 0;
        int speed = (int) CldKNvUser.getInstance().getKspeed(cldKFellow.getSpeed());
        if (speed == 0) {
            iconIdx = 56300;
        } else if(speed > 0 && speed < 25){
            iconIdx = 56303;
        } else if(speed >= 25 && speed < 45){
            iconIdx = 56302;
        } else if(speed >= 45){
            iconIdx = 56301;
        }
        return iconIdx;
    }
	
	/**
	 * Used by uninit and by the switch and scale paths; it sends the redraw message itself, so
	 * callers need not.
	 */
	public static void removeKFellow() {
		CldHotSpotManager.getInstatnce().removeHotSpotGroup(KEYKFELLOW);
		HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_MAP_UPDATE, null, null);
	}
	
	/**
     * 比例尺变化时，根据比例尺显示或隐藏K友和路况
     */
    public static void showOrHideKClan() {
		int scaleIdx = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
		CldLog.d("index", "index:" + scaleIdx);
		// Acts only when the scale index changes, so a repeated call with the same index costs one
		// read and a log line.
		if (lastScaleIndex != scaleIdx) {
			lastScaleIndex = scaleIdx;
			// Users are hidden above index 10 and traffic above 11. At index 11 users are gone but
			// traffic stays on if its setting is on; at 12 both are off.
			if (scaleIdx > 10) {
				removeKFellow();
			} else {
				updateKUserToHotSpots();
			}
			
			if (scaleIdx > 11) {
				CldKNvTmc.getInstance().enableTmc(false);
			} else {
				// Enabling follows the saved setting, so zooming in never turns on traffic that
				// the user switched off.
				if (CldKclanSetting.isTmcOpen()) {
					CldKNvTmc.getInstance().enableTmc(true);
				}
			}
		}
	}
    
    /**
     * Uses the same bound of 10 that showOrHideKClan uses to remove the markers, which keeps
     * building and removal in step.
     */
    private static boolean isShowKFellow() {
    	int scaleIdx = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
		CldLog.d("index", "index:" + scaleIdx);
		if (scaleIdx <= 10) {
			return true;
		} else {
			return false;
		}
    }

	/**
	 * Only refreshes markers from cached data; the traffic layer is not touched here.
	 */
	public static void localUpdate() {
      updateKUserToHotSpots();
    }
	/**
     * 响应rc点击
     * @param posX
     * @param posY
     */
    public static int notifyClickRC(float posX, float posY) {
        int count = 0;
        // Click handling needs mode "A" and a scale index of 8 or less, a tighter bound than the
        // 10 used for display; otherwise it returns 0 without querying.
        if (isKclanClickMode()
            && CldNvBaseEnv.getHpSysEnv()
                           .getMapView()
                           .getScaleIndex() <= 8) {

            List<CldSpot> hotSpots = new LinkedList<CldSpot>();
            List<CldEventInfo> listAreaRc = CldKNvTmc.getInstance()
                                              .getClickAreaRC(posX, posY);
            if (listAreaRc != null) {
                for (int j = 0; j < listAreaRc.size(); j++) {
                    CldSpot hotSpot = new CldSpot();
                    CldEventInfo eventInfo = listAreaRc.get(j);
                    // Source 0 marks the event REPORT whatever its Type. Other sources use Type 0
                    // or 1; any other Type leaves the spot with CldSpot's default type, but the
                    // spot is still added.
                    if (eventInfo.Source == 0) {
                        hotSpot.setType(CldSpot.HotSpotType.REPORT);
                    }
                    else {
                        switch (eventInfo.Type) {
                        case 0:
                            hotSpot.setType(CldSpot.HotSpotType.POINTRC);
                            break;
                        case 1:
                            hotSpot.setType(CldSpot.HotSpotType.LINERC);
                            break;
                        default:
                            break;
                        }
                    }
                    hotSpot.setData(eventInfo);
                    hotSpots.add(hotSpot);
                }
            }

            if (hotSpots.size() > 0) {
                CldSpotManager.addListToHotSpots(hotSpots);
            }
            // The return value is how many spots were handed on: 0 outside the mode, above scale
            // 8, or when nothing was hit.
            count = hotSpots.size();
        }
        return count;
    }
	
	/**
	 * 如果点击了KU，执行相应动作
	 * @param overlays
	 */
	public static void notifyClickKFellow(ArrayList<Overlay> overlays) {
		// Same gate as notifyClickRC; outside it the overlays are ignored.
		if (isKclanClickMode()
                && CldNvBaseEnv.getHpSysEnv()
                               .getMapView()
                               .getScaleIndex() <= 8) {
		    List<CldSpot> hotSpots = new ArrayList<CldSpot>();
		    if(overlays!=null)
            for (int i = 0; i < overlays.size(); i++) {
                Overlay overlay = overlays.get(i);
                // Overlays that are not user markers are skipped, so mixed hits yield only user
                // spots.
                if (overlay instanceof CldKUMarker) {
                    // The cast relies on markers being built with a CldKFellow as their data, as
                    // updateKUserToHotSpots builds them.
                    CldSapKPParm.CldKFellow cldKFellow = (CldSapKPParm.CldKFellow) ((CldKUMarker) overlay).getKuData();
                    CldSpot hotSpot = new CldSpot();
                    hotSpot.setType(CldSpot.HotSpotType.KFELLOW);
                    hotSpot.setData(cldKFellow);
                    hotSpots.add(hotSpot);
                }
            }
		    if (hotSpots.size() > 0) {
	            CldSpotManager.addListToHotSpots(hotSpots);
	        }
            
        }
	}
	
	/**
	 * 点中KU
	 * @param overlays
	 * @return T/F
	 */
	public static boolean isClickKFellow(ArrayList<Overlay> overlays) {
		boolean result = false;
		// Returns true at the first CldKUMarker; a null list or a list without one gives false.
		if(overlays != null){
			for (int i = 0; i < overlays.size(); i++) {
				if (overlays.get(i) instanceof CldKUMarker) {
					return true;
				}
			}
		}
		return result;
	}
	
    public static float getKFellowScale() {
        // Bands by scale index: below 5 gives 1.2, 5 to 7 gives 1, and 8 or above gives 0.6,
        // because the default is 0.6; so index 10 and index 12 both yield 0.6.
        int scaleIdx = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
        float scale = 0.6f;
        if (scaleIdx < 5) {
            scale = 1.2f;
        } else if (scaleIdx < 8) {
            scale = 1;
        } else if (scaleIdx < 11) {
            scale = 0.6f;
        }
        return scale;
    }
    
    public static String getRcStatusVoiceStr(CldKNvTmc.KTMCWgtSwhStatus status) {

      Resources resources = CldNvBaseEnv.getAppContext()
                                        .getResources();

      // Any status not listed leaves the empty string, and that string is returned as is.
      String conString = "";
      switch (status) {
      case STATUSNON:
          conString = resources.getString(R.string.ctmc_opened_ctmc_statusnon);
          break;
      case STATUSGRY:
          conString = resources.getString(R.string.ctmc_opened_ctmc_statusgry);
          break;
      case STATUSDGY:
          conString = resources.getString(R.string.ctmc_opened_ctmc_statusdry);
          break;
      case STATUSRED:
          conString = resources.getString(R.string.ctmc_opened_ctmc_statusred);
          break;
      case STATUSYEL:
          conString = resources.getString(R.string.ctmc_opened_ctmc_statusyel);
          break;
      case STATUSNOT:
          conString = resources.getString(R.string.ctmc_update_ctmc_failed);
          break;
      default:
          break;
      }
      return conString;
    }
    
    public static String getReportEventDescribe(int eventReason) {
        // Starts from a fixed literal rather than a resource, so unlisted reasons return it in
        // every locale. Reasons 13 and 14 share one string.
        String event = "其他";
        Resources resources = CldNvBaseEnv.getAppContext().getResources();
        switch (eventReason) {
        case 11:
            event = resources.getString(R.string.ktmc_caution_s);
            break;
        case 12:
            event = resources.getString(R.string.ktmc_inspection_s);
            break;
        case 1:
            event = resources.getString(R.string.ktmc_casual_inspection_s);
            break;
        case 2:
            event = resources.getString(R.string.ktmc_traffic_jam_s);
            break;
        case 3:
            event = resources.getString(R.string.ktmc_accident_caution_s);
            break;

        case 6:
            event = resources.getString(R.string.ktmc_reward);
            break;
        case 7:
            event = resources.getString(R.string.ktmc_road_construction_s);
            break;
        case 8:
            event = resources.getString(R.string.ktmc_road_closed_s);
            break;
        case 0:
            event = resources.getString(R.string.ktmc_all);
            break;
        case 4:
            event = resources.getString(R.string.ktmc_block);
            break;
        case 5:
            event = resources.getString(R.string.ktmc_other);
            break;
        case 13:
        case 14:
            event = resources.getString(R.string.ktmc_failure);
            break;
        case 15:
            event = resources.getString(R.string.ktmc_gathered_water);
            break;
        case 16:
        	event = resources.getString(R.string.ktmc_traffic_many_car);
        	break;
        default:
            break;
        }

        return event;
    }
    
	public static String getRcDescByEvent(CldEventInfo event, int type) {
        // Picks text in three steps. User reports use getReportEventDescribe; Type 10000 or Reason
        // 16 use Property alone; other events pick a table by type (0, 1 or 2) keyed by Reason.
        // Any other type value returns null.
        String desc = null;
        Resources resources = CldNvBaseEnv.getAppContext().getResources();
        // 用户上报
        if(event.Source == 0) {
            desc = getReportEventDescribe(event.Reason);
        } else {
            // 区别面，线，点描述
            // 标准面，点
            if (10000 == event.Type || event.Reason == 16) {
            	if (event.Property == 2) {
            		desc = resources.getString(R.string.ktmc_traffic_jam);
            	} else if (event.Property == 5) {
            		desc = resources.getString(R.string.kclan_traffic_highjam);
            	} else {
            		desc = resources.getString(R.string.kclan_traffic_amble);
            	}
            } else {
                // The tables for types 0 and 1 differ only for reasons 2, 3 and 11, where type 1
                // uses its own resource variants; type 2 uses short forms.
                if (type == 0) {
                    switch (event.Reason) {
                        case 1:
                            desc = resources.getString(R.string.ktmc_casual_inspection);
                            break;
                        case 11:
                            desc = resources.getString(R.string.ktmc_caution);
                            break;
                        case 12:
                            desc = resources.getString(R.string.ktmc_inspection);
                            break;
                        case 2:
                            // A Level above 0 selects the jam string; 0 or below selects the slow
                            // string.
                            if (event.Level > 0) {
                                desc = resources.getString(R.string.ktmc_traffic_jam);
                            } else {
                                desc = resources.getString(R.string.ktmc_traffic_slow);
                            }

                            break;
                        case 3:
                            // Type 10000 was routed away above, so the Type test holds here and
                            // the accident text depends on UIDNum: below 1 gives the caution
                            // wording, otherwise Level chooses jam or slow.
                            if (10000 != event.Type
                                && event.UIDNum < 1) {
                                desc = resources.getString(R.string.ktmc_accident_caution);
                            } else {
                                if (event.Level > 0) {
                                    desc = resources.getString(R.string.ktmc_accident_jam);
                                } else {
                                    desc = resources.getString(R.string.ktmc_accident_slow);
                                }
                            }
                            break;

                        case 6:
                            desc = resources.getString(R.string.ktmc_reward);
                            break;
                        case 7:
                            desc = resources.getString(R.string.ktmc_road_construction);
                            break;
                        case 8:
                            desc = resources.getString(R.string.ktmc_road_closed);
                            break;
                        case 4:
                            desc = resources.getString(R.string.ktmc_block);
                            break;
                        case 5:
                            desc = resources.getString(R.string.ktmc_other);
                            break;
                        case 13:
                            desc = resources.getString(R.string.ktmc_road_failure);
                            break;
                        case 14:
                            desc = resources.getString(R.string.ktmc_vehicle_failure);
                            break;
                        case 15:
                            desc = resources.getString(R.string.ktmc_surface_gathered_water);
                            break;
                        case 16:
                        	desc = resources.getString(R.string.ktmc_traffic_many_car);
                        	break;
                        default:
                            desc = resources.getString(R.string.ktmc_other);
                            break;
                    }
                }else if (1 == type){
                	switch (event.Reason) {
	                    case 1:
	                        desc = resources.getString(R.string.ktmc_casual_inspection);
	                        break;
	                    case 11:
	                        desc = resources.getString(R.string.ktmc_caution_n);
	                        break;
	                    case 12:
	                        desc = resources.getString(R.string.ktmc_inspection);
	                        break;
	                    case 2:
	                        if (event.Level > 0) {
	                            desc = resources.getString(R.string.ktmc_traffic_jam_n);
	                        } else {
	                            desc = resources.getString(R.string.ktmc_traffic_slow_n);
	                        }
	
	                        break;
	                    case 3:
	                        if (10000 != event.Type
	                            && event.UIDNum < 1) {
	                            desc = resources.getString(R.string.ktmc_accident_n);
	                        } else {
	                            if (event.Level > 0) {
	                                desc = resources.getString(R.string.ktmc_accident_jam_n);
	                            } else {
	                                desc = resources.getString(R.string.ktmc_accident_slow_n);
	                            }
	                        }
	                        break;
	
	                    case 6:
	                        desc = resources.getString(R.string.ktmc_reward);
	                        break;
	                    case 7:
	                        desc = resources.getString(R.string.ktmc_road_construction);
	                        break;
	                    case 8:
	                        desc = resources.getString(R.string.ktmc_road_closed);
	                        break;
	                    case 4:
	                        desc = resources.getString(R.string.ktmc_block);
	                        break;
	                    case 5:
	                        desc = resources.getString(R.string.ktmc_other);
	                        break;
	                    case 13:
	                        desc = resources.getString(R.string.ktmc_road_failure);
	                        break;
	                    case 14:
	                        desc = resources.getString(R.string.ktmc_vehicle_failure);
	                        break;
	                    case 15:
	                        desc = resources.getString(R.string.ktmc_surface_gathered_water);
	                        break;
	                    case 16:
	                    	desc = resources.getString(R.string.ktmc_traffic_many_car);
	                    	break;
	                   default:
                            desc = resources.getString(R.string.ktmc_other);
                        break;
                	}
                }else if (2 == type) {
                    switch (event.Reason) {
                        case 1:
                            desc = resources.getString(R.string.ktmc_casual_inspection_s);
                            break;
                        case 11:
                            desc = resources.getString(R.string.ktmc_caution_s);
                            break;
                        case 12:
                            desc = resources.getString(R.string.ktmc_inspection_s);
                            break;
                        case 2:
                            if (event.Type == 10000) {
                                if (event.Property == 2) {
                                    desc = resources
                                        .getString(R.string.ktmc_traffic_slow_congestion_s);
                                } else {
                                    desc = resources.getString(R.string.ktmc_traffic_slow_slow_s);
                                }
                            } else {
                                desc = resources.getString(R.string.ktmc_traffic_slow_s);
                            }
                            break;
                        case 3:
                            desc = resources.getString(R.string.ktmc_accident_caution_s);
                            break;
                        case 6:
                            desc = resources.getString(R.string.ktmc_reward);
                            break;
                        case 7:
                            desc = resources.getString(R.string.ktmc_road_construction_s);
                            break;
                        case 8:
                            desc = resources.getString(R.string.ktmc_road_closed_s);
                            break;
                        case 4:
                            desc = resources.getString(R.string.ktmc_block);
                            break;
                        case 5:
                            desc = resources.getString(R.string.ktmc_other);
                            break;
                        case 13:
                            desc = resources.getString(R.string.ktmc_failure);
                            break;
                        case 14:
                            desc = resources.getString(R.string.ktmc_failure);
                            break;
                        case 15:
                            desc = resources.getString(R.string.ktmc_gathered_water);
                            break;
                        case 16:
                        	desc = resources.getString(R.string.ktmc_traffic_many_car);
                        	break;
                        default:
                            desc = resources.getString(R.string.ktmc_other);
                            break;
                    }
                }
			}
        }

        return desc;
    }
	
	public static Drawable getIconDrawable(CldEventInfo eventInfo, int level) {
        Drawable drawable = null;
        if (eventInfo == null) {
            return drawable;
        }
        // Fills a picture-resource query with a catalog, three status fields and a code;
        // HFModesManager.getDrawable turns the query into the drawable.
        HWPicresAPI.HWPRInfo in_pInfo = new HWPicresAPI.HWPRInfo();
        in_pInfo.eCatalog = 9;// Catalog;
        CldLog.d("rcevent", "" + eventInfo.Reason);
        // 面，点取“拥堵，缓行，严重拥堵”图标
        if (10000 == eventInfo.Type
            || 16 == eventInfo.Reason) {
            // Property 2 and 5 both set status 1 and all other values set 0; for other events,
            // status 1 takes the event Level instead.
            if (eventInfo.Property == 2) {
                in_pInfo.eStatus1 = 1;
            } else if (eventInfo.Property == 5) {
            	in_pInfo.eStatus1 = 1;
            } else {
            	in_pInfo.eStatus1 = 0;
            }
        } else {// 线，取事件图标
            in_pInfo.eStatus1 = eventInfo.Level;
        }

        // The second status separates user reports (Source 0) from all other sources.
        if (eventInfo.Source == 0) {
            in_pInfo.eStatus2 = 0;
        } else {
            in_pInfo.eStatus2 = 1;
        }

        // The caller-supplied level goes straight into the third status.
        in_pInfo.eStatus3 = level;

        in_pInfo.lCode = eventInfo.Reason;
        //拥堵上报用缓行图标
        if (eventInfo.Reason == 16){
        	in_pInfo.lCode = 2;
        }

        drawable = HFModesManager.getDrawable(in_pInfo);

        return drawable;
    }

	
	public static int getKFellowIcon(CldSapKPParm.CldKFellow  cldKFellow) {
        int iconIdx = 56100;
        // STOP and HIGHJAM are not listed, so they keep the starting index 56100.
        EKuSpeedLevel level = getKFellowSpeedLevel(cldKFellow);
        switch (level) {
        case JAM:
            iconIdx = 56103;
            break;
        case AMBLE:
            iconIdx = 56102;
            break;
        case UNBLOCKED:
            iconIdx = 56101;
            break;
        default:
            break;
        }
        return  iconIdx;
    }
	
	public static int getKFellowTrifficLight(CldSapKPParm.CldKFellow  cldKFellow) 
	{
		int iconIdx = 56200;
		// Only STOP falls to the default 56200; each other level has its own index.
		EKuSpeedLevel level = getKFellowSpeedLevel(cldKFellow);
		switch (level) 
		{
			case HIGHJAM:
				iconIdx = 56204;
				break;
			case JAM:
				iconIdx = 56203;
				break;
			case AMBLE:
				iconIdx = 56202;
				break;
			case UNBLOCKED:
				iconIdx = 56201;
				break;
			default:
				break;
		}
		return  iconIdx;
	}
	
	public static EKuSpeedLevel getKFellowSpeedLevel(CldSapKPParm.CldKFellow  cldKFellow){
	    EKuSpeedLevel level;
	    // A null user gives STOP. Speed level codes 1, 2, 4 and 5 map directly; any other code, 3
	    // included, falls back to the converted speed.
	    if (null == cldKFellow) {
            level = EKuSpeedLevel.STOP;
        }else{
            switch(cldKFellow.getSpeedlevel()){
            case 1:
                level = EKuSpeedLevel.AMBLE;
                break;
            case 2:
                level = EKuSpeedLevel.JAM;
                break;
            case 4:
                level = EKuSpeedLevel.UNBLOCKED;
                break;
            case 5:
                level = EKuSpeedLevel.HIGHJAM;
                break;
            default:
                    // Example: with code 0 or 3, a converted speed of 30 gives AMBLE, 10 gives
                    // JAM, 50 gives UNBLOCKED, and 0 or less gives STOP. This path never yields
                    // HIGHJAM.
                    int speed = (int) CldKNvUser.getInstance().getKspeed(cldKFellow.getSpeed());
                    if (speed <= 0) {
                        level = EKuSpeedLevel.STOP;
                    } else if(speed > 0 && speed < 25){
                        level = EKuSpeedLevel.JAM;
                    } else if(speed >= 25 && speed < 45){
                        level = EKuSpeedLevel.AMBLE;
                    } else {
                        level = EKuSpeedLevel.UNBLOCKED;
                     }
                 break;
            }
        }
        return  level;	
	}
	
	public static int getMapKFellowIcon(CldSapKPParm.CldKFellow  cldKFellow) {
        int iconIdx = 0;
        // Uses the map API zoom level, not the scale index that gates display. The bands are 0 to
        // 2, 3 to 7 and 8 to 10; any other level returns 0.
        int index = CldMapApi.getZoomLevel();
        EKuSpeedLevel level = CldKclanUtil.getKFellowSpeedLevel(cldKFellow);
        if (0 <= index && index <= 2) {
            if (CldMapApi.getMapAngleView() != 0 && CldMapApi.getMapAngleView() != 0) {
                
            }
            // In each band STOP and HIGHJAM share one index, and the default case repeats
            // UNBLOCKED.
            switch (level) {
            case STOP:
                iconIdx = 56100;
                break;
            case HIGHJAM:
                iconIdx = 56100;
                break;
            case JAM:
                iconIdx = 56103;
                break;

            case AMBLE:
                iconIdx = 56102;
                break;
            case UNBLOCKED:
                iconIdx = 56101;
                break;
            default:
                iconIdx = 56101;
                break;
            }
        } else if (3 <= index && index <= 7) {
            switch (level) {
            case STOP:
                iconIdx = 56010;
                break;
            case HIGHJAM:
                iconIdx = 56010;
                break;
            case JAM:
                iconIdx = 56013;
                break;

            case AMBLE:
                iconIdx = 56012;
                break;
            case UNBLOCKED:
                iconIdx = 56011;
                break;
            default:
                iconIdx = 56011;
                break;
            }
        } else if (8 <= index && index <= 10) {
            switch (level) {
            case STOP:
                iconIdx = 55920;
                break;
            case HIGHJAM:
                iconIdx = 55920;
                break;
            case JAM:
                iconIdx = 55923;
                break;

            case AMBLE:
                iconIdx = 55922;
                break;
            case UNBLOCKED:
                iconIdx = 55921;
                break;
            default:
                iconIdx = 55921;
                break;
            }
        }
        return iconIdx;
    }
	
    /**
     * 判断是否是A点击模式
     * @return
     */
    public static boolean isKclanClickMode() {
        boolean result = false;
        // Compares the mode name with "A" exactly; a null mode or an empty name gives false.
        HFModeWidget curMode = HFModesManager.getCurrentMode();
        if (curMode != null) {
            String modeName = curMode.getName();
            if (!TextUtils.isEmpty(modeName)) {
                if (modeName.equals("A")) {
                    result = true;
                }
            }
        }
        return result;
    }
	
    /**
     * 判断当前页面是否可以进行更新KClan
     * @return
     */
    public static boolean isKClanUpdateMode() {
        // True only for a home or traffic mode, matched by type rather than by name.
        // isKClanRouteUpdateMode has the same body.
        HFModeWidget curMode = HFModesManager.getCurrentMode();
        if (curMode != null) {
            if (curMode instanceof CldModeHome || curMode instanceof CldModeTMC) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 判断当前页面是否可以进行更新KClan
     * @return
     */
    public static boolean isKClanRouteUpdateMode() {
        // Same test as isKClanUpdateMode, kept as a separate method.
        HFModeWidget curMode = HFModesManager.getCurrentMode();
        if (curMode != null) {
            if (curMode instanceof CldModeHome || curMode instanceof CldModeTMC) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是A或A1或A3或A7点击模式
     * @return
     */
    public static boolean isKClanClickableMode() {
        // Exact matches only, so a mode named "A2" is not clickable.
        boolean result = false;
        HFModeWidget curMode = HFModesManager.getCurrentMode();
        if (curMode != null) {
            String modeName =  curMode.getName();
            if (!TextUtils.isEmpty(modeName)) {
                if (modeName.equals("A")||modeName.equals("A1")||modeName.equals("A3")||modeName.equals("A7")) {
                    result = true;
                }
            }
        }
        return result;
    }


    /**
     * Timing helper: the constructor stamps the start time, and each Log call logs the current
     * time and the milliseconds elapsed since construction, so repeated calls report cumulative
     * time.
     */
    public static class UtcUtil {
        private String TAG;
        private long curUtc;
        private long endUtc;
        public UtcUtil(String TAG) {
            this.TAG = TAG;
            curUtc = System.currentTimeMillis();
            CldLog.d(TAG, "curUtc:" + curUtc);
        }
        public void Log() {
            endUtc = System.currentTimeMillis();
            CldLog.d(TAG, "endUtc:" + endUtc);
            CldLog.d(TAG, "used:" + (endUtc - curUtc));
        }
    }
    
    public static String getRouteRcEventDesc(CldEventInfo eventInfo) {
        String res = "";
        // Returns an empty string and logs an error when the event or its description block is
        // missing.
        if (eventInfo != null && eventInfo.eventDesc != null) {
            if (eventInfo.Source == 0) {
                // User reports show only a time built from StartTime; the description texts are
                // ignored.
                res = CldModeUtils.getReportTime(eventInfo.StartTime);
            } else {
                    // If one end text is missing, the other is used alone; if both are missing,
                    // only the length is shown. A Distance of 0 or less drops the length part.
                    // Example: a start text alone with Distance 1500 gives the start text, a
                    // comma, a length prefix, and then the string from getStrByMeterDis.
                    if (TextUtils.isEmpty(eventInfo.eventDesc.StartDesc)
                            || TextUtils.isEmpty(eventInfo.eventDesc.EndDesc)) {
                        if (!TextUtils.isEmpty(eventInfo.eventDesc.StartDesc)) {
                            if (eventInfo.eventDesc.Distance <= 0) {
                                res = eventInfo.eventDesc.StartDesc;
                            } else {
                                res = eventInfo.eventDesc.StartDesc + ","
                                        + "长约"
                                        + SearchTools.getStrByMeterDis(eventInfo.eventDesc.Distance, false);
                            }

                        }else if (!TextUtils.isEmpty(eventInfo.eventDesc.EndDesc)) {
                            if (eventInfo.eventDesc.Distance <= 0) {
                                res = eventInfo.eventDesc.EndDesc;
                            } else {
                                res = eventInfo.eventDesc.EndDesc + ","
                                        + "长约"
                                        + SearchTools.getStrByMeterDis(eventInfo.eventDesc.Distance, false);
                            }

                        }else {
                            if (eventInfo.eventDesc.Distance <= 0) {
                                res = "";
                            } else {
                                res = "长约"
                                        + SearchTools.getStrByMeterDis(eventInfo.eventDesc.Distance, false);
                            }
                        }
                    } else {
                        // When both ends are present they are joined with " - ", and the length
                        // part is added when Distance is positive.
                        if (eventInfo.eventDesc.Distance <= 0) {
                            res = eventInfo.eventDesc.StartDesc + " - "
                                    + eventInfo.eventDesc.EndDesc;
                        } else {
                            res = eventInfo.eventDesc.StartDesc + " - "
                                    + eventInfo.eventDesc.EndDesc + ","
                                    + "长约"
                                    + SearchTools.getStrByMeterDis(eventInfo.eventDesc.Distance, false);
                        }
                    }
                }
            }

    
        else {
            CldLog.e("kclan", "eventinfor is null!");
        }
        return res;
    }
    
    /**
     * Plain accessors; the flag has no effect inside this class.
     */
    public static boolean isPlayRCTips() {
        return isPlayRCTips;
    }

    public static void setPlayRCTips(boolean bState) {
       isPlayRCTips = bState;
    }
    
}
