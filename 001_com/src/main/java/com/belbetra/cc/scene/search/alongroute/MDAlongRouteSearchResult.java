/*
 * Shows the results of an along-route search as a list, with markers on the map. On entry it reads
 * the query, the POI list, a nearby flag, a pass type and a callback from SomeArgs. The list can
 * start with an extra hint row, which shifts every group position by one. Once the module receives
 * a map rect, it marks all POIs and zooms the map to cover them. Tapping a row or a map marker
 * replaces this module with MDAlongRouteDetails, using the same arguments. A row's approach button
 * sets that POI as the pass point directly. Route-plan messages are handled as on the details
 * page, and exitModule runs the callback.
 */
package com.belbetra.cc.scene.search.alongroute;

import android.graphics.Rect;
import android.view.View;
import android.widget.ExpandableListView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldFavoritesSync;
import com.belbetra.nv.history.CldAddrCacheInFile;
import com.belbetra.nv.history.DestinationHistory;
import com.belbetra.nv.history.RoutePointHistory;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.CldPoiMarker;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 沿路显示结果
 * 
 */
public class MDAlongRouteSearchResult extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        HFExpandableListWidget.HFOnListGroupClickInterface {

    /**
     * Callback from arg6 of the entry params; exitModule runs it, and it is passed on to the
     * details page.
     */
    protected Runnable mWhenStartNavi = null;
    
    /**
     * Pass type used by the approach button and passed on to the details page as argi1; it keeps
     * this default unless params supply argi1.
     */
    protected int mResultType = 18700;
    
    /**
     * 构造函数
     * 
     * @param fragment
     */
    public MDAlongRouteSearchResult(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    /**
     * Starts as an empty list, so the group count and marker drawing work before any params
     * arrive.
     */
    protected List<Spec.PoiSpec> resultList = Collections.emptyList();

    @Override
    public void onActive(int activeType) {
        // An entry loads params and the title. A re-entry redraws markers with the cached map rect.
        // The adapter is refreshed on every activation.
        if (activeType == TypeActive.ON_ENTER) {
            // 初始化结果
            Object o = getParams();
            // Without params, the list stays as it was and the title is not set.
            if (o != null) {
                SomeArgs someArgs = (SomeArgs) o;
                searchInput = (String) someArgs.arg1;
                resultList = (List<Spec.PoiSpec>) someArgs.arg2;
                if (someArgs.arg3 != null) {

                    // A non-null arg3 sets resultFromNearby; when it is true, displayNearbyHint is
                    // also set, and only both together add the hint row.
                    resultFromNearby = (Boolean) someArgs.arg3;
                    if (resultFromNearby) {
                        displayNearbyHint = true;
                    }
                }
                mWhenStartNavi = (Runnable) someArgs.arg6;
                mResultType = someArgs.argi1;
                lblTitle.setText(searchInput);
            }
        } else if (activeType == TypeActive.ON_REENTER) {
            displayPoiMarkOnMap(cachedMapRect);
        }
        // Runs on every activation, before super.onActive, so the group mapping matches the
        // current resultList; it uses lstWidget, which onBindCtrl must have set beforehand.
        resultListAdapater.refresh();
        super.onActive(activeType);
    }

    @Override
    public void onInActive() {
        super.onInActive();
        // Leaving the module clears the selection and the map markers, then redraws the map.
        selectedPoiItem = -1;

        // 清除地图上的POI标记并刷新地图
        CldPoiMarkOnMap.getInstance().clearPoiMark();
        CldMapController.getInstatnce().updateMap(true);
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals(Layers.ModeLayer.name())) {
            // The list widget is bound here and given the adapter; refresh() and the row
            // backgrounds depend on lstWidget being set here.
            lstWidget = (HMIExpandableListWidget) layer.getList(Widgets.lstListBox.name());
            mListView = (ExpandableListView) lstWidget.getObject();
            lstWidget.setOnGroupClickListener(this);
            lstWidget.setAdapter(resultListAdapater);
        } else if (layer.getName().equals(Layers.TitleLayer.name())) {

            lblTitle = layer.getLabel(Widgets.lblTitle.name());

            layer.bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.ordinal(), MDAlongRouteSearchResult.this);
            // The one-key back button is either wired to this module or hidden, depending on
            // configuration.
            if (CldConfig.getIns().isShow1KeyBack()) {
                layer.bindWidgetListener(Widgets.btnOnekeyBack.name(), Widgets.btnOnekeyBack.ordinal(),
                        this);
            } else {
                layer.getButton(Widgets.btnOnekeyBack.name()).setVisible(false);
            }
        }

    }

    @Override
    protected int onAffectMapRect() {

        return 1;
    }

    @Override
    public String getLayFileName() {
        return "ApproachGas";
    }

    @Override
    public void onClick(HFBaseWidget pWidget) {
        int lCtrlID = pWidget.getId();

        // Widget ids are the Widgets ordinals passed to bindWidgetListener, so toEnum maps them
        // back; for example, btnOnekeyBack has ordinal 3, and values()[3] returns it.
        switch (Widgets.toEnum(lCtrlID)) {
            case btnReturn:
                // Return goes back to the previous module; one-key back uses exitModule, which
                // also runs the callback.
                mModuleMgr.returnModule();
                break;
            case btnOnekeyBack:
            case imgOnekeyBack:
                exitModule();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReciveMsg(int msgId, Object msgParam) {
        switch (msgId) {
            case CLDMessageId.MSG_ID_HOTSPOT_CLICK_SEARCHRESULT:
                if (msgParam != null) {
                    // Among the clicked markers, the highest ID wins; for markers 2 and 5, 5 is
                    // opened. That marker ID is passed on as the result index, and -1 means no
                    // marker, so nothing opens.
                    List<CldPoiMarker> data = (ArrayList<CldPoiMarker>) msgParam;
                    int maxId = -1;
                    for (CldPoiMarker poiMarker : data) {
                        if (poiMarker.getID() > maxId) {
                            maxId = poiMarker.getID();
                        }
                    }
                    if (maxId != -1) {
                        selectedPoiItem = maxId;
                        listMainItemResponce(selectedPoiItem);
                    }
                }
                break;
            // Same handling as on the details page: pick an alternative route if needed, record
            // the plan, optionally sync to the cloud, and exit (which runs the callback).
            case CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS:
            case CLDMessageId.MSG_ID_ROUTE_PARK_GD_SUCCESS:
                SyncToast.dismiss();
                if (!CldRoute.isSelectMulRoute() && CldRoute.getNumOfMulRoute() > 0) {
                    CldRoute.selectMulRoute(1);
                }
                CldRoute.RoutePlanParam routeInputInfo = CldRoute.getLastRoutePlanParam();

                DestinationHistory.add(routeInputInfo);
                RoutePointHistory.add(routeInputInfo);
                CldAddrCacheInFile.getInstance().add(routeInputInfo);

                // 开启自动同步时，更新云端数据
                if (CldFavoritesSync.getInstance().isAutomaticSynch()) {
                    CldTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            CldNvBaseEnv.getHpSysEnv().getCommonAPI().updateKCloud(4);
                        }
                    });
                }
                exitModule();

                break;
            case CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL:
                SyncToast.dismiss();
                CldDriveRouteUtil.toastPlanFailure(mContext, msgParam);
                break;
            case CLDMessageId.MSG_ID_ROUTE_PLAN_START:
            case CLDMessageId.MSG_ID_ROUTE_PARK_GD_START:
                SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan),
                        new SyncToast.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                CldRoute.cancelRoutePlan();
                            }
                        });
                break;
            default:
                break;
        }

    }

    @Override
    public void exitModule() {
        super.exitModule();
        if (mWhenStartNavi != null) {
            mWhenStartNavi.run();
        }
    }

    /**
     * @Description: 保存搜索结果地图rect，以便在显示模块完成前调用地图时，可以设置合适的视图
     */
    Rect cachedMapRect = null;

    @Override
    public boolean onMaxMapRectChanged(Rect mapRect) {
        // Cached so that a re-entry can redraw the markers and zoom without waiting
        // for another rect.
        cachedMapRect = mapRect;
        // Markers and zoom are redrawn each time the rect changes, using the rect just cached.
        displayPoiMarkOnMap(cachedMapRect);
        return super.onMaxMapRectChanged(mapRect);
    }

    void displayPoiMarkOnMap(Rect mapRect) {
        // With no rect yet, nothing is drawn; markers appear on the first onMaxMapRectChanged.
        if (mapRect != null) {
            // 切换为搜索所见模式
            if (CldMapApi.getMapCursorMode() != 1) {
                CldMapApi.setMapCursorMode(1);
            }
            // Markers are drawn first, then the map is zoomed to fit them, then it is redrawn and
            // the module change is announced.
            CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(resultList);
            zoomMapProperScale(resultList, mapRect);
            CldMapController.getInstatnce().updateMap(true);
            notifyModuleChanged();
        }
    }

    private void setFocusedPoiMark(Spec.PoiSpec focusedPoi, int focusedPos) {
        if (CldMapApi.getMapCursorMode() != 1) {
            CldMapApi.setMapCursorMode(1);
        }
        // 当前选中点置中
        CldPoiMarkOnMap.getInstance().setFocus(focusedPos);
        if (focusedPoi != null) {
            HPDefine.HPWPoint point = new HPDefine.HPWPoint();
            point.setX(focusedPoi.getXy().getX());
            point.setY(focusedPoi.getXy().getY());
            MapAnimator moveMapAnimator = CldMapAnimation.MoveMap(CldMapApi.getBMapCenter(), point, 500);
            moveMapAnimator.setAnimEndListener(new MapAnimator.MapAnimEndListener() {

                @Override
                public void onEnd(MapAnimator animator) {
                    CldMapController.getInstatnce().updateMap(true);
                }
            });
            moveMapAnimator.start();
        }
    }

    /**
     * Zooms to the bounding box of all POI coordinates; for POIs at (10,40) and (30,20), that is
     * minX 10, maxX 30, minY 20, maxY 40. An empty list leaves the map unchanged.
     */
    private void zoomMapProperScale(List<Spec.PoiSpec> list, Rect mapRect) {
        if (!list.isEmpty()) {
            Spec.PoiSpec mPoiInfo = list.get(0);
            int maxX = mPoiInfo.getXy().getX();
            int minX = maxX;
            int maxY = mPoiInfo.getXy().getY();
            int minY = maxY;
            if (list.size() > 1) {
                for (int i = 1; i < list.size(); i++) {
                    Spec.PoiSpec mPoiInfo1 = list.get(i);
                    if (mPoiInfo1.getXy().getX() < minX) {
                        minX = mPoiInfo1.getXy().getX();
                    }
                    if (mPoiInfo1.getXy().getX() > maxX) {
                        maxX = mPoiInfo1.getXy().getX();
                    }
                    if (mPoiInfo1.getXy().getY() < minY) {
                        minY = mPoiInfo1.getXy().getY();
                    }
                    if (mPoiInfo1.getXy().getY() > maxY) {
                        maxY = mPoiInfo1.getXy().getY();
                    }
                }
            }

            // The rect's width and height tell the map how large an area must hold the box.
            CldMapApi.zoomProperScale(minX, maxX, minY, maxY, mapRect.width(), mapRect.height(), true, 8, true);
        }
    }

    /**
     * Created with the module, so onBindCtrl can attach it as soon as the list layer is bound.
     */
    HMIListAdapater resultListAdapater = new HMIListAdapater();

    enum Layers {
        ModeLayer, TitleLayer, BindingLayer, FindAround
    }

    enum Widgets {
        lstListBox, btnReturn, lblTitle, btnOnekeyBack, imgOnekeyBack;

        /**
         * Indexes values() directly, so an id outside 0 to 4 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static Widgets toEnum(int val) {
            return Widgets.values()[val];
        }

    }

    /**
     * Widget names inside each result row's BindingLayer.
     */
    enum BindingLayerWidgets {
        lblPlace, lblDistance, btnApproach
    }
    
    
    protected HFBaseWidget.HFOnWidgetClickInterface btnApproachClickListener = new HFBaseWidget.HFOnWidgetClickInterface() {
        @Override
        public void onClick(HFBaseWidget widget) {

            // The id is the row's group position, set in getGroupData; with the hint row shown,
            // position 3 becomes index 2, which is resultList entry 2.
            int index = widget.getId();
            // 按钮id为列表位置，显示附近提示项时需减去首项
            if (displayNearbyHint()) {
                index--;
            }
            // Ids that do not fall inside resultList are ignored.
            if (index >= 0 && index < resultList.size()) {
                Spec.PoiSpec poi = resultList.get(index);

                // Builds the same kind of pass point as the details page, straight from the tapped
                // row's POI.
                HMIRPPosition mPass = new HMIRPPosition();
                HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                point.setX(poi.getXy().getX());
                point.setY(poi.getXy().getY());
                mPass.setPoint(point);
                mPass.setName(poi.getName());
                mPass.setAddress(poi.getAddress());
                mPass.setPassType(mResultType);
                CldDriveRouteUtil.setPass(mPass);
            }
        }
    };
    
    
    protected class HMIListAdapater extends HMIExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // The hint row adds one group; 5 results with the hint give 6 groups.
            return displayNearbyHint() ? (resultList.size() + 1) : resultList.size();
        }

        @Override
        public View getGroupData(int pos, View itemView) {
            HMILayer layer = (HMILayer) itemView;

            if (layer.getName().equals(Layers.BindingLayer.name())) {
                HFLabelWidget lblLabelDistance = layer.getLabel(BindingLayerWidgets.lblDistance.name());
                HFLabelWidget lblLabelPlace = layer.getLabel(BindingLayerWidgets.lblPlace.name());
                HFButtonWidget btnApproachButton = layer.getButton(BindingLayerWidgets.btnApproach.name());
                // Row numbers start at 1 either way: with the hint, group position 1 shows "1."
                // for resultList entry 0; without it, position 0 shows "1.".
                Spec.PoiSpec poiSpec = getDataItem(pos);
                if (displayNearbyHint()) {
                    lblLabelPlace.setText(String.valueOf(pos) + "." + poiSpec.getName());
                } else {
                    lblLabelPlace.setText(String.valueOf(pos + 1) + "." + poiSpec.getName());
                }
                // Distance is formatted in the normal extended style with Chinese units, followed
                // by two spaces and the address.
                lblLabelDistance.setText(CldDataFormat.formatDis(poiSpec.getDistance(),
                        CldDataFormat.FormatDis.DisNormalExt, CldDataFormat.FormatDisUnit.DisUnitChina)
                        + "  "
                        + poiSpec.getAddress());
                // The button id stores the group position, which btnApproachClickListener converts
                // back to a list index.
                btnApproachButton.setId(pos);

                btnApproachButton.setOnClickListener(btnApproachClickListener);

                // Each row takes its background from the list widget.
                layer.setBackgroundDrawable(lstWidget.getChildDrawable());

            } else if (layer.getName().equals(Layers.FindAround.name())) {

            }
            return itemView;
        }

        Spec.PoiSpec getDataItem(int index) {
            // Converts a group position to a list index; with the hint, position 0 would map to
            // index -1, so position 0 must be the hint row.
            return displayNearbyHint() ? resultList.get(index - 1) : resultList.get(index);
        }

        /*
         * 显示附近提示项时首项映射为1，其余结果项映射为0
         */
        void refresh() {
            // The mapping array is rebuilt to the current group count on each call; 2 results with
            // the hint give [1,0,0].
            int[] mappedGroupIndexs = new int[getGroupCount()];
            for (int i = 0; i<getGroupCount(); i++) {
                if (i == 0 && displayNearbyHint()) {
                    mappedGroupIndexs[0] = 1;
                    continue;
                }
                mappedGroupIndexs[i] = 0;
            }

            // The mapping is set before the widget is notified, so the redraw uses the new row
            // layouts.
            lstWidget.setGroupIndexsMapping(mappedGroupIndexs);
            lstWidget.notifyDataChanged();
        }
    }

    protected HFLabelWidget lblTitle = null;
    
    protected String searchInput = null;
    protected HMIExpandableListWidget lstWidget = null;// 用于显示所获取的Poi信息列表
    protected ExpandableListView mListView = null;
    
    /**
     * Last map-selected marker ID; -1 means none and is restored in onInActive.
     */
    protected int selectedPoiItem = -1;

    boolean resultFromNearby = false;

    boolean displayNearbyHint = false;

    /**
     * The hint row exists only when both flags are true; every position shift in this class
     * depends on this check.
     */
    boolean displayNearbyHint() {
        return (resultFromNearby && displayNearbyHint);
    }

    protected void listMainItemResponce(int index) {
        // The details page reads argi1 and arg6 in its onActive; arg2 carries the chosen index and
        // arg3 the whole list.
        SomeArgs someArgs = new SomeArgs();
        someArgs.arg1 = searchInput;
        someArgs.arg2 = index;
        someArgs.arg3 = resultList;
        someArgs.arg6 = mWhenStartNavi;
        someArgs.argi1 = mResultType;
        // Replaces this module instead of stacking the details page on top of it.
        mModuleMgr.replaceModule(this, MDAlongRouteDetails.class, someArgs);
    }

    @Override
    public void OnClick(HFBaseWidget widget, HFLayerWidget hfLayerWidget, int mappingIndex) {
        // The hint row at mapping index 0 is not clickable; other rows are shifted down by one, so
        // mapping index 3 opens result 2.
        int index = mappingIndex;
        if (displayNearbyHint()) {
            if (mappingIndex == 0) {// 附近提示项不可点击
                return;
            }

            index = mappingIndex - 1;
        }

        listMainItemResponce(index);
    }

}
