/*
 * Module that shows the close button on the help-tip pages. The click listener is bound only on
 * the layer named ModeLayer. A click on btnClose first restores the map state saved in MDFeedback,
 * but only when the MDHelpTips1 page is visible and MDFeedback.cursorMode is 1. It then returns to
 * the "mine" mode.
 */
package com.belbetra.cc.scene.mine.about;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.MDFeedback;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.map.CldMapApi;

public class MDClose extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
	public static final String strModuleName = "Close";

	public MDClose(HMIModuleFragment mdFragment) {
		super(mdFragment);
	}

	@Override
	public String getLayFileName() {
		return strModuleName;
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		if (layer.getName().equals("ModeLayer")) {
			layer.bindWidgetListener(Widgets.btnClose.name(),
			        Widgets.btnClose.id(), this);
		}
	}

	/**
	 * 按钮事件响应
	 */
	@Override
	public void onClick(HFBaseWidget ctrl) {
		int iCtrlID = ctrl.getId();
		Widgets wg = Widgets.toEnum(iCtrlID);
		if (wg == null) {
			return;
		}
		switch (wg) {
		case btnClose:
			// Restoring the map center and cursor mode before leaving puts the map back the way
			// MDFeedback recorded it, and the map is then redrawn.
			if (mModuleMgr.getModuleVisible(MDHelpTips1.class) && 1 == MDFeedback.cursorMode) {
				CldMapApi.setBMapCenter(MDFeedback.browserCenter);
				CldMapApi.setMapCursorMode(MDFeedback.cursorMode);
				CldModeUtils.updateMap();
			}
			HFModesManager.returnToMode("mine");
			break;
		default:
			break;
		}
	}

	enum Widgets implements IWidgetsEnum {
		none, btnClose, Max;

		public int id() {
			return this.ordinal();
		}

		public static Widgets toEnum(int id) {
			// Only ids strictly between none and Max are accepted, which here means only 1
			// (btnClose). An id of 0 or 2 returns null, and onClick then ignores the click.
			if (id > none.ordinal() && id < Max.ordinal()) {
				return Widgets.values()[id];
			}
			return null;
		}
	}
}
