/*
 * A settings page with a single StrokeRecord row that switches itinerary recording on or off. A
 * row click flips the stored flag in CldItineraryRecordUtil and shows it on the row's checkbox.
 * When recording is switched on and a route is already planned, recording starts at once.
 * refreshList then redraws the row from the stored flag. btnReturn and btnDetermine go back one
 * module, and the one-key-back widgets exit.
 */
package com.belbetra.cc.scene.mine.setting;

import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLayerWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.itineraryrecord.CldItineraryRecordUtil;
import com.belbetra.nv.route.CldRoute;

public class MDSetting extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, HFExpandableListWidget.HFOnListGroupClickInterface {

    public MDSetting(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onClick(HFBaseWidget hfBaseWidget) {
        if (null == hfBaseWidget) {
            return;
        }
        final int id = hfBaseWidget.getId();
        // none, Max and out-of-range ids give null, so those clicks do nothing.
        MoudleBtnWidgets widget = MoudleBtnWidgets.toEnum(id);
        if (null == widget) {
            return;
        }
        switch (widget) {
            case btnReturn:
            // The flag is already saved on the row click, so confirming only goes back.
            case btnDetermine:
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
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onActive(int shape) {
        super.onActive(shape);
        // Redraws on each activation so the checkbox matches the stored flag.
        refreshList();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals("ModeLayer")) {
            // 主列表
            mList = layer.getList("lstListBox");
            mList.setAdapter(new ListAdapter());
            mList.setOnGroupClickListener(this);

            MoudleBtnWidgets[] widgets = MoudleBtnWidgets.values();
            for (MoudleBtnWidgets widgetIdx : widgets) {
                layer.bindWidgetListener(widgetIdx.name(), widgetIdx.id(), this);
            }
            // Only the button is hidden; imgOnekeyBack stays bound and still exits.
            if (!CldConfig.getIns().isShow1KeyBack()) {
                layer.getButton(MoudleBtnWidgets.btnOnekeyBack
                        .name()).setVisible(false);
            }
        }
    }

    @Override
    public void OnClick(HFBaseWidget hfBaseWidget, HFLayerWidget parent,
                        int position) {
        HMILayer layer = (HMILayer) parent;
        // The row is recognised by its layer name, not by position.
        if (layer.getName().equals(ListLayer.StrokeRecord.name())) {
            // 是否开启行程记录
            HFCheckBoxWidget cbSwitch = layer
                    .getCheckBox("cbSwitch");
            // The new value is the opposite of the stored one: open (true) becomes false.
            boolean isChecked = !CldItineraryRecordUtil.getInstance()
                    .getIsItineraryRecordOpen();
            cbSwitch.setChecked(isChecked);
            CldItineraryRecordUtil.getInstance().setIsItineraryRecordOpen(
                    isChecked);
            // Reads the stored flag again after saving; recording starts only when it is on and a
            // route is planned, and switching it off stops nothing here.
            if (true == CldItineraryRecordUtil.getInstance()
                    .getIsItineraryRecordOpen()) {
                // 开启行程记录功能时，判断当前导航是否已规划线路
                if (CldRoute.isPlannedRoute()) {
                    // 开启行程记录
                    CldItineraryRecordUtil.getInstance()
                            .startItineraryRecord();
                }
            }
        }

        // Redraws the row from the stored flag.
        refreshList();
    }

    public static final String STR_MODULE_NAME = "Setting";

    enum MoudleBtnWidgets implements IWidgetsEnum {
        none, btnReturn, btnDetermine, btnOnekeyBack, imgOnekeyBack, Max;

        @Override
        public int id() {
            return this.ordinal();
        }

        public static MoudleBtnWidgets toEnum(int iValue) {
            // For example 0 and 5 give null, and 2 gives btnDetermine.
            return (iValue <= none.ordinal() || iValue >= Max.ordinal()) ? null : MoudleBtnWidgets
                    .values()[iValue];
        }
    }

    private class ListAdapter extends HMIExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // MaxNum is a count sentinel, so there is one row.
            return ListLayer.MaxNum.ordinal();
        }

        @Override
        public View getGroupData(int iGroup, View v) {
            HMILayer layer = (HMILayer) v;
            // Only the StrokeRecord row's checkbox is set, and it follows the stored flag.
            if (layer.getName().equals(ListLayer.StrokeRecord.name())) {
                HFCheckBoxWidget cbSwitch = layer
                        .getCheckBox("cbSwitch");
                cbSwitch.setChecked(CldItineraryRecordUtil.getInstance()
                        .getIsItineraryRecordOpen());
            }

            return v;
        }
    }

    enum ListLayer {
        StrokeRecord, // 行程记录
        MaxNum;

        public static ListLayer toEnum(int iValue) {
            // Accepts only 0; anything else gives null.
            return iValue < MaxNum.ordinal() && iValue >= 0 ? ListLayer.values()[iValue]
                    : null;
        }

        /**
         * Null or empty names give null; otherwise it searches linearly for an exact name match.
         */
        public static ListLayer toEnum(String name) {
            if (null == name) {
                return null;
            }
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            ListLayer[] widgets = values();
            for (ListLayer widget : widgets) {
                if (widget.name().equals(name)) {
                    return widget;
                }
            }
            return null;
        }
    }

    HFExpandableListWidget mList;

    public void refreshList() {
        if (null == mList) {
            return;
        }
        mList.notifyDataChanged();
    }
}
