/*
 * Background module that loads every child layer of the HelpTips1 layout, the same string as its
 * strModuleName; it binds nothing, and its onClick body is empty.
 */
package com.belbetra.cc.scene.mine.about;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDHelpTips2Bg extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    public static final String strModuleName = "HelpTips1";

    public MDHelpTips2Bg(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onClick(HFBaseWidget pWidget) {
    }

    @Override
    public String getLayFileName() {
        return "HelpTips1";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
    }

}
