/*
 * Shows the closing help-tip module from the "HelpTips14" layout, sizing the module and every
 * child layer to -2. Its single button hides MDHelpTips8, refreshes the map and returns to the
 * "mine" mode. The button is found and its listener bound only when the "ModeLayer" layer is
 * bound.
 */
package com.belbetra.cc.scene.mine.about;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldModeUtils;

public class MDHelpTips8Bg2 extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    public final static String strModuleName = "HelpTips14";

    /**
     * Null until onBindCtrl sees ModeLayer; before that, the identity check in onClick never
     * matches.
     */
    private HFButtonWidget btnClick;

    public MDHelpTips8Bg2(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);
    }

    public void onClick(HFBaseWidget pWidget) {
        // 控件点击回调
        if (pWidget == btnClick) {
            // MDHelpTips8 is hidden first, so the map refresh and the mode switch happen after it
            // is gone.
            mModuleMgr.setModuleVisible(MDHelpTips8.class, false);
            CldModeUtils.updateMap();
            HFModesManager.returnToMode("mine");
        }
    }

    @Override
    public String getLayFileName() {
        // 模块加载文件
        return strModuleName;
    }

    @Override
    public void onLoadChildLayer() {
        // 加载子层
        loadAllChildLayer();
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        super.onSetModuleAttr(moduleAttr);
        // -2: 按内容自适应
        moduleAttr.setLayoutWidth(-2);
        moduleAttr.setLayoutHeight(-2);
    }

    @Override
    public void onSetChildLayerAttr(String layName, HMILayerAttr attr) {
        super.onSetChildLayerAttr(layName, attr);
        // Set for every child layer, whatever its name.
        attr.setLayoutWidth(-2);
        attr.setLayoutHeight(-2);
    }

    @Override
    public void onBindCtrl(HMILayer pLayer) {

        // Only ModeLayer provides the button; other layers bind nothing.
        if (pLayer.getName().equals("ModeLayer")) {
            btnClick = pLayer.getButton("btnClick");
            pLayer.bindWidgetListener("btnClick", this);
        }
    }

}
