package com.belbetra.navi.cc.base;

/**
 * Resource ids of the base part, as read by CldBaseConstants, CldChargeStationTest and
 * CldLimitSpeedDebug. The values are those of com.belbetra.navi.cc.R; the three blue-edition
 * drawables, which that R lacks, carry the ids pinned for them in res/values/public.xml.
 */
public final class R {
    public static final class drawable {
        public static final int cursor = 0x7f02003d;
        public static final int cursor_blue = 0x7f0200ea;
        public static final int et_rectangle = 0x7f020074;
        public static final int et_rectangle_bule = 0x7f0200eb;
        public static final int progressload = 0x7f0200be;
        public static final int progressload_blue = 0x7f0200f1;
    }

    public static final class id {
        public static final int debug_info = 0x7f0b000e;
    }

    public static final class layout {
        public static final int base_debug_info = 0x7f030005;
    }
}
