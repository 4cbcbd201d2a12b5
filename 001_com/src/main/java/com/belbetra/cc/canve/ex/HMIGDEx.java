/*
 * Defines shared constants for the navigation data extension classes: a null-safe string equality
 * helper and single-bit flags that the compare methods of the info, JV, Pin and PinEx classes OR
 * together to report which parts differ between two snapshots. Each flag is 1 shifted left by its
 * matching _IDX constant, so a caller tests a result with a bitwise AND against the flag.
 */
package com.belbetra.cc.canve.ex;

/**
 * 导航数据扩展类的公共定义
 */
public class HMIGDEx {
    public static final int GD_EVENT_MAX = 32;

    /**
     * 比较两个字符串
     */
    public static boolean compare(String s1, String s2) {
        // Returns true when both are null or when s1.equals(s2); a null s1 with a non-null s2, or
        // the reverse, yields false.
        return (s1 == null && s2 == null) || (s1 != null && s1.equals(s2));
    }

    /**
     * 比较结果标志位
     */
    public static class CompareResult {
        /**
         * NO_CHANGE and NOT_MATCH_IDX share the value 0; a compare result of 0 means no bit is
         * set, while NOT_MATCH itself is bit 0, value 1.
         */
        public static final int NO_CHANGE = 0;
        public static final int NOT_MATCH_IDX = 0;
        public static final int NOT_MATCH = 1 << NOT_MATCH_IDX;

        public static final int GD_REMAINS_IDX = 1;
        public static final int GD_REMAINS = 1 << GD_REMAINS_IDX;

        public static final int GD_RESTS_IDX = 2;
        public static final int GD_RESTS = 1 << GD_RESTS_IDX;

        /**
         * Bits 3 to 9 describe the JV block: GD_JV is set by HMIGDInfo.compare, and bits 4 to 9
         * are set by HMIGDJV.compare.
         */
        public static final int GD_JV_IDX = 3;
        public static final int GD_JV = 1 << GD_JV_IDX;
        public static final int GD_JV_DIRECTION_IDX = 4;
        public static final int GD_JV_DIRECTION = 1 << GD_JV_DIRECTION_IDX;
        public static final int GD_JV_TYPE_IDX = 5;
        public static final int GD_JV_TYPE = 1 << GD_JV_TYPE_IDX;
        public static final int GD_JV_FARTHER_SA_IDX = 6;
        public static final int GD_JV_FARTHER_SA = 1 << GD_JV_FARTHER_SA_IDX;
        public static final int GD_JV_ROUNDABOUT_INFO_IDX = 7;
        public static final int GD_JV_ROUNDABOUT_INFO = 1 << GD_JV_ROUNDABOUT_INFO_IDX;
        public static final int GD_JV_LANE_NUM_IDX = 8;
        public static final int GD_JV_LANE_NUM = 1 << GD_JV_LANE_NUM_IDX;
        public static final int GD_JV_LANE_INFO_IDX = 9;
        public static final int GD_JV_LANE_INFO = 1 << GD_JV_LANE_INFO_IDX;

        /**
         * GD_PINS and GD_PIN_NUM are set by HMIGDJV.compare; bits 12 to 17 are the per-Pin flags
         * set by HMIGDPinInfo.compare.
         */
        public static final int GD_PINS_IDX = 10;
        public static final int GD_PINS = 1 << GD_PINS_IDX;
        public static final int GD_PIN_NUM_IDX = 11;
        public static final int GD_PIN_NUM = 1 << GD_PIN_NUM_IDX;
        public static final int GD_PIN_POINT_IDX = 12;
        public static final int GD_PIN_POINT = 1 << GD_PIN_POINT_IDX;
        public static final int GD_PIN_TYPE_SP_IDX = 13;
        public static final int GD_PIN_TYPE_SP = 1 << GD_PIN_TYPE_SP_IDX;
        public static final int GD_PIN_TYPE_HW_IDX = 14;
        public static final int GD_PIN_TYPE_HW = 1 << GD_PIN_TYPE_HW_IDX;
        public static final int GD_PIN_REMAIN_INFO_IDX = 15;
        public static final int GD_PIN_REMAIN_INFO = 1 << GD_PIN_REMAIN_INFO_IDX;
        public static final int GD_PIN_DETAIL_IFNO_IDX = 16;
        public static final int GD_PIN_DETAIL_IFNO = 1 << GD_PIN_DETAIL_IFNO_IDX; // Pin的详细信息

        public static final int GD_PIN_RESTS_IDX = 17;
        public static final int GD_PIN_RESTS = 1 << GD_PIN_RESTS_IDX;

        /**
         * GD_PINEX is set by HMIGDInfo.compare, while bits 19 and 20 come from
         * HMIGDPinExInfo.compare.
         */
        public static final int GD_PINEX_IDX = 18;
        public static final int GD_PINEX = 1 << GD_PINEX_IDX;
        public static final int GD_PINEX_REMAIN_INFO_IDX = 19;
        public static final int GD_PINEX_REMAIN_INFO = 1 << GD_PINEX_REMAIN_INFO_IDX;
        public static final int GD_PINEX_RESTS_IDX = 20;
        public static final int GD_PINEX_RESTS = 1 << GD_PINEX_RESTS_IDX;

        // 与PinEx相关的状态
        public static final int GD_PINEX_MASK = GD_PIN_REMAIN_INFO | GD_PINEX | GD_PINEX_REMAIN_INFO;

    }
}
