/*
 * Turns voice-assistant orders, each an OrderEntity carrying orderID, orderType and text fields,
 * into navigation actions such as route planning, POI searches, map view and zoom changes, scene
 * and day/night switches, favorites and spoken status reports. execute wraps executeEx, which
 * first checks that the current mode accepts orders and that a planned route exists when the order
 * needs one. It then either answers the voice robot at once or posts the work as Runnables through
 * postRunnable. Orders that change the UI wait on a polling timer until the map is in the
 * foreground, and only then does executeTimerTask run them. Answers reach the robot through
 * resultToRobot and NavigationService.listener, or go to local TTS; sIvrFinished, the timer flags
 * and mContext/mOrder are static state shared across these calls.
 */
package com.belbetra.cc.voiceorder;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import cld.navi.voice.utils.CldVoiceRobotUtil;

import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.common.MDRoadName;
import com.belbetra.cc.scene.common.MDVoiceOrder;
import com.belbetra.cc.scene.map.CldModeMap;
import com.belbetra.cc.scene.mine.CldModeMine;
import com.belbetra.cc.scene.mine.favorites.MDCollection;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.MDLayerOpen;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.scene.navi.gd.MDNavigating;
import com.belbetra.cc.scene.search.CldModeSearch;
import com.belbetra.cc.scene.startup.CldLogoActivity;
import com.belbetra.cc.timer.CldTimer;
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
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.location.CldCoordinateConvert;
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
import com.iflytek.navigationservice.NavigationService;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPOffenUsedAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method of the outer class is static, so the executer keeps all of its state in static
 * fields and needs no instance.
 */
public class VoiceorderExecuter extends VoiceorderComActionExecuter implements IVoiceorderCom
{
	private static String TAG = "VoiceorderExecuter";

	/**
	 * Becomes false in onBeforeRobotRecall and true again when resultToRobot reports back or the
	 * robot signals that it finished or was interrupted; isBisFinished exposes it.
	 */
	private static boolean sIvrFinished = true;
	
	/**
	 * navigate sets this to true just before it starts a route calculation for a voice order;
	 * other code reads it through isVOrderCalRoute and can clear it through setVOrderCalRoute.
	 */
	public static boolean isVoiceOrderPlanRoute = false;

	private static OrderEntity sLastOrder = new OrderEntity();

	/**
	 * Returns executeEx's code, which is 0 by default, -1 when home or company navigation could
	 * not be handed to the robot, -2 when home or company is already set, and 1 when the robot
	 * speaks the answer. An Exception thrown while dispatching is logged and posted to the crash
	 * report, and 0 is returned.
	 */
	public static int execute(Context context, OrderEntity order)
	{
		sLastOrder = order;
		int ret = 0;
		try
		{
			ret = executeEx(context, order);
		}
		catch (Exception e)
		{
			Log.i(TAG, "ERROR:指令执行时发生了异常[A] Exception:" + e.getMessage());
			CldCrashReport.postException(e);
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Logs the flag only while a robot round trip is still pending.
	 */
	public static boolean isBisFinished()
	{
		if (!sIvrFinished)
			CldLog.v(TAG, "" + sIvrFinished);
		return sIvrFinished;
	}

	public static void onBeforeRobotRecall()
	{
		CldLog.d(TAG, "");
		sIvrFinished = false;
	}

	public static void onIvrBisFinished()
	{
		CldLog.d(TAG, "");
		sIvrFinished = true;
	}

	/**
	 * An interrupted round trip is treated the same as a finished one, so later orders are not
	 * held back.
	 */
	public static void onIvrBisInterrupted()
	{
		CldLog.d(TAG, "");
		sIvrFinished = true;
	}	
	
	/**
	 * Orders are refused when there is no current mode, when the logo activity or the "SpecialTip"
	 * mode is on top, or when map mode has not been entered yet.
	 */
	private static boolean isCanProcessVOrder()
	{
		boolean bRet = true;
		HFModeWidget curMode = HFModesManager.getCurrentMode();
		if (curMode == null)
		{
			bRet = false;
		}
		else if (curMode instanceof CldLogoActivity)
		{
			bRet = false;
		}
		else if (curMode.getName().equals("SpecialTip"))
		{
			bRet = false;			
		}
		else if (!CldModeMap.getEnterMapMode())
		{
			bRet = false;
		}
		
		Log.d(TAG, "isCanProcessVOrder result:" + bRet);
		return bRet;
	}
	
	/**
	 * Chooses how an order runs; everything heavier than this gate is posted as a Runnable instead
	 * of running in place.
	 */
	private static int executeEx(Context context, OrderEntity order)
	{
		// Appends a trace line with order.context to order.txt in the app log directory.
		CldNaviOneClient.logToFile(CldNvBaseEnv.getAppLogFilePath() + "/" + "order.txt", "executeEx 1"
				+ "order.context:" + order.context);

		int result = 0;
		// An order whose orderID and orderType are both -1 counts as unimplemented, and result
		// stays 0.
		if (order.orderID == -1 && order.orderType == -1)
		{
			unImplements(context);
		}
		else
		{
			// When the UI refuses the order it is dropped without any feedback, and result stays 0
			// because the robot check further down is never reached.
			if (!isCanProcessVOrder())
			{
				// 当前界面不处理语音指令
			}
			else if (VoiceOrderIDV3.isrRelayOnRoute(order.orderID) && !CldRoute.isPlannedRoute())
			{
				postRunnable(new Runnable()
				{
					public void run()
					{
						playVoice("无法执行，请先规划路径", order.orderID);
					}
				});
				playVoice("无法执行，请先规划路径", order.orderID);
			}
			else
			{
				// Type 1 orders cover going home or to the company and the POI searches.
				if (order.orderType == 1)
				{
					if (order.orderID == 1 || order.orderID == 2)
					{// 回家|去单位
						// When home or company is not set yet, naviToHomeOrCompany returns false
						// and the order yields -1, unless the robot check below overrides it with
						// 1.
						if (!naviToHomeOrCompany(order))
						{
							result = -1;
						}
						if(VoiceOrderIDV3.isNeedEnterNavi(order.orderID))
						{
							showNavi(context);
						}
					}
					else
					{
						Runnable task = new Runnable()
						{
							@Override
							public void run()
							{
								// The order fields are read when the posted task runs, not when it
								// is posted.
								switch (order.orderID)
								{
									// City search; order.context has to hold the numeric search id
									// that searchPoi parses.
									case 145:
									case 160:
									case 165:
										searchPoi(context, order.city, order.contextext, order.context);
										break;
									// Nearby search; searchPoiNearBy uses the map centre for 162
									// and the route destination for the other two.
									case 161:// poi near search
									case 162:// poi near search
									case 163:// poi near search
										searchPoiNearBy(order.contextext, order.orderID);
										break;
									case 164:// poi along route search
										searchPoiAlongRoute(order.contextext);
										break;
									// A keyword that ends in a road-type suffix is answered with a
									// single packaged result, not a search; any other keyword
									// falls through to a city search.
									case 166:
										if (order != null && order.contextext != null
												&& isSpecialPassPath(order.contextext))
										{
											search4SpecialPassPath(context, order);
											break;
										}
										searchPoi(context, order.city, order.contextext, order.context);
										break;
									// Only a road-like keyword on order.next reaches
									// search4SpecialPassPath, and that method acts only when
									// order.next is null.
									case 167:
										if (order != null && order.next != null
												&& isSpecialPassPath(order.next.contextext))
											search4SpecialPassPath(context, order);
										break;
									default:
										break;
								}
							}
						};
						postRunnable(task);
					}
				}
				else
				{
					// -2 reports that home or company is already set, but the order still goes on
					// to the dispatch below.
					if (order.orderID == 1 && OftenUsedPlace.getInstance().isHomeSet())
					{
						result = -2;// 家已经设置
					}
					else if (order.orderID == 2 && OftenUsedPlace.getInstance().isCompanySet())
					{
						result = -2;// 单位已经设置
					}
					// Orders the robot speaks and shows get their report at once; all other orders
					// wait for the delay timer.
					final boolean isrPlayVoice = VoiceOrderIDV3.playAndShowByRobot(order.orderID);
					if (isrPlayVoice)
					{
						Runnable task = new Runnable()
						{
							@Override
							public void run()
							{
								switch (order.orderID)
								{
									// Spoken road-event report.
									case 93:
										Toast("路况播报");
										playKclanInfo(order.orderID);
										break;
									// Guidance figures; see playGdInfo for how each id is read.
									case 124:// gd remain dis
									case 125:// gd remain time
									case 138:// gd speed limit
									case 139:// gd remain pin dis
										Toast("剩余");
										playGdInfo(order.orderID);
										break;
									case 130:// my location
										Toast("当前位置");
										playMyLocation();
										break;
									case 136:// speed
									case 137:// stars
										Toast("诱导");
										playGpsInfo(order.orderID);
										break;
									default:
										break;
								}
							}
						};

						postRunnable(task);
					}
					else
					{
						// Posting the timer start keeps timer registration on the same path as the
						// other posted work.
						Runnable task1 = new Runnable()
						{
							@Override
							public void run()
							{
								startDelayExecTimer(context, order);
							}
						};
						postRunnable(task1);
					}
				}

				// When the robot speaks this order's reply, result becomes 1 and replaces any -1
				// or -2 set above.
				if (VoiceOrderIDV3.playVoiceByRobot(order.orderID))
				{
					result = 1;
				}
			}
		}

		return result;
	}

	/**
	 * Runs UI-changing orders once the delay timer has found the map in the foreground.
	 */
	private static void executeTimerTask(final Context context, final OrderEntity order)
	{
		Runnable task = new Runnable()
		{
			@Override
			public void run()
			{
				// Closes the top mode, wakes the screen and asks for a mode check before every
				// order.
				exitMode();
				switch (order.orderID)
				{
					case 1://goHome
						Toast("回家");
						// goHome and goCompany come from the base executer and get the map
						// activity as their context.
						HFModesManager.exitMode();
						goHome(CldNaviCtx.getMapActivity());
						break;
					case 2:// goCompany:
						Toast("去单位");
						HFModesManager.exitMode();
						goCompany(CldNaviCtx.getMapActivity());
						break;
					case 18:// returnNavi:
						Toast("返航");
						returnNavi();
						break;
					case 20:// cancelNavi:
						Toast("cancelnavi");
						// Returns to mode "A" here, and cancelNavi returns to it again before it
						// sends its cancel message.
						HFModesManager.returnToMode("A");
						cancelNavi();
						break;
					// 22, 23 and 24 pick a view, and 142 cycles to the next one.
					case 22:// 地图正北
					case 23:// 图随车转
					case 24:// 3D
					case 142://switchMapViewMode
						Toast("视角");
						switchMapViewMode(order.orderID);
						break;
					case 26:// zoomIn
					case 27:// zoomOut
						Toast("放大缩小");
						zoomInOrOut(order.orderID);
						break;
					// 31 to 33 pick a scene mode, and 141 cycles through them.
					case 31:// 安全模式
					case 32:// 标准模式
					case 33:// 简明模式
					case 141://switchSceneMode
						Toast("语音情景");
						switchSceneMode(order.orderID);
						break;
					case 34:// 白天
					case 35:// 黑夜
					case 143://switchDayNightMode
						Toast("白天黑夜");
						switchDayNightMode(order.orderID);
						break;
					case 36:
					case 38:
					case 39:
						Toast("算路方式");
						switchRouteMode(order.orderID);
						break;
					case 40:// exitNavi:
						Toast("退出导航");
						exitNavi(context);
						break;
					case 41:// 历史记录:
					case 62:// 行程说明:
					case 80:// 我的收藏
						Toast("行程说明");
						showModule(order.orderID);
						break;
					case 58:// 隐藏导航
						Toast("隐藏导航");
						hideNavi(CldNaviCtx.getMapActivity());
						break;
					// 65, 66 and 67 share navigate, which tells them apart by orderID; see
					// createRpPos for the text format they need.
					case 65:// 导航到指定K码
						Toast("导航到指定K码");
						navigate(order);
						break;
					case 66:// 设置经由地
						Toast("设置经由地");
						navigate(order);
						break;
					case 67:// 设置回避地
						Toast("设置回避地");
						navigate(order);
						break;
					case 89:// switch on tmc
					case 90:// switch off tmc
						// A short Android toast is shown through the mode manager's context.
						android.widget.Toast.makeText(HFModesManager.getContext(), "路况", 0).show();
						switchTmc(order.orderID);
						break;
					case 98:// showNavi
						Toast("显示导航");
						showNavi(context);
						break;
					case 128:// 语音收藏
					case 129:// 语音收藏
					case 146:// 语音收藏
					case 147:// 语音收藏
					case 148:// 语音收藏
					case 149:// 语音收藏
						Toast("语音收藏");
						// The null name, address and point make collectPoint fall back to the
						// route destination for the destination-based ids.
						collectPoint(context, order.orderID, null, null, null);
						break;
					case 144:// 导航到指定的POI(经纬度)
						Toast("导航到指定的POI(经纬度)");
						navigate(order);
						break;
					// Ids without a case only reach the debug log in unImplements.
					default:
						unImplements(context);
						break;
				}

				// Checked again after the action so the orders that need it show the navigation
				// screen.
				if (VoiceOrderIDV3.isNeedEnterNavi(order.orderID))
				{
					showNavi(context);
				}
			}
		};
		postRunnable(task);
	}

	/**
	 * Logs only when DEBUG2 is set.
	 */
	private static void unImplements(Context context)
	{
		// 功能暂未实现
		if (DEBUG2)
			Log.d(TAG, "===功能暂未实现===");
	}

	/**
	 * Hands the task over as the object of an MDVoiceOrder.MSG_ID_POST_TASK message sent through
	 * HFModesManager, so it does not run on the caller's stack.
	 */
	public static void postRunnable(Runnable task)
	{
		HFModesManager.sendMessage(null, MDVoiceOrder.MSG_ID_POST_TASK, task, null);
	}
	
	/**
	 * Returns true when the robot is asked to speak the text, through resultToRobot type 3.
	 * Otherwise the text goes to local TTS with -1 and false is returned.
	 */
	private static boolean playVoice(final String voiceStr, final int orderId)
	{
		boolean isVSucc = false;
		Log.d(TAG, "playVoice voiceStr: " + voiceStr);


		postRunnable(new Runnable() {
		    @Override
		    public void run() {
		    }
		});
		
		boolean isrPlayVoice = VoiceOrderIDV3.playVoiceByRobot(orderId);
		if (isrPlayVoice)
		{
			Log.d(TAG, "playVoice - 2");
			resultToRobot(3, 0, 0, voiceStr);
			isVSucc = true;
		}
		else
		{
			Log.d(TAG, "playVoice - 3");
			CldModeUtils.PlayVoice(voiceStr, -1);
		}
		return isVSucc;
	}
	
	/**
	 * The timer fires first after TIMER_DELAY and then every TIMER_INTERVAL, in CldTimer's units.
	 */
	private final static int TIMER_DELAY = 0;
	private final static int TIMER_INTERVAL = 1000;
	/**
	 * The id is drawn once from the shared message-id pool, so both register and remove address
	 * the same timer.
	 */
	private static final int TIMER_ID_DELAYEXEC = CldMsgId.getAutoMsgID();
	/**
	 * While true, further startDelayExecTimer calls are ignored; stopDelayExecTimer clears it.
	 */
	private static boolean bTimerStart = false;
	/**
	 * These hold the context and order captured when the timer started, for the tick that finally
	 * runs them.
	 */
	private static Context mContext = null;
	private static OrderEntity mOrder = null;

	/**
	 * Marks the round trip finished before anything else, so the flag is reset even when delivery
	 * fails. A null listener, a RemoteException or an Error asks for a robot restart, which
	 * happens only when a map activity exists. Other exceptions are only reported, and no restart
	 * follows.
	 */
	private static void resultToRobot(int resultType, int searchId, int errCode, String resultParams)
	{
		onIvrBisFinished();
		boolean isNeedRestartRobot = false;
		if (null == NavigationService.listener)
		{
			Log.d(TAG, "NavigationService.listener == null");
			if (DEBUG1)
				Log.d(TAG, "ERROR:语音助理发生异常了[A]");
			isNeedRestartRobot = true;
		}
		Log.d(TAG, "resultToRobot start");
		if (!isNeedRestartRobot)
		{
			try
			{
				switch (resultType)
				{
					// resultParams is a JSON array of POIs here; see resultToJson.
					case 1:// search poi result
						NavigationService.listener.onSearchPoiResult(0, errCode, resultParams);
						break;
					case 2:// favorite poi result
						NavigationService.listener.onFavoritePoiResult(0, errCode, resultParams);
						break;
					case 3:// play voice
						// Angle brackets become parentheses before TTS, so "<A>" is sent as "(A)".
						resultParams = resultParams.replaceAll("<", "(");
						resultParams = resultParams.replaceAll(">", ")");
						boolean bIsOk = NavigationService.listener.onSetTtsContent(resultParams);
						Log.d(TAG, "resultToRobot resultParams:" + resultParams + " bIsOk:" + bIsOk);
						break;
					default:
						break;
				}
			}
			catch (RemoteException e)
			{
				if (DEBUG1)
					Log.d(TAG, "ERROR:语音助理发生异常了[B]");
				isNeedRestartRobot = true;
				CldCrashReport.postException(e);
				e.printStackTrace();
			}
			catch (Exception e)
			{
				if (DEBUG1)
					Log.d(TAG, "ERROR:语音助理发生异常了[C]");
				CldCrashReport.postException(e);
				e.printStackTrace();
			}
			catch(Error e)
			{
				if (DEBUG1)
					Log.d(TAG, "ERROR:语音助理发生严重错误[D]");
				isNeedRestartRobot = true;
				CldCrashReport.postException(e);
				e.printStackTrace();	
			}
		}
		Log.d(TAG, "resultToRobot finish");
		if(isNeedRestartRobot)
		{
			Context context = CldNaviCtx.getMapActivity();
			if(context != null)
			{
				CldVoiceRobotUtil.restartVoiceRobot(context);		
			}
		}
	}

	/**
	 * The one listener for every single search. It turns the result into JSON and reports it as
	 * search type 1, with error -4 when the POI list is null or empty.
	 */
	private static OnPoiSearchListener sPoiSearchLister = new OnPoiSearchListener()
	{

		public void onSearchSucess(BaseCldSearchOption option, CldPoiResult result)
		{
			// option is null for locally packaged results
			int searchId = (option != null) ? option.searchId : 0;
			String json = resultToJson(result, searchId);

			List<Spec.PoiSpec> poiList = result.getPoiList();

			int error = 0;
			if (poiList == null || poiList.size() == 0)
			{
				error = -4;
			}

			CldNaviOneClient.logToFile(
					CldNvBaseEnv.getAppLogFilePath() + "/" + "order.txt",
					"onSearchSucess json:" + json);

			// The search id is not passed on here; only the JSON carries what the id decided.
			resultToRobot(1, 0, error, json);
		}
	};

	/**
	 * Writes each POI as name, address, distance and a K-code computed from its coordinates. A
	 * null list gives "[]", and a JSONException ends the loop, returning the entries built up to
	 * that point.
	 */
	private static String resultToJson(CldPoiResult resultOrigin, int searchId)
	{
		List<Spec.PoiSpec> poiList = resultOrigin.getPoiList();
		JSONArray array = new JSONArray();

		if (poiList == null)
		{
			return array.toString();
		}

		JSONObject json = null;
		try
		{
			for (int i = 0; i < poiList.size(); i++)
			{
				Spec.PoiSpec pos = poiList.get(i);
				
				json = new JSONObject();

				HPDefine.HPWPoint wPt = new HPDefine.HPWPoint();
				wPt.setX(pos.getXy().getX());
				wPt.setY(pos.getXy().getY());
				json.put("name", pos.getName());
				json.put("address", pos.getAddress());
				json.put("distance", pos.getDistance());
				json.put("kcode", CldNvBaseEnv.getHpSysEnv().getCommonAPI().worldToKCode(wPt));
				
				// The last decimal digit of searchId selects the follow-up order. For example,
				// 1052 % 10 = 2 adds order_id 66, digits 1 and 3 give 65 and 67, and other digits
				// add nothing.
				int orderId = searchId % 10;
				switch (orderId)
				{
					case 1:// set nvi poi
						json.put("order_id", 65);
						break;
					case 2:// set via poi;
						json.put("order_id", 66);
						break;
					case 3:// set avoid poi
						json.put("order_id", 67);
						break;
					
					default:
						break;
				}

				array.put(i, json);

				Log.d(TAG, "" + json);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array.toString();
	}

	/**
	 * Looks up the map centre, not the GPS fix, and shows a progress toast until the callback
	 * cancels it. A failed lookup keeps going with failure text in the POI name, and a district id
	 * of 0 or less puts the same text in the district name; the result is then saved through
	 * collectPointTo on a posted task.
	 */
	private static void asyncGetMyLocation(final Context context, final int orderId)
	{
		final HPDefine.HPWPoint pos = CldMapApi.getMapCenter();
		CldPositonInfos.PositionListener listener = new CldPositonInfos.PositionListener()
		{
			// Only the two-argument callback is acted on.
			@Override
			public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo, boolean bSuss, Object obj)
			{
			}

			@Override
			public void onPositionCallBack(final CldPositonInfos.PositionInfor posInfo, boolean bSuss)
			{
				if (!bSuss)
				{
					posInfo.setPoiName("获取数据失败");
				}
				if (posInfo.getDistrictId() <= 0)
				{
					posInfo.setDistrictName("获取数据失败");
				}
				
				final Spec.PoiSpec poiSpec = CldPoiSearchUtil.positionInfoToPoiSpec(posInfo);
				
				postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						CldToast.cancel();
						collectPointTo(orderId, poiSpec.getName(),
								poiSpec.getAddress(), new HMIWPoint(poiSpec.getXy()));
					}
				});
			}

		};
		CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_DISTRICT,
				pos, listener, 7, false);
		CldToast.showToast(context, "正在获取数据...");
	}

	/**
	 * Builds a first-page city search of 10 POIs marked as coming from voice. A city that cannot
	 * be resolved leaves cityId at 0 or below; this is logged, and toasted only with DEBUG, but
	 * the option is still returned.
	 */
	private static CldPoiCitySearchOption createOption(Context context, String city,
			String name)
	{

		CldPoiCitySearchOption cityOption = new CldPoiCitySearchOption();
		cityOption.searchKeyword = new SearchDef.SearchKeyWord(name);

		// An empty city or "CURRENT_CITY", compared without case, means the located district's
		// city. If the location id is 0, both cityId and city are left as they were given.
		if (TextUtils.isEmpty(city) || city.equalsIgnoreCase("CURRENT_CITY"))
		{// 城市字段为空或为CURRENT_CITY时，使用当前定位所在城市
			int currentId = CldLocator.getLocationDistrictID();
			if (currentId != 0)
			{
				CldDistrict.CldPcd pcd = CldDistrict.getPcd(currentId);
				city = pcd.getCityName();
				cityOption.cityId = pcd.getCityId();
			}
		}
		else
		{// 城市字段非空，转为城市code
			// A named city is resolved by name, and its district id, not a city id, is stored as
			// cityId.
			CldDistrict.CldPcd pcd = CldDistrict.getPcd(city);
			cityOption.cityId = pcd.getDistrictId();
		}
		if (cityOption.cityId <= 0)
		{
			String logInfo = "searchPoi, invaild city: ";
			if (!TextUtils.isEmpty(city))
				logInfo += city;
			CldLog.w(TAG, logInfo);
			if (DEBUG)
				CldToast.showToast(context, logInfo);
		}

		cityOption.cityName = city;
		cityOption.pageNum = 0;
		cityOption.pageCapacity = 10;
		cityOption.poiSearchType = CldPoiSearch.PoiSearchType.POI;
		cityOption.searchFrom = Search.SearchFrom.FROM_VOICE;
		return cityOption;
	}

	/**
	 * orederId has to be a decimal integer string, because Integer.valueOf throws
	 * NumberFormatException on anything else; its last digit later decides order_id in
	 * resultToJson.
	 */
	private static void searchPoi(Context context, String city, String name, String orederId)
	{
		CldPoiCitySearchOption cityOption = createOption(context, city, name);
		if (!TextUtils.isEmpty(orederId))
		{// 返回结果时，用ID作为标识
			int iOrederId = Integer.valueOf(orederId);
			cityOption.searchId = iOrederId;
		}

		CldPoiSearch.getInstance().searchInCity(cityOption, sPoiSearchLister);
	}

	/**
	 * Searches within radius 10000 of a centre, first page of 10, default sort.
	 */
	private static void searchPoiNearBy(String name, int orderId)
	{
		CldPoiNearSearchOption option = new CldPoiNearSearchOption();
		option.searchKeyword = new SearchDef.SearchKeyWord(name, false);

		if (orderId == 162)
		{// 在地图中寻找
			option.centerPoint = CldMapApi.getNMapCenter();
		}
		else
		{// 在目的地附近寻找
			// 161 and 163 search around the planned destination, and the route gate in executeEx
			// requires that such a route exists.
			HMIRPPosition rpPos = CldRoute.getDestination();
			option.centerPoint = rpPos.getPoint();
		}
		option.sortType = Common.SortType.SORT_BY_DEFAULT;
		option.radius = 10000;
		option.pageNum = 0;
		option.pageCapacity = 10;
		option.searchFrom = Search.SearchFrom.FROM_VOICE;
		CldPoiNearSearch.getInstance().searchNearby(option, sPoiSearchLister);
	}

	/**
	 * Searches along the current route's shape points, starting from the map centre. When no shape
	 * points come back, the option is sent without them, and this search is marked FROM_CATEGORY,
	 * not FROM_VOICE.
	 */
	private static void searchPoiAlongRoute(String name)
	{
		CldPoiAlongRouteSearchOption option = new CldPoiAlongRouteSearchOption();
		option.centerPoint = CldMapApi.getNMapCenter();
		option.searchKeyword = new SearchDef.SearchKeyWord(name, false);
		option.pageNum = 0;
		option.pageCapacity = 10;
		ArrayList<HPDefine.HPWPoint> shapePoints = CldGuide.getRouteShapes(40, 30 * 1000);
		if (shapePoints != null)
		{
			option.setShapePoints(shapePoints);
			for (HPDefine.HPWPoint p : shapePoints)
			{
				CldLog.i(TAG, "Shape : " + p.getX() + "," + p.getY());
			}
		}
		option.searchFrom = Search.SearchFrom.FROM_CATEGORY;

		CldPoiAlongRouteSearch.getInstance().searchAlongRoute(option, sPoiSearchLister);
	}
	
	/**
	 * For 65 to 67, order.context is a K-code and contextext is "name+address", split at the first
	 * '+'. For example, "Station+Main St 1" gives the name "Station" and the address "Main St 1",
	 * while text with no '+' makes substring throw. Other orders carry two decimal coordinates in
	 * context and contextext.
	 */
	private static HMIRPPosition createRpPos(OrderEntity order)
	{
		CldNvBaseEnv.getHpSysEnv().getCommonAPI();

		HMIRPPosition rpPos = new HMIRPPosition();
		HPDefine.HPWPoint kcodePoint = new HPDefine.HPWPoint();
		if (65 == order.orderID || 66 == order.orderID || 67 == order.orderID)
		{
			kcodePoint = CldCoordinateConvert.kcode2Cld(CldNvBaseEnv.getHpSysEnv(), order.context);
			
			int idx = order.contextext.indexOf("+", 0);
			String name = order.contextext.substring(0, idx);
			String addr = order.contextext.substring(idx+1);
			
			rpPos.setName(name);
			rpPos.setAddress(addr);
			
			Log.d(TAG, "createRpPos name:"+name+" address:"+addr);
		}
		else
		{
			kcodePoint = CldCoordinateConvert.geographicToCld(CldNvBaseEnv.getHpSysEnv(),
					Double.valueOf(order.context), Double.valueOf(order.contextext), false);
		}
		
		rpPos.setPoint(kcodePoint);
		return rpPos;
	}

	public static boolean isVOrderCalRoute()
	{
		return isVoiceOrderPlanRoute;
	}

	public static void setVOrderCalRoute(boolean voiceOrderPlanRoute)
	{
		isVoiceOrderPlanRoute = voiceOrderPlanRoute;
	}

	/**
	 * 65 and 144 route from the current location to the point, 66 keeps the route's start and
	 * destination and adds the point as a pass point, and 67 adds it as an avoid point. The flag
	 * is set first, then a new thread waits 300 ms and calculates with the saved route preference.
	 */
	private static void navigate(OrderEntity order)
	{
		HMIRPPosition endPoi = createRpPos(order);
		final ArrayList<HMIRPPosition> start = new ArrayList<HMIRPPosition>();
		final ArrayList<HMIRPPosition> dest = new ArrayList<HMIRPPosition>();
		final ArrayList<HMIRPPosition> passList = new ArrayList<HMIRPPosition>();
		final ArrayList<HMIRPPosition> avoidList = new ArrayList<HMIRPPosition>();

		if (65 == order.orderID || 144 == order.orderID)
		{
			start.add(CldModeUtils.getLocPosition());
			dest.add(endPoi);
		}
		else if (66 == order.orderID)
		{// 设置经由地
			start.add(CldRoute.getStart());
			dest.add(CldRoute.getDestination());
			passList.add(endPoi);
		}
		else if (67 == order.orderID)
		{// 设置回避地
			start.add(CldRoute.getStart());
			dest.add(CldRoute.getDestination());
			avoidList.add(endPoi);
		}
		// Any id outside these four leaves start empty, and the switch skips calRoute, so
		// start.get(0) is never reached for it.
		switch (order.orderID)
		{
			case 65:
			case 66:
			case 67:
			case 144:
				
				setVOrderCalRoute(true);
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								Thread.sleep(300);
								CldDriveRouteUtil.calRoute(start.get(0), dest.get(0), passList, avoidList,
										CldRoutePreUtil.getPreference(), 3, false, true);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}
					}).start();
				break;
			default:
				break;
		}
	}

	/**
	 * Returns false after handing over to goHome or goCompany with false when the place is not
	 * set. Otherwise it posts a single JSON object with a fixed name and address, the distance
	 * from the map centre and the order id as a type 1 result, and returns true. Callers pass only
	 * 1 or 2.
	 */
	private static boolean naviToHomeOrCompany(OrderEntity order)
	{
		boolean ret = false;
		if (order.orderID == 1 && !OftenUsedPlace.getInstance().isHomeSet())
		{
			goHome(CldNaviCtx.getMapActivity(), false);
		}
		else if (order.orderID == 2 && !OftenUsedPlace.getInstance().isCompanySet())
		{
			goCompany(CldNaviCtx.getMapActivity(), false);
		}
		else
		{
			Runnable task = new Runnable()
			{
				@Override
				public void run()
				{
					JSONObject json = new JSONObject();
					try
					{
						if (order.orderID == 1)
						{
							HPOffenUsedAPI.HPOffenUsedItem homeA = OftenUsedPlace.getInstance().getHomeAddress();
							HPDefine.HPWPoint homePoint = homeA.getPoint();
							double dis = CldGdUtils.getDistance(CldMapApi.getNMapCenter(), homePoint);
							json.put("name", "家");
							json.put("address", "家");
							json.put("distance", dis);
							json.put("order_id", order.orderID);
						}
						else if (order.orderID == 2)
						{
							HPOffenUsedAPI.HPOffenUsedItem companyA = OftenUsedPlace.getInstance().getCompanyAddress();
							HPDefine.HPWPoint homePoint = companyA.getPoint();
							double dis = CldGdUtils.getDistance(CldMapApi.getNMapCenter(), homePoint);
							json.put("name", "公司");
							json.put("address", "公司");
							json.put("distance", dis);
							json.put("order_id", order.orderID);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

					resultToRobot(1, 0, 0, json.toString());
				}
			};
			postRunnable(task);
			ret = true;
		}
		return ret;
	}

	/**
	 * The cancel message carries true and is delivered 500 after the return to mode "A", in
	 * HFModesManager's delay units; the confirmation is spoken at once.
	 */
	private static void cancelNavi()
	{
		HFModesManager.returnToMode("A");
		Toast("A");
		HFModesManager.sendMessageDelayed(null, CldModeHome.MSG_ID_NAVI_CANCEL, true, null, 500);
		Toast("HFModesManager.sendMessageDelayed");
		playVoice("已取消导航", 20);
	}
	
	public static void Toast(String s)
	{
	}

	/**
	 * Reverse navigation is only tried while CldModeHome is the current mode.
	 */
	private static boolean isCanReturnNavi()
	{
		boolean ret = true;
		HFModeWidget curMode = HFModesManager.getCurrentMode();
		if (curMode == null || !(curMode instanceof CldModeHome))
		{
			ret = false;
		}
		return ret;
	}

	private static void returnNavi()
	{
		// Outside home mode nothing happens and nothing is spoken.
		if (isCanReturnNavi())
		{
			if (!CldDriveRouteUtil.reverseNavi())
			{
				playVoice("返航失败，无法返航", 18);
			}
		}
	}

	/**
	 * Builds a spoken position sentence and returns null when no address is known. The cached road
	 * name is replaced by whichever of district or road is given, or by "district(road)" when both
	 * are.
	 */
	private static String getMyLocation(String district, String road)
	{
		CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo(false);
		double speed = 0;
		if (null != gpsInfo)
		{
			speed = gpsInfo.dSpeed;
		}
		String addrStr = MDRoadName.getLastRoadName();
		if (district != null && road == null)
		{
			addrStr = district;
		}
		else if (road != null && district == null)
		{
			addrStr = road;
		}
		else if (district != null && road != null)
		{
			addrStr = district + "(" + road + ")";
		}

		String tmpStr = addrStr;
		String streetStr = null;
		if (tmpStr != null)
		{
			// Text such as "Haidian(Zhongguancun St)" splits into "Haidian" and "Zhongguancun St"
			// and is rejoined as "Zhongguancun StHaidian"; without both brackets the text is used
			// unchanged.
			int idx1 = tmpStr.indexOf("(");
			int idx2 = tmpStr.lastIndexOf(")");
			if (idx1 >= 0 && idx2 >= 0)
			{
				streetStr = tmpStr.substring(0, idx1);
				addrStr = tmpStr.substring(idx1 + 1, idx2);
			}

			if (streetStr != null)
			{
				addrStr += streetStr;// 市区+路名
			}
		}
		if (addrStr == null)
		{
			return null;
		}

		String result = null;
		// A speed of exactly 0, including no GPS info, reads as stationary and gives no heading;
		// otherwise the car icon's direction is added as text.
		if (speed == 0)
		{
			result = String.format(Locale.CHINA, "当前在%s", addrStr);
		}
		else
		{
			HPMapView mapView = HPAppEnv.getSysEnv().getMapView();
			HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
			mapView.getCarIconInfo(true, false, carIconInfo);
			int dir = CldGdUtils.getDirection(carIconInfo.getCarDir());
			String dirStr = CldGdUtils.getDirectionText(dir);
			result = String.format(Locale.CHINA, "当前在%s，向%s方向行驶", addrStr, dirStr);
		}
		return result;
	}

	/**
	 * Speaks from the cached road name first. Only when that yields nothing does it start an async
	 * road and district lookup at the map centre.
	 */
	private static void playMyLocation()
	{
		Log.d(TAG, "playMyLocation");
		
		final String sMyLocationInfo = getMyLocation(null, null);
		if (sMyLocationInfo != null)
		{
			playVoice(sMyLocationInfo, 130);
		}
		else
		{
			CldPositonInfos.PositionListener mPositionListener = new CldPositonInfos.PositionListener()
			{

				@Override
				public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo, boolean bSuss, Object obj)
				{
					return;
				}

				@Override
				public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo, boolean bSuss)
				{
					if (!bSuss)
					{
						playVoice("获取当前位置信息失败", 130);
					}
					else
					{
						String road = posInfo.getRoadName();
						String district = posInfo.getDistrictName();
						// The lookup's placeholder text for an unnamed map point is treated as no
						// value before the sentence is built.
						if (road.equals("地图上的点"))
						{
							road = null;
						}
						if (district.equals("地图上的点"))
						{
							district = null;
						}
						String sMyLocationInfo = getMyLocation(district, road);
						if (sMyLocationInfo == null)
						{
							playVoice("获取当前位置信息失败", 130);
						}
						else
						{
							playVoice(sMyLocationInfo, 130);
						}
					}
				}
			};

			CldPositonInfos posInfoAPI = new CldPositonInfos(CldPositonInfos.PositionType.POSITION_ROAD_DISTRICT, null,
					mPositionListener);
			// Passes this district detail level to the lookup together with the request point.
			int map_level = 6;
			posInfoAPI.setReqPoint(CldMapApi.getNMapCenter());
			posInfoAPI.setDistrictDetailLevel(map_level);
			posInfoAPI.getPositionInfosAsync(false);
		}
	}

	/**
	 * Reads the current guidance info once. The robot and local TTS each get their own formatting
	 * variant of every figure, chosen by whether the robot plays this order.
	 */
	private static void playGdInfo(final int orderId)
	{
		HPGuidanceAPI.HPGDInfo gdInfo = CldGuide.getGdInfo(false);
		switch (orderId)
		{
			case 124:

				int remainDis = gdInfo.getRemDistance();
				if (VoiceOrderIDV3.playVoiceByRobot(orderId))
				{
					playVoice(CldGdUtils.convertDistanceZh(remainDis), orderId);
				}
				else
				{
					playVoice(CldGdUtils.convertDistanceHz(remainDis), orderId);
				}
				break;
			case 125:
				int remainTime = gdInfo.getRemTime();
				if (VoiceOrderIDV3.playVoiceByRobot(orderId))
				{
					playVoice(CldGdUtils.convertTimeZh(remainTime), orderId);
				}
				else
				{
					playVoice(CldGdUtils.convertTimeHz(remainTime), orderId);
				}
				break;
			case 138:

				// Only a limit that isSpeedLimit accepts and that is above 0 is spoken; anything
				// else gives the no-limit message.
				HPGuidanceAPI.HPGDPinExInfo pinEx = gdInfo.getPinEx();
				int endPinLimit = 0;
				if (CldGdUtils.isSpeedLimit(pinEx))
				{
					endPinLimit = pinEx.getSpeedLimit();
				}
				if (endPinLimit > 0)
				{
					if (VoiceOrderIDV3.playVoiceByRobot(orderId))
					{
						String msgLimit = String.format(Locale.CHINA, "上一次电子眼限速%d公里", endPinLimit);
						playVoice(msgLimit, orderId);
					}
					else
					{
						String msgLimit = String.format(Locale.CHINA, "上一次电子眼限速%s公里",
								CldDataFormat.alabo2Chinese(endPinLimit));
						playVoice(msgLimit, orderId);
					}
				}
				else
				{
					playVoice("无限速信息，请按实际交通规则行驶", orderId);
				}

				break;
			case 139:
				// The remaining length of the first pin in the guidance info is what gets
				// reported.
				HPGuidanceAPI.HPGDJV jv = gdInfo.getJv();
				HPGuidanceAPI.HPGDPinInfo curPin = jv.getPinInfo(0);
				int remainTurnDis = curPin.getRemLength();
				if (VoiceOrderIDV3.playVoiceByRobot(orderId))
				{
					playVoice(CldGdUtils.convertDistanceZh(remainTurnDis), orderId);
				}
				else
				{
					playVoice(CldGdUtils.convertDistanceHz(remainTurnDis), orderId);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Missing GPS info reports 0 for speed or satellites. The speed is cut toward zero by the int
	 * cast, so 57.9 is spoken as 57. The robot gets digits through %d, and local TTS gets the
	 * number converted by alabo2Chinese.
	 */
	private static void playGpsInfo(int orderId)
	{
		CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo(false);
		switch (orderId)
		{
			case 136:
				double gpsSpeed = 0;
				if (null != gpsInfo)
				{
					gpsSpeed = gpsInfo.dSpeed;
				}
				if (VoiceOrderIDV3.playVoiceByRobot(orderId))
				{
					String msgGpsSpeed = String.format(Locale.CHINA, "当前车速%d公里每小时", (int) gpsSpeed);
					playVoice(msgGpsSpeed, orderId);
				}
				else
				{
					String msgGpsSpeed = String.format(Locale.CHINA, "当前车速%s公里每小时",
							CldDataFormat.alabo2Chinese((int) gpsSpeed));
					playVoice(msgGpsSpeed, orderId);
				}

				break;
			case 137:
				int stars = 0;
				if (null != gpsInfo)
				{
					stars = gpsInfo.iSatNum;
				}
				if (VoiceOrderIDV3.playVoiceByRobot(orderId))
				{
					String msgStars = String.format(Locale.CHINA, "搜索到%d颗卫星", stars);
					playVoice(msgStars, orderId);
				}
				else
				{
					String msgStars = String.format(Locale.CHINA, "搜索到%s颗卫星", CldDataFormat.alabo2Chinese(stars));
					playVoice(msgStars, orderId);
				}
				break;
			default:
				break;
		}
	}

	/*
	 * 播报路况信息，先判断开关是否开启，再判断路上是否有路况数据
	 */
	private static void playKclanInfo(int orderId)
	{
		boolean rcOpen = CldKclanSetting.isRcEventOpen();
		if (!rcOpen)
		{
			playVoice("请先开启路况事件", orderId);
		}
		else
		{
			// The first event in the list is spoken as the nearest one, with its distance in the
			// robot or local format.
			List<CldEventInfo> events = CldKNvTmc.getInstance().getRouteEvent();
			if (events != null && events.size() != 0)
			{
				CldEventInfo nearestEvent = events.get(0);
				String rcDesc = CldKclanUtil.getRcDescByEvent(nearestEvent, 0);
				if (VoiceOrderIDV3.playVoiceByRobot(orderId))
				{
					String kclanInfo = String.format(Locale.CHINA, "前方%s%s", CldGdUtils.convertDistanceZh(nearestEvent.Distance),rcDesc);
					playVoice(kclanInfo, orderId);
				}
				else
				{
					String kclanInfo = String.format(Locale.CHINA, "前方%s%s", CldGdUtils.convertDistanceHz(nearestEvent.Distance),rcDesc);
					playVoice(kclanInfo, orderId);
				}
			}
			else
			{
				playVoice("前方道路畅通", orderId);
			}
		}
	}

	/**
	 * 开启/关闭路况
	 */
	private static void switchTmc(int orderId)
	{
		// Flips the switch only when the current state differs from the one asked for. An order
		// that asks for the state already set just logs a warning and speaks nothing, and a real
		// change also refreshes the layer module.
		boolean needUpdate = false;
		boolean tmcOpen = CldKclanSetting.isTmcOpen();
		if (orderId == 89)
		{
			if (!tmcOpen)
			{
				needUpdate = true;
				CldKclanUtil.setTmcSwitch();
				playVoice("路况已开启", orderId);
			}
			else
			{
				CldLog.w(TAG, "Tmc already open");
			}
		}
		else if(orderId == 90)
		{
			if (tmcOpen)
			{
				needUpdate = true;
				CldKclanUtil.setTmcSwitch();
				playVoice("路况已关闭", orderId);
			}
			else
			{
				CldLog.w(TAG, "Tmc already close");
			}
		}
		
		if (needUpdate)
		{
			HFModesManager.sendMessage(null, MDLayerOpen.MSG_ID_UPDATE_MODULE, null, null);
		}
	}
	
	/**
	 * 开启/关闭交通事件
	 */
	private static void switchRcEvent(int orderId)
	{
		// Same pattern as switchTmc, but for the road-event switch.
		boolean needUpdate = false;
		boolean rcOpen = CldKclanSetting.isRcEventOpen();
		if (orderId == 89)
		{
			if (!rcOpen)
			{
				needUpdate = true;
				CldKclanUtil.setRcEventSwitch();
				playVoice("路况已开启", orderId);
			}
			else
			{
				CldLog.w(TAG, "RcEvent already open");
			}
		}
		else if (orderId == 90)
		{
			if (rcOpen)
			{
				needUpdate = true;
				CldKclanUtil.setRcEventSwitch();
				playVoice("路况已关闭", orderId);
			}
			else
			{
				CldLog.w(TAG, "RcEvent already close");
			}
		}

		if (needUpdate)
		{
			HFModesManager.sendMessage(null, MDLayerOpen.MSG_ID_UPDATE_MODULE, null, null);
		}
	}

	/**
	 * At the scale limit only the limit message is spoken. Otherwise it closes the top mode, wakes
	 * the screen, asks the toolbar to zoom and speaks a confirmation.
	 */
	private static void zoomInOrOut(final int orderId)
	{
		if (orderId == 27 && CldMapApi.isMinScal())
		{
			playVoice("已缩小到最小比例尺", orderId);
		}
		else if (orderId == 26 && CldMapApi.isMaxScal())
		{
			playVoice("已放大到最大比例尺", orderId);
		}
		else
		{
			HFModesManager.exitMode();
			HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SCREEN_WAKEUP, null, null);
			if (orderId == 26)
			{
				HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_ZOOMIN_REQ, null, null);
				playVoice("地图已放大", orderId);
			}
			else if (orderId == 27)
			{
				HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_ZOOMOUT_REQ, null, null);
				playVoice("地图已缩小", orderId);
			}
		}
	}

	/**
	 * Maps the engine's view values 0, 2 and 1 or 3 onto order modes 0, 1 and 2. 142 cycles
	 * 0→1→2→0, and 22 to 24 name the target directly. A request goes out only when the target
	 * differs, and the confirmation is spoken even when nothing changed.
	 */
	private static void switchMapViewMode(int orderId)
	{
		HFModesManager.exitMode();
		HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SCREEN_WAKEUP, null, null);
		int destViewMode = -1;
		int destMode = -1;
		int srcMode = -1;
		int currentMode = CldMapApi.getMapAngleView();
		if (currentMode == 0)
		{// 地图正北
			srcMode = 0;
			destMode = 1;
		}
		else if (currentMode == 2)
		{// 图随车转
			srcMode = 1;
			destMode = 2;
		}
		else if (currentMode == 3 || currentMode == 1)
		{// 3D
			srcMode = 2;
			destMode = 0;
		}
		// Both log lines print destViewMode before it has been set.
		Log.d(TAG, "1 == orderId:" + orderId + " curOrderMode:" + srcMode + " destViewMode:"+destViewMode);
		switch (orderId)
		{
			case 22:
				destMode = 0;
				break;
			case 23:
				destMode = 1;
				break;
			case 24:
				destMode = 2;
				break;
			default:// 其他指令切换到下一种视角
				break;
		}
		Log.d(TAG, "1 == orderId:" + orderId + " curOrderMode:" + srcMode + " destViewMode:"+destViewMode);
		
		
		// Example: engine view 3 gives source mode 2, 142 moves the target to 0, and engine view 0
		// is requested. An unknown engine value leaves both modes at -1, so 142 sends nothing and
		// says nothing.
		if(destMode != srcMode)
		{
			if (destMode == 0)
			{
				destViewMode = 0;				
			}
			else if (1 == destMode)
			{
				destViewMode = 2;				
			}
			else if (2 == destMode)
			{
				destViewMode = 3;				
			}
			HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_CHANGE_VIEWMODE_REQ, destViewMode, null);
		}		
		
		switch (destMode)
		{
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

	public static void switchDayNightMode(int orderId)
	{
		String msg = null;
		int mode = -1;
		switch (orderId)
		{
			case 34:
				msg = "已切换围白天模式";
				mode = 0;
				break;
			case 35:
				msg = "已切换围黑夜模式";
				mode = 1;
				break;
			case 143:
				msg = "已切换围自动模式";
				mode = 3;
				break;
			default:
				break;
		}
		// Ids other than 34, 35 and 143 leave mode at -1, so nothing is switched or spoken.
		if (mode != -1)
		{
			VoiceorderComActionExecuter.switchDayNightMode(mode);
			playVoice(msg, orderId);
		}
	}

	/**
	 * Recalculates the current route, with the same start, destination, pass points and avoid
	 * points, under the chosen mode: 36→1, 38→16, 39→2, and any other id keeps 1. Unlike navigate,
	 * it runs on the calling thread.
	 */
	private static void switchRouteMode(int orderId)
	{
		int cldRouteMode = 1;

		switch (orderId)
		{
			case 36:
				cldRouteMode = 1;
				break;
			case 38:
				cldRouteMode = 16;
				break;
			case 39:
				cldRouteMode = 2;
				break;
			default:
				break;
		}
		final ArrayList<HMIRPPosition> vias = new ArrayList<HMIRPPosition>();
		final ArrayList<HMIRPPosition> avoid = new ArrayList<HMIRPPosition>();
		int via = CldRoute.getNumOfPass();
		for (int i = 0; i < via; i++)
		{
			vias.add(CldRoute.getPass(i));
		}
		int avoids = CldRoute.getNumOfAvoid();
		for (int i = 0; i < avoids; i++)
		{
			avoid.add(CldRoute.getAvoid(i));
		}
		CldDriveRouteUtil.calRoute(CldRoute.getStart(), CldRoute.getDestination(), vias, avoid, cldRouteMode,
				3, false, true);

	}

	/**
	 * 128, 146 and 147 save the map-centre location through an async lookup. 129, 148 and 149 save
	 * the route destination, and any non-null argument overrides the matching destination field.
	 */
	private static void collectPoint(Context context, int orderId, String name, String addr,
			HPDefine.HPWPoint wPoint)
	{
		switch (orderId)
		{
			case 128:
			case 146:
			case 147:
				asyncGetMyLocation(context, orderId);
				break;
			case 129:
			case 148:
			case 149:
				HMIRPPosition rpPos = CldRoute.getDestination();
				collectPointTo(orderId, (name == null) ? rpPos.getName() : name, (addr == null) ? rpPos.getAddress()
						: addr, (wPoint == null) ? rpPos.getPoint() : wPoint);
				break;
			default:
				break;
		}
	}

	/**
	 * 146 and 148 fill often-used slot 0, 147 and 149 fill slot 1, and 128 and 129 add a
	 * favourite. A favourite that already exists counts as success, and only a failed add is
	 * reported as a failure.
	 */
	private static void collectPointTo(int orderId, String name, String addr, HPDefine.HPWPoint wPoint)
	{
		boolean isCollectOK = true;
		switch (orderId)
		{
			case 146:
			case 148:
				OftenUsedPlace.getInstance().setItem(0, name, wPoint);
				break;
			case 147:
			case 149:
				OftenUsedPlace.getInstance().setItem(1, name, wPoint);
				break;
			case 128:
			case 129:
				CldAddrFavorites favApi = new CldAddrFavorites(name, wPoint, addr);

				if (!favApi.existed())
				{
					isCollectOK = favApi.add();
				}
				break;
			default:
				break;
		}
		if (isCollectOK)
		{
			// The collection module is told to refresh before the spoken confirmation and the
			// toast.
			HFModesManager.sendMessage(null, MDCollection.MSG_ID_UPDATA, null, null);
			playVoice("已为您添加收藏", orderId);
			CldToast.showToast(HFModesManager.getContext(), "收藏成功");
		}
		else
		{
			playVoice("收藏失败", orderId);
		}
	}

	private static void exitNavi(Context context)
	{
		HFModeWidget curMode = HFModesManager.getCurrentMode();
		// Exiting works only when the current mode is a fragment; otherwise only a toast appears.
		if (curMode instanceof HFModeFragment)
		{
			CldModeUtils.exitApp((HFModeFragment) curMode);
		}
		else
		{
			CldToast.showToast(context, "Current mode isn't a fragment");
		}
	}

	/**
	 * 41 and 80 first return to mode "A", then bring back an existing search or "mine" mode or
	 * create one. 80 adds dest_module 2 to the intent, and 62 only sends the open message to the
	 * navigating module.
	 */
	private static void showModule(int orderId)
	{
		switch (orderId)
		{
			case 41:
				HFModesManager.returnToMode("A");
				if (HFModesManager.existMode("CldModeSearch"))
				{
					HFModesManager.returnToMode("CldModeSearch");
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(HFModesManager.getContext(), CldModeSearch.class);
					HFModesManager.createMode(intent);
				}
				playVoice("已打开历史记录", orderId);
				break;
			case 62:
				HFModesManager.sendMessage(null, MDNavigating.MSG_ID_OPEN_RD, null, null);
				playVoice("已打开行程说明", orderId);
				break;
			case 80:
				HFModesManager.returnToMode("A");
				if (HFModesManager.existMode("mine"))
				{
					HFModesManager.returnToMode("mine");
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(HFModesManager.getContext(), CldModeMine.class);
					intent.putExtra("dest_module", 2);
					HFModesManager.createMode(intent);
				}
				playVoice("已打开我的收藏", orderId);
				break;
			default:
				break;
		}
	}

	private static void switchSceneMode(int orderId)
	{
		switch (orderId)
		{
			case 31:// 安全模式
				CldVoiceApi.setSceneMode(1);
				playVoice("已切换围安全模式", orderId);
				break;
			case 32:// 标准模式
				CldVoiceApi.setSceneMode(2);
				playVoice("已切换围标准模式", orderId);
				break;
			case 33:// 简明模式
				CldVoiceApi.setSceneMode(3);
				playVoice("已切换围简明模式", orderId);
				break;
			// Finds the current scene mode and recurses with the next order id. For example, mode
			// 3 is the last entry and wraps to order 31, so mode 1 is set. A mode not in the list
			// changes nothing.
			case 141:
				final int[] modes = new int[] { 1, 2, 3 };
				final int[] orders = new int[] { 31, 32, 33 };
				int curMode = CldVoiceApi.getSceneMode();
				for (int i = 0; i < modes.length; ++i)
				{
					if (modes[i] == curMode)
					{
						switchSceneMode(orders[i == modes.length - 1 ? 0 : i + 1]);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * True when the text ends with one of the road-type suffixes, as with "X路"; null gives false.
	 */
	private static boolean isSpecialPassPath(String path)
	{
		boolean bRet = false;
		String[] strNameFilter = new String[]
		{ "高速", "大道", "国道", "省道", "路" };
		if (path != null)
		{
			for (String strTmp : strNameFilter)
			{
				if (path.endsWith(strTmp))
				{
					return true;
				}
			}
		}
		return bRet;
	}

	/**
	 * Wraps one POI in a search result as if it came from a search: null name or address becomes
	 * empty, the id is "0", the adcode is 0, and the distance is the distance to the map centre
	 * cut to int. The inner builder is typed RESULT_RGEO, while the returned result is
	 * RESULT_SEARCH.
	 */
	private static CldPoiResult packageResult(String addr, String name, HPDefine.HPWPoint wPoint)
	{
		if (addr == null)
		{
			addr = "";
		}
		if (name == null)
		{
			name = "";
		}
		Search.SearchResult.Builder mRgeoRstBuilder = Search.SearchResult.newBuilder();
		Spec.PoiSpec.Builder mPoiSpecBuilder = Spec.PoiSpec.newBuilder();
		mPoiSpecBuilder.setXy(Common.GeoPoint.newBuilder().setX((int) wPoint.getX()).setY((int) wPoint.getY()));
		mPoiSpecBuilder.setName(name);
		mPoiSpecBuilder.setAddress(addr);
		mPoiSpecBuilder.setId(String.valueOf(0));
		float disFloat = CldSearchUtils.distanceToMapCenter((int) wPoint.getX(), (int) wPoint.getY());
		mPoiSpecBuilder.setDistance((int) disFloat);
		Spec.PoiSpec mPoiSpec = mPoiSpecBuilder.build();
		Geo.RGeoItem.Builder mRgeoItemBuilder = Geo.RGeoItem.newBuilder();
		mRgeoItemBuilder.addPois(0, mPoiSpec);
		Common.PCD.Builder tempPcdB = Common.PCD.newBuilder();
		tempPcdB.setAdcode(0);
		mRgeoItemBuilder.setPcd(tempPcdB);
		mRgeoItemBuilder.setXy(Common.GeoPoint.newBuilder().setX((int) wPoint.getX()).setY((int) wPoint.getY()));
		mRgeoRstBuilder.setRgeo(mRgeoItemBuilder.build());
		Common.ErrorCode.Builder errorCodeBuilder = Common.ErrorCode.newBuilder();
		errorCodeBuilder.setCode(0);
		mRgeoRstBuilder.setStatus(errorCodeBuilder.build());
		mRgeoRstBuilder.setType(Search.SearchResultType.RESULT_RGEO);
		CldPoiResult mPoiResult = new CldPoiResult();
		List<Spec.PoiSpec> poiSpecList = new ArrayList<Spec.PoiSpec>();
		poiSpecList.add(mPoiSpec);
		mPoiResult.setPoiList(poiSpecList);
		mPoiResult.resultType = Search.SearchResultType.RESULT_SEARCH;
		mPoiResult.setSearchInfo(mRgeoRstBuilder.getInfo());
		return mPoiResult;
	}

	/**
	 * With no follow-up order, reports the keyword as a POI name with a default-constructed point
	 * through the shared listener; with a follow-up order it does nothing.
	 */
	private static void search4SpecialPassPath(Context context, OrderEntity order)
	{
		if (order.next == null)
		{
			HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();
			CldPoiResult result = packageResult("", order.contextext, wPoint);
			sPoiSearchLister.onSearchSucess(null, result);
		}
	}

	private static void exitMode()
	{
		HFModesManager.exitMode();
		
		HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SCREEN_WAKEUP, null, null);
		HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
	}

	
	/**
	 * Only the first call registers the timer. Calls made while it is pending are ignored, so
	 * their orders never run. Each tick checks that the map is in the foreground, then stops the
	 * timer before running the stored order, so a later order can start it again.
	 */
	private static void startDelayExecTimer(Context context, OrderEntity order)
	{
		if (true != bTimerStart)
		{
			bTimerStart = true;
			
	        mContext = context;
	        mOrder = order;
			
			CldTimer.register(TIMER_ID_DELAYEXEC, TIMER_INTERVAL, TIMER_DELAY,
					new CldTimer.IOnTimeListener()
					{
						@Override
						public void onTime()
						{
							Log.d(TAG, "DelayExecTimer -- 1");
							if (CldModeMap.isForegound())
							{
								Log.d(TAG, "DelayExecTimer -- 2");
								stopDelayExecTimer();
								executeTimerTask(mContext, mOrder);
							}
						}
					});
		}
	}
	
	/**
	 * Removes the timer and clears the guard.
	 */
	public static void stopDelayExecTimer()
	{
		CldTimer.remove(TIMER_ID_DELAYEXEC);
		bTimerStart = false;
	}
	

	/**
	 * Runs every search at once and maps each result back by searchId minus BASE; setOptions has
	 * to come before doSearch. For example, three options get ids 10000 to 10002, and the result
	 * for 10001 lands at index 1. onBatchSearchSuccess fires once the count reaches the number of
	 * options.
	 */
	private static class CldBatchSearcher extends OnPoiSearchListener
	{
		private static final int BASE = 10000;

		private BaseCldSearchOption[] options;
		private CldPoiResult[] results;

		private int count = 0;

		public void setOptions(BaseCldSearchOption... bOptions)
		{
			if (null != bOptions)
			{
				this.options = bOptions;
				this.results = new CldPoiResult[bOptions.length];
				for (int i = 0; i < bOptions.length; i++)
				{
					bOptions[i].searchId = BASE + i;
				}
			}
		}

		public void doSearch()
		{
			for (int i = 0; i < options.length; i++)
			{
				BaseCldSearchOption bOption = options[i];
				if (bOption instanceof CldPoiCitySearchOption)
				{
					CldPoiSearch.getInstance().searchInCity((CldPoiCitySearchOption) bOption, this);
				}
				else if (bOption instanceof CldPoiNearSearchOption)
				{
					CldPoiNearSearch.getInstance().searchNearby((CldPoiNearSearchOption) bOption, this);
				}
				else if (bOption instanceof CldPoiAlongRouteSearchOption)
				{
					CldPoiAlongRouteSearch.getInstance().searchAlongRoute((CldPoiAlongRouteSearchOption) bOption, this);
				}
			}
		}

		@Override
		public void onSearchSucess(BaseCldSearchOption baseCldSearchOption, CldPoiResult result)
		{
			// The count rises on every callback, so a repeated callback for the same id can still
			// complete the batch early.
			this.count++;
			this.results[baseCldSearchOption.searchId - BASE] = result;

			if (this.count == this.results.length)
			{// all results have been retrieved.
				onBatchSearchSuccess(options, results);
			}
		}

		/**
		 * Empty hook for subclasses; it gets the options and results in matching index order.
		 */
		public void onBatchSearchSuccess(BaseCldSearchOption[] options, CldPoiResult[] results)
		{

		}
	}

	/**
	 * Same id scheme as CldBatchSearcher, but the searches run one at a time: each success starts
	 * the next option, and curIndex keeps doSearch from running past the end.
	 */
	private static class CldBatchSearcherEx extends OnPoiSearchListener
	{
		private static final int BASE = 10000;

		private BaseCldSearchOption[] options;
		private CldPoiResult[] results;

		private int count = 0;
		private int curIndex = 0;

		public void setOptions(BaseCldSearchOption... bOptions)
		{
			if (null != bOptions)
			{
				this.options = bOptions;
				this.results = new CldPoiResult[bOptions.length];
				for (int i = 0; i < bOptions.length; i++)
				{
					bOptions[i].searchId = BASE + i;
				}
			}
		}

		public void doSearch()
		{
			if (curIndex < options.length)
			{
				BaseCldSearchOption bOption = options[curIndex];
				curIndex += 1;
				if (bOption instanceof CldPoiCitySearchOption)
				{
					CldPoiSearch.getInstance().searchInCity((CldPoiCitySearchOption) bOption, this);
				}
				else if (bOption instanceof CldPoiNearSearchOption)
				{
					CldPoiNearSearch.getInstance().searchNearby((CldPoiNearSearchOption) bOption, this);
				}
				else if (bOption instanceof CldPoiAlongRouteSearchOption)
				{
					CldPoiAlongRouteSearch.getInstance().searchAlongRoute((CldPoiAlongRouteSearchOption) bOption, this);
				}
			}

		}

		@Override
		public void onSearchSucess(BaseCldSearchOption baseCldSearchOption, CldPoiResult result)
		{
			this.count++;
			this.results[baseCldSearchOption.searchId - BASE] = result;

			// Logs the completion count and the result's identity hash in hex.
			String output = "i - " + count + ", 0x" + Integer.toHexString(result.hashCode());
			CldLog.i(TAG, output);
			// Uses >= so that a surplus callback still reports the batch.
			if (this.count >= this.results.length)
			{// all results have been retrieved.
				onBatchSearchSuccess(options, results);
			}
			else
			{
				doSearch();
			}
		}

		public void onBatchSearchSuccess(BaseCldSearchOption[] options, CldPoiResult[] results)
		{

		}
	}
}
