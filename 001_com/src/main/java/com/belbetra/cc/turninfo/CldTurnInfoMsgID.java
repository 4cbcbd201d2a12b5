/*
 * Integer ids for guidance data. MSG_ID_GUIDANCEINFO (15) and MSG_ID_GUIDANCEINFO_CAMERA (16) go
 * in the GUIDANCE_ACTION_TYPE extra of the listeners' broadcasts, telling a full guidance array
 * from a three-value camera array. Ids 0 to 13 coincide with the slot positions CldStdGdListener
 * fills for the matching fields.
 */
package com.belbetra.cc.turninfo;

/**
 * Holds only constants, and each value from 0 to 16 is used once, so a new id needs a value
 * outside that range to stay distinct.
 */
public class CldTurnInfoMsgID {
    /**
     * 消息ID: 导航引导数据:下个路口转向
     */
    public static final int MSG_ID_GUIDANCEINFO_DIRECTION = 0;
    /**
     * 消息ID: 导航引导数据:下个路口距离
     */
    public static final int MSG_ID_GUIDANCEINFO_DISTANCE = 1;
    /**
     * 消息ID: 导航引导数据:剩余距离
     */
    public static final int MSG_ID_GUIDANCEINFO_REMAINDISTANCE = 2;
    /**
     * 消息ID: 导航引导数据:总距离
     */
    public static final int MSG_ID_GUIDANCEINFO_TOTALDISTANCE = 3;
    /**
     * 消息ID: 导航引导数据:还要多长时间
     */
    public static final int MSG_ID_GUIDANCEINFO_REMAINTIME = 4;
    /**
     * 消息ID: 导航引导数据:总共时间
     */
    public static final int MSG_ID_GUIDANCEINFO_TOTALTIME = 5;
    /**
     * 消息ID: 导航引导数据:当前道路名
     */
    public static final int MSG_ID_GUIDANCEINFO_CURRENTROADNAME = 6;
    /**
     * 消息ID: 导航引导数据:下一道路名
     */
    public static final int MSG_ID_GUIDANCEINFO_NEXTROADNAME = 7;
    /**
     * 消息ID: 导航引导数据:当前道路类型
     */
    public static final int MSG_ID_GUIDANCEINFO_CURRENTROADTYPE = 8;
    /**
     * 消息ID: 导航引导数据:当前车速
     */
    public static final int MSG_ID_GUIDANCEINFO_CURRENTSPEED = 9;
    /**
     * 消息ID: 导航引导数据:当前道路限速
     */
    public static final int MSG_ID_GUIDANCEINFO_CUREENTLIMITEDSPEED = 10;
    /**
     * 消息ID: 导航引导数据:当前车身角度
     */
    public static final int MSG_ID_GUIDANCEINFO_CURRENTGPSANGLE = 11;
    /**
     * 消息ID: 导航引导数据:环岛上的位置
     */
    public static final int MSG_ID_GUIDANCEINFO_EXITINDEXROADS = 12;
    /**
     * 消息ID: 导航引导数据:环岛上出口的个数
     */
    public static final int MSG_ID_GUIDANCEINFO_NUMOFOUTROADS = 13;
    /**
     * 消息ID: 导航引导数据:当前所属区域
     */
    public static final int MSG_ID_GUIDANCEINFO_CURRENTAREA = 14;
    /**
     * 消息ID: 导航引导主消息
     */
    public static final int MSG_ID_GUIDANCEINFO = 15;
    /**
     * 消息ID: 摄像头信息
     */
    public static final int MSG_ID_GUIDANCEINFO_CAMERA = 16;
}
