/*
 * Shows a three-row settings list for the map float window and keeps its three flags in step with
 * MapFloatWindowHelper. The flags are loaded when the module is built and again on each onActive.
 * OnClick changes them and saves them back after every row click. The adapter draws each row from
 * the same flags, so the two mode rows take their enabled state from the first row's flag. The
 * static getDesc turns the saved flags into a status text without creating the module.
 */
package com.belbetra.cc.scene.mine.setting;

import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLayerWidget;

import com.belbetra.cc.hud.MapFloatWindowHelper;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;

public class MDFloatWindow extends HMIModule implements HFExpandableListWidget.HFOnListGroupClickInterface, HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * checked is the first row's switch, and checked1 and checked2 are the two mode rows; clicking
     * a mode row that is off turns it on and turns the other one off.
     */
    protected boolean checked, checked1, checked2;
    /**
     * Assigned only in onBindCtrl for the ModeLayer layer, so that binding must run before
     * onActive or OnClick use it.
     */
    protected HFExpandableListWidget mList;
    private HFCheckBoxWidget cbSwitch;
    private final static int ID_RETURN_BUTTON = 1;

    public MDFloatWindow(HMIModuleFragment fragment) {
        super(fragment);
        // restoreStatus is read by index: 0 is the on/off flag and 1 and 2 are the mode flags, the
        // same order OnClick passes to saveStatus.
        boolean[] arr = MapFloatWindowHelper.restoreStatus();
        this.checked = arr[0];
        this.checked1 = arr[1];
        this.checked2 = arr[2];
    }

    @Override
    public String getLayFileName() {
        return "FloatSetUp";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer iLayer) {
        if (iLayer != null && "ModeLayer".equals(iLayer.getName())) {// 模式布局
            // 按钮
            iLayer.bindWidgetListener("btnReturn", ID_RETURN_BUTTON, this);
            mList = iLayer.getList("lstListBox");
            mList.setAdapter(new ListAdapter());
            mList.setOnGroupClickListener(this);
        }
    }

    @Override
    public void onActive(int lastAppPushClass) {
        super.onActive(lastAppPushClass);
        // Reloads on every activation so that values saved elsewhere appear, then redraws the
        // rows.
        boolean[] arr = MapFloatWindowHelper.restoreStatus();
        this.checked = arr[0];
        this.checked1 = arr[1];
        this.checked2 = arr[2];
        mList.notifyDataChanged();
    }

    @Override
    public void OnClick(HFBaseWidget iWidget, HFLayerWidget parent, int position) {
        // position is the row index; toEnum gives null outside 0 to 2, and in that case no flag
        // changes but the list is still redrawn and saved.
        ListLayer e_Layer = ListLayer.toEnum(position);
        if (e_Layer != null) {
            switch (e_Layer) {
                case FloatSetUp:
                    checked = !checked;
                    break;
                // A mode row only acts when it is off, so clicking the mode already chosen changes
                // nothing.
                case Simple:
                    if (!checked1) {
                        checked1 = true;
                        checked2 = false;
                    }
                    break;
                case MapMode:
                    if (!checked2) {
                        checked2 = true;
                        checked1 = false;
                    }
                    break;
                default:
                    break;
            }
        }
        mList.notifyDataChanged();
        MapFloatWindowHelper.saveStatus(checked, checked1, checked2);
    }

    @Override
    public void onClick(HFBaseWidget iWidget) {
        if (iWidget.getId() == ID_RETURN_BUTTON) {
            mModuleMgr.returnModule();
        }
    }
    private class ListAdapter extends HMIExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Max is the fourth constant, so its ordinal 3 is the row count.
            return ListLayer.Max.ordinal();
        }

        @Override
        public View getGroupData(int groupPosition, View groupDataView) {
            HMILayer groupLayer = (HMILayer) groupDataView;
            if (groupPosition == ListLayer.FloatSetUp.ordinal()) {
                cbSwitch = groupLayer.getCheckBox("cbSwitch");
                cbSwitch.setChecked(checked);
            } else if (groupPosition == ListLayer.Simple.ordinal()) {
                HFCheckBoxWidget cbSwitch1 = groupLayer.getCheckBox("cbSwitch1");
                cbSwitch1.setChecked(checked1);
                // Mode rows are enabled only while the first row's switch is on; their checked
                // state is still drawn when they are disabled.
                cbSwitch1.setEnabled(checked);
            } else if (groupPosition == ListLayer.MapMode.ordinal()) {
                HFCheckBoxWidget cbSwitch2 = groupLayer.getCheckBox("cbSwitch2");
                cbSwitch2.setChecked(checked2);
                cbSwitch2.setEnabled(checked);
            }
            return groupDataView;
        }

    }


    protected enum ListLayer {
        FloatSetUp,
        Simple,
        MapMode,
        Max;

        public static ListLayer toEnum(int val) {
            // Accepts 0 to 2; Max (3) and negatives give null.
            return (val < ListLayer.Max.ordinal() && val >= 0) ? values()[val] : null;
        }

        public static ListLayer toEnum(String str) {
            if (str == null || TextUtils.isEmpty(str)) {
                return null;
            }
            for (ListLayer widgets : values()) {
                if (widgets.name().equals(str)) {
                    return widgets;
                }
            }
            return null;
        }
    }

    private enum FloatWindowStatus {
        OFF(0, "关闭"), MINI(1, "精简模式"), MAP(2, "地图模式");

        private int index;
        private String desc;

        FloatWindowStatus(int _index, String _desc) {
            index = _index;
            desc = _desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * When flag 0 is off the result is OFF's text whatever the mode flags hold. When it is on,
     * flag 1 gives MINI and otherwise MAP, even if flag 2 is clear, so stored {true, false, false}
     * yields MAP's text.
     */
    public static String getDesc() {
        String desc;
        boolean[] arr = MapFloatWindowHelper.restoreStatus();
        if (!arr[0]) {
            desc = FloatWindowStatus.OFF.getDesc();
        } else if (arr[1]) {
            desc = FloatWindowStatus.MINI.getDesc();
        } else {
            desc = FloatWindowStatus.MAP.getDesc();
        }
        return desc;
    }
}
