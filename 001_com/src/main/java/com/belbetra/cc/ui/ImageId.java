/*
 * Holds int constants named as image ids for map, search, route, list and control images, grouped
 * under section headings. Some headings give a numeric range for their block. Three of the values
 * are colours built with Color.rgb rather than ids. The class has no methods or state, and callers
 * read the fields directly.
 */
package com.belbetra.cc.ui;

import android.graphics.Color;

/**
 * The fields set from int literals are compile-time constants, so Java copies their values into
 * the code that uses them; after changing one, recompile every user. The Color.rgb fields are
 * computed when the class is initialised and are read at run time.
 */
public class ImageId {
    
    //--------------------------------
    // 透底地图区域
    //--------------------------------
    
    // 水
    /** 水（添加途经点） */
    public static final int TARGET_WATER = 14280;
    
    /** 确定途径点 -18581(灰色) */
    public static final int WATER_POI_GRAY_TARGET = 18581;
    
    /** 途径未选中 */
    public static final int WATER_POI_UNSELECT = 18740;
    /** 途径选中 */
    public static final int WATER_POI_SELECT = 18741;
    
    /** 未规划的顺序色 */
    public static final int POI_UNSELECT_SEQ_COLOR = Color.rgb(66, 133, 244); // 4285F4
    
    /** 规划好的顺序色 */
    public static final int POI_SELECT_SEQ_COLOR = Color.rgb(247, 60, 48); // F73C30
    
    /** 灰色气泡图 */
    public static final int POI_GRAY_COLOR = Color.rgb(160, 160, 160); // A0A0A0
    
    /** 波纹 */
    public static final int WATER = 18751;
    
    /** 波纹 + 手指 */
    public static final int WATER_FINGER = 18752;
    
    
    
    //--------------------------------
    // 搜索结果区域 42000～42999
    //--------------------------------

    /** 搜索列表标志（大头针+家） -42280 */
    public static final int FLAG_HOME_IN_RESULTLIST = 42280;
    
    /** 搜索列表标志（大头针+收藏） -42290 */
    public static final int FLAG_COLLECTED_IN_RESULTLIST = 42290;
    
    /** 搜索列表标志（大头针+公司） -42300 */
    public static final int FLAG_COMPANY_IN_RESULTLIST = 42300;

    /** 搜索列表标志（大头针+到过的地点） -42310 */
    public static final int FLAG_BEENTHERE_IN_RESULTLIST = 42310;
    
    //--------------------------------
    // 地理坐标地点区域 44200～44299
    //--------------------------------
    
    /** 搜索列表标志（大头针无名称）-44210 */
    public static final int FLAG_SEARCH_IN_RESULTLIST = 44210;
    
    /** 搜索列表标志（大头针虚线点）—44220 */
    public static final int FLAG_LOCATION_IN_RESULTLIST = 44220;
    
    //--------------------------------
    // 收藏的地点区域 44300～44499     附近搜索的分类标签
    //--------------------------------
    
    /** 附近搜索 吃喝玩乐-44400 */
    public static final int FLAG_FOOD_IN_NEARBY = 44400;
    
    /** 附近搜索 停车场-44410 */    
    public static final int FLAG_CAR_IN_NEARBY = 44410;
    
    /** 附近搜索 加油站-44420 */
    public static final int FLAG_HOTEL_IN_NEARBY = 44420;
    
    /** 附近搜索 银行-44430*/
    public static final int FLAG_BANK_IN_NEARBY = 44430;
    
    /** 附近搜索 生活休闲-44440 */
    public static final int FLAG_LIFE_IN_NEARBY = 44440;
    
    /** 附近搜索 娱乐-44450 */
    public static final int FLAG_ENTERTAINMENT_IN_NEARBY = 44450;
    
    //--------------------------------
    // 路线 46000～46999
    //--------------------------------
    
    /** 虚线点 */
    public static final int DASHEDLINE_OF_SHAPEPOINT = 46050;
    
    //--------------------------------
    // 列表
    //--------------------------------
    
    /** 删除按钮 */
    public static final int DELETE = 40500;
    
    
    //--------------------------------
    // 拖动 
    //--------------------------------
    
    public static final int PARKING_UNSELECT = 18690;
    /**
     * PARKING_SELECT is PARKING_UNSELECT plus one, the same pairing as WATER_POI_UNSELECT and
     * WATER_POI_SELECT.
     */
    public static final int PARKING_SELECT = 18691;
    
    //--------------------------------
    // 通用控件   40000- 40999
    //--------------------------------
    
    /** 开关打开 */
    public static final int SWITCH_ON = 41290;
    /** 开关关闭 */
    public static final int SWITCH_OFF = 41300;
    
    /** slider 焦点在选择项上，未拖住状态（主要是颜色） */
    public static final int SLIDER_POINT_FOCUSED = 40650;
    /** slider 焦点在选择项上，拖住状态（主要是颜色） */
    public static final int SLIDER_POINT_NORMAL = 40640;
    
    /* 使用目的地附件查询中的标签  起 */
    public static final int FLAG_SUBPOI_IN_AND_OUT = 10900;
    /**
     * The FLAG_SUBPOI values from PARK onward step by 10 from 10900 to 10960, but they are not
     * declared in numeric order.
     */
    public static final int FLAG_SUBPOI_PARK = 10910;
    public static final int FLAG_SUBPOI_OUT = 10930;
    public static final int FLAG_SUBPOI_IN = 10940;
    public static final int FLAG_SUBPOI_ENTRANCE_TERMINAL = 10950;
    public static final int FLAG_SUBPOI_EXIT_TERMINAL = 10960;
    /**
     * BOOKING_OFFICE takes 10920, the gap between PARK and OUT, so no two values in this block are
     * equal.
     */
    public static final int FLAG_SUBPOI_BOOKING_OFFICE = 10920;
    /**
     * DEFAULT lies below the 10900 to 10960 run that the other labels use.
     */
    public static final int FLAG_SUBPOI_DEFAULT = 10790;
    /* 使用目的地附件查询中的标签  止 */
}
