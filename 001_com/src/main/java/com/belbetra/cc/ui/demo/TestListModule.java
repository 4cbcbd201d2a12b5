/*
 * Test module bound to Container3.lay. It adds no child layers, binds no controls, and receives
 * widget clicks without acting on them.
 */
package com.belbetra.cc.ui.demo;

import android.annotation.SuppressLint;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

/**
 * @ClassName: TestListModule
 * @Description: 本类只为测试模块和list。
 */
@SuppressLint("ViewConstructor")
public class TestListModule extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
	
	public TestListModule(HMIModuleFragment msf) {
		super(msf);
	}
	
	@Override
	public void onLoadChildLayer() {
	}

	@Override
	public String getLayFileName() {
		// TestNaviInfo uses the same layout file and binds the controls in its layers.
		return "Container3.lay";
	}

	@Override
	public void onBindCtrl(HMILayer rootLayer) {
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		
	}
}
