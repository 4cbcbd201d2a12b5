/*
 * Handles debug command broadcasts for the navigation engine. register() installs a single
 * receiver instance that only accepts senders holding PERMISSION, and unregister() removes it.
 * onReceive reads a command ID, an integer P and a string SP from the intent and dispatches to
 * route calculation, route info logging, emulator control or a nearby POI search. Results go to
 * the log or to the engine, while toasts report unknown commands and exceptions. mSysEnv is
 * fetched once per instance and shared by the route and printing helpers.
 */
package com.belbetra.cc.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.poi.CldPoiNearSearch;
import com.belbetra.nv.api.search.poi.CldPoiNearSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.StringUtil;
import com.belbetra.ols.search.bean.Common;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.List;

public class CldEngReceiver extends BroadcastReceiver {
	/** 命令ID */
	static final String EXT_ID = "ID";
	/** 整数参数 */
	static final String EXT_PARAM_INT = "P";
	/** 字符串参数 */
	static final String EXT_PARAM_STRING = "SP";
	/** 导航专用测试命令 */
	static final String ACTION = "android.NaviOne.ProjectMode";
	/** 发送测试命令者须持有的权限（签名级） */
	static final String PERMISSION = "cld.navi.permission.SEND_PROJECT_MODE_TO_NAVIONE";
	
	/**
	 * Toast text for an unknown command ID or an unknown emulator sub-command.
	 */
	static final String S_UN_IMPLEMENTS = "未实现功能";
	
	/**
	 * Guards register(): while it is set, further register calls do nothing; unregister() clears
	 * it so the receiver can be registered again.
	 */
	private static CldEngReceiver s_Receiver;
	
	public CldEngReceiver() {
		mSysEnv = HPAppEnv.getSysEnv();
	}
	
	/**
	 * The null initializer runs before the constructor body, so the environment assigned at
	 * construction is the value that is kept.
	 */
	private HPSysEnv mSysEnv = null;
	
	public static void register(Context context) {
		if(null == s_Receiver) {
			s_Receiver = new CldEngReceiver();
			
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION);
			// Passing PERMISSION means only broadcasters holding it are delivered; the null
			// handler runs onReceive on the main thread.
			context.registerReceiver(s_Receiver, filter, PERMISSION, null);
		}
	}
	
	public static void unregister(Context context) {
		if(null != s_Receiver) {
			context.unregisterReceiver(s_Receiver);
			s_Receiver = null;
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Missing extras default to 0, so an intent without ID falls to the default branch; SP
			// may be null and each helper must handle that.
			int id = intent.getIntExtra(EXT_ID, 0);
			int p = intent.getIntExtra(EXT_PARAM_INT, 0);
			String sp = intent.getStringExtra(EXT_PARAM_STRING);
			
			CldLog.i("ID: " + id + ", P: " + p + ", SP: " + sp);
			
			switch(id) {
			case 1:
				testCalcRoute(context, p, sp);
				break;
			case 2:
				testPrintRpInfo(context, p, sp);
				break;
			case 3:
				testEmuNavi(context, p, sp);
				break;
			case 4:
				testSearch(context, p, sp);
				break;
			default:
				MSG(context, S_UN_IMPLEMENTS);
				break;
			}
		} catch (Throwable tr) {
			MSG(context, "Exception - " + tr.getMessage());
			tr.printStackTrace();
		}
	}
	
	private void testEmuNavi(Context context, int p, String sp){
		CldNaviEmulator mEmuApi = CldNaviEmulator.getInstance();
		
		switch(p) {
		case 1:	//放大倍数
			mEmuApi.increaseLevel();
			break;
		case 2:	//缩小倍数
			mEmuApi.decreaseLevel();
			break;
		case 3:	//初始化
			mEmuApi.init();
			break;
		case 4:	//开始
			mEmuApi.start();
			break;
		case 5:	//暂停
			mEmuApi.pause();
			break;
		case 6:	//恢复
			mEmuApi.resume();
			break;
		case 7:	//停止
			mEmuApi.stop();
			break;
		case 8:
			mEmuApi.resetEmu();//重置
			break;
		default:
			MSG(context, S_UN_IMPLEMENTS);
			break;
		}
	}
	
	private void testPrintRpInfo(Context context, int p, String sp) {
		// Nothing is logged while a route plan or a deviation replan is in progress.
		if(CldRoute.isPlanningRoute()
				|| CldRoute.isYawingReplanningRoute()) return;
		
		HPRoutePlanAPI       pRpAPI = mSysEnv.getRoutePlanAPI();
		HPGuidanceAPI        pGDAPI = mSysEnv.getGuidanceAPI(); 
		HPRoutePlanAPI.HPRPPosition rpPoint = new HPRoutePlanAPI.HPRPPosition();
		
		// The same rpPoint is refilled for start and destination, so each value is printed before
		// the next get overwrites it.
		pRpAPI.getStarted(rpPoint);
		printRpPoint(rpPoint, "Start");
		pRpAPI.getDestination(rpPoint);
		printRpPoint(rpPoint, "Dest");
		
		int rdCount = pGDAPI.getRDCount();
		HPGuidanceAPI.HPGDRDInfo rdInfo = new HPGuidanceAPI.HPGDRDInfo();
		
		// rdInfo is reused for every item and logged before the next getRDItem call.
		for(int i = 0; i < rdCount; i++){
			pGDAPI.getRDItem(i, rdInfo);
			printRdInfo(rdInfo,"RD["+i+"]");
		}
	}

	private void printRdInfo(HPGuidanceAPI.HPGDRDInfo rdInfo, String tag){
		String msg = tag + " - KCode:" + mSysEnv.getCommonAPI().worldToKCode(rdInfo.getPoint());
		CldLog.d( msg + "," +StringUtil.toString(rdInfo));
	}
	
	private void printRpPoint(HPRoutePlanAPI.HPRPPosition rpPoint, String tag) {
		HPDefine.HPWPoint point = rpPoint.getPoint();
		String msg = tag + " - Name:" + rpPoint.getName()
				+ ",X:" + point.getX() + ",Y:" + point.getY()
				+ ",KCode:" + mSysEnv.getCommonAPI().worldToKCode(point);
		CldLog.d(msg);
	}
	
	/**
	 * @param p 组合参数（千位：1-坐标，0-K码）
	 * @param sp K码/坐标
	 */
	private void testCalcRoute(Context context, int p, String sp) {
		// The thousands digit selects the input format: p=1005 gives type 1, coordinates; p=5
		// gives type 0, K codes; any other digit does nothing.
		int type = p / 1000;
		p = p % 1000;
		if (type == 0) {
			testCalcRouteKCode(context, p, sp);
		} else if (type == 1) {
			testCalcRouteXY(context, p, sp);
		}
	}
	
	private void testCalcRouteXY(Context context, int p, String sp) {
		if(null == sp) {
			MSG(context, "SP : 坐标未设置");
		} else {
			/**
			 * 例子 S(8583889,2363276)/PP(12583889,2363276)/D(23212445,3161006)
			 */
			String[] arrPoints = sp.split("/");
			// Start defaults to the current vehicle position and is only moved when an S segment
			// is present.
			HMIRPPosition start = CldModeUtils.getLocPosition();
			HMIRPPosition dest = new HMIRPPosition();
			dest.setName("测试目的地");
			List<HPRoutePlanAPI.HPRPPosition> listPass = new ArrayList<HPRoutePlanAPI.HPRPPosition>();
			List<HPRoutePlanAPI.HPRPPosition> listAvoid = new ArrayList<HPRoutePlanAPI.HPRPPosition>();
			HMIRPPosition pos;
			// Prefix checks are ordered so PP and GP are tested before the plain P prefix, which
			// would otherwise match them too; segments with no known prefix are ignored.
			for (int i = 0; i < arrPoints.length; i++) {
				if(arrPoints[i].startsWith("S")) {
					start.setPoint(parsePoint(arrPoints[i]));
				} else if(arrPoints[i].startsWith("D")) {
					dest.setPoint(parsePoint(arrPoints[i]));
				} else if(arrPoints[i].startsWith("PP")) {
					pos = new HMIRPPosition();
					pos.setName("停车场" + listPass.size() + "停车场");
					pos.setPoint(parsePoint(arrPoints[i]));
					listPass.add(pos);
				} else if(arrPoints[i].startsWith("GP")) {
					pos = new HMIRPPosition();
					pos.setName("加油站" + listPass.size() + "加油站");
					pos.setPoint(parsePoint(arrPoints[i]));
					listPass.add(pos);
				} else if(arrPoints[i].startsWith("P")) {
					pos = new HMIRPPosition();
					pos.setName("经由地" + listPass.size());
					pos.setPoint(parsePoint(arrPoints[i]));
					listPass.add(pos);
				} else if(arrPoints[i].startsWith("A")) {
					pos = new HMIRPPosition();
					pos.setName("回避地" + listPass.size());
					pos.setPoint(parsePoint(arrPoints[i]));
					listAvoid.add(pos);
				}
			}
			CldDriveRouteUtil.calRoute(start, dest, (ArrayList)listPass, (ArrayList)listAvoid,
					CldRoutePreUtil.getPreference(), 3, false, false);
		}
	}
	
	/**
	 * 根据字符fmt(x,y)解析创建坐标点
	 * @param fmt 坐标格式字符
	 * @return 坐标点
	 */
	private HPDefine.HPWPoint parsePoint(String fmt) {
		int nIndex, nPos2;
		HPDefine.HPWPoint point = new HPDefine.HPWPoint();
		nIndex = fmt.indexOf("(");
		nPos2 = fmt.indexOf(",");
		// Trace for "S(8583889,2363276)": '(' is at 1 and ',' at 9, so X is 8583889, and the text
		// between the comma and ')' gives Y = 2363276. The first comma must be the separator, and
		// a missing bracket or comma throws, which onReceive reports.
		point.setX(Long.valueOf(fmt.substring(nIndex + 1, nPos2)));
		nIndex = fmt.indexOf(")");
		point.setY(Long.valueOf(fmt.substring(nPos2 + 1, nIndex)));
		return point;
 	}
	
	/**
	 * 终点（及可选的起点）由SP字符串中的K码给出，起点默认为当前车辆位置
	 * @param sp K码，"终点,起点"或"终点"
	 */
	private void testCalcRouteKCode(Context context, int p, String sp) {
		if(null == sp) {
			MSG(context, "SP : K码未设置");
		} else {
			HMIRPPosition start = CldModeUtils.getLocPosition();
			HMIRPPosition dest = new HMIRPPosition();
			dest.setName("测试目的地");
			
			// "K1,K2" makes K1 the destination and K2 the start; only the first two codes are
			// used.
			if(sp.contains(",")) {
				String[] arrPoints = sp.split(",");
				HPDefine.HPWPoint point = mSysEnv.getCommonAPI().kCodeToWorld(arrPoints[0]);
				dest.setPoint(point);
				CldLog.d("Dest X: " + point.getX() + ", Y: " + point.getY());
				point = mSysEnv.getCommonAPI().kCodeToWorld(arrPoints[1]);
				start.setPoint(point);
				start.setName("测试出发地");
				CldLog.d("Start X: " + point.getX() + ", Y: " + point.getY());
			} else {
				// With a single code only the destination is set and the start stays at the
				// current position.
				HPDefine.HPWPoint point = mSysEnv.getCommonAPI().kCodeToWorld(sp);
				dest.setPoint(point);
			}
			
			CldDriveRouteUtil.calRoute(start, dest, null, null,
					CldRoutePreUtil.getPreference(), 3, false, false);
		}
	}
	private void testSearch(Context context, int p, String sp) {
		String searchKeyword = "";
		CldPoiNearSearchOption option = new CldPoiNearSearchOption();
		option.radius = 500;
		option.pageCapacity = 0;
		option.sortType = Common.SortType.SORT_BY_DEFAULT;
		// SP must hold "(x,y)"; a null or malformed SP throws here, before any search starts.
		option.centerPoint = parsePoint(sp);
		// Example p=10005013: type 1, remainder 5013, last digit 3 selects the food keyword and
		// radius becomes 501. If the type is not 1, the keyword stays empty and the radius stays
		// 500. A last digit outside 1-4 leaves the keyword empty but still sets the radius.
		int type = p / 10000000;
		p = p % 10000000;
		if (type == 1) {
			int odd = p % 10;
			int r = p / 10;
			switch (odd) {
			case 1:
				searchKeyword = "停车场";
				break;
			case 2:
				searchKeyword = "加油站";
				break;
			case 3:
				searchKeyword = "美食";
				break;
			case 4:
				searchKeyword = "酒店";
				break;
			}
			option.radius = r;
		}
		option.searchKeyword = new SearchDef.SearchKeyWord(searchKeyword);
		// Search results are only logged; nothing is shown to the user.
		CldPoiNearSearch.getInstance().searchNearby(option, new OnPoiSearchListener() {
			
			@Override
			public void onSearchSucess(BaseCldSearchOption option, CldPoiResult result) {
				CldLog.i(result.toString());
			}
			
			@Override
			public void onSearchFail(BaseCldSearchOption option, SearchDef.SearchErrorCode errorCode) {
				CldLog.w("onSearchFail - " + errorCode.errString());
			}
		});
	}
	
	/**
	 * Every user-visible feedback in this receiver goes through this toast helper.
	 */
	private void MSG(Context context, String str) {
		CldToast.showToast(context, str);
	}
}
