/*
 * Shows the details of a traffic event hotspot tapped on the map, split between this module's own
 * layers (icon, event text, report time) and a vertical ChildGroup of rows (road section, area
 * road, distance, kcode). Message 2036 delivers the tapped hotspots; onClickHotspot fills the top
 * layers and starts asynchronous road and district lookups, plus an event-detail request for line
 * events. Their callbacks post MSG_ID_GET_POI_INFO or MSG_ID_GET_EVENT_DETAIL through
 * HFModesManager, and those come back into onReciveMsg and are forwarded to ChildGroup. ChildGroup
 * reads currCldSpot from its owning MDEvent, so that field must be set before any reply is
 * handled. The static lblEventState is written both here and by ChildGroup.
 */
package com.belbetra.cc.scene.navi;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMapMsgHandler;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMIGroupAttr;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMILinearLayout;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.UiToolUtils;
import com.belbetra.cc.ui.hotspots.CldSpot;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.kclan.ktmc.CldEventDetail;
import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.search.SearchTools;
import com.belbetra.ols.api.CldKAccountAPI;

import hmi.packages.HPDefine;

import java.util.List;

public class MDEvent extends BaseMDLocation implements HFBaseWidget.HFOnWidgetClickInterface {

    /**
     * Widget IDs start at the offset inherited from MDLocation, so this module's IDs come after
     * the ones MDLocation uses.
     */
    public static final int lEnumOffset = MDLocation.lOffsetAllWidgetId;
    protected HFImageWidget imgEvent;
    /**
     * Static so the static nested ChildGroup can write the event description into it when detail
     * arrives; it is rebound on every onBindCtrl of EventStateLayer.
     */
    protected static HFLabelWidget lblEventState;
    protected HFLabelWidget lblEventState1;
    protected HFLabelWidget lblTime, lblCheck;


    /**
     * Point and line events use mEventStateLayer; reports use mRebellionLayer.
     * updateLayerVisibility shows one and hides the other.
     */
    protected HMILayer mEventStateLayer;
    protected HMILayer mRebellionLayer;

    /**
     * Both IDs are taken once, at class load, from CldMsgId. The lookup callbacks post them, and
     * ChildGroup.onChildGroupReciveMsg matches on them.
     */
    public static final int MSG_ID_GET_POI_INFO = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_GET_EVENT_DETAIL = CldMsgId.getAutoMsgID();

    /**
     * The hotspot now on display. ChildGroup's handlers read it to choose how to fill their rows
     * and to get the event's start point.
     */
    CldSpot currCldSpot;
    ChildGroup mChildGroup;

    public MDEvent(HMIModuleFragment moudleFragment) {
        super(moudleFragment);
    }

    /**
     * id() is ordinal plus lEnumOffset, e.g. imgEvent (ordinal 1) gets lEnumOffset + 1. MAX
     * (ordinal 9) marks the end of this range, and ChildGroup.Widgets starts its IDs there.
     */
    enum Widgets implements IWidgetsEnum {
        none, imgEvent, lblEventState,lblEventState1,lblTime,lblCheck, lblSection, lblAreaRoad, lblRoute,MAX;

        public int id() {
            return ordinal() + lEnumOffset;
        };
    }

    /**
     * Layout IDs are plain ordinals; only the names are used here, to match layers by name during
     * binding.
     */
    enum Layouts implements IWidgetsEnum {
        none, EventStateLayer,RebellionLayer,SectionLayer, AreaRoadLayer, RoadSectionLayer,KcodeLayer,MAX;

        public int id() {
            return this.ordinal();
        };
    }

    @Override
    public String getLayFileName() {
        return "Event";
    }

    /**
     * Adds the two alternative header layers after whatever the base class loads; they are bound
     * by name in onBindCtrl.
     */
    @Override
    public void onLoadChildLayer() {
        super.onLoadChildLayer();
        this.addChildLayer(Layouts.EventStateLayer.name());
        this.addChildLayer(Layouts.RebellionLayer.name());
    }

    /**
     * Only the layer named ModeLayer gets a shadow; every layer still goes through the base
     * attribute setup first.
     */
    @Override
    public void onSetChildLayerAttr(String name, HMILayerAttr laAttr) {
        super.onSetChildLayerAttr(name, laAttr);
        if (name.equals("ModeLayer")) {
            laAttr.setShadowEffect(true);
        }
    }

    /**
     * Builds the row group over the same layout file and registers it as "GroupLayer". mChildGroup
     * must exist before any message arrives, because onReciveMsg forwards to it without a check.
     */
    @Override
    public void addChildGroupLayer(HMIModule hmiModule) {
        mChildGroup = new ChildGroup(getContext(), hmiModule);
        if (mChildGroup != null) {
            this.addLayerGroup(mChildGroup, "GroupLayer", -1, true);
        }
    }

    /**
     * Each layer is matched by name and its widgets are cached. Layers with other names only get
     * the base binding.
     */
    @Override
    public void onBindCtrl(HMILayer mLayer) {
        if (mLayer != null) {
            // 控件绑定
            super.onBindCtrl(mLayer);
            if (mLayer.getName().equals("ModeLayer")) {
                this.imgEvent = mLayer.getImage(Widgets.imgEvent.toString());
            } else if (mLayer.getName().equals(Layouts.EventStateLayer.name())) {
                mEventStateLayer = mLayer;
                lblEventState = mLayer.getLabel(Widgets.lblEventState.toString());
            } else if (mLayer.getName().equals(Layouts.RebellionLayer.name())) {
                mRebellionLayer = mLayer;
                this.lblEventState1 = mLayer.getLabel(Widgets.lblEventState1.toString());
                this.lblTime = mLayer.getLabel(Widgets.lblTime.toString());
                this.lblCheck = mLayer.getLabel(Widgets.lblCheck.toString());
            } else if (mLayer.getName().equals(Layouts.RoadSectionLayer.name())) {
                // Layers with these names bound to the module itself are hidden; ChildGroup builds
                // its own visible rows under the same names.
                mLayer.setVisible(false);
            } else if (mLayer.getName().equals(Layouts.KcodeLayer.name())) {
                mLayer.setVisible(false);
            }
        }
    }

    /**
     * Widget IDs are first tried against the set-layer enum, then the other-layer enum. IDs that
     * match neither are ignored.
     */
    @Override
    public void onClick(HFBaseWidget paramHFBaseWidget) {
        if (paramHFBaseWidget != null) {
            int lCtrlID = paramHFBaseWidget.getId();
            WidgetsOfSetLayer lWidgets1 = WidgetsOfSetLayer
                    .toEnum(lCtrlID);
            if (lWidgets1 != null) {
                switch (lWidgets1) {
                    default:
                        break;
                }
                // No set-layer widget has its own case, so all of them go to the base handler.
                super.onClick(paramHFBaseWidget);
            } else {
                WidgetsOfOtherLayer lWidgets = WidgetsOfOtherLayer
                        .toEnum(lCtrlID);
                if (lWidgets != null) {
                    switch (lWidgets) {
                        case btnOnekeyBack:
                            // The one-key back button hides this module and then broadcasts the
                            // home mode's message, without calling the base handler.
                            mModuleMgr.setModuleVisible(this, false);
                            HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SHOW_WATER_FINGER, null, null);
                            break;
                        default:
                            super.onClick(paramHFBaseWidget);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onReciveMsg(int what, Object param) {
        // Message 2036 carries the list of tapped hotspots. After the header is filled, the
        // inherited mGetPoiInfoState is set to 2; other messages go to the base class.
        if (what == 2036) {
            onClickHotspot(param);
            mGetPoiInfoState = 2;
        } else {
            super.onReciveMsg(what, param);
        }
        // Every message, 2036 included, is also passed to ChildGroup after this module has handled
        // it. For 2036 this means the group shows its loading text only after currCldSpot is
        // already updated.
        mChildGroup.onChildGroupReciveMsg(what, param);
    }

    /**
     * Only the first hotspot in the list is used. A null or empty list hides the whole Location
     * group instead. Spot types other than POINTRC, LINERC and REPORT update currCldSpot but
     * nothing on screen.
     */
    void onClickHotspot(Object param) {
        HPDefine.HPWPoint mPoint = new HPDefine.HPWPoint();
        // 点热点
        List<CldSpot> mlistHotSpots = (List<CldSpot>) param;
        if (mlistHotSpots != null && mlistHotSpots.size() > 0) {
            currCldSpot = mlistHotSpots.get(0);
            CldEventInfo cldEventInfo = (CldEventInfo) currCldSpot.getData();
            if (currCldSpot.getType() == CldSpot.HotSpotType.POINTRC || currCldSpot.getType() == CldSpot.HotSpotType.LINERC
                    || currCldSpot.getType() == CldSpot.HotSpotType.REPORT) {
                updateLayerVisibility(currCldSpot.getType());
                // A placeholder shown until real text replaces it. For point and line events the
                // next lines overwrite it at once with the event description.
                lblEventState.setText("正在获取数据...");
                if (currCldSpot.getType() == CldSpot.HotSpotType.POINTRC) {
                    lblEventState.setText(CldKclanUtil.getRcDescByEvent(cldEventInfo, 0));
                    CldModeUtils.setWidgetDrawable(imgEvent,
                            CldKclanUtil.getIconDrawable(cldEventInfo, 4));
                    mPoint.setX(cldEventInfo.Start.getX());
                    mPoint.setY(cldEventInfo.Start.getY());
                    // The road and district lookup runs asynchronously. Only the two-argument
                    // callback forwards a result, wrapped as HMIMsgData(null, info, success), so
                    // it is handled later by ChildGroup.onHandleGetPoiInfo.
                    CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_ROAD_DISTRICT, mPoint, new CldPositonInfos.PositionListener() {
                        @Override
                        public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor, boolean isOk, Object mObject) {
                        }

                        @Override
                        public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor, boolean isSuccessGet) {
                            CldMapMsgHandler.HMIMsgData hmiMsgData = new CldMapMsgHandler.HMIMsgData(null, mPositionInfor, isSuccessGet);
                            HFModesManager.sendMessage(null, MDEvent.MSG_ID_GET_POI_INFO, hmiMsgData, null);
                        }
                    }, 6, false);
                } else if (currCldSpot.getType() == CldSpot.HotSpotType.LINERC) {
                    lblEventState.setText(CldKclanUtil.getRcDescByEvent(cldEventInfo, 0));
                    CldModeUtils.setWidgetDrawable(imgEvent,
                            CldKclanUtil.getIconDrawable(cldEventInfo, 4));
                    mPoint.setX(cldEventInfo.Start.getX());
                    mPoint.setY(cldEventInfo.Start.getY());

                    // Line events ask for road and district only, without the POI, and also
                    // request the event detail by event ID further down.
                    CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_ROAD_DISTRICT, mPoint, new CldPositonInfos.PositionListener() {
                        @Override
                        public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor, boolean isOk, Object mObject) {
                        }

                        @Override
                        public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor, boolean isSuccessGet) {
                            CldMapMsgHandler.HMIMsgData hmiMsgData = new CldMapMsgHandler.HMIMsgData(null, mPositionInfor, isSuccessGet);
                            HFModesManager.sendMessage(null, MDEvent.MSG_ID_GET_POI_INFO, hmiMsgData, null);
                        }
                    }, 6, false);
                    // The detail result is posted with the error code as param2;
                    // ChildGroup.onHandleGetEventDetail treats 0 with a non-null detail as
                    // success.
                    CldKNvTmc.getInstance().getEventDetail(cldEventInfo.ID,
                            new CldKNvTmc.IKtmcEvDetailListener() {
                                @Override
                                public void onGetResult(int iErrCode, CldEventDetail mCldEventDetail) {
                                    CldMapMsgHandler.HMIMsgData hmiMsgData = new CldMapMsgHandler.HMIMsgData(null, mCldEventDetail, iErrCode);
                                    HFModesManager.sendMessage(null, MSG_ID_GET_EVENT_DETAIL, hmiMsgData, null);
                                }
                            });
                } else if (currCldSpot.getType() == CldSpot.HotSpotType.REPORT) {
                    // Reports show their description in lblEventState1 on the report layer.
                    // lblCheck gets its text but is then hidden.
                    this.lblCheck.setText("核实有效");
                    this.lblEventState1.setText(CldKclanUtil.getRcDescByEvent(cldEventInfo, 0));
                    CldModeUtils.setWidgetDrawable(imgEvent,
                            CldKclanUtil.getIconDrawable(cldEventInfo, 4));
                    this.lblCheck.setVisible(false);

                    long lSvrTime = CldKAccountAPI.getInstance().getSvrTime();
                    // Server time minus the event start, read as seconds by the format. For
                    // example 5400 gives 1 hour 30 minutes ago, 125 gives 2 minutes ago, and
                    // exactly 3600 takes the minutes branch, giving 60 minutes ago.
                    long lDiffTime = lSvrTime - cldEventInfo.StartTime;
                    String strTmp = "";
                    if (lDiffTime > 3600) {
                        strTmp = String
                                .format("%d小时%d分钟前", lDiffTime / 3600, (lDiffTime % 3600) / 60);
                    } else {
                        strTmp = String.format("%d分钟前", lDiffTime / 60);
                    }
                    this.lblTime.setText(strTmp);

                    mPoint.setX(cldEventInfo.Start.getX());
                    mPoint.setY(cldEventInfo.Start.getY());
                    CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_ROAD_DISTRICT, mPoint, new CldPositonInfos.PositionListener() {
                        @Override
                        public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor, boolean isOk, Object mObject) {
                        }

                        @Override
                        public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor, boolean isSuccessGet) {
                            CldMapMsgHandler.HMIMsgData hmiMsgData = new CldMapMsgHandler.HMIMsgData(null, mPositionInfor, isSuccessGet);
                            HFModesManager.sendMessage(null, MDEvent.MSG_ID_GET_POI_INFO, hmiMsgData, null);
                        }
                    }, 6, false);
                }
            }
        } else {
            mModuleMgr.setModuleInVisibleByGroupId(CldModeHome.GROUP_ID_Location);
        }
    }

    /**
     * Point and line events show the event-state header; reports show the report header. GONE is
     * used rather than INVISIBLE on the event-state layer for reports, so it takes up no space.
     */
    void updateLayerVisibility(CldSpot.HotSpotType inType) {
        if (inType == CldSpot.HotSpotType.POINTRC) {
            mEventStateLayer.setVisibility(View.VISIBLE);
            mRebellionLayer.setVisibility(View.INVISIBLE);
        } else if (inType == CldSpot.HotSpotType.LINERC) {
            mEventStateLayer.setVisibility(View.VISIBLE);
            mRebellionLayer.setVisibility(View.INVISIBLE);
        } else if (inType == CldSpot.HotSpotType.REPORT) {
            mEventStateLayer.setVisibility(View.GONE);
            mRebellionLayer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDayChange(boolean isDay) {
        super.onDayChange(isDay);
    }

    /**
     * The vertical list of detail rows under the header. It loads from the same layout file as its
     * owning MDEvent and takes its data from the messages that MDEvent forwards.
     */
    static class ChildGroup extends HMILinearLayout implements
            HFBaseWidget.HFOnWidgetClickInterface {
        protected HMILayer mSectionLayer;
        protected HMILayer mAreaRoadLayer;
        protected HMILayer mRoadSectionLayer;

        protected HFLabelWidget lblSection;
        protected HFLabelWidget lblAreaRoad;

        /**
         * These TextViews are made in onBindCtrl from widget storage, not looked up on a layer.
         * They stay null until RoadSectionLayer and KcodeLayer are bound, so the handlers check
         * mlblDistance before using them.
         */
        public TextView mlblDistance;
        public TextView mlblDistanceIcon;
        public TextView mlblKeycode;
        public TextView mlblKeycodeIcon;


        enum Layouts implements IWidgetsEnum {
            none, SectionLayer, RoadSectionLayer, AreaRoadLayer,KcodeLayer,Space, MAX;

            public int id() {
                return this.ordinal();
            };
        }

        /**
         * IDs carry on from MDEvent's range: lblSection (ordinal 1) gets MDEvent.Widgets.MAX.id()
         * + 1, which is lEnumOffset + 10.
         */
        enum Widgets implements IWidgetsEnum {
            none, lblSection, lblRoute, lblAreaRoad,lblKcode,lblDistanceIcon,lblKcodeIcon, MAX;

            public int id() {
                return ordinal() + MDEvent.Widgets.MAX.id();
            };
        }

        /**
         * Init shows every row when the view becomes active; Change picks rows by the current
         * hotspot type once event detail arrives.
         */
        enum UpdateFGLayoutType {
            eUpdateType_Init, eUpdateType_Change
        }

        public ChildGroup(Context context, HMIModule hmiModule) {
            super(context, hmiModule, true);
        }

        /**
         * Uses the owning module's layout file, so layer and widget names resolve against the same
         * file.
         */
        @Override
        public String getLayFileName() {
            return mMainModule.getLayFileName();
        }

        /**
         * In the shown code, Change is issued only on the event-detail message, and only line
         * events request that. A null currCldSpot leaves the rows as they are and skips the
         * relayout.
         */
        public void updataLayout(Object obj) {
            CldSpot currCldSpot = ((MDEvent) mMainModule).currCldSpot;
            if (obj == UpdateFGLayoutType.eUpdateType_Init) {
                mSectionLayer.setVisibility(View.VISIBLE);
                mAreaRoadLayer.setVisibility(View.VISIBLE);
                mRoadSectionLayer.setVisibility(View.VISIBLE);
            } else if (obj == UpdateFGLayoutType.eUpdateType_Change) {
                if (currCldSpot == null) {
                    return;
                }
                CldSpot.HotSpotType inType = currCldSpot.getType();
                if (inType == CldSpot.HotSpotType.POINTRC) {
                    mSectionLayer.setVisibility(View.VISIBLE);
                    mAreaRoadLayer.setVisibility(View.VISIBLE);
                    mRoadSectionLayer.setVisibility(View.VISIBLE);

                } else if (inType == CldSpot.HotSpotType.LINERC) {
                    mSectionLayer.setVisibility(View.VISIBLE);
                    mAreaRoadLayer.setVisibility(View.VISIBLE);
                    mRoadSectionLayer.setVisibility(View.VISIBLE);

                } else if (inType == CldSpot.HotSpotType.REPORT) {
                    mSectionLayer.setVisibility(View.VISIBLE);
                    mAreaRoadLayer.setVisibility(View.VISIBLE);
                    // Reports hide the distance row entirely; both other types keep all three
                    // rows.
                    mRoadSectionLayer.setVisibility(View.GONE);
                }
            }

            // Called after the visibility changes so that the group lays its rows out again and
            // closes gaps left by GONE rows.
            this.requestLayoutGroup();
        }

        /**
         * Message 2036 resets the rows to a loading state. The two lookup IDs fill them in, and
         * MSG_ID_VIEW_ONACTIVE with param 1 restores the Init layout.
         */
        public void onChildGroupReciveMsg( int what, Object param) {
            if (what == 2036) {
                lblSection.setText("正在获取数据...");
                lblAreaRoad.setText("");
            } else if (what == MSG_ID_GET_POI_INFO) {
                onHandleGetPoiInfo(param);
            } else if (what == MSG_ID_GET_EVENT_DETAIL) {
                updataLayout(UpdateFGLayoutType.eUpdateType_Change);
                onHandleGetEventDetail(param);
            } else if (what == BaseMDLocation.MSG_ID_VIEW_ONACTIVE) {
                // The param is unboxed to int, so this message must carry an Integer.
                if ((int) param == 1) {
                    updataLayout(UpdateFGLayoutType.eUpdateType_Init);
                }
            }
        }

        @Override
        public void onClick(HFBaseWidget paramHFBaseWidget) {
        }

        /**
         * param1 holds the PositionInfor and param2 the success flag, as packed by the lookup
         * callback in onClickHotspot.
         */
        void onHandleGetPoiInfo(Object param) {
            CldMapMsgHandler.HMIMsgData hmiMsgData = (CldMapMsgHandler.HMIMsgData) param;
            CldSpot currCldSpot = ((MDEvent) mMainModule).currCldSpot;
            CldPositonInfos.PositionInfor mPositionInfor = (CldPositonInfos.PositionInfor) hmiMsgData.param1;
            boolean isSuccessGet = (boolean) hmiMsgData.param2;
            String districtName = "";
            String strTmp = "";
            String roadName = "";
            CldEventInfo cldEventInfo = (CldEventInfo) currCldSpot.getData();
            // An empty road name gives the failure text. Otherwise the district and road names are
            // joined, and since districtName stays "" here, strTmp equals roadName.
            if (TextUtils.isEmpty(mPositionInfor.getRoadName())) {
                roadName = "获取数据失败";
            } else {
                roadName = mPositionInfor.getDistrictName() + mPositionInfor.getRoadName();
            }
            // Point and report events also fill distance and kcode from the event start point.
            // Line events fill only the section here; their distance comes with the event detail.
            if (currCldSpot.getType() == CldSpot.HotSpotType.POINTRC || currCldSpot.getType() == CldSpot.HotSpotType.REPORT) {
                strTmp = districtName + roadName;
                lblSection.setText( strTmp);
                if (mlblDistance != null) {
                    mlblDistance.setText(SearchTools.getDistance((int) cldEventInfo.Start.getX(),
                            (int) cldEventInfo.Start.getY(), true));
                    HPDefine.HPWPoint mPoint = new HPDefine.HPWPoint();
                    mPoint.setX((int) cldEventInfo.Start.getX());
                    mPoint.setY((int) cldEventInfo.Start.getY());
                    // The start point is truncated to int before it is converted to the spaced
                    // kcode text.
                    strTmp = CldCoordinateConvert.cld2KcodeWithSpace(CldNvBaseEnv.getHpSysEnv(), mPoint);
                    mlblKeycode.setText(strTmp);
                }
            } else if (currCldSpot.getType() == CldSpot.HotSpotType.LINERC) {
                strTmp = districtName + roadName;
                lblSection.setText( strTmp);
            }


        }

        /**
         * param1 holds the CldEventDetail and param2 the int error code, as packed by the
         * getEventDetail listener.
         */
        void onHandleGetEventDetail(Object param) {
            CldMapMsgHandler.HMIMsgData hmiMsgData = (CldMapMsgHandler.HMIMsgData) param;
            CldEventDetail mCldEventDetail = (CldEventDetail) hmiMsgData.param1;
            CldSpot currCldSpot = ((MDEvent) mMainModule).currCldSpot;
            int iErrCode = (int) hmiMsgData.param2;
            CldEventInfo cldEventInfo = (CldEventInfo) currCldSpot.getData();
            if (currCldSpot != null) {
                // On success, a non-empty EventDesc replaces the header text in the static
                // lblEventState. An empty one keeps the description set by onClickHotspot.
                if (iErrCode == 0 && mCldEventDetail != null) {
                    if (!TextUtils.isEmpty(mCldEventDetail.EventDesc)) {
                        lblEventState.setText(mCldEventDetail.EventDesc);
                    }
                    String direction = mCldEventDetail.Direction;
                    // Builds the "start - end, " prefix. With StartDesc "A" and EndDesc "B" it
                    // becomes "A - B, ", and "A, " if EndDesc is empty. If StartDesc is empty the
                    // prefix is dropped even when EndDesc is set.
                    String strSE = mCldEventDetail.StartDesc + " - " + mCldEventDetail.EndDesc;
                    if (TextUtils.isEmpty(mCldEventDetail.EndDesc)) {
                        strSE = mCldEventDetail.StartDesc;
                    }
                    if (TextUtils.isEmpty(mCldEventDetail.StartDesc)) {
                        strSE = "";
                    }
                    if (!TextUtils.isEmpty(strSE)) {
                        strSE = strSE + ", ";
                    }
                    String strDircetion = "";
                    if (!TextUtils.isEmpty(direction)) {
                        // Only the first character of Direction is checked. A leading east, west,
                        // south or north character is replaced by the matching from-to phrase, and
                        // any other value is shown unchanged after the length.
                        String firStr = (String) direction.subSequence(0, 1);
                        if ("东".equals(firStr)) {
                            direction = "由西向东";
                        } else if ("西".equals(firStr)) {
                            direction = "由东向西";
                        } else if ("南".equals(firStr)) {
                            direction = "由北向南";
                        } else if ("北".equals(firStr)) {
                            direction = "由南向北";
                        }
                        // With a direction, the length text has a leading space and the direction
                        // after it; without one, it is only the length text.
                        strDircetion = " 长约"
                                + SearchTools.getStrByMeterDis(mCldEventDetail.Distance, false) + " " + direction;
                    } else {
                        strDircetion = "长约"
                                + SearchTools.getStrByMeterDis(mCldEventDetail.Distance, false);
                    }

                    String strTmp = strSE + strDircetion;
                    if (lblAreaRoad != null) {
                        lblAreaRoad.setText( strTmp);
                    }
                    // Line events get their distance and kcode here, as onHandleGetPoiInfo skips
                    // them for LINERC.
                    if (mlblDistance != null) {
                        mlblDistance.setText(SearchTools.getDistance((int) cldEventInfo.Start.getX(),
                                (int) cldEventInfo.Start.getY(), true));
                        HPDefine.HPWPoint mPoint = new HPDefine.HPWPoint();
                        mPoint.setX((int) cldEventInfo.Start.getX());
                        mPoint.setY((int) cldEventInfo.Start.getY());
                        strTmp = CldCoordinateConvert.cld2KcodeWithSpace(CldNvBaseEnv.getHpSysEnv(), mPoint);
                        mlblKeycode.setText(strTmp);
                    }

                } else {
                    // On a non-zero error code or a null detail, only the area-road row shows the
                    // failure text; the section and header are left as they are.
                    if (lblAreaRoad != null) {
                        lblAreaRoad.setText("获取数据失败");
                    }
                }
            }
        }

        /**
         * Adds the four rows in display order. The Space layer is not added; its height in the
         * layout file only sets the gap between rows.
         */
        @Override
        public void onLoadChildLayer() {
            this.addChildLayer(Layouts.SectionLayer.name(), -1, true, null);
            this.addChildLayer(Layouts.AreaRoadLayer.name(), -1, true, null);
            this.addChildLayer(Layouts.RoadSectionLayer.name(), -1, true, null);
            this.addChildLayer(Layouts.KcodeLayer.name(), -1, true, null);
            // The gap is the Space layer height times the group's base Y scale, e.g. 20 × 1.5 = 30
            // pixels. If the layer attribute is missing, the gap is 0.
            int itemGap = 0;
            HMILayerAttr laAttr = getChildLayerAttr(Layouts.Space.name());
            if (laAttr != null) {
                itemGap = (int) (laAttr.getLayerData().getBound().getHeight() * this
                        .getLayerAttr().getBaseScaleY());
            }
            setItemGap(itemGap);
        }

        @Override
        public void onSetGroupAttr(HMIGroupAttr groupAttr) {
            super.onSetGroupAttr(groupAttr);
        }

        /**
         * Section and area-road rows keep their label widgets. The distance and kcode rows are
         * rebuilt as horizontal icon-and-text pairs from stored widget definitions, scaled by the
         * group's base scale.
         */
        @Override
        public void onBindCtrl(HMILayer mLayer) {
            if (mLayer.getName().equals(Layouts.SectionLayer.name())) {
                this.mSectionLayer = mLayer;
                this.lblSection = mLayer.getLabel(Widgets.lblSection.name());
            }  else if (mLayer.getName().equals(Layouts.RoadSectionLayer.name())) {
                // The layer's inflated children are removed first, so the rebuilt LinearLayout is
                // the only content.
                mLayer.removeAllViews();
                this.mRoadSectionLayer = mLayer;
                mlblDistanceIcon = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(
                        UiToolUtils.getInstance().getWidgetStorage(getLayFileName()
                        ,Layouts.RoadSectionLayer.name(),Widgets.lblDistanceIcon.name()),
                        getLayerAttr().getBaseScaleX(),getLayerAttr().getBaseScaleY());

                mlblDistance = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(
                        UiToolUtils.getInstance().getWidgetStorage(getLayFileName()
                        ,Layouts.RoadSectionLayer.name(),Widgets.lblRoute.name()),
                        getLayerAttr().getBaseScaleX(),getLayerAttr().getBaseScaleY());

                // A horizontal container puts the icon to the left of the distance text inside the
                // row.
                LinearLayout mLinearLayout =  new LinearLayout(getContext());
                mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                mLinearLayout.addView(mlblDistanceIcon );
                mLinearLayout.addView(mlblDistance);

                final View mView = mlblDistanceIcon ;
                // Posted so that it runs after layout, when getWidth returns the measured width
                // rather than 0.
                mView.post(new Runnable() {
                    @Override
                    public void run() {

                        int padding = mView.getPaddingBottom();
                        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mlblDistance.getLayoutParams();
                        int weight = mlblDistanceIcon.getWidth();
                        // The text is pushed right by an eighth of the icon width, e.g. a 64-pixel
                        // icon gives an 8-pixel margin. The icon's left and right padding become
                        // twice its bottom padding.
                        margin.leftMargin = weight / 8;
                        mlblDistanceIcon.setPadding(padding *2, mlblDistanceIcon.getPaddingTop(), padding *2, padding);
                    }
                });

                mLayer.addView(mLinearLayout);
            }else if (mLayer.getName().equals(Layouts.AreaRoadLayer.name())) {
                this.mAreaRoadLayer = mLayer;
                this.lblAreaRoad = mLayer.getLabel(Widgets.lblAreaRoad.name());
            }else if (mLayer.getName().equals(Layouts.KcodeLayer.name())) {
                // Built the same way as the distance row: the children are cleared and an
                // icon-plus-text pair is added.
                mLayer.removeAllViews();
                mlblKeycodeIcon = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(
                        UiToolUtils.getInstance().getWidgetStorage(getLayFileName()
                        ,Layouts.KcodeLayer.name(),Widgets.lblKcodeIcon.name()),
                        getLayerAttr().getBaseScaleX(),getLayerAttr().getBaseScaleY());

                mlblKeycode = (TextView) UiToolUtils.getInstance().getViewByWidgetStorage(
                        UiToolUtils.getInstance().getWidgetStorage(getLayFileName()
                        ,Layouts.KcodeLayer.name(),Widgets.lblKcode.name()),
                        getLayerAttr().getBaseScaleX(),getLayerAttr().getBaseScaleY());

                LinearLayout mLinearLayout =  new LinearLayout(getContext());
                mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                mLinearLayout.addView(mlblKeycodeIcon );
                mLinearLayout.addView(mlblKeycode);

                final View mView = mlblKeycodeIcon ;
                // Copies the distance icon's width, the derived margin and the padding onto the
                // kcode icon so both rows line up. If the distance icon is not bound yet, nothing
                // is changed.
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mlblDistanceIcon !=null ) {
                            int weight = mlblDistanceIcon.getWidth();
                            mlblKeycodeIcon.setWidth(weight);

                            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mlblKeycode.getLayoutParams();
                            margin.leftMargin = weight / 8;

                            mlblKeycodeIcon.setPadding( mlblDistanceIcon.getPaddingBottom(), mlblDistanceIcon.getPaddingTop()
                                    , mlblDistanceIcon.getPaddingBottom(), mlblDistanceIcon.getPaddingBottom());
                        }
                    }
                });

                mLayer.addView(mLinearLayout);

            }
        }

    }
}
