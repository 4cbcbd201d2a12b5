/*
 * Shows the first entry of the cloud destination prompt list: a header that depends on its source,
 * the POI name, and the district address of its point. onActive looks up the bottom destination
 * panel from the holder and fills the three labels. The layer's touch listener forwards every
 * touch to that bottom panel, so it relies on onActive having set mPanelBottom.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import android.view.MotionEvent;
import android.view.View;

import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.favorites.CldCloudDestination;

import hmi.packages.HPDefine;
import hmi.packages.HPHistoryPositionAPI;

import java.util.ArrayList;

public class GdPanelMidTncMessage extends BasePanel {

    protected HFLabelWidget lblMessage;
    protected HFLabelWidget lblPOI;
    protected HFLabelWidget lblAreaRoad;
    protected GdPanelBottomTncDest mPanelBottom;

    enum Widgets {
        imgShadow2, imgBGCard2, imgEnvelope, lblMessage, lblPOI, lblAreaRoad3, imgHline3
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        super.onBindCtrl(layer);
        lblMessage = layer.getLabel(Widgets.lblMessage.name());
        lblPOI = layer.getLabel(Widgets.lblPOI.name());
        lblAreaRoad = layer.getLabel(Widgets.lblAreaRoad3.name());

        layer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mPanelBottom.onTouched();
                // Returning false leaves the touch unconsumed, so the layer's own handling still
                // runs.
                return false;
            }
        });
    }

    @Override
    public void onActive() {
        super.onActive();
        String strMessage = "";
        String strDistrict = "";

        mPanelBottom = (GdPanelBottomTncDest) mHolder
                .getPanel(PanelLayer.BottomGoTncDest);

        ArrayList<HPHistoryPositionAPI.HPHistoryPositionItem> list = (ArrayList<HPHistoryPositionAPI.HPHistoryPositionItem>) CldCloudDestination.getInstance()
                .getSatisPromtyList();
        // A null list is treated as empty, which leaves item null and the labels unchanged.
        if (list == null) {
            list = new ArrayList<HPHistoryPositionAPI.HPHistoryPositionItem>();
        }

        HPHistoryPositionAPI.HPHistoryPositionItem item = list.isEmpty() ? null : list.get(0);
        if (item != null) {
            // Source type 2 gets the one-key message header, type 3 names the sender, and any
            // other type gets the cloud header.
            switch (item.getSourceType()) {
            case 2:
                strMessage = "一键通消息";
                break;
            case 3:
                strMessage = "收到目的地（来自" + item.getWsSourceName() + "）";
                break;
            default:
                strMessage = "我的云端";
                break;
            }

            HPDefine.HPWPoint currentPoint = item.getPoint();
            // Without a point, the district text stays an empty string.
            if (currentPoint != null) {
                int districtID = CldDistrict
                        .getDistrictIDByCoord(currentPoint);
                strDistrict = CldDistrict.getPcd(districtID).getAddress(7);
            }
            // Labels are written only when an item exists, so an empty list keeps whatever text
            // they already had.
            lblMessage.setText(strMessage);
            lblPOI.setText(item.getName());
            lblAreaRoad.setText(strDistrict);
        }
    }

    @Override
    public void onInActive() {
        super.onInActive();
    }

}
