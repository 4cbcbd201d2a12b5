/*
 * Writes timing marks to the log under one tag. The no-argument checkStart and checkEnd log only
 * in test versions, and they name the calling method and line found on the current thread's stack.
 * The overloads taking a flag always log that flag with the current time in milliseconds. Matching
 * start and end lines in the log gives the elapsed time.
 */
package com.belbetra.cc.debug;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.nv.util.CldNaviUtil;

import java.util.Stack;

public class CldPerformanceCheck {

    static String LOG_TAG = "CldPerformanceCheck";

    static String pkgName = "";

    private static Stack<PerformInfo> infoStack = new Stack<PerformInfo>();

    private static PerformInfo getPerformInfo() {
        PerformInfo info = new PerformInfo();
        // Index 4 is taken as the frame that called checkStart or checkEnd, so this must be
        // reached through exactly one of those methods; any other call depth reports a different
        // frame.
        StackTraceElement element = Thread.currentThread().getStackTrace()[4];
        info.clazz = element.getClassName();
        info.method = element.getMethodName();
        info.line = element.getLineNumber();
        info.clock = System.currentTimeMillis();
        // The level is the stack's size at the time of the call.
        info.level = infoStack.size();
        return info;
    }

    public static void checkStart() {
        if (CldNaviUtil.isTestVerson()) {
            PerformInfo curInfo = getPerformInfo();
            CldLog.d(LOG_TAG, System.currentTimeMillis() + " start "
                    + curInfo.method + "-" + curInfo.line);
        }
    }

    public static void checkStart(String flag) {
        // Logs even outside test versions, unlike checkStart().
        CldLog.d(LOG_TAG, flag + " start " + System.currentTimeMillis());
    }

    public static void checkSingle(String flag) {
        CldLog.d(LOG_TAG, flag + " single " + System.currentTimeMillis());
    }

    public static void checkEnd(String flag) {
        CldLog.d(LOG_TAG, flag + " end " + System.currentTimeMillis());
    }

    public static void checkEnd() {
        if (CldNaviUtil.isTestVerson()) {
            PerformInfo curInfo = getPerformInfo();
            CldLog.d(LOG_TAG, System.currentTimeMillis() + " end "
                    + curInfo.method + "-" + curInfo.line);
        }
    }

    /**
     * Reports the time from pre to cur; clocks of 1000 and 1250 give "cast time : 250 ms", with
     * cur's flag in front when it is non-empty.
     */
    private static void printLog(PerformInfo cur, PerformInfo pre) {
        String log = cur.method + " level-" + cur.level + " line-"
                + pre.line + " -->" + cur.line + " cast time : "
                + (cur.clock - pre.clock) + " ms  className-"
                + cur.clazz;
        String preFlag = TextUtils.isEmpty(cur.flag) ? "" : cur.flag + " ";
        CldLog.v(LOG_TAG, preFlag + log);
    }

    static class PerformInfo {
        String flag = null;
        String clazz = null;
        String method = null;
        int line = 0;
        long clock = 0L;
        int level = 0;

        @Override
        public boolean equals(Object o) {
            if (o instanceof PerformInfo) {
                PerformInfo other = (PerformInfo) o;
                return (clazz != null && clazz.equals(other.clazz)
                        && method != null && method.equals(other.method)
                        && level == other.level);
            }
            return false;
        }
    }
}
