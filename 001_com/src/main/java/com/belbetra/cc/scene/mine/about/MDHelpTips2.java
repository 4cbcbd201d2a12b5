/*
 * Second help tips screen, built from the HelpTips2 layout; btnLight in ModeLayer opens the quick
 * guide mode with quickguide_module 3.
 */
package com.belbetra.cc.scene.mine.about;

import android.content.Intent;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDHelpTips2 extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    public static final String strModuleName = "HelpTips2";

    public MDHelpTips2(HMIModuleFragment fragment) {
        super(fragment);
    }

    enum Widgets implements IWidgetsEnum {
        none, btnLight, Max;

        public static Widgets toEnum(int val) {
            // Only id 1 (btnLight) converts; any other id gives null and the click is ignored.
            return (val > none.ordinal() && val < Max.ordinal()) ? values()[val] : null;
        }

        @Override
        public int id() {
            return ordinal();
        }
    }

    @Override
    public void onClick(HFBaseWidget pWidget) {
        int lCtrlID = pWidget.getId();
        Widgets widget = Widgets.toEnum(lCtrlID);
        if (null == widget) {
            return;
        }
    	switch (widget) {
		case btnLight:
			Intent intent = new Intent();
    		intent.setClass(HFModesManager.getContext(), CldModeQuickGuide.class);
    		// Passes 3 where MDHelpTips1 passes 2, so the quick guide mode receives a different
    		// quickguide_module value.
    		intent.putExtra("quickguide_module", 3);
    		HFModesManager.createMode(intent);
		default:
			break;
		}
    }

    @Override
    public String getLayFileName() {
        return "HelpTips2";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // The listener is bound only on ModeLayer, although every child layer is loaded.
        if (layer.getName().equals("ModeLayer")) {
            layer.bindWidgetListener(Widgets.btnLight.name(), Widgets.btnLight.id(), this);// 返回
        }
    }

}
