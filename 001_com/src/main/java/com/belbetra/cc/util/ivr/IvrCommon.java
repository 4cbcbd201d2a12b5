/*
 * Shared constants for the voice-command parser: a log tag, debug flags, default field values,
 * JSON key names, order type codes and order ids 1 to 57. IvrOrderParser implements this interface
 * so it can use the constants unqualified. It reads incoming JSON with the KEY_ names and tags
 * each parsed VoiceOrder with one TYPE_ and one ID_ value. As interface fields, all of them are
 * implicitly public static final.
 */
package com.belbetra.cc.util.ivr;

import com.belbetra.cc.debug.CldEngineeringMode;

public interface IvrCommon {
    /**
     * Log tag passed to CldLog by the parser when its input is null or blank.
     */
    String TAG = "NaviOneIVR";

    /**
     * Copied from CldEngineeringMode.IS_IN_EMODE when the interface is initialized; DEBUG1 and
     * DEBUG2 unbox to true unconditionally.
     */
    boolean DEBUG = CldEngineeringMode.IS_IN_EMODE;
    boolean DEBUG1 = Boolean.valueOf(true);
    boolean DEBUG2 = Boolean.valueOf(true);


    /**
     * JSON_STRAT holds the same brace that parse tests as a literal to choose between the JSON
     * path and the phrase-table path.
     */
    String JSON_EMPTY = "{}";
    String JSON_STRAT = "{";

    /**
     * Defaults written into the synthesized go-home or go-company entry: address and kcode get
     * these markers, and distance is 0.
     */
    String VAL_DEFAULT_NAME = "";
    String VAL_DEFAULT_ADDR = "NO_ADDR";
    String VAL_DEFAULT_KCODE = "NO_KCODE";
    /**
     * Fixed names put under the name key of that entry: VAL_HOME_NAME for ID_GO_HOME and
     * VAL_COMPANY_NAME for ID_GO_COMPANY.
     */
    String VAL_HOME_NAME = "\u5bb6";
    String VAL_COMPANY_NAME = "\u5355\u4f4d";

    String VAL_UNDEF_CITY = "CURRENT_CITY";
    /**
     * extraParse checks whether these markers end with the parsed name. A name of LOC_HOME, or a
     * suffix of it such as HOME, therefore turns the order into ID_GO_HOME.
     */
    String VAL_UNDEF_NAME_HOME = "LOC_HOME";
    String VAL_UNDEF_NAME_COMPANY = "LOC_OFFICE";

    /**
     * Values of the type key: destination maps to ID_SEARCH_NEAR_DEST and current maps to
     * ID_SEARCH_NEAR_START; any other value leaves the id alone.
     */
    String VAL_TYPE_START = "current";
    String VAL_TYPE_DEST = "destination";

    int ROBOT_SHOW = 1;
    int ROBOT_HIDE = 2;


    /**
     * Order type codes stored in VoiceOrder.type, where TYPE_INVALID is the default. TYPE_NAVI
     * makes parse require pos_x, pos_y, name and address. TYPE_SPEC_NAVI is written as voice_type
     * of the synthesized go-home or go-company entry.
     */
    int TYPE_INVALID = -1;
    int TYPE_SEARCH = 1;
    int TYPE_ORDER_WORD = 2;
    int TYPE_NAVI = 3;
    int TYPE_SPEC_NAVI = 4;

    int VIEW_MODE_NORTH = 0;
    int VIEW_MODE_CARTURN = 1;
    int VIEW_MODE_3D = 2;

    int RET_TYPE_POI = 1;
    int RET_TYPE_FAVORITE = 2;
    int RET_TYPE_TTS = 3;

    /**
     * Spoken prompt strings, kept as Unicode escapes.
     */
    String VOICE_STR_ZOOM_IN = "\u5730\u56fe\u5df2\u653e\u5927";
    String VOICE_STR_ZOOM_OUT = "\u5730\u56fe\u5df2\u7f29\u5c0f";
    String VOICE_STR_ZOOM_IN_MAX = "\u5df2\u653e\u5927\u5230\u6700\u5927\u6bd4\u4f8b\u5c3a";
    String VOICE_STR_ZOOM_OUT_MIN = "\u5df2\u7f29\u5c0f\u5230\u6700\u5c0f\u6bd4\u4f8b\u5c3a";
    String VOICE_STR_NO_COMPANY = "\u65e0\u6cd5\u6267\u884c\uff0c\u8bf7\u5148\u8bbe\u7f6e\u5355\u4f4d\u7684\u5730\u5740";
    String VOICE_STR_NO_HOME = "\u65e0\u6cd5\u6267\u884c\uff0c\u8bf7\u5148\u8bbe\u7f6e\u5bb6\u7684\u5730\u5740";
    String VOICE_STR_NO_ROUTE = "\u65e0\u6cd5\u6267\u884c\uff0c\u8bf7\u5148\u89c4\u5212\u8def\u5f84";
    String VOICE_STR_CANCEL_NAVI = "\u5df2\u53d6\u6d88\u5bfc\u822a";
    String VOICE_STR_REVERSE_NAVI_FAIL = "\u8fd4\u822a\u5931\u8d25\uff0c\u65e0\u6cd5\u8fd4\u822a";
    String VOICE_STR_NO_CAMERA = "\u65e0\u9650\u901f\u4fe1\u606f\uff0c\u8bf7\u6309\u5b9e\u9645\u4ea4\u901a\u89c4\u5219\u884c\u9a76";
    String VOICE_STR_OPEN_RD = "\u5df2\u6253\u5f00\u884c\u7a0b\u8bf4\u660e";
    String VOICE_STR_OPEN_COLLECTIONS = "\u5df2\u6253\u5f00\u6211\u7684\u6536\u85cf";
    String VOICE_STR_OPEN_HISTORIES = "\u5df2\u6253\u5f00\u5386\u53f2\u8bb0\u5f55";
    String VOICE_STR_COLLECT_OK = "\u5df2\u4e3a\u60a8\u6dfb\u52a0\u6536\u85cf";
    String VOICE_STR_COLLECT_FAIL = "\u6536\u85cf\u5931\u8d25";
    String VOICE_STR_NO_RC_EVENT = "\u524d\u65b9\u9053\u8def\u7545\u901a";
    String VOICE_STR_RC_EVENT_CLOSED = "\u8bf7\u5148\u5f00\u542f\u8def\u51b5\u4e8b\u4ef6";
    String VOICE_STR_RC_OPENED = "\u8def\u51b5\u5df2\u5f00\u542f";
    String VOICE_STR_RC_CLOSED = "\u8def\u51b5\u5df2\u5173\u95ed";
    String VOICE_STR_SCENE_MODE_STANDAR = "\u5df2\u5207\u6362\u56f4\u6807\u51c6\u6a21\u5f0f";
    String VOICE_STR_SCENE_MODE_SAFE = "\u5df2\u5207\u6362\u56f4\u5b89\u5168\u6a21\u5f0f";
    String VOICE_STR_SCENE_MODE_CONCISE = "\u5df2\u5207\u6362\u56f4\u7b80\u660e\u6a21\u5f0f";
    String VOICE_STR_MAP_MODE_DAY = "\u5df2\u5207\u6362\u56f4\u767d\u5929\u6a21\u5f0f";
    String VOICE_STR_MAP_MODE_NIGHT = "\u5df2\u5207\u6362\u56f4\u9ed1\u591c\u6a21\u5f0f";
    String VOICE_STR_MAP_MODE_AUTO = "\u5df2\u5207\u6362\u56f4\u81ea\u52a8\u6a21\u5f0f";
    String VOICE_STR_VIEW_MODE_NORTH = "\u5df2\u5207\u6362\u56f4\u5730\u56fe\u6b63\u5317";
    String VOICE_STR_VIEW_MODE_CARTURN = "\u5df2\u5207\u6362\u56f4\u56fe\u968f\u8f66\u8f6c";
    String VOICE_STR_VIEW_MODE_3D = "\u5df2\u5207\u6362\u56f43D\u6a21\u5f0f";
    String VOICE_STR_SWITCH_DIALECT_GUOYU = "\u5df2\u5207\u6362\u56f4\u666e\u901a\u8bdd";
    String VOICE_STR_SWITCH_DIALECT_YUEYU = "\u5df2\u5207\u6362\u56f4\u5e7f\u4e1c\u8bdd";
    String VOICE_STR_SWITCH_DIALECT_MINNAN = "\u5df2\u5207\u6362\u56f4\u53f0\u6e7e\u8bdd";
    String VOICE_STR_SWITCH_DIALECT_SICHUAN = "\u5df2\u5207\u6362\u56f4\u56db\u5ddd\u8bdd";
    String VOICE_STR_SWITCH_NO_DIALECT_RES = "\u65e0\u6cd5\u6267\u884c\uff0c\u5bfc\u822a\u6682\u65e0\u8be5\u8bed\u97f3\u8d44\u6e90";
    String VOICE_STR_GET_MYLOC_FAIL = "\u83b7\u53d6\u5f53\u524d\u4f4d\u7f6e\u4fe1\u606f\u5931\u8d25";

    /**
     * JSON key names. parse reads the KEY_I_ keys with getInt. It reads the KEY_S_ keys with
     * getString, except dest, path and center, which hold nested objects.
     */
    String KEY_S_CITY = "city";
    String KEY_S_NAME = "name";
    String KEY_S_DEST = "dest";
    String KEY_S_PATH = "path";
    String KEY_S_ADDRESS = "address";
    String KEY_S_CENTER = "center";
    String KEY_S_AROUND = "around";
    String KEY_S_AROUND_NAME = "around_name";
    String KEY_S_TYPE = "type";
    String KEY_S_KCODE = "kcode";
    /**
     * voice_id and voice_type, when present, override whatever id and type the other keys
     * produced.
     */
    String KEY_I_ID = "voice_id";
    String KEY_I_TYPE = "voice_type";
    String KEY_I_POS_X = "pos_x";
    String KEY_I_POS_Y = "pos_y";
    String KEY_I_DISTANCE = "distance";


    /**
     * Order ids, consecutive from 1 to 57. ID_INVALID is the VoiceOrder default, and parse turns
     * it into retCode -1. ORDER_TABLE builds its id strings from these constants, so renumbering
     * needs no table edit.
     */
    int ID_INVALID = -1;
    int ID_NAVI = 1;
    int ID_SET_PATH = 2;
    int ID_NAVI_AND_SET_PATH = 3;
    int ID_GO_HOME = 4;
    int ID_GO_COMPANY = 5;
    int ID_CANCLE_NAVI = 6;
    int ID_RETURN_NAVI = 7;
    int ID_ROUTES_RECOMMEND = 8;
    int ID_ROUTES_HIGHWAY_FIRST = 9;
    int ID_ROUTES_LESS_HIGHWAY = 10;
    int ID_ZOOM_IN = 11;
    int ID_ZOOM_OUT = 12;
    int ID_SHOW_RD = 13;
    int ID_OPEN_KCLAN = 14;
    int ID_CLOSE_KCLAN = 15;
    int ID_COLLECT_CURPOS = 16;
    int ID_COLLECT_DEST = 17;
    int ID_COLLECT_CURPOS_TO_HOME = 18;
    int ID_COLLECT_DEST_TO_HOME = 19;
    int ID_COLLECT_CURPOS_TO_COMPANY = 20;
    int ID_COLLECT_DEST_TO_COMPANY = 21;
    int ID_SHOW_NAVI = 22;
    int ID_HIDE_NAVI = 23;
    int ID_EXIT_NAVI = 24;
    int ID_PLAY_MY_LOC = 25;
    int ID_PLAY_KCLAN = 26;
    int ID_PLAY_TIME_TO_DEST = 27;
    int ID_PLAY_DISTANCE_TO_DEST = 28;
    int ID_PLAY_DISTANCE_TO_TURN = 29;
    int ID_PLAY_CAR_SPEED = 30;
    int ID_PLAY_GPS_INFO = 31;
    int ID_PLAY_SPEED_LIMIT = 32;
    int ID_SEARCH_GENERAL = 33;
    int ID_SEARCH_NEAR = 34;
    int ID_SEARCH_NEAR_START = 35;
    int ID_SEARCH_NEAR_DEST = 36;
    int ID_SEARCH_ALONG_ROUTE = 37;
    int ID_SEARCH_DEST = 38;
    int ID_SEARCH_PATH = 39;
    int ID_SEARCH_DEST_AND_PATH = 40;
    int ID_SCENE_SAFE_MODE = 41;
    int ID_SCENE_STANDAR_MODE = 42;
    int ID_SCENE_CONCISE_MODE = 43;
    int ID_SCENE_AUTO_MODE = 44;
    int ID_MAP_DAY_MODE = 45;
    int ID_MAP_NIGHT_MODE = 46;
    int ID_MAP_AUTO_MODE = 47;
    int ID_MAP_VIEW_MODE_NORTH = 48;
    int ID_MAP_VIEW_MODE_CARHEAD = 49;
    int ID_MAP_VIEW_MODE_3D = 50;
    int ID_MAP_VIEW_MODE_AUTO = 51;
    int ID_DIALECT_GUOYU = 52;
    int ID_DIALECT_YUEYU = 53;
    int ID_DIALECT_SICHUAN = 54;
    int ID_DIALECT_MINNAN = 55;
    int ID_SHOW_COLLECTIONS = 56;
    int ID_SHOW_HISTORIES = 57;
}
