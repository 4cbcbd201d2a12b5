/*
 * Adds a small scale-bar module on the Guide8 layout: it loads only ScaleLayer, gives that layer a
 * shadow, sets the module's layout gravity and attaches a scale drawer to the imgScaleFeet image.
 */
package com.belbetra.cc.scene.mine.about;

import cnv.hf.widgets.HFImageWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldMapSurround;

public class MDGuide5BG_2 extends HMIModule {
	public MDGuide5BG_2(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }
	//启用业务需写明界面加载的HMI文件
    @Override
    public String getLayFileName() {
        return "Guide8";
    }
    //界面layer加载完成回调此接口
    @Override
    public void onLoadChildLayer() {
    	addChildLayer("ScaleLayer");
    }
    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
    	super.onSetChildLayerAttr(layerName, attr);
    	if (layerName.equals("ScaleLayer")) {
    		attr.setShadowEffect(true);
    	}
    }
    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
    	// Gravity is set before the base call, so the base class receives the changed attribute.
    	attr.setLayoutGravity(85);
    	super.onSetModuleAttr(attr);
    }
    
    private HFImageWidget mImgScaleWidget;
    //界面控件绑定完成后回调此接口,可修改界面控件属性
    @Override
    public void onBindCtrl(HMILayer layer) {
    	if(layer.getName().equals("ScaleLayer")) {
    		mImgScaleWidget = layer.getImage("imgScaleFeet");
 			// If the layout lacks imgScaleFeet, no drawer is attached.
 			if (mImgScaleWidget != null) {
 				mImgScaleWidget.setOnDrawListener(new CldMapSurround.ScalDrawner());
 			}
    	}
    }
}
