/*
 * Single-button bottom panel whose button, bound under id 100, reports arrival to the holder.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;

/**
 * 底部面板-我知道了
 * <p>
 * Title: GdPanelBottomIKnown.java
 * </p>
 */
public class GdPanelBottomIKnown extends BasePanel {
    
    enum Widgets implements IWidgetsEnum {
    	btnGuide;
        public int id(){
            return this.ordinal()+100;
        }
    }
    
    public GdPanelBottomIKnown() {
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        super.onBindCtrl(layer);
        layer.bindWidgetListener(Widgets.btnGuide.name(), Widgets.btnGuide.id(), this);
    }
    
    @Override
    public void onClick(HFBaseWidget pWidget) {
        // Any click, whatever the widget id, calls onArrive(true) on the holder.
        mHolder.onArrive(true);
    }
    
}
