/*
 * Shows the arrival text passed as this panel's params, which are expected to be a String.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.frame.HMILayer;

public class GdPanelMidArriveDest extends BasePanel {

	enum Widgets {
		lblReach
	}
	
	protected HFLabelWidget lblReach;
	
	@Override
	public void onBindCtrl(HMILayer layer) {
		super.onBindCtrl(layer);
		lblReach = layer.getLabel(Widgets.lblReach.name());
	}
	
	@Override
	public void onActive() {
		super.onActive();
		String info = (String) getParams();
		// The text is written only on activation, so params changed afterwards are not shown until
		// the next activation.
		lblReach.setText(info);
	}
	
}
