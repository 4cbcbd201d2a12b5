/*
 * Shows a list of map hotspots taken from the panel params. Each row shows either a fellow user's
 * name, speed and icon, or a road-condition or report event's description, distance and icon.
 * onBindCtrl attaches the adapter and the group-click listener to the list widget, and it must run
 * before onActive or onUpdate, which refresh mListWidget. onActive always copies the params into
 * mSpotData, while onUpdate copies them only when the count changed. Tapping a row sends that one
 * spot, wrapped in a new list, to the current mode as message 2036.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.ui.hotspots.CldSpot;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.nv.kclan.CldKNvUser;
import com.belbetra.nv.search.SearchTools;
import com.belbetra.ols.sap.bean.CldSapKPParm;

import java.util.ArrayList;
import java.util.List;

public class GdPanelMidRcKuList extends BasePanel implements HFExpandableListWidget.HFOnListGroupClickInterface {

    protected HFExpandableListWidget mListWidget;
    /**
     * Row adapter that reads mSpotData on every call, so changes to the list show up after
     * notifyDataChanged.
     */
    protected HMIExpandableListAdapter mAdapter = new HMIExpandableListAdapter() {

        @Override
        public int getGroupCount() {
            return mSpotData == null ? 0 : mSpotData.size();
        }

        @Override
        public View getGroupData(int groupPos, View itemView) {
            // With no data the row view is returned untouched.
            if (mSpotData == null || mSpotData.size() == 0) {
                return itemView;
            }
            // The row view must be an HMILayer; its child widgets are found by the ListLayer
            // names.
            HMILayer layer = (HMILayer) itemView;
            HFImageWidget imgIcon = layer.getImage(ListLayer.imgAccident1.name());
            HFLabelWidget lblEventState = layer.getLabel(ListLayer.lblEventState1.name());
            HFLabelWidget lblAddress = layer.getLabel(ListLayer.lblAddress1.name());
            CldSpot cldSpot = mSpotData.get(groupPos);
            CldSpot.HotSpotType hotSpotType = cldSpot.getType();
            if (hotSpotType == CldSpot.HotSpotType.KFELLOW) {
                CldSapKPParm.CldKFellow cldKFellow = (CldSapKPParm.CldKFellow) cldSpot.getData();
                // An empty fellow name shows the fixed text "匿名" instead.
                if (cldKFellow.getKuName().length() == 0) {// 如果为匿名
                    lblEventState.setText("匿名");
                } else {// 非匿名
                    lblEventState.setText(cldKFellow.getKuName());
                }
                // The raw speed goes through getKspeed and is truncated by the int cast, so 57.8
                // shows as "57 km/h".
                int KFellowSpeed = (int) CldKNvUser.getInstance().getKspeed(
                        cldKFellow.getSpeed());
                String strTmp = String.format("%d km/h", KFellowSpeed);
                lblAddress.setText(strTmp);
                CldModeUtils.setWidgetDrawable(imgIcon, CldKclanUtil.getMapKFellowIcon(cldKFellow));
            } else if (hotSpotType == CldSpot.HotSpotType.POINTRC
                    || hotSpotType == CldSpot.HotSpotType.LINERC
                    || hotSpotType == CldSpot.HotSpotType.REPORT) {
                // All three event types carry a CldEventInfo; other hotspot types leave the labels
                // and icon as they were.
                CldEventInfo cldEventInfo = (CldEventInfo) cldSpot.getData();
                String strTmp = CldKclanUtil.getRcDescByEvent(cldEventInfo, 0);
                lblEventState.setText(strTmp);
                // The distance is computed from the event's start coordinates, truncated to int,
                // and shown after the prefix "距离".
                strTmp = "距离" + SearchTools.getDistance((int) cldEventInfo.Start.getX(),
                        (int) cldEventInfo.Start.getY());
                lblAddress.setText(strTmp);
                CldModeUtils.setWidgetDrawable(imgIcon,
                        CldKclanUtil.getIconDrawable(cldEventInfo, 4));
            }
            return itemView;
        }
    };
    /**
     * Spots that back the adapter; their contents are cleared and refilled in place rather than
     * replaced.
     */
    protected List<CldSpot> mSpotData = new ArrayList<CldSpot>();

    enum Widgets {
        imgShadow3, imgBGCard3, lstListBox
    }

    enum ListLayer {
        imgAccident1, lblEventState1, lblAddress1
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        super.onBindCtrl(layer);
        mListWidget = layer.getList(Widgets.lstListBox.name());
        mListWidget.setAdapter(mAdapter);
        mListWidget.setOnGroupClickListener(this);
    }

    @Override
    public void onActive() {
        super.onActive();
        // The params must be a List<CldSpot>; a null list would make addAll throw.
        List<CldSpot> spots = (List<CldSpot>) getParams();
        mSpotData.clear();
        mSpotData.addAll(spots);
        mListWidget.notifyDataChanged();
    }

    @Override
    public void onUpdate(int type) {
        super.onUpdate(type);
        List<CldSpot> spots = (List<CldSpot>) getParams();
        // Only the size is compared, so a new list of the same length with different spots keeps
        // the old rows.
        if (spots.size() != mSpotData.size()) {
            mSpotData.clear();
            mSpotData.addAll(spots);
            mListWidget.notifyDataChanged();
        }
    }

    @Override
    public void OnClick(HFBaseWidget pList, HFLayerWidget pLayer, int iIndex) {
        // The clicked group index maps directly to a position in mSpotData.
        CldSpot spot = mSpotData.get(iIndex);
        List<CldSpot> selectListHotSpots = new ArrayList<CldSpot>();
        selectListHotSpots.add(spot);
        HFModesManager.getCurrentMode().sendMessage(2036, selectListHotSpots);
    }

    @Override
    public boolean onReciveMsg(int msgID, Object object) {
        return super.onReciveMsg(msgID, object);
    }
}
