/*
 * Defines the integer ids of the navigation voice commands and sorts them into six rule tables
 * that govern how a command is handled, such as whether it needs navigation in front or depends on
 * a current route. Each table is a static, growable list of ids that its own isr query reads with
 * a linear scan, and modifyOrderExecuteCondition changes it at run time. The tables overlap, so
 * one id can answer true in several queries: browsing the whole route (47) starts out in four of
 * them. Because the lists are static, a change made through the modify method is seen by every
 * later query in the process.
 */
package com.belbetra.cc.voiceorder;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds only static members. Ids 1 through 67 are assigned one per command with no gaps, and the
 * tables below store these same values boxed as Integer.
 */
public class CldStdVoiceOrderId {
	
    // 语音命令类型ID
	/* 打开导航应用*/
	public final static int CLD_STD_VOICEORDER_OPEN_NAVIAPP = 1;
	/* 关闭导航应用*/
	public final static int CLD_STD_VOICEORDER_CLOSE_NAVIAPP = 2;
	/* 屏灯开启*/
	public final static int CLD_STD_VOICEORDER_LIGHT_NOTIFY = 3;
	/* 触发可接受主动服务信息*/
	public final static int CLD_STD_VOICEORDER_ACC_NOTIFY = 4;
	/* 显示POI点*/
	public static final int CLD_STD_VOICEORDER_SHOW_POI = 5;
	/* 打开收藏夹列表*/
	public static final int CLD_STD_VOICEORDER_OPEN_COLLECTION_FLODER = 6;
	/* 收藏当前点*/
	public final static int CLD_STD_VOICEORDER_COLLECT_CURPOS = 7;
	/* 请求收藏信息*/
	public final static int CLD_STD_VOICEORDER_REQUEST_COLLECTION_INFO = 8;
	/* 白天模式*/
	public final static int CLD_STD_VOICEORDER_DAY = 9;
	/* 夜间模式*/
	public final static int CLD_STD_VOICEORDER_NIGHT = 10;
	/* 切换语音播报角色*/
	public final static int CLD_STD_VOICEORDER_SET_VOICE_ROLE = 11;
	/* 设置家的地址*/
	public final static int CLD_STD_VOICEORDER_SET_HOME_ADDR = 12;
	/* 设置公司的地址*/
	public final static int CLD_STD_VOICEORDER_SET_COMPANY_ADDR = 13;
	/* 设置静音*/
	public final static int CLD_STD_VOICEORDER_SET_MUTE = 14;
	/* 请求导航静音状态*/
	public final static int CLD_STD_VOICEORDER_REQUEST_MUTE_STATE = 15;
	/* 设置家的地址UI*/
	public final static int CLD_STD_VOICEORDER_OPEN_SETHOMEADDR_UI = 16;
	/*  设置公司地址UI*/
	public final static int CLD_STD_VOICEORDER_OPEN_SETCOMPANYADDR_UI = 17;
	/* 请求家的地址信息*/
	public final static int CLD_STD_VOICEORDER_REQUEST_HOME_ADDR = 18;
	/* 请求公司的地址信息*/
	public final static int CLD_STD_VOICEORDER_REQUEST_COMPANY_ADDR = 19;
	/* 修改家的地址有关信息*/
	public final static int CLD_STD_VOICEORDER_MODIFY_HOMEADDR_NOTIFY = 20;
	/*修改公司的地址有关信息*/
	public final static int CLD_STD_VOICEORDER_MODIFY_COMPANYADDR_NOTIFY = 21;
	/*请求当前的位置*/
	public final static int CLD_STD_VOICEORDER_REQUEST_CURRENT_POSITION = 22;
	/* 进入最小化导航状态*/
	public final static int CLD_STD_VOICEORDER_NAVI_MIN = 23;
	/* 打开拥堵*/
	public final static int CLD_STD_VOICEORDER_OPEN_TMC = 24;
	/*关闭拥堵*/
	public final static int CLD_STD_VOICEORDER_CLOSE_TMC = 25;
	/* 放大地图*/
	public final static int CLD_STD_VOICEORDER_ZOOMIN = 26;
	/*缩小地图*/
	public final static int CLD_STD_VOICEORDER_ZOOMOUT = 27;
	/* 开启语音播报*/
	public final static int CLD_STD_VOICEORDER_VOICE_ALOUD = 28;
	/*关闭语音播报*/
	public final static int CLD_STD_VOICEORDER_VOICE_UNTONE = 29;
	/* 切换视图*/
    public final static int CLD_STD_VOICEORDER_SWITCH_VIEW = 30;
    /* 恢复正北显示*/
    public final static int CLD_STD_VOICEORDER_NORTH = 31;
    /* 恢复车头朝上实显*/
    public final static int CLD_STD_VOICEORDER_CARHEAD = 32;
    /* 3D视图*/
    public final static int CLD_STD_VOICEORDER_3D = 33;
    /* 切换电子眼场景*/
    public final static int CLD_STD_VOICEORDER_SWITCH_SCENE = 34;
    /* 安全优先*/
    public final static int CLD_STD_VOICEORDER_SAFE = 35;
    /* 标准*/
    public final static int CLD_STD_VOICEORDER_STD = 36;
    /* 简单*/
    public final static int CLD_STD_VOICEORDER_SIMPLE = 37;
    /* 普通搜索*/
    public final static int CLD_STD_VOICEORDER_GENERAL_SEARCH = 38;
    /* 附近搜索*/
    public final static int CLD_STD_VOICEORDER_NEAR_SEARCH = 39;
    /* 导航至指定位置*/
    public final static int CLD_STD_VOICEORDER_NAVI_TO_POSITION = 40;
    /* 设置途经点*/
    public final static int CLD_STD_VOICEORDER_SET_PASS = 41;
    /* 设置避让*/
    public final static int CLD_STD_VOICEORDER_SET_AVOID = 42;
    /* 开始路线导航*/
    public final static int CLD_STD_VOICEORDER_START_ROUTE_NAVI = 43;
    /* 结束路线导航*/
    public final static int CLD_STD_VOICEORDER_FINISH_ROUTE_NAVI = 44;
    /* 设置算路偏好*/
    public final static int CLD_STD_VOICEORDER_SET_CALROUTE_PREFERENCE = 45;
    /* 选择路线方案*/
    public final static int CLD_STD_VOICEORDER_SELECT_ROUTE_SCHEME = 46;
    /* 浏览全程*/
    public final static int CLD_STD_VOICEORDER_BROWSE_WHOLE_ROUTE = 47;
    /* 返回*/
    public final static int CLD_STD_VOICEORDER_GOBACK = 48;
    /* 请求导航后台状态*/
    public final static int CLD_STD_VOICEORDER_REQUEST_BACKGROUND_STATE = 49;
    /* 请求导航开始状态*/
    public final static int CLD_STD_VOICEORDER_REQUEST_ROUTE_NAVI_STATE = 50;
    /* 选择是否继续*/
    public final static int CLD_STD_VOICEORDER_SELECT_WHETHER_CONTINUE = 51;
    /* 选择停车位置*/
    public final static int CLD_STD_VOICEORDER_SELECT_PARKING = 52;
    /* 屏蔽小道*/
    public final static int CLD_STD_VOICEORDER_SELECT_LOCDISTURBEDTYPE = 53;
    /* 恢复出厂设置*/
    public final static int CLD_STD_VOICEORDER_RESTORE_FACTORY = 54;
    /* 退出浏览全程*/
    public final static int CLD_STD_VOICEORDER_EXIT_WHOLE_ROUTE = 55;
    /* 极简模式*/
    public final static int CLD_STD_VOICEORDER_SIMPLE_NAVI = 56;
    /* 浏览当前位置*/
    public final static int CLD_STD_VOICEORDER_BROWSE_CURRENT_POS = 57;
    /* 请求路况信息*/
    public final static int CLD_STD_VOICEORDER_REQUEST_TMCINFO = 58;
    /* 查看最近历史*/
    public final static int CLD_STD_VOICEORDER_HISTORY = 59;
    /* 请求导航剩余距离信息*/
    public final static int CLD_STD_VOICEORDER_REMAIN_DISTANCE = 60;
    /* 请求导航剩余时间信息*/
    public final static int CLD_STD_VOICEORDER_REMAIN_TIME = 61;
    /* 停止模拟导航*/
    public final static int CLD_STD_VOICEORDER_STOP_EMU = 62;
    /* gohome*/
    public final static int CLD_STD_VOICEORDER_GOHOME = 63;
    /* gocompany*/
    public final static int CLD_STD_VOICEORDER_GOCOMPANY = 64;
    /* 沿途搜索（车内rse）*/
    public final static int CLD_STD_VOICEORDER_INNERNAVI_SEARCH = 65;
    /* 附近搜索（车内rse）*/
    public final static int CLD_STD_VOICEORDER_INNERNAVI_NEAR_SEARCH = 66;
    /* 日夜模式*/
    public final static int CLD_STD_VOICEORDER_DAY_NIGHT_MODE = 67;
    
    public final static int CLD_VOICE_ORDER_MAX = 2048; // 语音命令ID上限
    
	
	// 不需要退出全屏模式的命令
	private static ArrayList<Integer> ORDER_NONEED_EXITMODE = new ArrayList<Integer>(Arrays.asList(CLD_STD_VOICEORDER_START_ROUTE_NAVI, CLD_STD_VOICEORDER_SELECT_ROUTE_SCHEME,
			                            CLD_STD_VOICEORDER_BROWSE_WHOLE_ROUTE, CLD_STD_VOICEORDER_EXIT_WHOLE_ROUTE));
	/**
	 * Each value selects exactly one rule table inside modifyOrderExecuteCondition, and nothing in
	 * the shown code depends on the order of the values.
	 */
	public enum CldStdVoiceOrderType {
		TYPE_ORDER_NONEED_EXITMODE,  // 不需要退出全屏模式的命令
		TYPE_ORDER_RELAY_ROUTE,      // 依赖当前路线的命令
		TYPE_ORDER_ENTER_NAVI,       // 需要进入导航界面的命令
		TYPE_ORDER_NAVI_FOREGROUND,  // 需要导航在前台执行的命令
		TYPE_ORDER_BEFORE_NAVI,      // 导航开始前可响应的语音命令
		TYPE_ORDER_CAL_ROUTE,        // 计算路线相关的命令
	}
	
	/**
	 * Returns true if orderId is in ORDER_NONEED_EXITMODE, which starts with start navigation,
	 * select route scheme, browse whole route and exit whole route. For example,
	 * isrNoNeedExitMode(46) is true and isrNoNeedExitMode(48) is false.
	 */
	public static boolean isrNoNeedExitMode(int orderId){
		for (int i = 0; i < ORDER_NONEED_EXITMODE.size(); i++) {
			// The int on the left forces the stored Integer to be unboxed, so ids match by value.
			// Comparing two Integer objects with == would compare references instead.
			if (orderId == ORDER_NONEED_EXITMODE.get(i)) {
				return true;
			}
		}
		return false;
	}
	
	// 依赖当前路线的命令，执行与否需要区分路线当前情况
	private static ArrayList<Integer> ORDER_RELAY_ROUTE = new ArrayList<Integer>(Arrays.asList(CLD_STD_VOICEORDER_SET_PASS, CLD_STD_VOICEORDER_SET_AVOID,
			CLD_STD_VOICEORDER_FINISH_ROUTE_NAVI, CLD_STD_VOICEORDER_BROWSE_WHOLE_ROUTE, CLD_STD_VOICEORDER_GOBACK, CLD_STD_VOICEORDER_SELECT_PARKING,
			CLD_STD_VOICEORDER_SELECT_LOCDISTURBEDTYPE, CLD_STD_VOICEORDER_EXIT_WHOLE_ROUTE, CLD_STD_VOICEORDER_REMAIN_DISTANCE, CLD_STD_VOICEORDER_REMAIN_TIME,
			CLD_STD_VOICEORDER_STOP_EMU,CLD_STD_VOICEORDER_SET_CALROUTE_PREFERENCE));
	/**
	 * Returns true for commands whose handling depends on the current route, such as setting a
	 * waypoint or avoidance, finishing or simulating navigation, and asking remaining distance or
	 * time. For example, isrRelayOnRoute(60) is true and isrRelayOnRoute(38) is false.
	 */
	public static boolean isrRelayOnRoute(int orderId){
		for (int i = 0; i < ORDER_RELAY_ROUTE.size(); i++) {
			if (orderId == ORDER_RELAY_ROUTE.get(i)) {
				return true;
			}
		}
		return false;
	}
	
	// 如果导航前后台状态为后台，需要进入导航的命令
	private static ArrayList<Integer> ORDER_ENTER_NAVI = new ArrayList<Integer>(Arrays.asList(CLD_STD_VOICEORDER_LIGHT_NOTIFY, CLD_STD_VOICEORDER_SHOW_POI,
			CLD_STD_VOICEORDER_OPEN_COLLECTION_FLODER, CLD_STD_VOICEORDER_DAY, CLD_STD_VOICEORDER_NIGHT, CLD_STD_VOICEORDER_OPEN_SETHOMEADDR_UI, 
			CLD_STD_VOICEORDER_OPEN_SETCOMPANYADDR_UI, CLD_STD_VOICEORDER_ZOOMIN, CLD_STD_VOICEORDER_ZOOMOUT, CLD_STD_VOICEORDER_START_ROUTE_NAVI, 
			CLD_STD_VOICEORDER_SELECT_ROUTE_SCHEME, CLD_STD_VOICEORDER_BROWSE_WHOLE_ROUTE, CLD_STD_VOICEORDER_GOBACK, CLD_STD_VOICEORDER_SELECT_WHETHER_CONTINUE,
			CLD_STD_VOICEORDER_SELECT_PARKING, CLD_STD_VOICEORDER_SELECT_LOCDISTURBEDTYPE, CLD_STD_VOICEORDER_EXIT_WHOLE_ROUTE, CLD_STD_VOICEORDER_SIMPLE_NAVI, 
			CLD_STD_VOICEORDER_BROWSE_CURRENT_POS, CLD_STD_VOICEORDER_STOP_EMU, CLD_STD_VOICEORDER_REMAIN_DISTANCE, CLD_STD_VOICEORDER_REMAIN_TIME, 
			CLD_STD_VOICEORDER_GOHOME, CLD_STD_VOICEORDER_GOCOMPANY, CLD_STD_VOICEORDER_FINISH_ROUTE_NAVI, CLD_STD_VOICEORDER_DAY_NIGHT_MODE, 
			CLD_STD_VOICEORDER_INNERNAVI_SEARCH, CLD_STD_VOICEORDER_INNERNAVI_NEAR_SEARCH, CLD_STD_VOICEORDER_NAVI_TO_POSITION, CLD_STD_VOICEORDER_SET_PASS, 
			CLD_STD_VOICEORDER_SET_AVOID, CLD_STD_VOICEORDER_COLLECT_CURPOS, CLD_STD_VOICEORDER_REQUEST_ROUTE_NAVI_STATE));
	/**
	 * Returns true for commands in ORDER_ENTER_NAVI, the table that covers background navigation.
	 * It is the widest table at start, covering map, route, address and search commands alike. The
	 * scan stops at the first match, so the result does not depend on where in the list the id
	 * sits.
	 */
	public static boolean isrNeedEnterNavi(int orderId){
		for (int i = 0; i < ORDER_ENTER_NAVI.size(); i++) {
			if (orderId == ORDER_ENTER_NAVI.get(i)) {
				return true;
			}
		}
		return false;
	}
	
	// 如果导航前后台状态为前台，需要前台执行的命令
	private static ArrayList<Integer> ORDER_NAVI_FOREGROUND = new ArrayList<Integer>(Arrays.asList(CLD_STD_VOICEORDER_SHOW_POI, CLD_STD_VOICEORDER_OPEN_COLLECTION_FLODER,
			CLD_STD_VOICEORDER_OPEN_SETHOMEADDR_UI, CLD_STD_VOICEORDER_OPEN_SETCOMPANYADDR_UI, CLD_STD_VOICEORDER_ZOOMIN, CLD_STD_VOICEORDER_ZOOMOUT,
			CLD_STD_VOICEORDER_SWITCH_VIEW, CLD_STD_VOICEORDER_NORTH, CLD_STD_VOICEORDER_CARHEAD, CLD_STD_VOICEORDER_3D, CLD_STD_VOICEORDER_BROWSE_WHOLE_ROUTE, 
			CLD_STD_VOICEORDER_SELECT_WHETHER_CONTINUE, CLD_STD_VOICEORDER_SELECT_PARKING, CLD_STD_VOICEORDER_SELECT_LOCDISTURBEDTYPE, 
			CLD_STD_VOICEORDER_EXIT_WHOLE_ROUTE, CLD_STD_VOICEORDER_STOP_EMU, CLD_STD_VOICEORDER_FINISH_ROUTE_NAVI, CLD_STD_VOICEORDER_INNERNAVI_SEARCH,
			CLD_STD_VOICEORDER_INNERNAVI_NEAR_SEARCH, CLD_STD_VOICEORDER_NAVI_TO_POSITION, CLD_STD_VOICEORDER_SET_PASS, CLD_STD_VOICEORDER_SET_AVOID, 
			CLD_STD_VOICEORDER_GOBACK, CLD_STD_VOICEORDER_GOHOME, CLD_STD_VOICEORDER_GOCOMPANY, CLD_STD_VOICEORDER_START_ROUTE_NAVI, CLD_STD_VOICEORDER_SELECT_ROUTE_SCHEME,
			CLD_STD_VOICEORDER_BROWSE_CURRENT_POS, CLD_STD_VOICEORDER_COLLECT_CURPOS));
	/**
	 * Returns true for commands in ORDER_NAVI_FOREGROUND, the table that covers foreground
	 * navigation. Unlike ORDER_ENTER_NAVI, it includes the view commands 30 to 33 but not day,
	 * night or the light notice.
	 */
	public static boolean isrNaviForeground(int orderId){
		for (int i = 0; i < ORDER_NAVI_FOREGROUND.size(); i++) {
			if (orderId == ORDER_NAVI_FOREGROUND.get(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Commands accepted before navigation starts: opening the app, setting home or company and
	 * their screens, the searches, and the commands that route to a destination, including go home
	 * and go company.
	 */
	private static ArrayList<Integer> ORDER_BEFORE_NAVI = new ArrayList<Integer>(Arrays.asList(CLD_STD_VOICEORDER_OPEN_NAVIAPP, CLD_STD_VOICEORDER_OPEN_COLLECTION_FLODER,
			CLD_STD_VOICEORDER_OPEN_SETHOMEADDR_UI, CLD_STD_VOICEORDER_OPEN_SETCOMPANYADDR_UI, CLD_STD_VOICEORDER_SET_HOME_ADDR, CLD_STD_VOICEORDER_SET_COMPANY_ADDR,
			CLD_STD_VOICEORDER_GENERAL_SEARCH, CLD_STD_VOICEORDER_NEAR_SEARCH, CLD_STD_VOICEORDER_NAVI_TO_POSITION, CLD_STD_VOICEORDER_GOHOME, 
			CLD_STD_VOICEORDER_GOCOMPANY, CLD_STD_VOICEORDER_INNERNAVI_SEARCH, CLD_STD_VOICEORDER_INNERNAVI_NEAR_SEARCH));
	/**
	 * Returns true when orderId is in ORDER_BEFORE_NAVI. For example, isrBeforeNaviStart(38) for
	 * general search is true, while isrBeforeNaviStart(43) is false because start route navigation
	 * is not listed.
	 */
	public static boolean isrBeforeNaviStart(int orderId){
		for (int i = 0; i < ORDER_BEFORE_NAVI.size(); i++) {
			if (orderId == ORDER_BEFORE_NAVI.get(i)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Commands that lead to a route calculation. At start, each of these six ids also appears in
	 * ORDER_ENTER_NAVI and ORDER_NAVI_FOREGROUND.
	 */
	private static ArrayList<Integer> ORDER_CAL_ROUTE = new ArrayList<Integer>(Arrays.asList(CLD_STD_VOICEORDER_NAVI_TO_POSITION, CLD_STD_VOICEORDER_SET_PASS, CLD_STD_VOICEORDER_SET_AVOID,
			CLD_STD_VOICEORDER_GOBACK, CLD_STD_VOICEORDER_GOHOME, CLD_STD_VOICEORDER_GOCOMPANY));
	/**
	 * Returns true when orderId is in ORDER_CAL_ROUTE. For example, isrCalRoute(63) for go home is
	 * true and isrCalRoute(43) is false.
	 */
	public static boolean isrCalRoute(int orderId){
		for (int i = 0; i < ORDER_CAL_ROUTE.size(); i++) {
			if (orderId == ORDER_CAL_ROUTE.get(i)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 对某类命令表增添或删除语音命令
	 * @param orderType 语音命令所属类型
	 * @param orderId 语音命令ID
	 * @param operateCode 指令表操作码 0-增加 1-删除
	 * @return 操作结果
	 */
	public static boolean modifyOrderExecuteCondition(CldStdVoiceOrderType orderType, int orderId, int operateCode){
		// Stays null only if no case below matches. Since all six enum values are handled, only
		// the default branch could leave it null.
		ArrayList<Integer> orderList = null;
		// A switch on a null enum reference throws NullPointerException before any case runs, so a
		// null orderType never reaches the false return below.
		switch (orderType) {
		case TYPE_ORDER_NONEED_EXITMODE:
			orderList = ORDER_NONEED_EXITMODE;
			break;
		case TYPE_ORDER_RELAY_ROUTE:
			orderList = ORDER_RELAY_ROUTE;
			break;
		case TYPE_ORDER_ENTER_NAVI:
			orderList = ORDER_ENTER_NAVI;
			break;
		case TYPE_ORDER_NAVI_FOREGROUND:
			orderList = ORDER_NAVI_FOREGROUND;
			break;
		case TYPE_ORDER_BEFORE_NAVI:
			orderList = ORDER_BEFORE_NAVI;
			break;
		case TYPE_ORDER_CAL_ROUTE:
			orderList = ORDER_CAL_ROUTE;
			break;
		default:
			break;
		}
		
		// Returns false only when no table was chosen. Every other path returns true, even when
		// the table ends up unchanged.
		if (orderList == null) {
			return false;
		}

		// Declared outside the loops so that after a scan it holds either the position of the
		// match or size() when there was none.
		int index = 0;
		// Add appends orderId only when it is absent, so this method never puts a duplicate into a
		// table. For example, adding 30 to TYPE_ORDER_CAL_ROUTE scans all six entries, ends with
		// index 6 equal to size, and appends, after which isrCalRoute(30) returns true. Adding 40
		// instead stops at index 0 and changes nothing.
		if (operateCode == 0) {
			for (index = 0; index < orderList.size(); index++) {
				if (orderId == orderList.get(index)) {
					break;
				}
			}
			if (index == orderList.size()) {
				// Growth works because each table is an ArrayList copied from Arrays.asList. The
				// fixed-size list that Arrays.asList returns would throw
				// UnsupportedOperationException on add or remove.
				orderList.add(orderId);
			}
		} else if (1 == operateCode) {
			for (index = 0; index < orderList.size(); index++) {
				if (orderId == orderList.get(index)) {
					break;
				}
			}
			if (index < orderList.size()) {
				// index is an int, so this calls remove(int) and drops the element at that
				// position. Passing orderId here would also be read as a position, not as a value.
				// For example, removing 46 from TYPE_ORDER_NONEED_EXITMODE finds it at index 1 and
				// leaves 43, 47 and 55.
				orderList.remove(index);
			}
		}
		
		// Reached for any operateCode, including values other than 0 and 1, which leave the table
		// as it was.
		return true;
	}
}
