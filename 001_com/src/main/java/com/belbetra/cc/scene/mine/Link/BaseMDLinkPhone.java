/*
 * An abstract base for phone-link modules that loads all of its child layers when asked and passes
 * received messages straight to HMIModule. Subclasses must supply the layout file name, control
 * binding and widget click handling.
 */
package com.belbetra.cc.scene.mine.Link;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public abstract class BaseMDLinkPhone extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    public BaseMDLinkPhone(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }


    @Override
    public void onLoadChildLayer() {
        this.loadAllChildLayer();
    }

    @Override
    public abstract String getLayFileName();

    @Override
    public abstract void onBindCtrl(HMILayer layFile);

    @Override
    public abstract void onClick(HFBaseWidget widget);


    @Override
    public void onReciveMsg(int what, Object msg) {
        // Adds nothing to HMIModule's handling; subclasses that override it should call super to
        // keep that behaviour.
        super.onReciveMsg(what, msg);
    }
}
