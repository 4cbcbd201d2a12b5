/*
 * Defines integer codes for voice-driven navigation actions, plus a label table indexed by those
 * codes. NAVI_SETTING_ARRY[n] holds the display text for the action whose constant equals n; for
 * example, ACTION_ZOOM_IN_MAP is 22, and slot 22 holds the zoom-in label. Codes run from 1 to 58
 * with 50 unassigned, and the array puts the same placeholder text in slot 0 and slot 50 so that
 * every later index stays aligned.
 */
package com.almefen.robot.navi;

/**
 * Holds only constants and is never instantiated by the code shown.
 */
public class NaviSetting {
    //打开地址簿
    public static final int ACTION_OPEN_ADDRESS = 1;  //打开地址簿
    public static final int ACTION_OPEN_HISTORY = 2;  //打开历史记录界面
    public static final int ACTION_OPEN_COMMON_PLACE = 3; //打开常用地点界面
    public static final int ACTION_OPEN_FUNCTION_PAGE = 4; //打开功能界面
    public static final int ACTION_SHOW_NAVI = 5; //显示导航
    public static final int ACTION_HIDE_NAVI = 6; //隐藏导航
    public static final int ACTION_EXIT_NAVI = 7; //退出导航
    public static final int ACTION_ADD_ELEC_EYE = 8; //添加电子眼
    public static final int ACTION_STORE_CURR_ADDR = 9; //收藏当前点
    public static final int ACTION_STORE_DEST_ADDR = 10; //收藏目的地
    public static final int ACTION_PROMPT_EXCHANGE = 11; //切换提示模式
    public static final int ACTION_SIMPLE_PROMPT = 12; //简单提示模式
    public static final int ACTION_STANDARD_PROMPT = 13; //标准提示模式
    public static final int ACTION_SAFE_PROMPT = 14; //安全提示模式
    public static final int ACTION_DAY_MODE = 15; //白天模式
    public static final int ACTION_NIGHT_MODE = 16; //黑夜模式
    public static final int ACTION_MAP_MODE_EXCHANGE = 17; //切换地图模式
    public static final int ACTION_NORTH_VIEW = 18; //北图向上
    public static final int ACTION_VIEW_CHANGE_BY_CAR = 19; //图随车转
    public static final int ACTION_3D_VIEW = 20; //3D视图
    public static final int ACTION_VIEW_EXCHANGE = 21; //视图切换
    public static final int ACTION_ZOOM_IN_MAP = 22; //地图放大
    public static final int ACTION_ZOOM_OUT_MAP = 23; //地图缩小
    /**
     * Codes 24 to 27 switch the voice among four dialect options, each mapped to its own array
     * slot.
     */
    public static final int ACTION_MANDARIN_EXCHANGE = 24; //切换普通话
    public static final int ACTION_CANTONESE_EXCHANGE = 25; //切换粤语
    public static final int ACTION_FORMOSAN_EXCHANGE = 26; //切换台湾国语
    public static final int ACTION_SI_CHUAN_EXCHANGE = 27;  //切换四川方言
    public static final int ACTION_OPEN_TTRAFFIC = 28;  //打开路况
    public static final int ACTION_CLOSE_TTRAFFIC = 29; //关闭路况
    public static final int ACTION_REPORT_TTRAFFIC = 30; //播报路况
    /**
     * Codes 31 to 34 pick a route preference, 35 to 38 cancel navigation or navigate to fixed
     * targets, and 39 to 43 search nearby place categories.
     */
    public static final int ACTION_ROUTE_SUGGESTED = 31;  //推荐路径
    public static final int ACTION_ROUTE_HIGH_SPEED = 32; //高速优先
    public static final int ACTION_ROUTE_NOT_HIGH_SPEED = 33; //少走高速
    public static final int ACTION_ROUTE_CLOSED = 34; //距离优先
    public static final int ACTION_CANCEL_NAVIGATE = 35; //取消导航
    public static final int ACTION_NAVIGATE_BACK = 36; // 返航
    public static final int ACTION_NAVIGATE_TO_HOME = 37; //回家
    public static final int ACTION_NAVIGATE_TO_COMPANY = 38; //回公司
    public static final int ACTION_SEARCH_GAS_STATION = 39; //附近的加油站
    public static final int ACTION_SEARCH_CAR_PARK = 40; //附近的停车场
    public static final int ACTION_SEARCH_RESTAURANT = 41; //附近的餐馆
    public static final int ACTION_SEARCH_BANK = 42; //附近的银行
    public static final int ACTION_SEARCH_SHOP = 43; //附近的超市
    public static final int ACTION_QUERY_TRIP_DISTANCE = 44; //剩余距离
    public static final int ACTION_QUERY_TRIP_TIME = 45; //剩余时间
    public static final int ACTION_QUERY_TRUN_DISTANCE = 46; //转弯距离
    public static final int ACTION_QUERY_TRIP_INTRODUCTION = 47; //行程说明
    public static final int ACTION_SET_CURR_TO_HOME = 48; //收藏当前点到家
    public static final int ACTION_SET_DEST_TO_HOME = 49; //收藏目的地到家
    /**
     * The numbering skips 50, and the array keeps a placeholder at index 50 so that code 51 still
     * maps to the current-location label.
     */
    public static final int ACTION_QUERY_CURRENT_ADDR = 51; //查询当前位置
    public static final int ACTION_QUERY_CURRENT_SPEED = 52; //当前车速
    public static final int ACTION_QUERY_GPS_INFO = 53; //GPS信息
    public static final int ACTION_QUERY_SPEED_LIMIT = 54; //车道限速
    public static final int ACTION_SET_CURR_TO_COMPANY = 55; //收藏当前点回公司
    public static final int ACTION_SET_DEST_TO_COMPANY = 56; //收藏目的地回公司
    /**
     * 58 is the highest code, so the array ends at index 58 and has 59 entries. Looking up a
     * larger or a negative code throws ArrayIndexOutOfBoundsException.
     */
    public static final int ACTION_MAIN_LOAD = 57; //主道
    public static final int ACTION_AUXILIARY_LOAD = 58; //辅道


    /**
     * Looked up directly by action code rather than searched, with element 0 as a placeholder
     * because codes start at 1. Being final fixes only the array reference, so its elements can
     * still be reassigned.
     */
    public static final String[] NAVI_SETTING_ARRY = {"未定义", //0
            "地址簿界面 ", //1
            " 历史记录界面", //2
            "常用地点界面", //3
            "功能界面", //4
            "显示导航", //5
            "隐藏导航", //6
            "退出导航", //7
            "添加电子眼", //8
            "收藏当前点", //9
            "收藏目的地", //10
            "情景模式自动切换", //11
            "简明模式", //12
            "标准模式", //13
            "安全模式", //14
            "白天模式", //15
            "黑夜模式", //16
            "地图模式自动切换", //17
            "地图正北", //18
            "图随车转", //19
            "3D视图", //20
            "视图切换", //21
            "地图放大", //22
            "地图缩小", //23
            "普通话", //24
            "粤语", //25
            "台湾语", //26
            "四川话", //27
            "路况开启", //28
            "关闭路况", //29
            "路况播报", //30
            "推荐路径", //31
            "高速优先", //32
            "少走高速", //33
            "距离优先", //34
            "取消导航", //35
            "返航", // 36
            "回家", //37
            "回公司", //38
            "附近的加油站", // 39
            "附近的停车场", // 40
            "附近的餐馆", // 41
            "附近的银行", // 42
            "附近的超市", // 43
            "剩余距离", // 44
            "剩余时间", // 45
            "转弯距离", // 46
            "行程说明", // 47
            "收藏到家", // 48
            "目的地收藏到家", // 49
            "未定义", // 50
            "当前位置", // 51
            "当前车速", // 52
            "GPS信息", // 53
            "车道限速", // 54
            "收藏到公司", // 55
            "目的地收藏到公司", // 56
            "主道", // 57
            "辅道", // 58
    };
}
