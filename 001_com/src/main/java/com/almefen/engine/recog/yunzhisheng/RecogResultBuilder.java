/*
 * Turns speech-recognition output into a RecogResult that holds one RecogResultItem, whose
 * semantic JSON is an envelope with semantic_type, semantic_action and semantic_args. Offline
 * string results are handed to three other builders in a fixed order, and the first non-null
 * result wins. Online JSON results are routed on the service field of the first net_nlu entry to a
 * private per-domain builder. That builder reads fields from semantic.intent and then fills the
 * item, either directly or through the public build*Json helpers or NaviSemanticBuilder helpers.
 * All methods are static with no shared state, and a JSONException is printed and turned into a
 * null result rather than thrown.
 */
package com.almefen.engine.recog.yunzhisheng;

import android.os.SystemClock;
import android.util.Log;

import com.almefen.engine.recog.base.RecogResult;
import com.almefen.engine.recog.base.RecogResultItem;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only utility; the one field is the log tag, so the methods can be called from any thread
 * without ordering.
 */
public class RecogResultBuilder {
    private static final String TAG = "RecogResultBuilder";

    /**
     * 从离线识别结果生成识别结果
     */
    public static RecogResult buildRecogResult(String result) {
        // The logged duration covers every builder tried below, not only the navigation builder
        // named in the log message.
        long time1 = SystemClock.uptimeMillis();
        // Order decides which domain wins when text could match several: navigation first, then
        // volume, then brightness; null means none claimed it.
        RecogResult recogResult = NaviSemanticBuilder.buildRecogResult(result);
        if (recogResult == null) {
            recogResult = VolumeSemanticBuilder.buildRecogResult(result);
        }
        if (recogResult == null) {
            recogResult = BrightnessSemanticBuilder.buildRecogResult(result);
        }
        // Timing is logged only when some builder produced a result, so a null return leaves no
        // log line.
        if(null != recogResult) {
            Log.d(TAG, "NaviSemanticBuilder.buildRecogResult use time = " + (SystemClock.uptimeMillis() - time1));
            Log.d(TAG, "recogResult =! null");
        }
        return recogResult;
    }

    /**
     * 从在线识别结果生成识别结果
     * 因为yunzhisheng的服务里包含了意图理解的服务
     */
    public static RecogResult buildRecogResult(JSONObject json) {
        // A null response yields null with no logging, the same as a response with no usable
        // service.
        if (json == null) {
            return null;
        }
        RecogResult recogResult = null;
        JSONArray jsonArray = null;
        try {
            // Without a net_nlu array, jsonArray stays null and the method falls through to return
            // null.
            if(json.has("net_nlu")) {
                jsonArray = json.getJSONArray("net_nlu");
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                // Only the first understanding entry is used; any further entries in net_nlu are
                // ignored.
                JSONObject object = jsonArray.getJSONObject(0);
                // get throws JSONException when service is missing, which the catch below turns
                // into a null result.
                String service = (String) object.get("service");
                if(service != null) {
                    Log.d(TAG, "service = " + service);
                    // The error service, and any service not listed below, leaves recogResult
                    // null.
                    if(!service.equals("cn.yunzhisheng.error")) {
                        if (service.equals("cn.yunzhisheng.map")) {
                            recogResult = buildRecogResultForNavi(object);
                        } else if (service.equals("cn.yunzhisheng.traffic")) {
                            recogResult = buildRecogResultForTraffic(object);
                        } else if (service.equals("cn.yunzhisheng.localsearch")) {
                            recogResult = buildRecogResultForSearchAround(object);
                        } else if (service.equals("cn.yunzhisheng.chat")) {
                            // The service name is passed on so the chat builder can choose a
                            // domain-specific fallback answer when the response has no
                            // general.text.
                            recogResult = buildRecogResultForChat(object, service);
                        } else if (service.equals("cn.yunzhisheng.stock")) {
                            recogResult = buildRecogResultForStock(object, service);
                        } else if (service.equals("cn.yunzhisheng.traffic.control")) {
                            // Traffic-control replies are treated as chat answers, spoken text
                            // only, with their own fallback sentence.
                            recogResult = buildRecogResultForChat(object, service);
                        } else if (service.equals("cn.yunzhisheng.weather")) {
                            recogResult = buildRecogResultForWeather(object);
                        } else if (service.equals("cn.yunzhisheng.websearch")) {
                            // Web-search replies become an add-waypoint request, but that builder
                            // returns null unless the text contains one of its pass-through
                            // keywords.
                            recogResult = buildRecogResultForAddPath(object);
                        } else if (service.equals("cn.yunzhisheng.music")) {
                            recogResult = buildRecogResultForMusic(object);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recogResult;
    }

    /**
     * 组装导航识别的json
     * @param arg
     */
    private static RecogResult buildRecogResultForNavi(JSONObject arg) {
        // Every item built here is typed navi; the action (search_poi, get_favorite or add_path)
        // is chosen from the intent below.
        String semanticType = "navi";
        try {
            // text is required: if it is missing, the outer catch returns null.
            String text = (String) arg.get("text");
            String serverAction = "search_poi";

            if (!serverAction.equals("search_poi")) {
                return null;
            }
            RecogResult recogResult = new RecogResult();
            RecogResultItem recogResultItem = new RecogResultItem(text, 100);
            recogResultItem.setItemSemanticType(semanticType);

            // jsonObjectArgs collects destination fields; jsonObject is the outer envelope that is
            // serialized into the item.
            JSONObject jsonObjectArgs = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                // If there is no semantic.intent, nothing is added to recogResult and the method
                // ends by returning null.
                if(arg.has("semantic")){
                    JSONObject objectSemantic = arg.getJSONObject("semantic");
                    if(objectSemantic.has("intent")){
                        JSONObject objectIntent = objectSemantic.getJSONObject("intent");
                        String fromPoi = null;
                        String toCountry = null;
                        String toProvince = null;
                        String toCity = null;
                        String toArea = null;
                        String toLandmark = null;
                        // toPOI starts as an empty string rather than null, so the replaceAll and
                        // replace calls further down work even when the intent has no toPOI.
                        String toPOI = "";
                        String pathpoint = null;

                        if(objectIntent.has("fromPOI")){
                            fromPoi = objectIntent.getString("fromPOI");
                            // A start of CURRENT_LOC counts as no start, so it can never be used
                            // as the waypoint fallback below.
                            if(fromPoi != null && fromPoi.equals("CURRENT_LOC")){
                                fromPoi = null;
                            }
                        }
                        if(objectIntent.has("toCountry")){
                            toCountry = objectIntent.getString("toCountry");
                        }
                        if(objectIntent.has("toProvince")){
                            toProvince = objectIntent.getString("toProvince");
                        }
                        if(objectIntent.has("toCity")){
                            toCity = objectIntent.getString("toCity");
                        }
                        if(objectIntent.has("toArea")){
                            toArea = objectIntent.getString("toArea");
                        }
                        if(objectIntent.has("toLandmark")){
                            toLandmark = objectIntent.getString("toLandmark");
                        }
                        // The first entry of pathPoints becomes the waypoint; when the key is
                        // present but yields nothing, a real fromPOI is used instead, e.g.
                        // pathPoints [] with fromPOI "A" gives pathpoint "A".
                        if(objectIntent.has("pathPoints")){
                            JSONArray jsonArray = new JSONArray();
                            jsonArray = objectIntent.getJSONArray("pathPoints");
                            if(jsonArray != null && jsonArray.length() > 0){
                                pathpoint = jsonArray.getString(0);
                            }
                            if(pathpoint == null){
                                if(fromPoi != null){
                                    pathpoint = fromPoi;
                                }
                            }
                        }
                        if(objectIntent.has("toPOI")){
                            toPOI = objectIntent.getString("toPOI");
                            // The two location markers become "home" and "work", which send the
                            // request to the get_favorite branch below.
                            if(toPOI.equals("LOC_HOME")){
                                toPOI = "home";
                            }else if(toPOI.equals("LOC_OFFICE")){
                                toPOI = "work";
                            }
                        }

                        jsonObject.put("semantic_type", "navi");
                        // For favorites, semantic_args is the bare string, while name also goes
                        // into jsonObjectArgs so the waypoint wrapping below still carries the
                        // destination.
                        if(toPOI != null && (toPOI.equals("home") || toPOI.equals("work"))){
                            jsonObject.put("semantic_action", "get_favorite");
                            jsonObject.put("semantic_args", toPOI);
                            jsonObjectArgs.put("name", toPOI);
                        }else{
                            jsonObject.put("semantic_action", "search_poi");
                            // Administrative fields are copied only when non-empty, so absent and
                            // blank values are both left out of semantic_args.
                            if (toCountry != null && toCountry.length() != 0) {
                                jsonObjectArgs.put("country", toCountry);
                            }

                            if (toProvince != null && toProvince.length() != 0) {
                                jsonObjectArgs.put("province", toProvince);
                            }

                            if (toCity != null && toCity.length() != 0) {
                                jsonObjectArgs.put("city", toCity);
                            }

                            if (toArea != null && toArea.length() != 0) {
                                jsonObjectArgs.put("area", toArea);
                            }

                            if (toLandmark != null && toLandmark.length() != 0) {
                                jsonObjectArgs.put("landmark", toLandmark);
                            }

                            // Route phrases are tested against the full text in this order, and
                            // the first hit wins. The matching "选/走 + phrase" is also removed from
                            // toPOI so it is not searched as part of the place name; e.g. toPOI
                            // "机场走最快路线" becomes "机场" with route_type 101.
                            if(text.contains("最快路线") ){
                                toPOI = toPOI.replaceAll("(选|走)最快路线", "");
                                jsonObjectArgs.put("route_type", 101);
                            }else if(text.contains("最短路线") || text.contains("距离最短")){
                                toPOI = toPOI.replaceAll("(选|走)(最短路线|距离最短)", "");
                                jsonObjectArgs.put("route_type", 102);
                            }else if(text.contains("最省钱路线") || text.contains("少走高速")){
                                toPOI = toPOI.replaceAll("(选|走)(最省钱路线|最省钱路线)", "");
                                jsonObjectArgs.put("route_type", 103);
                            }else if(text.contains("高速优先路线") || text.contains("高速优先") ){
                                toPOI = toPOI.replaceAll("(选|走)(高速优先路线|高速优先)", "");
                                jsonObjectArgs.put("route_type", 104);
                            }else if(text.contains("高速路线")) {
                                toPOI = toPOI.replaceAll("(选|走)高速路线", "");
                                jsonObjectArgs.put("route_type", 105);
                            }else if(text.contains("高架路线") ){
                                toPOI = toPOI.replaceAll("(选|走)高架路线", "");
                                jsonObjectArgs.put("route_type", 106);
                            }else if(text.contains("默认路线")){
                                toPOI = toPOI.replaceAll("(选|走)默认路线", "");
                                jsonObjectArgs.put("route_type", 100);
                            } else{
                                jsonObjectArgs.put("route_type", 100);
                            }

                            // name is added only if something is left after stripping, so a
                            // search_poi request may have no name.
                            if (toPOI != null && toPOI.length() != 0) {
                                jsonObjectArgs.put("name", toPOI);
                            }
                            // This may be replaced below when a waypoint is present.
                            jsonObject.put("semantic_args", jsonObjectArgs);
                        }

                        // With a real destination, semantic_args becomes {dest, path}: path is a
                        // copy of the destination args made through a toString round trip, so
                        // setting its name to the waypoint leaves dest alone, e.g. dest name "机场",
                        // path name "A". Without a destination, the args themselves are renamed to
                        // the waypoint and the action becomes add_path.
                        if(pathpoint != null && pathpoint.length() != 0) {
                            if (toPOI != null && toPOI.length() != 0 && !toPOI.equals("CURRENT_LOC")) {
                                JSONObject jsonObject2 = new JSONObject();
                                // dest holds the same jsonObjectArgs instance, so later puts into
                                // jsonObjectArgs (around_name and name below) also appear inside
                                // dest when serialized.
                                jsonObject2.put("dest", jsonObjectArgs);
                                JSONObject jsonObject3 = new JSONObject(jsonObjectArgs.toString());
                                jsonObject3.put("name", pathpoint);
                                jsonObject2.put("path", jsonObject3);
                                jsonObject.put("semantic_args", jsonObject2);
                                Log.d(TAG, "jsonObject.toString = " + jsonObject.toString());
                            } else {
                                jsonObjectArgs.put("name", pathpoint);
                                JSONObject jsonObject2 = new JSONObject();
                                jsonObject2.put("path", jsonObjectArgs);
                                jsonObject.put("semantic_args", jsonObject2);
                                jsonObject.put("semantic_action", "add_path");
                            }
                        }

                        // Along-the-way requests get no semantic JSON here; the item is still
                        // added and the result returned.
                        if (text.contains("沿途的")) {
                            // 沿途搜索不在此处理
                        } else if (text.contains("目的地附近的")) {
                            toPOI = toPOI.replace("目的地附近的", "");
                            toPOI = toPOI.replace("目的地", "");
                            NaviSemanticBuilder.buildSearchDestAroundJson(recogResultItem, toPOI);
                        } else if (text.contains("附近的")) {
                            // The limit -1 keeps trailing empty strings, so arr[1] exists even
                            // when the phrase ends the text. arr[1] is the part after the first
                            // "附近的", up to any second one.
                            String arr[] = text.split("附近的", -1);
                            String aroundName = arr[1];
                            // Example: text and toPOI "天安门附近的银行" give aroundName "银行". toPOI then
                            // becomes "天安门银行" and then "天安门", so the request searches for 银行
                            // around 天安门.
                            toPOI = toPOI.replace("附近的", "");
                            toPOI = toPOI.replace(aroundName, "");
                            if (aroundName != null && aroundName.length() > 0) {
                                // When nothing is left of toPOI, the whole request is a plain
                                // nearby search for aroundName.
                                if (toPOI.equals("")) {
                                    NaviSemanticBuilder.buildSearchNearbyJson(recogResultItem, aroundName);
                                } else if (aroundName != null) {
                                    // These puts reach the serialized envelope only through the
                                    // jsonObjectArgs instance it already holds, whether as
                                    // semantic_args itself or inside dest or path.
                                    jsonObjectArgs.put("around_name", aroundName);
                                    jsonObjectArgs.put("name", toPOI);
                                    Log.d(TAG, "jsonObject.toString = " + jsonObject.toString());
                                    String semanticJson = jsonObject.toString();
                                    recogResultItem.setItemSemanticJson(semanticJson);
                                }
                            }
                        } else { //普通导航
                            String lenovoJson = jsonObject.toString();
                            recogResultItem.setItemSemanticJson(lenovoJson);
                        }

                        recogResult.put(recogResultItem);
                        Log.d(TAG, recogResultItem.getItemSemanticJson());

                        return recogResult;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a navi item for a traffic query from the city and road in semantic.intent.
     */
    private static RecogResult buildRecogResultForTraffic(JSONObject json) {
        String semanticType = "navi";

        try {
            // Both text and code are required; either one missing sends control to the outer catch
            // and a null result.
            String text = (String) json.get("text");
            String code = json.getString("code");
            RecogResult recogResult = new RecogResult();
            RecogResultItem recogResultItem = new RecogResultItem(text, 100);
            recogResultItem.setItemSemanticType(semanticType);

            JSONObject jsonObjectArgs = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                if(json.has("semantic")){
                    JSONObject objectSemantic = json.getJSONObject("semantic");
                    if(objectSemantic.has("intent")){
                        JSONObject objectIntent = objectSemantic.getJSONObject("intent");

                        String city = null;
                        String road = null;

                        // city and road are both optional; road is sent under name, and empty
                        // values are dropped.
                        if (objectIntent.has("city")) {
                            city = objectIntent.getString("city");
                        }

                        if (objectIntent.has("road")) {
                            road = objectIntent.getString("road");
                        }

                        if (city != null && city.length() != 0) {
                            jsonObjectArgs.put("city", city);
                        }

                        if (road != null && road.length() != 0) {
                            jsonObjectArgs.put("name", road);
                        }

                        jsonObject.put("semantic_type", "navi");
                        // code is compared ignoring case; any other value leaves semantic_action
                        // out of the envelope.
                        if ("search_poi".equalsIgnoreCase(code)) {
                            jsonObject.put("semantic_action", "query_ttrafic");
                        } else if ("TRAFFIC_QUERY".equalsIgnoreCase(code)) {
                            jsonObject.put("semantic_action", "TRAFFIC_QUERY");
                        }

                        // semantic_args is set even when empty, e.g. {} when the intent has
                        // neither city nor road.
                        jsonObject.put("semantic_args", jsonObjectArgs);

                        String lenovoJson = jsonObject.toString();
                        recogResultItem.setItemSemanticJson(lenovoJson);

                        recogResult.put(recogResultItem);
                        Log.d(TAG, recogResultItem.getItemSemanticJson());

                        // Without semantic.intent the method falls through to return null instead
                        // of a result.
                        return recogResult;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 组装股票识别的json
     * @param recogResultItem
     * @param arg
     */
    public static void buildStockJson(RecogResultItem recogResultItem, JSONObject arg) {
        // With a null arg the item keeps whatever semantic JSON it had. If a put fails, the partly
        // built envelope is still stored.
        if (arg != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("semantic_type", "stock");
                jsonObject.put("semantic_action", "search");
                // The stock data object is nested as it is, not flattened into the envelope.
                jsonObject.put("semantic_args", arg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            recogResultItem.setItemSemanticJson(jsonObject.toString());
        }
    }

    /**
     * The item is added to the result before its JSON is filled; the stock data is then unwrapped
     * from data.result when present.
     */
    private static RecogResult buildRecogResultForStock(JSONObject json, String service) {
        try {
            // A missing text makes the outer catch return null.
            String text = (String) json.get("text");

            try {
                RecogResult recogResult = new RecogResult();
                RecogResultItem recogResultItem = new RecogResultItem(text, 100);
                recogResult.put(recogResultItem);
                recogResultItem.setItemSemanticType("stock");
                recogResultItem.setItemContent(text);

                // Unwrapping goes one level at a time: with data but no result, data itself is
                // passed; with neither, the whole service entry is passed.
                if(json.has("data")){
                    // getJSONObject throws if data is not an object, and the inner catch then
                    // makes the method return null.
                    json = json.getJSONObject("data");
                    if(json.has("result")){
                        json = json.getJSONObject("result");
                        Log.d("dev_user", "json = " + json.toString());
                    }
                }
                buildStockJson(recogResultItem, json);

                return recogResult;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 组装对话识别的json
     * @param recogResultItem
     * @param arg
     */
    public static void buildChatJson(RecogResultItem recogResultItem, String arg) {
        // A null arg leaves the item untouched; otherwise semantic_args is the answer string
        // itself, not an object.
        if (arg != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("semantic_type", "chat");
                jsonObject.put("semantic_action", "answer");
                jsonObject.put("semantic_args", arg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            recogResultItem.setItemSemanticJson(jsonObject.toString());
        }
    }

    /**
     * Builds a chat item whose semantic_args is the spoken answer, taken from general.text or from
     * a fallback chosen by service.
     */
    private static RecogResult buildRecogResultForChat(JSONObject json, String service) {
        try {
            // A missing text makes the outer catch return null, so no chat item is produced.
            String text = (String) json.get("text");
            String answer = "ANSWER";

            if (answer.equals("ANSWER")) {
                try {
                    RecogResult recogResult = new RecogResult();
                    RecogResultItem recogResultItem = new RecogResultItem(text, 100);
                    recogResult.put(recogResultItem);
                    recogResultItem.setItemSemanticType("chat");
                    recogResultItem.setItemContent(text);

                    String voiceAnswer = null;
                    // general.text is used as the answer when present; otherwise voiceAnswer stays
                    // null for the fallback below.
                    if(json.has("general")){
                        JSONObject objectGeneral = json.getJSONObject("general");
                        if(objectGeneral.has("text")){
                            voiceAnswer = objectGeneral.getString("text");
                        }
                    }
                    // The fallback sentence depends on the service, so voiceAnswer is never null
                    // when passed to buildChatJson and the item always gets JSON.
                    if (voiceAnswer == null) {
                        if (service.equals("cn.yunzhisheng.stock")) {
                            voiceAnswer = "好像没有你要查找的股票";
                        } else if (service.equals("cn.yunzhisheng.traffic.control")) {
                            voiceAnswer = "没有查找到相关限行信息";
                        } else {
                            voiceAnswer = "没有找到相关信息";
                        }
                    }
                    buildChatJson(recogResultItem, voiceAnswer);

                    return recogResult;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 组装天气识别的json
     * @param recogResultItem
     * @param address
     * @param date
     */
    public static void buildWeatherJson(RecogResultItem recogResultItem, String address, String date) {
        // Both values are needed; if either is null, the item is returned without semantic JSON.
        if (address != null && date != null) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectArgs = new JSONObject();

            try {
                jsonObject.put("semantic_type", "weather");
                jsonObject.put("semantic_action", "search");
                jsonObjectArgs.put("address", address);
                jsonObjectArgs.put("date", date);
                jsonObject.put("semantic_args", jsonObjectArgs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            recogResultItem.setItemSemanticJson(jsonObject.toString());
        }
    }

    /**
     * 组装音乐播放的json
     * @param recogResultItem
     * @param artist
     * @param track
     */
    public static void buildMusicJson(RecogResultItem recogResultItem, String artist, String track) {
        // One of artist or track is enough. Android's JSONObject.put with a null value removes the
        // key, so the missing one is simply absent from semantic_args.
        if (artist != null || track != null) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectArgs = new JSONObject();

            try {
                jsonObject.put("semantic_type", "playmusic");
                jsonObject.put("semantic_action", "search");
                jsonObjectArgs.put("artist", artist);
                jsonObjectArgs.put("track", track);
                jsonObject.put("semantic_args", jsonObjectArgs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            recogResultItem.setItemSemanticJson(jsonObject.toString());
        }
    }


    /**
     * 第三方搜索天气返回的json
     */
    private static RecogResult buildRecogResultForWeather(JSONObject json) {
        // address and date stay null unless semantic.intent provides them.
        String address = null;
        String date = null;

        try {
            if(json.has("semantic")){
                JSONObject jsonObject = json.getJSONObject("semantic");
                Log.d(TAG, "jsonObject = " + jsonObject.toString());
                if(jsonObject.has("intent")){
                    jsonObject = jsonObject.getJSONObject("intent");
                    if(jsonObject.has("city")){
                        address = jsonObject.getString("city");
                        // A city given as "a|b" is reduced to its second part, e.g. "x|上海" gives
                        // "上海"; a value without "|" is kept whole.
                        String arr[] = address.split("\\|");
                        if(arr.length > 1){
                            address = arr[1];
                        }
                    }
                    if(jsonObject.has("focusDate")){
                        date = jsonObject.getString("focusDate");
                    }
                    // A missing focusDate becomes today's date as yyyy-MM-dd in the device's
                    // default time zone. This happens only when an intent exists, so without one
                    // date stays null.
                    if(date == null){
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Date current = new Date();
                        date =  format.format(current);
                    }
                }
            }
            // text is read after the intent, so a missing text still discards the parsed fields
            // and returns null.
            String text = (String) json.get("text");
            RecogResult recogResult = new RecogResult();
            RecogResultItem recogResultItem = new RecogResultItem(text, 100);
            recogResult.put(recogResultItem);
            recogResultItem.setItemSemanticType("weather");
            recogResultItem.setItemContent(text);

            // An absent city, or the current-city marker, is replaced with a fixed city name.
            if(address == null || address.equals("CURRENT_CITY")) {
                address = "北京";
            }

            // If date is still null (no intent), buildWeatherJson sets nothing and the item is
            // returned without semantic JSON.
            RecogResultBuilder.buildWeatherJson(recogResultItem, address, date);
            return recogResult;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 第三方搜索音乐返回的json
     */
    private static RecogResult buildRecogResultForMusic(JSONObject json) {
        String artist = null;
        String track = null;

        try {
            if(json.has("semantic")){
                JSONObject jsonObject = json.getJSONObject("semantic");
                Log.d(TAG, "jsonObject = " + jsonObject.toString());
                if(jsonObject.has("intent")){
                    jsonObject = jsonObject.getJSONObject("intent");
                    // The intent's song field is passed on as track; if both artist and song are
                    // missing, the item gets no semantic JSON.
                    if(jsonObject.has("artist")){
                        artist = jsonObject.getString("artist");
                    }
                    if(jsonObject.has("song")){
                        track = jsonObject.getString("song");
                    }
                }
            }
            // A missing text sends control to the catch, and the method returns null.
            String text = (String) json.get("text");
            RecogResult recogResult = new RecogResult();
            RecogResultItem recogResultItem = new RecogResultItem(text, 100);
            recogResult.put(recogResultItem);
            recogResultItem.setItemSemanticType("playmusic");
            recogResultItem.setItemContent(text);
            RecogResultBuilder.buildMusicJson(recogResultItem, artist, track);
            return recogResult;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 第三方搜索  添加路径 返回的json
     */
    private static RecogResult buildRecogResultForAddPath(JSONObject json) {
        RecogResult recogResult = null;

        try {
            String text = (String) json.get("text");
            boolean pass = false;
            String city = null;
            String subStr = null;
            String point = null;
            // Markers are tested in this order and the first one found is used; the first marker
            // includes its trailing space.
            if(text.contains("途经 ")){
                pass = true;
                point = "途经 ";
            } else if(text.contains("经过")){
                pass = true;
                point = "经过";
            }else if(text.contains("路过")){
                pass = true;
                point = "路过";
            }else if(text.contains("沿途")){
                pass = true;
                point = "沿途";
            }
            if(pass && point != null){
                // The waypoint name is everything after the first occurrence of the marker, e.g.
                // "导航途经 天安门" gives "天安门".
                int index = text.indexOf(point) ;
                subStr = text.substring(index+point.length());
            }
            // Text with no marker, or with nothing after it, produces no result at all rather than
            // an item without JSON.
            if(subStr == null || subStr.length() == 0){
                return null;
            }
            recogResult = new RecogResult();
            RecogResultItem recogResultItem = new RecogResultItem(text, 100);
            recogResult.put(recogResultItem);
            recogResultItem.setItemSemanticType("navi");
            recogResultItem.setItemContent(text);

            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectArgs = new JSONObject();
            try {
                jsonObject.put("semantic_type", "navi");
                jsonObject.put("semantic_action", "add_path");
                if (city != null && city.length() != 0) {
                    jsonObjectArgs.put("city", city);
                }
                jsonObjectArgs.put("name", subStr);
                // The args are wrapped under path, the same shape the navigation builder uses for
                // add_path.
                JSONObject jsonObjectTemp = new JSONObject();
                jsonObjectTemp.put("path", jsonObjectArgs);
                jsonObject.put("semantic_args", jsonObjectTemp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            recogResultItem.setItemSemanticJson(jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON failure after the result was created still ends in null.
            recogResult = null;
        }

        return recogResult;
    }

    /**
     * 第三方搜索周边返回的json
     */
    private static RecogResult buildRecogResultForSearchAround(JSONObject arg){
        String semanticType = "navi";
        try {
            String text = (String) arg.get("text");
            String serverAction = "search_poi";
            if (!serverAction.equals("search_poi")) {
                return null;
            }
            RecogResult recogResult = new RecogResult();
            RecogResultItem recogResultItem = new RecogResultItem(text, 100);
            // The item is added first, so a result is returned once the intent is found, even if
            // no branch below sets semantic JSON.
            recogResult.put(recogResultItem);
            recogResultItem.setItemSemanticType(semanticType);
            recogResultItem.setItemContent(text);

            try {
                if(arg.has("semantic")){
                    JSONObject objectSemantic = arg.getJSONObject("semantic");
                    if(objectSemantic.has("intent")){
                        JSONObject objectIntent = objectSemantic.getJSONObject("intent");

                        String category = null;
                        String keyword = null;
                        String poi = null;
                        String city = null;

                        if (objectIntent.has("category")) {
                            category = objectIntent.getString("category");
                        }

                        if (objectIntent.has("keyword")) {
                            keyword = objectIntent.getString("keyword");
                        }

                        if (objectIntent.has("poi")) {
                            poi = objectIntent.getString("poi");
                            // Current-location and destination markers are cleared so the
                            // text-based along-way, destination and nearby branches handle them.
                            if("CURRENT_LOC".equals(poi) || "DES_LOC".equals(poi)){
                                poi = null;
                            }
                        }

                        if (objectIntent.has("city")) {
                            city = objectIntent.getString("city");
                        }

                        // With a named place, a search_poi envelope is built with around_name as
                        // the thing searched and name as the place, plus city if given.
                        if(category != null && category.length() > 0){
                            if (poi != null && poi.length() > 0) {
                                JSONObject jsonObject = new JSONObject();
                                JSONObject jsonObjectArgs = new JSONObject();
                                try {
                                    jsonObject.put("semantic_type", "navi");
                                    jsonObject.put("semantic_action", "search_poi");
                                    jsonObjectArgs.put("around_name", category);
                                    jsonObjectArgs.put("name", poi);
                                    if(city != null && city.length() > 0) {
                                        jsonObjectArgs.put("city", city);
                                    }
                                    jsonObject.put("semantic_args", jsonObjectArgs);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.d(TAG, "jsonObject.toString = " + jsonObject.toString());
                                String semanticJson = jsonObject.toString();
                                recogResultItem.setItemSemanticJson(semanticJson);
                            }else if (text.contains("沿途")) {
                                NaviSemanticBuilder.buildSearchAlongWayJson(recogResultItem, category);
                            } else if (text.contains("目的地")) {
                                NaviSemanticBuilder.buildSearchDestAroundJson(recogResultItem, category);
                            }else if (text.contains("附近")) {
                                NaviSemanticBuilder.buildSearchNearbyJson(recogResultItem, category);
                            }
                        }else if(keyword != null && keyword.length() > 0){
                            if (poi != null && poi.length() > 0) {
                                JSONObject jsonObject = new JSONObject();
                                JSONObject jsonObjectArgs = new JSONObject();
                                try {
                                    jsonObject.put("semantic_type", "navi");
                                    jsonObject.put("semantic_action", "search_poi");
                                    jsonObjectArgs.put("around_name", keyword);
                                    jsonObjectArgs.put("name", poi);
                                    if(city != null && city.length() > 0) {
                                        jsonObjectArgs.put("city", city);
                                    }
                                    jsonObject.put("semantic_args", jsonObjectArgs);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.d(TAG, "jsonObject.toString = " + jsonObject.toString());
                                String semanticJson = jsonObject.toString();
                                recogResultItem.setItemSemanticJson(semanticJson);
                            }else if (text.contains("沿途")) {
                                NaviSemanticBuilder.buildSearchAlongWayJson(recogResultItem, keyword);
                            } else if (text.contains("目的地")) {
                                NaviSemanticBuilder.buildSearchDestAroundJson(recogResultItem, keyword);
                            }else if (text.contains("附近")) {
                                NaviSemanticBuilder.buildSearchNearbyJson(recogResultItem, keyword);
                            }
                        }
                        // Reached whenever the intent exists, even when neither category nor
                        // keyword was given.
                        return recogResult;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when semantic.intent is missing or a JSON read fails.
        return null;
    }

}
