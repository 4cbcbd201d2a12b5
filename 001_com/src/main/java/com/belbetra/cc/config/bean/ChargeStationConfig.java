/*
 * Holds the charging-station settings: a module on/off flag, the data sources for route planning
 * and for search, the connector standard, and a plugin-search flag. Both source fields start at
 * the Collection index (1). They can hold any sum of CsrpSource indices, such as 3 for Collection
 * plus BD. Plugin search depends on the module flag both when it is read and when it is written.
 * Call setEnable(true) before setEnablePluginSearch, or the write is dropped.
 */
package com.belbetra.cc.config.bean;

public class ChargeStationConfig {
    // 充电站模块功能开关,默认关
    private boolean enable = false;
    /**
     * The setter does not check its argument, so callers test a value with isSupportCsrpSource
     * before storing it.
     */
    private int csrpSource = CsrpSource.Collection.getIndex();// CsrpSource.Collection 自采
    private int csrpSourceSearch = CsrpSource.Collection.getIndex();//CsrpSource 数据类型

    private int csrpStandard = CsrpStandard.ChineseStandard.getIndex();// 充电站桩标准 中国标准
    private boolean enablePluginSearch = true;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getCsrpSource() {
        return csrpSource;
    }

    public void setCsrpSource(int csrpSource) {
        this.csrpSource = csrpSource;
    }

    public int getCsrpSourceSearch() {
        return csrpSourceSearch;
    }

    public void setCsrpSourceSearch(int csrpSourceSearch) {
        this.csrpSourceSearch = csrpSourceSearch;
    }

    public int getCsrpStandard() {
        return csrpStandard;
    }

    public void setCsrpStandard(int csrpStandard) {
        this.csrpStandard = csrpStandard;
    }

    /**
     * Accepts 0 to 15, the sum of the four indices 1, 2, 4 and 8, which covers every combination
     * of them. For example, 6 (BD plus BeiQi) passes, while 16 and -1 fail.
     */
    public static boolean isSupportCsrpSource(int csrpSource) {
        return (csrpSource >= 0) && (csrpSource <= (1 + 2 + 4 + 8));
    }

    public boolean isEnablePluginSearch() {
        // Both flags start with enable false, so this returns false by default even though
        // enablePluginSearch starts true.
        return enablePluginSearch && enable;
    }

    public void setEnablePluginSearch(boolean enablePluginSearch) {
        // While the module is off the call is ignored, and the earlier value returns once the
        // module is turned on.
        if (enable) {
            this.enablePluginSearch = enablePluginSearch;
        }
    }

    public enum CsrpSource {
        Collection(1, "自采"),
        BD(2, "北斗"),
        BeiQi(4, "北汽"),
        BYD(8, "比亚迪");
        private int index;
        private String desc;

        CsrpSource(int index, String desc) {
            this.index = index;
            this.desc = desc;
        }

        public int getIndex() {
            return index;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Matches single indices only, so a combined value such as 3 or an unknown index returns
         * null.
         */
        public static CsrpSource toEnum(int index) {
            for (CsrpSource value : values())
                if (value != null && value.getIndex() == index)
                    return value;
            return null;
        }
    }

    //充电站桩支持的标准，项目使用默认值：中国标准
    public enum CsrpStandard {
        ChineseStandard(1, "中国标准"),//中国标准，默认支持。
        Tesla(2, "特斯拉标准");
        private int index;
        private String desc;

        CsrpStandard(int index, String desc) {
            this.index = index;
            this.desc = desc;
        }

        public int getIndex() {
            return index;
        }

        public String getDesc() {
            return desc;
        }
    }
}
