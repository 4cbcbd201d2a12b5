/*
 * Gas-station result list on top of MDGasSearchResult: it hides the one-key back button on the
 * mode layer. Both the return button and the back key scroll the list back to the first item
 * before leaving.
 */
package com.belbetra.cc.scene.search.GasStationSearch;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.search.MDGasSearchResult;

@SuppressWarnings("rawtypes")
public class MDGasStationSearchResult extends MDGasSearchResult {

	public MDGasStationSearchResult(HMIModuleFragment fragment) {
		super(fragment);
	}

	public void onBindCtrl(HMILayer layer) {
		super.onBindCtrl(layer);
		if (layer.getName().equals(Layers.ModeLayer.name())) {
			layer.getButton(ModeLayerWidgets.btnOnekeyBack.name()).setVisible(false);
		}
	}

	@Override
	public void onClick(HFBaseWidget pWidget) {
		int lCtrlID = pWidget.getId();
		ModeLayerWidgets widget = ModeLayerWidgets.toEnum(lCtrlID);
		// Only btnReturn is handled; other mode-layer widgets do nothing here.
		switch (widget) {
		case btnReturn:
			mListView.setSelectionFromTop(0,0);
			mModuleMgr.returnModule();
			break;
		}
	}

	@Override
	public boolean onKeyBack() {
		mListView.setSelectionFromTop(0,0);
		exitModule();
		return super.onKeyBack();
	}
}
