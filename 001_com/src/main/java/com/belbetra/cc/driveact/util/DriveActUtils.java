/*
 * Static helpers for the drive-behaviour charts and for test logging. getXData builds month
 * entries that end at the server's current month. getYData rounds the largest bar value up through
 * getMaxValue and turns it into four evenly spaced axis ticks. getColor picks seven chart colours
 * by day/night mode and edition. log appends prefixed lines to a file, but only when a test log
 * folder exists under the app path.
 */
package com.belbetra.cc.driveact.util;

import android.content.Context;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.driveact.view.diagram.DiagramData;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKAccountAPI;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 用于公用函数
 * 
 */
public class DriveActUtils {
	
	private static final boolean isShowLog = false;
	/**
	 * These two flags cache the one-time folder check made in writeLog, so a folder created later
	 * is not seen until the process restarts.
	 */
	private static boolean isInit = false;
	private static boolean hasLogDir = false;
	
	public static void log(String msg) {
		msg = "驾驶行为：" + msg;
		writeLog(msg);
	}

	/**
	 * 计算最大值
	 */
	public static int getMaxValue(int needMileage) {
		int hundred = 0;
		int maxMileage = 0;
		int fhd = 0;// 百分位为3去倍数
		// Rounds up to a chart maximum that is a multiple of 3. For example, 4 gives 6, and zero
		// or negative input gives 3.
		if (needMileage <= 3) {
			maxMileage = 3;
		} else if (needMileage <= 6) {
			maxMileage = 6;
		} else if (needMileage <= 9) {
			maxMileage = 9;
		} else {
			// Reduces the value to its leading digit and counts the powers of ten. For example,
			// 275 becomes 2 with fhd = 100, giving 300, while 950 ends at 9 and gives 1200.
			while (needMileage >= 10) {
				hundred++;
				needMileage /= 10;
			}
			fhd = (int) Math.pow(10, hundred);
			if (needMileage < 3) {
				maxMileage = fhd * 3;
			} else if (needMileage < 6) {
				maxMileage = fhd * 6;
			} else if (needMileage < 9) {
				maxMileage = fhd * 9;
			} else {
				maxMileage = fhd * 12;
			}
		}
		return maxMileage;
	}
	
	/**
	 * 获取次数图表颜色数组
	 * @param context
	 * @return 颜色数组
	 */
	public static int[] getColor(Context context) {
		// Callers rely on this index order: 0 background, 1 title, 2 axes, 3 x-axis lines, 4 axis
		// text, 5 data, 6 curve text. The blue set is used unless the config reports the free
		// edition.
		int[] colors = new int[7];
		boolean isDay = HFModesManager.isDay();
		int resId;
		// 背景色
		if(!CldConfig.getIns().isFreeVer()) {
			resId = (isDay ? R.color.drive_act_day_background_blue : R.color.drive_act_light_background_blue);
		} else {
			resId = (isDay ? R.color.drive_act_day_background : R.color.drive_act_light_background);
		}
		colors[0] = context.getResources().getColor(resId);
		// 字体颜色
		if(!CldConfig.getIns().isFreeVer()) {
			resId = (isDay ? R.color.drive_act_day_title_blue : R.color.drive_act_light_title_blue);
		} else {
			resId = (isDay ? R.color.drive_act_day_title : R.color.drive_act_light_title);
		}
		colors[1] = context.getResources().getColor(resId);
		// x，y轴颜色
		if(!CldConfig.getIns().isFreeVer()) {
			resId = (isDay ? R.color.drive_act_day_xy_blue : R.color.drive_act_light_xy_blue);
		} else {
			resId = (isDay ? R.color.drive_act_day_xy : R.color.drive_act_light_xy);
		}
		colors[2] = context.getResources().getColor(resId);
		// x轴线颜色
		if(!CldConfig.getIns().isFreeVer()) {
			resId = (isDay ? R.color.drive_act_day_x_blue : R.color.drive_act_light_x_blue);
		} else {
			resId = (isDay ? R.color.drive_act_day_x : R.color.drive_act_light_x);
		}
		colors[3] = context.getResources().getColor(resId);
		// x,y 轴文字颜色
		if(!CldConfig.getIns().isFreeVer()) {
			resId = isDay ? R.color.drive_act_day_xy_value_blue : R.color.drive_act_light_xy_value_blue;
		} else {
			resId = isDay ? R.color.drive_act_day_xy_value : R.color.drive_act_light_xy_value;
		}
		colors[4] = context.getResources().getColor(resId);
		if(!CldConfig.getIns().isFreeVer()) {
			resId = isDay ? R.color.drive_act_day_data_blue : R.color.drive_act_light_data_blue;
		} else {
			resId = isDay ? R.color.drive_act_day_data : R.color.drive_act_light_data;
		}
		colors[5] = context.getResources().getColor(resId);
		if(!CldConfig.getIns().isFreeVer()) {
			resId = isDay ? R.color.drive_act_day_data_curve_text_blue : R.color.drive_act_light_data_curve_text_blue;
		} else {
			resId = isDay ? R.color.drive_act_day_data_curve_text : R.color.drive_act_light_data_curve_text;
		}
		colors[6] = context.getResources().getColor(resId);
		return colors;
	}

	/**
	 * 获取图表上的x轴坐标，以服务器时间所在月为当前月
	 * @param nx 月份个数
	 * @return x轴数据
	 */
	public static List<DiagramData> getXData(int nx) {
		long svrTime = CldKAccountAPI.getInstance().getSvrTime();
		SimpleDateFormat dd = new SimpleDateFormat("yyyyMM");
		// The server time is in seconds, so it is scaled to milliseconds. It is formatted in the
		// default time zone.
		String svrDate = dd.format(new Date(svrTime * 1000L));
		int maxx = Integer.valueOf(svrDate);
		return getXData(nx, maxx);
	}
	
	/**
	 * 获取图表上的x轴坐标
	 * @param nx 月份个数
	 * @param maxx 当前月 格式yyyyMM
	 * @return x轴数据
	 */
	public static List<DiagramData> getXData(int nx, int maxx) {
		List<DiagramData> listX = new ArrayList<DiagramData>();
		int yy = maxx / 100;
		int mm = maxx % 100;
		String month;
		NumberFormat nf = new DecimalFormat("00");
		// Walks back from the current month. The first entry is 本月, the last entry and any January
		// show the year, and the rest show only the month. For example, nx = 3 starting from
		// February gives 本月, yy/01 and (yy-1)/12.
		for (int i = 0; i < nx; i++) {
			month = nf.format(mm);
			String name = null;
			if (i == 0) {
				name = "本月";
			} else if (i == nx - 1 || "01".equals(month)) {
				name = yy + "/" + month;
			} else {
				name = month;
			}
			DiagramData bean = new DiagramData();
			bean.setName(name);
			bean.setYearMonth(Integer.valueOf(yy + "" + month));
			listX.add(bean);
			mm--;
			if (mm <= 0) {
				mm = 12;
				yy--;
			}
		}
		// Reversed so the list runs from the oldest month to the current one.
		Collections.reverse(listX);
		return listX;
	}
	
	/**
	 * 获取图表上的y轴坐标
	 * @param listX x轴数据
	 * @return y轴数据
	 */
	public static List<Integer> getYData(List<DiagramData> listX) {
		List<Integer> listY = new ArrayList<Integer>();
		int max = 0;
		DiagramData bean;
		for (int i = 0; i < listX.size(); i++) {
			bean = listX.get(i);
			max = Math.max(max, bean.getValue());
		}
		// getMaxValue always returns a multiple of 3, so these divisions are exact. A largest
		// value of 275 gives ticks 0, 100, 200 and 300, and an empty list gives 0 to 3.
		max = getMaxValue(max);
		listY.add((max / 3) * 0);
		listY.add((max / 3) * 1);
		listY.add((max / 3) * 2);
		listY.add((max / 3) * 3);
		return listY;
	}
	
	public static boolean isNetConnected() {
		return CldNaviUtil.isNetConnected();
	}
	
	/**
	 * Returns the start of the local day, in seconds, that holds the given seconds timestamp.
	 */
	public static int getTodayTime(long time) {
		 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy;MM;dd");
	     String date = dateFormat.format(new Date(time * 1000L));
	     String[] dateSplit = date.split(";");
	     int[] dates = new int[3];
	     for(int i = 0; i < dates.length; i++) {
	    	 dates[i] = Integer.valueOf(dateSplit[i]);
	     }
	     Calendar obtainCal = new GregorianCalendar();
	     // The month is zero-based here. set keeps the milliseconds left from construction, but
	     // the division by 1000 drops them.
	     obtainCal.set(dates[0], dates[1] - 1, dates[2], 0, 0, 0);
	     return (int) (obtainCal.getTime().getTime() / 1000);
	}
	
	private static void writeLog(String text) {
		String dstPath = CldNaviCtx.getAppPath() + File.separator + "DriveActTestLog";
		if(!isInit) {
			File file = new File(dstPath);
			if(file.exists()) {
				hasLogDir = true;
			}
			isInit = true;
		}
		// When the folder was absent at the first check, messages are dropped.
		if(hasLogDir) {
			CldLog.logToFile(dstPath + File.separator + "observer.txt", text, true);
		}
	}
	
}
