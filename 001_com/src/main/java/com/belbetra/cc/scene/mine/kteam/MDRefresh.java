/*
 * Shows the "Refresh" layout and runs a Runnable supplied by the caller when its close button is
 * tapped. The caller sets it with setOnClickRunnable, and each call replaces the previous one.
 * With no Runnable set, a tap does nothing and the module stays open.
 */
package com.belbetra.cc.scene.mine.kteam;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDRefresh extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface{

    /**
     * Message id taken from CldMsgId.getAutoMsgID once, when the class loads.
     */
    public static final int MSG_ID_REFRESH_OPERATION = CldMsgId.getAutoMsgID();
    
    private Runnable onClickRunnable;
    
    public MDRefresh(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return "Refresh.lay";
    }
    
    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }


    @Override
    public void onBindCtrl(HMILayer rootLayer) {
        rootLayer.getButton("btnClose").setOnClickListener(this);
    }
    
    
    @Override
    public void onClick(HFBaseWidget widget) {
        if(onClickRunnable != null){
            onClickRunnable.run();
        }
    }
    
    public void setOnClickRunnable(Runnable run) {
        this.onClickRunnable = run;
    }

}
