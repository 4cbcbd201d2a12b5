/*
 * Holds the shared vocabulary for semantic command results as compile-time constants: string keys
 * and values that name a result's type, action and arguments, plus integer IDs for each type and
 * action. Nothing is computed or stored at run time, and every field is implicitly public, static
 * and final, so implementing classes and any referencing code see the same fixed values. A result
 * is described by a type string such as "volume", its numeric type ID, an action string with its
 * action ID, and argument keys. String values repeat across groups, so a key is only unique within
 * its own group.
 */
package com.almefen.robot.semantic.utils;

/**
 * Declared as an interface so a class can implement it and use the constants unqualified; it
 * declares no methods, so implementing it adds no behaviour.
 */
public interface SemanticUtils {
    /**
     * Decode type tags are upper-case words, and String.equals is case-sensitive, so "name" would
     * not match DECODE_TYPE_NAME.
     */
    public static final String DECODE_TYPE_NAME = "NAME";
    public static final String DECODE_TYPE_SYNTAX = "SYNTAX";
    public static final String DECODE_TYPE_CMD = "CMD";
    public static final String DECODE_TYPE_DESCR = "DESCR";
    public static final String DECODE_TYPE_EXPRESS = "EXPRESS";
    public static final String DECODE_TYPE_RO = "RO";

    /**
     * The nine COMMAND_KEY_VALUE_ strings that follow are all distinct from each other, so any one
     * of them can be told apart from the rest with a plain equals check.
     */
    public static final String COMMAND_KEY_NAME = "response"; // Decode type(包含的内容)
    public static final String COMMAND_KEY_VALUE_TEXT = "text";       // Decode value
    public static final String COMMAND_KEY_VALUE_URL = "url";
    public static final String COMMAND_KEY_VALUE_SOURCE = "source";// 源切换
    public static final String COMMAND_KEY_VALUE_EQ = "eq";// 音效模式切换
    public static final String COMMAND_KEY_VALUE_DOWNLOAD = "download";// 下载
    public static final String COMMAND_KEY_VALUE_LOCATION = "location";// 定位
    public static final String COMMAND_KEY_VALUE_TRAFFIC = "traffic";// 交通信息
    public static final String COMMAND_KEY_VALUE_RADIO = "radio";// 收音机
    public static final String COMMAND_KEY_VALUE_SIMPLE_RADIO = "simple_radio";// 电台
    /**
     * COMMAND_URL_ACTION_TEXT and COMMAND_TEXT_ACTION_NAME both equal "content", so the value
     * alone cannot show which of the two was meant; only the surrounding command type separates
     * them.
     */
    public static final String COMMAND_URL_ACTION_TEXT = "content";
    public static final String COMMAND_URL_ACTION_PATH = "path";
    public static final String COMMAND_TEXT_ACTION_NAME = "content";
    /**
     * Radio key values do not always match the words in the constant names, for example
     * COMMAND_RADIO_ACTION_BRAND holds "band", so code has to use the constant rather than a word
     * retyped from its name.
     */
    public static final String COMMAND_RADIO_ACTION_DETIAL = "detial";
    public static final String COMMAND_RADIO_ACTION_BRAND = "band";
    public static final String COMMAND_RADIO_ACTION_FREQ = "freq";
    public static final String COMMAND_RADIO_ACTION_STATION = "station";
    public static final String COMMAND_RADIO_ACTION_COUNT = "count";
    /**
     * The key here is "action", and the two constants after it hold "next" and "prev"; the same
     * two strings are reused by SEMANTIC_MEDIA_CONTROL_ACTION_NEXT and _PREV.
     */
    public static final String COMMAND_SIMPLE_RADIO_ACTION_NAME = "action";
    public static final String COMMAND_SIMPLE_RADIO_ACTION_NEXT = "next";
    public static final String COMMAND_SIMPLE_RADIO_ACTION_PREV = "prev";
    /**
     * COMMAND_SOURCE_ACTION_NAME equals COMMAND_KEY_VALUE_SOURCE ("source"), so one word serves
     * both as a command value and as a key.
     */
    public static final String COMMAND_SOURCE_ACTION_NAME = "source";
    /**
     * COMMAND_ACTION_SHOW carries no group word in its name, and its value "showcontent" appears
     * nowhere else in the interface.
     */
    public static final String COMMAND_ACTION_SHOW = "showcontent";
    // 音效模式
    public static final String COMMAND_EQ_ACTION_NAME = "tag";
    // 下载
    public static final String COMMAND_DOWNLOAD_ACTION_NAME = "type";
    /**
     * The download name key is "name"; among the six kinds that follow, "app" also equals
     * SEMANTIC_APP and "image" also equals COMMAND_TRAFFIC_ACTION_IMAGE.
     */
    public static final String COMMAND_DOWNLOAD_ACTION_VALUE = "name";
    public static final String COMMAND_DOWNLOAD_ACTION_APP = "app";
    public static final String COMMAND_DOWNLOAD_ACTION_GAME = "game";
    public static final String COMMAND_DOWNLOAD_ACTION_FILE = "file";
    public static final String COMMAND_DOWNLOAD_ACTION_VIDEO = "video";
    public static final String COMMAND_DOWNLOAD_ACTION_MUSIC = "music";
    public static final String COMMAND_DOWNLOAD_ACTION_IMAGE = "image";
    // 地点
    public static final String COMMAND_LOCATION_ACTION_NAME = "action";

    // 路况
    public static final String COMMAND_TRAFFIC_ACTION_NAME = "action";
    /**
     * Four traffic action words ("image", "near", "roadname", "front") are mixed with two words
     * carrying _VALUE in their names, "name" and "city"; "city" also equals SEMANTIC_NAVI_CITY.
     */
    public static final String COMMAND_TRAFFIC_ACTION_IMAGE = "image";
    public static final String COMMAND_TRAFFIC_ACTION_NEAR = "near";
    public static final String COMMAND_TRAFFIC_ACTION_ROADNAME = "roadname";
    public static final String COMMAND_TRAFFIC_ROADNAME_VALUE = "name";
    public static final String COMMAND_TRAFFIC_ACTION_FRONT = "front";
    public static final String COMMAND_TRAFFIC_CITY_VALUE = "city";
	/* source:音乐，收音机，影音 */
    public static final String COMMAND_SOURCE_ACTION_RADIO = "radio";
    /**
     * Source names are all lower case; COMMAND_SOURCE_ACTION_RADIO ("radio") equals
     * COMMAND_KEY_VALUE_RADIO and COMMAND_SOURCE_ACTION_EQ ("eq") equals COMMAND_KEY_VALUE_EQ, so
     * which is meant depends on whether the word is read as a source or as a command value.
     */
    public static final String COMMAND_SOURCE_ACTION_AUXIN = "auxin";
    public static final String COMMAND_SOURCE_ACTION_DISC = "disc";
    public static final String COMMAND_SOURCE_ACTION_SDHC = "sdhc";
    public static final String COMMAND_SOURCE_ACTION_NANDFLASH = "nandflash";
    public static final String COMMAND_SOURCE_ACTION_BT = "bt";
    public static final String COMMAND_SOURCE_ACTION_USB = "usb";
    public static final String COMMAND_SOURCE_ACTION_IPOD = "ipod";
    public static final String COMMAND_SOURCE_ACTION_EQ = "eq";

    /**
     * Two-letter upper-case language codes; no other constant in this interface refers to them.
     */
    public static final String LANGUAGE_TYPE_CHINESE = "CH";
    public static final String LANGUAGE_TYPE_ENGHLISH = "EN";

    /**
     * Keys for the parts of one semantic result: type name and numeric type ID, action name and
     * numeric action ID, and arguments. For example, volume-up pairs SEMANTIC_VOLUME "volume" with
     * SEMANTIC_VOLUME_ID 2 and SEMANTIC_VOLUME_ACTION_UP "up" with SEMANTIC_VOLUME_ACTION_ID_UP
     * 100.
     */
    public static final String SEMANTIC_TYPE = "semantic_type";
    public static final String SEMANTIC_TYPE_ID = "semantic_type_id";
    public static final String SEMANTIC_ACTION = "semantic_action";
    public static final String SEMANTIC_ACTION_ID = "semantic_action_id";
    public static final String SEMANTIC_ARGS = "semantic_args";

    /**
     * Each domain that defines an SEMANTIC_*_ACTION key gives it the value "action", and action
     * words such as "up", "down", "close" and "search" repeat across domains, so an action string
     * only has meaning together with its domain type.
     */
    public static final String SEMANTIC_VOLUME = "volume";
    public static final String SEMANTIC_VOLUME_ACTION = "action";
    public static final String SEMANTIC_VOLUME_ACTION_UP = "up";
    public static final String SEMANTIC_VOLUME_ACTION_DOWN = "down";
    public static final String SEMANTIC_VOLUME_ACTION_MUTE = "mute";
    public static final String SEMANTIC_VOLUME_ACTION_UNMUTE = "unmute";
    /**
     * These hold "mute_max" and "mute_min", not "max" and "min", so matching has to go through the
     * constants.
     */
    public static final String SEMANTIC_VOLUME_ACTION_MAX = "mute_max";
    public static final String SEMANTIC_VOLUME_ACTION_MIN = "mute_min";

    /**
     * Volume action IDs fill 100 to 105, but not in string order: MUTE is 104 and MAX is 102,
     * although the strings list mute before max, so an ID cannot be derived from a string's
     * position.
     */
    public static final int SEMANTIC_VOLUME_ACTION_ID_UP = 100;
    public static final int SEMANTIC_VOLUME_ACTION_ID_DOWN = 101;
    public static final int SEMANTIC_VOLUME_ACTION_ID_MAX = 102;
    public static final int SEMANTIC_VOLUME_ACTION_ID_MIN = 103;
    public static final int SEMANTIC_VOLUME_ACTION_ID_MUTE = 104;
    public static final int SEMANTIC_VOLUME_ACTION_ID_UNMUTE = 105;

    public static final String SEMANTIC_BRIGHTNESS = "brightness";
    public static final String SEMANTIC_BRIGHTNESS_ACTION = "action";
    public static final String SEMANTIC_BRIGHTNESS_ACTION_UP = "up";
    public static final String SEMANTIC_BRIGHTNESS_ACTION_DOWN = "down";
    public static final String SEMANTIC_BRIGHTNESS_ACTION_CLOSE = "close";

    /**
     * Brightness IDs run 200 to 204; MAX (202) and MIX (203) have no action string above, and
     * CLOSE takes 204 after them.
     */
    public static final int SEMANTIC_BRIGHTNESS_ACTION_ID_UP = 200;
    public static final int SEMANTIC_BRIGHTNESS_ACTION_ID_DOWN = 201;
    public static final int SEMANTIC_BRIGHTNESS_ACTION_ID_MAX = 202;
    public static final int SEMANTIC_BRIGHTNESS_ACTION_ID_MIX = 203;
    public static final int SEMANTIC_BRIGHTNESS_ACTION_ID_CLOSE = 204;

    public static final String SEMANTIC_CAMERA = "camera";
    public static final String SEMANTIC_CAMERA_ACTION = "action";
    public static final String SEMANTIC_CAMERA_ACTION_PHOTOGRAPH = "photograph";
    public static final String SEMANTIC_CAMERA_ACTION_SAVE_VIDEO = "save_video";

    /**
     * Camera IDs run 300 to 303; only PHOTOGRAPH and SAVE_VIDEO have action strings, while VIDEO
     * (301) and STOP_VIDEO (302) exist only as numbers.
     */
    public static final int SEMANTIC_CAMERA_ACTION_ID_PHOTOGRAPH = 300;
    public static final int SEMANTIC_CAMERA_ACTION_ID_VIDEO = 301;
    public static final int SEMANTIC_CAMERA_ACTION_ID_STOP_VIDEO = 302;
    public static final int SEMANTIC_CAMERA_ACTION_ID_SAVE_VIDEO = 303;

    public static final String SEMANTIC_NETWORK = "network";
    public static final String SEMANTIC_NETWORK_ACTION = "action";
    public static final String SEMANTIC_NETWORK_ACTION_OPEN_WIFI = "open_wifi";
    public static final String SEMANTIC_NETWORK_ACTION_CLOSE_WIFI = "close_wifi";
    public static final String SEMANTIC_NETWORK_ACTION_OPEN_HOSTPOT = "open_hostpot";
    public static final String SEMANTIC_NETWORK_ACTION_CLOSE_HOSTPOT = "close_hostpot";

    /**
     * Network IDs 400 to 403 match the four action strings above one to one, in the same order.
     */
    public static final int SEMANTIC_NETWORK_ACTION_ID_OPEN_WIFI = 400;
    public static final int SEMANTIC_NETWORK_ACTION_ID_CLOSE_WIFI = 401;
    public static final int SEMANTIC_NETWORK_ACTION_ID_OPEN_HOSTPOT = 402;
    public static final int SEMANTIC_NETWORK_ACTION_ID_CLOSE_HOSTPOT = 403;

    /**
     * The app domain defines no action key constant; SEMANTIC_APP_ACTION_APPNAME holds "name", the
     * same value as SEMANTIC_PHONE_NAME, SEMANTIC_NAVI_POI_NAME and COMMAND_DOWNLOAD_ACTION_VALUE.
     */
    public static final String SEMANTIC_APP = "app";
    public static final String SEMANTIC_APP_ACTION_OPEN = "open";
    public static final String SEMANTIC_APP_ACTION_CLOSE = "close";
    public static final String SEMANTIC_APP_ACTION_ENTER_HOME = "home";
    public static final String SEMANTIC_APP_ACTION_CLOSE_ALL = "close_all";
    public static final String SEMANTIC_APP_ACTION_APPNAME = "name";

    /**
     * App IDs put CLOSE_ALL at 502 and ENTER_HOME at 503, the reverse of the string order, where
     * "home" is declared before "close_all".
     */
    public static final int SEMANTIC_APP_ACTION_ID_OPEN = 500;
    public static final int SEMANTIC_APP_ACTION_ID_CLOSE = 501;
    public static final int SEMANTIC_APP_ACTION_ID_CLOSE_ALL = 502;
    public static final int SEMANTIC_APP_ACTION_ID_ENTER_HOME = 503;

    // 歌曲控制
    public static final String SEMANTIC_MEDIA_CONTROL = "media_control";
    /**
     * All ten media control strings share the key "action"; the last five carry MODE_ in their
     * names, and "prev" and "next" also appear as simple radio values.
     */
    public static final String SEMANTIC_MEDIA_CONTROL_ACTION = "action";
    public static final String SEMANTIC_MEDIA_CONTROL_ACTION_PREV = "prev";
    public static final String SEMANTIC_MEDIA_CONTROL_ACTION_NEXT = "next";
    public static final String SEMANTIC_MEDIA_CONTROL_ACTION_PLAY = "play";
    public static final String SEMANTIC_MEDIA_CONTROL_ACTION_PAUSE = "pause";
    public static final String SEMANTIC_MEDIA_CONTROL_ACTION_OPEN_PLAY = "open_play";
    public static final String SEMANTIC_MEDIA_CONTROL_ACTION_MODE_SINGLE = "single";
    public static final String SEMANTIC_MEDIA_CONTROL_ACTION_MODE_SINGLE_LOOP = "single_loop";
    public static final String SEMANTIC_MEDIA_CONTROL_ACTION_MODE_LIST_LOOP = "list_loop";
    public static final String SEMANTIC_MEDIA_CONTROL_ACTION_MODE_ORDER = "order";
    public static final String SEMANTIC_MEDIA_CONTROL_ACTION_MODE_RANDOM = "random";

    /**
     * Media control IDs run 700 to 709, but the two single modes swap against the strings:
     * SINGLE_LOOP is 705 and SINGLE is 706, while "single" is declared first, so mapping a string
     * to an ID by position would mix them up.
     */
    public static final int SEMANTIC_MEDIA_CONTROL_ACTION_ID_PREV = 700;
    public static final int SEMANTIC_MEDIA_CONTROL_ACTION_ID_NEXT = 701;
    public static final int SEMANTIC_MEDIA_CONTROL_ACTION_ID_PLAY = 702;
    public static final int SEMANTIC_MEDIA_CONTROL_ACTION_ID_PAUSE = 703;
    public static final int SEMANTIC_MEDIA_CONTROL_ACTION_ID_OPEN_PLAY = 704;
    public static final int SEMANTIC_MEDIA_CONTROL_ACTION_ID_MODE_SINGLE_LOOP = 705;
    public static final int SEMANTIC_MEDIA_CONTROL_ACTION_ID_MODE_SINGLE = 706;
    public static final int SEMANTIC_MEDIA_CONTROL_ACTION_ID_MODE_LIST_LOOP = 707;
    public static final int SEMANTIC_MEDIA_CONTROL_ACTION_ID_MODE_ORDER = 708;
    public static final int SEMANTIC_MEDIA_CONTROL_ACTION_ID_MODE_RANDOM = 709;

    // 媒体
    public static final String SEMANTIC_MEDIA = "playmusic";
    /**
     * The media type string is "playmusic", not a word from the domain name; its only action ID is
     * 600 for "search", and artist, album and track are the further keys in this group.
     */
    public static final String SEMANTIC_MEDIA_ACTION = "action";
    public static final String SEMANTIC_MEDIA_ACTION_SEARCH = "search";
    public static final String SEMANTIC_MEDIA_ARTIST = "artist";
    public static final String SEMANTIC_MEDIA_ALBUM = "album";
    public static final String SEMANTIC_MEDIA_TRACK = "track";

    public static final int SEMANTIC_MEDIA_ACTION_ID_SEARCH = 600;

    // 网络电台
    public static final String SEMANTIC_NET_RADIO = "net_radio";
    /**
     * Net radio has one action, "search" with ID 800, and three program_ keys below it.
     */
    public static final String SEMANTIC_NET_RADIO_ACTION_SEARCH = "search";

    public static final int SEMANTIC_NET_RADIO_ACTION_ID_SEARCH = 800;

    public static final String SEMANTIC_NET_RADIO_PROGRAM_TYPE = "program_type";
    public static final String SEMANTIC_NET_RADIO_PROGRAM_NAME = "program_name";
    public static final String SEMANTIC_NET_RADIO_PROGRAM_AUTHOR = "program_author";

    //天气
    public static final String SEMANTIC_WEATHER = "weather";
    /**
     * Weather search uses ID 1000, the first four-digit action ID; date and address are the keys
     * that follow it.
     */
    public static final String SEMANTIC_WEATHER_ACTION_SEARCH = "search";

    public static final int SEMANTIC_WEATHER_ACTION_ID_SEARCH = 1000;

    public static final String SEMANTIC_WEATHER_DATE = "date";
    public static final String SEMANTIC_WEATHER_ADDRESS = "address";

    //电话
    public static final String SEMANTIC_PHONE = "phone";
    /**
     * Phone action IDs 900 to 903 follow the string order; "number" and "name" are the keys listed
     * after them.
     */
    public static final String SEMANTIC_PHONE_ACTION = "action";
    public static final String SEMANTIC_PHONE_ACTION_CALL = "call";
    public static final String SEMANTIC_PHONE_ACTION_SEARCH = "search";
    public static final String SEMANTIC_PHONE_ACTION_PICK_UP = "pick_up";
    public static final String SEMANTIC_PHONE_ACTION_HANG_UP = "hang_up";

    public static final int SEMANTIC_PHONE_ACTION_ID_CALL = 900;
    public static final int SEMANTIC_PHONE_ACTION_ID_SEARCH = 901;
    public static final int SEMANTIC_PHONE_ACTION_ID_PICK_UP = 902;
    public static final int SEMANTIC_PHONE_ACTION_ID_HANG_UP = 903;

    public static final String SEMANTIC_PHONE_NUMBER = "number";
    public static final String SEMANTIC_PHONE_NAME = "name";

    //列表选择
    public static final String SEMANTIC_SELECT = "select";
    /**
     * SEMANTIC_SELECT_ACTION_SELECT holds "action", the same text other domains use as their
     * action key, while its ID is 1104.
     */
    public static final String SEMANTIC_SELECT_ACTION_PAGE_UP = "page_up";
    public static final String SEMANTIC_SELECT_ACTION_PAGE_DOWN = "page_down";
    public static final String SEMANTIC_SELECT_ACTION_CONFIRM = "confirm";
    public static final String SEMANTIC_SELECT_ACTION_CANCEL = "cancel";
    public static final String SEMANTIC_SELECT_ACTION_SELECT = "action";

    /**
     * Select IDs 1100 to 1104 follow the string order; "select_last" and "index" have no ID of
     * their own.
     */
    public static final int SEMANTIC_SELECT_ACTION_ID_PAGE_UP = 1100;
    public static final int SEMANTIC_SELECT_ACTION_ID_PAGE_DOWN = 1101;
    public static final int SEMANTIC_SELECT_ACTION_ID_CONFIRM = 1102;
    public static final int SEMANTIC_SELECT_ACTION_ID_CANCEL = 1103;
    public static final int SEMANTIC_SELECT_ACTION_ID_SELECT = 1104;

    public static final String SEMANTIC_SELECT_ACTION_SELECT_LAST ="select_last";
    public static final String SEMANTIC_SELECT_INDEX = "index";

    // 导航
    public static final String SEMANTIC_NAVI = "navi";
    public static final String SEMANTIC_NAVI_ACTION = "action";
    /**
     * Navi action strings are lower case except SEMANTIC_NAVI_ACTION_TTRAFFIC_QUERY, which is
     * upper case "TRAFFIC_QUERY", so a case-sensitive compare with "traffic_query" does not match;
     * "current", "destination" and "type" also sit in this group.
     */
    public static final String SEMANTIC_NAVI_ACTION_SEARCH_POI = "search_poi";
    public static final String SEMANTIC_NAVI_ACTION_SEARCH_NEARBY = "search_nearby";
    public static final String SEMANTIC_NAVI_ACTION_SEARCH_NEARBY_CUR = "current";
    public static final String SEMANTIC_NAVI_ACTION_SEARCH_NEARBY_DEST = "destination";
    public static final String SEMANTIC_NAVI_ACTION_SEARCH_NEARBY_TYPE = "type";
    public static final String SEMANTIC_NAVI_ACTION_SEARCH_ALONG_THE_WAY = "search_along_the_way";
    public static final String SEMANTIC_NAVI_ACTION_GET_FAVORITE = "get_favorite";
    public static final String SEMANTIC_NAVI_ACTION_ADD_PATH = "add_path";
    public static final String SEMANTIC_NAVI_ACTION_SEARCH_DEST_AROUND = "search_dest_around";
    public static final String SEMANTIC_NAVI_ACTION_QUERY_TTRAFFIC = "query_ttrafic";
    public static final String SEMANTIC_NAVI_ACTION_TTRAFFIC_QUERY = "TRAFFIC_QUERY";

    public static final String SEMANTIC_NAVI_ACTION_SETTING = "settting";

    /**
     * Navi action IDs run from 1 to 11 instead of from a hundreds base, so they overlap the domain
     * IDs 1 to 16 below; IDs 9 to 11 have no action string of their own.
     */
    public static final int SEMANTIC_NAVI_ACTION_ID_SEARCH_POI = 1;
    public static final int SEMANTIC_NAVI_ACTION_ID_SEARCH_NEARBY = 2;
    public static final int SEMANTIC_NAVI_ACTION_ID_SEARCH_ALONG_THE_WAY = 3;
    public static final int SEMANTIC_NAVI_ACTION_ID_SEARCH_DEST_AROUND = 4;
    public static final int SEMANTIC_NAVI_ACTION_ID_GET_FAVORITE = 5;
    public static final int SEMANTIC_NAVI_ACTION_ID_ADD_PATH = 6;
    public static final int SEMANTIC_NAVI_ACTION_ID_QUERY_TTRAFFIC = 7;
    public static final int SEMANTIC_NAVI_ACTION_ID_SETTING = 8;
    public static final int SEMANTIC_NAVI_ACTION_ID_SEARCH_POI_PATH = 9;
    public static final int SEMANTIC_NAVI_ACTION_ID_SEARCH_POI_AROUND = 10;
    public static final int SEMANTIC_NAVI_ACTION_ID_SEARCH_POI_ROUTE_TYPE = 11;
    /**
     * Navi keys; "home" and "work" are held by SEMANTIC_NAVI_DEST_HOME and _COMPANY, and "home"
     * also equals SEMANTIC_APP_ACTION_ENTER_HOME.
     */
    public static final String SEMANTIC_NAVI_POI_NAME = "name";
    public static final String SEMANTIC_NAVI_CITY = "city";
    public static final String SEMANTIC_NAVI_PROVINCE = "province";
    public static final String SEMANTIC_NAVI_COUNTRY = "country";
    public static final String SEMANTIC_NAVI_AREA = "area";
    public static final String SEMANTIC_NAVI_LANDMARK = "landmark";
    public static final String SEMANTIC_NAVI_PATH = "path";
    public static final String SEMANTIC_NAVI_DEST = "dest";
    public static final String SEMANTIC_NAVI_AROUND_NAME = "around_name";
    public static final String SEMANTIC_NAVI_DEST_HOME = "home";
    public static final String SEMANTIC_NAVI_DEST_COMPANY = "work";
    public static final String SEMANTIC_NAVI_ROUTE_TYPE = "route_type";

    /**
     * Route type codes 100 to 106 use the same numbers as volume action IDs 100 to 105, so a
     * number such as 101 reads as a route type only when it comes with the route_type key and as
     * volume down only in the volume domain.
     */
    public static final int SEMANTIC_NAVI_ROUTE_TYPE_DEFAULT = 100;
    public static final int SEMANTIC_NAVI_ROUTE_TYPE_FASTEST = 101;
    public static final int SEMANTIC_NAVI_ROUTE_TYPE_SHORTEST = 102;
    public static final int SEMANTIC_NAVI_ROUTE_TYPE_CHEAPEST = 103;
    public static final int SEMANTIC_NAVI_ROUTE_TYPE_HIGHTSPEEDFIRST = 104;
    public static final int SEMANTIC_NAVI_ROUTE_TYPE_HIGHSPEED = 105;
    public static final int SEMANTIC_NAVI_ROUTE_TYPE_VIADUCT = 106;

    /**
     * Common control strings come in open and close pairs, and IDs 1400 to 1405 keep that order,
     * each open ID even and each close ID odd, for example gesture open 1400 and close 1401.
     */
    public static final String SEMANTIC_COMMON_CONTROL = "common_control";
    public static final String SEMANTIC_COMMON_CONTROL_ACTION_GESTURE_OPEN = "gesture_open";
    public static final String SEMANTIC_COMMON_CONTROL_ACTION_GESTURE_CLOSE = "gesture_close";
    public static final String SEMANTIC_COMMON_CONTROL_ACTION_SCREENSAVER_OPEN = "screensaver_open";
    public static final String SEMANTIC_COMMON_CONTROL_ACTION_SCREENSAVER_CLOSE = "screensaver_close";
    public static final String SEMANTIC_COMMON_CONTROL_ACTION_FM_SENDER_OPEN = "fm_sender_open";
    public static final String SEMANTIC_COMMON_CONTROL_ACTION_FM_SENDER_CLOSE = "fm_sender_close";

    public static final int SEMANTIC_COMMON_CONTROL_ACTION_ID_GESTURE_OPEN = 1400;
    public static final int SEMANTIC_COMMON_CONTROL_ACTION_ID_GESTURE_CLOSE = 1401;
    public static final int SEMANTIC_COMMON_CONTROL_ACTION_ID_SCREENSAVER_OPEN = 1402;
    public static final int SEMANTIC_COMMON_CONTROL_ACTION_ID_SCREENSAVER_CLOSE = 1403;
    public static final int SEMANTIC_COMMON_CONTROL_ACTION_ID_FM_SENDER_OPEN = 1404;
    public static final int SEMANTIC_COMMON_CONTROL_ACTION_ID_FM_SENDER_CLOSE = 1405;

    /**
     * Chat has a single action, "answer", with ID 1300.
     */
    public static final String SEMANTIC_CHAT = "chat";
    public static final String SEMANTIC_CHAT_ACTION_ANSWER = "answer";

    public static final int SEMANTIC_CHAT_ACTION_ID_ANSWER = 1300;

    /**
     * Robot IDs run 1200 to 1202; WAKEUP (1202) has no action string.
     */
    public static final String SEMANTIC_ROBOT = "robot";
    public static final String SEMANTIC_ROBOT_ACTION_OPEN_HELP = "open_help";
    public static final String SEMANTIC_ROBOT_ACTION_EXIT = "exit";

    public static final int SEMANTIC_ROBOT_ACTION_ID_OPEN_HELP = 1200;
    public static final int SEMANTIC_ROBOT_ACTION_ID_EXIT = 1201;
    public static final int SEMANTIC_ROBOT_ACTION_ID_WAKEUP = 1202;

    /**
     * Stock search is ID 1500, and "data" is the only other key in this group.
     */
    public static final String SEMANTIC_STOCK = "stock";
    public static final String SEMANTIC_STOCK_ACTION_SEARCH = "search";

    public static final int SEMANTIC_STOCK_ACTION_ID_SEARCH = 1500;

    public static final String SEMANTIC_STOCK_DATA = "data";

    /**
     * Domain IDs number all 16 SEMANTIC_ type strings from 1 to 16 with no gaps. Outside navi,
     * each domain's action IDs start at (domain ID minus 1) times 100: volume is 2 with actions
     * from 100, weather is 11 with search at 1000, and stock is 16 with search at 1500.
     */
    public static final int SEMANTIC_NAVI_ID = 1;
    public static final int SEMANTIC_VOLUME_ID = 2;
    public static final int SEMANTIC_BRIGHTNESS_ID = 3;
    public static final int SEMANTIC_CAMERA_ID = 4;
    public static final int SEMANTIC_NETWORK_ID = 5;
    public static final int SEMANTIC_APP_ID = 6;
    public static final int SEMANTIC_MEDIA_ID = 7;
    public static final int SEMANTIC_MEDIA_CONTROL_ID = 8;
    public static final int SEMANTIC_NET_RADIO_ID = 9;
    public static final int SEMANTIC_PHONE_ID = 10;
    public static final int SEMANTIC_WEATHER_ID = 11;
    public static final int SEMANTIC_SELECT_ID = 12;
    public static final int SEMANTIC_ROBOT_ID = 13;
    public static final int SEMANTIC_CHAT_ID = 14;
    public static final int SEMANTIC_COMMON_CONTROL_ID = 15;
    public static final int SEMANTIC_STOCK_ID = 16;
}
