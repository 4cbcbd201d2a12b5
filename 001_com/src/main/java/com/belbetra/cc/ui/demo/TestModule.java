/*
 * Test module on TitleBar.lay with no child layers and no bound controls. Its click handler checks
 * for a widget named Button1 but does nothing on a match.
 */
package com.belbetra.cc.ui.demo;

import android.annotation.SuppressLint;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

/**
 * @ClassName: TestModule
 * @Description: 本类只为测试模块和list，无功能意义。
 */
@SuppressLint("ViewConstructor")
public class TestModule extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

	public TestModule(HMIModuleFragment msf) {
		super(msf);
	}

	@Override
	public void onLoadChildLayer() {
	}

	@Override
	public String getLayFileName() {
		return "TitleBar.lay";
	}

	@Override
	public void onBindCtrl(HMILayer rootLayer) {
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		// equals is called on the widget's name, so a widget whose name is null would throw here.
		if (widget.getName().equals("Button1")) {
		}
	}
}
