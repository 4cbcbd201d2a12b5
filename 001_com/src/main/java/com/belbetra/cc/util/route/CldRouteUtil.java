/*
 * Static helpers for route screens: formatting K codes and planning-error text, building and
 * checking HPRPPosition values, clearing drive and bus routes, and setting line counts on text
 * widgets. No state is held here. The methods read engine and UI state through CldNvBaseEnv,
 * CldRoute, CldLocator and HFModesManager. CldRouteHistoryDB calls checkPointIsValid before saving
 * walk history, and it uses ROUTETAG for its log lines.
 */
package com.belbetra.cc.util.route;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Display;
import android.widget.Button;
import android.widget.TextView;

import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.route.CldBusLine;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPDefine;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

public class CldRouteUtil {

	public class RouteType {
		public static final int DRIVE = 0;
		public static final int BUS = 1;
		public static final int WALK = 2;

	}

	/**
	 * Prefix for route-calculation log messages. CldRouteCacheUtil also uses it.
	 */
	public static final String ROUTETAG = "calroute---";

	/**
	 * K 码的显示
	 */
	public static String cld2KcodeWithSpace(HPSysEnv sysEnv, HPDefine.HPWPoint mPoint) {
		String kcode = CldCoordinateConvert.cld2Kcode(sysEnv, mPoint);
		// The K code must have at least 9 characters, or subSequence throws. It is shown as three
		// groups of three, so "123456789" becomes "k码：123 456 789", and any characters after the
		// ninth are dropped.
		String kCodeStr = "k码：" + kcode.subSequence(0, 3) + " " + kcode.subSequence(3, 6) + " " + kcode.subSequence(6, 9);

		return kCodeStr;

	}

	/**
	 * 清除所有和返回至巡航
	 */
	public static void clearAllAndReturn() {
		// Clears the drive route and the bus line before switching back to mode "A".
		CldRoute.clearRoute();
		CldBusLine.getInstance().clearRoute();
		HFModesManager.returnToMode("A");
	}

	/**
	 * 清除所有路线
	 */
	public static void clearAllRoute() {
		CldBusLine.getInstance().clearRoute();
		CldRoute.clearRoute();
		// Unlike clearAllAndReturn, this stays in the current mode and sends it MSG_ID_MAP_UPDATE
		// after both routes are cleared.
		HFModesManager.getCurrentMode().sendEmptyMessage(CLDMessageId.MSG_ID_MAP_UPDATE);
	}

	/**
	 * 判断字符串是否为空
	 */
	public static boolean isEmpty(String str) {
		// The literal text "null" also counts as empty.
		return str == null || str.length() == 0 || str.equals("null");
	}

	/**
	 * 路线参数合法性判断
	 */
	public static boolean checkPointIsValid(HPRoutePlanAPI.HPRPPosition mStarted) {
		// A non-null position must also return a non-null point. A zero on either axis fails the
		// check, so a point with X or Y exactly 0 is rejected.
		return mStarted != null && !CldRouteUtil.isEmpty(mStarted.getName()) && mStarted.getPoint().getX() != 0
				&& mStarted.getPoint().getY() != 0;
	}

	public static void setLineNum(Object mLightsLabel, int setLineNum) {
		// Works on the Android view behind a button or label widget, and always ends overflowing
		// text with an ellipsis. A positive count sets that many lines, zero or a negative count
		// forces a single line, and any other object is left untouched.
		if (mLightsLabel instanceof HFButtonWidget) {
			HFButtonWidget mmLightsLabel = ((HFButtonWidget) mLightsLabel);
			((Button) mmLightsLabel.getObject()).setEllipsize(TextUtils.TruncateAt.END);
			if (setLineNum > 0) {
				((Button) mmLightsLabel.getObject()).setLines(setLineNum);
			} else {
				((Button) mmLightsLabel.getObject()).setSingleLine(true);
			}
		} else if (mLightsLabel instanceof HFLabelWidget) {
			HFLabelWidget mmLightsLabel = ((HFLabelWidget) mLightsLabel);
			((TextView) mmLightsLabel.getObject()).setEllipsize(TextUtils.TruncateAt.END);
			if (setLineNum > 0) {
				((TextView) mmLightsLabel.getObject()).setLines(setLineNum);
			} else {
				((TextView) mmLightsLabel.getObject()).setSingleLine(true);
			}
		}
	}

	public interface OnGetLocCityIdListener {

		public void onGetLocCityId(int cityId, int flag);
	}

	// 获得我的位置信息
	public static HPRoutePlanAPI.HPRPPosition getMyPosition() {
		HPRoutePlanAPI.HPRPPosition mstart = new HPRoutePlanAPI.HPRPPosition();
		HPDefine.HPWPoint mPoint = CldLocator.getLocationPosition();
		// When the locator returns null, the current navigation position is used instead. The name
		// is always the localized my-location label.
		if (mPoint == null) {
			mPoint = CldRoute.getCurNaviPos().getPoint();
		}
		mstart.setPoint(mPoint);
		mstart.setName(HFModesManager.getContext().getResources().getString(R.string.mode_m1_label_lbl_mylocation));
		return mstart;
	}

	// 将x y name组成起点和终点信息
	public static HPRoutePlanAPI.HPRPPosition getHPRPPosition(long x, long y, String name) {
		HPRoutePlanAPI.HPRPPosition mStartPosition = new HPRoutePlanAPI.HPRPPosition();
		mStartPosition.setName(name);
		HPDefine.HPWPoint mstartPoint = new HPDefine.HPWPoint();
		mstartPoint.setX(x);
		mstartPoint.setY(y);
		mStartPosition.setPoint(mstartPoint);
		return mStartPosition;
	}

	// 获取屏幕的宽度
	public static int getDisplayW(Activity context) {
		// Returns 0 when no activity is given.
		int displayWidth = 0;
		if (context != null) {
			Display display = context.getWindowManager().getDefaultDisplay();
			displayWidth = display.getWidth();
		}
		return displayWidth;
	}

	/**
	 * 根据路径规划错误码返回提示信息
	 */
	public static String formateError(int errorCode) {
		CldLog.d("plan_errorCode: " + errorCode);
		// 导航错误
		String inforStr = "路径规划失败";
		switch (errorCode) {
		case 1:
			inforStr = "没有找到路径！";
			break;
		case 2:
			inforStr = "检查失败";
			break;
		case 3:
			inforStr = "系统内存不足！";
			break;
		case 4:
			inforStr = "目的地离道路太远！";
			break;
		case 5:
			inforStr = "出发地离道路太远！";
			break;
		case 6:
			inforStr = "请输入出发地！";
			break;
		case 7:
			inforStr = "出发地与经由地太近！";
			break;
		case 8:
			inforStr = "出发地与目的地太近！";
			break;
		case 9:
			inforStr = "出发地与回避地太近！";
			break;
		case 10:
			inforStr = "经由地与回避地太近！";
			break;
		case 11:
			inforStr = "目的地与回避地太近！";
			break;
		case 12:
			inforStr = "出发地与回避地在同一路段上，请重新设置！";
			break;
		case 13:
			inforStr = "经由地与回避地在同一路段上，请重新设置！";
			break;
		case 14:
			inforStr = "目的地与回避地在同一路段上，请重新设置！";
			break;
		case 59:
			inforStr = "网络超时";
			break;
		case 66:
			inforStr = "经由地与出发地在同一路段上，请重新设置！";
			break;
		case 67:
			inforStr = " 经由地2与经由地1太近！";
			break;
		case 68:
			inforStr = "经由地2与经由地1在同一路段上，请重新设置！";
			break;
		case 69:
			inforStr = "经由地与目的地太近！";
			break;
		case 70:
			inforStr = "经由地与目的地在同一路段上，请重新设置！";
			break;
		case 71:
			inforStr = "出发地与目的地在同一路段上，请重新设置！";
			break;
		case 73:
			inforStr = "路径重算失败！";
			break;
		case 74:
			inforStr = "路径规划失败，地图不完整！";
			break;
		case 100:
			inforStr = "路径太长，路径规划失败！";
			break;
		case 123:
		case 4356:
			inforStr = "前方有封闭道路，路径规划失败！";
			break;
		default:
			break;

		}
		// 涉及经由地的错误，在“经由地”后插入出错的经由地序号
		if (7 == errorCode
				|| 10 == errorCode
				|| 70 == errorCode
				|| 66 == errorCode
				|| 13 == errorCode
				|| 69 == errorCode) {
			// Each of these six messages contains "经由地", so indexOf finds it. The engine's passed
			// index is zero-based, so 1 is added: code 7 with index 0 becomes "出发地与经由地1太近！".
			HPRoutePlanAPI.HPRPErrorInfo errorInfo = new HPRoutePlanAPI.HPRPErrorInfo();
			CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getErrorInfo(errorInfo);
			int inderNum = errorInfo.getPassedIndex() + 1;// 出错的经由地序号
			int pos = inforStr.indexOf("经由地");
			pos += "经由地".length();// 指向“经由地”之后的位置
			StringBuilder sb = new StringBuilder(inforStr);
			sb.insert(pos, String.valueOf(inderNum));
			inforStr = sb.toString();
		}
		// In E mode the message also says whether the route was planned online or offline, and the
		// raw code is appended.
		if (CldNvBaseEnv.isEMode()) {
			if (!CldRoute.isOnlineRoute()) {
				inforStr += "-- 离线 --Err ：" + errorCode;
			} else {
				inforStr += "-- 在线 --Err ：" + errorCode;
			}
		}
		return inforStr;
	}

	/**
	 * 路线搜索类型
	 */
	public static class RouteSearchType {
		// 路线起点
		public static final int STRAT = 1;
		// 路线经由
		public static final int THROUGH = 2;
		// 路线终点
		public static final int DESTINATION = 3;
		// 路线地址
		public static final int ADRESS = 4;
		// 路线家
		public static final int HOME = 5;
		// 路线公司
		public static final int COMPANY = 6;
	}
}
