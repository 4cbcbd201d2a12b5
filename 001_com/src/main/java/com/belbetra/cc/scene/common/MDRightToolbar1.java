/*
 * Shows a floating map-scale readout in the bottom-right corner. It binds a text label and a
 * scale-bar image from RightToolbarLayer and gives the image a CldMapSurround draw listener. Both
 * widgets refresh from the current zoom level on every module update and on each scale-changed
 * message, and only while the fragment is in map mode.
 */
package com.belbetra.cc.scene.common;

import android.view.Gravity;

import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldMapSurround;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.map.CldMapApi;

/**
 * 
 * 说明:右侧工具条,比例尺
 */

public class MDRightToolbar1 extends HMIModule {
	// 比例尺
	protected HFLabelWidget mScallblWidget;
	/**
	 * Scale-bar image, drawn by a CldMapSurround.ScalDrawner listener.
	 */
	protected HFImageWidget mImgScaleWidget;

	@Override
	public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
		super.onSetModuleAttr(moduleAttr);
		
		moduleAttr.setLayoutGravity(Gravity.RIGHT | Gravity.BOTTOM);
	}

	public MDRightToolbar1(HMIModuleFragment modeFrame) {
		super(modeFrame);
		// Marks this module as a buoy module.
		setBuoyModule(true);
	}

	@Override
	public String getLayFileName() {
		return "RightToolbar1.lay";
	}

	@Override
	public void onLoadChildLayer() {
		addChildLayer("RightToolbarLayer");
	}
	
	@Override
	public void onBindCtrl(HMILayer layer) {
		if (layer.getName().equals("RightToolbarLayer")) {
			mScallblWidget = layer.getLabel("lblScale1");
			mImgScaleWidget = layer.getImage("imgScaleFeet1");
			if(null != mImgScaleWidget){
				// Null-checked because the layer may not contain "imgScaleFeet1".
				mImgScaleWidget.setOnDrawListener(new CldMapSurround.ScalDrawner());
			}
		}
	}
	@Override
	public void onReciveMsg(int iMsg, Object lParam) {
		super.onReciveMsg(iMsg, lParam);
		// Listens for the scale-changed id defined on MDRightToolbar.
		if (iMsg == MDRightToolbar.MSG_ID_SCALE_CHANGED) {
			//比例尺变化
			updateScalScalInfo();
		} 
	}
	
	/**
	 * 比例尺
	 */
	public void updateScalScalInfo() {
		// Outside map mode the readout is left unchanged.
		if (!CldModeUtils.isMapMode(mFragment)) {
			return;
		}
		if(null == mScallblWidget){
			return;
		}
		// The zoom level is turned into display text by CldMapSurround.getScaleText.
		int mapScalLevel = CldMapApi.getZoomLevel();// 获取当前比例尺等级
		if (mScallblWidget != null){
			mScallblWidget.setText(CldMapSurround.getScaleText(mapScalLevel));
		}
		if(null != mImgScaleWidget){
			mImgScaleWidget.update();
		}
	}
	
	
	@Override
	public void onUpdate(int flags) {
		super.onUpdate(flags);
		updateScalScalInfo();
	}
}
