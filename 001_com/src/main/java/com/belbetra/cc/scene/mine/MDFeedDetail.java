/*
 * A minimal screen that loads "Feed.lay" and offers only return and one-key back. onBindCtrl binds
 * both Widgets constants in every layer with their ordinal as id, and onClick maps the id back by
 * index.
 */
package com.belbetra.cc.scene.mine;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDFeedDetail extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    public MDFeedDetail(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }

    @Override
    public String getLayFileName() {
        return "Feed.lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    enum Widgets {
        btnReturn,
        btnOnekeyBack;

        public static Widgets toEnum(int id) {
            // No range check: the id must be 0 or 1, as given by onBindCtrl, and any other value
            // would throw ArrayIndexOutOfBoundsException.
            return values()[id];
        }
    }

    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        // There is no layer-name check, so the binding runs for each layer that is loaded.
        Widgets[] widgets = Widgets.values();
        for (Widgets widgetIdx : widgets) {
            hmiLayer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
        }
    }

    @Override
    public void onClick(HFBaseWidget w) {
        int id = w.getId();
        Widgets widget = Widgets.toEnum(id);
        switch (widget) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            case btnOnekeyBack:
                exitModule();
                break;
            default:
                break;
        }
    }
}
