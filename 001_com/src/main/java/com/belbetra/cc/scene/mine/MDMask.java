/*
 * Defines a small overlay module anchored to the bottom-right corner and sized to wrap its
 * content, with one clickable image, imgMask. MDKeyHomeToast hides this module when it becomes
 * active and shows it again when it goes inactive.
 */
package com.belbetra.cc.scene.mine;

import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDMask extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    public static final String strModuleName = "Mask";

    public MDMask(HMIModuleFragment baseFragment) {
        super(baseFragment);
    }

    @Override
    public String getLayFileName() {
        return strModuleName;
    }


    //设置模块属性
    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        attr.setLayoutGravity(Gravity.RIGHT | Gravity.BOTTOM);
        // -2: wrap content
        attr.setLayoutWidth(-2);
        attr.setLayoutHeight(-2);
    }

    //设置子图层的属性
    @Override
    public void onSetChildLayerAttr(String subLayerName, HMILayerAttr layerAttr) {

        // Only ModeLayer gets wrap-content sizing here; every layer is then passed to the base
        // method.
        if (subLayerName.equals("ModeLayer")) {
            // -2: wrap content
            layerAttr.setLayoutWidth(-2);
            layerAttr.setLayoutHeight(-2);
        }
        super.onSetChildLayerAttr(subLayerName, layerAttr);
    }


    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals("ModeLayer")) {
            // The click id is the ordinal, which is 1 for imgMask, and toEnum accepts it.
            layer.bindWidgetListener(Widgets.imgMask.name(), Widgets.imgMask.id(),this);
        }
    }


    enum Widgets implements IWidgetsEnum {
        none,
        imgMask,
        Max;

        public static Widgets toEnum(int val) {
            // Only 1 passes, since 0 is none and 2 is Max.
            return val > none.ordinal() && val < Max.ordinal() ? values()[val] : null;
        }

        public int id() {
            return ordinal();
        }
    }


    @Override
    public void onClick(HFBaseWidget clickedWidget) {
        int ctrlId = clickedWidget.getId();
        Widgets widgets = Widgets.toEnum(ctrlId);
        if (null == widgets) {
            return;
        }
        // The imgMask case takes no action, so a click only resolves the id.
        switch (widgets) {
            case imgMask:
                break;
            default:
                break;
        }
    }

}
