/*
 * A menu screen whose buttons return, exit, or replace this module with MDGesture, MDVerify or
 * MDViews. btnNetworkUpgrate instead saves the current map centre and cursor mode into static
 * fields, moves the map to a fixed view and starts CldModeQuickGuide1_1 as a new mode. The static
 * fields keep the view from before that jump so other code can read it afterwards. Buttons are
 * bound only in "ModeLayer", with the enum ordinal as id.
 */
package com.belbetra.cc.scene.mine;

import android.content.Intent;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.about.CldModeQuickGuide1_1;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine;

public class MDFeedback extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    private final static String STR_MODULE_NAME = "Feedback";
    /**
     * Static and shared; both fields are overwritten on every btnNetworkUpgrate click.
     */
    public static HPDefine.HPWPoint browserCenter = new HPDefine.HPWPoint();
    public static int cursorMode = 0;

    public MDFeedback(HMIModuleFragment moduleFragment) {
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
                case btnNetworkUpgrate:
                    Intent quickguide_1_1 = new Intent();
                    // The centre and cursor mode are read before the map is changed below, so the
                    // saved values describe the view as it was before the jump.
                    HPDefine.HPWPoint hpWPoint = CldMapApi.getNMapCenter();
                    // The coordinates are copied into browserCenter, while the point object itself
                    // is handed to CldModeQuickGuide1_1.point.
                    browserCenter.setX(hpWPoint.getX());
                    browserCenter.setY(hpWPoint.getY());
                    cursorMode = CldMapApi.getMapCursorMode();

                    CldModeQuickGuide1_1.point = hpWPoint;
                    // Cursor mode 0, zoom level 3 and a fixed centre are set together before the
                    // map is refreshed.
                    CldMapApi.setMapCursorMode(0);
                    CldMapApi.setZoomLevel(3);
                    HPDefine.HPWPoint HPWPoint = new HPDefine.HPWPoint();
                    HPWPoint.setX(410817200L);
                    HPWPoint.setY(81362500L);
                    CldMapApi.setNMapCenter(HPWPoint);
                    // Redraws the map with the new settings before the new mode is created.
                    CldModeUtils.updateMap();

                    quickguide_1_1.setClass(HFModesManager.getContext(), CldModeQuickGuide1_1.class);
                    // The launched mode receives the extra "quickguide_module" with the value 1.
                    quickguide_1_1.putExtra("quickguide_module", 1);
                    HFModesManager.createMode(quickguide_1_1);
                    break;
                case btnComputerUpgrate:
                    // This module is passed as the one to be replaced by the target class.
                    mModuleMgr.replaceModule(this, MDGesture.class);
                    break;
                case btnPhoneUpgrate:
                    mModuleMgr.replaceModule(this, MDVerify.class);
                    break;
                case btnMobilePhoneUpgrate:
                    mModuleMgr.replaceModule(this, MDViews.class);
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
        // Only "ModeLayer" is bound, so widgets of the same names in other layers never reach
        // onClick.
        if (hmiLayer.getName().equals("ModeLayer")) {
            MoudleBtnWidgets[] widgets = MoudleBtnWidgets.values();
            for (MoudleBtnWidgets widget : widgets) {
                hmiLayer.bindWidgetListener(widget.name(), widget.id(), this);
            }
        }
    }

    enum MoudleBtnWidgets implements IWidgetsEnum {
        none, btnReturn,
        btnOnekeyBack, btnNetworkUpgrate,
        btnComputerUpgrate,
        btnPhoneUpgrate,
        btnMobilePhoneUpgrate,
        Max;

        public static MoudleBtnWidgets toEnum(int id) {
            // Valid ids run from 1 to 6, e.g. 3 maps to btnNetworkUpgrate and 7 (Max) to null.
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
