/*
 * Converts between HH:mm strings and milliseconds since midnight, and moves a time by half an hour
 * while staying inside one day. string2Millis returns 0 for unparsable input, so the half-hour and
 * compare methods treat such strings as 00:00.
 */
package com.belbetra.cc.ui.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CldTimeUtil {
    public static final String START_TIME_FIRST = "00:00";
    public static final String START_TIME_LAST = "12:00";
    public static final String END_TIME_FIRST = "12:30";
    public static final String END_TIME_LAST = "23:30";

    public static final long HALF_HOUR = (long) 30 * 60 * 1000;

    /**
     * Formats whole hours and minutes, dropping seconds and not wrapping at 24: 45,000,000 ms is
     * 12 h with 1,800,000 left, giving 12:30. Values under a minute, and negative values, give
     * 00:00.
     */
    public static String millisToStringShort(long millis) {
        String h = "00";
        String m = "00";
        long temp = millis;
        if ((temp / (60 * 60 * 1000)) > 0) {
            if ((temp / (60 * 60 * 1000)) < 10) {
                h = "0" + temp / (60 * 60 * 1000);
            } else {
                h = "" + temp / (60 * 60 * 1000);
            }
        }
        temp = temp % (60 * 60 * 1000);
        if ((temp / (60 * 1000)) > 0) {
            if ((temp / (60 * 1000)) < 10) {
                m = "0" + temp / (60 * 1000);
            } else {
                m = "" + temp / (60 * 1000);
            }
        }
        return h + ":" + m;
    }

    /**
     * Parse failures are logged and return 0; for 07:05 the result is 7 * 3,600,000 + 5 * 60,000 =
     * 25,500,000.
     */
    public static long string2Millis(String str) {
        long result = 0;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        try {
            result += format.parse(str).getHours() * 60 * 60 * 1000;
            result += format.parse(str).getMinutes() * 60 * 1000;
        } catch (ParseException e) {
            Log.e("TAG", e.getMessage());
        }
        return result;
    }

    public static String reduceHalfhour(String str) {
        long MScur = string2Millis(str);
        long MSLast = MScur - HALF_HOUR;
        // 00:00 maps to itself instead of a negative time, while any other time before 00:30, such
        // as 00:15, returns null.
        if (MScur == 0) {
            MSLast = 0;
        }
        if (MSLast < 0) {
            return null;
        }
        return millisToStringShort(MSLast);
    }

    public static String addHalfhour(String str) {
        long MScur = string2Millis(str);
        long MSLast = MScur + HALF_HOUR;
        long MSMax = 23 * 60 * 60 * 1000 + 59 * 60 * 1000;
        // 23:30 再加半小时取 23:59
        if (MScur == 23 * 60 * 60 * 1000 + 30 * 60 * 1000) {
            MSLast = MSMax;
        }
        // Anything past 23:59 returns null, so 23:45 (giving 24:15) fails, while 12:00 gives
        // 12:30.
        if (MSLast > MSMax) {
            return null;
        }
        return millisToStringShort(MSLast);
    }

    public static boolean compareTime(String time1, String time2) {
        // Equal times count as true.
        if (string2Millis(time1) >= string2Millis(time2)) {
            return true;
        }
        return false;
    }

    /** 时间切割 **/
    public static int[] splitTime(String strTime) {
        // 08:30 gives {8, 30}; a non-numeric part throws NumberFormatException.
        String[] strs = strTime.split(":");
        int[] arrs = new int[strs.length];
        for (int i = 0; i < strs.length; i++) {
            arrs[i] = Integer.parseInt(strs[i]);
        }
        return arrs;
    }
}
