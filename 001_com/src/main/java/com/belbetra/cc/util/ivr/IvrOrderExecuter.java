/*
 * Carries out parsed voice orders for the navigation app. execute takes an
 * IvrOrderParser.VoiceOrder, picks an action by its type and id, and queues most of the work
 * through postRunnable, so it runs when HFModesManager handles MSG_ID_POST_TASK rather than inside
 * the call. Search orders go to city, nearby or along-route POI searches, or to two-step batch
 * searches, and resultToRobot sends their JSON results to the voice robot listener. Other orders
 * change the route, map view, traffic, favorites or settings, and playVoice announces the outcome.
 * Static state shared across calls holds the last order, the robot's shown status and whether the
 * current voice business is finished, which callers read through isBisFinished.
 */
package com.belbetra.cc.util.ivr;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import cld.navi.voice.service.NavigationService;
import cld.navi.voice.utils.CldVoiceRobotUtil;

import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.common.MDRoadName;
import com.belbetra.cc.scene.common.MDVoiceOrder;
import com.belbetra.cc.scene.mine.CldModeMine;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.MDLayerOpen;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.scene.navi.gd.MDNavigating;
import com.belbetra.cc.scene.search.CldModeSearch;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldCrashReport;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.alongroute.CldPoiAlongRouteSearch;
import com.belbetra.nv.api.search.alongroute.CldPoiAlongRouteSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiCitySearchOption;
import com.belbetra.nv.api.search.poi.CldPoiNearSearch;
import com.belbetra.nv.api.search.poi.CldPoiNearSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.CldPoiSearch;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Geo;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;

import hmi.facades.HWMediaPlayer;
import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPOffenUsedAPI;
import hmi.packages.HPVoiceAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members. Inherited CommonActionExecutor helpers such as goHome, goCompany,
 * showNavi, hideNavi and switchDayNightMode carry out the shared actions, and the inherited DEBUG,
 * DEBUG1 and DEBUG2 flags gate the diagnostic toasts.
 */
public class IvrOrderExecuter extends CommonActionExecutor implements IvrCommon {
	
    /**
     * Public entry point. It records the order in sLastOrder before running it, so setRobotStatus
     * and the special pass-path search can read it later. Any exception from executeEx is reported
     * through CldCrashReport and yields 0 instead of propagating.
     */
    public static int execute(Context context, IvrOrderParser.VoiceOrder order) {
    	int retCode = 0;
    	sLastOrder = order;
        try {
        	retCode = executeEx(context, order);
		} catch (Exception e) {
			// The toast appears only when DEBUG1 is set; the crash report is posted in every case.
			if (DEBUG1) {
				CldToast.showToast(CldNaviCtx.getAppContext(), "ERROR:指令执行时发生了异常[A]");
			}
			CldCrashReport.postException(e);
			e.printStackTrace();
		}
		return retCode;
    }
    
    /**
     * Checks the order in a fixed sequence: unrecognized orders, then route-dependent orders with
     * no route, then search orders (type 1), then every other type. Most actions are posted as
     * Runnables, so the returned code reflects the decision made here, not the action's outcome.
     * Example: a type-1 order with id 34 posts searchPoiNearBy and returns order.retCode, or 1
     * when playVoiceByRobot(34) is true.
     */
    private static int executeEx(final Context context, final IvrOrderParser.VoiceOrder order) {
    	CldLog.d(TAG, "");
    	
    	// Starts from the code the parser stored; the branches below only override it.
    	int retCode = order.retCode;
    	
    	// 没有命令字：使用扩展字串提示“该功能暂未实现”
    	if (order.id == -1 && order.type == -1) {
    		// An id and type both equal to -1 means no command was recognized. Only the debug
    		// toast in unImplements follows, and the parser's code is returned unchanged.
    		unImplements(context, order);
    		return retCode;
    	}
    	
    	// 依赖路线的指令在未规划路线时：“无法执行，请先规划路径”
    	if (IvrOrderParser.isrRelayOnRoute(order.id) && !CldRoute.isPlannedRoute()) {
    		// A route-dependent order with no planned route stops here. The refusal is spoken on
    		// the posted task, and the method returns 1 when the robot speaks it or -2 when the
    		// app does.
    		postRunnable(new Runnable() {
    			@Override
    			public void run() {
    				playVoice("无法执行，请先规划路径", order.id);
    			}
    		});
    		if (!IvrOrderParser.playVoiceByRobot(order.id)) {
    			return -2;
    		}
    		return 1;
    	}
		
    	// 检索类指令
    	if (order.type == 1) {
    		// Ids 4 and 5 (home and company, as the cases below are labelled) are answered from
    		// the stored places rather than searched. -1 means the place was not set and goHome or
    		// goCompany was started instead.
    		if (order.id == 4 || order.id == 5) {
    			// 导航
    			if (!naviToHomeOrCompany(order)) {
    				retCode = -1;
    			}
    			// Runs on this call, before any posted work, unlike the posted task below, which
    			// shows navigation after its action.
    			if (IvrOrderParser.isNeedEnterNavi(order.id)) {
    				showNavi(context);
    			}
    		}else {
    			// The search starts only when the posted task runs; the shared listener or a batch
    			// searcher then reports results to the robot asynchronously.
    			Runnable searchTask = new Runnable() {
    				@Override
    				public void run() {
    					switch (order.id) {
    					case 33:
    					case 38:
    						// 城市内检索
    						searchPoi(context, order.city, order.name);
    						break;
    					case 34:
    					case 35:
    					case 36:
    						// 周边检索
    						searchPoiNearBy(order.name, order.id, order.next);
    						break;
    					case 37:
    						// 沿途检索
    						searchPoiAlongRoute(order.name);
    						break;
    					case 39:
    						// Id 39 with a name ending in a road suffix is not searched as a POI;
    						// search4SpecialPassPath answers with a synthetic result for that
    						// name.
    						if (order != null && order.name != null && isSpecialPassPath(order.name)) {
    							search4SpecialPassPath(context, order);
    							break;
    						}
    						searchPoi(context, order.city, order.name);
    						break;
    					// Id 40 needs order.next as the pass-through point. When that point's name
    					// ends in a road suffix, only the destination is searched and the road
    					// name is returned as given.
    					case 40:
    						// 检索终点及途经点
    						if (order != null && order.next != null && isSpecialPassPath(order.next.name)) {
    							search4SpecialPassPath(context, order);
    							break;
    						}
    						searchDestAndPath(context, order);
    						break;
    					default:
    						break;
    					}
    				}
    			};
    			postRunnable(searchTask);
    		} 
		}else {
			// For non-search types, home or company orders return -2 when the place is already
			// set. The posted goHome or goCompany still runs in either case.
			if (order.id == 4 && OftenUsedPlace.getInstance().isHomeSet()) {
				retCode = -2;
			}else if (order.id == 5 && OftenUsedPlace.getInstance().isCompanySet()) {
				retCode = -2;
			}
			final int orderId = order.id;
			Runnable task = new Runnable() {
				@Override
				public void run() {
					switch (orderId) {
					case 1:
					case 2:
					case 3:
						// 设置终点|添加途经点
						HFModesManager.exitMode();
						navigate(order);
						break;
					case 4:
						// 回家
						HFModesManager.exitMode();
						CommonActionExecutor.goHome(CldNaviCtx.getMapActivity());
						break;
					case 5:
						// 去公司
						HFModesManager.exitMode();
						CommonActionExecutor.goCompany(CldNaviCtx.getMapActivity());
						break;
					case 6:
						// 取消路线
						cancelNavi();
						break;
					case 7:
						// 路线返航
						returnNavi();
						break;
					case 8:
					case 9:
					case 10:
						// 重新规划路线
						switchRouteMode(orderId);
						break;
					case 11:
					case 12:
						// 放大或缩小地图
						zoomInOrOut(orderId);
						break;
					case 13:
					case 56:
					case 57:
						// 显示特定模块
						showModule(orderId);
						break;
					case 14:
					case 15:
						// 路况切换
						switchTmc(orderId);
						break;
					// Null name, address and point make collectPoint use the current location or
					// the route destination.
					case 16:
					case 17:
					case 18:
					case 19:
					case 20:
					case 21:
						// 收藏
						collectPoint(context, orderId, null, null, null);
						break;
					case 22:
						// 显示导航
						CommonActionExecutor.showNavi(context);
						break;
					case 23:
						// 隐藏导航
						CommonActionExecutor.hideNavi(CldNaviCtx.getMapActivity());
						break;
					case 24:
						// 退出应用程序
						exitNavi(context);
						break;
					case 25:
						// 获取当前位置
						playMyLocation();
						break;
					case 26:
						// 获取实时路况
						playKclanInfo(orderId);
						break;
					case 27:
					case 28:
					case 29:
					case 32:
						// 各种GD信息查询
						playGdInfo(orderId);
						break;
					case 30:
					case 31:
						// 各种GPS信息查询
						playGpsInfo(orderId);
						break;
					case 41:
					case 42:
					case 43:
					case 44:
						// 场景切换
						switchSceneMode(orderId);
						break;
					case 45:
					case 46:
					case 47:
						// 昼夜切换
						switchDayNightMode(orderId);
						break;
					case 48:
					case 49:
					case 50:
					case 51:
						switchMapViewMode(orderId);
						break;
					case 52:
					case 53:
					case 54:
					case 55:
						// 方言切换
						switchDialect(orderId);
						break;
					default:
						// Any id not listed reaches unImplements, which shows a toast only in
						// debug builds.
						unImplements(context, order);
						break;
					}
					// Runs after the action, so the navigation screen is shown once the action has
					// been applied.
					if (IvrOrderParser.isNeedEnterNavi(order.id)) {
						CommonActionExecutor.showNavi(context);
					}
				}
			};
			postRunnable(task);
		}
    	
    	//是否需要语音机器人播放
    	if (IvrOrderParser.playVoiceByRobot(order.id)) {
    		// Final override: whenever the robot will speak the answer, the caller gets 1,
    		// replacing any -1 or -2 set above.
    		retCode = 1;
    	}
    	
    	return retCode;
	}

	/**
	 * Debug-only feedback. It joins extStr and extJson with " | " when both exist and uses
	 * whichever one is present otherwise. When neither exists, the toast shows "null".
	 */
	private static void unImplements(Context context, IvrOrderParser.VoiceOrder order) {
		if (DEBUG2) {
			String tips = order.extStr;
			if (tips == null) {
				if (order.extJson != null) {
					tips = "" + order.extJson;
				}
			} else {
				if (order.extJson != null) {
					tips += " | " + order.extJson;
				}
			}
			CldToast.showToast(context, "【功能暂未实现】\n" + tips + ", ID["+order.id+"]");
		}
	}

	/**
	 * Does not run the task itself. It sends the task as the object of an MSG_ID_POST_TASK message
	 * to HFModesManager, whose handler runs it later, so callers must not expect its effects on
	 * return.
	 */
	public static void postRunnable(Runnable task) {
		HFModesManager.sendMessage(null, MDVoiceOrder.MSG_ID_POST_TASK, task, null);
	}
    
    private static final String TAG = "NaviOneIVR";
    /**
     * Starts as an empty order so setRobotStatus can read its type before any order has been
     * executed.
     */
    private static IvrOrderParser.VoiceOrder sLastOrder = new IvrOrderParser.VoiceOrder();
    /**
     * Robot display state set by setRobotStatus. 1 means shown, and 2 is the initial value and the
     * status that can mark the business finished.
     */
    private static int sRobotStatus = 2;
    /**
     * True when no voice business is in progress. It is cleared when the robot shows or is
     * recalled, and set again when a result is delivered or the business ends or is interrupted.
     */
    private static boolean sIvrFinished = true;
    
    /**
     * Logs only while a business is still unfinished; the flag is returned unchanged.
     */
    public static boolean isBisFinished() {
    	if (!sIvrFinished) {
    		CldLog.v(TAG, "" + sIvrFinished);
    	}
		return sIvrFinished;
	}

	public static boolean isRobotShow() {
		return sRobotStatus == 1;
	}

	/**
	 * Status 1 marks a business as started and stops any media that is playing. Status 2 marks it
	 * finished unless the last order had type 3 or 4. In that case only onIvrBisFinished,
	 * onIvrBisInterrupted or resultToRobot set the flag again.
	 */
	public static void setRobotStatus(int status) {
		CldLog.d(TAG, "" + status);
		sRobotStatus = status;
		if (sRobotStatus == 1) {
			sIvrFinished = false;
			
			// 打断语音播报
			CldBaseGlobalvas hmiGvp = CldBaseGlobalvas.getInstance();
			HWMediaPlayer mediaPlayer = hmiGvp.getMediaPlayer();
			if (mediaPlayer.isPalying()) {
				mediaPlayer.stop();
			}
		} else if (sRobotStatus == 2) {
			if (sLastOrder.type == 3 
					|| sLastOrder.type == 4) {
				return;
			}
			sIvrFinished = true;
		}
	}

	/**
	 * Marks the business unfinished before the robot is called back, so isBisFinished returns
	 * false until a result or an interruption arrives.
	 */
	public static void onBeforeRobotRecall() {
		CldLog.d(TAG, "");
		sIvrFinished = false;
	}
    
	public static void onIvrBisFinished() {
		CldLog.d(TAG, "");
		sIvrFinished = true;
	}

	public static void onIvrBisInterrupted() {
		CldLog.d(TAG, "");
		sIvrFinished = true;
	}

	/**
	 * Returns true when the text goes to the robot as TTS content (resultToRobot type 3), which
	 * also marks the business finished. Otherwise the app speaks it through CldModeUtils.PlayVoice
	 * and the method returns false.
	 */
	private static boolean playVoice(String voiceStr, int orderId) {
		CldLog.i(TAG, "" + voiceStr);
    	boolean isRobotPlay = false;
    	postRunnable(new Runnable() {
			@Override
			public void run() {
			}
		});
		if (IvrOrderParser.playVoiceByRobot(orderId)) {
    		isRobotPlay = true;
    		resultToRobot(3, 0, 0, voiceStr);
    	}else {
    		CldModeUtils.PlayVoice(voiceStr, -1);
    	}
		return isRobotPlay;
	}
	
	/**
	 * 将执行结果回传给语音机器人，失败时重启语音机器人
	 */
	private static void resultToRobot(int type, int requestCode, int resultCode, String resultParams) {
		// Runs first, so the flag is set even when the listener is missing or the delivery throws.
		onIvrBisFinished(); // 抢占设置结果
		
		// A missing listener, a RemoteException or an Error leads to a robot restart after the
		// attempt. Any other exception is only reported.
		boolean isNeedRestartRobot = false;
		if (NavigationService.listener == null) {
			CldLog.w(TAG, "NavigationService.listener == null");
			if (DEBUG1) {
				CldToast.showToast(CldNaviCtx.getAppContext(), "ERROR:语音助理发生异常了[A]");
			}
			isNeedRestartRobot = true;
		}
    	
    	CldLog.d(TAG, "resultToRobot start");
		if (!isNeedRestartRobot) {
	    	try {
				// Type 1 delivers a search result, 2 a favorite result and 3 text for the robot to
				// speak. Any other type sends nothing but still leaves the business marked
				// finished.
				switch (type) {
				case 1:
					// 检索结果
					NavigationService.listener.onSearchPoiResult(0, resultCode, resultParams);
					break;
				case 2:
					// 收藏结果
					NavigationService.listener.onFavoritePoiResult(0, resultCode, resultParams);
					break;
				case 3:
					// 播报内容
					NavigationService.listener.onSetTtsContent(resultParams);
					break;
				default:
					break;
				}
			} catch (RemoteException e) {
				if (DEBUG1) {
					CldToast.showToast(CldNaviCtx.getAppContext(), "ERROR:语音助理发生异常了[B]");
				}
				isNeedRestartRobot = true;
				CldCrashReport.postException(e);
				e.printStackTrace();
			} catch (Exception e) {
				if (DEBUG1) {
					CldToast.showToast(CldNaviCtx.getAppContext(), "ERROR:语音助理发生异常了[C]");
				}
				CldCrashReport.postException(e);
				e.printStackTrace();
			} catch (Error e) {
				if (DEBUG1) {
					CldToast.showToast(CldNaviCtx.getAppContext(), "ERROR:语音助理发生严重错误[D]");
				}
				isNeedRestartRobot = true;
				CldCrashReport.postException(e);
				e.printStackTrace();
			}
		}
    	CldLog.d(TAG, "resultToRobot finish");
    	
    	if (isNeedRestartRobot) {
    		// The restart uses the map activity as its context; when there is none, nothing is
    		// restarted.
    		Context context = CldNaviCtx.getMapActivity();
    		if (context != null) {
    			CldVoiceRobotUtil.restartVoiceRobot(context);
    		}
    	}
	}

	/**
	 * 将search的结果转换成robot可接收的数据
	 */
	private static String resultToJson(CldPoiResult result) {
		// Each POI becomes one object with fixed voice_id 1, voice_type 3 and kcode "NO_KCODE",
		// plus its name, address, distance and x/y. A null list gives "[]". A JSONException stops
		// the loop and returns the entries built so far.
		List<Spec.PoiSpec> poiList = result.getPoiList();
		JSONArray jsonArr = new JSONArray();
		try {
			if (poiList == null) {
				return jsonArr.toString();
			}
			for (int i = 0; i < poiList.size(); i++) {
				Spec.PoiSpec poiSpec = poiList.get(i);
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("voice_id", 1);
				jsonObj.put("voice_type", 3);
				jsonObj.put("name", poiSpec.getName());
				jsonObj.put("address", poiSpec.getAddress());
				jsonObj.put("distance", poiSpec.getDistance());
				jsonObj.put("kcode", "NO_KCODE");
				Common.GeoPoint point = poiSpec.getXy();
				jsonObj.put("pos_x", point.getX());
				jsonObj.put("pos_y", point.getY());
				// put(i, ...) keeps each array index equal to its list index, so two POIs give a
				// two-element array in list order.
				jsonArr.put(i, jsonObj);
				Log.d(TAG, jsonObj+"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArr.toString();
	}

	/**
	 * Shared listener for single searches. Each success goes to the robot as a type-1 result, with
	 * code -4 when the list is null or empty and 0 otherwise; the JSON is built either way.
	 */
	private static OnPoiSearchListener sPoiSearchLister = new OnPoiSearchListener() {
		@Override
		public void onSearchSucess(BaseCldSearchOption searchOption, CldPoiResult result) {
			String json = resultToJson(result);
			int retCode = 0;
			List<Spec.PoiSpec> listPOI = result.getPoiList();
			if (listPOI == null || listPOI.size() == 0) {
				retCode = -4;
			}

			CldLog.i(TAG, "retCode = " + retCode);

			resultToRobot(1, 0, retCode, json);
		}
	};
	
	
	/**
	 * Reverse-looks up the current map center. When the lookup calls back, the place is collected
	 * for orderId on a posted task, which also cancels the "fetching" toast shown at the end of
	 * this method.
	 */
	private static void asyncGetMyLocation(Context context, int orderId) {
		final int orderId1 = orderId;
		HPDefine.HPWPoint pHPWPoint2 = CldMapApi.getMapCenter();
		CldPositonInfos.PositionListener mPositionListener = new CldPositonInfos.PositionListener() {
			@Override
			public void onPositionCallBack(CldPositonInfos.PositionInfor po, boolean ok, Object o) {
			}
			
			@Override
			public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo, boolean isSuccessGet) {
				// A failed lookup does not stop collection. The POI name, and the district name
				// when its id is not positive, are replaced by a failure text, and the point is
				// still collected.
				if (!isSuccessGet) {
					posInfo.setPoiName("获取数据失败");
				}
				if(posInfo.getDistrictId() <= 0) {
					posInfo.setDistrictName("获取数据失败");
				}
				final Spec.PoiSpec poiSpec = CldPoiSearchUtil.positionInfoToPoiSpec(posInfo);
				postRunnable(new Runnable() {
					@Override
					public void run() {
						CldToast.cancel();
						collectPointTo(orderId1, poiSpec.getName(), poiSpec.getAddress(), new HMIWPoint(poiSpec.getXy()));
					}
				});
			}
		};
		// The lookup is started before the toast is shown, so a quick callback may post its task
		// before the toast appears.
		CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_DISTRICT, pHPWPoint2, mPositionListener, 7, false);
		
		CldToast.showToast(context, "正在获取数据...");
	}

	/**
	 * Builds a page-0 keyword search for up to 10 POIs. A named city sets cityId from the district
	 * id of its PCD. Null, empty or "CURRENT_CITY" uses the located district's city id and
	 * replaces city with that city's name. If the located district id is 0, cityId keeps the
	 * option's default. A cityId of 0 or less is only logged (and toasted in debug builds), and
	 * the option is still returned.
	 */
	private static CldPoiCitySearchOption createOption(Context context, String city, String name) {
		CldPoiCitySearchOption option = new CldPoiCitySearchOption();
		option.searchKeyword = new SearchDef.SearchKeyWord(name);
		if(city != null && !city.isEmpty() && !city.equalsIgnoreCase("CURRENT_CITY")){
			option.cityId = CldDistrict.getPcd(city).getDistrictId();
		}else{
			int lDistrictID = CldLocator.getLocationDistrictID();
			if (lDistrictID != 0) {
				CldDistrict.CldPcd mcPcd = CldDistrict.getPcd(lDistrictID);
				city = mcPcd.getCityName();
				option.cityId = mcPcd.getCityId();
			}
		}
		// 检测城市的有效性
		if (option.cityId <= 0) {
			String msg = "searchPoi, invaild city: ";
			if (!TextUtils.isEmpty(city)) {
				msg += city;
			}
			CldLog.w(TAG, msg);
			if (DEBUG) {
				CldToast.showToast(context, msg);
			}
		}
		// cityName is the caller's text, the located city's name, or the original null or empty
		// value when neither applied.
		option.cityName = city;
		option.pageNum = 0;
		option.pageCapacity = 10;
		option.poiSearchType = CldPoiSearch.PoiSearchType.POI;
		option.searchFrom = Search.SearchFrom.FROM_VOICE;
		return option;
	}

	private static void searchPoi(Context context, String city, String name) {
		CldPoiCitySearchOption option = createOption(context, city, name);
		CldPoiSearch.getInstance().searchInCity(option, sPoiSearchLister);
	}
	
	/**
	 * Searches within a radius of 10 * 1000 = 10000 around a center. Id 35 uses the map center,
	 * and 34 and 36 use the route destination. A non-null extOrder replaces either with its own
	 * x/y. Results sort by default and fill one page of 10.
	 */
	private static void searchPoiNearBy(String name, int orderId, IvrOrderParser.VoiceOrder extOrder) {
		final int orderId1 = orderId;
		final IvrOrderParser.VoiceOrder extOrder1 = extOrder;
		CldPoiNearSearchOption option = new CldPoiNearSearchOption();
		option.searchKeyword = new SearchDef.SearchKeyWord(name, false);
		if (orderId1 == 35) {
			option.centerPoint = CldMapApi.getNMapCenter();
		}else {
			HMIRPPosition dest = CldRoute.getDestination();
			option.centerPoint = dest.getPoint();
		}
		if (extOrder1 != null) {
			option.centerPoint = new HMIWPoint(extOrder1.x, extOrder1.y);
		}
		option.sortType = Common.SortType.SORT_BY_DEFAULT; // 排序
		option.radius = 10 * 1000; // 范围
		option.pageNum = 0; // 页面
		option.pageCapacity = 10; // 页面大小
		option.searchFrom = Search.SearchFrom.FROM_VOICE;
		CldPoiNearSearch.getInstance().searchNearby(option, sPoiSearchLister);
	}
    
	/**
	 * Along-route search starting from the map center. Shape points come from
	 * CldGuide.getRouteShapes(40, 30 * 1000); when that returns null, the option is sent without
	 * them. searchFrom is FROM_CATEGORY here, where the other searches use FROM_VOICE.
	 */
	private static void searchPoiAlongRoute(String name) {
		CldPoiAlongRouteSearchOption option = new CldPoiAlongRouteSearchOption();
		option.centerPoint = CldMapApi.getNMapCenter(); // start
		option.searchKeyword = new SearchDef.SearchKeyWord(name, false); // keyword
		option.pageNum = 0; // 页面
		option.pageCapacity = 10; // 页面大小
		ArrayList<HPDefine.HPWPoint> shapeList = CldGuide.getRouteShapes(40, 30 * 1000);
		if (shapeList != null) {
			option.setShapePoints(shapeList);
			for (HPDefine.HPWPoint p : shapeList) {
				CldLog.i(TAG, "Shape : " + p.getX() + "," + p.getY());
			}
		}
		option.searchFrom = Search.SearchFrom.FROM_CATEGORY;
		CldPoiAlongRouteSearch.getInstance().searchAlongRoute(option, sPoiSearchLister);
	}
    
	/**
	 * Runs two city searches one after the other, destination (order.name) then pass-through point
	 * (order.next), and sends one JSON object to the robot. order.next must be non-null. Example:
	 * a found destination and an empty path give {"dest":[...]} with code 0; both empty give {}
	 * with code -4.
	 */
	private static void searchDestAndPath(Context context, final IvrOrderParser.VoiceOrder order) {
		CldBatchSearcherEx searcher = new CldBatchSearcherEx() {
			@Override
			public void onBatchSearchSuccess(BaseCldSearchOption[] searchOptions,
					CldPoiResult[] results) {
				super.onBatchSearchSuccess(searchOptions, results);

				JSONObject json = new JSONObject();
				try {
					// Each half has its own try, so an error on one result still lets the other be
					// sent.
					CldPoiResult retDest = results[0];
					List<Spec.PoiSpec> listDest = retDest.getPoiList();
					if (listDest != null && listDest.size() != 0) {
						String jsonDest = resultToJson(retDest);
						json.put("dest", new JSONArray(jsonDest));
					}
				} catch (Exception e) {
					e.printStackTrace();
					CldCrashReport.postException(e);
				}
				try {
					CldPoiResult retPath = results[1];
					List<Spec.PoiSpec> listPath = retPath.getPoiList();
					if (listPath != null && listPath.size() != 0) {
						String jsonPath = resultToJson(retPath);
						json.put("path", new JSONArray(jsonPath));
					}
				} catch (Exception e) {
					e.printStackTrace();
					CldCrashReport.postException(e);
				}

				int retCode = 0;
				if (!json.has("path") && !json.has("dest")) {
					retCode = -4;
				}

				resultToRobot(1, 0, retCode, json.toString());
			}
		};
		
		searcher.setOptions(createOption(context, order.city, order.name), createOption(context, order.next.city, order.next.name));
		searcher.doSearch();
	}

	/**
	 * Copies the order's x/y, name and address into a new route position.
	 */
	private static HMIRPPosition createRpPos(IvrOrderParser.VoiceOrder order) {
		HMIRPPosition pos = new HMIRPPosition();
		HMIWPoint point = new HMIWPoint(order.x, order.y);
		pos.setPoint(point);
		pos.setName(order.name);
		pos.setAddress(order.address);
		return pos;
	}
	
	/**
	 * Id 1 always plans a new route to the order's point. Id 2 adds a pass point when a route
	 * exists and otherwise plans like id 1. Id 3 plans from the current location to the order,
	 * with order.next as the pass point.
	 */
	private static void navigate(IvrOrderParser.VoiceOrder order) {
		HMIRPPosition pos = createRpPos(order);
		int routtype = -1;
		switch (order.id) {
		case 1: {
			HMIRPPosition mDestination = new HMIRPPosition();
			// 构造终点 x/y
			HPDefine.HPWPoint pHPWPoint = new HPDefine.HPWPoint();  
			pHPWPoint.setX(order.x);
			pHPWPoint.setY(order.y);
			mDestination.setPoint(pHPWPoint);
			mDestination.setName(order.name);
			mDestination.setAddress(order.address);
			
			// A non-zero extInt cancels the current plan and picks the route type: 100, 102 or 106
			// give 1; 101, 104 or 105 give 2; 103 gives 16; anything else gives 1. Example: extInt
			// 104 gives routtype 2, while extInt 0 keeps -1, so the saved preference is used.
			if (order != null && order.extInt!=0) {
				Log.d("IvrNavi", "609 extInt:"+order.extInt);
				CldDriveRouteUtil.cancleRoutePlan();
				switch (order.extInt) {
				case 100:
				case 102:
				case 106:
					routtype = 1;
					break;
					
				case 101:
				case 104:
				case 105:
					routtype = 2;
					break;
					
				case 103:
					routtype = 16;
					break;

				default: 
					routtype = 1;
					break;
				}
				Log.d("IvrNavi", "609 routtype:"+routtype);
			}
			
			if (routtype == -1) {
				routtype = CldRoutePreUtil.getPreference();
			}
			
			CldDriveRouteUtil.calRoute(mDestination, routtype);
			break;
		}
		case 2:
			if (CldRoute.isPlannedRoute()) {
				if (order != null) {
					// A point at 0,0 whose name ends in a road suffix is added by name through
					// setPassByRoute instead of by coordinate.
					if (order.x == 0 && order.y == 0 && isSpecialPassPath(order.name)) {
						CldDriveRouteUtil.setPassByRoute(order.name);
					} else {
						CldDriveRouteUtil.setPass(pos);
					}
				}
			} else {
				// With no planned route, the pass point becomes the destination, using the same
				// extInt mapping as id 1.
				HMIRPPosition mDestination = new HMIRPPosition();
				// 构造终点 x/y
				HPDefine.HPWPoint pHPWPoint = new HPDefine.HPWPoint();  
				pHPWPoint.setX(order.x);
				pHPWPoint.setY(order.y);
				mDestination.setPoint(pHPWPoint);
				mDestination.setName(order.name);
				mDestination.setAddress(order.address);
				
				if (order != null && order.extInt!=0) {
					CldDriveRouteUtil.cancleRoutePlan();
					switch (order.extInt) {
					case 100:
					case 102:
					case 106:
						routtype = 1;
						break;
						
					case 101:
					case 104:
					case 105:
						routtype = 2;
						break;
						
					case 103:
						routtype = 16;
						break;

					default: 
						routtype = 1;
						break;
					}
				}
				
				if (routtype == -1) {
					routtype = CldRoutePreUtil.getPreference();
				}
				
				CldDriveRouteUtil.calRoute(mDestination, routtype);
			}
			break;
		// Requires order.next to be non-null, since it is read before any test.
		case 3:
			// 构造途经点pos
			HMIRPPosition pass = createRpPos(order.next);
			
			ArrayList<HMIRPPosition> passes = new ArrayList<HMIRPPosition>();
			passes.add(pass);
			// A road-named pass point at 0,0 is given by name with no pass list; otherwise the
			// one-element pass list is used. Both calls use the saved preference.
			if (order != null && 
					(order.next != null 
					&& order.next.x == 0 
					&& order.next.y == 0 
					&& isSpecialPassPath(order.next.name))) {
				CldDriveRouteUtil.calRoute(CldModeUtils.getLocPosition(), pos, null, null,
						CldRoutePreUtil.getPreference(), 3, false, false, order.next.name, null);
			} else {
				CldDriveRouteUtil.calRoute(CldModeUtils.getLocPosition(), pos, passes, null,
						CldRoutePreUtil.getPreference(), 3, false, true);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns false when the requested place is unset, after calling goHome or goCompany with
	 * false. Otherwise it posts a task and returns true. The task fills the first object of
	 * order.extJson, which must be a JSONArray, with the place's name as address, its distance
	 * from the map center and its x/y. It then sends the whole array to the robot as a search
	 * result with code 0.
	 */
	private static boolean naviToHomeOrCompany(final IvrOrderParser.VoiceOrder order) {
		boolean isOper = false;
		if (order.id == 4 && !OftenUsedPlace.getInstance().isHomeSet()) {
			goHome(CldNaviCtx.getMapActivity(), false);
		} else if (order.id == 5 && !OftenUsedPlace.getInstance().isCompanySet()) {
			goCompany(CldNaviCtx.getMapActivity(), false);
		} else {
			Runnable task = new Runnable() {
				@Override
				public void run() {
					JSONArray extJson = (JSONArray)order.extJson;
					try {
						JSONObject jsonObj = (JSONObject)extJson.get(0);
						if (order.id == 4) {
							HPOffenUsedAPI.HPOffenUsedItem home = OftenUsedPlace.getInstance().getHomeAddress();
							HPDefine.HPWPoint point = home.getPoint();
							double distance = CldGdUtils.getDistance(CldMapApi.getNMapCenter(), point);
							jsonObj.put("address", home.getName());
							jsonObj.put("distance", distance / 1.0d); 
							jsonObj.put("pos_x", point.getX());
							jsonObj.put("pos_y", point.getY());
						} else if (order.id == 5) {
							HPOffenUsedAPI.HPOffenUsedItem company = OftenUsedPlace.getInstance().getCompanyAddress();
							HPDefine.HPWPoint point = company.getPoint();
							double distance = CldGdUtils.getDistance(CldMapApi.getNMapCenter(), point);
							jsonObj.put("address", company.getName());
							jsonObj.put("distance", distance / 1.0d);
							jsonObj.put("pos_x", point.getX());
							jsonObj.put("pos_y", point.getY());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					resultToRobot(1, 0, 0, order.extJson.toString());
				}
			};
			postRunnable(task);
			isOper = true;
		}
		return isOper;
	}
    
	/**
	 * Sends the cancel message with true, announces the result as order 6, then leaves the current
	 * mode.
	 */
	private static void cancelNavi() {
		HFModesManager.sendMessage(null, CldModeHome.MSG_ID_NAVI_CANCEL, true, null);
		playVoice("已取消导航", 6);
		HFModesManager.exitMode();
	}
	
	/**
	 * Only a failed reversal is announced; a successful one produces no speech here.
	 */
	private static void returnNavi() {
		if (!CldDriveRouteUtil.reverseNavi()) {
			playVoice("返航失败，无法返航", 7);
		}
	}
	
	/**
	 * 获取当前位置信息
	 * @param pDistrict
	 * @param pRoadName
	 * @return
	 */
	public static String getMyLocation(String pDistrict, String pRoadName) {
		//处理 当前车速
		@SuppressWarnings("deprecation")
		CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo(false);
		// Speed stays 0 when no GPS info is available, which selects the shorter sentence without
		// a heading.
		double speed = 0;
		if (gpsInfo != null) {
			speed = gpsInfo.dSpeed;
		}
		//处理 当前位置
		String carPosition = MDRoadName.getLastRoadName();
		// Given parts replace the last road name: district only, road only, or "district(road)"
		// when both are given. With neither, the last road name is kept.
		if(pDistrict != null && pRoadName == null) {
			carPosition = pDistrict;
		} else if(pRoadName != null && pDistrict == null) {
			carPosition = pRoadName;
		} else if(pDistrict != null && pRoadName != null) {
			carPosition = pDistrict+"("+pRoadName+")";
		}
		String district = carPosition;
		String roadName = null;
		// Text containing "(" and ")" is split: the part before "(" goes to roadName, the part
		// inside to district, and they are rejoined as district + roadName. Example: district "A"
		// and road "B" give "A(B)", then roadName "A" and district "B", so the result is "BA".
		if(carPosition != null) {
			int start = carPosition.indexOf("(");
			int end = carPosition.lastIndexOf(")");
			if(start >= 0 && end >= 0) {
				roadName = carPosition.substring(0, start);
				district = carPosition.substring(start +1, end);
			}
			if(roadName != null) {
				carPosition = district + roadName;
			}
		}
		String sRet = null;
		// Null is returned only when no position text exists; playMyLocation then starts a lookup.
		if(carPosition == null) {
			return null;
		} else {
			if (speed == 0) {
				//当前在XX
				sRet = String.format(Locale.CHINA, "当前在%s", carPosition);
			} else {
				//当前在XX，向正西方向行驶
				HPMapView pMapView = HPAppEnv.getSysEnv().getMapView();
				// When the car is moving, the heading comes from the car icon's direction on the
				// map view, converted to a direction word.
				HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
				pMapView.getCarIconInfo(true, false, carIconInfo);
				int direction = CldGdUtils.getDirection(carIconInfo.getCarDir());
				String directionText = CldGdUtils.getDirectionText(direction);
				sRet = String.format(Locale.CHINA, "当前在%s，向%s方向行驶", carPosition, directionText);
			}
		}
		return sRet;
	}
    
	/**
	 * Speaks the known position immediately. Only when getMyLocation returns null does it start an
	 * async road-and-district lookup at the map center, then speak the result or a failure message
	 * from the callback.
	 */
	private static void playMyLocation() {
		final int orderId = 25;
		String carPosition = getMyLocation(null, null);
		if(carPosition != null) {
			playVoice(carPosition, orderId);
		} else {
			// 异步获取当前位置的详细地址
			CldPositonInfos.PositionListener mPositionListener  = new CldPositonInfos.PositionListener(){
				@Override
				public void onPositionCallBack(CldPositonInfos.PositionInfor po, boolean ok, Object o) {
				}
				
				@Override
				public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo, boolean isOk) {
					if (!isOk) {
						playVoice("获取当前位置信息失败", orderId);
						return;
					}
					String roadName = posInfo.getRoadName();
					String districtName = posInfo.getDistrictName();
					//设置为系统默认字符串时，代表获取数据失败
					if (roadName.equals("地图上的点")) {
						roadName = null;
					}
					if (districtName.equals("地图上的点")) {
						districtName = null;
					}
					String carPosition = getMyLocation(districtName, roadName) ;
					if (carPosition == null) {
						playVoice("获取当前位置信息失败", orderId);
					} else {
						playVoice(carPosition, orderId);
					}
				}
			};
			CldPositonInfos posInfoAPI = new CldPositonInfos(CldPositonInfos.PositionType.POSITION_ROAD_DISTRICT, null, mPositionListener);
			//设置检索的位置
			posInfoAPI.setReqPoint(CldMapApi.getNMapCenter());
			//设置检索的级别
			posInfoAPI.setDistrictDetailLevel(6);
			//异步查询当前位置信息
			posInfoAPI.getPositionInfosAsync(false);
		}
	}
	
	/**
	 * Each answer has two forms: robot text uses the Zh converters and the app's own voice uses
	 * the Hz converters, chosen by playVoiceByRobot. 27 speaks remaining time, 28 remaining
	 * distance, 29 the remaining length of the first pin in gdInfo.getJv(), and 32 the last speed
	 * limit.
	 */
	private static void playGdInfo(int orderId) {
		HPGuidanceAPI.HPGDInfo gdInfo = CldGuide.getGdInfo(false);
		switch (orderId) {
		case 27:
			int remainTime = gdInfo.getRemTime();
			if (IvrOrderParser.playVoiceByRobot(orderId)) {
				playVoice(CldGdUtils.convertTimeZh(remainTime), orderId);
			} else {
				playVoice(CldGdUtils.convertTimeHz(remainTime), orderId);
			}
			break;
		case 28:
			int remainDis = gdInfo.getRemDistance();
			if (IvrOrderParser.playVoiceByRobot(orderId)) {
				playVoice(CldGdUtils.convertDistanceZh(remainDis), orderId);
			} else {
				playVoice(CldGdUtils.convertDistanceHz(remainDis), orderId);
			}
			break;
		case 29:
			HPGuidanceAPI.HPGDJV gdJv = gdInfo.getJv();
			HPGuidanceAPI.HPGDPinInfo gdPin = gdJv.getPinInfo(0);
			remainDis = gdPin.getRemLength();
			if (IvrOrderParser.playVoiceByRobot(orderId)) {
				playVoice(CldGdUtils.convertDistanceZh(remainDis), orderId);
			} else {
				playVoice(CldGdUtils.convertDistanceHz(remainDis), orderId);
			}
			break;
		case 32:
			// speedLimit stays 0 unless CldGdUtils.isSpeedLimit accepts the pin. A value of 0 or
			// less is announced as having no limit information.
			int speedLimit = 0;
			HPGuidanceAPI.HPGDPinExInfo pinEx = gdInfo.getPinEx();
			if (CldGdUtils.isSpeedLimit(pinEx)) {
				speedLimit = pinEx.getSpeedLimit();
			}
			if (speedLimit > 0) {
				if (IvrOrderParser.playVoiceByRobot(orderId)) {
					playVoice(
							String.format(Locale.CHINA, "上一次电子眼限速%d公里", speedLimit),
							orderId);
				} else {
					playVoice(String.format(Locale.CHINA, "上一次电子眼限速%s公里",
							CldDataFormat.alabo2Chinese(speedLimit)), orderId);
				}
			} else {
				playVoice("无限速信息，请按实际交通规则行驶", orderId);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 30 speaks the speed truncated to an int, and 31 the satellite count; both are 0 when no GPS
	 * info exists. Robot text uses digits, and the app's own voice a Chinese-numeral conversion.
	 * Example: dSpeed 45.8 is spoken as 45.
	 */
	private static void playGpsInfo(int orderId) {
		// 获取GPS定位信息
		@SuppressWarnings("deprecation")
		CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo(false);
		switch (orderId) {
		case 30:
			double speed = 0;
			if (gpsInfo != null) {
				speed = gpsInfo.dSpeed;
			}
			if (IvrOrderParser.playVoiceByRobot(orderId)) {
				String msg = String.format(Locale.CHINA, "当前车速%d公里每小时", (int) speed);
				playVoice(msg, orderId);
			} else {
				String msg = String.format(Locale.CHINA, "当前车速%s公里每小时", CldDataFormat.alabo2Chinese((int) speed));
				playVoice(msg, orderId);
			}
			break;
		case 31:
			int satNum = 0;
			if (gpsInfo != null) {
				satNum = gpsInfo.iSatNum;
			}
			if (IvrOrderParser.playVoiceByRobot(orderId)) {
				String msg = String.format(Locale.CHINA, "搜索到%d颗卫星", satNum);
				playVoice(msg, orderId);
			} else {
				String msg = String.format(Locale.CHINA, "搜索到%s颗卫星", CldDataFormat.alabo2Chinese(satNum));
				playVoice(msg, orderId);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取当前导航下的实时路况
	 * @param orderId
	 */
	private static void playKclanInfo(int orderId) {
		// Route events must be switched on. Only the first route event is spoken, with its
		// distance converted as in playGdInfo and its description from CldKclanUtil. A null or
		// empty event list is announced as a clear road ahead.
		final int orderId1 = orderId;
		boolean isRcOpen = CldKclanSetting.isRcEventOpen();
		if(!isRcOpen) {
			playVoice("请先开启路况事件", orderId1);
		} else {
			List<CldEventInfo> routeEvents = CldKNvTmc.getInstance().getRouteEvent();
			if(routeEvents ==null || routeEvents.size()==0){
				playVoice("前方道路畅通", orderId1);
			}else{
				CldEventInfo kEventInfoStruct = routeEvents.get(0);
				String sDesc = CldKclanUtil.getRcDescByEvent(kEventInfoStruct, 0);
				if (IvrOrderParser.playVoiceByRobot(orderId1)) {
					String msg = String.format(Locale.CHINA, "前方%s%s", CldGdUtils.convertDistanceZh(kEventInfoStruct.Distance), sDesc);
					playVoice(msg, orderId1);
				} else {
					String msg = String.format(Locale.CHINA, "前方%s%s", CldGdUtils.convertDistanceHz(kEventInfoStruct.Distance), sDesc);
					playVoice(msg, orderId1);
				}
			}
		}
	}
	
	/**
	 * setTmcSwitch toggles, so it is called only when the current state differs from the request.
	 * A repeated open or close is only logged: nothing is spoken and no update message is sent.
	 */
	private static void switchTmc(int orderId) {
		boolean isNeedUpdate = false;
		boolean isTmcOpen = CldKclanSetting.isTmcOpen();
		if (orderId == 14) {
			if (!isTmcOpen) {
				isNeedUpdate = true;
				CldKclanUtil.setTmcSwitch();
				playVoice("路况已开启", orderId);
			} else {
				CldLog.w(TAG, "Tmc already open");
			}
		}else if (orderId == 15) {
			if (isTmcOpen) {
				isNeedUpdate = true;
				CldKclanUtil.setTmcSwitch();
				playVoice("路况已关闭", orderId);
			} else {
				CldLog.w(TAG, "Tmc already close");
			}
		}
		
		if (isNeedUpdate) {
			HFModesManager.sendMessage(null, MDLayerOpen.MSG_ID_UPDATE_MODULE, null, null);
		}
	}
	
	/**
	 * Same toggle-once pattern as switchTmc, applied to the route-event switch for ids 14 and 15.
	 */
	@SuppressWarnings("unused")
	private static void switchRcEvent(int orderId) {
		boolean isNeedUpdate = false;
		boolean isRcOpen = CldKclanSetting.isRcEventOpen();
		if (orderId == 14) {
			if (!isRcOpen) {
				isNeedUpdate = true;
				CldKclanUtil.setRcEventSwitch();
				playVoice("路况已开启", orderId);
			} else {
				CldLog.w(TAG, "RcEvent already open");
			}
		}else if (orderId == 15) {
			if (isRcOpen) {
				isNeedUpdate = true;
				CldKclanUtil.setRcEventSwitch();
				playVoice("路况已关闭", orderId);
			} else {
				CldLog.w(TAG, "RcEvent already close");
			}
		}
		
		if (isNeedUpdate) {
			HFModesManager.sendMessage(null, MDLayerOpen.MSG_ID_UPDATE_MODULE, null, null);
		}
	}
	
	/**
	 * 缩放地图
	 * @param orderId
	 */
	public static void zoomInOrOut(int orderId) {
		// At the scale limit, only the limit is announced. Otherwise the current mode is left and
		// a screen-wakeup message is sent before the zoom request.
		if (orderId == 12
				&& CldMapApi.isMinScal()) {
			playVoice("已缩小到最小比例尺", orderId);
		} else if (orderId == 11
				&& CldMapApi.isMaxScal()) {
			playVoice("已放大到最大比例尺", orderId);
		} else {
			HFModesManager.exitMode();
			HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SCREEN_WAKEUP, null, null);
	    	// 发送放大或缩小消息
			if (orderId == 11) {
				HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_ZOOMIN_REQ, null, null);
				playVoice("地图已放大", orderId);
			} else if (orderId == 12) {
				HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_ZOOMOUT_REQ, null, null);
				playVoice("地图已缩小", orderId);
			}
		}
	}
	
	/**
	 * 显示模块
	 * @param orderId
	 */
	private static void showModule(int orderId) {
		// 56 and 57 first return to mode "A", then reuse an existing "mine" or "CldModeSearch"
		// mode or create one. A new "mine" mode gets dest_module 2 in its intent.
		switch (orderId) {
		case 13:
			HFModesManager.sendMessage(null, MDNavigating.MSG_ID_OPEN_RD, null, null);
			playVoice("已打开行程说明", orderId);
			break;
		case 56:
			HFModesManager.returnToMode("A");
			if (HFModesManager.existMode("mine")) {
				HFModesManager.returnToMode("mine");
			} else {
				Intent intent = new Intent();
				intent.setClass(HFModesManager.getContext(), CldModeMine.class);
				intent.putExtra("dest_module", 2);
				HFModesManager.createMode(intent);
			}
			playVoice("已打开我的收藏", orderId);
			break;
		case 57:
			HFModesManager.returnToMode("A");
			if (HFModesManager.existMode("CldModeSearch")) {
				HFModesManager.returnToMode("CldModeSearch");
			} else {
				Intent intent = new Intent();
				intent.setClass(HFModesManager.getContext(), CldModeSearch.class);
				HFModesManager.createMode(intent);
			}
			playVoice("已打开历史记录", orderId);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only 52 changes the dialect (to 0). 53 to 55 announce the missing voice resource and change
	 * nothing.
	 */
	private static void switchDialect(int orderId) {
		HPVoiceAPI pVoiceApi = HPAppEnv.getSysEnv().getVoiceAPI();
		switch (orderId) {
		case 52:
			pVoiceApi.setDialect(0);
			playVoice("已切换围普通话", orderId);
			break;
		case 53:
			playVoice("无法执行，导航暂无该语音资源", orderId);
			break;
		case 54:
			playVoice("无法执行，导航暂无该语音资源", orderId);
			break;
		case 55:
			playVoice("无法执行，导航暂无该语音资源", orderId);
			break;
		default:
			break;
		}
	}

	/**
	 * 41 to 43 set scene modes 1 to 3 directly. 44 moves to the next mode by calling this method
	 * with the matching id, wrapping from the last mode to the first. An unknown current mode
	 * matches nothing, and no change happens. Example: current mode 3 gives i = 2, so orderIds[0]
	 * = 41 sets mode 1.
	 */
	private static void switchSceneMode(int orderId) {
		switch (orderId) {
		case 41:
			CldVoiceApi.setSceneMode(1);
			playVoice("已切换围安全模式", orderId);
			break;
		case 42:
			CldVoiceApi.setSceneMode(2);
			playVoice("已切换围标准模式", orderId);
			break;
		case 43:
			CldVoiceApi.setSceneMode(3);
			playVoice("已切换围简明模式", orderId);
			break;
		case 44:
			// 依次切换到下一个场景模式
			int[] sceneMode = new int[]{1, 2, 3};
			int[] orderIds = new int[]{41, 42, 43};
			int curMode = CldVoiceApi.getSceneMode();
			for (int i=0; i<sceneMode.length; i++) {
				if (sceneMode[i] == curMode) {
					switchSceneMode(orderIds[i == sceneMode.length - 1 ? 0 : i + 1]);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The current angle view sets a default target: 0 gives 1, 2 keeps 2, and 1 or 3 give 0. Ids
	 * 48, 49 and 50 then force 0, 2 and 3, while 51 keeps the default. The request is sent only
	 * when the target differs from curOrderMode, and only targets 0, 1 and 2 are announced.
	 * Example: view 0 with id 51 gives curOrderMode 0 and target 1, so view mode 1 is requested
	 * and announced.
	 */
	public static void switchMapViewMode(int orderId) {
		HFModesManager.exitMode();
		HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SCREEN_WAKEUP, null, null);
		
		int destViewMode = -1;
		int curOrderMode = -1;
		
		int currentViewMode = CldMapApi.getMapAngleView();
		if (currentViewMode == 0) {
			curOrderMode = 0;
			destViewMode = 1;
		} else if (currentViewMode == 2) {
			curOrderMode = 1;
			destViewMode = 2;
		} else if (currentViewMode == 3
				|| currentViewMode == 1) {
			curOrderMode = 2;
			destViewMode = 0;
		}

		switch (orderId) {
		case 48:
			destViewMode = 0;
			break;
		case 49:
			destViewMode = 2;
			break;
		case 50:
			destViewMode = 3;
			break;
		default:
			break;
		}

		if (destViewMode != curOrderMode) {
			HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_CHANGE_VIEWMODE_REQ, destViewMode, null);
		}

		switch (destViewMode) {
		case 0:
			playVoice("已切换围地图正北", orderId);
			break;
		case 1:
			playVoice("已切换围图随车转", orderId);
			break;
		case 2:
			playVoice("已切换围3D模式", orderId);
			break;
		default:
			break;
		}
	}

	/**
	 * 45, 46 and 47 select modes 0, 1 and 3. Any other id leaves mode at -1, so nothing is
	 * switched or spoken.
	 */
	public static void switchDayNightMode(int orderId) {
		int mode = -1;
		String playStr = null;
		switch (orderId) {
		case 45:
			playStr = "已切换围白天模式";
			mode = 0;
			break;
		case 46:
			playStr = "已切换围黑夜模式";
			mode = 1;
			break;
		case 47:
			playStr = "已切换围自动模式";
			mode = 3;
			break;
		default:
			break;
		}
		if (mode != -1) {
			CommonActionExecutor.switchDayNightMode(mode);
			playVoice(playStr, orderId);
		}
	}
	
	/**
	 * Replans the current route with ids 8, 9 and 10 mapped to types 1, 2 and 16, the same values
	 * navigate derives from extInt. Start, destination, pass points and avoid points are copied
	 * from CldRoute, so only the type changes. Any other id falls back to type 1.
	 */
	private static void switchRouteMode(int orderId) {
		int mode = 1;
		switch (orderId) {
		case 8:
			mode = 1;
			break;
		case 9:
			mode = 2;
			break;
		case 10:
			mode = 16;
			break;
		default: break;
		}
		
		ArrayList<HMIRPPosition> passes = new ArrayList<HMIRPPosition>();
    	ArrayList<HMIRPPosition> avoids = new ArrayList<HMIRPPosition>();
    	int count = CldRoute.getNumOfPass();
    	for(int i=0; i < count; i++){
    	    passes.add(CldRoute.getPass(i));
    	}
    	int avoidCount = CldRoute.getNumOfAvoid();
    	for(int i=0; i < avoidCount; i++){
    	    avoids.add(CldRoute.getAvoid(i));
    	}
    	// 进行路线规划
    	CldDriveRouteUtil.calRoute(CldRoute.getStart(), CldRoute.getDestination(), passes, avoids, mode, 3, false, true);
	}
	
    
	/**
	 * 16, 18 and 20 collect the current map position after an async lookup. 17, 19 and 21 collect
	 * at once, filling any null name, address or point from the route destination.
	 */
	private static void collectPoint(Context context, int orderId, String name, String addr, HPDefine.HPWPoint point) {
		final int orderId1 = orderId;
		switch (orderId1) {
		case 16:
		case 18:
		case 20:
			// 异步获取当前位置数据
			asyncGetMyLocation(context, orderId);
			break;
		case 17:
		case 19:
		case 21:
			// 直接获取终点数据
			HMIRPPosition dest = CldRoute.getDestination();
	    	collectPointTo(orderId, name == null ? dest.getName() : name, 
	    			addr == null ? dest.getAddress() : addr, 
	    			point == null ? dest.getPoint() : point);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 16 and 17 add an address favorite, skipped if it already exists. 18/19 and 20/21 set
	 * OftenUsedPlace items 0 and 1. Only the favorite add can report failure, so every other id
	 * announces success.
	 */
	private static void collectPointTo(int orderId, String name, String addr, HPDefine.HPWPoint point) {
		boolean isCollectOK = true;
		switch (orderId) {
		case 16:
		case 17:
			CldAddrFavorites favApi = new CldAddrFavorites(name, point, addr);
			if (!favApi.existed()) {
				isCollectOK = favApi.add();
			}
			break;
		case 18:
		case 19:
			OftenUsedPlace.getInstance().setItem(0, name, point);
			break;
		case 20:
		case 21:
			OftenUsedPlace.getInstance().setItem(1, name, point);
			break;
		default:
			break;
		}
		
		if (isCollectOK) {
			playVoice("已为您添加收藏", orderId);
		} else {
			playVoice("收藏失败", orderId);
		}
	}
	
	/**
	 * exitApp needs the current mode as an HFModeFragment; any other mode only gets a toast.
	 */
	private static void exitNavi(Context context) {
		HFModeWidget mode = HFModesManager.getCurrentMode();
		if (mode instanceof HFModeFragment) {
			CldModeUtils.exitApp((HFModeFragment)mode);
		} else {
			CldToast.showToast(context, "Current mode isn't a fragment");
		}
	}
	
	// 以高速/大道/国道/省道/路结尾的视为特殊路名
	private static boolean isSpecialPassPath(String inName){
		// A null name returns false. The check only compares endings, so any name ending in one of
		// these words matches, whatever comes before it.
		String[] strNameFilter = new String[]{"高速","大道","国道","省道","路"};
		if(inName != null){
			for(String name:strNameFilter){
				if(inName.endsWith(name)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Builds a one-POI result without searching. Null texts become empty, the id is "0", the
	 * distance is measured to the map center, and coordinates are truncated to int. The same POI
	 * goes into the RGEO info and the POI list, so resultToJson handles it like a search hit.
	 */
	private static CldPoiResult packageResult(String currentAddress, String currentName, HPDefine.HPWPoint mHPWPoint) {
		if(currentAddress == null) {
			currentAddress = "";
		}

		if(currentName == null) {
			currentName = "";
		}

		Search.SearchResult.Builder builder = Search.SearchResult.newBuilder();
		Spec.PoiSpec.Builder mPoiSpecBuilder = Spec.PoiSpec.newBuilder();
		mPoiSpecBuilder.setXy(com.belbetra.ols.search.bean.Common.GeoPoint.newBuilder().setX((int) mHPWPoint.getX()).setY((int) mHPWPoint.getY()));
		mPoiSpecBuilder.setName(currentName);
		mPoiSpecBuilder.setAddress(currentAddress);
		mPoiSpecBuilder.setId(String.valueOf(0));

		float distance = CldSearchUtils.distanceToMapCenter((int) mHPWPoint.getX(), (int) mHPWPoint.getY());
		mPoiSpecBuilder.setDistance((int)distance);

		Spec.PoiSpec mPoiSpec = mPoiSpecBuilder.build();
		builder.setRgeo(Geo.RGeoItem.newBuilder().addPois(0, mPoiSpec).setPcd(com.belbetra.ols.search.bean.Common.PCD.newBuilder().setAdcode(0)).setXy(com.belbetra.ols.search.bean.Common.GeoPoint.newBuilder().setX((int) mHPWPoint.getX()).setY((int) mHPWPoint.getY())).build());
		builder.setStatus(com.belbetra.ols.search.bean.Common.ErrorCode.newBuilder().setCode(0).build());
		builder.setType(Search.SearchResultType.RESULT_RGEO);

		CldPoiResult poiResult = new CldPoiResult();
		List<Spec.PoiSpec> poiSpecs = new ArrayList<Spec.PoiSpec>();
		poiSpecs.add(mPoiSpec);
		poiResult.setPoiList(poiSpecs);
		poiResult.resultType = Search.SearchResultType.RESULT_SEARCH;
		poiResult.setSearchInfo(builder.getInfo());
		return poiResult;
	}
	
	/**
	 * With no next order, the name is reported as one synthetic result through sPoiSearchLister
	 * during this call. With a next order, the destination is searched by city, and the road name
	 * is added as "path" when that search returns.
	 */
	private static void search4SpecialPassPath(Context context, final IvrOrderParser.VoiceOrder order) {
		if(order.next == null){
			HPDefine.HPWPoint mHPWPoint = new HPDefine.HPWPoint();
			CldPoiResult cldPoiResult = packageResult("", order.name, mHPWPoint);
			sPoiSearchLister.onSearchSucess(null, cldPoiResult);

		}else{
			CldBatchSearcherEx searcher = new CldBatchSearcherEx() {
				@Override
				public void onBatchSearchSuccess(BaseCldSearchOption[] searchOptions,
						CldPoiResult[] results) {
					super.onBatchSearchSuccess(searchOptions, results);

					JSONObject json = new JSONObject();
					try {
						CldPoiResult retDest = results[0];
						List<Spec.PoiSpec> listDest = retDest.getPoiList();
						if (listDest != null && listDest.size() != 0) {
							String jsonDest = resultToJson(retDest);
							json.put("dest", new JSONArray(jsonDest));
						}
					} catch (Exception e) {
						e.printStackTrace();
						CldCrashReport.postException(e);
					}
					try {
						// The path comes from sLastOrder.next, the order execute most recently
						// recorded, not from the captured order; a newer order arriving before
						// this callback would replace it.
						if(sLastOrder != null && sLastOrder.next != null && isSpecialPassPath(sLastOrder.next.name)){
							HPDefine.HPWPoint mHPWPoint = new HPDefine.HPWPoint();
							CldPoiResult cldPoiResult = packageResult("", sLastOrder.next.name, mHPWPoint);
							List<Spec.PoiSpec> listPath = cldPoiResult.getPoiList();
							if (listPath != null && listPath.size() != 0) {
								String jsonPath = resultToJson(cldPoiResult);
								json.put("path", new JSONArray(jsonPath));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						CldCrashReport.postException(e);
					}

					int retCode = 0;
					if (!json.has("path") && !json.has("dest")) {
						retCode = -4;
					}

					resultToRobot(1, 0, retCode, json.toString());
				}
			};
			searcher.setOptions(createOption(context, order.city, order.name));
			searcher.doSearch();
		}
	}
	
    /**
     * Starts all searches at once, with this object as listener. Each result is stored at searchId
     * - BASE, and onBatchSearchSuccess fires when the success count equals the number of options.
     * setOptions must be called before doSearch, and options of other types are not searched.
     */
    private static class CldBatchSearcher extends OnPoiSearchListener {

    	/**
    	 * Offset that lets the callback recover the slot: the second option gets searchId 10001
    	 * and is stored at index 1.
    	 */
    	private static final int BASE = 10000;
    	private BaseCldSearchOption[] options;
    	private CldPoiResult[] results;
    	private int count = 0;

    	public void setOptions(BaseCldSearchOption... options) {
			if (options != null) {
				this.options = options;
				results = new CldPoiResult[options.length];
				for (int i = 0; i < options.length; i++) {
					options[i].searchId = BASE + i;
				}
			}
		}
    	
    	public void doSearch() {
    		for (int i = 0; i < options.length; i++) {
    			BaseCldSearchOption option = options[i];
    			if (option instanceof CldPoiCitySearchOption) {
    				CldPoiSearch.getInstance().searchInCity((CldPoiCitySearchOption) option, this);
    			} else if (option instanceof CldPoiNearSearchOption) {
    				CldPoiNearSearch.getInstance().searchNearby((CldPoiNearSearchOption) option, this);
    			} else if (option instanceof CldPoiAlongRouteSearchOption) {
    				CldPoiAlongRouteSearch.getInstance().searchAlongRoute((CldPoiAlongRouteSearchOption) option, this);
    			}
    		}
    	}
    	
    	@Override
		public void onSearchSucess(BaseCldSearchOption searchOption, CldPoiResult result) {
			count++;
			results[searchOption.searchId - BASE] = result;
			if (count == results.length) {
				onBatchSearchSuccess(options, results);
			}
		}
    	
    	/**
    	 * Empty hook for subclasses, called once with results in the same order as the options.
    	 */
    	@SuppressWarnings("unused")
		public void onBatchSearchSuccess(BaseCldSearchOption[] searchOptions, CldPoiResult[] results) {
    		
    	}
    }
    
    /**
     * Same bookkeeping as CldBatchSearcher, but each search starts only after the previous success
     * arrives, so searches never overlap. Only success callbacks advance the batch.
     */
    private static class CldBatchSearcherEx extends OnPoiSearchListener {

    	private static final int BASE = 10000;
    	private BaseCldSearchOption[] options;
    	private CldPoiResult[] results;
    	private int count = 0;
    	/**
    	 * Index of the next option to start; it is advanced before that search is issued.
    	 */
    	private int curIndex = 0;
    	
    	public void setOptions(BaseCldSearchOption... options) {
			if (options != null) {
				this.options = options;
				results = new CldPoiResult[options.length];
				for (int i = 0; i < options.length; i++) {
					options[i].searchId = BASE + i;
				}
			}
		}
    	
    	// 逐个执行检索，上一个返回后再发起下一个
    	public void doSearch() {
			// Does nothing once every option has been started.
			if (curIndex < options.length) {
				BaseCldSearchOption option = options[curIndex++];
				if (option instanceof CldPoiCitySearchOption) {
					CldPoiSearch.getInstance().searchInCity((CldPoiCitySearchOption) option, this);
				} else if (option instanceof CldPoiNearSearchOption) {
					CldPoiNearSearch.getInstance().searchNearby((CldPoiNearSearchOption) option, this);
				} else if (option instanceof CldPoiAlongRouteSearchOption) {
					CldPoiAlongRouteSearch.getInstance().searchAlongRoute((CldPoiAlongRouteSearchOption) option, this);
				}
			}
    	}
    	
    	@Override
		public void onSearchSucess(BaseCldSearchOption searchOption, CldPoiResult result) {
			count++;
			results[searchOption.searchId - BASE] = result;
			String str = "i - " + count + ", 0x" + Integer.toHexString(result.hashCode());
			CldLog.i(TAG, str);
			// Fires the hook once the count reaches the number of slots; until then, the next
			// option is started from within this callback.
			if (count >= results.length) {
				onBatchSearchSuccess(options, results);
			} else {
				doSearch();
			}
		}
    	
    	/**
    	 * Empty hook overridden by searchDestAndPath and search4SpecialPassPath; results[i]
    	 * belongs to the i-th option passed to setOptions.
    	 */
    	public void onBatchSearchSuccess(@SuppressWarnings("unused") BaseCldSearchOption[] searchOptions, 
    			@SuppressWarnings("unused") CldPoiResult[] results) {
    		
    	}
    }


}
