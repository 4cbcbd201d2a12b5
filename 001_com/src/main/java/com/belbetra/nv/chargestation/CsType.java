/*
 * Charging-station categories: all types, user favorites and plugin stations. Each carries an
 * index, a Chinese label, a show key that is empty for All, and an icon ID that is 49200 for all
 * three.
 */
package com.belbetra.nv.chargestation;

/**
 * 充电站类型
 */
public enum CsType {
    All(0, "所有充电站类型", "", 49200),
    Collection(1, "自定义收藏充电站", "ChargeStationKey", 49200),
    Plugin(2, "外挂充电站", "ChargeStationPluginKey", 49200);

    private int index;
    private String desc;
    private String showKey;
    private int iconID;

    CsType(int index, String desc, String showKey, int iconID){
        this.index = index;
        this.desc = desc;
        this.showKey = showKey;
        this.iconID = iconID;
    }

    public int getIndex(){return index;}
    public String getDesc(){return desc;}
    public String getShowKey(){return showKey;}
    public int getIconID(){return iconID;}
}
