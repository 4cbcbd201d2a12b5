/*
 * Mode fragment whose layer and control initialisation overrides do nothing and return false.
 */
package com.belbetra.cc.scene.startup;

import com.belbetra.cc.ui.base.BaseHFModeFragment;

/**
 * 不初始化图层和控件的空模式A1
 * 
 */
public class CldModeA1 extends BaseHFModeFragment {

	@Override
	protected boolean initLayers() {
		return false;
	}

	@Override
	protected boolean initControls() {
		return false;
	}

}
