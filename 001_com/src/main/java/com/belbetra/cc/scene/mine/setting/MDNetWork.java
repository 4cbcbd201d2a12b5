/*
 * A settings page with three rows that choose how route planning uses the network: AutomaticLayer
 * (plan net mode 3), DayLayer (the avoid-busy flag) and OffLineLayer (plan net mode 2). A row
 * click goes to OnClick, which writes the stored setting and then calls refreshList. The adapter
 * then redraws every checkbox from the stored values. The avoid-busy checkbox is kept in cbCheck1,
 * and OnClick and the adapter both enable or disable it depending on the offline row. Button
 * clicks either go back one module or exit.
 */
package com.belbetra.cc.scene.mine.setting;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.nv.route.CldRoute;

public class MDNetWork extends HMIModule implements
        HFBaseWidget.HFOnWidgetClickInterface, HFExpandableListWidget.HFOnListGroupClickInterface,
        HFSwitchWidget.HFOnWidgetCheckedChangeInterface {

    /**
     * Same value as the layout name returned by getLayFileName.
     */
    public static final String STR_MODULE_NAME = "NetWork";
    public static final String TAG = "MDNetWork:";

    public MDNetWork(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onActive(int shape) {
        super.onActive(shape);
        Log.e(MDNetWork.TAG, "onActive()");
        // Redraws on every activation, so the rows show settings that were changed elsewhere.
        refreshList();
    }

    @Override
    public void onClick(HFBaseWidget hfBaseWidget) {
        if (null == hfBaseWidget) {
            return;
        }
        final int id = hfBaseWidget.getId();
        // Ids for none, Max or anything out of range give null, so those clicks are ignored.
        MDNetWork.MoudleBtnWidgets widget = MDNetWork.MoudleBtnWidgets.toEnum(id);
        if (null == widget) {
            return;
        }
        switch (widget) {
            case btnReturn:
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
        return "NetWork";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        Log.e(MDNetWork.TAG, "onBindCtrl()");
        if (layer.getName().equals("ModeLayer")) {
            // mList stays null until ModeLayer is bound, and refreshList does nothing before then.
            mList = layer.getList("lstListBox");
            mList.setAdapter(new ListAdapter());
            mList.setOnGroupClickListener(this);

            MDNetWork.MoudleBtnWidgets[] widgets = MDNetWork.MoudleBtnWidgets.values();
            for (MDNetWork.MoudleBtnWidgets widgetIdx : widgets) {
                // The checkbox constants are bound here too, under their ordinals.
                layer.bindWidgetListener(widgetIdx.name(), widgetIdx.id(), this);
            }
            // Only the button is hidden; imgOnekeyBack stays bound and still exits.
            if (!CldConfig.getIns().isShow1KeyBack()) {
                layer.getButton(MDNetWork.MoudleBtnWidgets.btnOnekeyBack
                        .name()).setVisible(false);
            }
        }
    }

    @Override
    public void onCheckedChanged(HFBaseWidget widget, boolean isChecked) {
    }

    @Override
    public void OnClick(HFBaseWidget hfBaseWidget,
                        HFLayerWidget layerWidget, int iItem) {
        Log.e(MDNetWork.TAG, "OnClick()");
        HMILayer layer = (HMILayer) layerWidget;
        // Rows are told apart by layer name, not position; an unknown name skips the switch but
        // still refreshes.
        ListLayer listLayer = ListLayer.toEnum(layer.getName());
        if (null != listLayer) {
            switch (listLayer) {
                case AutomaticLayer:
                    // Writes mode 3 only when it differs; the adapter shows this row checked
                    // exactly when the mode is 3.
                    if (CldRoute.getPlanNetModeSetting() != 3) {
                        CldRoute.setPlanNetModeSetting(3);
                    }
                    // Under automatic planning the avoid-busy choice can be edited again.
                    cbCheck1.setEnabled(true);
                    break;
                case DayLayer:
                    // A flip of the stored flag: true is written back as false and false as true.
                    final boolean dayMapModel = CldRoutePreUtil
                            .getAvoidBusy();
                    CldRoutePreUtil.isAvoidBusy(!dayMapModel);
                    break;
                case OffLineLayer:
                    if (CldRoute.getPlanNetModeSetting() != 2) {
                        CldRoute.setPlanNetModeSetting(2);
                    }
                    // Offline mode locks the avoid-busy checkbox.
                    cbCheck1.setEnabled(false);
                    break;
                default:
                    break;
            }
        }
        // The new stored values only reach the checkboxes when the adapter redraws.
        refreshList();
    }

    enum ListLayer {
        AutomaticLayer, // 自动
        DayLayer, // 避免拥堵
        OffLineLayer, // 仅本地
        MaxNum;

        public static ListLayer toEnum(int iValue) {
            // Accepts 0 to 2; MaxNum (3) and negative values give null.
            return iValue < MaxNum.ordinal() && iValue >= 0 ? ListLayer.values()[iValue] : null;
        }

        /**
         * Null or empty names give null; otherwise it searches linearly for a constant whose name
         * matches exactly.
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

    private class ListAdapter extends HMIExpandableListAdapter {
        @Override
        public int getGroupCount() {
            // MaxNum is only a count sentinel, so the list has three rows.
            return MDNetWork.ListLayer.MaxNum.ordinal();
        }

        @Override
        public View getGroupData(int iGroup, View v) {

            HMILayer layer = (HMILayer) v;

            if (iGroup == MDNetWork.ListLayer.AutomaticLayer.ordinal()) {
                // 自动
                boolean isChecked = CldRoute.getPlanNetModeSetting() == 3;
                HFCheckBoxWidget cbCheck = layer
                        .getCheckBox(MoudleBtnWidgets.cbSwitch.name());
                cbCheck.setOnCheckedChangeListener(MDNetWork.this);
                cbCheck.setChecked(isChecked);
            }
            else if (iGroup == MDNetWork.ListLayer.DayLayer.ordinal()) {
                // 避免拥堵
                boolean isChecked = CldRoutePreUtil.getAvoidBusy();
                // Fetched only the first time and reused after that, so OnClick and the offline
                // row act on this first widget.
                if (null == cbCheck1) {
                    cbCheck1 = layer
                            .getCheckBox(MoudleBtnWidgets.cbSwitch1.name());
                }
                cbCheck1.setOnCheckedChangeListener(MDNetWork.this);
                // While disabled, the box keeps its old check state instead of following the
                // stored flag.
                if (cbCheck1.getEnabled()) {
                    cbCheck1.setChecked(isChecked);
                }
            } else if (iGroup == MDNetWork.ListLayer.OffLineLayer.ordinal()) {
                // 仅本地
                boolean isChecked = CldRoute.getPlanNetModeSetting() == 2;
                cbCheck2 = layer.getCheckBox(MDNetWork.MoudleBtnWidgets.cbSwitch2
                        .name());
                cbCheck2.setOnCheckedChangeListener(MDNetWork.this);
                cbCheck2.setChecked(isChecked);
                // The offline row's check decides whether avoid-busy is enabled: checked disables
                // it, and unchecked re-enables it only if it is disabled. This expects the
                // DayLayer row to have set cbCheck1 already.
                if (cbCheck2 != null && cbCheck2.getChecked()) {
                    if (cbCheck1.getEnabled()) {
                        cbCheck1.setEnabled(false);
                    }
                } else if (cbCheck2 != null && !cbCheck2.getChecked()
                        && !cbCheck1.getEnabled()) {
                    cbCheck1.setEnabled(true);
                }

            }
            return v;
        }
    }

    HFExpandableListWidget mList;

    private HFCheckBoxWidget cbCheck1;
    private HFCheckBoxWidget cbCheck2;

    /**
     * Ordinals serve as widget ids; none (0) and Max (7) are sentinels that toEnum rejects.
     */
    enum MoudleBtnWidgets implements IWidgetsEnum{
        none,
        btnReturn,
        cbSwitch,
        cbSwitch1,
        cbSwitch2,
        btnOnekeyBack,
        imgOnekeyBack,
        Max;


        @Override
        public int id() {
            return this.ordinal();
        }

        public static MoudleBtnWidgets toEnum(int iValue) {
            // For example 0 and 7 give null, and 4 gives cbSwitch2.
            return (iValue <= MDNetWork.MoudleBtnWidgets.none.ordinal() || iValue >= MDNetWork
                    .MoudleBtnWidgets.Max.ordinal()) ? null :
                    MDNetWork.MoudleBtnWidgets.values()[iValue];
        }
    }

    /**
     * Asks the list to rebuild its rows from the adapter.
     */
    public void refreshList() {
        if (null == mList) {
            return;
        }
        mList.notifyDataChanged();
    }
}
