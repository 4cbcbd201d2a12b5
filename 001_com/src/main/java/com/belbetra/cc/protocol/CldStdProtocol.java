package com.belbetra.cc.protocol;

/**
 * Constants for the standard broadcast protocol. RECV_ACTION carries broadcasts sent to the
 * navigation app, and SEND_ACTION carries broadcasts the navigation app sends out. The String
 * literals are the keys used on the wire, so changing a literal breaks the other side even if the
 * constant name stays. Spellings such as CETEGORY and PRVINCE_NAME are matched exactly as written.
 * Several ID_ constants share one value, for example 10049, 10052, 11002, 11003 and 100705. For
 * those, the value alone cannot tell the paired ids apart.
 */
public class CldStdProtocol {
	/** 发送给领航的标准广播 **/
	public static final String RECV_ACTION = "CLDNAVI_STANDARD_BROADCAST_RECV";
	/** 领航发出的标准广播 **/
	public static final String SEND_ACTION = "CLDNAVI_STANDARD_BROADCAST_SEND";

	/** 大图类型 **/
	public static final String LARGER_IMAGE_TYPE = "LARGER_IMAGE_TYPE";
	/** 通道值 **/
	public static final String CHANNEL_NUM = "CHANNEL_NUM";
	/** 经度 **/
	public static final String LON = "LON";
	/** 纬度 **/
	public static final String LAT = "LAT";
	/** 设备标识 **/
	public static final String DEV = "DEV";
	/** 当前所属地图版本号 **/
	public static final String VERSION_NUM = "VERSION_NUM";
	/** 类型 **/
	public static final String TYPE = "TYPE";
	/** 服务区数目 **/
	public static final String SAPA_NUM = "SAPA_NUM";
	/** 服务区类型 **/
	public static final String SAPA_TYPE = "SAPA_TYPE";
	/** 服务区距离 **/
	public static final String SAPA_DIST = "SAPA_DIST";
	/** 服务区名称 **/
	public static final String SAPA_NAME = "SAPA_NAME";
	/** 距离 **/
	public static final String DISTANCE = "DISTANCE";
	/** 会话标识 **/
	public static final String SESSION_ID = "SESSION_ID";
	/** 红绿灯数目 **/
	public static final String TRAFFIC_LIGHT_NUM = "TRAFFIC_LIGHT_NUM";
	/** 语音角色 **/
	public static final String VOICE_ROLE = "VOICE_ROLE";

	/* ********************************************************** */
	/** POI属性 **/
	/** 道路类型 **/
	public static final String ROAD_TYPE = "ROAD_TYPE";
	/** 当前地点 **/
	public static final String ADDRESS = "ADDRESS";
	/** POI名称 **/
	public static final String POINAME = "POINAME";
	/** 映射序号 **/
	public static final String INDEX_AROUND = "INDEX_AROUND";
	/** 搜索范围 **/
	public static final String NUM_AROUND = "NUM_AROUND";
	/** 规格的类目 **/
	public static final String CATEGORY = "CATEGORY";
	/** 沿迹查询兼容处理 **/
	public static final String CETEGORY = "CETEGORY";
	/** 关键字类型 **/
	public static final String KEY_TYPE = "KEY_TYPE";
	/** 关键字 **/
	public static final String KEYWORDS = "KEYWORDS";
	/** 车头方向 **/
	public static final String CAR_DIRECTION = "CAR_DIRECTION";
	public static final String CUR_POINT_NUM = "CUR_POINT_NUM";
	public static final String CUR_SEG_NUM = "CUR_SEG_NUM";
	/* ********** 领航信息 ********** */
	/** 行程状态 **/
	public static final String ARRIVE_STATUS = "ARRIVE_STATUS";
	/** 剩余时间(s)、距离(m) **/
	public static final String ROUTE_REMAIN_TIME = "ROUTE_REMAIN_TIME";
	/**
	 * This is the distance counterpart of ROUTE_REMAIN_TIME, in metres according to the comment
	 * above, which documents only ROUTE_REMAIN_TIME.
	 */
	public static final String ROUTE_REMAIN_DIS = "ROUTE_REMAIN_DIS";
	/** 全程时间(s)、路程距离(m) **/
	public static final String ROUTE_ALL_TIME = "ROUTE_ALL_TIME";
	/**
	 * This is the distance counterpart of ROUTE_ALL_TIME, in metres according to the comment
	 * above.
	 */
	public static final String ROUTE_ALL_DIS = "ROUTE_ALL_DIS";
	/** 路段剩余时间(s)、距离(m) **/
	public static final String SEG_REMAIN_TIME = "SEG_REMAIN_TIME";
	/**
	 * This is the distance counterpart of SEG_REMAIN_TIME, in metres according to the comment
	 * above.
	 */
	public static final String SEG_REMAIN_DIS = "SEG_REMAIN_DIS";
	/** 下一道路名称 **/
	public static final String NEXT_ROAD_NAME = "NEXT_ROAD_NAME";
	/** 摄像头标志 **/
	public static final String CAMERA_INDEX = "CAMERA_INDEX";
	/** 当前行驶速度 **/
	public static final String CUR_SPEED = "CUR_SPEED";
	/** 道路限速 **/
	public static final String LIMITED_SPEED = "LIMITED_SPEED";
	/** 当前道路名称 **/
	public static final String CUR_ROAD_NAME = "CUR_ROAD_NAME";
	/** 当前所在城市 **/
	public static final String CITY_NAME = "CITY_NAME";
	/** 当前所在省份 **/
	public static final String PRVINCE_NAME = "PRVINCE_NAME";
	/* ********** 导航路线 ********** */
	/** 路线规划偏好 **/
	public static final String NAVI_ROUTE_PREFER = "NAVI_ROUTE_PREFER";
	/** 目的地 **/
	public static final String DEST = "DEST";
	/** 隐藏快捷栏 **/
	public static final String NAVI_HIDE = "NAVI_HIDE";
	/** 是否算路并导航 **/
	public static final String IS_START_NAVI = "IS_START_NAVI";
	/* ********** 电子眼信息 ********** */
	/** 摄像头距离 **/
	public static final String CAMERA_DIST = "CAMERA_DIST";
	/** 摄像头速限 **/
	public static final String CAMERA_SPEED = "CAMERA_SPEED";
	/** 摄像头类型 **/
	public static final String CAMERA_TYPE = "CAMERA_TYPE";
	/** 小图标 **/
	public static final String ICON = "ICON";
	/** 数据来源的App **/
	public static final String SOURCE_APP = "SOURCE_APP";

	/** 结果 **/
	public static final String EXTRA_RESULT = "EXTRA_RESULT";
	/**
	 * 向导航发送常规信息<br>
	 * {@link #LON}, {@link #LAT}
	 */
	public static final int ID_SEND_GD = 10001;
	/** 重复上次播报 */
	public static final int ID_REPEAT_LAST_PLAY = 10003;
	/* ********************************************************** */
	/* 设置算路偏好 */
	/**
	 * 导航设置算路偏好<br>
	 * 
	 * @see #NAVI_ROUTE_PREFER
	 */
	public static final int ID_RECV_SET_CALROUTE_PREFERENCE = 10005;
	/**
	 * 完整的导航路径点<br>
	 * {@link #DEST}
	 */
	public static final int ID_RECV_WHOLE_ROUTE = 10006;
	/** 查看我的位置 */
	public static final int ID_CHECK_MYPOS = 10008;
	/**
	 * 开始算路导航<br>
	 * {@link #DEST},{@link #NAVI_HIDE}
	 */
	public static final int ID_START_ROUTE_NAVI = 10009;
	/**
	 * 结束导航<br>
	 * {@link #DEST},{@link #NAVI_HIDE}
	 */
	public static final int ID_FINISH_NAVI = 10010;
	/**
	 * 地址搜索<br>
	 * {@link #EXTRA_LON},{@link #EXTRA_LAT}
	 */
	public static final int ID_ADDR_CHECK_POI = 10011;
	/**
	 * 查找指定POI<br>
	 * {@link #DEST}
	 */
	public static final int ID_POIINFO = 10012;
	/**
	 * 查找指定POI（旧版）
	 */
	public static final int ID_POIINFO_OLD = 10013;
	/**
	 * 灯光状态指令 {@link #EXTRA_STATE} 0-关闭，1-打开
	 */
	public static final int ID_LIGHT_REQUEST = 10016;
	/**
	 * 灯光结果 {@link #EXTRA_STATE} 0-关闭，1-打开
	 */
	public static final int ID_LIGHT_RECV = 10017;
	/**
	 * ACC断开 {@link #EXTRA_IS_SHOW}
	 */
	public static final int ID_ACC_OFF = 10018;
	/**
	 * 回复导航状态<br>
	 * 在广播内添加键 {@link #EXTRA_TYPE}
	 */
	public static final int ID_SEND_NAVI_STATE = 10019;
	/** 退出应用 */
	public static final int ID_NAVI_EXIT = 10021;
	/** 跳转关键字搜索界面 {@link #EXTRA_KEYWORD} */
	public static final int ID_SEARCH_KEYWORD_EX = 10023;
	/** 跳转周边搜索界面 {@link #EXTRA_KEYWORD} */
	public static final int ID_SEARCH_AROUND_EX = 10024;
	/** 地图操作 */
	public static final int ID_MAP_OPTION = 10027;
	/** 打开常去地址 */
	public static final int ID_OPEN_FAVORITE = 10028;
	/** 发送行车路线信息 {@link #EXTRA_DRIVE_WAY} */
	public static final int ID_SEND_DRIVE_WAY_INFO = 10028;
	/** 位置信息 **/
	public static final int ID_LOCATION = 10029;
	/** 发送位置信息 */
	public static final int ID_SEND_LOCATION = 10030;
	/** 最小化 */
	public static final int ID_MIN = 10031;
	/** 带途经点导航 */
	public static final int ID_RECV_NAVI_WITH_PASS = 10032;
	/** 启动导航应用 */
	public static final int ID_START_NAVIAPP = 10034;
	/**
	 * 关键字搜索<br>
	 * {@link #KEYWORDS},{@link #ADDRESS}
	 */
	public static final int ID_SEARCH_KEYWORD = 10036;
	/** 周边搜索 */
	public static final int ID_SEARCH_AROUND = 10037;
	/**
	 * 导航至地图上的指定位置 {@link #EXTRA_LON} {@link #EXTRA_LAT}
	 */
	public static final int ID_NAVI_TO_POSITION = 10038;
	/**
	 * 向导航发送地址请求导航 {@link #EXTRA_ADDRESS} {@link #EXTRA_CITY}
	 */
	public static final int ID_NAVITO_FAVORITE_ADDR = 10040;
	/**
	 * 向调用者发送导航大版本 {@link #EXTRA_M}
	 */
	public static final int ID_SEND_NAVI_APP_VERSION = 10041;
	/**
	 * 向调用者发送关键字搜索结果 {@link #EXTRA_LON} {@link #EXTRA_LAT}
	 * */
	public static final int ID_SEARCH_KEYWORD_EX_RESULT = 10042;
	/**
	 * 向调用者发送周边搜索结果 {@link #EXTRA_LON} {@link #EXTRA_LAT}
	 * */
	public static final int ID_SEARCH_AROUND_EX_RESULT = 10043;
	/**
	 * 语音角色 {@link #VOICE_ROLE}
	 */
	public static final int ID_VOICE_ROLE = 10044;
	/**
	 * 常去地址请求 {@link #EXTRA_FAVORITE_DATA}
	 */
	public static final int ID_FAVORITE_ADDR_REQUEST = 10045;
	/**
	 * 请求导航前后台状态
	 */
	public static final int ID_REQUEST_NAVI_BACKGROUND_STATE = 100401;
	/**
	 * 发送导航前后台状态
	 */
	public static final int ID_SEND_NAVI_BACKGROUND_STATE = 100402;
	/** 发送FM信息 {@link #EXTRA_FM_INFO} */
	public static final int ID_SEND_FM_INFO = 100004;
	/** 最后一公里提醒 */
	public static final int ID_SEND_REMIND_LAST_ONE_KM = 100005;
	/**
	 * The value 100006 has six digits and differs from 10006, which is ID_RECV_WHOLE_ROUTE. The
	 * same holds for 100004 and 100005, so dropping a digit would collide with an existing
	 * five-digit id.
	 */
	public static final int ID_RECV_OKH = 100006;
	/**
	 * 请求导航路线状态
	 */
	public static final int ID_REQUEST_NAVI_ROUTE_STATE = 100701;
	/**
	 * 发送导航路线状态
	 */
	public static final int ID_SEND_NAVI_ROUTE_STATE = 100702;

	/**
	 * 发送设置常去地址 {@link #EXTRA_FAVORITE_DATA}
	 */
	public static final int ID_SEND_FAVORITE_ADDR = 10046;
	/**
	 * 设置静音 {@link #EXTRA_STATE} , 0 - 关闭 ，1 - 开启
	 * {@link #EXTRA_OPERA} 0 - 关闭 ，1 - 开启
	 */
	public static final int ID_SET_MUTE = 10047;
	/** 日夜间模式 {@link #EXTRA_DAY_NIGHT_MODE} */
	public static final int ID_DAY_NIGHT = 10048;
	/** 发送继续上次行程提示 {@link #EXTRA_STATE} */
	public static final int ID_SEND_CONTINUE_LAST_ROUTENAVI = 10049;
	/** 选择是否继续上次行程 {@link #EXTRA_STATE} */
	public static final int ID_RECV_CHOOSE_CONTINUE_LAST_ROUTENAVI = 10049;
	/**
	 * 发送停车场信息 {@link #EXTRA_PARK_DATA}
	 */
	public static final int ID_SEND_PARKING_INFO = 10052;
	/** 选择停车场结果 */
	public static final int ID_RECV_CHOOSE_PARK = 10052;

	/** 发送选择路线 {@link #EXTRA_NAME} 路线名 */
	public static final int ID_SELECT_ROUTE = 10055;
	/** 修改poi信息 {@link #EXTRA_FAVORITE_DATA} */
	public static final int ID_SET_FAVORITE = 10058;
	/** 设置结果 {@link #EXTRA_RESULT} poi信息 {@link #EXTRA_FAVORITE_DATA} */
	public static final int ID_RESULT_FAVORITE = 10059;
	/**
	 * 请求获取实时导航导引信息
	 */
	public static final int ID_GUIDEINFO_REQUEST = 10062;
	/** 前方方向 */
	public static final int ID_FRONT_DIRECTION = 10065;
	/** 通知三方更改地图显示缩放类型 {@link #EXTRA_ZOOM_TYPE} 地图缩放类型 */
	public static final int ID_SEND_CHANGE_MAP_SCALE = 10074;
	/** 请求获取静音状态 */
	public static final int ID_MUTE_STATE_REQUEST = 10071;
	/** 发送静音状态 {@link #EXTRA_MUTE} */
	public static final int ID_SEND_MUTE_STATE = 10072;
	/** 打开设置常去地址界面 */
	public static final int ID_OPEN_SET_FAVORITE_ADDR_PAGE = 10070;
	/** 恢复出厂设置 */
	public static final int ID_RESTORE_FACTORY = 11001;
	/** 查询收藏信息 */
	public static final int ID_QUERY_FAVORITE_INFO = 11002;
	/** 发送收藏信息 */
	public static final int ID_SEND_FAVORITE_INFO = 11002;
	/** 请求收藏当前点 */
	public static final int ID_COLLECT_CURPOINT_REQUEST = 11003;
	/** 发送收藏当前点 */
	public static final int ID_SEND_COLLECT_CURPOINT = 11003;
	/**
	 * 退出导航
	 */
	public static final int ID_RECV_GOBACK = 100703;
	/**
	 * 发送定位干扰类型 {@link #EXTRA_STATE}
	 */
	public static final int ID_SEND_LOCDISTURBEDTYPE = 100705;
	/**
	 * 接收定位干扰类型
	 */
	public static final int ID_RECV_LOCDISTURBEDTYPE = 100705;
	/**
	 * 状态 0-关闭，1-打开
	 */
	public static final String EXTRA_STATE = "EXTRA_STATE";
	/**
	 * 大灯状态
	 */
	public static final String EXTRA_HEADLIGHT_STATE = "EXTRA_HEADLIGHT_STATE";
	/**
	 * 开关状态 0-关，1-开
	 */
	public static final String EXTRA_OPERA = "EXTRA_OPERA";
	/**
	 * 是否显示 ({@link #ID_ACC_OFF})
	 */
	public static final String EXTRA_IS_SHOW = "EXTRA_IS_SHOW";
	/**
	 * 名称 {@link #EXTRA_NAME} String
	 */
	public static final String EXTRA_NAME = "EXTRA_NAME";
	/**
	 * 类型 {@link #EXTRA_TYPE} int
	 */
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	/**
	 * 静音状态 {@link #EXTRA_MUTE}
	 */
	public static final String EXTRA_MUTE = "EXTRA_MUTE";
	/**
	 * 当前城市 {@link #EXTRA_CITY} String
	 */
	public static final String EXTRA_CITY = "EXTRA_CITY";
	/**
	 * 常去地址列表数据 json格式 {@link #EXTRA_FAVORITE_DATA} String
	 */
	public static final String EXTRA_FAVORITE_DATA = "EXTRA_FAVORITE_DATA";
	/**
	 * 我的位置列表数据 json格式 {@link #EXTRA_FAVORITE_MY_LOCATION} String
	 */
	public static final String EXTRA_FAVORITE_MY_LOCATION = "EXTRA_FAVORITE_MY_LOCATION";
	/**
	 * 停车场信息列表数据 json格式 {@link #EXTRA_PARK_DATA} String
	 */
	public static final String EXTRA_PARK_DATA = "EXTRA_PARK_DATA";
	/**
	 * 地点地址 {@link #EXTRA_ADDRESS} String
	 */
	public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
	/**
	 * 切换道路
	 */
	public static final String EXTRA_CHANGE_ROAD = "EXTRA_CHANGE_ROAD";
	/**
	 * FM信息
	 */
	public static final String EXTRA_FM_INFO = "EXTRA_FM_INFO";
	/**
	 * FMID：FM_ID
	 */
	public static final String EXTRA_FM_ID = "EXTRA_FM_ID";
	/**
	 * POI数据
	 */
	public static final String EXTRA_POI_DATA = "EXTRA_POI_DATA";
	/**
	 * 接收广播内LAT {@link #EXTRA_LAT}
	 */
	public static final String EXTRA_LAT = "EXTRA_LAT";
	/**
	 * 接收广播内LON {@link #EXTRA_LON}
	 */
	public static final String EXTRA_LON = "EXTRA_LON";
	/**
	 * 当前定位地点 {@link #EXTRA_MYLOCLAT}
	 */
	public static final String EXTRA_MYLOCLAT = "EXTRA_MYLOCLAT";
	/**
	 * 当前定位地点 {@link #EXTRA_MYLOCLON}
	 */
	public static final String EXTRA_MYLOCLON = "EXTRA_MYLOCLON";
	/**
	 * 地图中心 {@link #EXTRA_CENTERLAT}
	 */
	public static final String EXTRA_CENTERLAT = "EXTRA_CENTERLAT";
	/**
	 * 地图中心 {@link #EXTRA_CENTERLON}
	 */
	public static final String EXTRA_CENTERLON = "EXTRA_CENTERLON";
	/**
	 * 位置信息
	 */
	public static final String EXTRA_LOCATION_INFO = "EXTRA_LOCATION_INFO";
	/**
	 * 地图显示缩放类型 {@link #EXTRA_ZOOM_TYPE}
	 */
	public static final String EXTRA_ZOOM_TYPE = "EXTRA_ZOOM_TYPE";
	/**
	 * 日夜间模式
	 */
	public static final String EXTRA_DAY_NIGHT_MODE = "EXTRA_DAY_NIGHT_MODE";
	/**
	 * 设备标识
	 */
	public static final String EXTRA_DEV = "EXTRA_DEV";
	/**
	 * 响应码
	 */
	public static final String EXTRA_RESPONSE_CODE = "EXTRA_RESPONSE_CODE";
	/**
	 * 搜索类型
	 */
	public static final String EXTRA_SEARCHTYPE = "EXTRA_SEARCHTYPE";

	public static final String EXTRA_MAXCOUNT = "EXTRA_MAXCOUNT";

	public static final String EXTRA_SORTORDER = "EXTRA_SORTORDER";

	/**
	 * EXTRA_KEYWORD is the key named by ID_SEARCH_KEYWORD_EX and ID_SEARCH_AROUND_EX. It is a
	 * separate key from KEYWORDS, which ID_SEARCH_KEYWORD uses.
	 */
	public static final String EXTRA_KEYWORD = "EXTRA_KEYWORD";

	public static final String EXTRA_RANGE = "EXTRA_RANGE";

	/**
	 * EXTRA_CASUAL_MUTE is a separate key from EXTRA_MUTE, which ID_SEND_MUTE_STATE carries.
	 */
	public static final String EXTRA_CASUAL_MUTE = "EXTRA_CASUAL_MUTE";

	/**
	 * 导航大版本 {@link #EXTRA_M}
	 */
	public static final String EXTRA_M = "EXTRA_M";

	/**
	 * 起终点经纬度坐标 {@link #EXTRA_ROUTE}
	 */
	public static final String EXTRA_ROUTE = "EXTRA_ROUTE";
	/**
	 * 行车路线 {@link #EXTRA_DRIVE_WAY}
	 */
	public static final String EXTRA_DRIVE_WAY = "EXTRA_DRIVE_WAY";

	public static final String EXTRA_CAN_ZOOM = "EXTRA_CAN_ZOOM";

	/**
	 * 续航类型 {@link #EXTRA_ENDURANCE_TYPE}
	 */
	public static final String EXTRA_ENDURANCE_TYPE = "EXTRA_ENDURANCE_TYPE";
	/**
	 * 续航数据 json {@link #EXTRA_ENDURANCE_DATA}
	 */
	public static final String EXTRA_ENDURANCE_DATA = "EXTRA_ENDURANCE_DATA";
	
	/** 需要进入导航的指令序号 **/
	private static final int[] ID_ENTER_NAVI = {
		ID_LIGHT_RECV,
		ID_POIINFO,
		ID_SEND_DRIVE_WAY_INFO,
		ID_OPEN_SET_FAVORITE_ADDR_PAGE,
		ID_DAY_NIGHT,
		ID_VOICE_ROLE,
		ID_SET_FAVORITE,
		ID_SEARCH_KEYWORD,
		ID_SEARCH_AROUND,
		ID_NAVI_TO_POSITION,
		ID_SEARCH_KEYWORD_EX,
		ID_SEARCH_AROUND_EX,
		ID_NAVITO_FAVORITE_ADDR,
		ID_SEND_COLLECT_CURPOINT
	};
	
	/**关系到是否需要冷启动以启用导航**/
	private static final int[] ID_START_NAVI = {
		ID_SEND_DRIVE_WAY_INFO,
		ID_OPEN_SET_FAVORITE_ADDR_PAGE,
		ID_SET_FAVORITE,
		ID_SEARCH_KEYWORD,
		ID_SEARCH_AROUND,
		ID_NAVI_TO_POSITION,
		ID_SEARCH_KEYWORD_EX,
		ID_SEARCH_AROUND_EX,
		ID_NAVITO_FAVORITE_ADDR,
		ID_START_NAVIAPP
	};
	
	/**
	 * Returns true only if orderId appears in ID_ENTER_NAVI. Any other value returns false,
	 * including unknown ids. Matching is by int value, not by constant name, so a constant that
	 * shares a listed value also matches. For example, ID_OPEN_FAVORITE is 10028, the same value
	 * as ID_SEND_DRIVE_WAY_INFO, and ID_COLLECT_CURPOINT_REQUEST is 11003, the same as
	 * ID_SEND_COLLECT_CURPOINT.
	 */
	public static boolean isNeedEnterNavi(int orderId) {
		boolean isStartNavi = false;
		// The search stops at the first hit, so a value listed twice changes nothing. The cost is
		// linear in the list length, which is small.
		for (int i = 0; i < ID_ENTER_NAVI.length; i++) {
			if (ID_ENTER_NAVI[i] == orderId) {
				isStartNavi = true;
				break;
			}
		}
		return isStartNavi;
	}
	
	/**
	 * Returns true only if orderId appears in ID_START_NAVI, with the same by-value matching as
	 * isNeedEnterNavi. The two lists are independent and overlap only in part. ID_START_NAVIAPP
	 * appears only here. ID_LIGHT_RECV, ID_POIINFO, ID_DAY_NIGHT, ID_VOICE_ROLE and
	 * ID_SEND_COLLECT_CURPOINT appear only in ID_ENTER_NAVI. Adding an id to one list does not add
	 * it to the other.
	 */
	public static boolean isNeedStartNavi(int orderId) {
		boolean isStartNavi = false;
		// The search stops at the first hit, so a repeated value in ID_START_NAVI does not change
		// the result.
		for (int i = 0; i < ID_START_NAVI.length; i++) {
			if (ID_START_NAVI[i] == orderId) {
				isStartNavi = true;
				break;
			}
		}
		return isStartNavi;
	}
}
