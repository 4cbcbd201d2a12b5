/*
 * Settings screen with two auto-sync switches, one for saved places and one for cloud
 * destinations, each backed by a CldFavorSetting flag. onBindCtrl wires the ModeLayer list to
 * ListAdapter and registers this module for button clicks and group clicks. The adapter then reads
 * each flag into its row's checkbox and binds that checkbox back to onClick. Every click path
 * writes the new flag value and calls refreshList, so the rows are rebuilt from the stored
 * settings.
 */
package com.belbetra.cc.scene.mine.setting;

import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.nv.setting.CldFavorSetting;

/**
 * KCloud设置
 * 
 * 
 */
public class MDKCloud extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        HFExpandableListWidget.HFOnListGroupClickInterface {
    public final static String      STR_MODULE_NAME     = "KCloud";
    /**
     * Equals 4 (Max's ordinal), so every CbID id starts above the button ids, and
     * MoudleBtnWidgets.toEnum returns null for checkbox ids.
     */
    public static final int         ID_OFFSET_BtnWidgets = MoudleBtnWidgets.Max.id();

    HFExpandableListWidget           mList;
    /**
     * cbCheck and cbCheck1 are assigned only in getGroupData, for rows 0 and 1. The click handlers
     * read their checked state, so they rely on those rows having been built first.
     */
    private HFCheckBoxWidget        cbCheck;;
    private HFCheckBoxWidget        cbCheck1;;
    
    /**
     * These hold the last values read from CldFavorSetting by getGroupData. The true defaults
     * apply only until a row is first bound, and each rebind overwrites them before they are
     * pushed into the checkboxes.
     */
    boolean bAutoSyncAddrAndRoute = true;
    boolean bAutoSyncHisDest = true;

    public MDKCloud(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        refreshList();
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Only the ModeLayer layer gets the list and button bindings; other layers get nothing
        // here.
        if (layer.getName().equals("ModeLayer")) {
            mList = layer.getList("lstListBox");
            mList.setAdapter(new ListAdapter());
            mList.setOnGroupClickListener(this);

            MoudleBtnWidgets[] widgets = MoudleBtnWidgets.values();
            for (MoudleBtnWidgets widgetIdx : widgets) {
                layer.bindWidgetListener(widgetIdx.name(), widgetIdx.id(), this);
            }
            // When the config turns one-key back off, the button is hidden, but its listener bound
            // just above stays registered.
            if (! CldConfig.getIns().isShow1KeyBack()){
                layer.getButton(MoudleBtnWidgets.btnOnekeyBack.name()).setVisible(false);
            }
        }
    };

    @Override
    public void onClick(HFBaseWidget baseWidget) {
        if (baseWidget == null) {
            return;
        }
        // Button ids 1 to 3 resolve to a constant. Checkbox ids 5 and 6 give null here and fall
        // through to the id checks below.
        MoudleBtnWidgets widget = MoudleBtnWidgets.toEnum(baseWidget.getId());
        if (widget != null) {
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
        
        // A checkbox click copies the box's current checked state into its own setting, chosen by
        // the CbID id given to the box in getGroupData.
        if (baseWidget.getId() == CbID.Id.id()) {
            CldFavorSetting.setAutoSyncAddrAndRoute(cbCheck.getChecked());
        }else if (baseWidget.getId() == CbID.Id1.id()) {
            CldFavorSetting.setAutoSyncKCloud(cbCheck1.getChecked());
        }
        refreshList();
    }

    enum MoudleBtnWidgets implements IWidgetsEnum {
        none, btnReturn, btnOnekeyBack, imgOnekeyBack, Max;
        @Override
        public int id() {
            // Ids equal ordinals: btnReturn is 1, btnOnekeyBack is 2 and imgOnekeyBack is 3. These
            // are the ids passed to bindWidgetListener in onBindCtrl.
            return ordinal() + 0;
        }

        public static MoudleBtnWidgets toEnum(int val) {
            // Rejects none (0), Max (4) and anything outside that range, so only the three real
            // buttons map back to a constant.
            return val > none.ordinal() && val < Max.ordinal() ? MoudleBtnWidgets.values()[val] : null;
        }
    };
    
    enum CbID implements IWidgetsEnum {
        none,
        Id,
        Id1,
        Max;
        public int id() {
            // Shifted by 4, so Id is 5 and Id1 is 6, which keeps them clear of the button ids.
            return ordinal() + ID_OFFSET_BtnWidgets;
        }
        
        public static CbID toEnum(int val) {
            // Accepts only 5 and 6, strictly between none's 4 and Max's 7, then subtracts the
            // offset to index values(). For example, 6 gives index 2, which is Id1.
            return val > none.id() && val < Max.id() ? CbID.values()[val - ID_OFFSET_BtnWidgets] : null;
        }
    }

    enum ListLayer {
        RouteSynchronously, 
        CloudSynchronously,
        MaxNum;

        public static ListLayer toEnum(int val) {
            // Accepts list indices 0 and 1; anything else, including MaxNum's 2, yields null.
            return val < MaxNum.ordinal() && val >= 0 ? ListLayer.values()[val] : null;
        }

        /**
         * 获取列表枚举（某些列表的标识与枚举对应）
         * @param name 枚举的名称 对应目标中Layers下的name字段
         * @return
         */
        public static ListLayer toEnum(String name) {
            if (name == null || TextUtils.isEmpty(name)) {
                return null;
            }
            ListLayer[] widgets = ListLayer.values();
            // The match is exact and case-sensitive on the constant name; no match returns null.
            for (ListLayer wIdx : widgets) {
                if (wIdx.name().equals(name))
                    return wIdx;
            }
            return null;
        }
    };

    @Override
    public void OnClick(HFBaseWidget baseWidget, HFLayerWidget layerWidget, int listIndex) {
        // Tapping a row toggles its setting by storing the opposite of the checkbox's current
        // state; for example, a checked RouteSynchronously row stores false. The refresh then
        // reads the new value back into the checkbox.
        ListLayer layer = ListLayer.toEnum(listIndex);
        if (layer != null) {
            switch (layer) {
            case RouteSynchronously:
                CldFavorSetting.setAutoSyncAddrAndRoute( !cbCheck.getChecked());
                break;
            case CloudSynchronously:
                CldFavorSetting.setAutoSyncKCloud( !cbCheck1.getChecked());
                break;
            default:
                break;
            }
        }
        refreshList();
    }

    private class ListAdapter extends HMIExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Two groups, one for each ListLayer constant before MaxNum.
            return ListLayer.MaxNum.ordinal();
        }

        @Override
        public View getGroupData(int groupPos, View itemView) {
            HMILayer layer = (HMILayer) itemView;
            // Each bind re-fetches the row's checkbox, gives it its CbID id and registers this
            // module as its click listener, so clicks on the box reach the id checks in onClick.
            if (groupPos == ListLayer.RouteSynchronously.ordinal()) {
                bAutoSyncAddrAndRoute = CldFavorSetting.isAutoSyncAddrAndRoute();
                cbCheck = layer.getCheckBox("cbSwitch");
                layer.bindWidgetListener("cbSwitch", CbID.Id.id(), MDKCloud.this);
                
                HFLabelWidget lblRoute = layer.getLabel("lblRoute");
                HFLabelWidget lblRouteContent = layer.getLabel("lblRouteContent");
                cbCheck.setId(CbID.Id.id());
                cbCheck.setChecked(bAutoSyncAddrAndRoute);
                if (null != lblRoute) {
                    lblRoute.setText("地点自动同步");
                }
                if (null != lblRouteContent) {
                    lblRouteContent.setText("开启后将收藏的地点自动同步到云端，实现云端备份和多设备数据共享");
                }
            } else if (groupPos == ListLayer.CloudSynchronously.ordinal()) {
                bAutoSyncHisDest = CldFavorSetting.isAutoSyncKCloud();
                cbCheck1 = layer.getCheckBox("cbSwitch");
                layer.bindWidgetListener("cbSwitch", CbID.Id1.id(), MDKCloud.this);
                HFLabelWidget lblRoute = layer.getLabel("lblRoute");
                HFLabelWidget lblRouteContent = layer.getLabel("lblRouteContent");
                cbCheck1.setId(CbID.Id1.id());
                cbCheck1.setChecked(bAutoSyncHisDest);
                lblRoute.setText("云目的地自动同步");
                lblRouteContent.setText("开启后将导航历史自动同步到云端，实现云端备份和多设备数据共享");
            }
            return itemView;
        }

    }

    /**
     * Only asks the list to rebuild. Before onBindCtrl has set mList, it does nothing.
     */
    public void refreshList() {
        if (mList != null) {
            mList.notifyDataChanged();
        }
    }
}
