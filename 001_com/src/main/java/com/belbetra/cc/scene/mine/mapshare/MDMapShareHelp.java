/*
 * Shows a masked help page titled "帮助和说明". The page's layers are loaded first, the title layer's
 * return button is wired to this module, and a click is recognised by the widget's name
 * "btnReturn" rather than by its id, which closes the page with returnModule.
 */
package com.belbetra.cc.scene.mine.mapshare;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDMapShareHelp extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    public static final String STR_MODULE_NAME = "ClassifyHelp";

    public MDMapShareHelp(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        if (widget.getName().equals("btnReturn")) {
            mModuleMgr.returnModule();
        }
    }

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
        // The mask is turned on after the layers load, so the help page covers what lies beneath
        // it.
        setModuleWithMask(true);
    }

    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        
        if (hmiLayer.getName().equals("TitleLayer")) {
            HFButtonWidget btnReturn = hmiLayer
                    .getButton("btnReturn");
            btnReturn.setOnClickListener(this);
            HFLabelWidget lblTitle = hmiLayer.getLabel("lblTitle");
            lblTitle.setText("帮助和说明");
        }
    }

}
