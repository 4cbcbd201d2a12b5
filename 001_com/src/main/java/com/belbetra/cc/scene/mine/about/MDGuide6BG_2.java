/*
 * Adds a panel module for the Guide10 layout: it loads only IconLayer1, sets the module's layout
 * gravity before the base attribute handling, and sets lblTime1 to ten minutes on any bound layer
 * that has that label.
 */
package com.belbetra.cc.scene.mine.about;

import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDGuide6BG_2 extends HMIModule {
	public MDGuide6BG_2(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }
	
	//启用业务需写明界面加载的HMI文件
    @Override
    public String getLayFileName() {
        return "Guide10";
    }
    //界面layer加载完成回调此接口
    @Override
    public void onLoadChildLayer() {
    	addChildLayer("IconLayer1");
    }
    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        attr.setLayoutGravity(53);
        super.onSetModuleAttr(attr);
    }
  //界面控件绑定完成后回调此接口,可修改界面控件属性
    @Override
    public void onBindCtrl(HMILayer layer) {
    	// Runs for each bound layer; a missing label is skipped.
    	HFLabelWidget labelWidget = layer.getLabel("lblTime1");
        if (labelWidget != null) {
        	labelWidget.setText("10分钟");
        }
    }
}
