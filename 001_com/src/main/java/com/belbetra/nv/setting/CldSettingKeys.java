/*
 * Holds the string keys under which the navigation app's saved settings are stored, grouped
 * loosely by feature: updates and licence, user login, map display, speed limits and voice, route
 * planning, sync, search city, clan features, itinerary, input method, weather, floating windows
 * and first-run guides. There is no logic here. Callers pass these constants to the settings
 * store, as CldVoiceApi does with CldSetting.getInt, getBoolean and put. The quoted string of each
 * constant, not its Java name, is the key that is read and written, so editing a string moves the
 * setting to a new key.
 */
package com.belbetra.nv.setting;

/**
 * Constants only: every member is a public static final String, and the class keeps no state of
 * its own.
 */
public class CldSettingKeys {
    /**
     * The trailing note gives meanings only for 0 and 1. Nothing here checks the value, so any
     * other number is left to whoever reads the key.
     */
    public static final String FORCE_UPDATE = "force_update"; // 0:不强制更新，1:强制更新
    public static final String VERSION_CODE = "version_code"; // 版本号
    public static final String DOWNLOAD_URL = "download_url_path"; // 下载地址
    public static final String NEW_VERSION_NO = "new_version_no"; // 最新的版本号
    /**
     * The string is "old_version_no", not a form of the constant's name, so saved data has to be
     * searched by that string.
     */
    public static final String PREVIOUS_VERSION_NO = "old_version_no"; // 上一版本号
    /**
     * Key strings mix letter cases, such as NAVI_RES_VERSION here and cld_license above, so copy
     * each one exactly when adding a reader.
     */
    public static final String RES_VERSION = "NAVI_RES_VERSION"; // 资源版本号
    public static final String CLD_LICENSE = "cld_license";
    public static final String CLD_LICENSE_SUCC_SN_INFO = "CLD_LICENSE_SUCC_SN_INFO";
    
    /**
     * UserID and lastUserId are two separate keys, and nothing in this class links them.
     */
    public static final String USER_ID = "UserID";
    public static final String USER_LASTLOGINNAME = "LastCallNaviLoginName";
    public static final String USER_ISFIRSTLOGIN = "cld_ucenter_is_first_login";
    public static final String USER_LASTUSERID = "lastUserId";
    public static final String MAP_DOWNLOAD_TIP = "map_downloadtip";

    public static final String GUIDE_PUSHDESTPARK = "CldNvSetting_isPushDestPark"; // 写进配置文件的key值
    public static final String GUIDE_PUSHWALKTIP = "CldNvSetting_isPushWalkTip"; // 写进配置文件的key值
    /**
     * Three day/night keys are kept apart: map view mode, real mode and MAPSETTING_DAYNIGHTMODE
     * further down, each with its own stored string.
     */
    public static final String MAPSETTING_MAPVIEW_DAYNIGHTMODE = "CldNvSetting_mapViewDayNightMode";
    public static final String MAPSETTING_REALDAYNIGHTMODE = "CldNvSetting_realDayNightMode";
    /**
     * One position is split into an x key and a y key. A reader gets a matching pair only if both
     * are written together.
     */
    public static final String MAPSETTING_LASTEXITNAVIPOS_X = "lastExitNaviPos_x";
    public static final String MAPSETTING_LASTEXITNAVIPOS_Y = "lastExitNaviPos_y";
    public static final String MAPSETTING_DAYNIGHTMODE = "CldNvSetting_naviDayNightMode";
    public static final String MAPSETTING_SCALE = "cldmapsetting_mapScal";
    public static final String MAPSETTING_ISSHOWSITES = "cld_mapsetting_isShowSites";
    public static final String MAPSETTING_ISSHOWCOLLECTION = "cldmapsetting_isShowCollectionIcon";
    /**
     * This is the same x/y split as the last-exit position, here for the destination kept outside
     * navigation.
     */
    public static final String NO_NAVIGATION_DEST_X = "no_navition_dest_x"; // 非导航状态下的目的地经度
    public static final String NO_NAVIGATION_DEST_Y = "no_navition_dest_y"; // 非导航状态下的目的地纬度

    public static final String MAPSETTING_VIEWMODE = "cldmapsetting_mapAngleView";

    /**
     * CldVoiceApi.setSceneMode reads the three limits as ints with defaults of 120 for highway, 90
     * for fast roads and 60 for normal roads. It does so only when the chosen scene's hint string
     * has '1' at index 8.
     */
    public static final String SPEEDLIMIT_NORMAL = "CldNvSetting_normalLimitSpeed"; // 写进配置文件的key值
    public static final String SPEEDLIMIT_FAST = "CldNvSetting_fastLimitSpeed"; // 写进配置文件的key值
    public static final String SPEEDLIMIT_HIGHWAY = "CldNvSetting_highWayLimitSpeed"; // 写进配置文件的key值
    /**
     * setSceneMode reads none of these four switches. It takes the camera prompt switches from its
     * hint strings, and the TMC switch from CldKclanSetting.isTmcOpen.
     */
    public static final String VOICESETTINGS_ISMUTE = "CldNvSetting_isMute";
    public static final String VOICESETTINGS_CAMERA = "CldNvSetting_isCameraVoiceSwitch";
    public static final String VOICESETTINGS_TMC = "CldNvSetting_isTmcVoiceSwitch";
    public static final String VOICESETTINGS_OVERSPEED = "CldNvSetting_isPlayOverSpeed"; // 写进配置文件的key值
    public static final String VOICE_VOL = "cld_voice_vol";
    /**
     * CldVoiceApi reads this key with default SceneMode.DEFAULT (1) and writes it at the end of
     * every setSceneMode call, so it holds the last mode that was applied.
     */
    public static final String VOICESETTINGS_SCENEMODE = "CldVoiceApi_sceneMode";
    
    /**
     * These are read as booleans defaulting to true, one for each road class. They are paired with
     * the SPEEDLIMIT_* ints when the overspeed group is on.
     */
    public static final String VOICESETTINGS_OVERSPEED_NORMALWAY = "CldNvSetting_isPlayOverSpeed_Normalway";
    public static final String VOICESETTINGS_OVERSPEED_FASTWAY = "CldNvSetting_isPlayOverSpeed_Fastway";
    public static final String VOICESETTINGS_OVERSPEED_HIGHWAY = "CldNvSetting_isPlayOverSpeed_Highwat";

    public static final String ACTIVITY_LASTTITLE = "key_m_lastActivity";
    public static final String RP_STARTPOS = "key_rpstartpos";
    public static final String RP_STARTPOSCHECK = "key_rpstartposcheck";
    public static final String RP_LASTCALROUTTYPE = "lalcaltype";
    /**
     * Unlike the keys around it, this string uses a package-style prefix, as the IME keys further
     * down do.
     */
    public static final String RP_LAST_PASS_TYPE = "com.belbetra.nv.route.HMIRPPosition.passType";
    public static final String RP_SELECTROADTYPE = "select_road_type";
    public static final String RP_ISAVOIDBUSY = "isAvoidBusy";
    public static final String RP_ISNEEDREFRESH = "isNeedRefresh";
    /**
     * Search and plan network modes have separate keys, so each is stored on its own.
     */
    public static final String RP_SEARCHNETMODE = "mSearchNetMode";
    public static final String RP_PLANNETMODE = "mPlanNetModeSetting";

    public static final String APK_INSTALL_PATH = "apk_install_path";  //apk版本更新中的安装地址
    public static final String ZIP_SAVING_PATH = "zip_saving_path";  //地图升级时，下载zip文件保存的地址

    public static final String ENV_NAVIONE_PATH = "navione_path";
    public static final String LAST_LOGIN_ACCOUNT_INFO = "key_of_last_login_account_info";  // 上次登录的账号信息
    public static final String ENV_MAPDATA_PATH = "mapdata_path";

    public static final String LAST_SELECT_ROUTE_ID = "last_select_route_id";
    
    /**
     * Most sync keys reuse field-style strings with an m prefix. The destination switch is stored
     * as "isSynchDesition".
     */
    public static final String SYNC_CloudDestDuration = "mCloudDestDuration"; // 同步云端设置保存时长
    public static final String SYNC_ISAUTOSYNCADDRANDROUTE = "mIsAutoSyncAddrAndRoute";
    public static final String SYNC_ISAUTOSYNCDESTINATION = "isSynchDesition"; // 主动同步目的地
    public static final String SYNC_ISAUTOSYNCFORWIFI = "mIsAutoSyncForWifi"; // 自动同步(仅限WIFI)
    public static final String SYNC_ISAUTOSYNCKCLOUD = "mIsAutoSyncKCloud"; // 自动同步(云端数据)
    
    /**
     * City name, short name and id are three entries. Updating one without the others leaves them
     * describing different cities.
     */
    public final static String SEARCH_CITYNAME = "cld_searchsetting_cityname";
    public final static String SEARCH_CITYSHORTNAME = "cld_searchsetting_cityshortname";
    public final static String SEARCH_CITYID = "cld_searchsetting_cityid";

    public final static String MAP_DATA_DESTROY = "cld_map_data_destroy";
    public final static String MAP_DATA_CHECK_LAST_ERROR = "check_map_last_error";
    public final static String STR_LAST_LOC_PARAM = "LastLocParam";

    // K团
    public final static String KCLAN_ISTMCOPEN = "cld_kclan_isTmcOpen";
    /**
     * Most clan switches share the cld_kclan_ prefix. The on-time reminder's string starts with
     * kclan_ and has no cld_.
     */
    public final static String KCLAN_ISKUOPEN = "cld_kclan_isKFellowOpen";
    public final static String KCLAN_ISRCOPEN = "cld_kclan_isRcOpen";
    public final static String KCLAN_ISRCEVENTOPEN = "cld_kclan_isRcEventOpen";
    public static final String KCLAN_RINGONTIME = "kclan_rOnTime_open"; // K团准点提醒

    // 时间设置
    public final static String TIME_START = "cld_time_start";
    /**
     * The end key's suffix is upper case while the start key's is lower case, so each must be
     * copied exactly.
     */
    public final static String TIME_END = "cld_time_END";

    // 驾驶行程记录
    public final static String ITINERARY_RECORD_OPEN = "ItineraryRecord_Open";
    public final static String ITINERARY_RECORD_SYNC = "ItineraryRecord_Sync";

    // IME
    public final static String INPUT_IS_USE_NAVI_IME = "com.belbetra.nv.ime.isUseNaviIme";
    /**
     * The input-method keys use the same package-style prefix as RP_LAST_PASS_TYPE.
     */
    public final static String IME_SEARCH_KB_TYPE = "com.belbetra.nv.ime.searchKbType";

    // 无线K团写入消息Service
    public static final String MSGSERVICE_MSG_X =  "regmsg_x";
    public static final String MSGSERVICE_MSG_Y =  "regmsg_y";
    /**
     * The district id is stored beside the regmsg_x and regmsg_y coordinates as a third key.
     */
    public static final String MSGSERVICE_MSG_DISTRICTID =  "regmsg_id";

    /**
     * The last checked map version and the online map version are separate keys, so readers can
     * compare the two stored values.
     */
    public final static String LAST_CHECK_MAP_VERSION = "last_check_map_version";
    public final static String ONLINE_MAP_VERSION = "ONLINE_MAP_VERSION";
    public final static String IS_ALREADY_CHECK_MAP_FILE = "is_already_check_map_file";

    //每次更新版本后，是否显示是否自动生成桌面快捷方式
	public final static String HAS_SHORT_CUT = "has_short_cut";

    // 天气信息
    public static final String WEATHER_INFO = "key_of_weather_info";
    public static final String WEATHER_INFO_LAST_UPDATE_TIME = "key_of_weather_info_last_update_time";
    public static final String WEATHER_TYPE_ICON_ID = "key_of_weather_type_icon_id";

    // 悬浮窗相关
    public static final String MAP_FLOAT_WINDOW_WIDTH = "map_float_window_width";
    /**
     * Width, height and x/y of the map floating window make four independent entries.
     */
    public static final String MAP_FLOAT_WINDOW_HEIGHT = "map_float_window_height";
    public static final String MAP_FLOAT_WINDOW_X = "map_float_window_x";
    public static final String MAP_FLOAT_WINDOW_Y = "map_float_window_y";
	
    public static final String KMESSAGE_ISADDNEWOFFLINEMSG  = "kmessage_isAddNewOffLineMsg";// 是否加载新的离线消息
    public static final String KMESSAGE_ISADDNJSPOPENMSG  = "kmessage_isAddNjspOpenMsg";// 是否添加NJSP开启消息
    public static final String NOT_SHOWWARNNING = "w_is_checked";
	// 悬浮窗相关共享数据
	public final static String IS_SETTING_BG_SHOW_FLOAT_WINDOW = "is_setting_bg_show_float_window";
	public final static String FLOAT_WINDOW_IS_FIRST_SHOW = "float_window_is_first_show";
	/**
	 * This second x/y pair has key strings of its own, distinct from map_float_window_x and
	 * map_float_window_y, so the two positions are stored apart.
	 */
	public final static String FLOAT_WINDOW_POSITION_X = "float_window_position_x";
	public final static String FLOAT_WINDOW_POSITION_Y = "float_window_position_y";
	
    /**
     * The go-home and go-to-work guide flags are stored under "gohomeguide" and "gobackguide". The
     * related guide keys below each have their own string.
     */
    public static final String  GO_HOME = "gohomeguide";
    public final static String SHOW_GUIDE_DIALOG = "showGuideDialog";
    /**
     * 动画菜单效果
     */
    public static final String ANIMMENU_EFFECT = "animmenu_effect";
    /**
     * 回家设置中是否需要显示引导
     */
    public static final String NEED_SHOW_GO_HOME_GUIDE = "need_show_go_home_guide";
    
    /**
     * 下次进入应用时显示回家引导弹窗
     */
    public static final String NEXTTIME_ENTER_APP_SHOW_GO_HOME_GUIDE = "nexttimeshow";
    
    /**
     * 回公司
     */
    public static final String GO_BACK = "gobackguide";
    
    
    /**
     * 进入应用的次数
     */
    public static final String INT_ENTER_APP_TIME = "enter_app_guide";
    
    /**
     * 是否首次启动
     */
    public static final String ISFIRSTSTARTUP = "CldNvSetting_isFirstStartup";

    /**
     * 是否有更新，需要在即有界面中显示
     */
    public static final String HAS_UPDATE_TIPS = "has_update_tips";    
    
    /**
     * 是否显示提示
     */
    public static final String IS_SHOW_TIPS = "is_show_tips";
    
    /**
     * 稍后更新数据
     */
    public static final String UPDATE_DATA_LATER = "update_data_later";
    
    /**
     * The stored string reads isRuleShowKu, so that spelling is the one to look for in saved data.
     */
    public static final String UI_ISROLESHOWKU = "CldNvSetting_isRuleShowKu";

}
