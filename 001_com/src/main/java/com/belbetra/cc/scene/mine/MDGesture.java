/*
 * A screen with only return and one-key back navigation. onBindCtrl binds each enum constant in
 * the "TitleLayer" layer with its ordinal as id, and onClick maps the id back to pick between
 * returnModule and exitModule.
 */
package com.belbetra.cc.scene.mine;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDGesture extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    private final static String STR_MODULE_NAME = "Gesture";

    public MDGesture(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        if (widget != null) {
            MoudleBtnWidgets moudleWidget = MoudleBtnWidgets.toEnum(widget.getId());
            if (moudleWidget == null) {
                return;
            }
            switch (moudleWidget) {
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

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        // Binding is limited to "TitleLayer", so widgets with these names in other layers never
        // reach onClick.
        if (hmiLayer.getName().equals("TitleLayer")) {
            MoudleBtnWidgets[] widgets = MoudleBtnWidgets.values();
            for (MoudleBtnWidgets widget : widgets) {
                hmiLayer.bindWidgetListener(widget.name(), widget.id(), this);
            }
        }
    }

    enum MoudleBtnWidgets implements IWidgetsEnum {
        none, btnReturn,
        btnOnekeyBack,
        Max;

        /**
         * Only ids 1 and 2 are valid: 2 gives btnOnekeyBack, while 0 (none) or 3 (Max) give null.
         */
        public static MoudleBtnWidgets toEnum(int id) {
            if (id > none.ordinal() && id < Max.ordinal()) {
                return MoudleBtnWidgets.values()[id];
            }
            return null;
        }

        @Override
        public int id() {
            // Returns the bare ordinal, the same value the sibling enums compute as ordinal() + 0.
            return ordinal();
        }
    }
}
