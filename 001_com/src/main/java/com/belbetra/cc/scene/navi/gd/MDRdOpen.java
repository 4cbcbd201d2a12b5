/*
 * Shows a list of upcoming route segments (RD items) together with the total distance and arrival
 * time. The list can be headed by two highway rows or by one approach row. onActive unpacks a
 * SomeArgs parameter: arg1 is guidance info, arg2 extra args, argi1 the list type and argi6 the
 * first segment index. From these it sets the row count and refreshes the list. HMIRdAdapter then
 * maps each row position either to a header filler or to procNormal with a segment index. Clicking
 * btnHide hides the module, and so does MSG_ID_HIDDEN_MODULE, which a touch release posts 30 s
 * later while CldGdUtils.isInTravelSpeed holds.
 */
package com.belbetra.cc.scene.navi.gd;

import android.view.MotionEvent;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.gd.panel.GdPanelMidApproach;
import com.belbetra.cc.scene.navi.gd.panel.GdPanelMidHighWay;
import com.belbetra.cc.ui.AndroidUiUtils;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.log.CldLog;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;

import hmi.packages.HPGuidanceAPI;

public class MDRdOpen extends BaseGDModule {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_HIGHWAY = 2;
    public static final int TYPE_PASS = 3;
    private static final boolean DEBUG = false;
    /**
     * 30 s delay before the hide message is delivered.
     */
    private static final int AUTO_HIDDEN_DELAY_MILLIS = 30 * 1000;
    public static final int MSG_ID_HIDDEN_MODULE = CldMsgId.getAutoMsgID();

    protected SomeArgs mParamsAll;
    protected HPGuidanceAPI.HPGDInfo mParamGdInfo;
    protected SomeArgs mParamExtra;
    protected HFExpandableListWidget mList;
    protected int mListCount = 0;
    protected int mSpecType = TYPE_NORMAL;
    protected HFLabelWidget lblDistance;
    protected HFLabelWidget lblArriveTime;
    /**
     * Segment index shown by the first normal row; onActive overwrites it from argi6, and
     * TYPE_PASS may push it one further.
     */
    protected int mNextsFirstRdIdx = 1;

    public MDRdOpen(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }

    @Override
    public String getLayFileName() {
        return "HighwayOpenNew.lay";
    }

    enum Layers {
        ModeLayer, DistanceLayer, HideLayer, HighwayLayer, HighwayLayer1
    }

    enum Widgets {
        lstListBox, lblTotalDistance, lblTotalTime, btnHide
    }

    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        // Widgets are bound by layer name: the list and its adapter, the two total labels, and the
        // hide button, whose click goes to onClick.
        if (hmiLayer.getName().equals(Layers.ModeLayer.name())) {
            mList = hmiLayer.getList(Widgets.lstListBox.name());
            mList.setAdapter(new HMIRdAdapter());
        } else if (hmiLayer.getName().equals(Layers.DistanceLayer.name())) {
            lblDistance = hmiLayer.getLabel(Widgets.lblTotalDistance.name());
            lblArriveTime = hmiLayer.getLabel(Widgets.lblTotalTime.name());
        } else if (hmiLayer.getName().equals(Layers.HideLayer.name())) {
            hmiLayer.getButton(Widgets.btnHide.name()).setOnClickListener(this);
        }
    }

    @Override
    public Object getParams() {
        return super.getParams();
    }

    @Override
    public void onActive(int firstFlag) {
        super.onActive(firstFlag);
        mParamsAll = (SomeArgs) getParams();
        mParamGdInfo = (HPGuidanceAPI.HPGDInfo) mParamsAll.arg1;
        mParamExtra = (SomeArgs) mParamsAll.arg2;
        mNextsFirstRdIdx = mParamsAll.argi6;
        if (pGdApi.getRDCount() == 2) {
            mNextsFirstRdIdx = mParamsAll.argi6;
        }
        // Normal rows cover the segments from the first index to the end. For example, 10 segments
        // and argi6 = 3 give 7 rows, and TYPE_HIGHWAY adds 2 header rows for 9.
        mListCount = pGdApi.getRDCount() - mNextsFirstRdIdx;
        mSpecType = mParamsAll.argi1;
        if (mParamsAll.argi1 == TYPE_HIGHWAY) {
            mListCount = mListCount + 2;
        } else if (mParamsAll.argi1 == TYPE_PASS) {
            mListCount = mListCount + 1;
            int curIdx = mNextsFirstRdIdx;
            HPGuidanceAPI.HPGDRDInfo outRdInfo = new HPGuidanceAPI.HPGDRDInfo();
            // No segment lookup while a route is being planned or replanned; ret becomes -1, and
            // the only effect is a warning.
            int ret =
                CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute() ? -1
                    : pGdApi.getRDItem(curIdx, outRdInfo);
            if (ret == 0) {
                if (outRdInfo.getIconType() == 1) {
                    mListCount = mListCount - 1;
                    mNextsFirstRdIdx = mNextsFirstRdIdx + 1;
                }
            } else {
                CldLog.w("mGdApi.getRDItem - Ret:" + ret + ",Idx:" + curIdx);
            }
        }
        // mList must already be bound from ModeLayer, because the count is read back through
        // getGroupCount.
        mList.notifyDataChanged();
        CldGdUtils.setRouteInfo(mParamGdInfo, lblDistance, lblArriveTime, true);
    }

    @Override
    public void onReciveMsg(int msgID, Object param) {
        if (msgID == MSG_ID_HIDDEN_MODULE) {
            CldLog.d("MSG_ID_HIDDEN_MODULE");
            exitCurModule();
        }
    }

    @Override
    public void onClick(HFBaseWidget pWidget) {
        exitCurModule();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each finger release at travel speed posts another delayed hide message; other touches
        // only pass through.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (CldGdUtils.isInTravelSpeed()) {
                HFModesManager.sendMessageDelayed(this, MSG_ID_HIDDEN_MODULE, null, null,
                    AUTO_HIDDEN_DELAY_MILLIS);
            }
        }
        // The event always continues to the normal dispatch, whatever the speed check gives.
        return super.dispatchTouchEvent(ev);
    }

    protected void exitCurModule() {
        mModuleMgr.setModuleVisible(this, false);
    }

    enum ListWidgets {
        imgTrip, lblPlace, lblTrip, lblTripDistance, lblTrip1, lblTripDistance1;
    }

    class HMIRdAdapter extends HMIExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mListCount;
        }

        @Override
        public View getGroupData(int groupPos, View convertView) {
            HMILayer view = (HMILayer) convertView;
            view.setChildRespondOnLayerPress(false);

            // Row mapping: normal rows use first + pos. Highway rows 0 and 1 are headers and the
            // rest use first + pos - 2, so with first = 3, row 2 shows segment 3. Pass row 0 is
            // the header and the rest use first + pos - 1.
            switch (mSpecType) {
            case TYPE_NORMAL:
                procNormal(mNextsFirstRdIdx + groupPos, view);
                break;
            case TYPE_HIGHWAY:
                if (groupPos == 0 || groupPos == 1) {
                    procHighway(groupPos, view);
                } else {
                    procNormal(mNextsFirstRdIdx + groupPos - 2, view);
                }

                break;
            case TYPE_PASS:
                if (groupPos == 0) {
                    procPass(view);
                } else {
                    procNormal(mNextsFirstRdIdx + groupPos - 1, view);
                }
                break;
            default:
                break;
            }

            // The row is filled in place and returned as given; the cast above requires the
            // convert view to be an HMILayer.
            return convertView;
        }

        protected void procNormal(int rdIdx, HMILayer view) {

            // lblPlace is used as the name-only label, shown when a segment has no distance.
            RdItemHolder holder =
                new RdItemHolder().setLayer(view).setImage(ListWidgets.imgTrip.name())
                    .setName(ListWidgets.lblTrip.name(), ListWidgets.lblTrip1.name(),
                        ListWidgets.lblPlace.name())
                    .setDistance(ListWidgets.lblTripDistance.name(),
                        ListWidgets.lblTripDistance1.name());

            HPGuidanceAPI.HPGDRDInfo outRdInfo = new HPGuidanceAPI.HPGDRDInfo();
            // During planning or replanning the row keeps whatever its widgets showed before.
            if (!CldRoute.isPlanningRoute() && !CldRoute.isYawingReplanningRoute()) {
                int ret = pGdApi.getRDItem(rdIdx, outRdInfo);
                if (ret == 0) {
                    CldRdItemUi.updateUi(holder, rdIdx, outRdInfo);
                } else {
                    CldLog.w("mGdApi.getRDItem - Ret:" + ret + ",Idx:" + rdIdx);
                }
            }
        }

        protected void procPass(HMILayer view) {
            // Without arg2 the approach row is left unfilled; when it runs, lblPlace is hidden and
            // the row is filled from mParamExtra.
            if (mParamsAll == null || mParamsAll.arg2 == null) {
                return;
            }
            GdPanelMidApproach.ApproachHolder holder =
                    new GdPanelMidApproach.ApproachHolder();
            holder.setLayer(view).widgetPoiIcon(ListWidgets.imgTrip.name())
                .widgetPoiName(ListWidgets.lblTrip.name(), ListWidgets.lblTrip1.name())
                .widgetPoiDetail(ListWidgets.lblTripDistance.name(), ListWidgets.lblTripDistance1.name())
                .finish();
            view.getLabel(ListWidgets.lblPlace.name()).setVisible(false);
            GdPanelMidApproach.CldApproachUi.updateUi(holder, mParamExtra);
        }

        protected void procHighway(int pos, HMILayer view) {
            if (mParamsAll == null || mParamsAll.arg2 == null) {
                return;
            }
            // Only the slot matching pos is filled; the other stays null, and the two-slot array
            // goes to CldHighwayUi.updateUi with the guidance and extra args.
            GdPanelMidHighWay.HighWayViewHolder[] holder = new GdPanelMidHighWay.HighWayViewHolder[2];
            if (pos == 0) {
                holder[0] =
                    new GdPanelMidHighWay.HighWayViewHolder()
                        .setLayer(view)
                        .setWidgetName(ListWidgets.imgTrip.name(), ListWidgets.lblTrip.name(),
                            ListWidgets.lblTripDistance.name()).finish();
            } else if (pos == 1) {
                holder[1] =
                    new GdPanelMidHighWay.HighWayViewHolder()
                        .setLayer(view)
                        .setWidgetName(ListWidgets.imgTrip.name(), ListWidgets.lblTrip.name(),
                            ListWidgets.lblTripDistance.name()).finish();
            }
            view.getLabel(ListWidgets.lblPlace.name()).setVisible(false);
            GdPanelMidHighWay.CldHighwayUi.updateUi(holder, mParamGdInfo, mParamExtra);
        }
    }

    static class CldRdItemUi {
        /**
         * Fills one segment row. Icon type 1 takes the pass-point icon, and the length comes from
         * getRoadLen(rdIndex). chooseSuit decides which name/distance pair is shown, and the other
         * pair is hidden.
         */
        public static void updateUi(RdItemHolder holder, int rdIndex, HPGuidanceAPI.HPGDRDInfo mRPRouteInfo) {
            int rdImgId = CldGdUtils.convertRdIcon(mRPRouteInfo.getIconType());
            // 途经点使用途经点图标
            if(mRPRouteInfo.getIconType() == 1){
                rdImgId = HMIRPPosition.PassType.getPassType();
            }
            CldModeUtils.setWidgetDrawable(holder.imgIcon, rdImgId);
            String rdName = CldGdUtils.getRdName(mRPRouteInfo);
            int roadLen = CldGdUtils.getRoadLen(rdIndex);
            String length =
                CldGdUtils.convertDistanceZh(roadLen);
            if (AndroidUiUtils.chooseSuit(holder.lblName1, holder.lblName2, rdName) == holder.lblName1) {
                holder.lblName1.setText(rdName);
                holder.lblDistance1.setText(length);
                holder.lblName1.setVisible(true);
                holder.lblDistance1.setVisible(true);
                holder.lblName2.setVisible(false);
                holder.lblDistance2.setVisible(false);
            } else {
                holder.lblName2.setText(rdName);
                holder.lblDistance2.setText(length);
                holder.lblName1.setVisible(false);
                holder.lblDistance1.setVisible(false);
                holder.lblName2.setVisible(true);
                holder.lblDistance2.setVisible(true);
            }
            // Checked last so it overrides the pair choice: for icon type 0 or a length of 0 or
            // less, only the name-only label stays visible.
            if (mRPRouteInfo.getIconType() == 0 || roadLen <= 0) {
                holder.lblNameNoDis.setText(rdName);
                holder.lblNameNoDis.setVisible(true);
                holder.lblName1.setVisible(false);
                holder.lblDistance1.setVisible(false);
                holder.lblName2.setVisible(false);
                holder.lblDistance2.setVisible(false);
            } else {
                holder.lblNameNoDis.setVisible(false);
            }
        }

    }

    /**
     * Builder that gathers a row's widgets. setLayer must come first because the other setters
     * read layer, and finish only drops the layer reference, keeping the widget fields.
     */
    static class RdItemHolder {
        private HMILayer layer;

        public HFImageWidget imgIcon;
        public HFLabelWidget lblName1;
        public HFLabelWidget lblDistance1;
        public HFLabelWidget lblName2;
        public HFLabelWidget lblDistance2;
        public HFLabelWidget lblNameNoDis;

        public RdItemHolder setLayer(HMILayer view) {
            this.layer = view;
            return this;
        }

        public RdItemHolder setImage(String imageId) {
            imgIcon = layer.getImage(imageId);
            return this;
        }

        public RdItemHolder setName(String name1, String name2, String nameNoDis) {

            lblName1 = layer.getLabel(name1);
            lblName2 = layer.getLabel(name2);
            lblNameNoDis = layer.getLabel(nameNoDis);
            return this;
        }

        public RdItemHolder setDistance(String length1, String length2) {

            lblDistance1 = layer.getLabel(length1);
            lblDistance2 = layer.getLabel(length2);
            return this;
        }

        public RdItemHolder finish() {
            layer = null;
            return this;
        }
    }
}
