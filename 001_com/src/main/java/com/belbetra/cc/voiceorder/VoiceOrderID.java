/*
 * Gives each voice command a fixed int id, one public static final int per command, with no state
 * and no methods, so code that gets a command number compares it against these names. Ids run from
 * 0 to 103 with no gap, no constant uses 104 to 119, and ids resume at 120 and end with
 * CLD_VOICE_ORDER_MAX at 126. These are compile-time constants, so Java copies their values into
 * every class that reads them, and changing a value means recompiling each user.
 */
package com.belbetra.cc.voiceorder;

public class VoiceOrderID {

	/**
	 * Every id is written as a literal rather than derived from the one above it, so renumbering
	 * one entry leaves the others where they are. Nothing in the class checks that two constants
	 * differ, so uniqueness has to be checked by hand when adding or changing one.
	 */
	public static final int CLD_VOICE_ORDER_HELP = 0; // "是帮助";

	public static final int CLD_VOICE_ORDER_HOME = 1; // "回到家",
												// "是回家";

	public static final int CLD_VOICE_ORDER_COM = 2; // "回到单位",
														// "回到公司",
	
	public static final int CLD_VOICE_ORDER_PLACE1 = 3; // "回到常去位置1",
														// "常去位置1";
	public static final int CLD_VOICE_ORDER_PLACE2 = 4; // "回到常去位置2",
														// "常去位置2";
	public static final int CLD_VOICE_ORDER_PLACE3 = 5; // "回到常去位置3",
														// "常去位置3";
														
	public static final int CLD_VOICE_ORDER_EATADDR1 = 6; //"去一家餐厅",
	/**
	 * Ids 6 to 17 come in pairs, one pair per kind of place: the even id is for the first place
	 * and the next odd id for the second, e.g. EATADDR1 = 6 and EATADDR2 = 7, up to BANKADDR1 = 16
	 * and BANKADDR2 = 17.
	 */
	public static final int CLD_VOICE_ORDER_EATADDR2 = 7; //"去另一家餐厅",
	public static final int CLD_VOICE_ORDER_FUNADDR1 = 8; //"去一家娱乐场所",
	public static final int CLD_VOICE_ORDER_FUNADDR2 = 9; //"去另一家娱乐场所",
	public static final int CLD_VOICE_ORDER_TOURADDR1 = 10; //"去一家景点",
	public static final int CLD_VOICE_ORDER_TOURADDR2 = 11; //"去另一家景点",
	public static final int CLD_VOICE_ORDER_LIFEADDR1 = 12; //"去一家生活设施",
	public static final int CLD_VOICE_ORDER_LIFEADDR2 = 13; //"去另一家生活设施",
	public static final int CLD_VOICE_ORDER_4SADDR1 = 14; //"去一家汽车4S店",
	public static final int CLD_VOICE_ORDER_4SADDR2 = 15; //"去另一家汽车4S店",
	public static final int CLD_VOICE_ORDER_BANKADDR1 = 16; //"去一家银行",
	public static final int CLD_VOICE_ORDER_BANKADDR2 = 17; //"去另一家银行",
	/**
	 * GOBACK takes 18, right after the last place pair, and REPEAT follows at 19, so the place ids
	 * end at 17.
	 */
	public static final int CLD_VOICE_ORDER_GOBACK = 18; // "返回上一页",
														// "回上一页";
	public static final int CLD_VOICE_ORDER_REPEAT = 19; // "重新路线计算",
													// "重新计算路线";
	public static final int CLD_VOICE_ORDER_CANCEL = 20; // "语音取消",
													// "输错了",
													// "输错",
													// "不好用",
	public static final int CLD_VOICE_ORDER_AVOID = 21; //"启用躲避拥堵",
	/**
	 * Ids 22 to 27 form one block for map orientation and map view; 22 and 23 are separate ids,
	 * not two settings of one flag.
	 */
	public static final int CLD_VOICE_ORDER_NORTH = 22; // "是正北",
														// "地图正北";
	public static final int CLD_VOICE_ORDER_CARHEAD = 23; // "是车头朝上";
	
	public static final int CLD_VOICE_ORDER_3D = 24; //"是三维显示",
	public static final int CLD_VOICE_ORDER_CAMERA = 25; //"是车标朝上",
	public static final int CLD_VOICE_ORDER_MAPBIG = 26; //"是调大比例尺",
	public static final int CLD_VOICE_ORDER_MAPSMALL = 27; //"是调小比例尺",
	
	/**
	 * Ids 28 to 33 cover how the voice output behaves; SILENCE (30) and UNSILENCE (70) are
	 * separate ids far apart in the list.
	 */
	public static final int CLD_VOICE_ORDER_ALOUD = 28; // "是大声说话";
	public static final int CLD_VOICE_ORDER_UNTONE = 29; //语音播报不说话",
	
	public static final int CLD_VOICE_ORDER_SILENCE = 30; // "设成静音";
	public static final int CLD_VOICE_ORDER_SAFE = 31; // "开启摄像头声音";

	public static final int CLD_VOICE_ORDER_STD = 32; //"语音播报详细模式",
	public static final int CLD_VOICE_ORDER_SIMPLE = 33; //"语音播报简洁模式"
	
	/**
	 * DAY (34) and NIGHT (35) are two ids, so a handler has to test for both values rather than
	 * one toggle.
	 */
	public static final int CLD_VOICE_ORDER_DAY = 34; //"开启日间模式",
												// "是日间";
	public static final int CLD_VOICE_ORDER_NIGHT = 35; //"开启夜间模式",
												// "是夜间";
	
	public static final int CLD_VOICE_ORDER_RECFIRST = 36; //"回答推荐线路",
													// "回答我推荐线路",
													// "我要最快路线",
													// "推荐线路";
	
	public static final int CLD_VOICE_ORDER_DISFIRST = 37; //"回答最短线路",
													// "回答我最短线路",
													// "我要最短路线",
													// "最短线路";

	public static final int CLD_VOICE_ORDER_MONFIRST = 38; //"回答少用费线路",
													// "回答我少用费线路",
													// "我要少用费路线",
													// "少用费线路";
	public static final int CLD_VOICE_ORDER_WAYFIRST = 39; //"回答高速优先",
													// "回答我高速优先",
													// "我要高速优先",
													// "高速优先";

	public static final int CLD_VOICE_ORDER_EXIT = 40; // "退出导航";
	public static final int CLD_VOICE_ORDER_HIS = 41; // "查看历史记录";

	/**
	 * Ids 42 to 52 are eleven consecutive view-style commands, from KINDS at 42 through WASH at
	 * 52, with no gap between them.
	 */
	public static final int CLD_VOICE_ORDER_KINDS = 42; // "查看分类";
	public static final int CLD_VOICE_ORDER_CROSS = 43; // "查看下一路口";
	public static final int CLD_VOICE_ORDER_OIL = 44; // "查看加油站";
	public static final int CLD_VOICE_ORDER_PARK = 45; // "查看停车场";
	public static final int CLD_VOICE_ORDER_FIX = 46; // "查看修理店";
	public static final int CLD_VOICE_ORDER_EATERY = 47; // "查看餐厅";
	public static final int CLD_VOICE_ORDER_BANK = 48; // "查看银行";
	public static final int CLD_VOICE_ORDER_SHOP = 49; // "查看超市";
	public static final int CLD_VOICE_ORDER_DRUG = 50; // "查看药店";
	public static final int CLD_VOICE_ORDER_REST = 51; // "查看休息区";
	public static final int CLD_VOICE_ORDER_WASH = 52; // "查看洗车";

	public static final int CLD_VOICE_ORDER_GUOYU = 53; // "语音播报语言改为英语",
												// "国语",
												// "语音播报语言改为普通话",
												// "普通话",
												// "英语";
	public static final int CLD_VOICE_ORDER_YUEYU = 54; // "语音播报语言改为粤语",
	/**
	 * Ids 53 to 56 select the speech language, one id per choice, with GUOYU at 53 as the lowest.
	 */
	public static final int CLD_VOICE_ORDER_SICHUANHUA = 55; // "语音播报语言改为四川话",
	public static final int CLD_VOICE_ORDER_MINGNANYU = 56; // "语音播报语言改为闽南语",
	public static final int CLD_VOICE_ORDER_INITIALIZE = 57; // 初始化,
	public static final int CLD_VOICE_ORDER_FOREGROUND = 58; // 回到导航
	public static final int CLD_VOICE_ORDER_MENU = 59; // "显示菜单栏",
												// 打开菜单";
	public static final int CLD_VOICE_ORDER_SEARCH = 60; // "打开搜索页面",
												// 进入搜索";
	public static final int CLD_VOICE_ORDER_GPS = 61; // "显示信号",
												// CLD_VOICE_ORDER_GPS是气泡
												// "信号状态",
												// 显示单元快
												// "GPS信号",
												// 导航页面
												// "是显示卫星",
												// "显示GPS信号";
	public static final int CLD_VOICE_ORDER_ROUTE_DETAIL = 62; //"显示路线详情",
														// "路线详情";
	
	public static final int CLD_VOICE_ORDER_MAIN_MAP = 63; // 回到主地图
	public static final int CLD_VOICE_ORDER_BROWSE_MAP = 64; // 浏览地图
	
	/**
	 * TO_KCODE (65) and TO_KCODEEX (101) are separate constants with different values, so a
	 * handler that matches one does not match the other.
	 */
	public static final int CLD_VOICE_ORDER_TO_KCODE = 65; // 去某个 kcode点,
	public static final int CLD_VOICE_ORDER_SET_PASS_KCODE = 66; // 设置途经添加到语音指令中去
	public static final int CLD_VOICE_ORDER_SET_AVOID_KCODE = 67; // 躲避拥堵设置
	public static final int CLD_VOICE_ORDER_CAPTURE_SCREENSHOT = 68; // 截屏
	public static final int CLD_VOICE_ORDER_CHECK_NAVI_RUN_STATUS = 69; // 查询导航运行状态，导航主页面
	public static final int CLD_VOICE_ORDER_UNSILENCE = 70; // "打开播报",
	public static final int CLD_VOICE_ORDER_GET_OFTEN_POI_NAME = 71; //获取常用地点名称
	public static final int CLD_VOICE_ORDER_GET_HISTORY_POI_NAME = 72; //获取历史firend名称
	public static final int CLD_VOICE_ORDER_NAVI_TO_OFTEN_POI = 73; //导航到常用地点
	public static final int CLD_VOICE_ORDER_NAVI_TO_HISTORY_POI = 74; //导航到地图某个历史点
	public static final int CLD_VOICE_ORDER_OPTER_CHANGED = 75; //导航常用点改变
	public static final int CLD_VOICE_ORDER_HISTORY_CHANGED = 76; //导航历史点改变
	public static final int CLD_VOICE_ORDER_ACCEPT = 77; //请求接单
	public static final int CLD_VOICE_ORDER_POI_SEARCH = 78; //请求搜索POI
	public static final int CLD_VOICE_ORDER_COMMON_PLACE = 79; //请求操作常用地点
	public static final int CLD_VOICE_ORDER_ADDR = 80;//按地址搜索
	/**
	 * Ids 81 to 90 are named CLD_VOICE_ without ORDER_, so a search for the prefix
	 * CLD_VOICE_ORDER_ skips all ten of them.
	 */
	public static final int CLD_VOICE_GET_CURPOS = 81;//获取当前位置
	public static final int CLD_VOICE_SAVE_CURPOS = 82;//保存当前位置
	public static final int CLD_VOICE_SAVE_DESTPOS = 83;//保存导航终点
	public static final int CLD_VOICE_CAN_RECV_CMD = 84;//语音助手获取是否可以接收消息
	public static final int CLD_VOICE_HAVE_ROUTE = 85;//获取是否存在路线路径
	/**
	 * CLD_VOICE_NEAR_ALL (86) and CLD_VOICE_ORDER_NEAR_ALL (123) have near-identical names but
	 * different values, so code must use the exact full name of the one it means.
	 */
	public static final int CLD_VOICE_NEAR_ALL = 86;//附近全部，逐个播报
	public static final int CLD_VOICE_MAP_MODE = 87;//获取地图模式：浏览模式/跟随模式
	public static final int CLD_VOICE_SHARE_DESTPOS = 88;//发送分享目的地
	public static final int CLD_VOICE_OPEN_ROAD_CONDITION = 89;//填充路况问题
	public static final int CLD_VOICE_CLOSE_ROAD_CONDITION = 90;//关闭填充路况页面
	public static final int CLD_VOICE_ORDER_SEARCH_DISTRICT = 91;//周边关键字搜索
	public static final int CLD_VOICE_ORDER_DEST_DISTANCE = 92;//获取目的地距离
	public static final int CLD_VOICE_ORDER_GET_RCSTATUS = 93;//获取路况播报状态
	public static final int CLD_VOICE_ORDER_GET_GPS_INFO = 94;//获取GPS播报内容
	public static final int CLD_VOICE_ORDER_GET_SPEEDLIMIT = 95;//获取超速播报限速
	public static final int CLD_VOICE_ORDER_SET_COMPLACE = 96;//设置常用地点
	public static final int CLD_VOICE_ORDER_GET_NEXT_INFO = 97;//获取转向信息
	public static final int CLD_VOICE_ORDER_SHOWWINDOW = 98;//设置窗口显示与否
	public static final int CLD_VOICE_ORDER_REFRESHSYSTIME = 99;//刷新系统时间信息
	public static final int CLD_VOICE_ORDER_GET_DISTRICT = 100;//获取城市、区县名
	public static final int CLD_VOICE_ORDER_TO_KCODEEX = 101; // 去某个 kcode点,
	public static final int CLD_VOICE_ORDER_TO_KFRIENDEX = 102; // 去某个好友,
	public static final int CLD_VOICE_ORDER_GET_MAP_VERSION = 103; //获取离线地图过期提示信息
	/**
	 * From here the ids jump from 103 to 120, so no constant takes any value from 104 to 119.
	 */
	public static final int CLD_VOICE_ORDER_SYSTEM = 120; //系统调试菜单
	public static final int CLD_VOICE_ORDER_ROUTEPLAN = 121; //路线规划
	public static final int CLD_VOICE_ORDER_OFFENUSE = 122; //常用地点查询
	public static final int CLD_VOICE_ORDER_NEAR_ALL = 123; //附近全部，整体播报
	public static final int CLD_VOICE_ORDER_BROWSETOPOI = 124;
	public static final int CLD_VOICE_ORDER_GET_COMPLACE = 125; //获取家，公司的语音ID
	/**
	 * MAX is 126, one more than the largest other id (125). A bound test such as id <
	 * CLD_VOICE_ORDER_MAX lets through every constant here, and also the unused values 104 to 119.
	 * A new command must get a value below MAX, which means raising MAX first, or the new id and
	 * MAX would end up sharing a value.
	 */
	public static final int CLD_VOICE_ORDER_MAX = 126; //无效ID，作为新增ID时，需要往前移动位置
	
}
