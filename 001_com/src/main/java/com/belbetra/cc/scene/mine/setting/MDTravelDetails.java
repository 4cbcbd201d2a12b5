/*
 * Shows one recorded trip: its date, distance, driving time and average speed, a list of its
 * start, passed and destination points, and the track drawn on the map with icons at those points.
 * onActive takes the trip record from the module parameters and builds the ordered point list. It
 * hands that list to the list adapter and starts a worker thread that looks up a street address
 * for each point, one at a time, using a blocking queue as a handshake with the lookup callbacks.
 * The track comes from the local route record API, or from a network request when that lookup
 * fails, and the map is then animated to fit it. onBindCtrl must have bound the labels and layers
 * before onActive runs, since onActive and UpdateTravel write to them directly.
 */
package com.belbetra.cc.scene.mine.setting;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFDynamicDrawable;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.mapshare.CldNetDataUtils;
import com.belbetra.cc.scene.mine.mapshare.MDRightToolbarShowAll;
import com.belbetra.cc.scene.mine.mapshare.bean.CldTrackPoints;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldUiMessageID;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.nv.util.TimeUtil;
import com.belbetra.ols.search.bean.Spec;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPRouteRecordAPI;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 行程详情
 */
public class MDTravelDetails extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        HFExpandableListWidget.HFOnListGroupClickInterface {

    /**
     * Returned by getLayFileName as the name of the layout this module loads.
     */
    public static final String STR_MODULE_NAME = "ItineraryDetails";
    /**
     * Handled in onReciveMsg by refitting the map to the whole track.
     */
    public static final int MSG_ID_ALL_SHOW = CldMsgId.getAutoMsgID();

    HFButtonWidget mBtnReturn;
    HMILayer mAvoidManageLayer;
    HMIExpandableListWidget mLstTracvelInfo;
    HPMapView mMapView;
    /**
     * Scale index that fits the track, set by calcMatchScal4PointList; it is -1 until a fit has
     * been computed, and autoAjustScal skips the animation while it is -1.
     */
    private int mScaleIndex = -1;
    /**
     * Centre of the track's bounding box, which is the target the fit animation moves to.
     */
    private HPDefine.HPWPoint mCurPoint = new HPDefine.HPWPoint();
    TravelInfoAdapter mLstTracvelAdapter;
    /**
     * Remote-control event state saved in onActive before it is switched off, and restored in
     * onInActive.
     */
    private boolean rcShowState = false;
    private boolean mCompassVisible = true;
    HPRouteRecordAPI.HPRRItem mTravelItem;
    HFLabelWidget mLblMileage, mLblUniform, mLblTotaltime, mLblTravelTime;
    HMILayer mTimeLayer;
    HPDefine.HPWPoint mArrayPoint[];
    private Rect mMapRect;
    /**
     * Icon ids for the first and second passed point; both the map drawing and the list rows
     * choose between them by the passed point's position, so the two stay in step.
     */
    int iconPass1ID = 18700;
    int iconPass2ID = 18701;

    /**
     * Handshake between the address worker thread and the queryPoiAdrr callbacks: the thread takes
     * one item after each lookup and each callback puts one, so only one lookup is outstanding at
     * a time. A new queue is made on each activation.
     */
    LinkedBlockingQueue blockingQueue = new LinkedBlockingQueue<String>(3);

    /**
     * Trip points in the order start, passed points, destination; list row positions and
     * navigation button tags index into it. It is replaced on each activation so that a worker
     * thread from an earlier activation can tell it is stale.
     */
    List<PoiTravelPointInfo> mTravelInfoList = new ArrayList<PoiTravelPointInfo>();

    /**
     * Constant names are compared with layer names in onBindCtrl and getGroupData, so they must
     * match the layout's layer names.
     */
    enum ETravelLayer {
        ModeLayer, AvoidManageLayer, HalfUpLayer, TimeLine,
        RecordLayer,

        MaxNum
    }

    /**
     * Child widget names looked up in the layout; each constant's ordinal also serves as the
     * widget id set on clickable widgets, and MaxNum marks the end of the range.
     */
    enum EChildWeidget implements IWidgetsEnum {
        imgBackground, btnReturn, lstListBox,
        lblTotalMileage, lblUniform, lblTimeConsuming,
        lblDate1, // 时间轴
        imgLocation, lblStart, lblRegion,
        btnNavigation,


        MaxNum;

        /**
         * Maps a widget id back to its constant: 1 gives btnReturn, while 11 (MaxNum's ordinal) or
         * any negative id gives null.
         */
        public static EChildWeidget toEnum(int val) {
            return val < MaxNum.ordinal() && val >= 0 ? values()[val] : null;
        }

        @Override
        public int id() {
            return ordinal();
        }
    }

    public MDTravelDetails(HMIModuleFragment fragment) {
        super(fragment);

    }

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    /**
     * Adjusts the map overlays first. Then, when a trip record is passed as the parameter, it
     * fills the labels and point list, starts the address lookups and loads the track.
     */
    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        setModuleWithMask(false);
        // Saved before being switched off, so onInActive can restore whatever state was active
        // before this screen opened.
        rcShowState = CldKclanSetting.isRcEventOpen();
        CldKclanSetting.setRcEventOpen(false);

        // 收藏与常用地址popup
        CldKclanSetting.setIsNeedDrawKFellow(false);
        OftenUsedPlace.setIsDrawCommonAddIcon(false);
        // 收藏点
        mFragment.getMapParams().setMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eFavor, false);

        mMapView = mSysEnv.getMapView();
        // 全览按钮
        mModuleMgr.setModuleVisible(MDRightToolbarShowAll.class, true);

        Object obj = getParams();
        // Without a trip record, nothing is filled and no track is loaded; the overlay changes
        // above still stand and are undone in onInActive.
        if (null == obj) {
            return;
        }
        mTravelItem = (HPRouteRecordAPI.HPRRItem) obj;
        // Both fields are replaced together under the same lock the worker thread checks, so a
        // thread from an earlier activation sees that its list is no longer current and stops
        // before its next lookup.
        synchronized (this) {
            mTravelInfoList = new ArrayList<PoiTravelPointInfo>();
            blockingQueue = new LinkedBlockingQueue<String>(3);
        }
        // 轨迹参数回传
        Date dt = new Date(mTravelItem.ulStartUtcStamp * 1000L);
        // The pattern gives the date, the full weekday name and the 24-hour time, using the
        // default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd EEEE HH:mm");
        mLblTravelTime.setText(sdf.format(dt));
        TextView tv = (TextView) mLblTravelTime.getObject();
        tv.setGravity(Gravity.CENTER_VERTICAL);

        // 轨迹起点
        HPRouteRecordAPI.HPRRPosition position = mTravelItem.getStartedPos();
        // The start point is always index 0, which getGroupData relies on when it gives group 1
        // the first passed-point icon.
        PoiTravelPointInfo mPointInfo = new PoiTravelPointInfo();
        mPointInfo.mProp = PoiTravelPointInfo.EType.start;
        mPointInfo.mSPos = position.uiName;
        mPointInfo.point = position.getPoint();
        mTravelInfoList.add(mPointInfo);

        // 轨迹经过点
        HPRouteRecordAPI.HPRRPositionEx[] positionList = mTravelItem
                .getPassedPoint();
        // Passed points are optional; with none, the list holds only the start and the
        // destination.
        if (null != positionList) {
            for (int i = 0; i < positionList.length; i++) {
                PoiTravelPointInfo passinfo = new PoiTravelPointInfo();
                passinfo.mProp = PoiTravelPointInfo.EType.pass;
                passinfo.mSPos = positionList[i].uiName;
                passinfo.point = positionList[i].getPoint();
                mTravelInfoList.add(passinfo);

            }
        }

        // 轨迹终点
        HPRouteRecordAPI.HPRRPosition destinationPos = mTravelItem
                .getDestinationPos();
        // The destination is always the last entry.
        PoiTravelPointInfo dstInfo = new PoiTravelPointInfo();
        dstInfo.mProp = PoiTravelPointInfo.EType.dest;
        dstInfo.mSPos = destinationPos.uiName;
        dstInfo.point = destinationPos.getPoint();
        mTravelInfoList.add(dstInfo);

        if (mTravelInfoList != null) {
            // 查询轨迹

            HPRouteRecordAPI hpRouteRecordAPI = CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();
            // Filled by getTrack below when the local record has the track.
            HPRouteRecordAPI.HPRRTrackItem HPRrTrackItem = new HPRouteRecordAPI.HPRRTrackItem();
            // This must run before the thread starts. refresh() copies the same PoiTravelPointInfo
            // references into the adapter, so details filled in on these points also show up
            // in the adapter.
            UpdateTravel(mTravelInfoList);
            // Final copies give the thread a fixed list and queue, which it later compares against
            // the fields to detect a newer activation.
            final List<PoiTravelPointInfo> list = mTravelInfoList;
            final LinkedBlockingQueue queue = blockingQueue;

            new Thread() {

                @Override
                public void run() {
                    // Runs off the UI thread; points whose details are already filled are skipped,
                    // and the rest are looked up one by one.
                    int length = list.size();
                    for (int i = 0; i < length; i++) {
                        PoiTravelPointInfo mPointInfo = list.get(i);
                        String mSSPos = mPointInfo.mSPosDetails;
                        if (TextUtils.isEmpty(mSSPos)) {
                            final int dataIndex = i;
                            synchronized (MDTravelDetails.this) {
                                // Checked under the lock so that no new lookup starts for a list a
                                // later activation has replaced; in that case the thread ends
                                // without posting a refresh.
                                if (list != mTravelInfoList) {
                                    return;
                                }
                                // queryPoiAdrr reads mTravelInfoList and blockingQueue itself;
                                // holding the lock here makes sure those are the same list and
                                // queue this thread uses.
                                queryPoiAdrr(mPointInfo.point, dataIndex);
                            }

                            try {
                                // Blocks until that lookup's callback puts an item, whether or not
                                // the lookup succeeded, so the next lookup starts only after the
                                // previous one has answered.
                                queue.take();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // After all lookups finish, the list is redrawn on the UI thread so the
                    // details written into the shared point objects appear.
                    post(new Runnable() {

                        @Override
                        public void run() {
                            mLstTracvelInfo.notifyDataChanged();
                        }
                    });
                }
            }.start();
            // Looked up by the trip's start stamp; a result of 0 means the local record has the
            // track.
            int result = hpRouteRecordAPI.getTrack(mTravelItem.ulStartUtcStamp, HPRrTrackItem);
            if (0 == result) {
                mArrayPoint = HPRrTrackItem.getPoints();
                autoAjustScal();
            } else {
                // 未获取到轨迹，从网络请求
                CldNetDataUtils.getInst().requestTrackPoints(mTravelItem.ulUID,
                        (int) mTravelItem.ulDUID, (int) mTravelItem.ulStartUtcStamp,
                        (int) mTravelItem.ulEndUtcStamp, 1, (short) 0, (short) 1,
                        CldTrackPoints.class,
                        new CldResponse.ICldResponse<CldTrackPoints>() {

                            @Override
                            public void onResponse(CldTrackPoints response) {
                                // The network track is used only when the response has data and
                                // its errcode is 0, and then only the first data entry's
                                // positions; otherwise the map keeps its current view.
                                if (null != response.buf_data
                                        && null != response.buf_data.data
                                        && response.buf_data.data.length > 0) {
                                    if (response.buf_data.errcode == 0) {
                                        mArrayPoint = response.buf_data.data[0].pos;
                                        // Runs from the response callback, refitting the map to
                                        // the points just received.
                                        autoAjustScal();
                                    }
                                }
                            }

                            @Override
                            public void onGetReqKey(String keyStr) {
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });
            }
        }
    }

    /**
     * Undoes the changes made in onActive: restores the saved remote-control event state,
     * re-enables favourite and common address drawing, and hides the show-all button.
     */
    @Override
    public void onInActive() {
        super.onInActive();
        CldKclanSetting.setRcEventOpen(rcShowState);
        // 收藏与常用地址popup
        CldKclanSetting.setIsNeedDrawKFellow(true);
        OftenUsedPlace.setIsDrawCommonAddIcon(true);
        // 收藏点
        mFragment.getMapParams().setMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eFavor, true);
        // 全览按钮
        mModuleMgr.setModuleVisible(MDRightToolbarShowAll.class, false);

    }

    @Override
    protected int onAffectMapRect() {
        return 1;
    }

    /**
     * Fills the summary from mTravelItem, which must already be set, and pushes the point list to
     * the adapter. The adapter's copy is taken now, before the address lookups finish, so later
     * updates only need notifyDataChanged.
     */
    private void UpdateTravel(List<PoiTravelPointInfo> mTravelInfoList2) {

        // The time line layer starts hidden in onBindCtrl and is shown only once there is at least
        // one point.
        if (mTravelInfoList2.size() > 0) {
            mTimeLayer.setVisible(true);
        }
        // The adapter exists only after AvoidManageLayer has been bound.
        if (mLstTracvelAdapter != null) {
            mLstTracvelAdapter.refresh(mTravelInfoList2);

            mLstTracvelInfo.notifyDataChanged();
        }
        // The pattern ".00" requires no integer digit: 12340 gives "12.34", and 500 gives ".50".
        DecimalFormat df = new DecimalFormat(".00");
        // 行驶里程
        mLblMileage.setText(df.format(mTravelItem.lDriveDistance / 1000f) + "公里");
        // totaltime
        String strTime = TimeUtil.formatTimeSpan(mTravelItem.lDriveTime);
        mLblTotaltime.setText(strTime);

        // uniform

        if (mTravelItem.lDriveTime == 0)
            mLblUniform.setText("--");
        else {
            // Distance over time, scaled by 3600/1000: with metres and seconds, 36000 over 1800
            // gives 20 × 3600 / 1000 = 72.0, shown as "72.0km/h".
            float uniform = mTravelItem.lDriveDistance * 1.0f / mTravelItem.lDriveTime * 3600 / 1000;
            mLblUniform.setText(uniform + "km/h");

        }
    }

    /**
     * Called once per loaded layer; it picks the widgets it needs by layer name and keeps the
     * references that onActive, UpdateTravel and the fit code use.
     */
    @Override
    public void onBindCtrl(HMILayer layer) {

        String layName = layer.getName();

        if (layName.equals(ETravelLayer.AvoidManageLayer.name())) {
            HFImageWidget image = null;
            image = layer.getImage(EChildWeidget.imgBackground.name());
            // Clicks on the background reach onClick, where its id falls to the default case and
            // does nothing.
            image.setOnClickListener(this);
            image.setId(EChildWeidget.imgBackground.id());

            mBtnReturn = layer.getButton(EChildWeidget.btnReturn.name());
            mBtnReturn.setId(EChildWeidget.btnReturn.id());
            mBtnReturn.setOnClickListener(this);

            mLstTracvelInfo = (layer.getHmiList(EChildWeidget.lstListBox
                    .name()));
            // The adapter is created here, so UpdateTravel skips the list when this layer has not
            // been bound yet.
            mLstTracvelAdapter = new TravelInfoAdapter();
            mLstTracvelInfo.setAdapter(mLstTracvelAdapter);
            mLstTracvelInfo.setOnGroupClickListener(this);

            mAvoidManageLayer = layer;
        } else if (layName.equals(ETravelLayer.HalfUpLayer.name())) {
            layer.setVisible(true);
            mLblMileage = layer.getLabel(EChildWeidget.lblTotalMileage.name());
            mLblUniform = layer.getLabel(EChildWeidget.lblUniform.name());
            mLblTotaltime = layer.getLabel(EChildWeidget.lblTimeConsuming
                    .name());
        } else if (layName.equals(ETravelLayer.TimeLine.name())) {
            mTimeLayer = layer;
            // This label is looked up through the module rather than through this layer; the layer
            // stays hidden until UpdateTravel finds points.
            mLblTravelTime = getLabel(EChildWeidget.lblDate1.name());
            layer.setVisible(false);
        }
    }

    /**
     * Handles the return button and the per-row navigation buttons; their ids come from the
     * EChildWeidget ordinals set in onBindCtrl and getGroupData.
     */
    @Override
    public void onClick(HFBaseWidget control) {
        int CtrlID = control.getId();
        EChildWeidget ID = EChildWeidget.toEnum(CtrlID);
        PoiTravelPointInfo mPointInfo = null;
        Integer tagObject = null;
        switch (ID) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            case btnNavigation:
                // The tag is the row's group position, which equals the point's index in
                // mTravelInfoList because the adapter holds the same list in the same order.
                tagObject = (Integer) control.getTag();
                mPointInfo = mTravelInfoList.get(tagObject.intValue());

                // A point named "我的位置" first gets a real name: queryPointName looks up the nearest
                // name and then starts navigation from its callback.
                if (!TextUtils.isEmpty(mPointInfo.mSPos) && "我的位置".equals(mPointInfo.mSPos)) {
                    queryPointName(mPointInfo.point);
                    return;
                }
                HMIRPPosition mDestination = new HMIRPPosition();
                mDestination.setPoint(mPointInfo.point);
                mDestination.uiName = mPointInfo.mSPos;
                doNavigation(mDestination);
                break;
            default:
                break;
        }

    }

    /**
     * Plans a route from the current location to the given point; the planning result arrives as
     * messages in onReciveMsg.
     */
    public void doNavigation(HMIRPPosition mDestination) {
        HMIRPPosition sPosition = CldModeUtils.getLocPosition();
        // If the location fails the check, it is read once more, and that second result is used
        // either way.
        if (!CldRoute.checkRPPoint(sPosition)) {
            sPosition = CldModeUtils.getLocPosition();
        }
        CldDriveRouteUtil.calRoute(sPosition, mDestination, null, null,
                CldRoutePreUtil.getPreference(),
                3, false,
                false);

    }

    /**
     * Drives the route planning feedback: a cancellable waiting toast on start, the route mode on
     * success and an error toast on failure. MSG_ID_ALL_SHOW refits the map, and every message is
     * then passed on to the base class.
     */
    @Override
    public void onReciveMsg(int nMsgID, Object object) {
        if (nMsgID == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_START) {
            SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan),
                    new SyncToast.OnCancelListener() {

                        @Override
                        public void onCancel() {
                            CldRoute.cancelRoutePlan();
                        }
                    });
        } else if (nMsgID == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS) {
            SyncToast.dismiss();
            HFModesManager.createMode(CldModeRoute.class);
        } else if (nMsgID == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL) {
            SyncToast.dismiss();// 关闭提示等待
            CldDriveRouteUtil.toastPlanFailure(getContext(), object);
        } else if (nMsgID == MSG_ID_ALL_SHOW) {
            autoAjustScal();
        }
        super.onReciveMsg(nMsgID, object);
    }

    /**
     * poi点和文字集合绘画
     */
    public void onDrawnPointSymbol(final int hVSN) {
        // Entry point for drawing the trip's point symbols on the map.
        onDrawnRouteSymbol(hVSN);
    }

    /**
     * Draws the start and destination icons at their screen positions; any point whose screen
     * conversion returns null is skipped.
     */
    private void onDrawnRouteSymbol(int hVSN) {
        if (mTravelItem != null) {
            // 起点
            HPDefine.HPPoint startPt = CldCoordinateConvert.world2Screen(mTravelItem.getStartedPos().getPoint().x,
                    mTravelItem.getStartedPos().getPoint().y);
            if (null != startPt) {
                CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(),
                        18560 * 100, startPt.x, startPt.y, 512, hVSN, 0, 0, 1.0f, 1.0f);
            }
            // 途径点
            HPRouteRecordAPI.HPRRPositionEx[] positionList = mTravelItem
                    .getPassedPoint();
            // Passed-point icons are drawn only when there are one or two passed points; with
            // three or more, none are drawn.
            if (null != positionList && positionList.length > 0 && positionList.length <= 2) {
                for (int i = 0; i < positionList.length; i++) {
                    HPDefine.HPPoint passPt = CldCoordinateConvert.world2Screen(
                            positionList[i].getPoint().x,
                            positionList[i].getPoint().y);

                    if (null != passPt) {
                        // The first passed point gets iconPass1ID and the second gets iconPass2ID,
                        // matching the list rows.
                        int iconId = i == 0 ? iconPass1ID : iconPass2ID;
                        CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(),
                                iconId * 100, passPt.x, passPt.y, 512, hVSN, 0, 0, 1.0f, 1.0f);
                    }

                }
            }
            // 终点
            HPDefine.HPPoint destinationPt = CldCoordinateConvert.world2Screen(
                    mTravelItem.getDestinationPos().getPoint().x,
                    mTravelItem.getDestinationPos().getPoint().y);
            if (null != destinationPt) {
                CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(),
                        18580 * 100, destinationPt.x, destinationPt.y, 512, hVSN, 0, 0, 1.0f, 1.0f);
            }
        }

    }

    /**
     * Draws the same image at each given point, scaled by the global base scale; points whose
     * screen conversion returns null are skipped.
     */
    public void onDrawnSymbol4PointList(int hVSN, HPRouteRecordAPI.HPRRPositionEx[] arryPoint, int imgId) {
        for (int k = 0; k < arryPoint.length; k++) {
            HPDefine.HPPoint hpPoint = CldCoordinateConvert.world2Screen(arryPoint[k].getPoint().x, (int) arryPoint[k]
                    .getPoint().y);
            if (null != hpPoint) {
                CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(),
                        imgId * 100, hpPoint.x, hpPoint.y, 512, hVSN, 0, 0,
                        CldBaseGlobalvas.getInstance().getBaseScal(),
                        CldBaseGlobalvas.getInstance().getBaseScal());
            }
        }

    }

    /**
     * Maps the map's scale index to a level from 7 down to 1, where lower indexes give higher
     * levels: index 0 gives 7, index 5 gives 4, and 12 or more gives 1.
     */
    private int getScaleLevel() {
        int iScaleIdx = mMapView.getScaleIndex();
        int nLevel = 0;
        if (iScaleIdx < 1)
            nLevel = 7;
        else if (iScaleIdx < 2)
            nLevel = 6;
        else if (iScaleIdx < 4)
            nLevel = 5;
        else if (iScaleIdx < 7)
            nLevel = 4;
        else if (iScaleIdx < 10)
            nLevel = 3;
        else if (iScaleIdx < 12)
            nLevel = 2;
        else
            nLevel = 1;
        return nLevel;
    }

    /**
     * Draws the recorded track as a world polyline whose line and edge widths depend on
     * getScaleLevel.
     */
    public void onDrawnRoute(int hVSN) {
        HPGraphicAPI grApi = mSysEnv.getGraphicAPI();
        int nLineWidth = 0, nEdgeWidth = 0;
        int nScaleLevel = getScaleLevel();
        switch (nScaleLevel) {
            case 7:
                nLineWidth = 15;
                nEdgeWidth = 3;
                break;
            case 6:
                nLineWidth = 9;
                nEdgeWidth = 3;
                break;
            case 5:
                nLineWidth = 7;
                nEdgeWidth = 3;
                break;
            case 4:
            case 3:
            case 2:
                nLineWidth = 6;
                nEdgeWidth = 2;
                break;
            // At level 1 both widths stay at 0.
            case 1:
                break;
            default:
                break;
        }
        // Nothing is drawn until a track has been loaded, either locally or from the network.
        if (null != mArrayPoint && mArrayPoint.length > 0) {
            // 绘制轨迹
            grApi.drawWorldPolyLineOfRgbaColor(mArrayPoint,
                    mArrayPoint.length, (int) 4294901760l, 0, nLineWidth,
                    nEdgeWidth, (byte) 1,
                    (byte) 1, (short) hVSN);
        }
    }

    /**
     * 屏幕适配，自动缩放一定比例，使轨迹完全显示
     */
    public void autoAjustScal() {
        // Animates from the current centre and scale to the track's centre and fitting scale.
        HPDefine.HPWPoint wGeoPt = new HPDefine.HPWPoint();
        mMapView.getCenter(1, wGeoPt);
        // The current scale value becomes the animation's starting scale.
        int scale = mMapView.getScaleValue(mMapView.getScaleIndex());
        // 获取比例
        calcMatchScal4PointList();
        // 设置比列
        if (-1 != mScaleIndex) {
            // mScaleIndex keeps its last value, so when there are no track points an earlier fit
            // is reused, and the value is -1 only if no fit has been computed yet.
            MapAnimator anim = CldMapAnimation.MoveScaleMap(wGeoPt, mCurPoint, scale,
                    mMapView.getScaleValue(mScaleIndex), 500);
            anim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {

                @Override
                public void onEnd(MapAnimator animator) {
                    // Only a completed animation asks the right toolbar to update.
                    if (animator.isCompleted()) {
                        HFModesManager.sendMessage(null,
                                CldUiMessageID.MSG_ID_RIGHTTOOLBAR_UPDATE_REQ,
                                null, null);
                    }
                }
            });
            anim.start();
        }
    }

    /**
     * 计算匹配比例，中心点和屏幕宽高
     */
    public void calcMatchScal4PointList() {

        // Without track points, mCurPoint and mScaleIndex keep their earlier values.
        if (null != mArrayPoint && mArrayPoint.length > 0) {
            // Bounding box of all track points; right and bottom start at 0 and grow with max.
            long nLeft = 0, nRight = 0, nTop = 0, nBottom = 0;
            HPDefine.HPWPoint point = new HPDefine.HPWPoint();
            for (int k = 0; k < mArrayPoint.length; k++) {
                point.x = mArrayPoint[k].x;
                point.y = mArrayPoint[k].y;

                nRight = Math.max(nRight, point.x);
                nBottom = Math.max(nBottom, point.y);

                // Zero is taken to mean "not set yet", so the first point seeds the minimum and
                // later points lower it.
                if (nLeft == 0)
                    nLeft = mArrayPoint[k].x;
                else
                    nLeft = Math.min(nLeft, point.x);

                if (nTop == 0)
                    nTop = mArrayPoint[k].y;
                else
                    nTop = Math.min(nTop, point.y);
            }
            HPDefine.HPLRect in_pWorldRect = new HPDefine.HPLRect();
            in_pWorldRect.left = nLeft;
            in_pWorldRect.top = nTop;
            in_pWorldRect.right = nRight;
            in_pWorldRect.bottom = nBottom;

            // The centre is the box's midpoint: x running from 100 to 300 gives 200.
            mCurPoint.x = (nRight + nLeft) / 2;
            mCurPoint.y = (nBottom + nTop) / 2;
            int width, height;
            // Without a stored map rect, the available width is the screen width minus the list
            // layer's width, and the height comes from the module manager.
            if (mMapRect != null) {
                width = mMapRect.width();
                height = mMapRect.height();
            } else {
                width = HFModesManager.getScreenWidth() - mAvoidManageLayer.getBound().getWidth();
                height = mModuleMgr.getHeightSize();
            }
            // Fits the box into two thirds of the available area to leave a margin: 900 × 600
            // becomes 600 × 400.
            mScaleIndex = mMapView.getScaleIndexByRect(in_pWorldRect, width * 2 / 3, height * 2 / 3);
        }
    }

    /**
     * Adapter for the point list; it keeps its own list of the same point objects, so details
     * written into them later show up when the list is redrawn.
     */
    private class TravelInfoAdapter extends HMIExpandableListAdapter {

        private List<PoiTravelPointInfo> innerList = new ArrayList<PoiTravelPointInfo>();

        @Override
        public int getGroupCount() {
            return innerList.size();
        }

        /**
         * Fills a RecordLayer row: an icon chosen by point type, the point's name, its address
         * details with a marquee, and a navigation button tagged with the row position.
         */
        @Override
        public View getGroupData(int groupPosition, View convertView) {
            final HMILayer layer = (HMILayer) convertView;
            String layerName = layer.getName();
            if (layerName.equals(ETravelLayer.RecordLayer.name())) {
                PoiTravelPointInfo itemData = innerList.get(groupPosition);

                HFImageWidget mImage = layer.getImage(EChildWeidget.imgLocation.name());
                if (mImage != null) {
                    Drawable drawable;
                    if (itemData.mProp == PoiTravelPointInfo.EType.start) {
                        drawable = new HFDynamicDrawable(mImage, 28520 / 2, false, null);
                        mImage.setImageDrawable(drawable);
                    } else if (itemData.mProp == PoiTravelPointInfo.EType.dest) {
                        drawable = new HFDynamicDrawable(mImage, 28560 / 2, false, null);
                        mImage.setImageDrawable(drawable);
                    } else if (itemData.mProp == PoiTravelPointInfo.EType.pass) {
                        // Group 1 is the first passed point because index 0 is always the start.
                        int iconId = groupPosition == 1 ? iconPass1ID : iconPass2ID;
                        drawable = new HFDynamicDrawable(mImage, iconId, false, null);
                        mImage.setImageDrawable(drawable);
                    }
                }
                HFLabelWidget mLblStart = layer.getLabel(
                        EChildWeidget.lblStart.name());
                if (mLblStart != null) {
                    mLblStart.setText(itemData.mSPos);
                }
                HFLabelWidget mLblDetails = layer.getLabel(
                        EChildWeidget.lblRegion.name());
                if (mLblDetails != null) {
                    // Details stay empty until the address worker fills them and the list is
                    // redrawn.
                    mLblDetails.setText(itemData.mSPosDetails);
                    mLblDetails.startMarquee();
                }

                HFButtonWidget btnNavigation = layer.getButton(
                        EChildWeidget.btnNavigation.name());
                if (btnNavigation != null) {

                    btnNavigation.setId(EChildWeidget.btnNavigation.id());
                    btnNavigation.setOnClickListener(MDTravelDetails.this);
                    // onClick reads this tag back as the point's index.
                    btnNavigation.setTag(groupPosition);
                }

            }
            return convertView;
        }

        /**
         * Replaces the contents with the elements of the given list; the point objects themselves
         * are shared, not copied.
         */
        void refresh(List<PoiTravelPointInfo> list) {
            innerList.clear();
            innerList.addAll(list);
        }
    }

    /**
     * Row tap: centres the map on that point, using the row index as the index into
     * mTravelInfoList, then refreshes the map.
     */
    @Override
    public void OnClick(HFBaseWidget widget, HFLayerWidget parent, int nIndexInGroup) {
        PoiTravelPointInfo mPointInfo = mTravelInfoList.get(nIndexInGroup);
        mMapView.setCenter(1,
                mPointInfo.point);
        CldModeUtils.updateMap();
    }

    /**
     * Asks the POI search API for the nearest name within 200 of the point, then navigates there
     * under that name.
     */
    private void queryPointName(final HPDefine.HPWPoint point) {
        mSysEnv.getPOISearchAPI().asyncGetNearestName(point, 200,
                new HPPOISearchAPI.HPPSGetNearestInfoInterface() {

                    @Override
                    public void OnGetNearestInfo(int arg0, int arg1, String arg2, int arg3) {
                        HMIRPPosition mDestination = new HMIRPPosition();
                        if (arg0 < 0 || TextUtils.isEmpty(arg2)) {
                        }
                        // The destination uses the given point and whatever name the lookup
                        // returned.
                        mDestination.setPoint(point);
                        mDestination.uiName = arg2;
                        doNavigation(mDestination);
                    }
                }, 1001);
    }

    /**
     * Looks up the address of one point and writes it into that point's mSPosDetails. The worker
     * thread calls this while holding the module lock, so the list and queue captured here are the
     * ones that thread uses.
     */
    private void queryPoiAdrr(HPDefine.HPWPoint sPoi, final int dataIndex) {
        final List<PoiTravelPointInfo> list = mTravelInfoList;
        final LinkedBlockingQueue queue = blockingQueue;
        CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_ALL,
                sPoi, new CldPositonInfos.PositionListener() {

                    @Override
                    public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo,
                            boolean isOk, SomeArgs arg2) {
                        // Only a successful lookup with a positive district id writes details;
                        // otherwise the point's details stay empty.
                        if (isOk && posInfo.getDistrictId() > 0) {
                            Spec.PoiSpec poiSpec = CldPoiSearchUtil.positionInfoToPoiSpec(posInfo);
                            String address = poiSpec.getAddress();
                            String raodName = posInfo.getRoadName();

                            String fullAddr = null;
                            // The road name is appended to the address unless it is empty or
                            // equals "地图上的点".
                            if (TextUtils.isEmpty(raodName) || "地图上的点".equals(raodName)) {
                                fullAddr = address;
                            } else {
                                fullAddr = address + raodName;
                            }
                            CldLog.i("info", "fullAddr=" + fullAddr + "-address=" + address + "-raodName="
                                    + raodName);
                            // Writes into the captured list, so a callback that arrives after a
                            // new activation changes only the old point objects.
                            list.get(dataIndex).mSPosDetails = fullAddr;
                        }
                        // 无论查询成功与否都要放行等待中的查询线程
                        try {
                            // The put runs on success and failure alike, releasing the worker's
                            // take; because only one lookup is outstanding at a time, the queue
                            // never fills.
                            queue.put("");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }, 7, false);
    }

}
