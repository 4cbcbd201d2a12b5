/*
 * A number-entry screen whose only working actions are return and one-key back. onBindCtrl binds
 * every enum constant's name in the "ModeLayer" layer to this module's click handler, using the
 * ordinal as the id. onClick turns that id back into the constant, so the enum order must match
 * the binding. Clicks on btnVerification and btnSubmit reach the default branch and do nothing.
 */
package com.belbetra.cc.scene.mine;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDEnterNumber extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    public final static String STR_MODULE_NAME = "EnterNumber";

    HFExpandableListWidget mList;

    public MDEnterNumber(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
        super.onSetChildLayerAttr(layerName, attr);
        // Only the content layer gets the shadow effect.
        if (layerName.equals("ModeLayer")) {
            attr.setShadowEffect(true);
        }
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        if (widget != null) {
            MoudleBtnWidgets moudleWidget = MoudleBtnWidgets.toEnum(widget.getId());
            if (moudleWidget == null) {
                return;
            }
            // Constants without a case, btnVerification and btnSubmit, fall to default and are
            // ignored.
            switch (moudleWidget) {
                case btnReturn:
                    mModuleMgr.returnModule();
                    break;
                case btnOnekeyBack:
                case imgOnekeyBack:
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
        if (hmiLayer.getName().equals("ModeLayer")) {
            MoudleBtnWidgets[] widgets = MoudleBtnWidgets.values();
            // Every constant is bound, including none and Max, but their ids 0 and 6 are rejected
            // by toEnum, so clicks on them are ignored.
            for (MoudleBtnWidgets widgetIdx : widgets) {
                hmiLayer.bindWidgetListener(widgetIdx.name(), widgetIdx.id(), this);
            }
            // When the config turns one-key back off, the button is hidden after being bound, so
            // it cannot be clicked.
            if (!CldConfig.getIns().isShow1KeyBack()) {
                HFButtonWidget btnOnekeyBack = hmiLayer.getButton(MoudleBtnWidgets.btnOnekeyBack.name());
                btnOnekeyBack.setVisible(false);
            }
        }
    }

    enum MoudleBtnWidgets implements IWidgetsEnum {
        none, btnReturn,
        btnVerification, btnSubmit,
        btnOnekeyBack, imgOnekeyBack,
        Max;

        public static MoudleBtnWidgets toEnum(int id) {
            // Valid ids run from 1 to 5, e.g. 3 maps to btnSubmit.
            if (id > none.ordinal() && id < Max.ordinal()) {
                return MoudleBtnWidgets.values()[id];
            }
            return null;
        }

        @Override
        public int id() {
            return ordinal() + 0;
        }
    }
}
