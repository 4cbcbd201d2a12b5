/*
 * Turns navigation requests from voice recognition into calls on NaviManager, then leads the user
 * from search results to a chosen destination or via point. prepare parses the semantic JSON,
 * resets per-request state and starts the matching search, setting or query. Results arrive
 * through the NaviListener callbacks, which fill mDestPois and mPathPois, decide whether the user
 * must pick from a list, call setupExecutor and hand the executor back to RobotService. Picks by
 * touch or voice come through onItemClick, which settles mPathPoi before mDestPoi. run then
 * navigates, adds a via point, saves a home or work favorite, or applies a setting. Road traffic
 * results are split into TrafficItem entries that are spoken and shown, and traffic images are
 * cached in a static map shared by all instances.
 */
package com.almefen.robot.semantic.executor;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cld.navi.voice.aidl.NaviListener;
import cld.navi.voice.aidl.RoadTmcResult;
import cld.navi.voice.aidl.RoadTmcSimpleResult;
import cld.voice.robot.R;

import com.almefen.robot.RobotService;
import com.almefen.robot.bean.TrafficItem;
import com.almefen.robot.bean.UidBean;
import com.almefen.robot.manager.PromptManager;
import com.almefen.robot.navi.NaviManager;
import com.almefen.robot.navi.Poi;
import com.almefen.robot.semantic.SemanticItem;
import com.almefen.robot.view.dialog.NaviListDialog;
import com.almefen.robot.view.dialog.TrafficInfoView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NaviExecutor extends Executor implements NaviListener {
    /**
     * Spoken prompts asking the user to pick one of several destinations, via points or center
     * points by number, or to cancel; setupExecutor chooses among them, and onItemClick reuses the
     * destination one.
     */
    final static String PROMPT_NAVI_DEST_FIND = "找到多个目的地,请说第几个?或取消";
    final static String PROMPT_NAVI_PATH_FIND = "找到多个经由地,请说第几个?或取消";
    final static String PROMPT_NAVI_CENTER_FIND = "找到多个中心点,请说第几个?或取消";
    /**
     * Static, so every instance shares them, and prepare does not clear them. get_favorite sets
     * one when no home or work entry exists and asks for an address. It stays set until cancel
     * clears it or run consumes it by saving the next chosen destination under that type.
     */
    static boolean mIsAddHome = false;
    static boolean mIsAddCompany = false;
    /**
     * Candidates waiting for a pick: mDestPois holds destinations and mPathPois via points.
     * onSearchPoiResult fills both, and onItemClick or onSearchPoiResult chooses from them.
     */
    List<Poi> mDestPois = new ArrayList<Poi>();
    List<Poi> mPathPois = new ArrayList<Poi>();
    /**
     * Taken from around_name in a search_poi request. While it is set, the first pick from
     * mDestPois is used as the center of a second search for this name instead of as a
     * destination.
     */
    String mAroundName = null;
    /**
     * The chosen destination and via point. run navigates to them or adds the via point, and
     * setupExecutor builds the spoken confirmation from their names.
     */
    Poi mDestPoi;
    Poi mPathPoi;
    String mPromptNaviExeFailed = "导航暂不支持该指令或者未开启";
    NaviManager mNaviManager;
    /**
     * Set by an add_path request, so onSearchPoiResult treats results as via-point candidates and
     * run calls addPassPoi instead of navigate.
     */
    boolean mIsAddPath = false;
    /**
     * Set when a get_favorite request is accepted, so a single returned favorite is chosen without
     * showing a list.
     */
    boolean mIsGetFavoritePoi = false;
    /**
     * The raw semantic JSON of the current request; run parses it again when there is no
     * destination, to handle settings.
     */
    String mSemanticJson;
    /**
     * Route type passed to navigate. prepare takes it from route_type in search_poi arguments and
     * falls back to 100 when that key is absent.
     */
    int mRouteType = 100;
    /**
     * Timeout given to postSearchingTimeoutRunnable after searchPoi and road traffic keyword
     * searches. The nearby, along-route, destination-around, add-path, favorite and
     * traffic-display requests pass 0 instead.
     */
    private final int NAVI_SEARCH_TIMEOUT_TIME = 18000;
    /**
     * Traffic images keyed by the uids string of each onRoadTmcImg result. The map is static and
     * concurrent, so every instance and thread sees the same map, and a later image for the same
     * key replaces the earlier one.
     */
    public static ConcurrentHashMap<String, byte[]> mTrafficInfoMap = new ConcurrentHashMap<String, byte[]>();

    private static final String TAG = "NaviExecutor";
    /**
     * Takes the shared NaviManager from RobotService and registers this executor for its
     * callbacks. When no manager is available it only logs the problem, and no listener is
     * registered.
     */
    public NaviExecutor(Context context) {
        super(context);
        mNaviManager = RobotService.getNaviManager();
        if (mNaviManager == null) {
            Log.e("NaviExecutor",
                    "mNaviManager can not be null");
        } else {
            mNaviManager.registerNaviListener(this);
        }
        Log.d(TAG,
                "NaviExecutor(Context context)");

    }

    /**
     * Resolves a pick in two stages: an unresolved via point first, then a destination. Position
     * -1 selects the last entry, 0 to size-1 select that entry, and anything else is out of range.
     * With three candidates, -1 picks index 2 and 3 is out of range. An out-of-range pick replays
     * a retry prompt with the list still shown.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        super.onItemClick(parent, view, position, id);

        boolean isListOut = false;
        // The via-point stage runs only while no via point is chosen and candidates remain. After
        // a successful pick the list is cleared and the method returns, so the destination is
        // settled by a later pick.
        if(mPathPoi == null && mPathPois.size() > 0) {
            if(position < -1 || position >= mPathPois.size()) {
                isListOut = true;
            }else {
                Log.d(TAG, "enter next select");
                if(position == -1) {
                    mPathPoi = mPathPois.get(mPathPois.size() - 1);
                }else {
                    mPathPoi = mPathPois.get(position);
                }
                setSelectIndex(position);
                mPathPois.clear();

                // For an add_path request the via point completes the request. Otherwise a
                // destination list still follows, so the executor runs again with the destination
                // prompt and the dialog kept open.
                if(mIsAddPath) {
                    mNeedNextInput = false;
                    setupExecutor();
                    RobotService.get().runExecutor(NaviExecutor.this);
                }else {
                    mNeedTtsSpeak = true;
                    mDismissWindow = false;
                    mSpeakContent = PROMPT_NAVI_DEST_FIND;
                    mNeedShowingDialog = true;
                    mCanExecute = true;
                    RobotService.get().runExecutor(NaviExecutor.this);
                }

                return;
            }
        }

        // A destination is picked only while none is chosen yet and candidates exist.
        if(mDestPoi == null && mDestPois.size() > 0) {
            if(position < -1 || position >= mDestPois.size()) {
                isListOut = true;
            }else {
                if(position == -1) {
                    mDestPoi = mDestPois.get(mDestPois.size() - 1);
                }else {
                    mDestPoi = mDestPois.get(position);
                }
                setSelectIndex(position);

                // With an around name pending, the picked entry is a center rather than a
                // destination. State is reset and a second searchPoi looks for the around name
                // near that center; its results return through onSearchPoiResult.
                if (mAroundName != null) {
                    // The center is the picked POI's stored JSON text, inserted verbatim.
                    // mAroundName is added as a quoted JSON string.
                    String jsonArgs = "{\"center\":" + mDestPoi.getData() + ",\"around\":"
                            + JSONObject.quote(mAroundName) + "}";
                    Log.d(TAG, "jsonArgs = "
                            + jsonArgs);
                    // Clearing the destination state lets the second search's results start from
                    // an empty list. Clearing mAroundName keeps the next pick from being treated
                    // as a center again.
                    mCanExecute = false;
                    mNeedNextInput = false;
                    mNeedShowingDialog = false;
                    mDialog = null;
                    mDestPoi = null;
                    mDestPois.clear();
                    mAroundName = null;

                    RobotService.get().showChatDialog();
                    try {
                        setSearchStartTime(1, 4);
                        // If searchPoi refuses the request, no timeout is posted and the failure
                        // prompt is spoken instead.
                        if(mNaviManager.searchPoi(jsonArgs, 0)) {
                            postSearchingTimeoutRunnable(NAVI_SEARCH_TIMEOUT_TIME);
                        }else {
                            Log.d(TAG, "searchPoi return false");
                            RobotService.get().startTtsAsyn(true, PromptManager.getSearchFailedPrompt(), 10000);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }else {
                    // A plain destination pick needs no more input, so setupExecutor builds the
                    // navigation prompt and the executor runs again.
                    mNeedNextInput = false;
                    setupExecutor();
                    RobotService.get().runExecutor(NaviExecutor.this);
                }
            }
        }

        // An out-of-range pick keeps the dialog open and asks again with the list-selection
        // failure prompt.
        if(isListOut) {
            mNeedTtsSpeak = true;
            mDismissWindow = false;

            mSpeakContent = PromptManager.getListSelectFailedPrompt();
            mNeedShowingDialog = true;
            mCanExecute = true;

            RobotService.get().runExecutor(NaviExecutor.this);
        }
    }

    /**
     * Confirms by picking position 0. This answers the single-destination prompt that
     * setupExecutor builds with mNextInputType 1; with a longer list it selects the first entry.
     * Always returns true.
     */
    public boolean onConfirm(){
        onItemClick(null, null, 0, 0l);
        return true;
    }

    /**
     * Parses semantic_action and starts the matching operation. Most searches are wrapped in a
     * Runnable passed to startTtsAsyn along with a searching prompt that names the target.
     * mPrepared is set only when the navi service is connected, even if the JSON fails to parse.
     * While the service is still connecting, this call does not set it.
     */
    public void prepare(final SemanticItem semanticItem) {
        mSemanticJson = semanticItem.getSemanticJson();
        // Per-request state is reset so results and flags from an earlier request do not carry
        // over. The static mIsAddHome and mIsAddCompany are left as they are, so a pending home or
        // work address request carries into this one.
        mCanExecute = false;
        mNeedNextInput = false;
        mNextInputType = -1;
        mNeedShowingDialog = false;
        mDialog = null;
        mDestPoi = null;
        mDestPois.clear();
        mAroundName = null;
        mIsAddPath = false;
        mIsGetFavoritePoi = false;
        // Without a connected service nothing is searched: a connection is requested and the user
        // hears that the navigation software is not open.
        if (!mNaviManager.isServiceConnected()) {
            // notify navi manager to connect service
            mNaviManager.connecteService();
            String str = mContext.getResources().getString(R.string.navi_item_not_open_navi_software);
            RobotService.get().startTtsAsyn(true, str, 10001);
        } else {
            try {
                // The navigation app is loaded before any request is sent. A RemoteException here
                // is only logged, and parsing continues.
                if(!mNaviManager.iSNaviLoaded()){
                    mNaviManager.loadNavi(false);
                }
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }

            if (mSemanticJson != null && mSemanticJson.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(mSemanticJson);
                    Log.d(TAG,
                            "mSemanticJson = " + mSemanticJson);

                    String action = jsonObject.getString("semantic_action");
                    if (action
                            .equals("search_poi")) {
                        JSONObject jsonObjectArgs = jsonObject
                                .getJSONObject("semantic_args");
                        if (jsonObjectArgs.has("route_type")) {
                            int routeType = jsonObjectArgs.getInt("route_type");
                            Log.d(TAG,
                                    "routeType = " + routeType);
                            mRouteType = routeType;
                        }else {
                            mRouteType = 100;
                        }

                        if (jsonObjectArgs.has("around_name")) {
                            String aroundName = jsonObjectArgs
                                    .getString("around_name");
                            Log.d(TAG,
                                    "aroundName = " + aroundName);
                            mAroundName = aroundName;
                        }

                        // These arguments are sent to searchPoi unchanged; the copy parsed below
                        // only builds the spoken search text.
                        final String jonsStr = jsonObjectArgs.toString();
                        Log.d(TAG,
                                "SEMANTIC_NAVI_ACTION_SEARCH_POI jonsStr = "
                                        + jonsStr);
                        jsonObject = new JSONObject(jonsStr);
                        JSONObject destObject = null;
                        JSONObject pathObject = null;
                        String destPoi = "";
                        String pahtPoi = "";

                        // The destination may be nested under dest, with an optional path for a
                        // via point, or the arguments themselves may describe it.
                        if (jsonObject.has("dest")) {
                            destObject = jsonObject.getJSONObject("dest");
                        } else {
                            destObject = jsonObject;
                        }

                        if (jsonObject.has("path")) {
                            pathObject = jsonObject.getJSONObject("path");
                        }

                        if (destObject != null && destObject.has("name")) {
                            destPoi = destObject.getString("name");
                        }

                        if (pathObject != null && pathObject.has("name")) {
                            pahtPoi = pathObject.getString("name");
                        }

                        // the current location is searched without a spoken name
                        String searchStr = "";
                        if (!"CURRENT_LOC".equals(destPoi)) {
                            // Spoken text examples: dest A with around B gives A附近的B; path P with
                            // dest D gives 途径P到D; a bare dest D gives D. An around name takes
                            // priority over a path.
                            if (mAroundName != null && mAroundName.length() > 0) {
                                searchStr = destPoi + "附近的" + mAroundName;
                            } else if (pahtPoi.length() > 0) {
                                searchStr = "途径" + pahtPoi + "到" + destPoi;
                            } else {
                                searchStr = destPoi;
                            }
                        }

                        // The search runs in this Runnable, handed to startTtsAsyn with the
                        // prompt. On success a timeout is posted; on refusal the search data is
                        // uploaded and the failure prompt is spoken.
                        Runnable runnable = new Runnable() {
                            public void run() {
                                try {
                                    setSearchStartTime(semanticItem.getTypeId(), semanticItem.getActionId());
                                    if(mNaviManager.searchPoi(jonsStr, 0)) {
                                        postSearchingTimeoutRunnable(NAVI_SEARCH_TIMEOUT_TIME);
                                    }else {
                                        Log.d(TAG, "searchPoi return false");
                                        uploadSearchData();
                                        RobotService.get().startTtsAsyn(true, PromptManager.getSearchFailedPrompt(), 10000);
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        String ttsContent = mContext.getResources().getString(R.string.robot_action_searching);
                        // searchStr fills the resource's format; for CURRENT_LOC it is empty.
                        ttsContent = String.format(ttsContent, searchStr);
                        RobotService.get().startTtsAsyn(true, ttsContent, runnable);
                    } else if (action
                            .equals("search_nearby")) {

                        // The arguments go to the search unchanged; name, when present, only feeds
                        // the spoken prompt.
                        final String jonsStr = jsonObject.getJSONObject("semantic_args")
                                .toString();
                        Log.d(TAG,
                                "SEMANTIC_NAVI_ACTION_SEARCH_NEARBY jonsStr = "
                                        + jonsStr);
                        JSONObject destObject = new JSONObject(jonsStr);
                        String destPoi = "";
                        if (destObject != null && destObject.has("name")) {
                            destPoi = destObject.getString("name");
                        }
                        Runnable runnable = new Runnable() {
                            public void run() {
                                try {
                                    setSearchStartTime(semanticItem.getTypeId(), semanticItem.getActionId());
                                    // Nearby search returns an int rather than a boolean. 0 means
                                    // the search started and posts a timeout of 0. -1 uploads the
                                    // data and speaks the failure prompt. Any other value uploads
                                    // the data and calls exit(false) without speaking.
                                    int ret = mNaviManager.searchPoiNearby(jonsStr, 0);
                                    if(ret == 0) {
                                        postSearchingTimeoutRunnable(0);
                                    }else if(ret == -1) {
                                        Log.d(TAG, "searchPoiNearby return RETURN_CODE_FAILED");
                                        uploadSearchData();
                                        RobotService.get().startTtsAsyn(true, PromptManager.getSearchFailedPrompt(), 10000);
                                    }else {
                                        Log.d(TAG, "searchPoiNearby return RETURN_CODE_FAILED_NOT_NEED_TTS_PLAY");
                                        uploadSearchData();
                                        RobotService.get().exit(false);
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        String ttsContent =  mContext.getResources().getString(R.string.robot_action_searching);
                        ttsContent = String.format(ttsContent, destPoi);
                        RobotService.get().startTtsAsyn(true, ttsContent, runnable);
                    } else if (action.equals("search_along_the_way")) {

                        // Same flow as search_nearby, but through searchPoiAlongRoute, with the
                        // same three return cases.
                        final String jonsStr = jsonObject.getJSONObject("semantic_args")
                                .toString();
                        Log.d(TAG,
                                "SEMANTIC_NAVI_ACTION_SEARCH_ALONG_THE_WAY jonsStr = "
                                        + jonsStr);
                        JSONObject destObject = new JSONObject(jonsStr);
                        String destPoi = "";
                        if (destObject != null && destObject.has("name")) {
                            destPoi = destObject.getString("name");
                        }
                        Runnable runnable = new Runnable() {
                            public void run() {
                                try {
                                    setSearchStartTime(semanticItem.getTypeId(), semanticItem.getActionId());
                                    int ret = mNaviManager.searchPoiAlongRoute(jonsStr, 0);
                                    if(ret == 0) {
                                        postSearchingTimeoutRunnable(0);
                                    }else if(ret == -1) {
                                        Log.d(TAG, "searchPoiAlongRoute return RETURN_CODE_FAILED");
                                        uploadSearchData();
                                        RobotService.get().startTtsAsyn(true, PromptManager.getSearchFailedPrompt(), 10000);
                                    }else {
                                        Log.d(TAG, "searchPoiAlongRoute return RETURN_CODE_FAILED_NOT_NEED_TTS_PLAY");
                                        uploadSearchData();
                                        RobotService.get().exit(false);
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        String ttsContent =  mContext.getResources().getString(R.string.robot_action_searching);
                        ttsContent = String.format(ttsContent, destPoi);
                        RobotService.get().startTtsAsyn(true, ttsContent, runnable);
                    } else if (action
                            .equals("search_dest_around")) {

                        // Uses searchPoiNearby with this request's own arguments and handles its
                        // return codes the same way as search_nearby.
                        final String jonsStr = jsonObject.getJSONObject("semantic_args")
                                .toString();
                        Log.d(TAG,
                                "SEMANTIC_NAVI_ACTION_SEARCH_DEST_AROUND jonsStr = "
                                        + jonsStr);
                        JSONObject destObject = new JSONObject(jonsStr);
                        String destPoi = "";
                        if (destObject != null && destObject.has("name")) {
                            destPoi = destObject.getString("name");
                        }
                        Runnable runnable = new Runnable() {
                            public void run() {
                                try {
                                    setSearchStartTime(semanticItem.getTypeId(), semanticItem.getActionId());
                                    int ret = mNaviManager.searchPoiNearby(jonsStr, 0);
                                    if(ret == 0) {
                                        postSearchingTimeoutRunnable(0);
                                    }else if(ret == -1) {
                                        Log.d(TAG, "searchPoiNearby return RETURN_CODE_FAILED");
                                        uploadSearchData();
                                        RobotService.get().startTtsAsyn(true, PromptManager.getSearchFailedPrompt(), 10000);
                                    }else {
                                        Log.d(TAG, "searchPoiNearby return RETURN_CODE_FAILED_NOT_NEED_TTS_PLAY");
                                        uploadSearchData();
                                        RobotService.get().exit(false);
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        String ttsContent = mContext.getResources().getString(R.string.robot_action_searching);
                        ttsContent = String.format(ttsContent, destPoi);
                        RobotService.get().startTtsAsyn(true, ttsContent, runnable);
                    } else if (action.equals("query_ttrafic")) {
                        // Runs at once, without a spoken prompt or Runnable. If showTraffic
                        // accepts the request, a timeout of 0 is posted; otherwise the failure
                        // prompt is spoken.
                        final String jonsStr = jsonObject.getJSONObject("semantic_args")
                                .toString();
                        Log.d(TAG,
                                "SEMANTIC_NAVI_ACTION_QUERY_TTRAFFIC jonsStr = "
                                        + jonsStr);
                        if(mNaviManager.showTraffic(jonsStr)) {
                            postSearchingTimeoutRunnable(0);
                        }else {
                            Log.d(TAG, "showTraffic return false");
                            RobotService.get().startTtsAsyn(true, PromptManager.getSearchFailedPrompt(), 10000);
                        }
                    }else if (action.equals("TRAFFIC_QUERY")) {
                        JSONObject jsonObjectArgs = jsonObject.getJSONObject("semantic_args");
                        // optString returns an empty string when road is absent, so searchStr
                        // stays empty instead of becoming 的路况信息 alone; for road X it becomes
                        // X的路况信息.
                        String  searchStr = jsonObjectArgs.optString("road");
                        if(searchStr != null && searchStr.length() > 0) {
                            searchStr = searchStr + "的路况信息";
                        }

                        final String jonsStr = jsonObjectArgs.toString();
                        Log.d(TAG,
                                "SEMANTIC_NAVI_ACTION_QUERY_TTRAFFIC jonsStr = "
                                        + jonsStr);
                        Runnable runnable = new Runnable() {
                            public void run() {
                                // The result returns through onSearchRoadTmcByKeyword, which
                                // removes the timeout posted here.
                                setSearchStartTime(semanticItem.getTypeId(), semanticItem.getActionId());
                                try {
                                    if(mNaviManager.searchRoadTmcByKeyword(jonsStr, 0)) {
                                        postSearchingTimeoutRunnable(NAVI_SEARCH_TIMEOUT_TIME);
                                    }else {
                                        RobotService.get().startTtsAsyn(true, PromptManager.getSearchFailedPrompt(), 10000);
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // Without a context, neither the prompt nor the search is started.
                        if(mContext != null) {
                            String ttsContent = mContext.getResources().getString(R.string.robot_action_searching);
                            ttsContent = String.format(ttsContent, searchStr);
                            RobotService.get().startTtsAsyn(true, ttsContent, runnable);
                        }
                    } else if (action
                            .equals("get_favorite")) {
                        // semantic_args is read as a string and passed to getFavoritePoi
                        // unchanged; the answer returns through onFavoritePoiResult.
                        String jonsStr = jsonObject.getString("semantic_args");
                        Log.d(TAG,
                                "SEMANTIC_NAVI_ACTION_GET_FAVORITE jonsStr = "
                                        + jonsStr);
                        setSearchStartTime(semanticItem.getTypeId(), semanticItem.getActionId());
                        if(mNaviManager.getFavoritePoi(jonsStr, 0)==true){
                            Log.d(TAG, "getFavoritePoi == true");
                            // Marks the request so that onSearchPoiResult chooses a single
                            // favorite result without a list.
                            mIsGetFavoritePoi = true;
                            postSearchingTimeoutRunnable(0);
                        }else{
                            // No favorite could be fetched. For home or work arguments the user is
                            // asked to say the address, and the static flag makes run save the
                            // next chosen destination under that type. If the arguments mention
                            // neither, nothing is spoken.
                            uploadSearchData();
                            Log.d(TAG, "getFavoritePoi == false");
                            mCanExecute = true;
                            mNeedNextInput = false;
                            mDismissWindow = false;
                            if (jonsStr.contains("home")){
                                mIsAddHome = true;
                                RobotService.get().startTtsAsyn(true, "请说出您的家地址", 10000);
                            }
                            else if (jonsStr.contains("work")){
                                mIsAddCompany = true;
                                RobotService.get().startTtsAsyn(true, "请说出您的单位地址", 10000);
                            }
                        }
                    } else if (action
                            .equals("add_path")) {
                        Log.d(TAG,
                                "mIsAddPath = true");
                        // Set before the search, so onSearchPoiResult moves its results into
                        // mPathPois and run adds the chosen one as a via point.
                        mIsAddPath = true;
                        final String jonsStr = jsonObject.getJSONObject("semantic_args")
                                .toString();
                        Log.d(TAG,
                                "SEMANTIC_NAVI_ACTION_ADD_PATH jonsStr = "
                                        + jonsStr);
                        JSONObject destObject = new JSONObject(jonsStr);
                        String destPoi = "";
                        if (destObject != null && destObject.has("name")) {
                            destPoi = destObject.getString("name");
                        }
                        Runnable runnable = new Runnable() {
                            public void run() {
                                try {
                                    setSearchStartTime(semanticItem.getTypeId(), semanticItem.getActionId());
                                    if(mNaviManager.searchPoi(jonsStr, 0)) {
                                        postSearchingTimeoutRunnable(0);
                                    }else {
                                        Log.d(TAG, "searchPoi return false");
                                        uploadSearchData();
                                        RobotService.get().startTtsAsyn(true, PromptManager.getSearchFailedPrompt(), 10000);

                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        String ttsContent = mContext.getResources().getString(R.string.robot_action_searching);
                        ttsContent = String.format(ttsContent, destPoi);
                        RobotService.get().startTtsAsyn(true, ttsContent, runnable);
                    } else if (action
                            .equals("settting")) {
                        // Nothing is sent yet: mCanExecute defers the setting to run, which parses
                        // mSemanticJson again and calls settingOption with these arguments.
                        String jonsStr = jsonObject.getString("semantic_args");
                        Log.d(TAG,
                                "SEMANTIC_NAVI_ACTION_SETTING jonsStr = "
                                        + jonsStr);
                        mCanExecute = true;
                        mNeedNextInput = false;
                        mDismissWindow = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }
            mPrepared = true;
        }
    }

    /**
     * Decides what the next run does and what is spoken. It returns without change when no
     * destination is chosen and no more input is expected, unless a via point was chosen for
     * add_path. When input is still needed it picks a list prompt; otherwise it builds the
     * navigation or add-via-point confirmation from the chosen names.
     */
    protected void setupExecutor() {
        if ((mDestPoi == null && !mNeedNextInput)
                && (!mIsAddPath || mPathPoi == null)
                ) {
            return;
        }
        String content = null;

        mCanExecute = true;
        if (mNeedNextInput) {
            mNeedTtsSpeak = true;
            mDismissWindow = false;

            // Prompt priority is several via points, then a pending around name, then several
            // destinations. A single destination gets a confirm-or-cancel prompt and
            // mNextInputType 1; one result named X yields 即将导航到X，确认或取消.
            if(mPathPois.size() > 1) {
                content = PROMPT_NAVI_PATH_FIND;
            }else if (mAroundName != null) {
                content = PROMPT_NAVI_CENTER_FIND;
            } else if(mDestPois.size() > 1) {
                content = PROMPT_NAVI_DEST_FIND;
            } else {
                content = "即将导航到"
                        + mDestPois.get(0).getPoiName() + "，确认或取消";
                mNextInputType = 1;
            }
            mNeedShowingDialog = true;
        }else {
            // The via-point name is included only when a via point was chosen for this navigation.
            if (mDestPoi != null && mDestPoi.getPoiName() != null) {
                String str;
                if (mPathPoi != null && mPathPoi.getPoiName() != null) {
                    str = mContext.getResources().getString(R.string.navi_item_navigate_has_path);
                    content = String.format(str, mDestPoi.getPoiName(), mPathPoi.getPoiName());
                }else {
                    str = mContext.getResources().getString(R.string.navi_item_navigate);
                    content = String.format(str, mDestPoi.getPoiName());
                }
                mNeedTtsSpeak = true;
                mDismissWindow = true;
                mNeedShowingDialog = false;
            }

            // For add_path this prompt replaces any navigation prompt built above, since run adds
            // the via point instead of navigating.
            if (mIsAddPath && mPathPoi != null && mPathPoi.getPoiName() != null) {
                String str = mContext.getResources().getString(R.string.navi_item_add_path);
                content = String.format(str, mPathPoi.getPoiName());
                mNeedTtsSpeak = true;
                mDismissWindow = true;
                mNeedShowingDialog = false;
            }
        }
        // mSpeakContent keeps its previous value when no prompt was built.
        if (content != null) {
            mSpeakContent = content;
        }
    }

    /**
     * Shows or refreshes the candidate list while the prompt is spoken. The via-point list is used
     * while a via point is unresolved and has more than one entry; otherwise the destination list
     * is used. The dialog is created once per request, since prepare clears mDialog, and refreshed
     * afterwards.
     */
    public void onTtsSpeaking() {
        if (mNeedShowingDialog) {
            if (mDialog == null) {
                if(mPathPoi == null && mPathPois != null && mPathPois.size() > 1) {
                    mDialog = new NaviListDialog(mContext, mPathPois,
                            this);
                }else {
                    mDialog = new NaviListDialog(mContext, mDestPois,
                            this);
                }
                RobotService.get().showDialog(mDialog);
            } else {
                if(mPathPoi == null && mPathPois != null && mPathPois.size() > 1) {
                    ((NaviListDialog) mDialog).refresh(mPathPois);
                } else {
                    ((NaviListDialog) mDialog).refresh(mDestPois);
                }
            }
        }
    }

    @Override
    public void cancel() {
        // Clears the static home and work flags, so a cancelled address request does not turn a
        // later destination into a saved favorite.
        super.cancel();
        mIsAddHome = false;
        mIsAddCompany = false;
    }


    @Override
    public void run() {
        mCanExecute = false;

        if (mNeedNextInput) {
            RobotService.get().processVoiceRecog(true);
        } else {

            try {
                // A via point chosen for add_path is added to the current route. A refusal is
                // spoken; success is silent.
                if(mIsAddPath && mPathPoi != null) {
                    Log.d(TAG, "add passPoi = " + mPathPoi.getPoiName());
                    boolean returnCode = mNaviManager.addPassPoi(mPathPoi.getData(), 0);
                    Log.d(TAG, "returnCode = " + returnCode);
                    if (returnCode == false) {
                        RobotService.get().startTtsAsyn(true, "导航无法添加途径地点。", 10001);
                    }
                }else {
                    // A destination chosen after a missing home or work prompt is first saved as
                    // that favorite. The flags are cleared before the call so the save happens
                    // once, and navigation to the destination still follows.
                    if ((mIsAddHome || mIsAddCompany) && mDestPoi != null) {
                        Log.d(TAG,
                                "add favorite = " + mDestPoi.getData());
                        String type;
                        if (mIsAddHome) {
                            type = "home";
                        } else {
                            type = "work";
                        }

                        mIsAddHome = false;
                        mIsAddCompany = false;
                        boolean returnCode = mNaviManager.addFavorite(type, mDestPoi.getData());
                        Log.d(TAG, "returnCode = "
                                + returnCode);
                    }

                    if (mDestPoi != null) {
                        Log.d(TAG, "navigate to " + mDestPoi.getData() + ",mRouteType =" + mRouteType);
                        String jsonArgs;
                        // Poi data is the text of a result JSON object stored by
                        // onSearchPoiResult, so it is embedded verbatim. With a via point the
                        // request becomes {"path":...,"dest":...}; otherwise it is the destination
                        // object alone.
                        if(mPathPoi != null) {
                            jsonArgs = "{\"path\":" + mPathPoi.getData() + ",\"dest\":" + mDestPoi.getData() + "}";
                        }else {
                            jsonArgs = mDestPoi.getData();
                        }
                        mNaviManager.navigate(jsonArgs, mRouteType);
                    } else {
                        // With no destination the request was not a search, so the semantic JSON
                        // is parsed again; only settting is acted on here.
                        JSONObject jsonObject = new JSONObject(mSemanticJson);
                        String action = jsonObject.getString("semantic_action");
                        if (action.equals("settting")) {
                            mIsAddHome = false;
                            mIsAddCompany = false;
                            String settingArg = jsonObject.getString("semantic_args");
                            Log.d(TAG, "settingArg = " + settingArg);
                            int returnCode = mNaviManager.settingOption(settingArg);
                            // settingOption results: 0 calls exit(false) silently, positive values
                            // do nothing more, -1 speaks a failure prompt, and other negative
                            // values call exit(false).
                            if (returnCode >= 0) {
                                if (returnCode == 0) {
                                    RobotService.get().exit(false);
                                }
                            } else {
                                if (returnCode == -1) {
                                    RobotService.get().startTtsAsyn(true, "导航设置未成功。", 10000);
                                } else {
                                    RobotService.get().exit(false);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSearchPoiResult(int requestCode, int resultCode, String poiResult)
            throws RemoteException {
        if(mSearchingTimeout) {
            mSearchingTimeout = false;
            return;
        }

        removeSearchingTimeoutRunnable();
        setSearchEndTime();

        if (mPrepared == false || RobotService.get() == null || !RobotService.get().isWindowShowing()) {
            return;
        }

        Log.d(TAG, "poiResult = " + poiResult);
        // A non-zero result code means no match: the no-match prompt is spoken and the lists are
        // left as they are.
        if(resultCode != 0)
        {
            String content = mContext.getResources().getString(R.string.robot_action_searching_no_match);
            RobotService.get().startTtsAsyn(true, content, 10000);
            return;
        }

        try {
            // The payload shape is chosen by substring tests on the raw text before any parsing.
            if (poiResult.contains("path") || poiResult.contains("dest")) {
                JSONObject json = new JSONObject(poiResult);
                if (json.has("path")) {
                    JSONArray jsonArray = json.getJSONArray("path");
                    // A list is cleared only when the new array has entries, so an empty array
                    // keeps the earlier candidates.
                    if (jsonArray.length() > 0) {
                        mPathPois.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        String name = jsonObject.getString("name");
                        String address = jsonObject.getString("address");
                        String distance = jsonObject.getString("distance");
                        Poi poi = new Poi();
                        poi.setPoiName(name);
                        poi.setPoiAddressDetial(address);
                        // Distance arrives as a string and is divided by 1000, so "2500" becomes
                        // 2.5. A missing name, address or distance throws JSONException, which
                        // stops parsing and keeps the entries added so far.
                        double dis = Float.valueOf(distance) / 1000;
                        poi.setPoiDistance(dis);
                        poi.setData(jsonObject.toString());
                        mPathPois.add(poi);
                    }
                }
                if (json.has("dest")) {
                    JSONArray jsonArray = json.getJSONArray("dest");
                    if (jsonArray.length() > 0) {
                        mDestPois.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        String name = jsonObject.getString("name");
                        String address = jsonObject.getString("address");
                        String distance = jsonObject.getString("distance");
                        Poi poi = new Poi();
                        poi.setPoiName(name);
                        poi.setPoiAddressDetial(address);
                        double dis = Float.valueOf(distance) / 1000;
                        poi.setPoiDistance(dis);
                        poi.setData(jsonObject.toString());
                        mDestPois.add(poi);
                    }
                }
            } else {
                // A plain array replaces the destination list, while a single object is appended
                // to it without clearing.
                if (poiResult.contains("[")) {
                    JSONArray jsonArray = new JSONArray(poiResult);
                    if (jsonArray.length() > 0) {
                        mDestPois.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        String name = jsonObject.getString("name");
                        String address = jsonObject.getString("address");
                        String distance = jsonObject.getString("distance");
                        Poi poi = new Poi();
                        poi.setPoiName(name);
                        poi.setPoiAddressDetial(address);
                        double dis = Float.valueOf(distance) / 1000;
                        poi.setPoiDistance(dis);
                        poi.setData(jsonObject.toString());
                        mDestPois.add(poi);
                    }
                } else {
                    JSONObject jsonObject = new JSONObject(poiResult);
                    String name = jsonObject.getString("name");
                    String address = jsonObject.getString("address");
                    String distance = jsonObject.getString("distance");
                    Poi poi = new Poi();
                    poi.setPoiName(name);
                    poi.setPoiAddressDetial(address);
                    double dis = Float.valueOf(distance) / 1000;
                    poi.setPoiDistance(dis);
                    poi.setData(jsonObject.toString());
                    mDestPois.add(poi);
                }

            }

        } catch (JSONException e) {
            Log.d(TAG, e.toString());
            e.printStackTrace();
        }

        // For add_path every candidate is a via point, so destination results move into mPathPois;
        // two results become a two-entry via-point list and leave mDestPois empty.
        if(mIsAddPath && mDestPois.size() > 0) {
            mPathPois.clear();
            mPathPois.addAll(mDestPois);
            mDestPois.clear();
        }

        // Any destination, or more than one via point, needs a pick. A single favorite result is
        // chosen at once, and a single via point is chosen while the destination may still need a
        // pick. A lone via point for add_path is chosen directly: mPathPoi is set, and
        // setupExecutor then builds the add-via-point prompt. Anything else speaks the no-match
        // prompt.
        if(mDestPois.size() > 0 || mPathPois.size() > 1) {
            mNeedNextInput = true;
            if(mDestPois.size() > 0) {
                setSearchResultCount(mDestPois.size());
            }else {
                setSearchResultCount(mPathPois.size());
            }
            if(mDestPois.size() == 1 && mIsGetFavoritePoi) {
                mNeedNextInput = false;
                mIsGetFavoritePoi = false;
                mDestPoi = mDestPois.get(0);
            }

            if(mPathPois.size() == 1) {
                mPathPoi = mPathPois.get(0);

                setSelectIndex(0);
            }
        }else if(mPathPois.size() == 1 && mIsAddPath) {
            mPathPoi = mPathPois.get(0);

            setSearchResultCount(mPathPois.size());
            setSelectIndex(0);
        }else {
            Log.d(TAG, "can not find poi");
            uploadSearchData();
            String content = mContext.getResources().getString(R.string.robot_action_searching_no_match);
            RobotService.get().startTtsAsyn(true, content, 10001);
            return;
        }
        Log.d(TAG, "mPathPois.size = " + mPathPois.size());
        Log.d(TAG, "mDestPois.size = "+ mDestPois.size());

        setupExecutor();
        // The executor runs again through the service handler 10 ms later, after setupExecutor has
        // set mCanExecute and the prompt.
        RobotService.get().getHandler().postDelayed(new Runnable(){
            @Override
            public void run() {
                RobotService.get().runExecutor(NaviExecutor.this);
            }
        }, 10);
    }


    @Override
    public void onFavoritePoiResult(int requestCode, int resultCode, String poiResult)
            throws RemoteException {
        // Favorite results use the same parsing and selection; mIsGetFavoritePoi lets a single
        // favorite skip the list.
        onSearchPoiResult(requestCode, resultCode, poiResult);
    }

    @Override
    public boolean onSetTtsContent(String ttsContent) throws RemoteException {
        if(mSearchingTimeout) {
            mSearchingTimeout = false;
            return false;
        }

        removeSearchingTimeoutRunnable();

        RobotService.get().startTtsAsyn(true, ttsContent, 10001);
        return true;
    }

    @Override
    public void onSearchPoiTmcByKeyword(int requestCode, int resultCode, String poiResult) throws RemoteException {
        // Only logs the result.
        Log.d(TAG, "onSearchPoiTmcByKeyword= " + poiResult);
    }

    @Override
    public void onSearchRoadTmcByKeyword(int requestCode, int resultCode, RoadTmcResult result) throws RemoteException {
        if(mSearchingTimeout == true) {
            mSearchingTimeout = false;
            return;
        }
        
        removeSearchingTimeoutRunnable();
        setSearchEndTime();

        if(resultCode != 0)
        {
            String content = mContext.getResources().getString(R.string.robot_action_searching_no_match);
            RobotService.get().startTtsAsyn(true, content, 10000);
            Log.d(TAG, content);
            return;
        }
        
        if(result != null) {
            final List<TrafficItem> trafficItems = new ArrayList<TrafficItem>();
            Log.d(TAG, result.toString());
            String uids = result.uids;
            String[] uidArray = uids.split(",");
            // uidSize is overwritten with the number of items and later decides whether the raw
            // broadcast text is spoken unchanged.
            result.uidSize = uidArray.length;
            for(String array : uidArray) {
                TrafficItem item = new TrafficItem();
                String[] uidInside = array.split(";");
                for(int i = 0; i < uidInside.length; i++) {
                    String[] realContent = uidInside[i].split(":");
                    // Parts without exactly one colon are skipped. Each valid pair replaces the
                    // item's bean list, so an item keeps only its last valid pair.
                    if(realContent != null && realContent.length == 2) {
                        List<UidBean> uidBeans = new ArrayList<UidBean>();
                        String cell = realContent[0];
                        String uid = realContent[1];
                        uidBeans.add(new UidBean(cell, uid));
                        item.setUidBeans(uidBeans);
                    }
                }
                trafficItems.add(item);
            }

            // The image in roadTmcData is attached only to the first item.
            byte[] firstImg = result.roadTmcData;
            if(firstImg.length > 0) {
                trafficItems.get(0).setImageData(firstImg);
            }
            String broadcast = result.mBroadcasts;
            if(broadcast != null) {
                String[] brodcasts = broadcast.split(";");
                // Broadcast texts are matched to items by position, so the split list needs at
                // least as many entries as there are items.
                for(int i = 0, n = trafficItems.size(); i < n; i++) {
                    trafficItems.get(i).setBrocadcast(brodcasts[i]);
                }
            }
            // The spoken text joins every broadcast with 。。。 as a pause between items.
            final StringBuilder ttsSB = new StringBuilder();
            for(TrafficItem ti:trafficItems){
                String content = ti.getBrocadcast();
                ttsSB.append(content).append("。。。");
            }
            final int broadcastsSize = result.uidSize;
            final String contentTTS = result.mBroadcasts;
            RobotService.get().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String bs = ttsSB.toString();
                    // With a single item the raw mBroadcasts text is spoken instead, and it fills
                    // the item's broadcast when that is empty.
                    if(broadcastsSize == 1){
                        bs = contentTTS;
                        if(TextUtils.isEmpty(trafficItems.get(0).getBrocadcast()))
                            trafficItems.get(0).setBrocadcast(bs);
                    }
                    RobotService.get().startTtsAsyn(false, bs, trafficItems, 7);
                    RobotService.get().scrollToBottom();
                    TrafficInfoView trafficView =
                            new TrafficInfoView(mContext, true, trafficItems, mNaviManager);
                    RobotService.get().showTrafficView(trafficView.getContentView());

                    Log.d(TAG, "items =  " + trafficItems);
                }
            },1000);
        }
    }

    @Override
    public void onRoadTmcImg(int resultCode, RoadTmcSimpleResult imgResult) throws RemoteException {
        // Only successful image results are cached, keyed by the result's uids string.
        if(resultCode == 0){
            mTrafficInfoMap.put(imgResult.uids, imgResult.roadTmcData);
            Log.d(TAG, "onRoadTmcImg update img= " + imgResult.uids);
        }
    }
}
