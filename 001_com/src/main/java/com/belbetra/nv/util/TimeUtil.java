/*
 * Static helpers that convert between epoch milliseconds and date text with SimpleDateFormat, plus
 * a small stopwatch class. Each method builds its own SimpleDateFormat per call, so no formatter
 * state is shared between calls or threads. Both parsing methods return 0 for null input and for
 * text that fails to parse, so 0 can mean either of these or the epoch instant itself.
 */
package com.belbetra.nv.util;

import com.belbetra.log.CldLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * 方法说明: 获取从UTC开始到当前时间的毫秒数
     * 
     * @return
     */
    public static long getCurrentTime() {
        // Same value as System.currentTimeMillis(): milliseconds since 1970-01-01T00:00Z.
        Date dt = new Date();
        long currentTime = dt.getTime();
        return currentTime;
    }

    /**
     * 方法说明: UTC与TimeZone转换为人所读的日期String
     * 
     * @param date
     * @param timeZone
     * @param localTimePatten
     *            日期格式 yyyy-MM-dd or yyyy-MM-dd HH:mm:ss
     */
    public static String utcToTimeZoneDate(long date, TimeZone timeZone, String localTimePatten) {
        Date dateTemp = new Date(date);
        // The formatter uses the default locale, and setting the zone before format makes the
        // fields follow timeZone; e.g. 0 with a UTC+8 zone and yyyy-MM-dd HH:mm:ss gives
        // 1970-01-01 08:00:00.
        SimpleDateFormat format = new SimpleDateFormat(localTimePatten);
        format.setTimeZone(timeZone);
        return format.format(dateTemp);
    }
    
    /**
     * 方法说明: 输出时间格式：yyyyMMddHHmmss
     * @param datetime
     * @return
     */
    public static String formatDate(long datetime){
    	// No zone is set, so the 14-digit result uses the device's default time zone.
    	SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    	return format.format(new Date(datetime));
    }

    /**
     * 方法说明: UTC与TimeZone转换为人所读的日期String
     * 
     * @param date
     * @param localTimePatten
     *            日期格式 yyyy-MM-dd or yyyy-MM-dd HH:mm:ss
     */
    public static String utcToTimeZoneDate(long date, String localTimePatten) {
        Date dateTemp = new Date(date);
        SimpleDateFormat format = new SimpleDateFormat(localTimePatten);
        // A new SimpleDateFormat already uses the default zone, so this overload gives the same
        // result as the three-argument one called with TimeZone.getDefault().
        format.setTimeZone(TimeZone.getDefault());
        return format.format(dateTemp);
    }

    /**
     * 方法说明: 获取格式化后的当前日期，格式为yyyy-MM-dd HH:mm:ss
     * 
     * @return
     */
    public static String getStringDate() {
        Date currentTime = new Date();
        // Uses the default locale and default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * 方法说明: 按照SimpleDateFormat格式返回当前时间
     * 
     * @param dateFormat
     * @return
     */
    public static String getStringDate(SimpleDateFormat dateFormat) {
        Date date = new Date();
        // The caller's formatter decides the pattern, zone and locale.
        String time = dateFormat.format(date);
        return time;
    }

    /**
     * 方法说明: 将格式化时间转换为毫秒数
     * 
     * @param formatTime
     *            格式为yyyyMMddHHmmss
     * @return
     */
    public static long convertTime(String formatTime) {

        long time = 0;
        if (formatTime != null) {
            // Same pattern and default zone as formatDate, so convertTime(formatDate(t)) gives
            // back t with milliseconds dropped to whole seconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            Date dateTime;
            try {
                dateTime = format.parse(formatTime);
                time = dateTime.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }
    
    /**
     * 方法说明: 将格式化时间转换为毫秒数
     * 
     * @param strTime
     *            格式化时间
     * @param strFormat
     *            时间格式
     * @return
     */
    public static long convertTime(String strTime, String strFormat) {

        long time = 0;
        if (strTime != null && strFormat != null) {
            // An invalid pattern makes this constructor throw IllegalArgumentException, which the
            // ParseException catch does not handle.
            SimpleDateFormat format = new SimpleDateFormat(strFormat, Locale.CHINA);
            Date dateTime;
            try {
                dateTime = format.parse(strTime);
                time = dateTime.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * A span of seconds as hours and minutes, e.g. 4920 gives "1小时22分钟", 300 gives "5分钟";
     * under a minute gives "0分钟".
     */
    public static String formatTimeSpan(long seconds) {
        // Leftover seconds below a whole minute are dropped, and negative input gives negative
        // parts because Java division truncates toward zero.
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        return hour > 0 ? hour + "小时" + minute + "分钟" : minute + "分钟";
    }

    /**
     * Stopwatch that starts at construction; each reading overwrites end but always measures from
     * the same start, so readings grow and never reset.
     */
    public static class TimeSpend {
        long start;
        long end;

        public TimeSpend() {
            start = System.currentTimeMillis();
        }

        public long spendTimeMillis() {
            end = System.currentTimeMillis();
            return end - start;
        }

        public float spendTimeSecond() {
            end = System.currentTimeMillis();
            // Dividing by 1000f keeps the fraction, e.g. 1500 ms gives 1.5.
            return (end - start) / 1000f;
        }

        public void print(String tag, String suffix) {
            // The seconds are added straight after suffix with no separator, and reading them also
            // updates end.
            CldLog.d(tag, suffix + spendTimeSecond());
        }
    }
}
