/*
 * A popup that lets the user pick how to share. Each Widgets entry is bound by its ordinal. Cancel
 * returns, and the two share buttons put MDShareKFriend or MDShareMobilePhone in place of this
 * popup through replaceModule.
 */
package com.belbetra.cc.scene.share;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

/**
 * share弹出框(怎么分享)
 */
public class MDSharePopup extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    public MDSharePopup(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return "SharePopup1";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
     
        for (Widgets widgetIdx : Widgets.values()) {
            layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
        }
    }
    
    @Override
    public void onClick(HFBaseWidget arg0) {
        int lCtrlID = arg0.getId();
        Widgets widget =Widgets.toEnum(lCtrlID);
        switch (widget) {
            case btnCancel:
                mModuleMgr.returnModule();
                break;
            case btnShareKFriend:
                mModuleMgr.replaceModule(this, MDShareKFriend.class);
                break;
            case btnShareMobilePhone:
                mModuleMgr.replaceModule(this, MDShareMobilePhone.class);
                break;
        }

    }
    
    enum Widgets {
        btnShareKFriend, btnShareMobilePhone, btnCancel;

        /**
         * Ids are enum ordinals, so an id outside 0..2 throws ArrayIndexOutOfBoundsException.
         */
        public static Widgets toEnum(int i) {
            return values()[i];
        }
    }
}
