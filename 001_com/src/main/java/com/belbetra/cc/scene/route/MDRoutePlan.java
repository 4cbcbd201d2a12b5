/*
 * Shows the result of route planning and lets the user pick one of the planned routes and start
 * navigation. When the module becomes active, it asks CldRoute how many alternative routes exist
 * and builds one RouteDisplayInfo per route with time, distance, tag, description, cost and
 * traffic lights. Those entries drive the expandable list rows, and the list and map both follow
 * the 1-based highlightIdx. A self-reposting timer message counts down from 10 and then clicks the
 * navigation button. A nearby-parking search for the destination comes back as
 * SHOW_PARKING_PUSH_MSG and fills mParkingPois. onActive, reenter and the plan-success message
 * must refresh routeNum and routeInfos before onUpdate reads them.
 */
package com.belbetra.cc.scene.route;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AbsoluteLayout;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFDrawableWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.HMISceneManager;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.gd.panel.GdPanelBottomNormal;
import com.belbetra.cc.scene.navi.gd.panel.GdPanelBottomStopHere;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.search.poidetail.MDPoiDetails;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.IHMISelectInterface;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.itineraryrecord.CldItineraryRecordUtil;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiNearSearch;
import com.belbetra.nv.api.search.poi.CldPoiNearSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.history.CldAddrCacheInFile;
import com.belbetra.nv.history.DestinationHistory;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.history.RoutePointHistory;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.route.RouteOverview;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPOffenUsedAPI;
import hmi.packages.HPVector2D;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线规划
 */
@SuppressLint("UseValueOf") public class MDRoutePlan extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        HFExpandableListWidget.HFOnListGroupClickInterface, HFExpandableListWidget.HFOnItemLongClickListener {
    /**
     * Countdown tick. It is posted to this module with a 1000 ms delay, and each handled tick
     * lowers naviTimerCount by one and reposts itself until the count reaches zero.
     */
    public static final int MSG_ID_NAVI_TIMER = CldMsgId.getAutoMsgID();

    /**
     * When received, runs reenter(), the same refresh that updateModule performs.
     */
    public static final int MSG_ID_NAVI_RENTER = CldMsgId.getAutoMsgID();

    /**
     * Stops the countdown by clearing isNeedTimer and resets the navigation button to the plain
     * label without a number.
     */
    public static final int MSG_ID_NAVI_TIMER_CANCLE = CldMsgId.getAutoMsgID();

    /**
     * Carries the CldPoiResult of the nearby parking search from the search callback back into
     * onReciveMsg, where the parking push is shown.
     */
    public static final int SHOW_PARKING_PUSH_MSG = CldMsgId.getAutoMsgID();

    /**
     * Handled after the main dispatch chain by simulating a click on the navigation button, which
     * runs the full start-navigation path.
     */
    public static final int MSG_ID_START_NAVI = CldMsgId.getAutoMsgID();
    /* 语音：选择第几条路线，参数SomeArgs.argi1 */
    public static final int MSG_ID_SELECT_ROUTE = CldMsgId.getAutoMsgID();

    /**
     * Search radius around the route destination for the parking push query, assigned to
     * option.radius.
     */
    private static final int RADIUS_PARK_GET = 500;

    /**
     * Page size of the parking search; the result handler also keeps at most the first five POIs,
     * which matches this value.
     */
    private static final int NUM_PARK_GET = 5;

    /**
     * The ordinal of each constant is the widget id given to bindWidgetListener, and toEnum maps
     * that id back through values(). Reordering or inserting constants therefore changes which
     * button a click resolves to. An id outside 0..4 makes toEnum throw
     * ArrayIndexOutOfBoundsException.
     */
    enum Widgets {
        btnReturn, btnPreference, btnNavigation, btnDetails, btnOnekeyBack;

        public static Widgets toEnum(int val) {
            return Widgets.values()[val];
        }
    }

    /**
     * Map area last reported through onMaxMapRectChanged, used to fit the whole route into it. It
     * stays null until that callback runs, which is why the plan-success handler checks it before
     * use.
     */
    private Rect mMapRect = null;

    /**
     * Route list found in the "ModeLayer" layer in onBindCtrl. onUpdate pushes the per-row style
     * mapping into it and refreshes it.
     */
    private HMIExpandableListWidget list = null;

    /**
     * Set equal to routeNum every time the route count is reloaded.
     */
    private int realRouteNum = 0;// 真实路线数

    /**
     * Number of list groups and of entries expected in routeInfos. It is the engine's multi-route
     * count when that count is above 1, otherwise 1. onUpdate indexes routeInfos up to routeNum -
     * 1, so both must be refreshed together.
     */
    private int routeNum = 0;// 路线数

    /**
     * 1-based index of the highlighted route. List groups are 0-based, so group g is highlighted
     * when g + 1 equals this value. It is also the route committed on navigation, details and
     * destroy.
     */
    protected int highLightIdx = 1;// 高亮指定路线

    /**
     * When true, onUpdate(2) skips refreshing the button and list. reenter resets it to false on
     * every call.
     */
    private boolean hasReCalcOnReEnter = false;// 重入时是否需要重新计算了

    /**
     * Taken from SomeArgs.argi1 of the activation parameters.
     */
    private int searchUid = 0;

    /**
     * Read from the Intent extra "ReturnNoClearRouteKey". When true, the back key, the return
     * button and the close button leave the planned route in place instead of calling
     * CldRoute.clearRoute().
     */
    private boolean isFromOtherRoute = false;

    /**
     * Set by the return button so the list adapter hands back rows untouched while the module is
     * leaving. onActive clears it again.
     */
    private boolean isClickReturn = false;

    /**
     * Set when navigation is started from this screen and cleared in onActive.
     */
    private boolean isClickNavigationBtn = false;

    /**
     * Route id that was selected before this screen opened, read in onActive. The return button
     * re-selects it only when it is not -1, does not exceed routeNum and a route is still planned.
     * Because it is static, all instances share it.
     */
    private static int oldSelectRouteId = -1;

    /**
     * Seconds left before navigation starts on its own. -1 means the countdown is off. Each route
     * reload sets it to 10, so the tenth tick brings it to 0 and fires the navigation click.
     */
    private int naviTimerCount = -1;

    private HFButtonWidget btnNavi = null;

    /**
     * Whether the countdown is running and shown on the button. Activation enables it only when
     * argi2 is 0. Going inactive, a screen wakeup or MSG_ID_NAVI_TIMER_CANCLE clears it.
     */
    private boolean isNeedTimer = true;

    /**
     * At most five parking POIs from the latest push search. It is null before a result arrives
     * and after the return button clears the push.
     */
    List<Spec.PoiSpec> mParkingPois;

    /**
     * Snapshot of one alternative route for its list row. time and distance are raw engine values
     * that CldDataFormat turns into text, cost is shown divided by 10000, and listStyle chooses
     * which widget set of the row layout is filled.
     */
    private class RouteDisplayInfo {
        public int time;

        public int distance;

        public boolean hasFerry;

        public String tag;

        public String desc;

        public int cost;

        public int trafficLightNum;

        public int listStyle;
    }

    /**
     * Entry i describes engine route i + 1. getRouteDisplayInfos rebuilds it from scratch.
     */
    private List<RouteDisplayInfo> routeInfos = new ArrayList<RouteDisplayInfo>(3);

    /**
     * Plan mode of each route, by 0-based list index. The group click handler uses it to choose
     * the statistics event to log.
     */
    private List<Integer> listCondition = new ArrayList<Integer>();

    /**
     * Normal and selected color ids, in that order, copied from the first time label the adapter
     * fills. The selected color paints the border of the highlighted row.
     */
    int[] colorTime = null;

    int[] colorDesc = null;

    int[] colorRecomm = null;

    HFDrawableWidget[] colorBtn = null;

    public MDRoutePlan(HMIModuleFragment fragment) {
        super(fragment);
    }

    /**
     * The list reports a 0-based group, and the engine routes are 1-based, hence the + 1.
     * notifyModuleChanged then redraws the rows with the new highlight.
     */
    @Override
    public void onItemLongClick(View view, boolean b, int index, int offset) {
        selectRouteIndex(index + 1);
        notifyModuleChanged();
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
        super.onSetChildLayerAttr(layerName, attr);
        // Only the main "ModeLayer" gets a shadow effect.
        if (layerName.equals("ModeLayer")) {
            attr.setShadowEffect(true);
        }
    }

    @Override
    public String getLayFileName() {
        return "RoutePlanNew.lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    /**
     * Rebuilds routeInfos and listCondition for routes 1..routeNum. The engine calls take 1-based
     * indexes, while both lists are filled at 0-based positions.
     */
    public void getRouteDisplayInfos() {
        routeInfos.clear();
        this.listCondition.clear();
        for (int i = 0; i < routeNum; i++) {
            RouteDisplayInfo info = new RouteDisplayInfo();

            HPDefine.HPLongResult disResult = new HPDefine.HPLongResult();
            HPDefine.HPLongResult timeResult = new HPDefine.HPLongResult();
            // Fills the two result holders with the distance and time of route i + 1.
            CldRoute.getMulRouteDisAndTime(i + 1, disResult, timeResult);
            info.time = timeResult.getData();
            info.distance = disResult.getData();

            // The plan mode is stored for statistics before being remapped into the condition used
            // for the ferry check.
            int condition = CldRoute.getPlanModeOfMulRouteByIndex(i + 1, CldRoutePreUtil.getAvoidBusy());
            listCondition.add(i, condition);

            // 按路线索引取对应的条件
            condition = CldRoute.getMulRouteIndexCondition(i + 1, condition);
            // hasFerry is decided from the remapped condition, not from the stored plan mode.
            info.hasFerry = mSysEnv.getRoutePlanAPI().containFerry(condition);

            // When the engine gives no overview, tag and desc stay null and cost and light count
            // stay 0, so the style below becomes eStyle_Nothing.
            RouteOverview overview = CldRoute.getMulRouteDesc(i + 1);
            if (overview != null) {
                // Routes without an engine tag get a numbered name; for example, the second route
                // becomes "方案2".
                if (TextUtils.isEmpty(overview.routeTag)) {
                    info.tag = "方案" + (i + 1);
                } else {
                    info.tag = overview.routeTag;
                }

                info.desc = overview.routeDesc;
                info.cost = overview.routeCost;
                info.trafficLightNum = overview.trafficLightNum;
            }

            // The style encodes which optional fields exist. An empty description gives Nothing.
            // Otherwise cost > 0 and lights > 0 give All, cost 0 and lights 3 give NoCost, cost 0
            // and lights 0 give NoLight_NoCost, and cost > 0 and lights 0 give NoLight. A negative
            // value matches no branch and keeps the default 0, which equals eStyle_All.
            if (!TextUtils.isEmpty(info.desc) && info.cost > 0 && info.trafficLightNum > 0) {
                info.listStyle = RouteListItemStyle.eStyle_All;
            } else if (TextUtils.isEmpty(info.desc)) {
                info.listStyle = RouteListItemStyle.eStyle_Nothing;
            } else if (!TextUtils.isEmpty(info.desc) && info.cost == 0 && info.trafficLightNum > 0) {
                info.listStyle = RouteListItemStyle.eStyle_NoCost;
            } else if (!TextUtils.isEmpty(info.desc) && info.cost == 0 && info.trafficLightNum == 0) {
                info.listStyle = RouteListItemStyle.eStyle_NoLight_NoCost;
            } else if (!TextUtils.isEmpty(info.desc) && info.cost > 0 && info.trafficLightNum == 0) {
                info.listStyle = RouteListItemStyle.eStyle_NoLight;
            }

            routeInfos.add(info);
        }
    }

    @Override
    public void onActive(int type) {
        CldKclanSetting.setIsNeedDrawKFellow(false);
        isClickNavigationBtn = false;
        isClickReturn = false;
        oldSelectRouteId = CldRoutePreUtil.lastSelectRouteId();
        mFragment.getSceneParams().setNeedPlayGDVoice(false);
        // Type 1 is a fresh entry that reads parameters and reloads everything. Type 2 only runs
        // reenter().
        if (type == 1) {

            // Parameters are expected to be a SomeArgs. argi2 equal to 0 turns the countdown on,
            // and an Intent in arg1 may carry the flag that keeps the route on exit.
            Object obj = getParams();
            if (obj != null) {
                SomeArgs args = (SomeArgs) obj;
                this.searchUid = args.argi1;
                this.isNeedTimer = (args.argi2 == 0) ? true : false;
                if (args.arg1 instanceof Intent) {
                    this.isFromOtherRoute = ((Intent) args.arg1).getBooleanExtra("ReturnNoClearRouteKey", false);
                }
            }
            // With several routes, a pending GdPanelBottomNormal.selectRouteId chooses the route
            // whose plan mode equals it, and is then reset to -1 so it applies once. For example,
            // with modes 1, 8, 2 and a pending 8, route 2 is highlighted. With nothing pending,
            // route 1 is highlighted.
            if (CldRoute.getNumOfMulRoute() > 1) {
                routeNum = CldRoute.getNumOfMulRoute();
                CldLog.d("selectRouteId", "selectRouteId=" + GdPanelBottomNormal.selectRouteId);
                if (-1 != GdPanelBottomNormal.selectRouteId) {
                    for (int i = 0; i < routeNum; i++) {
                        CldLog.d("selectRouteId", "[i=" + i + " selectRouteId=" + CldRoute.getPlanModeOfMulRouteByIndex(i + 1, CldRoutePreUtil.getAvoidBusy()) + "]");
                        if (GdPanelBottomNormal.selectRouteId == CldRoute.getPlanModeOfMulRouteByIndex(i + 1, CldRoutePreUtil.getAvoidBusy())) {
                            selectRouteIndex(i + 1);
                            GdPanelBottomNormal.selectRouteId = -1;
                        }
                    }
                } else {
                    selectRouteIndex(1);
                }
            } else {
                // With one route or none, the count is forced to 1 and highLightIdx keeps its
                // current value.
                routeNum = 1;
            }
            realRouteNum = routeNum;
            getRouteDisplayInfos();
            // Starts the countdown at 10; the first tick arrives after one second.
            naviTimerCount = 10;

            HFModesManager.sendMessageDelayed(MDRoutePlan.this, MSG_ID_NAVI_TIMER, null, null, 1000);

            // The parking push is requested only when the destination is neither the saved home
            // nor company, not already a parking destination, and its name does not contain "停车场".
            // Old markers are cleared first.
            if (!isGoingHomeOrCompany() && !CldDriveRouteUtil.isSetParkingDest() && !CldRoute.getDestination().getName().contains("停车场")) {
                CldParkingsOnMap.getInstance().clearParkingPush();
                mParkingPois = null;
                getPushParkingList();
            }
            // The guide bubble is requested 50 ms later through the message handler below.
            HFModesManager.sendMessageDelayed(null, UsePopupWindowManager.MSG_SHOW_GUIDE, null, null, 50);

        } else if (type == 2) {
            reenter();
        }

        mFragment.getModuleMgr().setModuleVisible(MDAddThrough.class, true);
    }

    /**
     * Starts an asynchronous nearby search for parking around the destination, sorted by distance.
     * Only the success callback is overridden, and it forwards the result as SHOW_PARKING_PUSH_MSG
     * instead of touching state on the callback thread.
     */
    private void getPushParkingList() {
        CldPoiNearSearchOption option = new CldPoiNearSearchOption("停车场");
        option.radius = RADIUS_PARK_GET;
        option.pageCapacity = NUM_PARK_GET;
        option.sortType = Common.SortType.SORT_BY_DISTANCE;
        option.centerPoint = CldRoute.getDestination().getPoint();
        CldPoiNearSearch.getInstance().searchNearby(option, new OnPoiSearchListener() {

            @Override
            public void onSearchSucess(BaseCldSearchOption option, CldPoiResult result) {
                HFModesManager.sendMessage(null, SHOW_PARKING_PUSH_MSG, result, null);
            }
        });
    }

    /**
     * Compares the destination coordinates for exact equality, first with the saved company
     * address and then with the home address. A null saved place never matches.
     */
    private boolean isGoingHomeOrCompany() {
        boolean isGoing = false;
        HPOffenUsedAPI.HPOffenUsedItem pt1 = OftenUsedPlace.getInstance().getCompanyAddress();
        if (pt1 != null && pt1.getPoint().getX() == CldRoute.getDestination().getPoint().getX() && pt1.getPoint().getY() == CldRoute.getDestination().getPoint().getY()) {
            isGoing = true;
        } else {
            HPOffenUsedAPI.HPOffenUsedItem pt2 = OftenUsedPlace.getInstance().getHomeAddress();
            if (pt2 != null && pt2.getPoint().getX() == CldRoute.getDestination().getPoint().getX() && pt2.getPoint().getY() == CldRoute.getDestination().getPoint().getY()) {
                isGoing = true;
            }
        }
        return isGoing;
    }

    @Override
    public void updateModule() {
        super.updateModule();
        // Every module update re-runs the re-entry refresh.
        reenter();
    }

    private SpannableString getNaviText() {
        // Builds "开始导航" plus "(n)" while the countdown runs; for example, a count of 7 gives
        // "开始导航(7)". The span starting at offset 4 covers only the suffix after the four leading
        // characters and sizes it to 24 times the base scale. Without a count, the span is empty.
        SpannableString naviText = new SpannableString("开始导航" + ((naviTimerCount > 0 && isNeedTimer) ? "(" + naviTimerCount + ")" : ""));
        int size = (int) Math.floor(24.0f * CldBaseGlobalvas.getInstance().getBaseScal());
        naviText.setSpan(new AbsoluteSizeSpan(size), 4, naviText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return naviText;
    }

    @Override
    public void onUpdate(int type) {
        CldLog.d("CursorMode--", "onUpdate before" + CldMapApi.getMapCursorMode());
        // Skips the refresh only for type 2 when hasReCalcOnReEnter is set.
        if (type != 2 || !this.hasReCalcOnReEnter) {
            getButton(Widgets.btnNavigation.name()).setText(getNaviText());
            // Each group's listStyle becomes its index mapping, which selects that row's layout.
            // This requires routeInfos to hold at least routeNum entries.
            int[] map = new int[routeNum];
            for (int i = 0; i < routeNum; i++) {
                map[i] = routeInfos.get(i).listStyle;
            }
            list.setGroupIndexsMapping(map);
            list.notifyDataChanged();

            CldModeUtils.updateMap();
            CldLog.d("CursorMode--", "onUpdate after" + CldMapApi.getMapCursorMode());
        }
    }

    @Override
    public void onInActive() {
        CldKclanSetting.setIsNeedDrawKFellow(true);
        // Setting the count to -1 and clearing isNeedTimer makes any tick still queued do nothing,
        // so navigation cannot fire after leaving.
        naviTimerCount = -1;
        isNeedTimer = false;
        UsePopupWindowManager.hidePopupWindow(); // 隐藏气泡
        // When a parking destination was chosen, only the pushed POI whose coordinates equal the
        // integer-cast destination stays on the map, and the loop stops at the first match.
        // Otherwise all parking markers are removed.
        if (1 == GdPanelBottomStopHere.isSetParkDest) {
            CldParkingsOnMap.getInstance().clearParkingPush();
            if (mParkingPois != null && CldRoute.getNumOfRoutes() > 0) {
                HMIRPPosition dest = CldRoute.getDestination();
                List<Spec.PoiSpec> parkingPois = new ArrayList<Spec.PoiSpec>();
                for (Spec.PoiSpec poiSpec : mParkingPois) {
                    if (poiSpec.getXy().getX() == (int) dest.getPoint().getX() && poiSpec.getXy().getY() == (int) dest.getPoint().getY()) {
                        parkingPois.add(poiSpec);
                        break;
                    }
                }
                if (parkingPois.size() > 0) {
                    CldParkingsOnMap.getInstance().displayParingsOnMap(parkingPois);
                }
            }
        } else {
            CldParkingsOnMap.getInstance().clearParkingPush();
        }
        // Hides the parking push panel if it is showing.
        if (mModuleMgr.getModuleVisible(MDParkingPush.class)) {
            mModuleMgr.setModuleVisible(MDParkingPush.class, false);
        }
        mFragment.getModuleMgr().setModuleVisible(MDAddThrough.class, false);
    }

    @Override
    public boolean onKeyBack() {
        // Unless the screen was opened with the keep-route flag, backing out discards the planned
        // route.
        if (!isFromOtherRoute) {
            CldRoute.clearRoute();
        }

        return super.onKeyBack();
    }

    @Override
    public void onDestroy() {
        // Leaves the whole-route map view first.
        if (CldMapApi.isWholeRoute()) {
            CldMapApi.cancelWholeRoute();
        }

        // If no alternative route was committed yet, the highlighted one is selected so it
        // survives leaving the screen. isAddPass is then reset.
        if (!CldRoute.isSelectMulRoute() && CldRoute.getNumOfMulRoute() > 0) {
            CldRoute.selectMulRoute(highLightIdx);
        }

        MDAddThrough.isAddPass = false;
        super.onDestroy();

    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        Widgets widgetIdx;
        // Each layer binds every Widgets name with its ordinal as id. Names a layer does not
        // contain are left to bindWidgetListener.
        for (Widgets tmpidx : Widgets.values()) {
            widgetIdx = tmpidx;
            layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
        }

        // Only "ModeLayer" holds the route list. It gets the adapter and listeners, and its
        // preference button is shown while the one-key-back button is hidden.
        if (layer.getName().equals("ModeLayer")) {
            list = (HMIExpandableListWidget) layer.getList("lstListBox");
            list.setAdapter(new HMIListAdapter());
            list.setOnGroupClickListener(this);
            list.setOnItemLongClick(this);
            layer.getButton("btnPreference").setVisible(true);
            layer.getButton("btnOnekeyBack").setVisible(false);
        }
    }

    /**
     * 替换文字为大号
     */
    private SpannableString getRouteDiscInfo(String str) {
        str.replaceAll(" ", "");

        // Splitting on the unit words leaves the number parts, and each part found through indexOf
        // is enlarged to 32 times the base scale and made bold. For example, "1小时20分钟" gives "1"
        // at offset 0 and "20" at offset 3. indexOf returns the first occurrence of each part.
        String[] spens = str.split("小时|分钟|分|公里|米");
        SpannableString infoSpen = new SpannableString(str);

        for (int i = 0; i < spens.length; i++) {
            int start = str.indexOf(spens[i]);
            int size = (int) Math.floor(32.0f * CldBaseGlobalvas.getInstance().getBaseScal());
            infoSpen.setSpan(new AbsoluteSizeSpan(size), start, start + spens[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            infoSpen.setSpan(new StyleSpan(Typeface.BOLD), start, start + spens[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return infoSpen;
    }

    /**
     * Fills one row per route. getGroupCount returns routeNum, so routeInfos must have at least
     * that many entries.
     */
    private class HMIListAdapter extends HMIExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return routeNum;
        }

        @Override
        public View getGroupData(final int groupPos, View itemView) {
            HMILayer layer = (HMILayer) itemView;
            HFButtonWidget btnBG = null;// 路线方案按钮
            HFLabelWidget lblRecommend = null;// 路线标签
            HFLabelWidget lblTime = null;
            HFLabelWidget lblDis = null;
            HFImageWidget imgFerry = null;
            HFLabelWidget lblDesc = null;// 描述信息
            HFLabelWidget lblLight = null;// 红绿灯数量
            HFLabelWidget lblCost = null;// 通行费
            HFImageWidget imgLight = null;
            HFImageWidget imgHLine = null;
            int index = groupPos + 1;// 真实路线索引

            // During return, rows are handed back unchanged.
            if (isClickReturn) {
                return itemView;
            }

            RouteDisplayInfo info = routeInfos.get(groupPos);
            // Each style uses its own set of widget names in the row layout. Widgets a style does
            // not use stay null and are skipped by the null checks below.
            if (info.listStyle == RouteListItemStyle.eStyle_All) {
                btnBG = layer.getButton("btnRecommend");
                lblRecommend = layer.getLabel("lblRecommend");
                imgFerry = layer.getImage("imgBGRecommend");
                imgHLine = layer.getImage("imgHLine");

                lblTime = layer.getLabel("lblTime");
                lblDis = layer.getLabel("lblExpenses");

                lblDesc = layer.getLabel("lblExpenses1");

                lblLight = layer.getLabel("lblIcon");
                lblCost = layer.getLabel("lblIcon1");
                imgLight = layer.getImage("imgIcon");
            } else if (info.listStyle == RouteListItemStyle.eStyle_Nothing) {
                btnBG = layer.getButton("btnRecommend1");
                lblRecommend = layer.getLabel("lblRecommend1");
                imgFerry = layer.getImage("imgBGRecommend1");
                imgHLine = layer.getImage("imgHLine2");

                lblTime = layer.getLabel("lblTime1");
                lblDis = layer.getLabel("lblExpenses2");
            } else if (info.listStyle == RouteListItemStyle.eStyle_NoLight) {
                btnBG = layer.getButton("btnRecommend2");
                lblRecommend = layer.getLabel("lblRecommend2");
                imgFerry = layer.getImage("imgBGRecommend2");
                imgHLine = layer.getImage("imgHLine4");

                lblTime = layer.getLabel("lblTime2");
                lblDis = layer.getLabel("lblExpenses4");

                lblDesc = layer.getLabel("lblExpenses3");
                lblCost = layer.getLabel("lblIcon2");
            } else if (info.listStyle == RouteListItemStyle.eStyle_NoLight_NoCost) {
                btnBG = layer.getButton("btnRecommend3");
                lblRecommend = layer.getLabel("lblRecommend3");
                imgFerry = layer.getImage("imgBGRecommend3");
                imgHLine = layer.getImage("imgHLine6");

                lblTime = layer.getLabel("lblTime3");
                lblDis = layer.getLabel("lblExpenses6");

                lblDesc = layer.getLabel("lblExpenses5");
            } else if (info.listStyle == RouteListItemStyle.eStyle_NoCost) {
                btnBG = layer.getButton("btnRecommend4");
                lblRecommend = layer.getLabel("lblRecommend4");
                imgFerry = layer.getImage("imgBGRecommend4");
                imgHLine = layer.getImage("imgHLine8");

                lblTime = layer.getLabel("lblTime4");
                lblDis = layer.getLabel("lblExpenses8");

                lblDesc = layer.getLabel("lblExpenses7");
                lblLight = layer.getLabel("lblIcon3");
                imgLight = layer.getImage("imgIcon3");
            }
            // Time and distance are formatted with Chinese units, and getRouteDiscInfo then
            // enlarges their numbers.
            String strTime = CldDataFormat.formatTime(info.time, CldDataFormat.FormatTimeType.TimeUnitChina);
            String strDis = CldDataFormat.formatDis(info.distance, CldDataFormat.FormatDisUnit.DisUnitChina);

            if (null != btnBG) {
                // The row's background button is hidden in every style.
                btnBG.setVisible(false);
            }
            if (null != lblRecommend) {
                lblRecommend.setText(info.tag);
            }
            if (null != lblTime) {
                lblTime.setText(getRouteDiscInfo(strTime));
            }
            if (null != lblDis) {
                lblDis.setText(getRouteDiscInfo(strDis));
            }

            if (null != imgFerry) {
                imgFerry.setVisible(info.hasFerry);
            }

            if (null != lblDesc) {
                lblDesc.setText(info.desc);
            }

            if (null != lblLight) {
                // Shows the light count with the suffix "个"; for example, 12 lights gives "12个".
                lblLight.setText(info.trafficLightNum + "个");
            }

            if (null != lblCost) {
                // The cost value is divided by 10000 and shown with one decimal; for example,
                // 125000 gives "12.5元".
                String ss = String.format("%.1f", (info.cost / 10000.0F));
                lblCost.setText(ss + "元");
            }

            // Colors are captured once from the first row that has a time label, and every row
            // shares them afterwards.
            if (null == colorTime && null != lblTime) {
                // 获取文字颜色选择器id
                colorTime = new int[2];
                colorTime[0] = lblTime.getNormalColor();
                colorTime[1] = lblTime.getSelectedColor();
            }

            // Rows are 0-based while highLightIdx is 1-based.
            final boolean isHL = ((groupPos + 1) == highLightIdx);
            if (null != imgHLine) {
                // The divider line is hidden on the highlighted row.
                imgHLine.setVisible(!isHL);
            }

            if (null != imgLight) {
                // The traffic-light icon uses one drawable id for the highlighted row and another
                // for normal rows.
                if (isHL) {
                    CldModeUtils.setWidgetDrawable(imgLight, 42103);
                } else {
                    CldModeUtils.setWidgetDrawable(imgLight, 42100);
                }
            }

            // Background color for the row layer.
            layer.setBackgroundColor(0xffffff);
            // Final copies so that the draw listener below can reach these widgets.
            final HFLabelWidget lblRecommend_ = lblRecommend;
            final HFImageWidget imgHLine_ = imgHLine;
            layer.setLayerDrawListener(new HFLayerWidget.ILayerDrawListener() {
                @Override
                public void draw(Canvas canvas, AbsoluteLayout layout) {
                    int borderWidth = 1;

                    if (isHL) {

                        // 画选中边框
                        Paint paint = new Paint();
                        // The highlighted border is 3 units wide, scaled by the layer's Y scale,
                        // in the selected time color for the current day or night mode.
                        borderWidth = 3;
                        int selectColor = colorTime[1];
                        paint.setColor(HFBaseWidget.getColorById(selectColor, HFModesManager.isDay()));
                        paint.setAntiAlias(true);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(borderWidth * layer.getLayerAttr().getBaseScaleY());

                        canvas.drawRect(0, 0, (layer.getBound().getWidth()), layer.getBound().getHeight() - 1, paint);

                        // Fills a block behind the tag label. Its width runs from the row's left
                        // edge to the divider's right edge minus the label's left, and its height
                        // is the label's height.
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(0, 0, imgHLine_.getBound().getLeft() + imgHLine_.getBound().getWidth() - lblRecommend_.getBound().getLeft(),
                                lblRecommend_.getBound().getHeight(), paint);

                        layer.superDraw(canvas);

                    } else {
                        layer.superDraw(canvas);
                    }
                }
            });

            // On selection changes, the listener toggles the widget named "imgHLine".
            layer.setSelectListener(new IHMISelectInterface() {

                @Override
                public void onSetSelect(HMILayer layer, boolean isSelected) {
                    layer.getImage("imgHLine").setVisible(!isSelected);
                }
            });

            return itemView;
        }
    }

    private void drawSelectBackground() {

    }

    @Override
    public void onClick(HFBaseWidget hfWidget) {
        int id = hfWidget.getId();
        // The widget id is the Widgets ordinal bound in onBindCtrl.
        Widgets widget = Widgets.toEnum(id);
        switch (widget) {

            case btnReturn:
                // A Runnable stored in DataTransHelper for this module, if any, runs before
                // leaving.
                Object obj = DataTransHelper.getInstance().get(this);
                isClickReturn = true;
                if (null != obj && obj instanceof Runnable) {
                    ((Runnable) obj).run();
                }

                if (!isFromOtherRoute) {
                    CldRoute.clearRoute();
                }

                if (mParkingPois != null) {
                    CldParkingsOnMap.getInstance().clearParkingPush();
                    mParkingPois = null;
                }

                // Restores the route selected before entry when it is still valid. Otherwise the
                // remembered last selection is reset to -1.
                if (-1 != oldSelectRouteId && oldSelectRouteId <= routeNum && CldRoute.isPlannedRoute()) {
                    CldRoute.selectMulRoute(oldSelectRouteId);
                } else {
                    CldRoutePreUtil.setLastSelectRouteId(-1);
                }
                mModuleMgr.returnModule();
                break;
            case btnPreference:
                // Opens the route preference screen in place of this one.
                mModuleMgr.replaceModule(this, MDHobbySetting.class, null);
                break;
            case btnNavigation:
                // Remembers the highlighted route as the last selection before navigation starts.
                CldRoutePreUtil.setLastSelectRouteId(highLightIdx);
                Object obj2 = DataTransHelper.getInstance().get(this);
                if (null != obj2 && obj2 instanceof Runnable) {
                    ((Runnable) obj2).run();
                }

                isClickNavigationBtn = true;
                // 添加目的地到搜索历史
                CldRoute.RoutePlanParam routePlanParam = CldRoute.getLastRoutePlanParam();
                DestinationHistory.add(routePlanParam);
                RoutePointHistory.add(routePlanParam);
                // 添加目的地到最近浏览
                CldAddrCacheInFile.getInstance().add(routePlanParam);
                // The cloud refresh runs on a background task so the click is not blocked.
                CldTask.execute(new Runnable() {
                    public void run() {
                        // 刷新K云
                        CldNvBaseEnv.getHpSysEnv().getCommonAPI().updateKCloud(4);
                    }
                });

                // 开始行程记录
                CldItineraryRecordUtil.getInstance().startItineraryRecord();

                // 高亮选中计算过的路线
                CldRoute.selectMulRoute(highLightIdx);
                // 场景点击按钮切换到导航模块
                new HMISceneManager.Builder().prepare("A").go();
                HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);

                HFModesManager.sendMessageDelayed(null, UsePopupWindowManager.MSG_SHOW_GUIDE, null, null, 50);
                // A positive count means the user tapped before the countdown ended. A
                // timer-driven click arrives with the count already at 0, so it is logged as the
                // timed event.
                if (naviTimerCount > 0) {
                    CldNvStatistics.onEvent("ePlanResultStartNaviOnclick_Event", "ePlanResultStartNaviOnclick_Event");
                } else {
                    CldNvStatistics.onEvent("ePlanResultStartNaviTime_Event", "ePlanResultStartNaviTime_Event");
                }
                break;

            case btnDetails:
                // As on destroy, the highlighted route is committed if none is selected, so the
                // details screen shows it.
                if (!CldRoute.isSelectMulRoute() && CldRoute.getNumOfMulRoute() > 0) {
                    CldRoute.selectMulRoute(highLightIdx);
                }
                mModuleMgr.replaceModule(this, MDRouteSectionDetails.class, null);
                CldNvStatistics.onEvent("ePlanResultDetail_Event", "ePlanResultDetail_Event");
                break;

            case btnOnekeyBack:
                // Closing also discards the route unless the keep-route flag is set, and removes
                // any parking markers.
                if (!isFromOtherRoute) {
                    CldRoute.clearRoute();
                }
                if (mParkingPois != null) {
                    CldParkingsOnMap.getInstance().clearParkingPush();
                }
                exitModule();
                CldNvStatistics.onEvent("ePlanResultClose_Event", "ePlanResultClose_Event");
                break;
            default:
                break;
        }
    }

    @Override
    protected int onAffectMapRect() {
        // Returns 1 to the frame's map-area handling.
        return 1;
    }

    @Override
    public boolean onMaxMapRectChanged(Rect mapRect) {
        // The new area is stored so that later refits through reenter and the plan-success handler
        // can reuse it.
        this.mMapRect = mapRect;

        CldMapApi.cancelWholeRoute();

        if (CldMapApi.isWholeRoute() == false) {
            // The whole route is fitted into a centered inset of the map area. Both offsets are an
            // eighth of the width and the size is three quarters. For example, 0,0 with size
            // 800x480 gives origin 100,100 and size 600x360.
            CldMapApi.showWholeRoute(mMapRect.left + mMapRect.width() / 8, mMapRect.top + mMapRect.width() / 8, mMapRect.width() * 3 / 4, mMapRect.height() * 3 / 4);

            CldLog.i("wr", "输入：" + "left:" + +mMapRect.left + "  " + "top:" + mMapRect.top + "  " + "width:" + mMapRect.width() + "  " + "height:" + mMapRect.height());
        }

        return true;
    }

    @Override
    public void onReciveMsg(int what, Object param) {

        // Voice selection of a route. Index 0 is treated as route 1, and indexes above the route
        // count are ignored. When the engine reports no alternatives, the limit is 1.
        if (what == MSG_ID_SELECT_ROUTE) {
            // 路线序号从1开始，0按第一条处理
            int index = Math.max(1, ((SomeArgs) param).argi1);
            if (index <= Math.max(1, CldRoute.getNumOfMulRoute())) {
                selectRouteIndex(index);
                notifyModuleChanged();
            }
            return;
        }
        // A map tap is hit-tested against the alternative routes within 10 units at the current
        // zoom. On a hit, the route is highlighted and the method returns early, which skips the
        // bubble hiding and the super call at the end.
        if (what == CldModeUtils.CLDMessageId.MSG_ID_MAP_SINGLE_PRESS) {
            HPVector2D xy = (HPVector2D) param;
            int id;
            CldLog.d("selectRouteId", "onReciveMsg numRoute=" + CldRoute.getNumOfMulRoute());
            if (CldRoute.getNumOfMulRoute() > 1) {
                id = CldRoute.hitMultRouteTest(Math.round(xy.getX()), Math.round(xy.getY()), 10, CldMapApi.getZoomLevel());
                if (id > 0) {
                    int index = CldRoute.getMulRouteindex(id);
                    CldLog.d("selectRouteId", "onReciveMsg index=" + index);
                    selectRouteIndex(index);
                    notifyModuleChanged();
                    return;
                }
            }
        } else if (what == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS) {
            SyncToast.dismiss();
            if (CldRoute.getNumOfMulRoute() > 1) {
                routeNum = CldRoute.getNumOfMulRoute();
                selectRouteIndex(1);
            } else {
                routeNum = 1;
            }

            CldMapApi.cancelWholeRoute();
            if (CldMapApi.isWholeRoute() == false && null != mMapRect) {
                CldMapApi.showWholeRoute(mMapRect.left + mMapRect.width() / 8, mMapRect.top + mMapRect.width() / 8, mMapRect.width() * 3 / 4, mMapRect.height() * 3 / 4);
            }
            updateModule();
        } else if (what == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL) {
            SyncToast.dismiss();
            updateModule();
        } else if (what == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_START) {
            // Shows a progress toast. Cancelling it aborts the planning and refreshes the module.
            SyncToast.show(getContext(), "正在规划路线", new SyncToast.OnCancelListener() {

                @Override
                public void onCancel() {
                    CldRoute.cancelRoutePlan();
                    updateModule();
                }
            });
        } else if (what == CldModeHome.MSG_ID_SCREEN_WAKEUP) {
            // A screen wakeup stops the countdown and removes the number from the button.
            if (naviTimerCount != -1) {
                naviTimerCount = -1;
                isNeedTimer = false;
                getButton(Widgets.btnNavigation.name()).setText(getNaviText());
            }
        } else if (what == MSG_ID_NAVI_TIMER) {
            // Ticks are ignored once the count is -1 or the timer is off, and ignoring one ends
            // the chain because it is not reposted. For example, a count of 1 becomes 0, and the
            // navigation click runs instead of another tick.
            if (naviTimerCount != -1 && isNeedTimer) {
                naviTimerCount--;
                if (naviTimerCount <= 0) {
                    onClick(getButton(Widgets.btnNavigation.name()));
                } else {
                    getButton(Widgets.btnNavigation.name()).setText(getNaviText());
                    HFModesManager.sendMessageDelayed(MDRoutePlan.this, MSG_ID_NAVI_TIMER, null, null, 1000);
                }
            }
        } else if (what == CldModeHome.MSG_ID_ZOOMIN) {// 推图放大
            CldNvStatistics.onEvent("ePlanResultZoomIn_Event", "ePlanResultZoomIn_Event");
            CldNvStatistics.statisticsZoomLevel("ePlanResultZoomLevel_Event", CldMapApi.getZoomLevel());
        } else if (what == CldModeHome.MSG_ID_ZOOMOUT) {// 推图缩小
            CldNvStatistics.onEvent("ePlanResultZoomOut_Event", "ePlanResultZoomOut_Event");
            CldNvStatistics.statisticsZoomLevel("ePlanResultZoomLevel_Event", CldMapApi.getZoomLevel());
        } else if (what == CldModeUtils.CLDMessageId.MSG_ID_MAPMARK_CLICK_PASS) { // 显示删除经过点
            // Builds POI specs from the route's pass points with integer coordinates. The delete
            // screen opens only when at least one pass point exists, with the incoming Integer
            // passed as arg1.
            List<Spec.PoiSpec> passList = new ArrayList<Spec.PoiSpec>();
            for (int i = 0; i < CldRoute.getNumOfPass(); i++) {
                HMIRPPosition pass = CldRoute.getPass(i);
                Spec.PoiSpec.Builder mPoiBuilder = Spec.PoiSpec.newBuilder();
                Common.GeoPoint.Builder geoBuilder = Common.GeoPoint.newBuilder();
                geoBuilder.setX((int) pass.getPoint().getX());
                geoBuilder.setY((int) pass.getPoint().getY());
                mPoiBuilder.setXy(geoBuilder);
                mPoiBuilder.setName(pass.getName());
                passList.add(mPoiBuilder.build());
            }
            if (passList.size() > 0) {
                SomeArgs args = new SomeArgs();
                Integer whenRemove = (Integer) param;
                args.arg1 = whenRemove;
                args.arg2 = passList;
                mModuleMgr.replaceModule(this, MDDeleteThrough.class, args);
            }
        } else if (what == SHOW_PARKING_PUSH_MSG) {
            if (param != null) {
                CldPoiResult result = (CldPoiResult) param;
                if (result.getPoiList().size() > 0) {
                    // Checks whether the destination itself is one of the returned parking lots.
                    boolean hasSelectedParking = false;
                    for (Spec.PoiSpec ps : result.getPoiList()) {
                        if (ps.getXy().getX() == CldRoute.getDestination().getPoint().getX() && ps.getXy().getY() == CldRoute.getDestination().getPoint().getY()) {
                            hasSelectedParking = true;
                        }
                    }
                    // Keeps at most the first five results. subList returns a view backed by the
                    // result list.
                    if (result.getPoiList().size() > 4) {
                        mParkingPois = result.getPoiList().subList(0, 5);
                    } else {
                        mParkingPois = result.getPoiList();
                    }

                    CldWaterManager.destroy();
                    // The push panel and markers appear only when the destination is not already
                    // one of the lots. mParkingPois is set in both cases so that reenter and
                    // onInActive can use it.
                    if (!hasSelectedParking) {
                        CldModeHome.mParkingList = mParkingPois;
                        mModuleMgr.setModuleVisible(MDParkingPush.class, true, mParkingPois);
                        CldParkingsOnMap.getInstance().displayParingsOnMap(mParkingPois);
                    }
                }
            }
        } else if (what == CldModeUtils.CLDMessageId.MSG_ID_HOTSPOT_CLICK_PARKING_PUSH) {
            if (param != null) {
                // Among the tapped markers, the one with the largest id is passed to the POI
                // details screen together with the parking list. If that screen is already
                // visible, it is only updated and these args are not passed.
                List<CldParkingsOnMap.ParkingMarker> list = (ArrayList<CldParkingsOnMap.ParkingMarker>) param;
                int maxId = -1;
                for (CldParkingsOnMap.ParkingMarker poiMark : list) {
                    if (poiMark.getID() > maxId) {
                        maxId = poiMark.getID();
                    }
                }
                SomeArgs args = new SomeArgs();
                args.arg1 = maxId;
                args.arg2 = mParkingPois;
                args.argi2 = MDParkingPush.PARKING_PUSH_MARK;
                if (mModuleMgr.getModuleVisible(MDPoiDetails.class)) {
                    mModuleMgr.getModule(MDPoiDetails.class).updateModule();
                } else {
                    mModuleMgr.replaceModule(this, MDPoiDetails.class, args);
                }

            }
        } else if (what == MSG_ID_NAVI_RENTER) {
            reenter();
        } else if (what == MSG_ID_NAVI_TIMER_CANCLE) {
            isNeedTimer = false;
            getButton(Widgets.btnNavigation.name()).setText("开始导航");
        } else if (what == UsePopupWindowManager.MSG_SHOW_GUIDE) {// 显示气泡
            // The guide bubble is shown only while the "Use9" setting is still false.
            if (!CldSetting.getBoolean("Use9", false)) {
                UsePopupWindowManager.getPopupWindow("Use9", this.getLayer("ModeLayer"), null);
            }
        }

        // Map gestures, route taps, pass-point taps and parking hotspot taps hide the guide
        // bubble.
        if (what == CldModeUtils.CLDMessageId.MSG_ID_MAP_SINGLE_PRESS || what == CldModeHome.MSG_ID_ZOOMIN || what == CldModeHome.MSG_ID_ZOOMOUT || what == CldModeUtils.CLDMessageId.MSG_ID_MAPMARK_CLICK_PASS
                || what == CldModeUtils.CLDMessageId.MSG_ID_HOTSPOT_CLICK_PARKING_PUSH) {// 如果是推图操作或选择路线或删除，隐藏气泡
            UsePopupWindowManager.hidePopupWindow(); // 隐藏气泡
        } else if (what == MSG_ID_START_NAVI) {
            onClick(getButton(Widgets.btnNavigation.name()));
        }
        super.onReciveMsg(what, param);
    }

    /**
     * Restores the state of the screen on return. First it shows the stored parking markers again
     * and hides the push panel when the destination is one of them. Then it reloads routes if an
     * added pass point was replanned or a refresh is pending. Otherwise it replans the cached
     * selection and refits the map.
     */
    private void reenter() {
        if (mParkingPois != null) {
            CldParkingsOnMap.getInstance().displayParingsOnMap(mParkingPois);
            for (Spec.PoiSpec ps : mParkingPois) {
                if (ps.getXy().getX() == CldRoute.getDestination().getPoint().getX() && ps.getXy().getY() == CldRoute.getDestination().getPoint().getY()) {
                    HFModesManager.sendMessage(null, CldModeRoute.HIDE_PARKING_PUSH, null, null);
                }
            }
        }
        // Both static flags are set from MDAddThrough and cleared here, so a successful pass-point
        // replan is consumed once. The countdown also restarts from 10.
        if (MDAddThrough.routePlanSucces && MDAddThrough.isAddPass) {
            if (CldRoute.getNumOfMulRoute() > 1) {
                routeNum = CldRoute.getNumOfMulRoute();
                CldLog.d("selectRouteId", "selectRouteId=" + GdPanelBottomNormal.selectRouteId);
                if (-1 != GdPanelBottomNormal.selectRouteId) {
                    for (int i = 0; i < routeNum; i++) {
                        CldLog.d("selectRouteId", "[i=" + i + " selectRouteId=" + CldRoute.getPlanModeOfMulRouteByIndex(i + 1, CldRoutePreUtil.getAvoidBusy()) + "]");
                        if (GdPanelBottomNormal.selectRouteId == CldRoute.getPlanModeOfMulRouteByIndex(i + 1, CldRoutePreUtil.getAvoidBusy())) {
                            selectRouteIndex(i + 1);
                            GdPanelBottomNormal.selectRouteId = -1;
                        }
                    }
                } else {
                    selectRouteIndex(1);
                }
            } else {
                // With a single route, route 1 is highlighted explicitly.
                routeNum = 1;
                selectRouteIndex(1);
            }
            realRouteNum = routeNum;
            getRouteDisplayInfos();

            MDAddThrough.isAddPass = false;
            MDAddThrough.routePlanSucces = false;
            naviTimerCount = 10;
            isNeedTimer = true;

            HFModesManager.sendMessageDelayed(MDRoutePlan.this, MSG_ID_NAVI_TIMER, null, null, 1000);
        }
        hasReCalcOnReEnter = false;
        // A pending refresh reloads the routes the same way, clears the flag, restarts the
        // countdown and notifies the scene that the route changed.
        if (CldRoutePreUtil.getNeedRefresh()) {// 重读缓存
            if (CldRoute.getNumOfMulRoute() > 1) {
                routeNum = CldRoute.getNumOfMulRoute();
                CldLog.d("selectRouteId", "selectRouteId=" + GdPanelBottomNormal.selectRouteId);
                if (-1 != GdPanelBottomNormal.selectRouteId) {
                    for (int i = 0; i < routeNum; i++) {
                        CldLog.d("selectRouteId", "[i=" + i + " selectRouteId=" + CldRoute.getPlanModeOfMulRouteByIndex(i + 1, CldRoutePreUtil.getAvoidBusy()) + "]");
                        if (GdPanelBottomNormal.selectRouteId == CldRoute.getPlanModeOfMulRouteByIndex(i + 1, CldRoutePreUtil.getAvoidBusy())) {
                            selectRouteIndex(i + 1);
                            GdPanelBottomNormal.selectRouteId = -1;
                        }
                    }
                } else {
                    selectRouteIndex(1);
                }
            } else {
                routeNum = 1;
                selectRouteIndex(1);
            }
            realRouteNum = routeNum;
            getRouteDisplayInfos();
            CldRoutePreUtil.isNeedRefresh(false);

            naviTimerCount = 10;
            isNeedTimer = true;

            HFModesManager.sendMessageDelayed(MDRoutePlan.this, MSG_ID_NAVI_TIMER, null, null, 1000);
            mFragment.notifySceneChanged(CldModeRoute.NTF_ID_ROUTE_CHANGED, null);// 通知路线已变化
        } else {
            // Without a refresh, a selected alternative is replanned from the engine cache and the
            // highlight is reapplied.
            if (CldRoute.getNumOfMulRoute() > 0 && CldRoute.isSelectMulRoute()) {
                CldRoute.mulRouteCachePlan();
                selectRouteIndex(highLightIdx);
            }
            // The map is refitted using the stored area.
            onMaxMapRectChanged(mMapRect);

            mModuleMgr.setModuleVisible(MDAddThrough.class, true);

        }
    }

    private void selectRouteIndex(int index) {
        // Only stores the index and highlights the route in the engine. Callers that need the list
        // redrawn call notifyModuleChanged themselves.
        highLightIdx = index;
        CldLog.d("selectRouteId", "selectRouteIndex index=" + index);
        CldRoute.highlightMulRoute(index);
    }

    /**
     * These values are stored in listStyle and passed to the list as the group index mapping, so
     * each one selects a row layout. eStyle_All is 0, which is also the default listStyle of a new
     * RouteDisplayInfo.
     */
    private static class RouteListItemStyle {
        public static int eStyle_All = 0;

        public static int eStyle_Nothing = 1;

        public static int eStyle_NoLight = 2;

        public static int eStyle_NoLight_NoCost = 3;

        public static int eStyle_NoCost = 4;
    }

    @Override
    public void OnClick(HFBaseWidget hfWidget, HFLayerWidget hfLayer, int index) {
        CldLog.d("selectRouteId", "OnClick groupIndex=" + index);
        UsePopupWindowManager.hidePopupWindow(); // 隐藏气泡
        // The list index is 0-based, so listCondition.get(index) needs an entry for this group,
        // which getRouteDisplayInfos provides.
        selectRouteIndex(index + 1);
        // Plan modes 1, 8, 2 and 16 each log their own statistics event, and other modes log
        // nothing.
        switch (listCondition.get(index)) {
            case 1:
                CldNvStatistics.onEvent("ePlanResultRecommend_Event", "ePlanResultRecommend_Event");
                break;
            case 8:
                CldNvStatistics.onEvent("ePlanResultLessWay_Event", "ePlanResultLessWay_Event");
                break;
            case 2:
                CldNvStatistics.onEvent("ePlanResultHighWay_Event", "ePlanResultHighWay_Event");
                break;
            case 16:
                CldNvStatistics.onEvent("ePlanResultLessHighWay_Event", "ePlanResultLessHighWay_Event");
                break;
            default:
                break;
        }
        notifyModuleChanged();

    }

    @Override
    public boolean onModuleAnimSetting(AnimationDef.LayerAnimWhen when, HMIModule desModule) {
        // Returns false for every layer animation request.
        return false;
    }

}
