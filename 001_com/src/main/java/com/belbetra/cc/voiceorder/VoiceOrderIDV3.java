/*
 * Defines voice command ids, then uses four private int arrays to sort some of them into groups by
 * how the command is handled, with one static lookup method per group. Each method scans its array
 * from the start, returns true at the first equal entry and false otherwise, so the result depends
 * only on which ids are in the array, not on their order. Nothing in the class writes to the
 * arrays after they are set up, so a group changes only when its array is edited here. An id can
 * be in several groups at once, e.g. 62 is in three of them.
 */
package com.belbetra.cc.voiceorder;

// 语音助手ID
public class VoiceOrderIDV3 {
    /**
     * Each id below 124 here has the same name and value as in VoiceOrderID, so such numbers mean
     * the same command in both classes. From 124 up the two differ: here 124, 125 and 126 are
     * TTS_DEST_TO_DISTANCE, TTS_TIME_TO_DISTANCE and SURROUNDING_SEARCH, while VoiceOrderID gives
     * those values to BROWSETOPOI, GET_COMPLACE and its MAX.
     */
    public static final int CLD_VOICE_ORDER_HOME = 1; // "回到家",
    // "是回家"; //1

    public static final int CLD_VOICE_ORDER_COM = 2; // "回到单位",
    // "回到公司"; //2

    public static final int CLD_VOICE_ORDER_GOBACK = 18; // "返回上一页",
    // "回上一页";

    public static final int CLD_VOICE_ORDER_CANCEL = 20; // "语音取消", //20
    // "输错了",
    // "输错",
    // "不好用",

    public static final int CLD_VOICE_ORDER_NORTH = 22; // "是正北", //22
    // "地图正北";

    public static final int CLD_VOICE_ORDER_CARHEAD = 23; // "是车头朝上" 地图朝前

    public static final int CLD_VOICE_ORDER_3D = 24; // 是三维显示",

    public static final int CLD_VOICE_ORDER_CAMERA = 25; // 是车标朝上",

    /**
     * MAPBIG (26) and MAPSMALL (27) are in PLAY_BY_ROBOT only, so playVoiceByRobot returns true
     * for them and the other three lookups return false.
     */
    public static final int CLD_VOICE_ORDER_MAPBIG = 26; // 是调大比例尺 地图放大",

    public static final int CLD_VOICE_ORDER_MAPSMALL = 27; // "是调小比例尺", //27 地图缩小

    public static final int CLD_VOICE_ORDER_ALOUD = 28; // "是大声说话"; //28

    public static final int CLD_VOICE_ORDER_UNTONE = 29; // 语音播报不说话", //29

    public static final int CLD_VOICE_ORDER_SILENCE = 30; // "设成静音"; //30

    public static final int CLD_VOICE_ORDER_SAFE = 31; // "开启摄像头声音";//31

    public static final int CLD_VOICE_ORDER_STD = 32; // 标准模式

    public static final int CLD_VOICE_ORDER_SIMPLE = 33; // 简洁模式

    public static final int CLD_VOICE_ORDER_DAY = 34; // "是日间";  白天模式

    public static final int CLD_VOICE_ORDER_NIGHT = 35; // "是夜间";  晚上夜间模式

    /**
     * RECFIRST, MONFIRST and WAYFIRST (36, 38, 39) are in both ORDER_RELAY_ROUTE and
     * PLAY_BY_ROBOT, but DISFIRST (37) is in neither, so both lookups return false for 37.
     */
    public static final int CLD_VOICE_ORDER_RECFIRST = 36; //"回答我推荐路线" 推荐方案
    // "我要最快路线",
    // "推荐线路";

    public static final int CLD_VOICE_ORDER_DISFIRST = 37; // "回答我最短线路", 最短方案
    // "我要最短路线",
    // "最短线路";

    public static final int CLD_VOICE_ORDER_MONFIRST = 38; // "回答我少用费线路", 少用费方案
    // "我要少用费路线",
    // "少用费线路";

    public static final int CLD_VOICE_ORDER_WAYFIRST = 39; // "回答我高速优先", 高速优先方案
    // "我要高速优先"
    // "高速优先";

    public static final int CLD_VOICE_ORDER_EXIT = 40; // "退出导航文"; slected

    /**
     * HIS (41) is in both PLAY_BY_ROBOT and ORDER_ENTER_NAVI, so playVoiceByRobot(41) and
     * isNeedEnterNavi(41) both return true.
     */
    public static final int CLD_VOICE_ORDER_HIS = 41; // "查看历史记录"; slected

    /**
     * ROUTE_DETAIL (62) is in ORDER_RELAY_ROUTE, PLAY_BY_ROBOT and ORDER_ENTER_NAVI, so three of
     * the four lookups return true for 62 and only playAndShowByRobot returns false.
     */
    public static final int CLD_VOICE_ORDER_ROUTE_DETAIL = 62; // 来说，返回值是路线列表项时，才做处理。
    // slected

    public static final int CLD_VOICE_ORDER_TO_KCODE = 65; // 去某个 kcode点

    public static final int CLD_VOICE_ORDER_SET_PASS_KCODE = 66; // 设置途经添加到语音指令中去

    public static final int CLD_VOICE_ORDER_SET_AVOID_KCODE = 67; // 躲避拥堵设置

    public static final int CLD_VOICE_ORDER_ADDR = 80; // 按地址搜索

    public static final int CLD_VOICE_OPEN_ROAD_CONDITION = 89; // 打开路况播放页

    public static final int CLD_VOICE_CLOSE_ROAD_CONDITION = 90; // 关闭填充路况页面

    public static final int CLD_VOICE_ORDER_GET_RCSTATUS = 93; // 获取路况播报状态

    public static final int CLD_VOICE_ORDER_SET_COMPLACE = 96;//设置常用单位

    /**
     * From here on, constants are not declared in numeric order. Only the values count, so the
     * place of a line in the class has no effect, but a new value has to be checked against the
     * whole list.
     */
    public static final int CLD_VOICE_ORDER_FOREGROUND = 58; // 回到导航

    public static final int CLD_VOICE_ORDER_MENU = 59; // "显示菜单栏",
    // 打开菜单";

    public static final int CLD_VOICE_ORDER_OFFENUSE = 122; // 常用地点查询

    public static final int CLD_VOICE_ORDER_SHOWWINDOW = 98;//设置窗口显示与否

    public static final int CLD_VOICE_ORDER_SURROUNDING_SEARCH = 126;    // 增加增加搜索地点道路摄像头场景需求实现，

    public static final int CLD_VOICE_ORDER_ADD_ROAD_CAMERA = 127;    //  语音录入

    public static final int CLD_VOICE_ORDER_ADD_ADDRESS_CURPOS = 128;        // 添加收藏点,当前位置

    public static final int CLD_VOICE_ORDER_ADD_ADDRESS_DESTPOS = 129;        // 添加收藏点,地图选点

    /**
     * The four "set as home or company" ids pair up by source: current position uses 146 (home)
     * and 147 (company), and a map pick uses 148 (home) and 149 (company), even though they are
     * declared as 146, 148, 147, 149.
     */
    public static final int CLD_VOICE_ORDER_ADD_ADDRESS_CURPOS_TO_HOME = 146; // 当前位置设置为家

    public static final int CLD_VOICE_ORDER_ADD_ADDRESS_DESTPOS_TO_HOME = 148; // 地图选点，设置为家

    public static final int CLD_VOICE_ORDER_ADD_ADDRESS_CURPOS_TO_COM = 147; // 当前位置设置为公司

    public static final int CLD_VOICE_ORDER_ADD_ADDRESS_DESTPOS_TO_COM = 149; // 地图选点，设置为公司

    public static final int CLD_VOICE_ORDER_COMMON_SEARCH = 145;    // 打开进入发现页面

    public static final int CLD_VOICE_ORDER_NAVITO_LONG_AND_LAT = 144; // 经纬度导航

    /**
     * SCENE_AUTO (141) is in no group, so all four lookups return false for it. VIEW_AUTO (142)
     * and DAY_NIGHT_AUTO (143) are in PLAY_BY_ROBOT.
     */
    public static final int CLD_VOICE_ORDER_SCENE_AUTO = 141;

    public static final int CLD_VOICE_ORDER_VIEW_AUTO = 142;

    public static final int CLD_VOICE_ORDER_DAY_NIGHT_AUTO = 143;

    public static final int CLD_VOICE_ORDER_NAVI_TO_NEARBY_POI = 140; // 导航到附近poi

    public static final int CLD_VOICE_ORDER_TTS_TURN_DISTANCE = 139; // 下一路口转向信息及距离

    public static final int CLD_VOICE_ORDER_TTS_SPEED_LIMIT = 138; // 限速

    public static final int CLD_VOICE_ORDER_TTS_GPS_INFO = 137; // GPS信息

    public static final int CLD_VOICE_ORDER_TTS_CUR_SPEED = 136; // 当前速度

    /**
     * TTS_CURPOS_KCODE (131) is in no group, while TTS_CURPOS_DISTRICT (130) is in PLAY_BY_ROBOT
     * and PLAY_AND_SHOW_BY_ROBOT.
     */
    public static final int CLD_VOICE_ORDER_TTS_CURPOS_KCODE = 131; // 当前地理位置kcode

    public static final int CLD_VOICE_ORDER_TTS_CURPOS_DISTRICT = 130; // 当前地理位置省/市/区

    public static final int CLD_VOICE_ORDER_SMART_CORRECT = 132; // 智能订正命令

    /**
     * The list-selection ids 133 to 135, like SMART_CORRECT at 132, are in no group, so each
     * lookup returns false for them.
     */
    public static final int CLD_VOICE_ORDER_SELECT_ITEM = 133; // 选择列表项

    public static final int CLD_VOICE_ORDER_SELECT_RETRY = 134; // 选择列表项，列表为空时，重新说一遍

    public static final int CLD_VOICE_ORDER_SELECT_END = 135; //  选择列表项结束

    public static final int CLD_VOICE_ORDER_TTS_TIME_TO_DISTANCE = 125; //播报到达目的地时间及距离

    public static final int CLD_VOICE_ORDER_TTS_DEST_TO_DISTANCE = 124; //播报距离目的地距离

    /**
     * Of the search ids 160 to 167, only SEARCH_NEAR_DEST (163) and SEARCH_NEAR_ROUTE (164) belong
     * to any group. Both are in ORDER_RELAY_ROUTE and PLAY_BY_ROBOT.
     */
    public static final int CLD_VOICE_ORDER_SEARCH_GENERAL = 160; //根据类别名进行的请求指令

    public static final int CLD_VOICE_ORDER_SEARCH_NEAR = 161; //根据poi类别名进行的请求指令

    public static final int CLD_VOICE_ORDER_SEARCH_NEAR_START = 162; //搜索附近起点 (咨询最后下)

    public static final int CLD_VOICE_ORDER_SEARCH_NEAR_DEST = 163; //搜索附近终点 (咨询最后下)

    public static final int CLD_VOICE_ORDER_SEARCH_NEAR_ROUTE = 164; //搜索途经点附近【对应普通路线搜索】(咨询最后下)

    public static final int CLD_VOICE_ORDER_SEARCH_DEST = 165; //搜索终点(咨询最后下 + 收藏夹目的地)

    public static final int CLD_VOICE_ORDER_SEARCH_PATH = 166; // 搜索途经点(仅仅是放大图标，原来是设置点)

    public static final int CLD_VOICE_ORDER_SEARCH_DEST_AND_PATH = 167; // 搜索终点+路线途经点(收藏夹 + 回收站)

    /**
     * MAX is 2048, far above the largest real id here (167), so a bound test against it lets
     * through many numbers that name no command. Each lookup method returns false for those.
     */
    public static final int CLD_VOICE_ORDER_MAX = 2048; //无效ID，作为新增ID时，需要往前移动位置

    private final static int[] ORDER_RELAY_ROUTE = new int[] {
            VoiceOrderIDV3.CLD_VOICE_ORDER_CANCEL, // 语音取消 20
            VoiceOrderIDV3.CLD_VOICE_ORDER_GOBACK, // 返回上一页 18（会判断页面执行不同命令）
            VoiceOrderIDV3.CLD_VOICE_ORDER_RECFIRST, // 推荐方案 36
            VoiceOrderIDV3.CLD_VOICE_ORDER_WAYFIRST, // 高速优先方案 39
            VoiceOrderIDV3.CLD_VOICE_ORDER_MONFIRST, // 少用费方案 38
            VoiceOrderIDV3.CLD_VOICE_ORDER_ROUTE_DETAIL, // 路线详情 62
            VoiceOrderIDV3.CLD_VOICE_ORDER_ADD_ADDRESS_DESTPOS, // local添加收藏点，本地地图选点 129
            VoiceOrderIDV3.CLD_VOICE_ORDER_TTS_TIME_TO_DISTANCE, // 播报到达目的地时间及距离
                                                                 // 125
            VoiceOrderIDV3.CLD_VOICE_ORDER_TTS_DEST_TO_DISTANCE, // 播报距离目的地距离 124
            VoiceOrderIDV3.CLD_VOICE_ORDER_TTS_TURN_DISTANCE, // 下一路口转向信息及距离 139
            VoiceOrderIDV3.CLD_VOICE_ORDER_TTS_SPEED_LIMIT, // 限速 138
            VoiceOrderIDV3.CLD_VOICE_ORDER_GET_RCSTATUS, // 获取路况实时播报前三分钟状态 93
            VoiceOrderIDV3.CLD_VOICE_ORDER_SEARCH_NEAR_ROUTE, // 搜索途经点附近【对应普通路线搜索】
                                                              // 164
            VoiceOrderIDV3.CLD_VOICE_ORDER_SEARCH_NEAR_DEST, // 搜索附近终点 163
            VoiceOrderIDV3.CLD_VOICE_ORDER_SET_PASS_KCODE, // 设置途经添加到语音指令中去
                                                           // 66
            VoiceOrderIDV3.CLD_VOICE_ORDER_SET_AVOID_KCODE // 躲避拥堵设置 67
    };

    // 车辆前进中播报
    private final static int[] PLAY_BY_ROBOT = new int[] {
            VoiceOrderIDV3.CLD_VOICE_ORDER_TTS_CURPOS_DISTRICT, // 当前地理位置省/市/区
                                                                // 130
            VoiceOrderIDV3.CLD_VOICE_ORDER_GET_RCSTATUS, // 获取路况实时播报前三分钟状态 93
            VoiceOrderIDV3.CLD_VOICE_ORDER_TTS_TIME_TO_DISTANCE, // 播报到达目的地时间及距离
                                                                 // 125
            VoiceOrderIDV3.CLD_VOICE_ORDER_TTS_DEST_TO_DISTANCE, // 播报距离目的地距离 124
            VoiceOrderIDV3.CLD_VOICE_ORDER_TTS_TURN_DISTANCE,    // 下一路口转向信息及距离 139
            VoiceOrderIDV3.CLD_VOICE_ORDER_TTS_CUR_SPEED, // 当前速度  136
            VoiceOrderIDV3.CLD_VOICE_ORDER_TTS_GPS_INFO, // GPS信息  137
            VoiceOrderIDV3.CLD_VOICE_ORDER_TTS_SPEED_LIMIT, // 限速  138
            VoiceOrderIDV3.CLD_VOICE_ORDER_CANCEL, // 语音取消 20
            VoiceOrderIDV3.CLD_VOICE_ORDER_GOBACK, // 返回上一页 18（会判断页面执行不同命令）
            VoiceOrderIDV3.CLD_VOICE_ORDER_TTS_CURPOS_DISTRICT, // 当前地理位置省/市/区 130
            VoiceOrderIDV3.CLD_VOICE_OPEN_ROAD_CONDITION, // 打开路况播放页 89
            VoiceOrderIDV3.CLD_VOICE_CLOSE_ROAD_CONDITION, // 在填充路况情况下在非播放页面下直接关闭窗口
                                                           // 90
            VoiceOrderIDV3.CLD_VOICE_ORDER_MAPSMALL, // "是调小比例尺", //27 地图缩小
            VoiceOrderIDV3.CLD_VOICE_ORDER_MAPBIG, // 是调大比例尺 地图放大", 26
            VoiceOrderIDV3.CLD_VOICE_ORDER_ROUTE_DETAIL, // 路线详情 62
            VoiceOrderIDV3.CLD_VOICE_ORDER_ADDR, // 按地址搜索 80
            VoiceOrderIDV3.CLD_VOICE_ORDER_HIS, // "查看历史记录"; slected 41
            VoiceOrderIDV3.CLD_VOICE_ORDER_SAFE, // "开启摄像头声音", 31
            VoiceOrderIDV3.CLD_VOICE_ORDER_STD, // 标准模式  32
            VoiceOrderIDV3.CLD_VOICE_ORDER_SIMPLE, // 简洁模式 33
            VoiceOrderIDV3.CLD_VOICE_ORDER_VIEW_AUTO, // 启用切换2D/3D 142
            VoiceOrderIDV3.CLD_VOICE_ORDER_NORTH, // "是正北", 22 //"地图正北"
            VoiceOrderIDV3.CLD_VOICE_ORDER_CARHEAD, // "是车头朝上" 地图朝前 23
            VoiceOrderIDV3.CLD_VOICE_ORDER_3D, // "是三维显示",  24
            VoiceOrderIDV3.CLD_VOICE_ORDER_DAY_NIGHT_AUTO, // 启用切换日夜模式 143
            VoiceOrderIDV3.CLD_VOICE_ORDER_DAY, // "是日间"; 白天模式 34
            VoiceOrderIDV3.CLD_VOICE_ORDER_NIGHT, // "是夜间"; 晚上夜间模式
                                                  // 35
            VoiceOrderIDV3.CLD_VOICE_ORDER_ADD_ADDRESS_CURPOS, // 当前位置添加收藏点
                                                               // 128
            VoiceOrderIDV3.CLD_VOICE_ORDER_ADD_ADDRESS_DESTPOS, // local添加收藏点，本地地图选点
                                                                // 129
            VoiceOrderIDV3.CLD_VOICE_ORDER_RECFIRST, // 推荐方案 36
            VoiceOrderIDV3.CLD_VOICE_ORDER_WAYFIRST, // 高速优先方案 39
            VoiceOrderIDV3.CLD_VOICE_ORDER_MONFIRST, // 少用费方案 38
            VoiceOrderIDV3.CLD_VOICE_ORDER_SEARCH_NEAR_ROUTE, // 搜索途经点附近【对应普通路线搜索】
                                                              // 164
            VoiceOrderIDV3.CLD_VOICE_ORDER_SEARCH_NEAR_DEST, // 搜索附近终点 163
            VoiceOrderIDV3.CLD_VOICE_ORDER_SET_PASS_KCODE, // 设置途经添加到语音指令中去
                                                           // 66
            VoiceOrderIDV3.CLD_VOICE_ORDER_SET_AVOID_KCODE // 躲避拥堵设置 67
    };

    // 车辆前进中播报，并显示播报内容
    private final static int[] PLAY_AND_SHOW_BY_ROBOT = new int[] {
            VoiceOrderIDV3.CLD_VOICE_ORDER_TTS_CURPOS_DISTRICT, // 当前地理位置省/市/区 130
            VoiceOrderIDV3.CLD_VOICE_ORDER_GET_RCSTATUS, // 获取路况实时播报前三分钟状态
                                                        // 93
            VoiceOrderIDV3.CLD_VOICE_ORDER_TTS_TIME_TO_DISTANCE, // 播报到达目的地时间及距离
                                                                 // 125
            VoiceOrderIDV3.CLD_VOICE_ORDER_TTS_DEST_TO_DISTANCE, // 播报距离目的地距离
                                                                // 124
            VoiceOrderIDV3.CLD_VOICE_ORDER_TTS_TURN_DISTANCE, // 下一路口转向信息及距离
                                                              // 139
            VoiceOrderIDV3.CLD_VOICE_ORDER_TTS_CUR_SPEED, // 当前速度  136
            VoiceOrderIDV3.CLD_VOICE_ORDER_TTS_GPS_INFO, // GPS信息  137
            VoiceOrderIDV3.CLD_VOICE_ORDER_TTS_SPEED_LIMIT, // 限速 138
    };

    // 需进入导航命令
    private final static int[] ORDER_ENTER_NAVI = new int[] {
            VoiceOrderIDV3.CLD_VOICE_ORDER_GOBACK, // 返回上一页 18（会判断页面执行不同命令）
            VoiceOrderIDV3.CLD_VOICE_ORDER_HOME, // "回到家", 回到家 1
            VoiceOrderIDV3.CLD_VOICE_ORDER_COM, // "回到单位", 回到公司 2
            VoiceOrderIDV3.CLD_VOICE_ORDER_ROUTE_DETAIL, // 路线详情 62
            VoiceOrderIDV3.CLD_VOICE_ORDER_ADDR, // 按地址搜索 80
            VoiceOrderIDV3.CLD_VOICE_ORDER_HIS, // "查看历史记录"; slected 41
    };

    /**
     * Returns true only if cmd is one of the 16 entries of ORDER_RELAY_ROUTE. For example, 93
     * matches the twelfth entry and gives true, while 37 or any negative number matches nothing
     * and gives false.
     */
    public static boolean isrRelayOnRoute(int cmd) {
        boolean flag = false;
        for (int i = 0; i < VoiceOrderIDV3.ORDER_RELAY_ROUTE.length; i++) {
            if (VoiceOrderIDV3.ORDER_RELAY_ROUTE[i] == cmd) {
                flag = true;
                // Stopping at the first match is enough, since any later equal entry could only
                // give true again.
                break;
            }
        }
        return flag;
    }

    /**
     * Checks cmd against the six entries of ORDER_ENTER_NAVI: 1, 2, 18, 41, 62 and 80. For
     * example, 1 gives true and 22 gives false.
     */
    public static boolean isNeedEnterNavi(int cmd) {
        boolean flag = false;
        for (int i = 0; i < VoiceOrderIDV3.ORDER_ENTER_NAVI.length; i++) {
            if (VoiceOrderIDV3.ORDER_ENTER_NAVI[i] == cmd) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 是否为车辆前进中播报的命令
     * @param cmd
     * @return true 是 false 否
     * */
    public static boolean playVoiceByRobot(int cmd) {
        // PLAY_BY_ROBOT lists 130 twice. The scan returns at index 0 before it reaches the second
        // copy, so the extra entry changes no result. An id missing from the list, such as 141,
        // runs the whole loop and returns false.
        boolean flag = false;
        for (int i = 0; i < VoiceOrderIDV3.PLAY_BY_ROBOT.length; i++) {
            if (VoiceOrderIDV3.PLAY_BY_ROBOT[i] == cmd) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Every id in PLAY_AND_SHOW_BY_ROBOT is also in PLAY_BY_ROBOT, so a true result here means
     * playVoiceByRobot is true for the same id. The reverse does not hold: for example, 27 is true
     * there and false here.
     */
    public static boolean playAndShowByRobot(int cmd) {
        boolean flag = false;
        for (int i = 0; i < VoiceOrderIDV3.PLAY_AND_SHOW_BY_ROBOT.length; i++) {
            if (VoiceOrderIDV3.PLAY_AND_SHOW_BY_ROBOT[i] == cmd) {
                flag = true;
                break;
            }
        }
        // With no match, flag is still false from its start value, so this returns false for any
        // id outside the eight entries.
        return flag;
    }
}
