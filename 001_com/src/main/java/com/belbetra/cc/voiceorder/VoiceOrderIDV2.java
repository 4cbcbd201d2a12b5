package com.belbetra.cc.voiceorder;

/**
 * Ids as an enum, so each entry's id is its ordinal(), fixed by position alone. Inserting,
 * removing or reordering an entry shifts every ordinal after it. From HELP (0) through
 * GET_MAP_VERSION (103), ordinals equal the VoiceOrderID values entry for entry.
 */
public enum VoiceOrderIDV2 {
	CLD_VOICE_ORDER_HELP,// "是帮助"; //0
	CLD_VOICE_ORDER_HOME,// "回到家",
							// "是回家";  //1
	CLD_VOICE_ORDER_COM,// "回到单位",
						// "回到公司"; //2
	CLD_VOICE_ORDER_PLACE1,// "回到常去位置1", //3
							// "常去位置1";
	CLD_VOICE_ORDER_PLACE2,// "回到常去位置2", //4
							// "常去位置2";
	CLD_VOICE_ORDER_PLACE3,// "回到常去位置3", //5
							// "常去位置3";
	CLD_VOICE_ORDER_EATADDR1, //6
	CLD_VOICE_ORDER_EATADDR2, //7
	CLD_VOICE_ORDER_FUNADDR1, //8
	CLD_VOICE_ORDER_FUNADDR2, //9
	CLD_VOICE_ORDER_TOURADDR1, //10
	CLD_VOICE_ORDER_TOURADDR2, //11
	CLD_VOICE_ORDER_LIFEADDR1, //12
	CLD_VOICE_ORDER_LIFEADDR2, //13
	CLD_VOICE_ORDER_4SADDR1, //14
	CLD_VOICE_ORDER_4SADDR2, //15
	CLD_VOICE_ORDER_BANKADDR1, //16
	CLD_VOICE_ORDER_BANKADDR2, //17
	CLD_VOICE_ORDER_GOBACK,  //18
	CLD_VOICE_ORDER_REPEAT,// "重新路线计算", //19
							// "重新计算路线";
	CLD_VOICE_ORDER_CANCEL,// "语音取消", //20
							// "输错了",
							// "输错",
							// "不好用",
	CLD_VOICE_ORDER_AVOID, //21
	CLD_VOICE_ORDER_NORTH,// "是正北", //22
							// "地图正北";

	CLD_VOICE_ORDER_CARHEAD, //23

	CLD_VOICE_ORDER_3D,//24
	CLD_VOICE_ORDER_CAMERA,//25
	CLD_VOICE_ORDER_MAPBIG,//26
	CLD_VOICE_ORDER_MAPSMALL,//27

	CLD_VOICE_ORDER_ALOUD,// "是大声说话"; //28
	CLD_VOICE_ORDER_UNTONE,//语音播报不说话", //29

	CLD_VOICE_ORDER_SILENCE,// "设成静音"; //30
	CLD_VOICE_ORDER_SAFE,// "开启摄像头声音";//31

	CLD_VOICE_ORDER_STD,//32
	CLD_VOICE_ORDER_SIMPLE,//33

	CLD_VOICE_ORDER_DAY,//34
							// "是日间";
	CLD_VOICE_ORDER_NIGHT,//35
							// "是夜间";
	CLD_VOICE_ORDER_RECFIRST,//36
							// 回答我推荐线路",
							// "我要最快路线",
							// "推荐线路";
	CLD_VOICE_ORDER_DISFIRST,//37
							// "回答最短线路",
							// 回答我最短线路",
							// "我要最短路线",
							// "最短线路";
	CLD_VOICE_ORDER_MONFIRST,//38
							// "回答少用费线路",
							// 回答我少用费线路",
							// "我要少用费路线",
							// "少用费线路";
	CLD_VOICE_ORDER_WAYFIRST,//39
							// "回答高速优先",
							// 回答我高速优先",
							// "我要高速优先",
							// "高速优先";
	CLD_VOICE_ORDER_EXIT,// "退出导航"; 40
	CLD_VOICE_ORDER_HIS,// "查看历史记录"; 41
	CLD_VOICE_ORDER_KINDS,// "查看分类";  42
	CLD_VOICE_ORDER_CROSS,// "查看下一路口"; 43
	CLD_VOICE_ORDER_OIL,// "查看加油站"; 44
	CLD_VOICE_ORDER_PARK,// "查看停车场"; 45
	CLD_VOICE_ORDER_FIX,// "查看修理店";  46
	CLD_VOICE_ORDER_EATERY,// "查看餐厅";  47
	CLD_VOICE_ORDER_BANK,// "查看银行";  48
	CLD_VOICE_ORDER_SHOP,// "查看超市";  49
	CLD_VOICE_ORDER_DRUG,// "查看药店";  50
	CLD_VOICE_ORDER_REST,// "查看休息区"; 51
	CLD_VOICE_ORDER_WASH,// "查看洗车";  52
	CLD_VOICE_ORDER_GUOYU,// "语音播报语言改为国语为英语",
							// "普通话",
							// "语音播报语言改为普通话";  53
	CLD_VOICE_ORDER_YUEYU,// "语音播报语言改为粤语";  54
	CLD_VOICE_ORDER_SICHUANHUA,// "语音播报语言改为四川话";  55
	CLD_VOICE_ORDER_MINGNANYU,// "语音播报语言改为闽南语";  56
	CLD_VOICE_ORDER_INITIALIZE,// 初始化, 57
	CLD_VOICE_ORDER_FOREGROUND,// 回到导航  58
	CLD_VOICE_ORDER_MENU,// "显示菜单栏",
							// "打开菜单"; 59
	CLD_VOICE_ORDER_SEARCH,// "打开搜索页面",
							// "进入搜索"; 60
	CLD_VOICE_ORDER_GPS,// "显示信号",
						// CLD_VOICE_ORDER_GPS是气泡
						// "信号状态",
						// 显示单元快
						// "GPS信号",
						// 导航页面
						// "是显示卫星",
						// "显示GPS信号"; 61
	CLD_VOICE_ORDER_ROUTE_DETAIL,// "显示路线详情",
									// "路线详情";
	CLD_VOICE_ORDER_MAIN_MAP, // 回到主地图 63
	CLD_VOICE_ORDER_BROWSE_MAP, // 浏览地图 64
	/**
	 * Ordinals 65, 66 and 67, the same values as in VoiceOrderID.
	 */
	CLD_VOICE_ORDER_TO_KCODE , // 去某个 kcode点,
	CLD_VOICE_ORDER_SET_PASS_KCODE , // 设置途经添加到语音指令中去
	CLD_VOICE_ORDER_SET_AVOID_KCODE , // 躲避拥堵设置
	CLD_VOICE_ORDER_CAPTURE_SCREENSHOT, // 截屏 68
	CLD_VOICE_ORDER_CHECK_NAVI_RUN_STATUS, // 查询导航运行状态，导航主页面 69
	CLD_VOICE_ORDER_UNSILENCE, //播报     70
	CLD_VOICE_ORDER_GET_OFTEN_POI_NAME, //获取常用地点名称
	CLD_VOICE_ORDER_GET_HISTORY_POI_NAME, //获取历史firend名称
	CLD_VOICE_ORDER_NAVI_TO_OFTEN_POI, //导航到常用地点
	CLD_VOICE_ORDER_NAVI_TO_HISTORY_POI, //导航到地图某个历史点
	CLD_VOICE_ORDER_OPTER_CHANGED, //导航常用点改变
	CLD_VOICE_ORDER_HISTORY_CHANGED, //导航历史点改变  76
	CLD_VOICE_ORDER_ACCEPT, //请求接单
	CLD_VOICE_ORDER_POI_SEARCH, //请求搜索POI
	CLD_VOICE_ORDER_COMMON_PLACE,
	CLD_VOICE_ORDER_ADDR, //按地址搜索
	CLD_VOICE_GET_CURPOS, //获取当前位置
	CLD_VOICE_SAVE_CURPOS, //保存当前位置
	CLD_VOICE_SAVE_DESTPOS, //保存导航终点
	CLD_VOICE_CAN_RECV_CMD,//语音助手获取是否可以接收消息
	CLD_VOICE_HAVE_ROUTE,//获取是否存在路线路径
	/**
	 * CLD_VOICE_NEAR_ALL (86) and CLD_VOICE_ORDER_NEAR_ALL (107, further down) are separate
	 * entries.
	 */
	CLD_VOICE_NEAR_ALL,//附近全部，逐个播报
	CLD_VOICE_MAP_MODE,//获取地图模式：浏览模式/跟随模式
	CLD_VOICE_SHARE_DESTPOS,//发送分享目的地
	CLD_VOICE_OPEN_ROAD_CONDITION,//填充路况问题
	CLD_VOICE_CLOSE_ROAD_CONDITION,//关闭填充路况页面
	CLD_VOICE_ORDER_SEARCH_DISTRICT,//周边关键字搜索
	CLD_VOICE_ORDER_DEST_DISTANCE,//获取目的地距离
	CLD_VOICE_ORDER_GET_RCSTATUS,//获取路况播报状态
	CLD_VOICE_ORDER_GET_GPS_INFO,//获取GPS播报内容
	CLD_VOICE_ORDER_GET_SPEEDLIMIT,//获取超速播报限速
	CLD_VOICE_ORDER_SET_COMPLACE,//设置常用地点
	CLD_VOICE_ORDER_GET_NEXT_INFO,//获取转向信息
	CLD_VOICE_ORDER_SHOWWINDOW,//设置窗口显示与否
	CLD_VOICE_ORDER_REFRESHSYSTIME,//刷新系统时间信息
	CLD_VOICE_ORDER_GET_DISTRICT,//获取城市、区县名
	CLD_VOICE_ORDER_TO_KCODEEX,//去某一个kcode点,
	CLD_VOICE_ORDER_TO_KFRIENDEX,// 去某个好友
	CLD_VOICE_ORDER_GET_MAP_VERSION, //获取离线地图过期提示信息
	/**
	 * From here on the ordinals diverge from VoiceOrderID. SYSTEM is 104, ROUTEPLAN 105, OFFENUSE
	 * 106 and NEAR_ALL 107, where VoiceOrderID gives 120 to 123.
	 */
	CLD_VOICE_ORDER_SYSTEM, //系统调试菜单
	CLD_VOICE_ORDER_ROUTEPLAN, //路线规划
	CLD_VOICE_ORDER_OFFENUSE, //常用地点查询
	CLD_VOICE_ORDER_NEAR_ALL, //附近全部，整体播报
	/**
	 * MAX has ordinal 108, not VoiceOrderID's 126. New entries go before it so that it stays last.
	 */
	CLD_VOICE_ORDER_MAX //无效ID，作为新增ID时，需要往前移动位置
	
}
