/*
 * Return layer of the select-point screen for editing often-used places. It loads every child
 * layer of Return.lay, binds the return button on ReturnLayer, and on click asks the module
 * manager to go back one module.
 */
package com.belbetra.cc.scene.search.oftenused.selectpoint;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

/**
 * 选点界面 常用地编辑设置--返回层
 */
public class MDSelectPointReturn extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    enum Widgets implements IWidgetsEnum {
        none, btnReturn, Max;

        public static Widgets toEnum(int val) {
            // Ids are ordinals. Only values strictly between none and Max, which here means 1, map
            // to a widget; anything else yields null, which onClick ignores.
            return (val > none.id() && val < Max.id()) ? Widgets.values()[val] : null;
        }

        public int id() {
            return ordinal();
        }
    }

    public MDSelectPointReturn(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }

    @Override
    public String getLayFileName() {
        return "Return.lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer subLayer) {
        // Only the sublayer named ReturnLayer gets a listener; other child layers load without
        // one.
        if (subLayer.getName().equals("ReturnLayer")) {
            subLayer.bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.id(), this);
        }
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        Widgets widgetEnum = Widgets.toEnum(widget.getId());
        if (widgetEnum != null) {
            switch (widgetEnum) {
                case btnReturn:
                    mModuleMgr.returnModule();
                    break;
                default:
                    break;
            }
        }
    }
}
