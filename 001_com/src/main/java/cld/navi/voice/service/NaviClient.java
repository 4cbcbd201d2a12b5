/*
 * Defines the contract that a navigation app implements to answer voice requests, plus the
 * constants shared with it. NavigationService keeps one instance in its static naviClient field.
 * It calls these abstract methods with the JSON string and request code it receives over its
 * binder. Boolean results go straight back to the binder caller, and the three int-returning
 * methods hand back a code that the service passes through unchanged.
 */
package cld.navi.voice.service;

import android.content.Context;

/**
 * 导航服务端需要实现此类，由 {@link NavigationService} 转发语音服务的请求。
 */
public abstract class NaviClient {
	/**
	 * Nothing in this class reads these string constants. Any party that compares against one of
	 * them depends on its exact text, so a changed value must change everywhere it is matched.
	 */
	public final static String NAVI = "navi";
	public final static String ROBOT_STATE_HIDE = "_hide_";
	public final static String ROBOT_STATE_SHOW = "_show_";
	public final static String ROBOT_EXTRA_STATE_NAME = "android.intent.extra.IROBOT_SCREEN_STATE";
	public final static String NAVI_ACTION = "action";
	public final static String NAVI_DEST_COMPANY = "work";
	public final static String NAVI_DEST_HOME = "home";
	public final static String NAVI_DEST_NAME = "name";
	public final static String NAVI_ROUTE_TYPE = "route_type";
	public final static String NAVI_ACTION_SETTING = "settting";
	public final static String NAVI_ACTION_SEARCH_NEARBY = "search_nearby";
	public final static String NAVI_ACTION_SEARCH_POI = "search_poi";
	public final static String NAVI_ACTION_SEARCH_ALONG_THE_WAY = "search_along_the_way";
	public final static String NAVI_ACTION_SEARCH_NEARBY_CUR = "current";
	public final static String NAVI_ACTION_SEARCH_NEARBY_DEST = "destination";
	public final static String NAVI_ACTION_SEARCH_NEARBY_TYPE = "type";
	public final static String NAVI_PROVINCE = "province";
	public final static String NAVI_CITY = "city";
	public final static String NAVI_AREA = "area";
	public final static String NAVI_COUNTRY = "country";
	public final static String NAVI_LANDMARK = "landmark";
	public final static String NAVI_ACTION_GET_FAVORITE = "get_favorite";
	public final static String NAVI_ACTION_SEARCH_DEST_AROUND = "search_dest_around";
	public final static String NAVI_ACTION_QUERY_TTRAFFIC = "query_ttrafic";
	/**
	 * In this set, success codes are zero or positive and failure codes are negative.
	 * NavigationService itself returns -1 when no client is set, which equals
	 * RETURN_CODE_FAILED_NEED_ROBOT_PLAY.
	 */
	public final static int RETURN_CODE_SUCCESS = 0;
	public final static int RETURN_CODE_NEED_TTS_PLAY = 1;
	public final static int RETURN_CODE_FAILED_NEED_ROBOT_PLAY = -1;
	public final static int RETURN_CODE_FAILED_NOT_NEED_ROBOT_PLAY = -2;
	/**
	 * The route preferences form the consecutive range 100 to 106, so a range check over 100..106
	 * accepts exactly these seven values.
	 */
	public static final int ROUTE_TYPE_DEFAULT = 100; // 默认
	public static final int ROUTE_TYPE_FASTEST = 101; // 时间优先导航
	public static final int ROUTE_TYPE_SHORTEST = 102; // 距离优先导航
	public static final int ROUTE_TYPE_CHEAPEST = 103; // 经济优先
	public static final int ROUTE_TYPE_HIGHTSPEEDFIRST = 104; // 走高速
	public static final int ROUTE_TYPE_HIGHSPEED = 105; // 高速优先
	public static final int ROUTE_TYPE_VIADUCT = 106; // 高架优先

	/**
	 * This is the only constructor declared, so every subclass must pass a Context through it.
	 */
	public NaviClient(Context context) {
	}

	/*
	 * 搜索poi、周边搜等返回结果
	 */
	public static final int RESULT_SUCCESS = 0;// 成功
	/**
	 * Result codes start at 0 for success and count down from -1 to -7 for failures. RESULT_ERROR
	 * shares the value -1 with RETURN_CODE_FAILED_NEED_ROBOT_PLAY, so an int alone does not show
	 * which of the two sets it came from.
	 */
	public static final int RESULT_ERROR = -1;// 错误
	public static final int RESULT_NOT_REGISTERED = -2;// 未注册
	public static final int RESULT_MISSING_DATA = -3;// 缺少数据
	public static final int RESULT_NO_MATCH = -4;// 匹配失败
	public static final int RESULT_NO_ROUTE = -5;// 规划路径失败
	public static final int RESULT_ILLEGAL_JSON = -6;// 非法Json
	public static final int RESULT_ILLEGAL_PARAMETER = -7;// 非正常参数

	/**
	 * 便捷导航接口，导航到目的地
	 * 
	 * @param destPoiResult
	 *            目的地poi结果json字符串
	 */
	public abstract boolean navigate(String destPoiResult, int requestCode);

	/**
	 * 便捷导航接口，从起点导航到目的地
	 * 
	 * @param strPoi
	 *            起点poi结果json字符串
	 * @param destPoi
	 *            目的地poi结果json字符串
	 */
	public abstract boolean navigate(String strPoi, String destPoi,
			int requestCode);

	/**
	 * 通用导航接口
	 */
	public abstract boolean generalNavigate(String paramsJson, int requestCode);

	/**
	 * 导航服务端搜索poi
	 * 
	 * @param searchJson
	 *            搜索条件json串
	 */
	public abstract boolean searchPoi(String searchJson, int requestCode);

	/*
	 * 周边搜
	 */
	public abstract int searchPoiNearby(String pushMessage, int requestCode);

	/*
	 * 沿途搜
	 */
	public abstract int searchPoiAlongRoute(String pushMessage, int requestCode);

	/**
	 * 在地图上显示
	 */
	public abstract boolean showOnMap(String onMapJson);

	/**
	 * 在地图上展示路况
	 */
	public abstract boolean showTraffic(String json);

	/**
	 * 设置功能
	 */
	public abstract int settingOption(String onMapJson);

	/**
	 * 只显示车标
	 * 
	 */
	public abstract boolean showLocation();

	/**
	 * 位置提醒
	 */
	public abstract boolean locationRemind(String url);

	/**
	 * 根据导航方式和 起终点位置 搜索poi
	 */
	public abstract boolean searchPoiByWay(String json, int requestCode);

	// 添加收藏点
	public abstract boolean addFavorite(String favoriteType, String poiResult);

	// 获取常用地点/收藏点
	public abstract boolean getFavoritePoi(String json, int requestCode);

	/**
	 * 周边搜路况
	 */
	public abstract boolean searchPoiTmcByKeyword(String json, int requestCode);

	/**
	 * 道路信息
	 */
	public abstract boolean searchRoadTmcByKeyword(String json, int requestCode);

	/**
	 * NavigationService passes its binder argument, named json there, straight in as roadName, and
	 * the boolean result goes back to the binder caller as is.
	 */
	public abstract boolean getRoadTmcImg(String roadName);

	/*
	 * 途径点
	 */
	public abstract boolean addPassPoi(String json, int requestCode);

}
