/*
 * Drives a settings list with two on/off rows, stored through CldNvSetting as
 * push-destination-park and push-walk-tip. onActive copies both stored values into bcbSwitch and
 * bcbSwitch1, and the list adapter draws each row's checkbox from those fields. A toggle can come
 * from the row checkbox in onClick or from a group click in OnClick. Either way the code flips the
 * field, writes it back to CldNvSetting and calls refreshList so the rows redraw. refreshList does
 * nothing until onBindCtrl has bound ModeLayer, because that is where mList is created.
 */
package com.belbetra.cc.scene.mine;

import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLayerWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.nv.setting.CldNvSetting;

public class MDLeadSetting extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        HFExpandableListWidget.HFOnListGroupClickInterface {

    public static final String STR_MODULE_NAME = "LeadSetting";

    HFExpandableListWidget mList;
    /**
     * Cached copies of the stored settings; the true defaults apply only until onActive fills
     * them.
     */
    boolean bcbSwitch = true;
    boolean bcbSwitch1 = true;

    public MDLeadSetting(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }

    @Override
    public void onSetChildLayerAttr(String subLayerName, HMILayerAttr layerAttr) {
        super.onSetChildLayerAttr(subLayerName, layerAttr);
        if (subLayerName.equals("ModeLayer")) {
            // Only ModeLayer gets the shadow effect.
            layerAttr.setShadowEffect(true);
        }
    }

    private class ListAdapter extends HMIExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return ListLayer.MaxNum.ordinal();
        }

        @Override
        public View getGroupData(int groupPos, View convertView) {
            // Each draw rebinds the row checkbox's listener with its ordinal as the click id.
            // onClick maps that id back through MoudleBtnWidgets.toEnum; for example, cbSwitch is
            // 2.
            HMILayer layer = (HMILayer) convertView;
            if (groupPos == ListLayer.AvoidLayer.ordinal()) {
                convertView = layer;
                layer.bindWidgetListener(MoudleBtnWidgets.cbSwitch.name(), MoudleBtnWidgets.cbSwitch.ordinal(), MDLeadSetting.this);
                HFCheckBoxWidget hFCheckBoxWidget = layer.getCheckBox(MoudleBtnWidgets.cbSwitch.name());
                hFCheckBoxWidget.setChecked(bcbSwitch);
            } else if (groupPos == ListLayer.ExpresswayLayer.ordinal()) {
                convertView = layer;
                layer.bindWidgetListener(MoudleBtnWidgets.cbSwitch1.name(),
                        MoudleBtnWidgets.cbSwitch1.ordinal(), MDLeadSetting.this);
                HFCheckBoxWidget hFCheckBoxWidget = layer.getCheckBox(MoudleBtnWidgets.cbSwitch1.name());
                hFCheckBoxWidget.setChecked(bcbSwitch1);
            }
            return convertView;
        }
    }

    enum ListLayer {
        AvoidLayer,
        ExpresswayLayer,
        MaxNum;                         //最大值 - 用于界面相关控制

        public static ListLayer toEnum(int val) {
            // Accepts 0 up to MaxNum minus one, which here is 0 or 1.
            return val < MaxNum.ordinal() && val >= 0 ? values()[val] : null;
        }

        /**
         * Maps a row layer's name to its enum, so OnClick depends on the group layers being named
         * AvoidLayer and ExpresswayLayer; any other name gives null.
         */
        public static ListLayer toEnum(String name) {
            if (null == name || TextUtils.isEmpty(name)) {
                return null;
            }
            ListLayer[] ids = values();
            for (ListLayer id : ids) {
                if (id.name().equals(name)) {
                    return id;
                }
            }
            return null;
        }
    }

    enum MoudleBtnWidgets implements IWidgetsEnum {
        none,
        btnReturn,
        cbSwitch,
        cbSwitch1,
        cbSwitch2,
        btnOnekeyBack,
        imgOnekeyBack,

        Max;

        public static MoudleBtnWidgets toEnum(int val) {
            // Rejects none and Max, so clicks bound under those two names never reach the switch
            // in onClick.
            return val > none.ordinal() && val < Max.ordinal() ? values()[val] : null;
        }

        public int id() {
            return ordinal() + 0;
        }
    }


    @Override
    public void onActive(int frameId) {
        super.onActive(frameId);
        bcbSwitch = CldNvSetting.isPushDestPark();
        bcbSwitch1 = CldNvSetting.isPushWalkTip();
    }

    @Override
    public void onClick(HFBaseWidget clickedWidget) {
        if (null == clickedWidget) {
            return;
        }
        int ctrlId = clickedWidget.getId();
        MoudleBtnWidgets widgets = MoudleBtnWidgets.toEnum(ctrlId);
        if (null == widgets) {
            return;
        }
        switch (widgets) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            case btnOnekeyBack:
            case imgOnekeyBack:
                exitModule();
                break;
            case cbSwitch:
                // Flips the field, stores it, then redraws so the checkbox shows the new value.
                bcbSwitch = !bcbSwitch;
                CldNvSetting.setPushDestPark(bcbSwitch);
                refreshList();
                break;
            case cbSwitch1:
                bcbSwitch1 = !bcbSwitch1;
                CldNvSetting.setPushWalkTip(bcbSwitch1);
                refreshList();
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
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals("ModeLayer")) {
            mList = layer.getList("lstListBox");
            mList.setAdapter(new ListAdapter());
            mList.setOnGroupClickListener(this);

            MoudleBtnWidgets[] values = MoudleBtnWidgets.values();
            for (MoudleBtnWidgets widgets : values) {
                // Binds every enum name, including none and Max, with its ordinal as the click id.
                layer.bindWidgetListener(widgets.name(), widgets.id(), this);
            }
            // Only the btnOnekeyBack button is hidden when config turns one-key-back off.
            if (!CldConfig.getIns().isShow1KeyBack()) {
                layer.getButton(MoudleBtnWidgets.btnOnekeyBack.name()).setVisible(false);
            }
        }
    }

    public void refreshList() {
        // mList is null until ModeLayer is bound.
        if (null != mList) {
            mList.notifyDataChanged();
        }
    }


    @Override
    public void OnClick(HFBaseWidget clickedWidget, HFLayerWidget listLayer, int groupPos) {
        // Resolves the group by its layer name, not by groupPos. refreshList runs even when the
        // name matches nothing.
        ListLayer widgets = ListLayer.toEnum(((HMILayer) listLayer).getName());
        if (null != widgets) {
            switch (widgets) {
                case ExpresswayLayer:
                    bcbSwitch1 = !bcbSwitch1;
                    CldNvSetting.setPushWalkTip(bcbSwitch1);
                    break;
                case AvoidLayer:
                    bcbSwitch = !bcbSwitch;
                    CldNvSetting.setPushDestPark(bcbSwitch);
                    break;

                default:
                    break;
            }
        }
        refreshList();
    }
}
