/*
 * Constants shared by the voice-order classes: debug switches, Chinese reply texts, view-mode
 * codes, return-screen and robot-screen codes, and order-type codes. OrderEntity implements this
 * interface so that it can use ID_INVALID and TYPE_INVALID without qualification. The reply texts
 * cover route planning, favourites, day and night maps, dialect voices, home and company
 * addresses, zoom limits, road conditions and speed limits.
 */
package com.belbetra.cc.voiceorder;

import com.belbetra.cc.debug.CldEngineeringMode;

/**
 * 语音助手公共变量和接口
 */
public interface IVoiceorderCom
{
	/**
	 * Copied from the engineering-mode flag once, when this interface is initialised.
	 */
	public final static boolean DEBUG = CldEngineeringMode.IS_IN_EMODE;
	/**
	 * Boolean.valueOf(true) unboxes to true, but a method call is not a compile-time constant, so
	 * other classes read the field at run time instead of inlining the value.
	 */
	public final static boolean DEBUG1 = Boolean.valueOf(true);
	public final static boolean DEBUG2 = Boolean.valueOf(true);
	
	/**
	 * User-facing replies, grouped by feature; several of them say the command cannot run until a
	 * route, a home address or a company address exists.
	 */
	public final static String VOICE_STR_NO_ROUTE = "无法执行，请先规划路径";
	public final static String VOICE_STR_COLLECT_OK = "已为您添加收藏";
	public final static String VOICE_STR_COLLECT_FAIL = "收藏失败";
	public final static String VOICE_STR_MAP_MODE_DAY = "已切换围白天模式";
	public final static String VOICE_STR_MAP_MODE_NIGHT = "已切换围黑夜模式";
	public final static String VOICE_STR_MAP_MODE_AUTO = "已切换围自动模式";
	public final static String VOICE_STR_GET_MYLOC_FAIL = "获取当前位置信息失败";
	public final static String VOICE_STR_REVERSE_NAVI_FAIL = "返航失败，无法返航";
	public final static String VOICE_STR_CANCEL_NAVI = "已取消导航";
	public final static String VOICE_STR_OPEN_RD = "已打开行程说明";
	public final static String VOICE_STR_RC_OPENED = "路况已开启";
	public final static String VOICE_STR_RC_CLOSED = "路况已关闭";
	public final static String VOICE_STR_RC_EVENT_CLOSED = "请先开启路况事件";
	public final static String VOICE_STR_SWITCH_NO_DIALECT_RES = "无法执行，导航暂无该语音资源";
	public final static String VOICE_STR_SWITCH_DIALECT_SICHUAN = "已切换围四川话";
	public final static String VOICE_STR_SWITCH_DIALECT_MINNAN = "已切换围台湾话";
	public final static String VOICE_STR_SWITCH_DIALECT_YUEYU = "已切换围广东话";
	public final static String VOICE_STR_SWITCH_DIALECT_GUOYU = "已切换围普通话";
	public final static String VOICE_STR_NO_COMPANY = "无法执行，请先设置单位的地址";
	public final static String VOICE_STR_NO_HOME = "无法执行，请先设置家的地址";
	public final static String VOICE_STR_OPEN_HISTORIES = "已打开历史记录";
	public final static String VOICE_STR_OPEN_COLLECTIONS = "已打开我的收藏";
	public final static String VOICE_STR_SCENE_MODE_CONCISE = "已切换围简明模式";
	public final static String VOICE_STR_SCENE_MODE_STANDAR = "已切换围标准模式";
	public final static String VOICE_STR_SCENE_MODE_SAFE = "已切换围安全模式";
	public final static String VOICE_STR_VIEW_MODE_NORTH = "已切换围地图正北";
	public final static String VOICE_STR_VIEW_MODE_CARTURN = "已切换围图随车转";
	public final static String VOICE_STR_VIEW_MODE_3D = "已切换围3D模式";
	public final static String VOICE_STR_ZOOM_IN = "地图已放大";
	public final static String VOICE_STR_ZOOM_OUT = "地图已缩小";
	public final static String VOICE_STR_ZOOM_IN_MAX = "已放大到最大比例尺";
	public final static String VOICE_STR_ZOOM_OUT_MIN = "已缩小到最小比例尺";
	public final static String VOICE_STR_NO_RC_EVENT = "前方道路畅通";
	public final static String VOICE_STR_NO_CAMERA = "无限速信息，请按实际交通规则行驶";
	//for iFLytek
    public final static int VIEW_MODE_NORTH  = 0;
    public final static int VIEW_MODE_CARTURN = 1;
    public final static int VIEW_MODE_3D = 2;
    /**
     * OrderEntity uses this as its default orderID, and its name-only JSON branch replaces -1 with
     * 126.
     */
    public static final int ID_INVALID = -1;
	//返回的界面
    public static final int RET_TYPE_POI = 1;
    public static final int RET_TYPE_FAVORITE = 2;
    public static final int RET_TYPE_TTS = 3;
    //随车屏的显示/隐藏
    public static final int ROBOT_SHOW = 1;
    public static final int ROBOT_HIDE = 2;
    
    /**
     * OrderEntity's default orderType; parse changes it only to 1, the same value as TYPE_SEARCH.
     */
    public static final int TYPE_INVALID = -1;
    
    public static final int TYPE_SEARCH = 1;
    public static final int TYPE_ORDER_WORD = 2;
    public static final int TYPE_NAVI = 3;
    public static final int TYPE_SPEC_NAVI = 4;
    
	
}
