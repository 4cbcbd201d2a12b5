/*
 * Holds static helpers that voice or shortcut actions call: routing to the saved home or company
 * place, switching day and night map rendering, bringing the map screen forward or sending the
 * task back, and managing the home and company suggestion settings. goHome and goCompany either
 * compute a route from the current location or open the place editor, optionally behind a
 * confirmation dialog. The suggestion settings live in CldSetting under the key constants below.
 * They are read back by the isPushDay, isPushTime and isPushDistace checks, which decide whether a
 * suggestion may be shown now.
 */
package com.belbetra.cc.util.ivr;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.map.CldModeMap;
import com.belbetra.cc.scene.search.oftenused.CldModeOftenUsed;
import com.belbetra.cc.ui.util.CldDialogHelper;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldAutoTimeZone;
import com.belbetra.nv.setting.CldMapSetting;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.util.MathUtil;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine;
import hmi.packages.HPOffenUsedAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonActionExecutor {

	public static void goHome(final Context context) {
		goHome(context, true, false);
	}

	public static void goHome(final Context context, boolean pop) {
		goHome(context, pop, false);
	}

	/**
	 * When setHomeCompany is true, an existing home address is ignored and the editor flow runs,
	 * so the caller can re-set home. The pop flag picks between confirming through a dialog and
	 * opening the editor at once.
	 */
	public static void goHome(final Context context, boolean pop, boolean setHomeCompany) {
		if (OftenUsedPlace.getInstance().isHomeSet() && !setHomeCompany) {
			HPOffenUsedAPI.HPOffenUsedItem item = OftenUsedPlace.getInstance().getHomeAddress();
			HMIRPPosition mDestination = new HMIRPPosition();
			mDestination.setPoint(item.getPoint());
			mDestination.setName(item.getName());
			mDestination.setAddToDestinationHistory(false);
			CldMapApi.setZoomLevel(3);
			HMIRPPosition start = CldModeUtils.getLocPosition();

			// If the located position equals home exactly in both X and Y, the start is moved to
			// the current map center, so the route request never gets identical start and end
			// points.
			if (start.getPoint().getX() == mDestination.getPoint().getX() && start.getPoint().getY() == mDestination.getPoint().getY()) {
				HPDefine.HPWPoint mPoint = new HPDefine.HPWPoint();
				mPoint.setX(CldMapApi.getNMapCenter().getX());
				mPoint.setY(CldMapApi.getNMapCenter().getY());
				start.setPoint(mPoint);
			}

			CldDriveRouteUtil.calRoute(start, mDestination, null, null,
					CldRoutePreUtil.getPreference(), 3, false, true);

		} else {
			BaseCommonDialog.PromptDialogListener goHomeDialogListener = new BaseCommonDialog.PromptDialogListener() {
				@Override
				public void onSure() {
					Intent intent = new Intent();
					intent.setClass(context, CldModeOftenUsed.class);
					intent.putExtra("default_hint", "请输入家的地址");
					intent.putExtra("home_company", 1);
					intent.putExtra("oftenused_index", 0);
					HFModesManager.createMode(intent);
				}

			};
			if (pop) {
				// Assumes the current mode is an HMIModuleFragment; any other mode type fails the
				// cast with a ClassCastException.
				CldDialogHelper.setHomeAddessDialog((HMIModuleFragment) HFModesManager.getCurrentMode(), goHomeDialogListener);
			} else {
				goHomeDialogListener.onSure();
			}
		}

	}

	public static void goCompany(final Context context) {
		goCompany(context, true, false);
	}

	public static void goCompany(final Context context, boolean pop) {
		goCompany(context, pop, false);
	}

	/**
	 * Mirrors goHome for the company place, but with its own editor extras (home_company 2,
	 * oftenused_index 1 instead of 1 and 0). Unlike goHome, it does not change the map zoom level
	 * before routing.
	 */
	public static void goCompany(final Context context, boolean pop, boolean setHomeCompany) {
		if (OftenUsedPlace.getInstance().isCompanySet() && !setHomeCompany) {
			HPOffenUsedAPI.HPOffenUsedItem item = OftenUsedPlace.getInstance().getCompanyAddress();
			HMIRPPosition mDestination = new HMIRPPosition();
			mDestination.setPoint(item.getPoint());
			mDestination.setName(item.getName());
			mDestination.setAddToDestinationHistory(false);
			HMIRPPosition start = CldModeUtils.getLocPosition();
			if (start.getPoint().getX() == mDestination.getPoint().getX() && start.getPoint().getY() == mDestination.getPoint().getY()) {
				HPDefine.HPWPoint mPoint = new HPDefine.HPWPoint();
				mPoint.setX(CldMapApi.getNMapCenter().getX());
				mPoint.setY(CldMapApi.getNMapCenter().getY());
				start.setPoint(mPoint);
			}
			CldDriveRouteUtil.calRoute(start, mDestination, null, null,
					CldRoutePreUtil.getPreference(), 3, false, true);

		} else {
			BaseCommonDialog.PromptDialogListener goCompanyDialogListener = new BaseCommonDialog.PromptDialogListener() {

				@Override
				public void onSure() {
					Intent intent = new Intent();
					intent.setClass(context, CldModeOftenUsed.class);
					intent.putExtra("default_hint", "请输入单位的地址");
					intent.putExtra("home_company", 2);
					intent.putExtra("oftenused_index", 1);
					HFModesManager.createMode(intent);
				}

			};

			if (pop) {
				CldDialogHelper.setCompanyAddessDialog((HMIModuleFragment) HFModesManager.getCurrentMode(), goCompanyDialogListener);
			} else {
				goCompanyDialogListener.onSure();
			}
		}

	}

	
	/**
	 * Applies a day or night mode to both navigation and map rendering. Any mode other than 2
	 * first stops the automatic display-mode timer, while mode 2 leaves it running. The map is
	 * redrawn before the setting is persisted, and the persisted value is the converted render
	 * mode r, not the mode argument.
	 */
	public static void switchDayNightMode(int mode) {
		
		// 非自动模式时停止自动切换显示模式的定时器
		if(mode != 2 ){
			CldAutoTimeZone.stopAutoChangeDisplayModeTimer();
		}
		
		int r = CldNvSetting.SwitchDayNightMode.convertDayNightModeToMapRender(mode);
		CldMapSetting.setMapRenderMode(r);
		CldNvSetting.SwitchDayNightMode.setNaviDayNightMode(mode);
		CldMapController.getInstatnce().updateMap(true);
		
		CldSetting.put("CldNvSetting_mapViewDayNightMode", r);
	}
	
	/**
	 * Changes only the map render mode and its persisted value. It leaves the navigation day or
	 * night mode and the auto-switch timer untouched, and redraws only once the engine core
	 * reports it is initialized, so it can be called before startup finishes.
	 */
	public static void switchMapViewDayNightMode(int mode) {
		
		int r = CldNvSetting.SwitchDayNightMode.convertDayNightModeToMapRender(mode);
		CldMapSetting.setMapRenderMode(r);
		if(CldEngine.getInstance().isCoreInitOK())
			CldMapController.getInstatnce().updateMap(true);

		CldSetting.put("CldNvSetting_mapViewDayNightMode", r);
	}

	

	public static void showNavi(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CldModeMap.class);
		// FLAG_ACTIVITY_NEW_TASK allows startActivity from a non-Activity context such as a
		// service or the application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Reports true only when a running process whose name equals this app's package has
	 * IMPORTANCE_FOREGROUND. A null process list from ActivityManager yields false.
	 */
	public static boolean isAppOnForeground(Context context) {
		boolean isOnForeground = false;
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return isOnForeground;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isOnForeground = true;
				break;
			}
		}

		return isOnForeground;
	} 

	public static void hideNavi(Context context) {
		// Non-Activity contexts are ignored. Passing true moves the whole task to the back even
		// when this activity is not its root.
		if (context != null && context instanceof Activity)
			((Activity) context).moveTaskToBack(true);
	}


	/**
	 * 是否打开回家推荐开关
	 */
	public static boolean isOpenPushGoHome() {
		// Defaults to true, so the suggestion counts as enabled until a value is stored.
		boolean pushTime = CldSetting.getBoolean(COMMON_HOME_PUSHTIME_STATE, true);
		return pushTime;
	}

	/**
	 * 设置回家推荐开关状态
	 */
	public static void setPushGoHomeState(boolean pushTimeState) {
		CldSetting.put(COMMON_HOME_PUSHTIME_STATE, pushTimeState);
	}

	/**
	 * 是否打开回公司推荐开关
	 */
	public static boolean isOpenPushGoCompany() {
		boolean pushTime = CldSetting.getBoolean(COMMON_COMPANY_PUSHTIME_STATE, true);
		return pushTime;
	}

	/**
	 * 设置回单位推荐开关状态
	 */
	public static void setPushGoCompanyState(boolean pushTimeState) {
		CldSetting.put(COMMON_COMPANY_PUSHTIME_STATE, pushTimeState);
	}

	/**
	 * 获取当日回家推荐是否打开
	 */
	public static boolean isOpenQuickPushGoHome() {
		long pushTime = CldSetting.getLong(COMMON_HOME_PUSHTIME_QUICK_STATE, 0);
		// The stored value is a timestamp of when the suggestion was dismissed for the day, or 0
		// for open. The check returns false only while that timestamp falls on today's local date.
		// For example, dismissing at 18:00 hides it for the rest of that day, and from midnight on
		// it reports open again; the stored 0 is never today, so it reports open.
		return !DateUtils.isToday(pushTime);
	}

	/**
	 * 设置回家当日推荐开关状态
	 */
	public static void setPushQuickGoHomeState(boolean pushTimeState) {
		long pushTime = System.currentTimeMillis();
		// true stores 0 (open); false stores the current time, which closes the suggestion until
		// the day changes.
		CldSetting.put(COMMON_HOME_PUSHTIME_QUICK_STATE, pushTimeState ? 0 : pushTime);
	}

	/**
	 * 获取当日回公司推荐是否打开
	 */
	public static boolean isOpenQuickPushGoCompany() {
		long pushTime = CldSetting.getLong(COMMON_COMPANY_PUSHTIME_QUICK_STATE, 0);
		return !DateUtils.isToday(pushTime);
	}

	/**
	 * 设置回公司当日推荐开关状态
	 */
	public static void setPushQuickGoCompanyState(boolean pushTimeState) {
		long pushTime = System.currentTimeMillis();
		CldSetting.put(COMMON_COMPANY_PUSHTIME_QUICK_STATE, pushTimeState ? 0 : pushTime);
	}

	/**
	 * Per-day flags used in the seven-entry day arrays: 1 means suggest on that day, 0 means do
	 * not.
	 */
	private static final int HAS_PUSH = 1;
	private static final int CLOSE_PUSH = 0;

	private static final String COMMON_HOME_PUSHTIME_STATE = "common_home_pushtime_state";
	private static final String COMMON_COMPANY_PUSHTIME_STATE = "common_company_pushtime_state";
	private static final String COMMON_HOME_PUSHTIME_QUICK_STATE = "common_home_pushtime_quick_state";
	private static final String COMMON_COMPANY_PUSHTIME_QUICK_STATE = "common_company_pushtime_quick_state";
	private static final String COMMON_HOME_PUSH_SET_DAY = "common_home_push_set_day";
	private static final String COMMON_COMPANY_PUSH_SET_DAY = "common_company_push_set_day";
	private static final String COMMON_HOME_PUSH_SET_TIME = "common_home_push_set_time";
	private static final String COMMON_COMPANY_PUSH_SET_TIME = "common_company_push_set_time";

	/**
	 * Default windows in HH:mm-HH:mm form as parsed by isPushTime. Single-digit hours such as 9:30
	 * still parse.
	 */
	private static final String COMMON_HOME_PUSH_DEFALUT_TIME = "17:30-20:30";
	private static final String COMMON_COMPANY_PUSH_DEFALUT_TIME = "06:30-9:30";

	/**
	 * 获取回家推送日
	 */
	public static int[] getGoHomePushDay() {
		int[] pushDay = null;
		// Days are stored as seven comma-separated flags indexed from Sunday at 0 through Saturday
		// at 6, matching getWeekOfDate. The default turns on Monday to Friday. A stored value with
		// a non-numeric entry makes StringtoInt throw NumberFormatException, and a stored length
		// other than seven is returned unchanged.
		String strPushDay = CldSetting.getString(COMMON_HOME_PUSH_SET_DAY, "0,1,1,1,1,1,0");
		pushDay = StringtoInt(strPushDay);
		return pushDay == null ? new int[] { CLOSE_PUSH, HAS_PUSH, HAS_PUSH, HAS_PUSH, HAS_PUSH, HAS_PUSH, CLOSE_PUSH } : pushDay;
	}

	/**
	 * 获取公司推送日
	 */
	public static int[] getGoCompanyPushDay() {
		int[] pushDay = null;
		String strPushDay = CldSetting.getString(COMMON_COMPANY_PUSH_SET_DAY, "0,1,1,1,1,1,0");
		pushDay = StringtoInt(strPushDay);
		return pushDay == null ? new int[] { CLOSE_PUSH, HAS_PUSH, HAS_PUSH, HAS_PUSH, HAS_PUSH, HAS_PUSH, CLOSE_PUSH } : pushDay;
	}

	/**
	 * Needs at least seven entries. The all-days, Monday-to-Friday and Saturday-plus-Sunday
	 * patterns each map to a single label. Any other pattern lists the enabled days in
	 * Sunday-first order with a space before each weekday, so the result starts with a space when
	 * Sunday is off. Entries other than 1 count as off. A null array or all zeros gives the
	 * not-set label.
	 */
	public static String getPushDayForChinese(int[] pushday) {
		String show_push_day = "";
		if (pushday != null) {
			if (pushday[0] == 1 && pushday[1] == 1 && pushday[2] == 1 && pushday[3] == 1 && pushday[4] == 1 && pushday[5] == 1
					&& pushday[6] == 1) {
				show_push_day = "每天";
			} else if (pushday[0] == 0 && pushday[1] == 1 && pushday[2] == 1 && pushday[3] == 1 && pushday[4] == 1 && pushday[5] == 1
					&& pushday[6] == 0) {
				show_push_day = "工作日";
			} else if (pushday[0] == 1 && pushday[1] == 0 && pushday[2] == 0 && pushday[3] == 0 && pushday[4] == 0 && pushday[5] == 0
					&& pushday[6] == 1) {
				show_push_day = "周末";
			} else {
				if (pushday[0] == 1) {
					show_push_day = "周日";
				}
				if (pushday[1] == 1) {
					show_push_day = show_push_day + " 周一";
				}
				if (pushday[2] == 1) {
					show_push_day = show_push_day + " 周二";
				}
				if (pushday[3] == 1) {
					show_push_day = show_push_day + " 周三";
				}
				if (pushday[4] == 1) {
					show_push_day = show_push_day + " 周四";
				}
				if (pushday[5] == 1) {
					show_push_day = show_push_day + " 周五";
				}
				if (pushday[6] == 1) {
					show_push_day = show_push_day + " 周六";
				}
			}
		}
		if (TextUtils.isEmpty(show_push_day)) {
			show_push_day = "未设置";
		}

		return show_push_day;
	}

	/**
	 * 设置回家推送日
	 * 
	 * @param push_day
	 */
	public static void setPushGoHomeDay(int[] push_day) {
		// Invalid input (null or not exactly seven entries) is saved as all days off rather than
		// rejected.
		String pushday = "0,0,0,0,0,0,0";
		if (push_day != null && push_day.length == 7) {
			// Arrays.toString gives "[0, 1, 1, 1, 1, 1, 0]". Removing spaces gives
			// "[0,1,1,1,1,1,0]", and the substring drops the brackets, leaving "0,1,1,1,1,1,0" as
			// read by StringtoInt.
			pushday = Arrays.toString(push_day).replace(" ", "");
			pushday = pushday.substring(1, pushday.length() - 1);
		}
		CldSetting.put(COMMON_HOME_PUSH_SET_DAY, pushday);

	}

	/**
	 * 设置回公司推送日
	 * 
	 * @param push_day
	 */
	public static void setPushGoCompanyDay(int[] push_day) {
		String pushday = "0,0,0,0,0,0,0";
		if (push_day != null && push_day.length == 7) {
			pushday = Arrays.toString(push_day).replace(" ", "");
			pushday = pushday.substring(1, pushday.length() - 1);
		}
		CldSetting.put(COMMON_COMPANY_PUSH_SET_DAY, pushday);
	}

	/**
	 * 获取回家推送时间段
	 */
	public static String getGoHomePushTime() {
		// 默认时间
		String pushTime = CldSetting.getString(COMMON_HOME_PUSH_SET_TIME, COMMON_HOME_PUSH_DEFALUT_TIME);
		return pushTime;
	}

	/**
	 * 获取公司推送时间段
	 */
	public static String getGoCompanyPushTime() {
		// 默认时间
		String pushTime = CldSetting.getString(COMMON_COMPANY_PUSH_SET_TIME, COMMON_COMPANY_PUSH_DEFALUT_TIME);
		return pushTime;
	}

	/**
	 * 设置回家推送时间段
	 * 
	 * @param pushTime
	 */
	public static void setPushGoHomeTime(String pushTime) {
		// The string is stored as given, without checking the format that isPushTime expects.
		CldSetting.put(COMMON_HOME_PUSH_SET_TIME, pushTime);
	}

	/**
	 * 设置回公司推送时间段
	 * 
	 * @param pushTime
	 */
	public static void setPushGoCompanyTime(String pushTime) {
		CldSetting.put(COMMON_COMPANY_PUSH_SET_TIME, pushTime);
	}

	/**
	 * 字符串转换为整形
	 * 
	 * @param str
	 */
	private static int[] StringtoInt(String str) {
		// Returns null only for a null or empty string. Otherwise it returns one int per
		// comma-separated part, and Integer.parseInt throws on blanks or non-digits.
		int[] res = null;
		if (TextUtils.isEmpty(str))
			return res;
		String[] strStrs = str.split(",");
		int intArray[] = new int[strStrs.length];
		for (int i = 0; i < strStrs.length; i++) {
			intArray[i] = Integer.parseInt(strStrs[i]);
		}
		res = intArray;
		return res;
	}

	/**
	 * 获得今天是一周的周几
	 */
	private static int getWeekOfDate() {
		int weekOfDate = 0;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Calendar.DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so subtracting 1 gives 0 for
		// Sunday through 6 for Saturday, the indexing used by the day arrays.
		weekOfDate = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (weekOfDate < 0)
			weekOfDate = 0;
		return weekOfDate;
	}

	/**
	 * 今天是否回家回公司
	 */
	public static boolean isPushDay(int[] pushDay) {
		int curday = getWeekOfDate();
		// The length check turns a too-short array into false instead of an index error. The array
		// must not be null.
		return curday < pushDay.length && pushDay[curday] == 1;
	}

	/**
	 * 当前时间是否是回家回公司时间段
	 */
	public static boolean isPushTime(String time) {
		boolean isPushTime = false;
		// Expects exactly "begin-end". A string without a dash leaves times with one element, and
		// times[1] then throws an uncaught ArrayIndexOutOfBoundsException.
		String[] times = time.split("-");
		SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
		try {
			Date begin = sf.parse(times[0]);
			Date end = sf.parse(times[1]);
			Date now = new Date();
			// Hours and minutes are not zero-padded (9:05 becomes "9:5"), which the HH:mm parser
			// still accepts. All three dates parse onto the same base day, so only time of day is
			// compared.
			String nowtime = now.getHours() + ":" + now.getMinutes();
			Date currentDate = sf.parse(nowtime);
			// Both ends are exclusive, so exactly 17:30 or 20:30 is outside "17:30-20:30". A
			// window that crosses midnight, such as "22:00-02:00", can never match because end is
			// before begin.
			isPushTime = currentDate.after(begin) && currentDate.before(end);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isPushTime;
	}

	// 推荐弹出的距离设定（界定远近）
	public static boolean isPushDistace(HPDefine.HPWPoint refpoi) {
		boolean isPushDistace = false;
		// Measures from the current map center, not the vehicle location. The result qualifies
		// when it lies within 2000 to 200000 inclusive, in whatever unit MathUtil.getDistance
		// returns.
		float distance = MathUtil.getDistance(CldMapApi.getMapCenter(), refpoi);
		isPushDistace = (distance >= 2000 && distance <= 200000);
		return isPushDistace;
	}

	/**
	 * Restores every suggestion setting to its default: both switches on, Monday-to-Friday days,
	 * the default time windows, and the per-day quick states reset to 0 so today is not dismissed.
	 */
	public static void clearPushSet() {
		setPushGoHomeState(true);
		setPushGoCompanyState(true);
		setPushGoHomeDay(new int[] { 0, 1, 1, 1, 1, 1, 0 });
		setPushGoCompanyDay(new int[] { 0, 1, 1, 1, 1, 1, 0 });
		setPushGoHomeTime("17:30-20:30");
		setPushGoCompanyTime("06:30-9:30");
		setPushQuickGoHomeState(true);
		setPushQuickGoCompanyState(true);
	}
	
	
	
	public static boolean isClickGoHomePushMarkerPlanRoute = false;
	public static boolean isClickGoCompanyPushMarkerPlanRoute = false;
	

}
