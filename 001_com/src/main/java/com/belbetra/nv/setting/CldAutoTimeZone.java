/*
 * Switches the map between day and night display modes from the sun's position. A repeating timer
 * calls autoChangeDisplayMode, which reads the GPS time and the map center, subtracts eight hours
 * and asks getSunRiseSetTime for that day's sunrise and sunset. getSunRiseSetTime builds the day
 * length from a solar declination formula and an equation-of-time term, then shifts it by the
 * longitude's distance from 120 degrees east. It returns both times as yyyyMMddHHmmss strings in a
 * Bundle with a status code, and the caller parses them back and compares them field by field with
 * the GPS time. Static state records whether the timer runs, whether the platform has the
 * light-receiver flag, the last mode applied and the last run time, so a switch call is made only
 * when the result changes.
 */
package com.belbetra.nv.setting;

import android.os.Bundle;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.timer.CldTimer;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.ivr.CommonActionExecutor;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine.HPSysTime;
import hmi.packages.HPDefine.HPWPoint;

/**
 * All members are static, so this state is shared by every caller in the process.
 */
public class CldAutoTimeZone {

    // 获取日出日落时间函数返回值定义
    private static final String KEY_RETURNVALUE = "returnValue";         // key-返回值
    private static final String KEY_SUNRISETIME = "sunRiseTime";         // key-日出时间
    private static final String KEY_SUNSETTIME = "sunSetTime";           // key-日落时间

    /**
     * Used instead of Math.PI in every degree-to-radian conversion and in the declination and
     * equation-of-time formulas.
     */
    private static final double PI = 3.14159265359;                // PI常量

    private static final int TIMER_DELAY = 0;                               // 定时器开始时间
    /**
     * The timer fires every 30 000 ms, but autoChangeDisplayMode also drops any call that comes
     * within 15 s of its last accepted run.
     */
    private static final int TIMER_INTERVAL = 30 * 1000;                    // 定时器间隔

    // 定时器ID
    private static final int TIMER_ID_AUTOCHANGEDISPLAYMODE = CldMsgId
            .getAutoMsgID();

    /**
     * Set by start and cleared by stop; setAutoChangeDisplayModeTimer reads it so the same timer
     * is not registered a second time.
     */
    private static boolean bAutoChangeViewModeTimer = false;               // 白天黑夜模式的定时器是否已经打开
    /**
     * Once stopAutoChangeDisplayMode4LightReceiver sets this to true, nothing here clears it, so
     * automatic switching cannot be started again in this process.
     */
    private static boolean bLightReceiverMachine = false;                 // 当前平台是否为感光机种

    /**
     * Reset to -1 on every start and stop, so the first accepted tick after a start always issues
     * a switch call.
     */
    private static int mLastDayNightMode = -1;                             // 记录上次白天黑夜模式的状态  0 - 白天模式   1 - 黑夜模式   -1 未知状态
    /**
     * Milliseconds from System.currentTimeMillis; the 15 s throttle measures against this value.
     */
    private static long mLastAutoChangeTime = 0;                           // 记录上次自动切换的时间

    /**
     * 获取字符串类型的时间
     * 
     * @param in_hpSysTime
     *            需要转换的时间
     * @return String 格式为yyyyMMddHHmmss的时间串
     */
    private static String getStringFormTime(HPSysTime in_hpSysTime){

        // A null time gives a null string. getTimeFromString relies on the same convention.
        String strReturn = null;

        if(in_hpSysTime == null) {
            strReturn = null;
        } else {
            String year = String.valueOf(in_hpSysTime.getYear());           // 获取由结构体类型分别转换过来的字符串类型的“年”
            String month = String.valueOf(in_hpSysTime.getMonth());         // 获取由结构体类型分别转换过来的字符串类型的“月”
            String day = String.valueOf(in_hpSysTime.getDay());             // 获取由结构体类型分别转换过来的字符串类型的“日”
            String hour = String.valueOf(in_hpSysTime.getHour());           // 获取由结构体类型分别转换过来的字符串类型的“时”
            String minute = String.valueOf(in_hpSysTime.getMinute());       // 获取由结构体类型分别转换过来的字符串类型的“分”
            String second = String.valueOf(in_hpSysTime.getSecond());       // 获取由结构体类型分别转换过来的字符串类型的“秒”

            strReturn = year;
            // Every field after the year is zero-padded by a length check, so month 7 becomes 07
            // and 12 stays 12. The year is appended as it is, so the string has 14 characters only
            // when the year has four digits.
            if( 2 == month.length()) {
                strReturn += month;
            } else {
                strReturn += "0" + month;
            }
            if( 2 == day.length()) {
                strReturn += day;
            } else {
                strReturn += "0" + day;
            }
            if( 2 == hour.length()) {
                strReturn += hour;
            } else {
                strReturn += "0" + hour;
            }
            if( 2 == minute.length()) {
                strReturn += minute;
            } else {
                strReturn += "0" + minute;
            }
            if( 2 == second.length()) {
                strReturn += second;
            } else {
                strReturn += "0" + second;
            }
        }

        return strReturn;
    }

    /**
     * 由字符串类型的时间获取结构体类型的时间
     * 
     * @param strTime
     *            格式为yyyyMMddHHmmss的时间串
     * @return HPSysTime 转换后的时间
     */
    private static HPSysTime getTimeFromString(String strTime) {

        HPSysTime out_hpSysTime = null;

        // A null string gives a null time. This happens when the Bundle from getSunRiseSetTime
        // holds no time strings because its status was -2 or -3.
        if(strTime == null) {
            out_hpSysTime = null;
        } else {
            out_hpSysTime = new HPSysTime();
            // Fixed offsets assume a four-digit year, and the seconds take everything from index
            // 12 onward. Integer.valueOf throws NumberFormatException on text that is not digits.
            out_hpSysTime.setYear(Integer.valueOf(strTime.substring(0, 4)));                  // 获取由字符串类型转换过来的结构体类型的“年”
            out_hpSysTime.setMonth(Integer.valueOf(strTime.substring(4, 6)));                 // 获取由字符串类型转换过来的结构体类型的“月”
            out_hpSysTime.setDay(Integer.valueOf(strTime.substring(6, 8)));                   // 获取由字符串类型转换过来的结构体类型的“日”
            out_hpSysTime.setHour(Integer.valueOf(strTime.substring(8, 10)));                 // 获取由字符串类型转换过来的结构体类型的“时”
            out_hpSysTime.setMinute(Integer.valueOf(strTime.substring(10, 12)));              // 获取由字符串类型转换过来的结构体类型的“分”
            out_hpSysTime.setSecond(Integer.valueOf(strTime.substring(12)));                  // 获取由字符串类型转换过来的结构体类型的“秒”
        }

        return out_hpSysTime;
    }

    /**
     * 复制系统时间
     * 
     * @param in_hpSysTime 需要复制的时间
     * @return HPSysTime    out_hpSysTime 复制后的时间 
     */
    private static HPSysTime copyTime(HPSysTime in_hpSysTime) {

        // Builds a new object field by field, so callers can shift or overwrite the copy while the
        // source stays unchanged. A null argument throws NullPointerException.
        HPSysTime out_hpSysTime = new HPSysTime();
        out_hpSysTime.setYear(in_hpSysTime.getYear());                              // 复制“年”
        out_hpSysTime.setMonth(in_hpSysTime.getMonth());                            // 复制“月”
        out_hpSysTime.setDayOfWeek(in_hpSysTime.getDayOfWeek());                    // 复制“星期”
        out_hpSysTime.setDay(in_hpSysTime.getDay());                                // 复制“日”
        out_hpSysTime.setHour(in_hpSysTime.getHour());                              // 复制“时”
        out_hpSysTime.setMinute(in_hpSysTime.getMinute());                          // 复制“分”
        out_hpSysTime.setSecond(in_hpSysTime.getSecond());                          // 复制“秒”
        out_hpSysTime.setMilliseconds(in_hpSysTime.getMilliseconds());              // 复制“毫秒”
        return out_hpSysTime;
    }

    /**
     * 比较两个结构体类型时间的早晚(time1 和 time2)
     *
     * @param HPSysTime time1 比较的时间1 
     *                  HPSysTime time2 比较的时间2
     * @return int  0 两者时间相等
     *              1 time1比time2晚
     *              2 time1比time2早
     */
    private static int compareSystemTime(HPSysTime time1, HPSysTime time2) {

        // Compares fields from year down to milliseconds and stops at the first one that differs.
        // For example, 10:05 against 10:04 first differs at the minute and returns 1. Day of week
        // is not compared.
        int iReturn = 0;

        if( time1.getYear() != time2.getYear()) {
            if(time1.getYear() > time2.getYear()) {
                iReturn = 1;
            } else {
                iReturn = 2;
            }
        } else if(time1.getMonth() != time2.getMonth()) {
            if(time1.getMonth() > time2.getMonth()) {
                iReturn = 1;
            } else {
                iReturn = 2;
            }
        } else if(time1.getDay() != time2.getDay()) {
            if(time1.getDay() > time2.getDay()) {
                iReturn = 1;
            } else {
                iReturn = 2;
            }
        } else if(time1.getHour() != time2.getHour()) {
            if(time1.getHour() > time2.getHour()) {
                iReturn = 1;
            } else {
                iReturn = 2;
            }
        } else if(time1.getMinute() != time2.getMinute()) {
            if( time1.getMinute() > time2.getMinute()) {
                iReturn = 1;
            } else {
                iReturn = 2;
            }
        } else if(time1.getSecond() != time2.getSecond()) {
            if( time1.getSecond() > time2.getSecond()) {
                iReturn = 1;
            } else {
                iReturn = 2;
            }
        } else if(time1.getMilliseconds() != time2.getMilliseconds()) {
            if( time1.getMilliseconds() > time2.getMilliseconds()) {
                iReturn = 1;
            } else {
                iReturn = 2;
            }
        } else {
            iReturn = 0;
        }

        return iReturn;
    }

    /**
     * 把一个日期向前移动一天
     *
     * @param in_hpSysTime 需要设置的时间
     * @return HPSysTime     out_hpSysTime 前移一天后的时间
     */
    private static HPSysTime datePrev(HPSysTime in_hpSysTime) {

        HPSysTime out_hpSysTime = new HPSysTime();
        out_hpSysTime = copyTime(in_hpSysTime);

        int []iDayInMonthTemp = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // 查看年份2月份是否是闰年
        if( out_hpSysTime.getYear() % 4 == 0 ) {
            iDayInMonthTemp[1] = 29;
        }

        // 向前移动一天
        out_hpSysTime.setDay(out_hpSysTime.getDay() - 1);

        // 判断是否是这个月的第一天
        if( out_hpSysTime.getDay() <= 0 ) {

            //判断是否是今年1月份
            out_hpSysTime.setMonth(out_hpSysTime.getMonth() - 1);            //先把月-1;
            if( out_hpSysTime.getMonth() <= 0 ) {
                out_hpSysTime.setYear(out_hpSysTime.getYear() - 1);          //年数-1
                out_hpSysTime.setMonth(12);                                  //设置为上年的12月份
            }
            // A day that falls to 0 takes the last day of the previous month. Day 1 of March
            // becomes 29 or 28 of February, depending on the divisible-by-4 test above. Day 1 of
            // January becomes 31 of December of the year before. Hour and smaller fields are kept.
            out_hpSysTime.setDay(iDayInMonthTemp[out_hpSysTime.getMonth() - 1]);              // 获取当前月的最大天数
        }

        return out_hpSysTime;
    }

    /**
     * 把一个日期向后移动一天
     * @param in_hpSysTime 需要设置的时间
     * @return HPSysTime     out_hpSysTime 向后移动一天时间
     */
    private static HPSysTime dateDelay(HPSysTime in_hpSysTime) {

        HPSysTime out_hpSysTime = new HPSysTime();
        out_hpSysTime = copyTime(in_hpSysTime);

        int []iDayInMonthTemp = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // 查看年份2月份是否是闰年
        if( out_hpSysTime.getYear() % 4 == 0 ) {
            iDayInMonthTemp[1] = 29;
        }

        // 向后移动一天
        out_hpSysTime.setDay(out_hpSysTime.getDay() + 1);

        // 判断是否是这个月的最后一天
        if( out_hpSysTime.getDay() > iDayInMonthTemp[out_hpSysTime.getMonth() - 1] ) {
            out_hpSysTime.setDay(1);                                                // 进入下个月
            // 判断是否是今年12月份
            out_hpSysTime.setMonth(out_hpSysTime.getMonth() + 1);                   // 月数+1
            if( out_hpSysTime.getMonth() > 12 ) {
                out_hpSysTime.setMonth(1);                                          // 进入下一年
                out_hpSysTime.setYear(out_hpSysTime.getYear() + 1);                 // 年数+1
            }
        }

        return out_hpSysTime;
    }

    /**
     * 从日的序数，年份获取太阳的赤纬角
     * @param   iDayOfYear  short    一年中天的序数  // 0-365
     * @param   iYear       short    年
     * @return  double               赤纬角           // -23.45 ~ 23.45
     */
    private static double getDeclination(short iDayOfYear, short iYear) {

        double dReturn = 0;

        // Cosine approximation of the sun's declination. Day 355 gives (355+10)/365 = 1, cos(2π) =
        // 1, so -23.45. Day 172 gives 182/365 ≈ 0.5, cos ≈ -1, so about +23.45.
        dReturn = -23.45 * Math.cos(2.0 * PI * (iDayOfYear + 10) / 365.0);

        return dReturn;
    }

    /**
     * 由坐标和日期得到其中一天的白昼(以小时为单位)
     * @param   hpwPoint    HPWPoint        经纬坐标(单位为1/3600000度)
     * @param   hpSysTime    HPSysTime    日期
     * @return  double               以小时为单位的白昼
     */
    private static double getDayLengthByXYAndDate(HPWPoint hpwPoint, HPSysTime hpSysTime) {

        double dReturn = 0;

        // A null point or date yields 0 hours, which getSunRiseSetTime reports as status -3.
        if(hpwPoint == null || hpSysTime == null) {
            dReturn = 0;
        } else {
            int []iDayInMonthTemp = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

            short iDayOfYear = 0;

            // 由坐标得到纬度
            double dOrgLatitude = hpwPoint.getY() / 3600000;

            // 由日期求出赤纬角度
            if( hpSysTime.getYear() % 4 == 0 ) {
                iDayInMonthTemp[1] = 29;
            }
            // Adds the lengths of the whole months before the current one, then the day. Day 1 of
            // March in a year not divisible by 4 gives 31+28+1 = 60.
            for( int i = 1; i < hpSysTime.getMonth(); i++ ) {
                iDayOfYear += iDayInMonthTemp[i - 1];
            }
            // 获得天数
            iDayOfYear += hpSysTime.getDay();
            double dDirectLatitude = getDeclination(iDayOfYear, (short)hpSysTime.getYear());
            // Uses the sunrise hour angle from cos H = -tan(lat)·tan(decl). Doubling H and
            // dividing degrees by 15 gives hours. At the equator tan(lat) = 0 and acos(0) = 90°,
            // so 180/15 = 12 hours. A product of -1 gives 24 hours and a product of 1 gives 0
            // hours, the two bounds the caller maps to -2 and -3.
            dReturn = Math.acos(-1 * Math.tan(PI * dOrgLatitude / 180) * Math.tan(PI * dDirectLatitude / 180)) * 2 * 180 / 15 / PI;
        }

        return dReturn;
    }

    /**
     * 计算时差，区时差与太阳每年实际时间相差的小时数
     *   (平太阳和真太阳的时间差)
     * @param   iDayOfYear  short    一年中天的序数
     * @return  double               real 与Universal time 的时间差
     */
    private static double getEquationOfTime(short iDayOfYear) {

        double dReturn = 0;

        // Empirical formula in minutes, converted to hours. Day 81 gives B = 0, so 0 - 7.53·1 - 0
        // = -7.53 minutes, about -0.1255 hours.
        double B =  2 * PI * (iDayOfYear - 81) / 364;                        // 中间计算量
        double dMin = (9.87 * Math.sin(2.0 * B) - 7.53 * Math.cos(B) - 1.5 * Math.sin(B));  // 平太阳与真太阳时间差 单位：分钟
        dReturn = dMin / 60;

        return dReturn;

    }

    /**
     * 由坐标和日期得到日出日落时间
     *
     * @param   hpwPoint    HPWPoint        经纬坐标(单位为1/3600000度)
     * @param   hpSysTime    HPSysTime    日期  格林尼治时间
     * @return  Bundle
     * - key :  KEY_RETURNVALUE           value :   0 无错误, -2 没有夜晚, -3 没有白天
     * - key :  KEY_SUNRISETIME           value :   日出时间
     * - key :  KEY_SUNSETTIME           value :   日落时间
     */
    private static Bundle getSunRiseSetTime(HPWPoint hpwPoint, HPSysTime hpSysTime) {

        Bundle bundleReturnValue = new Bundle();
        HPSysTime sunSetTimeTemp = new HPSysTime();
        HPSysTime sunRiseTimeTemp = new HPSysTime();

        int []iDayInMonthTemp = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        short iDayOfYear = 0;

        if(((hpSysTime.getYear() % 4 == 0) && (hpSysTime.getYear() % 100 != 0)) || (hpSysTime.getYear() % 400 == 0)) {
            iDayInMonthTemp[1] = 29;
        }

        // The day length selects the status: 24 hours or more means no night (-2), and 0 or less
        // means no daylight (-3). In both of those cases the Bundle holds no time strings.
        double dDayLength = getDayLengthByXYAndDate(hpwPoint, hpSysTime);

        if(dDayLength >= 24.0) {
            bundleReturnValue.putInt(KEY_RETURNVALUE, -2);     // 该日期当天没有夜晚
        } else if(dDayLength <= 0.0) {
            bundleReturnValue.putInt(KEY_RETURNVALUE, -3);     // 该日期当天没有白天
        } else {
            // X is longitude in 1/3600000 degree, so 4.32E8 is 120°E and the result is positive to
            // the west. For example, 116°E is 4.176E8, which gives (4.32E8 - 4.176E8)/3.6E6 = 4
            // degrees, moving both events 4/15 h later.
            double dOrgLongitude = (4.32E8 - hpwPoint.getX()) / 3.6E6;      // 与东经120度的经度差

            for( short i = 1; i < hpSysTime.getMonth(); i++ ) {
                iDayOfYear += iDayInMonthTemp[i - 1];
            }
            // 获得天数
            iDayOfYear += hpSysTime.getDay();
            double dTemp = getEquationOfTime(iDayOfYear);
            // 对于日落的时间
            double difference = 12 - dTemp + dOrgLongitude / 15 + dDayLength / 2;
            // Solar noon is 12 minus the equation of time plus the longitude offset, and sunset
            // adds half the day length. With dTemp 0, an offset of 4 degrees and a 10-hour day,
            // the result is 12 + 0.2667 + 5 = 17.2667, which is 17:16:00.
            sunSetTimeTemp = copyTime(hpSysTime);
            // A value of 24 or more belongs to the next date, so the date moves forward one day
            // and 24 hours are removed.
            if( difference >= 24.0 ) {
                sunSetTimeTemp =  dateDelay(hpSysTime);
                difference -= 24;
            }
            // Minutes and seconds come from the fractional hour by truncation: 1036.0 % 60 = 16
            // minutes and 62160 % 60 = 0 seconds in the example above.
            sunSetTimeTemp.setHour((int)difference);
            sunSetTimeTemp.setMinute(((int)(difference * 60)) % 60);
            sunSetTimeTemp.setSecond(((int)(difference * 3600)) % 60);

            // 对于日出的时间
            difference = 12 - dTemp + (dOrgLongitude / 15) - (dDayLength / 2);
            sunRiseTimeTemp = copyTime(hpSysTime);
            // A value of 0 or less belongs to the previous date. Adding 24 brings the hour back
            // into the 0 to 24 range.
            if(difference <= 0.0) {
                sunRiseTimeTemp = datePrev(hpSysTime);
                // 最后得到的时间把它转化成24小时制
                difference += 24.0;
            }
            sunRiseTimeTemp.setHour((int)difference);
            sunRiseTimeTemp.setMinute(((int)(difference * 60)) % 60);
            sunRiseTimeTemp.setSecond(((int)(difference * 3600)) % 60);

            // 东八区已是第二天时，日期后移一天
            if(hpSysTime.getHour() + 8 >= 24) {
                sunRiseTimeTemp = dateDelay(sunRiseTimeTemp);
                sunSetTimeTemp = dateDelay(sunSetTimeTemp);
            }

            // 获取字符串格式时间
            String strSunRiseTime = getStringFormTime(sunRiseTimeTemp);
            String strSunSetTime = getStringFormTime(sunSetTimeTemp);
            bundleReturnValue.putString(KEY_SUNRISETIME, strSunRiseTime);
            bundleReturnValue.putString(KEY_SUNSETTIME, strSunSetTime);
            bundleReturnValue.putInt(KEY_RETURNVALUE, 0);  // 表示无错误
        }

        return bundleReturnValue;
    }

    /**
     * Runs on each timer tick. It returns early when the engine is not ready, the app is exiting,
     * there is no GPS info, or less than 15 s has passed since the last accepted run. Otherwise it
     * decides between day and night and calls switchMapViewDayNightMode only when the mode differs
     * from mLastDayNightMode.
     */
    private static void autoChangeDisplayMode() {
        if (!CldEngine.getInstance().isCoreInitOK() || CldModeUtils.isExitApp ) {
            return;
        }
        // The sun times are computed for the map center; only the time is taken from the GPS info.
        HPWPoint centerPoint = CldMapApi.getNMapCenter();
        CldLocator.GPSPosInfo gpsInfo = CldLocator.getGpsPosInfo(false);

        if(gpsInfo == null) {
            return;
        }
        long nowTime = System.currentTimeMillis();
        if(nowTime - mLastAutoChangeTime < 15 * 1000) {
            return;
        } 
        // This is stored before the time-field check, so a tick rejected for a zero field still
        // starts a new 15 s window.
        mLastAutoChangeTime = nowTime;
        HPSysTime curTime = new HPSysTime() ;
        curTime = copyTime(gpsInfo.gpsInfo.time);     // 当前GPS的时间

        // A zero in any of these fields ends the tick without a mode change.
        if(curTime.getYear() == 0 || curTime.getMonth() == 0 || curTime.getDay() == 0 
                || curTime.getHour() == 0 || curTime.getMinute() == 0 || curTime.getSecond() == 0
                ) {
            return;
        } 
        String strSunRiseTime = "";
        String strSunSetTime = "";

        int iReturnValue = 0;

        HPSysTime curTimeEastEight = new HPSysTime();          // 转换后的格林尼治时间
        HPSysTime sunRiseTime = new HPSysTime();
        HPSysTime sunSetTime = new HPSysTime();

        // gps获取的时间为东八区时间，转换为格林时间
        curTimeEastEight = copyTime(curTime);
        // Converts the GPS time to GMT by subtracting 8 hours. Hour 5 becomes 24-(8-5) = 21, and
        // datePrev moves it to the previous date.
        if(curTimeEastEight.getHour() >= 8) {
            curTimeEastEight.setHour(curTimeEastEight.getHour() - 8);
        } else {
            curTimeEastEight.setHour(24- (8 - curTimeEastEight.getHour()));// 跨到前一天
            curTimeEastEight = datePrev(curTimeEastEight);
        }

        // The returned times are in UTC+8 clock time, so they are compared below with the
        // unconverted curTime.
        Bundle bundleReturnValue = getSunRiseSetTime(centerPoint, curTimeEastEight);

        strSunRiseTime = bundleReturnValue.getString(KEY_SUNRISETIME);
        strSunSetTime = bundleReturnValue.getString(KEY_SUNSETTIME);
        iReturnValue = bundleReturnValue.getInt(KEY_RETURNVALUE);

        // When the status is not 0 both strings are absent, so both results are null. They are
        // only read in the status-0 branch.
        sunRiseTime = getTimeFromString(strSunRiseTime);                 // 字符串-> 结构体
        sunSetTime = getTimeFromString(strSunSetTime);                    // 字符串-> 结构体

        if(iReturnValue == 0) {
            // 当前时间在日出之后、日落之前为白天
            if(compareSystemTime(curTime, sunRiseTime) == 1 && compareSystemTime(curTime, sunSetTime) == 2) { 
                // The switch call is made only on a change, so later ticks in the same mode do
                // nothing.
                if(mLastDayNightMode != 0) {
                    mLastDayNightMode = 0;
                    CommonActionExecutor.switchMapViewDayNightMode(0);  
                }               
                //白天
            } else { 
                if(mLastDayNightMode != 1) {
                    mLastDayNightMode = 1;
                    CommonActionExecutor.switchMapViewDayNightMode(1);
                }                  
                //黑夜
            }
        } else if(-2 == iReturnValue) {  
            // Status -2 means there is no night at this place and date, so day mode is used.
            if(mLastDayNightMode != 0) {
                mLastDayNightMode = 0;
                CommonActionExecutor.switchMapViewDayNightMode(0);
            }     
        } else if(-3 == iReturnValue) { 
            // Status -3 means there is no daylight, so night mode is used.
            if(mLastDayNightMode != 1) {
                mLastDayNightMode = 1;
                CommonActionExecutor.switchMapViewDayNightMode(1);
            }          
        }

        return;
    }

    /**
     * Stops any existing registration first, so the timer ID is never registered twice. It then
     * registers a listener that calls autoChangeDisplayMode with TIMER_DELAY and TIMER_INTERVAL.
     */
    private static void startAutoChangeDisplayModeTimer() {
        stopAutoChangeDisplayModeTimer();
        bAutoChangeViewModeTimer = true;
        mLastDayNightMode = -1;
        CldTimer.register(TIMER_ID_AUTOCHANGEDISPLAYMODE, TIMER_INTERVAL, TIMER_DELAY, new CldTimer.IOnTimeListener() {
            
            @Override
            public void onTime() {
                autoChangeDisplayMode();
            }
        });
    }

    /**
     * Resetting mLastDayNightMode makes a later start apply the mode again, even when it has not
     * changed.
     */
    public static void stopAutoChangeDisplayModeTimer() {
        mLastDayNightMode = -1;
        bAutoChangeViewModeTimer = false;
        CldTimer.remove(TIMER_ID_AUTOCHANGEDISPLAYMODE);
    }

    /**
     * 设置平台是否为感光机种
     */
    public static void stopAutoChangeDisplayMode4LightReceiver() {
        // The flag is set before stopping, so every later call to setAutoChangeDisplayModeTimer
        // returns without starting the timer.
        bLightReceiverMachine = true;
        stopAutoChangeDisplayModeTimer();
    }

    /**
     * 设置自动切换白天夜间模式的定时器
     */
    public static void setAutoChangeDisplayModeTimer() {

        // 已经打开，或者非自动切换模式 则退出
        if(2 != CldNvSetting.SwitchDayNightMode.getNaviDayNightMode() || bAutoChangeViewModeTimer || bLightReceiverMachine) {
            return ;
        }

        // This is reached only when the stored day/night setting is 2, no timer is running and the
        // light-receiver flag is not set.
        startAutoChangeDisplayModeTimer();
    }
}
