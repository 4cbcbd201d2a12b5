/*
 * Screen module for map display switches. When its layout loads, the child layer named ModeLayer
 * registers this object as click listener for the return button, and onClick turns the clicked
 * widget's id back into a Widgets constant. The return button hands control back to the module
 * manager. The other cases flip a setting through CldKclanUtil or CldMapSetting and then force a
 * map redraw through CldMapController.
 */
package com.belbetra.cc.scene.map;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.setting.CldMapSetting;

public class MDMapLayer extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface  {

    enum Layers {
        ModeLayer,

    }

    /**
     * Widget ids are these constants' ordinals, so declaration order must match the ids passed to
     * bindWidgetListener; reordering the constants remaps every click.
     */
    enum Widgets {
        btnReturn,
        btnTmcSwitch,
        btnKuSwitch,
        btnRcEventSwitch,
        btnCollectSwitch;

        public static Widgets toEnum(int val) {
            // An id outside 0..4 makes the values() lookup throw ArrayIndexOutOfBoundsException.
            return Widgets.values()[val];
        }
    }

    public MDMapLayer(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);
    }

    @Override
    public String getLayFileName() {
        return "SearchResult.lay";
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onActive(int flag) {
        super.onActive(flag);
    }

    @Override
    public void onInActive() {
        super.onInActive();
    }

    @Override
    public void onBindCtrl(HMILayer pLayer) {
        String lLayName = pLayer.getName();
        // Only btnReturn is bound, and only when the layer's name equals the ModeLayer constant's
        // name, so clicks on the other widgets reach onClick only if they are bound elsewhere.
        if (lLayName.equals(Layers.ModeLayer.name())) {
            pLayer.bindWidgetListener(Widgets.btnReturn.name(),
                    Widgets.btnReturn.ordinal(), this);
        }
    }

    @Override
    public void onReciveMsg(int what, Object param) {

    }

    @Override
    public void onClick(HFBaseWidget pWidget) {
        int lCtrlID = pWidget.getId();
        Widgets iID = Widgets.toEnum(lCtrlID);
        switch (iID) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            case btnTmcSwitch:
                CldKclanUtil.setTmcSwitch();
                // updateMap(true) follows each setting change so the redraw picks up the new
                // value.
                CldMapController.getInstatnce().updateMap(true);
                break;
            case btnKuSwitch:
                CldKclanUtil.setKFellowSwitch();
                CldMapController.getInstatnce().updateMap(true);
                break;
            case btnRcEventSwitch:
                CldKclanUtil.setRcEventSwitch();
                CldMapController.getInstatnce().updateMap(true);
            case btnCollectSwitch:
            	// Toggles the collection-icon flag by reading the current value and storing its
            	// negation.
            	CldMapSetting.setShowCollectionIcon(!CldMapSetting.isShowCollectionIcon());
            	CldMapController.getInstatnce().updateMap(true);
            	break;
            default:
                break;
        }
    }
}
