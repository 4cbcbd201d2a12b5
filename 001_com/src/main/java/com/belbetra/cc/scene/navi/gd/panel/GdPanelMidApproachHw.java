/*
 * Uses the base panel's behaviour, but its holder points at the alternate "1"-suffixed widgets, so
 * updates and the icon go to those widgets.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import com.belbetra.cc.scene.frame.HMILayer;

public class GdPanelMidApproachHw extends GdPanelMidApproach {
	
	enum Widgets {
		lblNear1,
		lblCarPark1,
		lblArea1,
		imgParking1
	};
	
	@Override
	public void onBindCtrl(HMILayer layer) {
		super.onBindCtrl(layer);
		
		// super.onBindCtrl has already set up the listeners and a default holder; this one
		// replaces it before any update runs.
		holder = new ApproachHolder().setLayer(layer)
				.widgetPoiIcon(Widgets.imgParking1.name())
				.widgetDesc(Widgets.lblNear1.name())
				.widgetPoiName(Widgets.lblCarPark1.name())
				.widgetPoiDetail(Widgets.lblArea1.name())	
				.finish();
	}
	
}
