/*
 * Turns a recognized voice command into a VoiceOrder. Text starting with a brace is read as a JSON
 * object whose keys are applied in a fixed order, and each key can overwrite the id, type, name,
 * city and the linked next node set by earlier keys. Any other text is matched exactly against a
 * phrase table. After either path, a switch marks ID_INVALID results with retCode -1 and, for
 * go-home or go-company search orders, replaces extJson with a one-element JSONArray. Three id
 * lists answer membership queries through isrRelayOnRoute, isNeedEnterNavi and playVoiceByRobot,
 * and no state is kept between calls.
 */
package com.belbetra.cc.util.ivr;

import com.belbetra.log.CldLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IvrOrderParser implements IvrCommon {
    /**
     * ORDER_TABLE is a flat array read in rows of ORDER_SECTON_NUM entries: the phrase, then the
     * id at offset 1 and the type at offset 2, both as decimal strings. For example, the row for
     * work starts at index 3, so its id is at index 4 and its type at index 5.
     */
    private static final int ORDER_SECTON_NUM = 3;
    private static final int ORDER_ID_OFFSET = 1;
    private static final int ORDER_TYPE_OFFSET = 2;
    // Rows of (spoken phrase, order id, order type)
    private static final String[] ORDER_TABLE = new String[]{"home", "" + ID_GO_HOME,
            "" + TYPE_SEARCH, "work", "" + ID_GO_COMPANY, "" + TYPE_SEARCH, "取消导航", "" + ID_CANCLE_NAVI,
            "" + TYPE_ORDER_WORD, "返航", "" + ID_RETURN_NAVI, "" + TYPE_ORDER_WORD, "推荐路径", "" + ID_ROUTES_RECOMMEND,
            "" + TYPE_ORDER_WORD, "高速优先", "" + ID_ROUTES_HIGHWAY_FIRST, "" + TYPE_ORDER_WORD, "少走高速",
            "" + ID_ROUTES_LESS_HIGHWAY, "" + TYPE_ORDER_WORD, "地图放大", "" + ID_ZOOM_IN, "" + TYPE_ORDER_WORD, "地图缩小",
            "" + ID_ZOOM_OUT, "" + TYPE_ORDER_WORD, "行程说明", "" + ID_SHOW_RD, "" + TYPE_ORDER_WORD, "路况开启",
            "" + ID_OPEN_KCLAN, "" + TYPE_ORDER_WORD, "关闭路况", "" + ID_CLOSE_KCLAN, "" + TYPE_ORDER_WORD, "收藏当前点",
            "" + ID_COLLECT_CURPOS, "" + TYPE_ORDER_WORD, "收藏目的地", "" + ID_COLLECT_DEST, "" + TYPE_ORDER_WORD, "收藏到家",
            "" + ID_COLLECT_CURPOS_TO_HOME, "" + TYPE_ORDER_WORD, "目的地收藏到家", "" + ID_COLLECT_DEST_TO_HOME,
            "" + TYPE_ORDER_WORD, "收藏到公司", "" + ID_COLLECT_CURPOS_TO_COMPANY, "" + TYPE_ORDER_WORD, "目的地收藏到公司",
            "" + ID_COLLECT_DEST_TO_COMPANY, "" + TYPE_ORDER_WORD, "显示导航", "" + ID_SHOW_NAVI, "" + TYPE_ORDER_WORD,
            "隐藏导航", "" + ID_HIDE_NAVI, "" + TYPE_ORDER_WORD, "退出导航", "" + ID_EXIT_NAVI, "" + TYPE_ORDER_WORD, "当前位置",
            "" + ID_PLAY_MY_LOC, "" + TYPE_ORDER_WORD, "路况播报", "" + ID_PLAY_KCLAN, "" + TYPE_ORDER_WORD, "剩余时间",
            "" + ID_PLAY_TIME_TO_DEST, "" + TYPE_ORDER_WORD, "剩余距离", "" + ID_PLAY_DISTANCE_TO_DEST, "" + TYPE_ORDER_WORD,
            "转弯剩余距离", "" + ID_PLAY_DISTANCE_TO_TURN, "" + TYPE_ORDER_WORD, "当前车速", "" + ID_PLAY_CAR_SPEED,
            "" + TYPE_ORDER_WORD, "GPS信息", "" + ID_PLAY_GPS_INFO, "" + TYPE_ORDER_WORD, "车道限速", "" + ID_PLAY_SPEED_LIMIT,
            "" + TYPE_ORDER_WORD, "安全模式", "" + ID_SCENE_SAFE_MODE, "" + TYPE_ORDER_WORD, "标准模式",
            "" + ID_SCENE_STANDAR_MODE, "" + TYPE_ORDER_WORD, "简明模式", "" + ID_SCENE_CONCISE_MODE, "" + TYPE_ORDER_WORD,
            "情景模式自动切换", "" + ID_SCENE_AUTO_MODE, "" + TYPE_ORDER_WORD, "情景模式自动模式", "" + ID_SCENE_AUTO_MODE,
            "" + TYPE_ORDER_WORD, "白天模式", "" + ID_MAP_DAY_MODE, "" + TYPE_ORDER_WORD, "黑夜模式", "" + ID_MAP_NIGHT_MODE,
            "" + TYPE_ORDER_WORD, "地图模式自动切换", "" + ID_MAP_AUTO_MODE, "" + TYPE_ORDER_WORD, "地图模式自动模式",
            "" + ID_MAP_AUTO_MODE, "" + TYPE_ORDER_WORD, "地图正北", "" + ID_MAP_VIEW_MODE_NORTH, "" + TYPE_ORDER_WORD,
            "图随车转", "" + ID_MAP_VIEW_MODE_CARHEAD, "" + TYPE_ORDER_WORD, "3D视图", "" + ID_MAP_VIEW_MODE_3D,
            "" + TYPE_ORDER_WORD, "视图切换", "" + ID_MAP_VIEW_MODE_AUTO, "" + TYPE_ORDER_WORD, "普通话",
            "" + ID_DIALECT_GUOYU, "" + TYPE_ORDER_WORD, "粤语", "" + ID_DIALECT_YUEYU, "" + TYPE_ORDER_WORD, "四川话",
            "" + ID_DIALECT_SICHUAN, "" + TYPE_ORDER_WORD, "台湾话", "" + ID_DIALECT_MINNAN, "" + TYPE_ORDER_WORD,
            "地址簿界面", "" + ID_SHOW_COLLECTIONS, "" + TYPE_ORDER_WORD, "历史记录界面", "" + ID_SHOW_HISTORIES,
            "" + TYPE_ORDER_WORD};
    /**
     * Sixteen ids for which isrRelayOnRoute answers true.
     */
    private static final int[] ORDER_RELAY_ROUTE = new int[]{ID_CANCLE_NAVI, ID_RETURN_NAVI, ID_ROUTES_RECOMMEND,
            ID_ROUTES_HIGHWAY_FIRST, ID_ROUTES_LESS_HIGHWAY, ID_SHOW_RD, ID_COLLECT_DEST, ID_COLLECT_DEST_TO_HOME,
            ID_COLLECT_DEST_TO_COMPANY, ID_PLAY_TIME_TO_DEST, ID_PLAY_DISTANCE_TO_DEST, ID_PLAY_DISTANCE_TO_TURN,
            ID_PLAY_SPEED_LIMIT, ID_PLAY_KCLAN, ID_SEARCH_NEAR_DEST, ID_SEARCH_ALONG_ROUTE};
    /**
     * All eight ID_PLAY_ ids; playVoiceByRobot answers true for each of them.
     */
    private static final int[] PLAY_BY_ROBOT = new int[]{ID_PLAY_MY_LOC, ID_PLAY_KCLAN, ID_PLAY_TIME_TO_DEST,
            ID_PLAY_DISTANCE_TO_DEST, ID_PLAY_DISTANCE_TO_TURN, ID_PLAY_CAR_SPEED, ID_PLAY_GPS_INFO,
            ID_PLAY_SPEED_LIMIT};
    /**
     * Nine ids for which isNeedEnterNavi answers true.
     */
    private static final int[] ORDER_ENTER_NAVI = new int[]{ID_NAVI, ID_SET_PATH, ID_NAVI_AND_SET_PATH, ID_GO_HOME,
            ID_GO_COMPANY, ID_RETURN_NAVI, ID_SHOW_RD, ID_SHOW_COLLECTIONS, ID_SHOW_HISTORIES};

    /**
     * Linear scan of ORDER_RELAY_ROUTE; ID_INVALID and any id not listed give false.
     */
    public static boolean isrRelayOnRoute(int id) {
        for (int i = 0; i < ORDER_RELAY_ROUTE.length; i++) {
            if (ORDER_RELAY_ROUTE[i] == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same linear membership test, against ORDER_ENTER_NAVI.
     */
    public static boolean isNeedEnterNavi(int id) {
        for (int i = 0; i < ORDER_ENTER_NAVI.length; i++) {
            if (ORDER_ENTER_NAVI[i] == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same linear membership test, against PLAY_BY_ROBOT.
     */
    public static boolean playVoiceByRobot(int id) {
        for (int i = 0; i < PLAY_BY_ROBOT.length; i++) {
            if (PLAY_BY_ROBOT[i] == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses with no preset id, so the result comes only from the text and the ID_SET_PATH
     * override never applies.
     */
    public static VoiceOrder parse(String param) {
        return parse(param, ID_INVALID);
    }

    /**
     * Builds a fresh VoiceOrder on each call and never returns null. orderId, unless it is
     * ID_INVALID, seeds the id and steers how dest and path are handled.
     */
    public static VoiceOrder parse(String param, int orderId) {
        VoiceOrder order = new VoiceOrder();
        // Null or blank input skips both parsing and the final switch, so the order comes back
        // with id ID_INVALID but retCode still 0.
        if (param == null) {
            CldLog.w(TAG, "Param is null");
        } else {
            param = param.trim();
            if (param.length() == 0) {
                CldLog.w(TAG, "Param is empty");
            } else {
                // The preset id survives only if no later JSON key or phrase-table match
                // overwrites it. An unmatched phrase with a preset id returns that id with retCode
                // 0.
                if (orderId != IvrCommon.ID_INVALID) {
                    order.id = orderId;
                }
                if (param.startsWith("{")) {
                    try {
                        // Malformed JSON throws here and is caught below, leaving id and type as
                        // already set.
                        JSONObject json = new JSONObject(param);
                        // extJson keeps the whole request object unless the go-home or go-company
                        // case later replaces it with a JSONArray.
                        order.extJson = json;
                        if (json.has(IvrCommon.KEY_S_CITY)) {
                            order.city = json.getString(IvrCommon.KEY_S_CITY);
                        }
                        if (json.has(IvrCommon.KEY_S_NAME)) {
                            order.name = json.getString(IvrCommon.KEY_S_NAME);
                            order.id = ID_SEARCH_GENERAL;
                            order.type = TYPE_SEARCH;
                        }
                        // dest becomes a destination search, or a navigation order when the caller
                        // preset ID_NAVI.
                        if (json.has(IvrCommon.KEY_S_DEST)) {
                            JSONObject jObjDest = json.getJSONObject(IvrCommon.KEY_S_DEST);
                            if (orderId != ID_NAVI) {
                                order.id = ID_SEARCH_DEST;
                                order.type = TYPE_SEARCH;
                            } else {
                                order.id = ID_NAVI;
                                order.type = TYPE_NAVI;
                            }
                            // For TYPE_NAVI, parseNode needs pos_x, pos_y, name and address inside
                            // dest; if one is missing, a JSONException ends parsing.
                            parseNode(order, jObjDest);
                        }
                        // path is combined with the id chosen so far. After a dest search it
                        // becomes ID_SEARCH_DEST_AND_PATH with a search node, after navigation it
                        // becomes ID_NAVI_AND_SET_PATH with a navigation node, and on its own it
                        // becomes the order itself.
                        if (json.has(IvrCommon.KEY_S_PATH)) {
                            JSONObject jObjPath = json.getJSONObject(IvrCommon.KEY_S_PATH);
                            VoiceOrder pathNode = new VoiceOrder();
                            if (order.id == ID_SEARCH_DEST) {
                                order.id = ID_SEARCH_DEST_AND_PATH;
                                pathNode.id = ID_SEARCH_PATH;
                                pathNode.type = TYPE_SEARCH;
                                parseNode(pathNode, jObjPath);
                            } else if (order.id == ID_NAVI) {
                                order.id = ID_NAVI_AND_SET_PATH;
                                pathNode.id = ID_SET_PATH;
                                pathNode.type = TYPE_NAVI;
                                orderId = ID_NAVI_AND_SET_PATH;
                                parseNode(pathNode, jObjPath);
                            } else {
                                parseNode(pathNode, jObjPath);
                                order.id = ID_SEARCH_PATH;
                                order.name = pathNode.name;
                                order.city = pathNode.city;
                                order.type = TYPE_SEARCH;
                            }
                            // Only the combined orders keep the path as a linked second node. For
                            // example, dest plus path with no preset id yields
                            // ID_SEARCH_DEST_AND_PATH, whose next is an ID_SEARCH_PATH node.
                            if (order.id != ID_SEARCH_PATH) {
                                order.next = pathNode;
                            }
                        }
                        // around overrides earlier keys, and its value becomes the search name. If
                        // center is given, it replaces any path node in next, and pos_x and pos_y
                        // must then be present.
                        if (json.has(IvrCommon.KEY_S_AROUND)) {
                            if (json.has(IvrCommon.KEY_S_CENTER)) {
                                JSONObject jObjCenter = json.getJSONObject(IvrCommon.KEY_S_CENTER);
                                VoiceOrder center = new VoiceOrder();
                                center.x = jObjCenter.getInt(IvrCommon.KEY_I_POS_X);
                                center.y = jObjCenter.getInt(IvrCommon.KEY_I_POS_Y);
                                order.next = center;
                            }
                            if (json.has(IvrCommon.KEY_S_CITY)) {
                                order.city = json.getString(IvrCommon.KEY_S_CITY);
                            }
                            order.name = json.getString(IvrCommon.KEY_S_AROUND);
                            order.id = ID_SEARCH_NEAR;
                            order.type = TYPE_SEARCH;
                        }
                        // With around_name, a name key re-asserts a general search, overriding
                        // both the name and the ID_SEARCH_NEAR id set by the around block.
                        if (json.has(IvrCommon.KEY_S_AROUND_NAME)) {
                            if (json.has(IvrCommon.KEY_S_NAME)) {
                                order.name = json.getString(IvrCommon.KEY_S_NAME);
                                order.id = ID_SEARCH_GENERAL;
                                order.type = TYPE_SEARCH;
                            }
                            if (json.has(IvrCommon.KEY_S_CITY)) {
                                order.city = json.getString(IvrCommon.KEY_S_CITY);
                            }
                        }
                        // type refines the id to a near-destination or near-start search; other
                        // values leave the id as it is.
                        if (json.has(IvrCommon.KEY_S_TYPE)) {
                            String sType = json.getString(IvrCommon.KEY_S_TYPE);
                            if (sType.equals(IvrCommon.VAL_TYPE_DEST)) {
                                order.id = ID_SEARCH_NEAR_DEST;
                            } else if (sType.equals(IvrCommon.VAL_TYPE_START)) {
                                order.id = ID_SEARCH_NEAR_START;
                            }
                        }
                        if (json.has(IvrCommon.KEY_I_TYPE)) {
                            order.type = json.getInt(IvrCommon.KEY_I_TYPE);
                        }
                        if (json.has(IvrCommon.KEY_I_ID)) {
                            order.id = json.getInt(IvrCommon.KEY_I_ID);
                        }
                        // A caller preset of ID_SET_PATH wins over every id derived from the JSON,
                        // including voice_id.
                        if (orderId == ID_SET_PATH && order.id != orderId) {
                            order.id = ID_SET_PATH;
                        }
                        // Navigation orders also need the four fields at the top level; a missing
                        // one throws and leaves the order partly filled.
                        if (order.type == TYPE_NAVI) {
                            order.x = json.getInt(IvrCommon.KEY_I_POS_X);
                            order.y = json.getInt(IvrCommon.KEY_I_POS_Y);
                            order.name = json.getString(IvrCommon.KEY_S_NAME);
                            order.address = json.getString(IvrCommon.KEY_S_ADDRESS);
                        }
                        // Runs last on the JSON path, so a name matching the home or office marker
                        // turns the order into a go-home or go-company search.
                        extraParse(order);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Plain text: the trimmed phrase is kept as both extStr and name and must
                    // equal a table phrase exactly.
                    order.extStr = param;
                    order.name = param;
                    // The scan does not stop at a match, so if a phrase appeared in two rows, the
                    // later row would win.
                    for (int i = 0; i < ORDER_TABLE.length; i += ORDER_SECTON_NUM) {
                        String opStr = ORDER_TABLE[i];
                        if (opStr.equals(param)) {
                            order.id = Integer.valueOf(ORDER_TABLE[i + ORDER_ID_OFFSET]);
                            order.type = Integer.valueOf(ORDER_TABLE[i + ORDER_TYPE_OFFSET]);
                        }
                    }
                }
                // Runs for both input paths. For example, the phrase home matches row 0 and gives
                // ID_GO_HOME with TYPE_SEARCH, so extJson becomes a one-element array with
                // voice_type TYPE_SPEC_NAVI and name VAL_HOME_NAME.
                switch (order.id) {
                    case ID_INVALID:
                        // retCode -1 marks an order that nothing recognized; every other id keeps
                        // retCode 0.
                        order.retCode = -1;
                        break;
                    case ID_GO_HOME:
                    case ID_GO_COMPANY:
                        if (order.type == TYPE_SEARCH) {
                            JSONArray jArray = new JSONArray();
                            JSONObject jObject = new JSONObject();
                            try {
                                jObject.put(IvrCommon.KEY_I_ID, order.id);
                                // Only the array entry carries TYPE_SPEC_NAVI; order.type itself
                                // stays TYPE_SEARCH.
                                jObject.put(IvrCommon.KEY_I_TYPE, TYPE_SPEC_NAVI);
                                if (order.id == ID_GO_HOME) {
                                    jObject.put(IvrCommon.KEY_S_NAME, IvrCommon.VAL_HOME_NAME);
                                } else if (order.id == ID_GO_COMPANY) {
                                    jObject.put(IvrCommon.KEY_S_NAME, IvrCommon.VAL_COMPANY_NAME);
                                } else {
                                    jObject.put(IvrCommon.KEY_S_NAME, IvrCommon.VAL_DEFAULT_NAME);
                                }
                                jObject.put(IvrCommon.KEY_S_ADDRESS, IvrCommon.VAL_DEFAULT_ADDR);
                                jObject.put(IvrCommon.KEY_I_DISTANCE, 0);
                                jObject.put(IvrCommon.KEY_S_KCODE, IvrCommon.VAL_DEFAULT_KCODE);
                                jArray.put(jObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            order.extJson = jArray;
                        }
                        break;
                }
            }
        }
        return order;
    }

    /**
     * Result of one parse, with public fields filled directly by parse and parseNode. next links a
     * second node: either the path part of a combined order or the center point of an around
     * search.
     */
    public static class VoiceOrder {
        /**
         * Stays 0 unless the final switch sees ID_INVALID, which sets it to -1.
         */
        public int retCode = 0;
        public int id = ID_INVALID;
        public int type = TYPE_INVALID;
        public String city;
        public String name;
        public String address;
        public String extStr;
        /**
         * Holds either the request JSONObject or, for go-home and go-company searches, the
         * synthesized JSONArray; it stays null for plain-text orders that build neither.
         */
        public Object extJson;
        public int extInt;
        /**
         * Coordinates read from pos_x and pos_y; they are set for navigation orders and for center
         * nodes.
         */
        public int x;
        public int y;
        public VoiceOrder next;
    }

    /**
     * Copies name and city from a dest or path object. The order's type must be set before the
     * call, because TYPE_NAVI also makes the coordinate and address keys required.
     */
    private static void parseNode(VoiceOrder order, JSONObject obj) throws JSONException {
        if (obj.has(IvrCommon.KEY_S_NAME)) {
            order.name = obj.getString(IvrCommon.KEY_S_NAME);
        }
        if (obj.has(IvrCommon.KEY_S_CITY)) {
            order.city = obj.getString(IvrCommon.KEY_S_CITY);
        }
        if (order.type == TYPE_NAVI) {
            order.x = obj.getInt(IvrCommon.KEY_I_POS_X);
            order.y = obj.getInt(IvrCommon.KEY_I_POS_Y);
            order.name = obj.getString(IvrCommon.KEY_S_NAME);
            order.address = obj.getString(IvrCommon.KEY_S_ADDRESS);
        }
    }

    /**
     * The marker strings are tested with endsWith against the name, so the name must equal a
     * marker or be a suffix of it. For example, OFFICE gives ID_GO_COMPANY and HOME gives
     * ID_GO_HOME. The company marker is tested first.
     */
    private static void extraParse(VoiceOrder order) {
        boolean isHit = false;
        if (order.name != null) {
            if (IvrCommon.VAL_UNDEF_NAME_COMPANY.endsWith(order.name)) {
                order.type = TYPE_SEARCH;
                order.id = ID_GO_COMPANY;
            } else if (IvrCommon.VAL_UNDEF_NAME_HOME.endsWith(order.name)) {
                order.type = TYPE_SEARCH;
                order.id = ID_GO_HOME;
            }
            if (isHit) {
                CldLog.w(TAG, "extraParse() - " + order.extJson + "," + order.extStr);
            }
        }
    }
}
