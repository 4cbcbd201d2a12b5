/*
 * Bottom panel with one button: a click runs the panel's params when they are a Runnable, then
 * asks the holder to close this panel.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.nv.guide.CldNaviEmulator;

/**
 * 底部面板-继续
 * <p>
 * Title: GdPanelBottomContinue.java
 * </p>
 */
public class GdPanelBottomContinue extends BasePanel {
    protected CldNaviEmulator mEmuAPI = CldNaviEmulator.getInstance();
    
    enum Widgets implements IWidgetsEnum {
        btnContinueNavigation;
        public int id(){
            // Widget ids are the ordinal plus 100, so btnContinueNavigation binds as 100.
            return this.ordinal()+100;
        }
    }
    
    public GdPanelBottomContinue() {
    }


    @Override
    public void onBindCtrl(HMILayer layer) {
        super.onBindCtrl(layer);
        layer.bindWidgetListener(Widgets.btnContinueNavigation.name(), 
                Widgets.btnContinueNavigation.id(), this);
    }
    
    @Override
    public void onClick(HFBaseWidget pWidget) {
        Object obj = getParams();
        // Params of any other type, or null, are skipped, but the panel still exits.
        if(obj instanceof Runnable) {
            Runnable runnable = (Runnable)obj;
            runnable.run();
        }
        
        mHolder.exitCurPanel(this); 
    }
    
}
