/*
 * Reacts to TMC events. A network exception sets CldKNvTmc.ktmcUpdateStatus to 2, a data change
 * posts the road status bar message, and a successful update redraws the map. All other callbacks
 * are ignored.
 */
package com.belbetra.cc.listener;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.navi.kclan.MDRoadStatusBar;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.kclan.CldKNvTmc;

public class CldKNvTmcListener implements
		CldKNvTmc.ICldKNvTmcListener {

	@Override
	public void onNetStatusExcept() {
	    
		CldKNvTmc.ktmcUpdateStatus = 2;
	}

	@Override
	public void OnTMCDataChanged() {
		HFModesManager.sendMessage(null, MDRoadStatusBar.MSG_ID_RP_TMC_CHANGED, null, null);
		
	}

	@Override
	public void onNetStatusNormal() {
	}

	@Override
	public void onUpdateTmcFailed() {
		
	}

	@Override
	public void onUpdateUTmcFailed() {
	}

	@Override
	public void onUpdateUTmcSuccess() {
	}

	@Override
	public void onUpdateSucessToUpdateMap() {
		CldModeUtils.updateMap();
	}

}
