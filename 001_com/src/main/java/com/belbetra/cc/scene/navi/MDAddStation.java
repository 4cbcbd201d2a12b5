/*
 * Screen module that loads the AddStation layout and, for its ModeLayer, registers itself as the
 * checked-change listener of three switch widgets. Each widget is bound with its enum ordinal as
 * its id. onCheckedChanged turns that id back into the enum to pick a branch.
 */
package com.belbetra.cc.scene.navi;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDAddStation extends HMIModule implements
		HFSwitchWidget.HFOnWidgetCheckedChangeInterface {

	private enum Layer {ModeLayer, CollectionLayer}
	/**
	 * Declaration order sets the ordinals used as widget ids, so reordering the constants changes
	 * which widget maps to which case.
	 */
	private enum Widget {

		btnCharging,
		btnAddress,
		btnCancel
		
		;
		
		public static Widget toEnum(int val) {
			return Widget.values()[val];
		}
	}

	public MDAddStation(HMIModuleFragment fragment) {
		super(fragment);
		
	}		

	public String getLayFileName() {
		return "AddStation";
	}
	
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}
	
	public void onBindCtrl(HMILayer layer) {

		if (null != layer) {
			// Only the layer named ModeLayer gets listeners; any other layer loads without
			// bindings.
			if (Layer.ModeLayer.name().equals(layer.getName())) {

				layer.bindCheckedListener(Widget.btnCharging.name(),
						Widget.btnCharging.ordinal(), this);
				layer.bindCheckedListener(Widget.btnAddress.name(),
						Widget.btnAddress.ordinal(), this);			
				layer.bindCheckedListener(Widget.btnCancel.name(),
						Widget.btnCancel.ordinal(), this);		
			}
			
		}

	}
	
	@Override
	public void onCheckedChanged(HFBaseWidget hfBaseWidget, boolean isChecked) {

		Widget enumWdg = Widget.toEnum(hfBaseWidget.getId());
		if (null != enumWdg) {
			switch (enumWdg) {
			case btnCharging:
				break;
			case btnAddress:
				break;
			case btnCancel:
				break;

			}
		}

	}

}
