/*
 * An update prompt that shows one of two layers: NewVersion when the phone network is connected
 * and NewVersion1 when it is not. onBindCtrl stores each named layer in mMoudleLayers at its
 * MoudleLayers ordinal and binds the update and refuse buttons on the two version layers. onActive
 * tests connectivity and passes the matching id to updateLayerInfo, which hides every stored layer
 * and shows the selected one. Update buttons replace this module with MDEasyUpgrade, and refuse
 * buttons go back.
 */
package com.belbetra.cc.scene.mine;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.device.CldPhoneNet;

// 更新提示
public class MDUpdateToast extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, HFSwitchWidget.HFOnWidgetCheckedChangeInterface {
    /**
     * Both ids come from CldMsgId.getAutoMsgID. In this class they only choose which layer
     * updateLayerInfo shows.
     */
    public static final int MSG_ID_GET_UPDATE_INFO_ONLINE = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_GET_UPDATE_INFO_OFFLINE = CldMsgId.getAutoMsgID();

    /**
     * Sized by MoudleLayers.Max, which gives 8 slots. A slot stays null until a layer with that
     * name is bound.
     */
    HFLayerWidget[] mMoudleLayers = new HFLayerWidget[MoudleLayers.Max.ordinal()];
    private String STR_MODULE_NAME = "UsuallyPrompt";
    private HFLabelWidget lblVersionDetails;
    private HFCheckBoxWidget cbDontShow;

    public MDUpdateToast(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);
    }

    /**
     * Hides every bound layer, then shows only the layer paired with id. For example,
     * MSG_ID_GET_UPDATE_INFO_OFFLINE leaves only NewVersion1 visible, and an id that matches
     * neither leaves all of them hidden.
     */
    void updateLayerInfo(int id) {
        MoudleLayers eOnLine = MoudleLayers.NewVersion, eOffLine = MoudleLayers.NewVersion1;
        MoudleLayers[] eLayers = MoudleLayers.values();
        for (MoudleLayers eLayer : eLayers) {
            // Max only marks the end of the list and has no layer.
            if (eLayer == MoudleLayers.Max) {
                break;
            }
            HFLayerWidget layer = mMoudleLayers[eLayer.ordinal()];
            // Layers that were never bound are skipped, so showing them is never attempted.
            if (layer != null) {
                layer.setVisible(false);
                if ((eLayer == eOnLine && id == MSG_ID_GET_UPDATE_INFO_ONLINE)
                        ) {
                    layer.setVisible(true);
                }
                if ((eLayer == eOffLine && id == MSG_ID_GET_UPDATE_INFO_OFFLINE)
                        ) {
                    layer.setVisible(true);
                }
            }

        }
    }

    @Override
    public void onActive(int stackflag) {
        super.onActive(stackflag);
        // No network selects the offline layer, and otherwise the online one is shown.
        if (!CldPhoneNet.isNetConnected()) {
            updateLayerInfo(MSG_ID_GET_UPDATE_INFO_OFFLINE);
        } else {
            updateLayerInfo(MSG_ID_GET_UPDATE_INFO_ONLINE);
        }
    }

    enum MoudleBtnWidgets implements IWidgetsEnum {
        none, btnUpdate, btnRefuse, btnUpdate1, btnRefuse1, Max;

        public static MoudleBtnWidgets toEnum(int val) {
            // Returns null for none (0), Max (5) and any out-of-range id, so onClick ignores them.
            return (val > none.ordinal() && val < Max.ordinal()) ? values()[val] : null;
        }

        @Override
        public int id() {
            return ordinal();
        }
    }


    @Override
    public void onClick(HFBaseWidget widget) {
        if (widget == null) {
            return;
        }

        MoudleBtnWidgets eBtn = MoudleBtnWidgets.toEnum(widget.getId());
        if (eBtn == null) {
            return;
        }

        switch (eBtn) {
            case btnRefuse:
                mModuleMgr.returnModule();
                break;

            case btnUpdate:
            case btnUpdate1:
                // replaceModule swaps this prompt for MDEasyUpgrade, so going back later skips the
                // prompt.
                mModuleMgr.replaceModule(this, MDEasyUpgrade.class);
                break;
            // The offline layer's refuse button behaves the same as btnRefuse.
            case btnRefuse1:
                mModuleMgr.returnModule();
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

    /**
     * Each constant name must equal a layer name in the layout, because onBindCtrl matches them
     * with equals. The ordinal picks the slot in mMoudleLayers.
     */
    enum MoudleLayers {
        Edit, NewVersion, NewVersion1, RenameLocation, RepeatName, Map, Basics, UpDate, Max
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer != null) {
            if (layer.getName().equals(MoudleLayers.Edit.name())) {
                mMoudleLayers[MoudleLayers.Edit.ordinal()] = layer;
            } else if (layer.getName().equals(MoudleLayers.NewVersion.name())) {
                mMoudleLayers[MoudleLayers.NewVersion.ordinal()] = layer;
                layer.bindWidgetListener(MoudleBtnWidgets.btnUpdate.name(), MoudleBtnWidgets.btnUpdate.id(), this);
                layer.bindWidgetListener(MoudleBtnWidgets.btnRefuse.name(), MoudleBtnWidgets.btnRefuse.id(), this);
                // Looked up through the module's getLabel rather than through layer.
                lblVersionDetails = getLabel("lblVersionDetails");
            } else if (layer.getName().equals(MoudleLayers.NewVersion1.name())) {
                mMoudleLayers[MoudleLayers.NewVersion1.ordinal()] = layer;
                layer.bindWidgetListener(MoudleBtnWidgets.btnUpdate1.name(), MoudleBtnWidgets.btnUpdate1.id(), this);
                layer.bindWidgetListener(MoudleBtnWidgets.btnRefuse1.name(), MoudleBtnWidgets.btnRefuse1.id(), this);
                // Registers this class as the listener for the checkbox on the offline layer.
                cbDontShow = getCheckBox("cbDontShow");
                cbDontShow.setOnCheckedChangeListener(this);
            } else if (layer.getName().equals(MoudleLayers.RenameLocation.name())) {
                mMoudleLayers[MoudleLayers.RenameLocation.ordinal()] = layer;
            } else if (layer.getName().equals(MoudleLayers.RepeatName.name())) {
                mMoudleLayers[MoudleLayers.RepeatName.ordinal()] = layer;
            } else if (layer.getName().equals(MoudleLayers.Map.name())) {
                mMoudleLayers[MoudleLayers.Map.ordinal()] = layer;
            } else if (layer.getName().equals(MoudleLayers.Basics.name())) {
                mMoudleLayers[MoudleLayers.Basics.ordinal()] = layer;
            } else if (layer.getName().equals(MoudleLayers.UpDate.name())) {
                mMoudleLayers[MoudleLayers.UpDate.ordinal()] = layer;
            }
        }
    }

    @Override
    public void onCheckedChanged(HFBaseWidget hfBaseWidget, boolean isChecked) {

    }

    @Override
    public void onReciveMsg(int msgId, Object msgObj) {

        // Messages are handled only by the superclass.
        super.onReciveMsg(msgId, msgObj);
    }
}
