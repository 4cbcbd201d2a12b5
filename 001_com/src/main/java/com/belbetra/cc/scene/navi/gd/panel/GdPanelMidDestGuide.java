/*
 * Shows the destination name and the walking distance to it when the panel is activated. The
 * params are a SomeArgs holding two Strings: arg1 is the name and arg2 the distance.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.util.SomeArgs;

public class GdPanelMidDestGuide extends BasePanel {
	
	enum Widgets {
		imgWalk,
		lblDestination,
		lblWalkDistance
	}
	
	protected HFLabelWidget lblDestination;
	protected HFLabelWidget lblWalkDistance;
	
	@Override
	public void onBindCtrl(HMILayer layer) {
		super.onBindCtrl(layer);
		lblDestination = layer.getLabel(Widgets.lblDestination.name());
		// imgWalk has a widget name but is not bound, so its image is whatever the layer defines.
		lblWalkDistance = layer.getLabel(Widgets.lblWalkDistance.name());
	}
	
	@Override
	public void onActive() {
		super.onActive();
		SomeArgs sa = (SomeArgs) getParams();
		String destName = (String)sa.arg1;
		String destDis = (String)sa.arg2;
		lblDestination.setText(destName);
		lblWalkDistance.setText(destDis);
	}
}
