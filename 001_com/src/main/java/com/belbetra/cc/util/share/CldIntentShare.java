/*
 * Routes incoming intent data to a parser and then to a CldShareCallBack. The engine and callback
 * are stored in static fields, and an optional plugin callback may claim the data first. Otherwise
 * CldShareParse picks a share type. Types 1 and 2 become one world point reported through
 * parseGeoCallBack, and types 3 and 7 forward strings. Type 5 converts start, destination and pass
 * positions into static HPRPPosition fields. When the handler gets MSG_ID_INTENT_NAVI, it sends
 * those stored positions to ParsePlanRouteCallBack and clears them, so planning must run before
 * that message is handled. All state here is static and shared by every caller.
 */
package com.belbetra.cc.util.share;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.log.CldLog;
import com.belbetra.support.plugin.IPluginCallback;

import hmi.packages.HPDefine;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

public class CldIntentShare {


	/**
	 * Message what-code read by handler; receiving it delivers the stored route positions.
	 */
	private static final int MSG_ID_INTENT_NAVI = 1;
	private static boolean mPlanType = false;
	/**
	 * Filled by intentPlanRoute from type-5 data, consumed and reset to null by handler.
	 */
	private static HPRoutePlanAPI.HPRPPosition destinationPosition = null;
	private static HPRoutePlanAPI.HPRPPosition passPosition = null;
	private static HPRoutePlanAPI.HPRPPosition startPosition = null;
	private static HPSysEnv mSysEnv = null;
	private static CldShareCallBack intentCalBack = null;
	private static IPluginCallback pluginCB = null;
	/**
	 * Set from CldShareParse.getPlanType for type-5 data and sent with the positions to
	 * ParsePlanRouteCallBack; it is 1 until set.
	 */
	private static int planRouteType = 1;

	public static void setPluginCallback(IPluginCallback cb){
		pluginCB = cb;
	}
	
	public static CldShareCallBack getShareCalBack() {
		return intentCalBack;
	}

	public static void setShareCalBack(CldShareCallBack calBack) {
		CldIntentShare.intentCalBack = calBack;
	}

	public static void setSysEnv(HPSysEnv sysEnv) {
		mSysEnv = sysEnv;
	}

	public static HPSysEnv getSysEnv() {
		return mSysEnv;
	}

	public static void setPlanRouteType(int type) {
		planRouteType = type;
	}

	public static int getPlanRouteType() {
		return planRouteType;
	}

	public static void setPlanType(boolean planType) {
		CldIntentShare.mPlanType = planType;
	}

	public static boolean getPlanType() {
		return mPlanType;
	}

	/**
	 * The data processed always comes from CldNaviCtx.getAppIntentData(), not from the intentData
	 * parameter. Clearing it afterwards makes a repeated call a no-op until new data is set.
	 */
	public static void intentCall(HPSysEnv mSysEnv,String intentData,HFModeFragment curFragment) {
		if(CldNaviCtx.getAppIntentData() != null){
			CldShareCallbackListener cldShareCallbackListener = new CldShareCallbackListener(mSysEnv, curFragment);
			intentCall(mSysEnv, CldNaviCtx.getAppIntentData(), cldShareCallbackListener);
			CldNaviCtx.setAppIntentData(null);
		}
	}
	
	private static void intentCall(HPSysEnv mSysEnv,String intentData,CldShareCallBack intentCalBack) {
		CldPositionBean[] cldPositions = null;
		if(intentData != null){
			// Stored before dispatch because the branches below and handler reach the callback
			// only through getShareCalBack().
			CldIntentShare.setSysEnv(mSysEnv);//将引擎保存
			CldIntentShare.setShareCalBack(intentCalBack);
			//如果插件处理了回调数据,不继续执行内部流程
			if(pluginCB != null && pluginCB.onCallback(intentData))
			{
				return;
			}
			// Cases: 1 GEO link, 2 location share, 3 string passed to QRUpgrade after trim, 5
			// cloud route share, 7 POI search URL; any other value does nothing.
			int shareType = CldShareParse.getShareType(intentData);
			switch (shareType) {
			case 1:// GEO出行分享解析
				CldPositionBean gelocPosition= CldShareParse.parseGEOLocation(intentData);
				browseIntentSharePosition(mSysEnv,gelocPosition);
				break;
			case 5:// 云分享解析
				int planType = CldShareParse.getPlanType(intentData);//路径规划类型(自驾、公交等)
				// Stored first so handler can send this type along with the positions that
				// intentPlanRoute prepares.
				setPlanRouteType(planType);
				cldPositions = CldShareParse.parseHTTPLocation(intentData);
				//调用规划路径
				intentPlanRoute(mSysEnv,cldPositions);
				break;
			case 2:// 位置分享解析
				CldPositionBean shareLocation = CldShareParse.parseCldLocationShare(intentData);
				browseIntentSharePosition(mSysEnv,shareLocation);
				break;
			case 3:
				getShareCalBack().QRUpgrade(intentData.trim());
				break;
				
			case 7:// POI搜索解析
				String poiSearchStr = CldShareParse.parsePoiUrl(intentData);
				getShareCalBack().PoiSearchCallBack(poiSearchStr);
				break;
				
			default:
				break;
			}
		}
	}

	/**
	 * Created with the no-argument constructor, so it uses the looper of the thread that
	 * initialises this class.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_INTENT_NAVI: {
				HFModesManager.closeProgress();

				// Drops any further queued copies of this message, so the callback runs once for
				// the positions stored so far.
				handler.removeMessages(msg.what);

				CldNaviCtx.setPlanType(true);
				// The array order is start, pass, destination, which differs from the parsed input
				// where index 1 is the destination and index 2 the pass point; an entry not set by
				// intentPlanRoute is null.
				HPRoutePlanAPI.HPRPPosition[] ps = new HPRoutePlanAPI.HPRPPosition[]{startPosition, passPosition, destinationPosition};

				getShareCalBack().ParsePlanRouteCallBack(ps,getPlanRouteType());
				
				CldLog.d("shortCut", "des x = " +destinationPosition.getPoint().getX());
				CldLog.d("shortCut", "des y = " +destinationPosition.getPoint().getY());
				// Cleared so the next share starts with no endpoints left over from this one.
				startPosition = null;
				passPosition = null;
				destinationPosition = null;
			}
				break;
			}

		}
	};

	/**
	 * 处理解析GEO数据
	 * 
	 * @param mSysEnv
	 */
	private static void browseIntentSharePosition(HPSysEnv mSysEnv, CldPositionBean cldPosition) {
		String mLocKCode = "";
		HPDefine.HPWPoint point = null;
		if(cldPosition != null){
			point = new HPDefine.HPWPoint();
			if (3 == cldPosition.getType()) {
				point.setX((int) cldPosition.getX());
				point.setY((int) cldPosition.getY());
			} else {
				if (1 == cldPosition.getType() || 2 == cldPosition.getType()) {
					mLocKCode = CldAppUtilJni.convert2kcode(cldPosition.getX(), cldPosition.getY(), cldPosition.getZ(), cldPosition.getType());
					cldPosition.setkCode(mLocKCode);
				}else if(cldPosition.getType() == 0){
					long[] positonDst = CldShareParse.covertWGS84(cldPosition.getY(), cldPosition.getX(), cldPosition.getZ());
					point.setX(positonDst[0]);
					point.setY(positonDst[1]);
				}
				// 有效的K码优先用于定位
				if (!TextUtils.isEmpty(cldPosition.getkCode()) && cldPosition.getkCode().length() == 9) {
					point = mSysEnv.getCommonAPI().kCodeToWorld(cldPosition.getkCode());
				}
			}
			cldPosition.setPoint(point);
			getShareCalBack().parseGeoCallBack(cldPosition);
		}
	}
	/**
	 * 重新设置起点，终点和途经点数据
	 * @param mSysEnv
	 * @param cldPositions
	 */
	private static void intentPlanRoute(HPSysEnv mSysEnv, CldPositionBean[] cldPositions) {
		// cldPositions is indexed 0 start, 1 destination, 2 pass, and the destination's type
		// chooses the conversion for all three.
		if (cldPositions != null) {
			HPDefine.HPWPoint startPoint = null;
			HPDefine.HPWPoint destinationPoint = null;
			HPDefine.HPWPoint passPoint = null;

			HPDefine.HPWPoint positonSrc;
			HPDefine.HPWPoint positonPass;
			HPDefine.HPWPoint positonDst;

			// Types 1 and 2: start and pass are used only when present with positive X and Y. An
			// empty kcode for any of the three returns at once, leaving the static positions as
			// they were.
			if (cldPositions[1].getType() == 1 || cldPositions[1].getType() == 2) {
				if (cldPositions[0] != null && cldPositions[0].getX() > 0 && cldPositions[0].getY() > 0) {
					String startKcode = CldAppUtilJni.convert2kcode(cldPositions[0].getX(), cldPositions[0].getY(), cldPositions[0].getZ(), cldPositions[0].getType());
					if (TextUtils.isEmpty(startKcode)) {
						return;
					}
					positonSrc = new HPDefine.HPWPoint();
					positonSrc = mSysEnv.getCommonAPI().kCodeToWorld(startKcode);
					startPoint = positonSrc;
				}

				if (cldPositions[2] != null && cldPositions[2].getX() > 0 && cldPositions[2].getY() > 0) {
					String passKcode = CldAppUtilJni.convert2kcode(cldPositions[2].getX(), cldPositions[2].getY(), cldPositions[2].getZ(), cldPositions[2].getType());
					if (TextUtils.isEmpty(passKcode)) {
						return;
					}
					positonPass = new HPDefine.HPWPoint();
					positonPass = mSysEnv.getCommonAPI().kCodeToWorld(passKcode);
					passPoint = positonPass;
				}

				String destinationKcode = CldAppUtilJni.convert2kcode(cldPositions[1].getX(), cldPositions[1].getY(), cldPositions[1].getZ(), cldPositions[1].getType());
				if (TextUtils.isEmpty(destinationKcode)) {
					return;
				}
				positonDst = new HPDefine.HPWPoint();
				positonDst = mSysEnv.getCommonAPI().kCodeToWorld(destinationKcode);
				destinationPoint = positonDst;
			} else if (cldPositions[1].getType() == 0) {
				if (cldPositions[0] != null && cldPositions[0].getX() > 0 && cldPositions[0].getY() > 0) {
					long[] postionSrc = CldShareParse.covertWGS84(cldPositions[0].getY(), cldPositions[0].getX(), cldPositions[0].getZ());
					if (postionSrc[0] != 0 && postionSrc[1] != 0) {
						positonSrc = new HPDefine.HPWPoint();
						positonSrc.setX(postionSrc[0]);
						positonSrc.setY(postionSrc[1]);
						startPoint = positonSrc;
					}
				}

				long[] positonDisk = CldShareParse.covertWGS84(cldPositions[1].getY(), cldPositions[1].getX(), cldPositions[1].getZ());
				if (positonDisk[0] != 0 && positonDisk[1] != 0) {
					positonDst = new HPDefine.HPWPoint();
					positonDst.setX(positonDisk[0]);
					positonDst.setY(positonDisk[1]);
					destinationPoint = positonDst;

				}

				if (cldPositions[2] != null && cldPositions[2].getX() > 0 && cldPositions[2].getY() > 0) {
					long[] positonPassXY = CldShareParse.covertWGS84(cldPositions[2].getY(), cldPositions[2].getX(), cldPositions[2].getZ());
					passPosition = new HPRoutePlanAPI.HPRPPosition();
					HPDefine.HPWPoint jni_pos = new HPDefine.HPWPoint();
					jni_pos.setX(positonPassXY[0]);
					jni_pos.setY(positonPassXY[1]);
					passPosition.setPoint(jni_pos);
				}
			} else if (cldPositions[1].getType() == 3) {
				if (cldPositions[0] != null && cldPositions[0].getX() > 0 && cldPositions[0].getY() > 0) {
					startPoint = new HPDefine.HPWPoint();
					startPoint.setX((long) cldPositions[0].getX());
					startPoint.setY((long) cldPositions[0].getY());
				}

				destinationPoint = new HPDefine.HPWPoint();
				destinationPoint.setX((int) cldPositions[1].getX());
				destinationPoint.setY((int) cldPositions[1].getY());
				
				if (cldPositions[2] != null && cldPositions[2].getX() > 0 && cldPositions[2].getY() > 0) {
					passPosition = new HPRoutePlanAPI.HPRPPosition();
					HPDefine.HPWPoint jni_pos = new HPDefine.HPWPoint();
					jni_pos.setX((long) cldPositions[2].getX());
					jni_pos.setY((long) cldPositions[2].getY());
					passPosition.setPoint(jni_pos);
				}

			} else if (cldPositions[1].getType() == 4) {
				if (cldPositions[0] != null && cldPositions[0].getkCode().length() == 9) {
					startPoint = mSysEnv.getCommonAPI().kCodeToWorld(cldPositions[0].getkCode());
				}
				destinationPoint = mSysEnv.getCommonAPI().kCodeToWorld(cldPositions[1].getkCode());
				
				if (cldPositions[2] != null && cldPositions[2].getkCode().length() == 9) {
					passPosition = new HPRoutePlanAPI.HPRPPosition();
					HPDefine.HPWPoint jni_pos = mSysEnv.getCommonAPI().kCodeToWorld(cldPositions[2].getkCode());
					passPosition.setPoint(jni_pos);
				}
			}else{
				return;
			}

			//重新设置起点、终点和途经点
			if(startPoint != null){
				startPosition = new HPRoutePlanAPI.HPRPPosition();
				startPosition.setPoint(startPoint);
			}
			if(destinationPoint != null){
				destinationPosition = new HPRoutePlanAPI.HPRPPosition();
				destinationPosition.setPoint(destinationPoint);
			}
			if(passPoint != null){
				passPosition = new HPRoutePlanAPI.HPRPPosition();
				passPosition.setPoint(passPoint);
			}
			// The name is applied only when a destination point was built, and an empty name is
			// skipped.
			if(destinationPoint != null && cldPositions[1].getName().length()!= 0){
				destinationPosition.setName(cldPositions[1].getName());
			}
		}
	}
}
