/*
 * Configures the CldKtmc traffic engine and the map's TMC settings, keeps traffic data fresh with
 * a once-per-second scheduled task, and turns route events and road-status segments into sorted
 * CldEventInfo arrays for display. Engine callbacks come in through CldKtmcListener. It passes
 * update results to the singleton's updateResultDealWith and reports update-status changes as
 * delayed messages. Those paths and the timer task share the static counters and success flags
 * declared below. Call init before startTask, and call setKNvTmcListener so engine callbacks are
 * wired. getRouteStatus reads state left by the latest getRouteEvent and getRouteRc calls.
 */
package com.belbetra.nv.kclan;

import android.text.TextUtils;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.scene.map.CldModeMap;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.file.CldIniFile;
import com.belbetra.kclan.env.CldKclanEnv;
import com.belbetra.kclan.env.CldSvrAddrCfg;
import com.belbetra.kclan.ktmc.CldEventDesc;
import com.belbetra.kclan.ktmc.CldEventDetail;
import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.kclan.ktmc.CldKtmc;
import com.belbetra.kclan.ktmc.CldKtmcInitParam;
import com.belbetra.kclan.ktmc.CldKtmcRoamEvent;
import com.belbetra.kclan.ktmc.CldRoadStatus;
import com.belbetra.kclan.ktmc.CldRoadUID;
import com.belbetra.kclan.ktmc.ICldKtmcListener;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.utils.CldTask;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPKintrAPI;
import hmi.packages.HPSysEnv;
import hmi.packages.HPTMCAPI;
import hmi.packages.HPVoiceAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

/**
 * TMC管理类
 */
public class CldKNvTmc {
	
	/**路线所在区域最大请求事件数(建议MAX_ROUTE_EVENT_NUMS + MAX_ROUTE_RC_NUMS <= 100) **/
	public static final int MAX_ROUTE_EVENT_NUMS = 30;		/**路线所在区域最多拉取30个事件*/	
	public static final int MAX_ROUTE_RC_NUMS = 100;		/**路线所在区域最多拉取100条路况*/
	
	/**路况(ROUTE_RC_TYPE)的定义**/
	public static final int ROUTE_RC_TYPE = 10000;			/**路况Type上统计值**/
	
	/**
	 * Passed to HPKintrAPI.setTMCTimeOut in init.
	 */
	public static final int UPDATE_TMC_INTERVEL = 120;
	/**
	 * Used twice: as the tick modulus in startTask, so update(false) runs every 300 one-second
	 * ticks, and as the route update interval set by setUpdateRouteIntervalS when TMC is open.
	 */
	private static final short ROUTE_UPDATE_INTERVALS = 300;
	
	public static final int UPDATE_ROAD_TMC_INTERVEL = 120;
	
	/**
	 * Route update interval given to the TMC user settings when TMC is closed, through
	 * setUpdateRouteIntervalS(false).
	 */
	public static final int OFF_UPDATE_TMC_ROAD_LONG_INTERVEL = 900;
		
	/**
	 * App-level callback, set only by setKNvTmcListener with a non-null value; while it is null,
	 * the timer task and updateResultDealWith skip every notification.
	 */
	private ICldKNvTmcListener listener;
	
	/**
	 * Network state seen on the previous timer tick. It starts false, so the first connected tick
	 * counts as a recovery and forces an update.
	 */
	private boolean mLastNetStatus;
	
	/**点击区域最多读取的事件数**/
	private static final int NUM_AREA_RC = 10;
	
	/** 事件触发请求次数 **/
	public static long lTmcUpdataCount = 1;
	
	/**当前TMC更新失败次数**/
	public static int updateTMCfailTimeCount = 1;
	
	public static final int UPDATE_TMC_TITLE_INTERVEL = 300 ;
	/**
	 * 300 * 3 / 5 = 180 failure ticks before the first failure notice in updateTMCfailVoiceTips.
	 */
	public static final int UPDATE_TMC_FAILED_BUFFER_LONG = UPDATE_TMC_TITLE_INTERVEL * 3 / 5 ;
	
	/**
	 * 300 * 6 = 1800 ticks between repeated failure notices; at exactly 1800 the TMC cache is also
	 * cleared.
	 */
	public static final int UPDATE_TMC_FAILED_TOAST_INTERVEL = UPDATE_TMC_TITLE_INTERVEL * 6;   //告知用户更新K云失败的间隔时间
	
	/** 上一次tmc更新失败次数 **/
	public static int updateTMCfailTimeIntervel = 0;
	
	/**当前tmc标题百分比数字更新状态，成功为true,失败为false**/
	public static boolean isUpdateTMCRoadSuccess = true;
	/**
	 * Set by updateResultDealWith for property 2 results. While it is false, each connected timer
	 * tick adds to updateTMCfailTimeCount.
	 */
	public static boolean isUpdateTMCTitleSuccess = true;
	
	/**当刚开启电子狗时，更新tmc失败Toast提示**/
	public static boolean isToastUpdateTMCSuccess = false;
	
	/**
	 * Only incremented, and each tip requires its counter to be 0, so the success and failure tips
	 * are each sent at most once by this class.
	 */
	private static int playEventSuccTime = 0 ;
	private static int playEventFailTime = 0 ;
	/**更新状态变量，0:无状态 1:更新成功 2:更新失败**/
	public static int prePlayTipState = 0;
	/**
	 * Holds 1 after an update counted as successful and 2 after one counted as failed. A tip is
	 * sent only on a change between the two, so the first status change from the initial 0 sends
	 * nothing.
	 */
	public static int ktmcUpdateStatus = 0;

	/**
	 * Tick counter that clearTmcUpdateTimeCount resets to 0. Each timer tick that passes the app,
	 * core and map-mode checks raises it until it reaches 4. On the tick where it reaches 3, an
	 * immediate tile update runs.
	 */
	private short MOVE_MAP_STOP_TIMES = 4;
	
	
	/**
	 * Highest status below 4 among the segments kept by the last getRouteRc call, or -1 if none
	 * were kept.
	 */
	private int roadState = -1;
	/**
	 * Number of events kept by the last getRouteEvent call.
	 */
	private int routeEventNum = 0;
	
	/**
	 * Lazily created singleton returned by getInstance.
	 */
	private static CldKNvTmc cldKNvTmc;
	/**
	 * Wall-clock milliseconds of the last update; non-manual update calls within 10 seconds of it
	 * are skipped.
	 */
	private long mLastUpdateUtc = 0;
	
	/**
	 * Always installs a new CldKtmcListener adapter in the engine. With a null argument, the
	 * adapter has no app listener, so OnTMCDataChanged is not forwarded, and this.listener keeps
	 * its previous value. Either way, it finishes by resetting the icon view type with the icon
	 * count from CldKNvClanBase.
	 */
	public void setKNvTmcListener(ICldKNvTmcListener listener) {
		if(null != listener){
			this.listener = listener;
			CldKtmcListener cldKtmcListener = new CldKtmcListener();
			cldKtmcListener.setCldNvKTmcListener(listener);
			CldKtmc.getInstance().setKtmcListener(cldKtmcListener);
		}else{
			CldKtmcListener cldKtmcListener = new CldKtmcListener();
			CldKtmc.getInstance().setKtmcListener(cldKtmcListener);
		}
		
		setEIconViewType(0, CldKNvClanBase.getInstance().getTMCIconNums());
	}
	
	
	private CldKNvTmc(){};
	
	public static CldKNvTmc getInstance(){
		if(cldKNvTmc == null){
			
			cldKNvTmc = new CldKNvTmc();
		}
		
		return cldKNvTmc;
	}
	
	/**
	 * Starts the engine with truck-event filtering, then sets server addresses, upload parameters,
	 * fetch timeout, fetch interval and the Kclan settings. Run it before startTask so the engine
	 * is configured when updates begin.
	 */
	public void init() {
		CldKtmcInitParam ktmcInitParam = new CldKtmcInitParam();
		ktmcInitParam.FilterTruckEvt = 1;
		CldKtmc.getInstance().init(ktmcInitParam);
		
		setSvrAddr(CldKConfigAPI.getInstance().getSvrDomain(14),CldKConfigAPI.getInstance().getSvrDomain(10),CldKConfigAPI.getInstance().getSvrDomain(15));
		
		HPCommonAPI.HPOnlineUppositionParams upposParams = new HPCommonAPI.HPOnlineUppositionParams();
		int gpsInveral =  CldKConfigAPI.getInstance().getSvrRate(0);
		upposParams.setGpsTimeIntervalS((short)gpsInveral);
		// Points per upload package = upload period / GPS interval. For example, rate 0 = 5 s and
		// rate 1 = 60 s gives 12 points of 5 s each.
		int gpsPointNum = CldKConfigAPI.getInstance().getSvrRate(1)/gpsInveral;
		upposParams.setGpsPackagePoints((short)gpsPointNum);
		CldNvBaseEnv.getHpSysEnv().getCommonAPI().setOnlineParams(9, upposParams);
		
		//拉取TMC数据的超时时间
		HPKintrAPI.setTMCTimeOut(UPDATE_TMC_INTERVEL);
		
		//设置拉取TMC的间隔时间
		int tmcIntervel = 120;
		// The fetch interval is 120 normally and 10 when NaviConfig.bIsKuaiDianGua is set; it is
		// handed to the engine as online parameter 13.
		HPDefine.HPLongResult interval = new HPDefine.HPLongResult();
		if(NaviConfig.bIsKuaiDianGua){
			tmcIntervel = 10;
		}
		interval.setData(tmcIntervel);
		CldNvBaseEnv.getHpSysEnv().getCommonAPI().setOnlineParams(13, interval);
		
		CldKclanSetting.init();
	}
	
	public void unInit() {
		CldKtmc.getInstance().uninit();
	}
	
	/**
	 * Adapter the engine calls back. It forwards update results to the singleton and data changes
	 * to the app listener, and turns status changes into delayed status-change messages.
	 */
	public static class CldKtmcListener implements ICldKtmcListener {

		private ICldKNvTmcListener listener;
		
		/**
		 * A null argument is ignored, keeping any listener set earlier.
		 */
		public void setCldNvKTmcListener(ICldKNvTmcListener listener){
			if(null != listener){
				this.listener = listener;
			}
		}
		
		@Override
		public void OnUpdateResult(final int ResultCode, final int SvrStatus,final int Property) {
			CldLog.d("rc", "OnUpdateResult, ResultCode : " + ResultCode + ", SvrStatus : " + SvrStatus + ", Property: " + Property);
			// Goes to the singleton whether or not this adapter has an app listener, so the
			// success flags and failure counters are always updated.
			CldKNvTmc.getInstance().updateResultDealWith(ResultCode, SvrStatus, Property);
		}

		@Override
		public void OnAuditResult(int ResultCode, int SvrStatus) {
			CldLog.d("rc", "OnAuditResult, ResultCode : " + ResultCode + ", SvrStatus : " + SvrStatus);
		}

		@Override
		public void OnGetEventDetailResult(int ResultCode, int SvrStatus) {
			CldLog.d("rc", "OnGetEventDetailResult, ResultCode : " + ResultCode + ", SvrStatus : " + SvrStatus);
		}

		@Override
		public void OnEventGuidance(String GuideText, CldEventInfo eventInfo) {
			
		}

		@Override
		public void OnReportEventResult(int ResultCode, int SvrStatus) {
			CldLog.d("rc", "OnReportEventResult, ResultCode : " + ResultCode + ", SvrStatus : " + SvrStatus);
		}

		@Override
		public void OnAuditEvent(int AuditMode, CldEventInfo eventInfo) {
			
		}

		@Override
		public void OnUpdateRoamBroadcastResult(int resultCode, int svrStatus, int property, int updateStatus, CldKtmcRoamEvent[] roamEvents) {
		
		}

		@Override
		public void OnTMCDataChanged() {
			CldLog.d("rc", "OnTMCDataChanged!!! ");
			
			if(null != listener){
				listener.OnTMCDataChanged();
			}
		}
		
		
		/**
		 * Property 1 is skipped when no route exists, so route updates without a route cannot
		 * change ktmcUpdateStatus or send tips.
		 */
		@Override
		public void OnUpdateStatusChanged(int Property, int UpdateStatus) {
			CldLog.d("TMCSTATUS", "property=" + Property + " " + "UpdateStatus=" + UpdateStatus);
			if(0 == CldRoute.getNumOfRoutes() && 1 == Property){
				return;
			}
			// Succeed or NoData with the network up counts as success. Failed, or Succeed/NoData
			// while the network is down, counts as failure. Other states leave ktmcUpdateStatus
			// unchanged.
			if((UpdateStatus == EUpdateStatus.eUpdateStatus_Succeed.ordinal() || UpdateStatus == EUpdateStatus.eUpdateStatus_NoData.ordinal())&&CldNaviUtil.isNetConnected()) {
				// Success tip: sent only when the last outcome was a failure (ktmcUpdateStatus 2),
				// route events are on, and no tip was sent yet. For example, a failure followed by
				// a Succeed for property 2 posts the status-change message after 1000 ms with arg1
				// = 1.
				if((Property == 2 || Property == 1) && CldKclanSetting.isRcEventOpen() && 2 == ktmcUpdateStatus && playEventSuccTime == 0 && 0 == prePlayTipState) {
					prePlayTipState = 1;
					playEventSuccTime++;
					final SomeArgs args = new SomeArgs();
					args .arg1 = 1;
					HFModesManager.sendMessageDelayed(null, CldModeUtils.CLDMessageId.MSG_ID_KTMC_STATUS_CHANGE, args, null, 1000);
				}
				ktmcUpdateStatus = 1;
			} else if(UpdateStatus == EUpdateStatus.eUpdateStatus_Failed.ordinal() 
					|| (UpdateStatus == EUpdateStatus.eUpdateStatus_Succeed.ordinal() || UpdateStatus == EUpdateStatus.eUpdateStatus_NoData.ordinal())&&!CldNaviUtil.isNetConnected()) {
				
				// Failure tip, the mirror case: needs a previous success (ktmcUpdateStatus 1) and
				// posts arg1 = 0. Because both tips require prePlayTipState 0, whichever is sent
				// first also blocks the other.
				if((Property == 2 || Property == 1) && CldKclanSetting.isRcEventOpen() && 1 == ktmcUpdateStatus && playEventFailTime == 0 && 0 == prePlayTipState) {
					prePlayTipState = 2;
					playEventFailTime++;
					final SomeArgs args = new SomeArgs();
					args .arg1 = 0;
					HFModesManager.sendMessageDelayed(null, CldModeUtils.CLDMessageId.MSG_ID_KTMC_STATUS_CHANGE, args, null, 1000);
				}
				ktmcUpdateStatus = 2;
			}
		}

	}
	

	/**
	 * Handle of the scheduled tick; non-null while the task runs, so startTask does not schedule
	 * twice.
	 */
	private ScheduledFuture<?> mTimer = null;
	
	/**
	 * Schedules a tick 2 s after the call and every 1 s after that. Each tick returns early while
	 * the app is exiting, the core is not initialised, or the map mode is not entered; route
	 * events must be on for the network and update logic to run.
	 */
	public void startTask() {
		if (null == mTimer) {
			mTimer = CldTask.schedule(new TimerTask() {
				@Override
				public void run() {
					if (CldModeUtils.isExitApp) {
						return;
					}
					if (!CldEngine.getInstance().isCoreInitOK()) {
						return;
					}
					if (!CldModeMap.getEnterMapMode()) {
						return;
					}
					if(MOVE_MAP_STOP_TIMES < 4){
						MOVE_MAP_STOP_TIMES++;
					}
					if(CldKclanSetting.isRcEventOpen()){
						
							//网络状态异常
							if (!CldNaviUtil.isNetConnected()) {
								if(mLastNetStatus){
									CldLog.d("rc", "Net is not Connected!");
								}
								mLastNetStatus = false;
								if(null != listener){
									listener.onNetStatusExcept();
								}
								
								updateTMCfailTimeCount++;
								updateTMCfailVoiceTips();
							} else {
								// Network restored: forces an update that skips the 10 s throttle,
								// then resets the tick and failure counters and both success
								// flags.
								if(!mLastNetStatus){
									if(null != listener){
										listener.onNetStatusNormal();
									}
									update(true);
									lTmcUpdataCount = 1;
									updateTMCfailTimeCount = 1;
									isUpdateTMCTitleSuccess = true;
									isUpdateTMCRoadSuccess = true;
									mLastNetStatus = true;
									CldLog.d("rc", "Net is  Connected!");
								}
								
								if(!isUpdateTMCTitleSuccess) {
									updateTMCfailTimeCount++;
									updateTMCfailVoiceTips();
								} 
								
								// The tile update here calls the engine directly, so it skips
								// update()'s mode check and 10 s throttle, and restarts the
								// periodic count.
								if(3 ==	MOVE_MAP_STOP_TIMES){
									
									HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
									if (pMapView != null) {
										int mapScaleValue = pMapView.getScaleValue(pMapView.getScaleIndex());
										CldKtmc.getInstance().update(2, 1, 0, mapScaleValue);
									}
									lTmcUpdataCount = 1;
								}else{
									// lTmcUpdataCount starts at 1, so update(false) runs when it
									// reaches 300, 600 and so on, about once every 300 connected
									// ticks.
									if (lTmcUpdataCount % (ROUTE_UPDATE_INTERVALS) == 0) {
										update(false);
									}
									lTmcUpdataCount++;
								}
							}
						}
					}
			}, 2000, 1000);
		}
	}
	
	public void stopTask() {
		if (null != mTimer) {
			// cancel(false) lets a tick that is already running finish.
			mTimer.cancel(false);
			mTimer = null;
		}
	}
	
	/**
	 * Does nothing unless route events are on and Kclan update mode is active. bManul skips the 10
	 * s throttle; Math.abs also treats a clock moved backwards by up to 10 s as too recent.
	 */
	public void update(boolean bManul) {
		if (!(CldKclanSetting.isRcEventOpen() && CldKNvClanBase.getInstance().isKClanUpdateMode())) {
			return;
		}
		long curUtc = System.currentTimeMillis();
		if(!bManul && Math.abs(curUtc - mLastUpdateUtc) <= 10000)
			return;
		mLastUpdateUtc = curUtc;
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		if (pMapView != null) {
			int mapScaleValue = pMapView.getScaleValue(pMapView.getScaleIndex());

			// Requests a refresh at the current map scale value, looked up from the scale index.
			int ret = CldKtmc.getInstance().update(2, 1, 0, mapScaleValue);
			CldLog.i("rc", "CldKtmc.update TILE ret:" + ret);
		}
	}
	
	/**
	 * Asks the engine for a local refresh at the current scale. Only the route-event switch is
	 * checked; there is no update-mode check or throttle.
	 */
	public void localUpdate() {
		if(!CldKclanSetting.isRcEventOpen()){
			return;
		}
		
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		
		if (pMapView != null) {
			int mapScaleValue = pMapView.getScaleValue(pMapView.getScaleIndex());
			CldKtmc.getInstance().localUpdate(mapScaleValue);
		}
	}
	
	
	/**
	 * Merges route events with road-status segments converted to events, then sorts them by
	 * Distance. Returns null when no route is planned or nothing was found. It also refreshes
	 * roadState and routeEventNum through getRouteEvent and getRouteRc.
	 */
	public CldEventInfo[] getRouteRcEvent(){
		if(CldRoute.isPlannedRoute()){
			List<CldEventInfo> mRouteRcEventList = new ArrayList<CldEventInfo>();
			List<CldEventInfo> routeEventList = getRouteEvent();
			if(routeEventList.size()>0){
				mRouteRcEventList.addAll(routeEventList);
			}
			List<CldRoadStatus> routeRcList = getRouteRc();
			for(int i =0;i<routeRcList.size();i++){
				CldRoadStatus rcInfo = routeRcList.get(i);
				CldEventInfo cldEventInfo = rcConvertEvent(rcInfo);
				mRouteRcEventList.add(cldEventInfo);
			}
			if(mRouteRcEventList.size()>0){
				CldEventInfo[] mRouteRcEventInfo = new CldEventInfo[mRouteRcEventList.size()];
				mRouteRcEventInfo = getArrayByList(mRouteRcEventList);
				return getDataShorting(mRouteRcEventInfo);
			}
		}
		
		return null;
	}
	
	/**
	 * Hit-tests up to NUM_AREA_RC event IDs at screen point (x, y) and loads each event by ID.
	 * When the hit test fails, an empty list is returned.
	 */
	public List<CldEventInfo> getClickAreaRC(float x, float y) {
		List<CldEventInfo> listAreaRC = new LinkedList<CldEventInfo>();
		HPDefine.HPPoint in_ptPoint = new HPDefine.HPPoint();
		in_ptPoint.setXY(x, y);

		HPDefine.HPLongResult[] out_pEventIDs = new HPDefine.HPLongResult[NUM_AREA_RC];
		for (int i = 0; i < out_pEventIDs.length; i++) {
			out_pEventIDs[i] = new HPDefine.HPLongResult();
		}

		HPDefine.HPLongResult out_ulEventNum = new HPDefine.HPLongResult();
		// The count is in/out: it is passed in as the capacity of the ID array, and the loop below
		// reads it back as the number of IDs found.
		out_ulEventNum.setData(out_pEventIDs.length);

		int result = CldNvBaseEnv.getHpSysEnv().getTMCAPI().hittestEvent(in_ptPoint, out_pEventIDs, out_ulEventNum);
		if (result == 0) {
			List<CldEventInfo> listImportantRc = new LinkedList<CldEventInfo>();
			List<CldEventInfo> listOrdinaryRc = new LinkedList<CldEventInfo>();
			List<CldEventInfo> listReport = new LinkedList<CldEventInfo>();
			// Events are grouped as level-1, then other sourced events, then reports (Source 0).
			// The sort that follows then orders the list by reason priority.
			for (int i = 0; i < out_ulEventNum.getData(); i++) {

				CldEventInfo evtInfo = new CldEventInfo();
				CldKtmc.getInstance().getEventByID(out_pEventIDs[i].getData(), evtInfo);

				if (evtInfo.Source == 0) {
					listReport.add(evtInfo);
				} else if (1 == evtInfo.Level) {
					listImportantRc.add(evtInfo);
				} else {
					listOrdinaryRc.add(evtInfo);
				}
			}
			listAreaRC.addAll(listImportantRc);
			listAreaRC.addAll(listOrdinaryRc);
			listAreaRC.addAll(listReport);
		}
		sortEvent(listAreaRC);

		return listAreaRC;
	}
	
	/**
	 * Sorts in place by EventComparator and returns the same list; null is returned unchanged.
	 */
	public List<CldEventInfo> sortEvent(List<CldEventInfo> lstOfRcEvent) {
		if (lstOfRcEvent != null) {
			Collections.sort(lstOfRcEvent, new EventComparator());
		}
		return lstOfRcEvent;
	}
	
	/**
	 * Puts the event with the lower getEventPriority number first.
	 */
	public class EventComparator implements Comparator<CldEventInfo> {

		@Override
		public int compare(CldEventInfo ev1, CldEventInfo ev2) {
			int iReverse = 0;
			if (ev1 != null && ev2 != null) {
				iReverse = 1;
				int iEventPriorityOfEvent1 = getEventPriority(ev1.Reason);
				int iEventPriorityOfEvent2 = getEventPriority(ev2.Reason);
				if (iEventPriorityOfEvent1 < iEventPriorityOfEvent2) {
					CldLog.d("rc", ev1.eventDesc.EventDesc + "优先级高于" + ev2.eventDesc.EventDesc);
					iReverse = -1;
				}

			}
			return iReverse;
		}

	}
	
	/**
	 * Maps a reason code to a rank from 1 to 11; any other reason ranks 12 and sorts last.
	 * Converted road statuses get reason 8 or 2 from getRcReasonByStatus, so they rank 1 or 8.
	 */
	private int getEventPriority(int reason) {
		int priority = 12;

		switch (reason) {
		case 8:
			priority = 1;
			break;
		case 7:
			priority = 2;
			break;
		case 3:
			priority = 3;
			break;
		case 15:
			priority = 4;
			break;
		case 1:
			priority = 5;
			break;
		case 13:
			priority = 6;
			break;
		case 14:
			priority = 7;
			break;
		case 2:
			priority = 8;
			break;		
		case 11:
			priority = 9;
			break;
		case 6:
			priority = 10;
			break;
		case 5:
			priority = 11;
			break;
		}
		return priority;
	}
	
	/**
	 * Three addresses come from the caller and three from the config API. In test builds or E
	 * mode, each non-empty key in nvconfig.ini under the app path overrides the matching address.
	 */
	public void setSvrAddr(String kCloudSvr, String kPositionSvr, String kRTISvr) {

		CldSvrAddrCfg svrAddrCfg = new CldSvrAddrCfg();
		svrAddrCfg.mKCloudSvr = kCloudSvr;
		svrAddrCfg.mKPositionSvr = kPositionSvr;
		svrAddrCfg.mKRTISvr = kRTISvr;
		
		svrAddrCfg.mStatisticSvr = CldKConfigAPI.getInstance().getSvrDomain(18);
		svrAddrCfg.mRoamingCamera = CldKConfigAPI.getInstance().getSvrDomain(28);
		svrAddrCfg.mOnlineNave = CldKConfigAPI.getInstance().getSvrDomain(7);
		
		if( CldNaviUtil.isTestVerson() || CldNvBaseEnv.isEMode() ) {
			String iniFile = CldNvBaseEnv.getAppPath()+"/nvconfig.ini";
			CldIniFile ini = new CldIniFile(iniFile);
			String temp = (String)ini.getValue("config", "KCloud", svrAddrCfg.mKCloudSvr);
			if( !TextUtils.isEmpty(temp) )
				svrAddrCfg.mKCloudSvr = temp;
			String temp1 = (String)ini.getValue("config", "KPosition", svrAddrCfg.mKPositionSvr);
			if( !TextUtils.isEmpty(temp1) )
				svrAddrCfg.mKPositionSvr = temp1;
			String temp2 = (String)ini.getValue("config", "KRTI", svrAddrCfg.mKRTISvr);
			if( !TextUtils.isEmpty(temp2) )
				svrAddrCfg.mKRTISvr = temp2;
			String temp3 = (String)ini.getValue("config", "Statistic", svrAddrCfg.mStatisticSvr);
			if( !TextUtils.isEmpty(temp3) )
				svrAddrCfg.mStatisticSvr = temp3;
			String temp4 = (String)ini.getValue("config", "RoamingCamera", svrAddrCfg.mRoamingCamera);
			if( !TextUtils.isEmpty(temp4) )
				svrAddrCfg.mRoamingCamera = temp4;
			String temp5 = (String)ini.getValue("config", "OnlineNave", svrAddrCfg.mOnlineNave);
			if( !TextUtils.isEmpty(temp5) )
				svrAddrCfg.mOnlineNave = temp5;
			
		}
		
		CldKclanEnv.getInstanc().SetSvrAddr(svrAddrCfg);
		CldLog.d("svrAddrCfg.mKCloudSvr:" + svrAddrCfg.mKCloudSvr);
		CldLog.d("svrAddrCfg.mKPositionSvr:" + svrAddrCfg.mKPositionSvr);
		CldLog.d("svrAddrCfg.mKRTISvr:" + svrAddrCfg.mKRTISvr);
		CldLog.d("svrAddrCfg.mStatisticSvr:" + svrAddrCfg.mStatisticSvr);
	}
	
	/**
	 * Reads the current user settings first, so only the display flag changes and the other fields
	 * keep their values.
	 */
	public void setEIconDisplayLocation(boolean isDisplayEIcon) {
		HPTMCAPI tmcAPI = CldNvBaseEnv.getHpSysEnv().getTMCAPI();
		HPTMCAPI.HPTMCUserSettings settings = new HPTMCAPI.HPTMCUserSettings();
		tmcAPI.getUserSettings(settings);
		settings.setDisplayEIcon(isDisplayEIcon);
		tmcAPI.setUserSettings(settings);
	}

	/**
	 * Same read-modify-write as setEIconDisplayLocation, for the report-icon flag.
	 */
	public void setBlDisplayREIcon(boolean isDisplayReportIcon) {
		HPTMCAPI tmcAPI = CldNvBaseEnv.getHpSysEnv().getTMCAPI();
		HPTMCAPI.HPTMCUserSettings settings = new HPTMCAPI.HPTMCUserSettings();
		tmcAPI.getUserSettings(settings);
		settings.setBlDisplayREIcon(isDisplayReportIcon);
		tmcAPI.setUserSettings(settings);
	}
	
	
	/**
	 * The engine setting is a "closed" flag, so it stores the inverse of bEnable.
	 */
	public void enableTmc(boolean bEnable) {
		boolean closed;
		if(bEnable)
			closed = false;
		else
			closed = true;
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPTMCAPI tmcApi = sysEnv.getTMCAPI();
		HPTMCAPI.HPTMCUserSettings userSettings = new HPTMCAPI.HPTMCUserSettings();
		tmcApi.getUserSettings(userSettings);
		userSettings.setClosed(closed);
		tmcApi.setUserSettings(userSettings);
	}
	
	/**
	 * Read-modify-write of the guidance voice settings, changing only the TMC voice switch.
	 */
	public void setIsPlayTmcVoice(boolean bPlay) {
		HPGuidanceAPI pGuidanceAp = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		HPGuidanceAPI.HPGDVoiceSettings out_pVoiceSettings = new HPGuidanceAPI.HPGDVoiceSettings();
		pGuidanceAp.getVoiceSettings(out_pVoiceSettings);
		out_pVoiceSettings.setTmc(bPlay);
		pGuidanceAp.setVoiceSettings(out_pVoiceSettings);
	}
	
		
	public int getRouteUpdateStatus(){
		return CldKtmc.getInstance().getUpdateStatus(1);
	}
	
	public int getRoadStatusDepth() {
		return CldKtmc.getInstance().getRoadStatusDepth();
	}
	
	/**
	 * Reads at most MAX_ROUTE_EVENT_NUMS route events and makes each Distance relative to the
	 * current position. Events at or behind the position (0) or beyond the remaining route are
	 * dropped. For example, an event at 5000 m with 3200 m travelled becomes 1800 m and is kept
	 * only if at least 1800 m remain. routeEventNum is reset first, then set to the number kept.
	 */
	public List<CldEventInfo> getRouteEvent(){
		List<CldEventInfo> routeEventList = new ArrayList<CldEventInfo>();
		int eventNum = CldKtmc.getInstance().getEventCount(1);
		eventNum = eventNum >= MAX_ROUTE_EVENT_NUMS ? MAX_ROUTE_EVENT_NUMS : eventNum;
		routeEventNum = 0;
		if(eventNum>0){
			Integer count = new Integer(0);
			CldEventInfo[] mRouteEventInfo = new CldEventInfo[eventNum];
			for (int i = 0; i < eventNum; i++) {
				mRouteEventInfo[i] = new CldEventInfo();
			}
			int result = CldKtmc.getInstance().getAllEventInfos(1, mRouteEventInfo, count);
			if(result==0&&count>0&&null != mRouteEventInfo){
				eventNum = count;
				int passedDistance = getPassedDistance(CldNvBaseEnv.getHpSysEnv());
				int remDistance = getRemDistance(CldNvBaseEnv.getHpSysEnv());
			
				for (int i = 0; i < eventNum; i++) {
					CldEventInfo eventInfo = mRouteEventInfo[i];
					if(eventInfo!=null){
						double startDistance = getEventDistance(eventInfo.Distance, passedDistance);
						if (startDistance <= 0 || startDistance > remDistance) {
							continue;
						} else {
							eventInfo.Distance = (int) startDistance;
							
							// Reported events (Source 0) get their description rebuilt by
							// CldKNvClanBase.
							if (eventInfo.Source == 0) {
								String str = CldKNvClanBase.getInstance().getRcDescByEvent(eventInfo, 1);
								eventInfo.eventDesc.EventDesc = str;
							}
							routeEventList.add(eventInfo);
						}
					}
				}
				routeEventNum = routeEventList.size();
			}
		}
		
		return routeEventList;
	}
	
	/**
	 * Reads at most MAX_ROUTE_RC_NUMS road-status segments, makes their distances relative to the
	 * current position and keeps those still ahead or still under the vehicle. roadState is reset
	 * to -1 first, so the result reflects only this call.
	 */
	public List<CldRoadStatus> getRouteRc(){
		List<CldRoadStatus> routeRcList = new ArrayList<CldRoadStatus>();
		int routeRcNum = CldKtmc.getInstance().getRoadStatusCount();
		routeRcNum = routeRcNum >= MAX_ROUTE_RC_NUMS ? MAX_ROUTE_RC_NUMS : routeRcNum;
		roadState = -1;
		if(routeRcNum>0){
			Integer count = new Integer(0);
			CldRoadStatus[] mRouteRcInfo = new CldRoadStatus[routeRcNum];
			for (int i = 0; i < routeRcNum; i++) {
				mRouteRcInfo[i] = new CldRoadStatus();
			}
			int result = CldKtmc.getInstance().getAllRoadStatus(mRouteRcInfo, count);
			
			if(result==0&&count>0&&null!=mRouteRcInfo){
				routeRcNum = count;
				int passedDistance = getPassedDistance(CldNvBaseEnv.getHpSysEnv());
				int remDistance = getRemDistance(CldNvBaseEnv.getHpSysEnv());
				for (int i = 0; i < routeRcNum; i++) {
					CldRoadStatus rcInfo = mRouteRcInfo[i];
					if(rcInfo!=null){
						double startDistance = getEventDistance(rcInfo.Distance, passedDistance);
						// A segment that began behind the vehicle is cut down to its part still
						// ahead. For example, Distance 1000, Length 800 and 1500 m travelled give
						// start 0 and Length 300.
						if (startDistance == 0 && rcInfo.Length > 0) {
							double endDistance = getEventDistance(rcInfo.Distance + rcInfo.Length, passedDistance);
							rcInfo.Length = (int) endDistance;
						}
						// Dropped when the segment lies fully behind (start 0, nothing left) or
						// starts beyond the remaining distance.
						if (startDistance <= 0 && rcInfo.Length <= 0 || startDistance > remDistance) {

						} else {
							rcInfo.Distance = (int) startDistance;
							routeRcList.add(rcInfo);
							int rcState = rcInfo.Status;
							// Tracks the highest status below 4 among kept segments, so status 4
							// or above never sets roadState.
							if (rcState < 4 && rcState > roadState) {
								roadState = rcInfo.Status;
							}
						}
					}
				}
			}
		}

		return routeRcList;
	}
	
	/**
	 * No kept segment (-1) is reported as 4. If status is 4 and route events exist, it reports 0
	 * instead. For example, roadState -1 with 3 events gives 0; roadState 2 gives 2.
	 */
	public int getRouteStatus(){
		int status = roadState;
		if(status == -1)
			status = 4;
		if(4 == status && routeEventNum > 0)
			status = 0;
		return status;
	}
	
	
	/**
	 * 将路况转换为事件
	 * @param rcInfo
	 */
	public CldEventInfo rcConvertEvent(CldRoadStatus rcInfo){
		// Builds an event marked with Type ROUTE_RC_TYPE and Source 1, copying position, length
		// and description fields from the segment.
		if(rcInfo == null){
			return null;
		}
		CldEventInfo eventInfo = new CldEventInfo();
		eventInfo.ID = rcInfo.RoadUID;
		eventInfo.Type = ROUTE_RC_TYPE;
		// When the segment has no event type, the reason comes from its status: 8 for status 3,
		// otherwise 2.
		if(rcInfo.EventType==0){
			eventInfo.Reason = getRcReasonByStatus(rcInfo.Status);
		}else{
			eventInfo.Reason = rcInfo.EventType;
		}
		eventInfo.Level = rcInfo.Degree;
		eventInfo.Direction = 0;
		eventInfo.Property = rcInfo.Status;
		eventInfo.IsOnRoad = 0;
		eventInfo.Source = 1;
		eventInfo.SubSource = 0;
		eventInfo.RefCount = 0;
		eventInfo.Start = rcInfo.Start;
		eventInfo.End = rcInfo.End;
		eventInfo.StartTime = 0;
		eventInfo.Expired = 0;
		eventInfo.Length = rcInfo.Length;
		eventInfo.Distance = rcInfo.Distance;
		eventInfo.ShapePointNum = 0;
		eventInfo.UIDNum = rcInfo.CellID;
		CldEventDesc cldEventDesc = new CldEventDesc();
		cldEventDesc.EventID = rcInfo.RoadUID;
		cldEventDesc.Distance = rcInfo.Length;
		cldEventDesc.DistDesc = rcInfo.CityName;
		cldEventDesc.RoadDesc = rcInfo.RoadName;
		cldEventDesc.StartDesc = rcInfo.StartDesc;
		cldEventDesc.EndDesc = rcInfo.EndDesc;
		String rcDesc = getRcDescByStatus(rcInfo.Status);
		cldEventDesc.EventDesc = rcDesc;
	
		eventInfo.eventDesc = cldEventDesc;
		return eventInfo;
	}
	
	/**
	 * Status 4, 0 and any unlisted value fall back to the status 1 text.
	 */
	public String getRcDescByStatus(int status){
		String desc = "";
		switch (status) {
		case 1:
			desc = "车多缓行";
			break;
		case 2:
			desc = "车多拥堵";
			break;
		case 3:
			desc = "封路";
			break;
		case 5:
			desc = "严重拥堵";
			break;
		default:
			desc =   "车多缓行";
			break;
		}
		return desc;
	}
	
	public int getRcReasonByStatus(int status){
		int reason = 2;
		switch (status) {
		case 3:
			reason = 8;
			break;
		default:
			break;
		}
		return reason;
	}

	
	public CldEventInfo[] getArrayByList(List<CldEventInfo> list){
		CldEventInfo[] evtRoute = new CldEventInfo[list.size()];
		for (int i = 0; i < list.size(); i++) {
			evtRoute[i] = list.get(i);
		}
		return evtRoute;
		
	}
	
	
	/**
	 * Sorts ascending by Distance in place; entries compared with null count as equal.
	 */
	public CldEventInfo[] getDataShorting(CldEventInfo[] mRouteRcEventInfo) {
		//按距离排序
		if(mRouteRcEventInfo.length >0&&null!=mRouteRcEventInfo){
					Arrays.sort(mRouteRcEventInfo, new Comparator<CldEventInfo>(){
	
						@Override
						public int compare(CldEventInfo object1, CldEventInfo object2) {
							if (object1 != null && object2 != null) {
								return object1.Distance - object2.Distance;
							} else {
								return 0;
							}
						}
					});
		}
		return mRouteRcEventInfo;
	}
	

	
	/**
	 * 排除重复路况Road，两条路况段信息相 同，但分段出现
	 * @param status
	 * @return
	 */
	public List<CldRoadStatus> deleteHeavy(List<CldRoadStatus> status){
		
		// Merges each entry with the next one when the names and descriptions match and one ends
		// where the next starts. Lengths are added and the end point is taken over. The i--
		// recheck lets a merged entry absorb further neighbours, so A, B, C in a chain become one
		// entry. The name fields must be non-null.
		if(status .size() > 1){
			for (int i = 0; i < status.size(); i++) {
				CldRoadStatus roadStatus = status.get(i);
				if(i + 1 < status.size()){
					CldRoadStatus temp = status.get(i + 1);
					
					if(roadStatus.RoadName.equals(temp.RoadName)
							&& roadStatus.StartDesc.equals(temp.StartDesc)
							&& roadStatus.EndDesc.equals(temp.EndDesc)
							&& roadStatus.GuideDesc.equals(temp.GuideDesc)
							&& roadStatus.End.getX() == temp.Start.getX()
							&& roadStatus.End.getY() == temp.Start.getY() ){
						roadStatus.Length += temp.Length;
						roadStatus.End = temp.End;
						status.set(i, roadStatus);
						status.remove(temp);
						i--;
					}
				}
			}
		}
		return status;
	} 
	
	/**
	 * 获取事件对应的Road
	 * @param info
	 * @return
	 */
	public CldRoadUID[] getUidByEventId(CldEventInfo info){
		// The array is sized by the event's UIDNum and filled in by the engine by event ID.
		CldRoadUID[] uid = new CldRoadUID[info.UIDNum];
		Integer count = new Integer(0);
		for (int i = 0; i < info.UIDNum; i++) {
			uid[i] = new CldRoadUID();
		}
		CldKtmc.getInstance().getEventUID(info.eventDesc.EventID, uid, count);
		return uid;
	}
	/**
	 * 删除事件对应的Road
	 * @param event
	 * @param roadStatus
	 * @return
	 */
	public List<CldRoadStatus> deleteRcByEvent(List<CldEventInfo> event, List<CldRoadStatus>  roadStatus){
		// Only Type 1 events are used. Every road status whose RoadUID equals one of the event's
		// road UIDs is removed, and k-- stops the loop from skipping the element that moves into
		// the removed slot.
		for(int i = 0; i < event.size(); i++){
			if(1 == event.get(i).Type){
				CldRoadUID[] uid = getUidByEventId(event.get(i));
				for(int j = 0; j < uid.length; j++){
					for(int k = 0; k < roadStatus.size(); k++){
						if(roadStatus.get(k).RoadUID == uid[j].mUID){
							roadStatus.remove(k);
							k--;
						}
					}
				}
			}
		}
		return roadStatus;
	}
	

	public interface IKtmcEvDetailListener{
		void onGetResult(int errCode, CldEventDetail eventDetail);
	}
	
	/**
	 * Queries the event detail inside a task given to CldTask.execute and calls the listener from
	 * that task with the error code and the filled detail. A null listener means the result is
	 * dropped.
	 */
	public void getEventDetail(final long EventID, final IKtmcEvDetailListener listener){
		CldTask.execute(new Runnable() {
			
			@Override
			public void run() {
				CldEventDetail eventDetail = new CldEventDetail();
				int errCode = CldKtmc.getInstance().getEventDetail(EventID, eventDetail); 
				if(null != listener){
					listener.onGetResult(errCode, eventDetail);
				}
			}
		});
	}
	
	/**
	 * Like getRouteRcEvent, but merges split segments, removes segments covered by Type 1 events,
	 * and checks for no planned route. It returns an empty array instead of null when nothing is
	 * found.
	 */
	public CldEventInfo[] getBeHeavyRouteRcEvent(){
		List<CldEventInfo> event = getInstance().getRouteEvent();
		CldLog.d("rc", "REvent:"+event.size());
		List<CldRoadStatus> roadStatuses = getInstance().getRouteRc();
		CldLog.d("rc", "Rtmc:"+roadStatuses.size());
		roadStatuses = getInstance().deleteHeavy(roadStatuses);
		roadStatuses =	getInstance().deleteRcByEvent(event, roadStatuses);
		CldLog.d("rc", "RtmcDelete:"+roadStatuses.size());
		for(int i =0;i<roadStatuses.size();i++){
			CldEventInfo eventInfo = getInstance().rcConvertEvent(roadStatuses.get(i));
			event.add(eventInfo);
		}
		
		CldEventInfo[] evtRoute = getInstance().getArrayByList(event);
		if(evtRoute == null){
			CldLog.e("rc", "evtRoute==null");
		}else{
			CldLog.e("rc", "evtRoute"+evtRoute.length);
		}
		
		evtRoute = getInstance().getDataShorting(evtRoute);
		return evtRoute;
	}
	
	
	
	/**
	 * 根据道路id获取事件
	 * @param roadId
	 * @return
	 */
	public CldEventInfo[] getRcEventByRoadId(int roadId){
		// Returns at most 6 items: road events first, then road statuses filling the remaining
		// slots. Statuses covered by a Type 1 event are removed before conversion.
		Integer Count = new Integer(0);
		CldEventInfo[] arrEvnetInfos = new CldEventInfo[6];
		for(int k = 0; k < 6; k++) {
			arrEvnetInfos[k] = new CldEventInfo();
		}
		int result = CldKtmc.getInstance().getRDEvents(roadId, arrEvnetInfos, Count);
		// A failed event query counts as no events, so all 6 slots go to road statuses.
		Count = result == 0 ? Count.intValue() : 0;
		List<CldEventInfo> evetList = new ArrayList<CldEventInfo>();
		for(int j = 0; j < Count; j++){
			evetList.add(arrEvnetInfos[j]);
		}
		if(Count < 6){
			Integer rsCount = new Integer(0);
			CldRoadStatus[] arrRoadStatus = new CldRoadStatus[6-Count];
			for(int k = 0; k < arrRoadStatus.length; k++) {
				arrRoadStatus[k] = new CldRoadStatus();
			}
			int ret = CldKtmc.getInstance().getRDStatus(roadId, arrRoadStatus, rsCount);
			if(ret == 0 && rsCount > 0){
				List<CldRoadStatus> rcList = new ArrayList<CldRoadStatus>();
				for(int j = 0; j < rsCount; j++){
					rcList.add(arrRoadStatus[j]);
				}
				
				// 排除与已有事件发生冲突的重复路况
				rcList = getInstance().deleteRcByEvent(evetList, rcList);

				int num = rcList.size();
				for(int j = 0; j < num; j++){
					CldEventInfo eventInfo = getInstance().rcConvertEvent(rcList.get(j));
					if(eventInfo != null){
						evetList.add(eventInfo);
					}
				}
			}
		}
		return getInstance().getArrayByList(evetList);
	}
	
	//处理更新接口返回值
	public void updateResultDealWith(int resultCode, int svrStatus,int property){

		// Property 2 results set the title flag; any other property sets the road flag.
		if(property == 2){
			isUpdateTMCTitleSuccess = resultCode == 0 ? true:false;
		}
		else{
			isUpdateTMCRoadSuccess = resultCode == 0 ? true:false;
		}
		
		if(resultCode==0){
			
			if(null != listener){
				listener.onUpdateSucessToUpdateMap();
			}
			// A success on either kind resets the failure counter to 1, so failure notices start
			// over from the 180-tick threshold.
			if(isUpdateTMCTitleSuccess||isUpdateTMCRoadSuccess){//大小路况任一更新成功
				if(updateTMCfailTimeCount > 1){
					updateTMCfailTimeCount = 1;
				}
			}
		
		}
		
		// Only the first result after start is reported as the initial success or failure; a
		// failure also resets both counters.
		if(isFirstUpdate){
			isFirstUpdate = false;
			if(resultCode!=0){
				lTmcUpdataCount = 1;
				updateTMCfailTimeCount = 1;
				if(null != listener){
					listener.onUpdateUTmcFailed();
				}
				
			}else{
				if(null != listener && CldKclanSetting.isRcEventOpen()){
					listener.onUpdateUTmcSuccess();
				}
			}
		}
	}
	
	
	/**
	 * Cleared by the first call to updateResultDealWith.
	 */
	private boolean isFirstUpdate = true;
	
	/**
	 * 监听接口
	 */
	public static interface ICldKNvTmcListener{
		
		/**K路况更新服务不可用**/
		void onUpdateTmcFailed();
		
		/**TMC更新数据发生变化**/
		void OnTMCDataChanged();
		
		/**网络错误**/
		void onNetStatusExcept();
		
		/**网络恢复**/
		void onNetStatusNormal();
		
		/**服务恢复正常**/
		void onUpdateSucessToUpdateMap();
		
		/**初次发起更新服务不可用**/
		void onUpdateUTmcFailed();
		
		/**初次发起更新服务可用**/
		void onUpdateUTmcSuccess();
		
	}
	
	/**
	 * Speaks contetStr only when the voice engine is idle, route events are on, and status differs
	 * from the last one. When the voice is busy or events are off, the status is recorded anyway
	 * so that status is not spoken later. Playback always uses count 1 and level 7.
	 */
	public void playRcStatusVoice(String contetStr,int iNum,int iLevel,KTMCWgtSwhStatus status){
		HPVoiceAPI voiceAPI = CldNvBaseEnv.getHpSysEnv().getVoiceAPI();
		if(voiceAPI.isPlaying() || !CldKclanSetting.isRcEventOpen()){
			lastSwithStatus = status;
		} else if(status != lastSwithStatus){
			voicePlay(new String[]{contetStr}, 1, 7);
			lastSwithStatus = status;
		}
	}
	
	//路况TAB开关状态控制
	public KTMCWgtSwhStatus lastSwithStatus = KTMCWgtSwhStatus.STATUSUPD;
	/**
	 * Each constant wraps the widget's int status code. valueof has no case for -1 or -5, so those
	 * and any other unknown code map to STATUSOFF.
	 */
	public static enum KTMCWgtSwhStatus{
		// 常量
		STATUSUPD(-3),// 更新中
		STATUSOFF(-2),// 路况关闭
		STATUSNOT(-1),// 无网络
		STATUSNON(4),// 无数据
		STATUSYEL(1),// 缓行
		STATUSRED(2),// 拥堵
		STATUSGRY(0),// 畅通
		STATUSDGY(3),// 无数据（前方路段）
		STATUSNO(-5);// 无网络（前方路段）
		private int status;

		private KTMCWgtSwhStatus(int status) {
			this.status = status;
		}

		public int getStatus() {
			return this.status;
		}

		public static KTMCWgtSwhStatus valueof(int status) {
			switch (status) {
			case -3:
				return STATUSUPD;
			case -2:
				return STATUSOFF;
			case 0:
				return STATUSGRY;
			case 1:
				return STATUSYEL;
			case 2:
				return STATUSRED;
			case 3:
				return STATUSDGY;
			case 4:
				return STATUSNON;
			default:
				return STATUSOFF;
				
			}
		}
	}
	
	/**
	 * Ordinals are compared with the engine's update-status ints: Succeed 1, NoData 2, Failed 4.
	 */
	public static enum EUpdateStatus
	{
		eUpdateStatus_Unknown,
		eUpdateStatus_Succeed,
		eUpdateStatus_NoData,
		eUpdateStatus_Updating,
		eUpdateStatus_Failed,
		eUpdateStatus_Canceled
	};
	
	// 设置路线路况的更新间隔
	private void setUpdateRouteIntervalS(boolean isUpdateRoute) {
		HPTMCAPI tmcAPI = CldNvBaseEnv.getHpSysEnv().getTMCAPI();
		HPTMCAPI.HPTMCUserSettings settings = new HPTMCAPI.HPTMCUserSettings();
		tmcAPI.getUserSettings(settings);
		// 900 when closed, 300 when open, and 10 under NaviConfig.bIsKuaiDianGua whichever the
		// argument is.
		int intervals = OFF_UPDATE_TMC_ROAD_LONG_INTERVEL;
		if(isUpdateRoute){
			intervals = ROUTE_UPDATE_INTERVALS;
		}
		if(NaviConfig.bIsKuaiDianGua){
			intervals = 10;
		}
		settings.setUpdateRouteIntervalS((short) intervals);
		tmcAPI.setUserSettings(settings);
	}

	//设置漫游事件广播的更新间隔
	private void setUpdateRoamIntervalS(boolean isUpdateRoam) {
		HPTMCAPI tmcAPI = CldNvBaseEnv.getHpSysEnv().getTMCAPI();
		HPTMCAPI.HPTMCUserSettings settings = new HPTMCAPI.HPTMCUserSettings();
		tmcAPI.getUserSettings(settings);
		// Always sets 0 whatever isUpdateRoam is.
		int intervals = 0;
		settings.setUpdateRoamIntervalS((short) intervals);
		tmcAPI.setUserSettings(settings);
	}
	
	/**
	 * Travelled distance = total route distance minus remaining distance, floored at 0.
	 */
	private int getPassedDistance(HPSysEnv sysEnv) {
		HPGuidanceAPI.HPGDInfo m_gdInfo = CldGuide.getGdInfo(false);
		int iPassedDist = m_gdInfo.getTotalDistance() - m_gdInfo.getRemDistance();
		if (iPassedDist < 0) {
			iPassedDist = 0;
		}
		return iPassedDist;
	}

	/**
	 * Distance from the current position to a point along the route; points already passed give 0,
	 * which callers treat as behind.
	 */
	private int getEventDistance(int iStartDis, int iPassedDist) {
		int distance = iStartDis - iPassedDist;
		distance = distance < 0 ? 0 : distance;
		return distance;
	}
	
	/**
	 * Remaining route distance from guidance info, floored at 0.
	 */
	private int getRemDistance(HPSysEnv sysEnv) {
		HPGuidanceAPI.HPGDInfo m_gdInfo = CldGuide.getGdInfo(false);
        int dis = m_gdInfo.getRemDistance();
        if (dis < 0) {
        	dis = 0;
        }
		return dis;
	}
	
	/**
	 * Restarts the tick count so the timer task does a fresh tile update on the third qualifying
	 * tick after this call.
	 */
	public void clearTmcUpdateTimeCount(){
		MOVE_MAP_STOP_TIMES = 0;
	}
	
	
	/**
	 * Builds iNum text voice items from contetStr, which must hold at least iNum strings, and
	 * plays them at priority iLevel.
	 */
	private void voicePlay(String[] contetStr,int iNum,int iLevel) {
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPVoiceAPI voiceApi = sysEnv.getVoiceAPI();
		HPVoiceAPI.HPVoiceId[] voiceids = new HPVoiceAPI.HPVoiceId[iNum];
		for (int i = 0; i < voiceids.length; i++) {
			voiceids[i] = new HPVoiceAPI.HPVoiceId();
			voiceids[i].setUText(true);
			voiceids[i].setText(contetStr[i]);
		}
			
		voiceApi.play(voiceids, iNum, iLevel);
	}

	
	
	/**
	 * Notifies the listener when the failure count reaches 180, and then every 1800 ticks after
	 * that: 1980, 3780, and so on. Counts below 180 give a negative intervalTime and are skipped.
	 */
	private void updateTMCfailVoiceTips(){
		int intervalTime = 1;
		intervalTime = updateTMCfailTimeCount - UPDATE_TMC_FAILED_BUFFER_LONG ;
		if(intervalTime >= 0 && 
				(updateTMCfailTimeCount == UPDATE_TMC_FAILED_BUFFER_LONG 
						||(intervalTime % UPDATE_TMC_FAILED_TOAST_INTERVEL == 0))){
			CldLog.d("updateTMCfailTimeCount",""+updateTMCfailTimeCount);
			if(null != listener){
				listener.onUpdateTmcFailed();
			}
		}
		
		// When the count is exactly 1800, online parameter 4 is set to 0 and a Kclan event update
		// is forced; this happens once per failure run.
		if(UPDATE_TMC_FAILED_TOAST_INTERVEL == updateTMCfailTimeCount){
			CldNvBaseEnv.getHpSysEnv().getCommonAPI().setOnlineParams(4, 0);
			//更新失败后，强制刷新K+
			CldKclanUtil.tryToUpdateKClanEvent();
		}
		
	}

	/**
	 * Read-modify-write of the TMC system settings: sets the icon view type, the icon count (cast
	 * to byte) and a fixed four-entry icon scale table.
	 */
	private void setEIconViewType(int iconViewType, int numOfIcons) {

		HPTMCAPI tmcAPI = CldNvBaseEnv.getHpSysEnv().getTMCAPI();
		HPTMCAPI.HPTMCSysSettings settings = new HPTMCAPI.HPTMCSysSettings();
		tmcAPI.getSysSettings(settings);

		settings.setIconViewType((byte) iconViewType);
		settings.setNumOfIcons((byte) numOfIcons);

		int[] lIconScaleValueTable = new int[4];
		lIconScaleValueTable[0] = 1222992;
		lIconScaleValueTable[1] = 152874;
		lIconScaleValueTable[2] = 152874;
		lIconScaleValueTable[3] = 4777;
		settings.setlIconScaleValueTable(lIconScaleValueTable);

		tmcAPI.setSysSettings(settings);
	}
	
	/**
	 * Opening shows both icon kinds only when route events are on. Closing hides both. The route
	 * and roam update intervals are then set for the chosen state.
	 */
	public void openOrCloseKtmcByConditions(boolean isOpen)
	{
		
		enableTmc(isOpen);
		if(isOpen)
		{
			setBlDisplayREIcon(CldKclanSetting.isRcEventOpen());
			setEIconDisplayLocation(CldKclanSetting.isRcEventOpen());
		}
		else
		{
			setEIconDisplayLocation(false);
			setBlDisplayREIcon(false);
		}
		
		setUpdateRouteIntervalS(isOpen);
		setUpdateRoamIntervalS(isOpen);
	}
	
	public void clearTmcCache()
	{
		// Setting online parameter 4 to null is the cache reset this method performs.
		CldNvBaseEnv.getHpSysEnv().getCommonAPI().setOnlineParams(4, null);
		CldLog.w("tmc", "clear TmcCache !!!");
	}
}
