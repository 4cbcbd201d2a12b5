/*
 * Reuses GdPanelTopNormal's update and click logic but binds different widget names. Its onBind
 * finds the distance, detail and lblTimeAndDistance labels and binds no turn image. It also
 * installs its own click listener, which opens route-detail mode with LookRouteDetail and the
 * IsFromEmuMode flag, leaving emulation first when the fragment is CldModeEmu.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import android.content.Intent;
import android.view.View;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.route.CldModeRoute;

/**
 * 直行状态时 类GdPanelTopStraight.java
 * 
 */
public class GdPanelTopStraight extends GdPanelTopNormal {

	/**
	 * Names of the widgets looked up in this panel's layer.
	 */
	enum Widgets {
		lblTotalMileage1, lblDest1, lblTotalDistance1, lblTotalTime1, lblPromptText
	}

	@Override
	protected void onBind(HMILayer layer) {
		lblGdPinDistance = layer.getLabel(Widgets.lblTotalMileage1.name());
		lblGdPinDetail = layer.getLabel(Widgets.lblDest1.name());
		lblTimeAndDistance = layer.getLabel(Widgets.lblTotalDistance1.name());
		layer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(HFModesManager.getContext(),CldModeRoute.class);
				intent.putExtra("LookRouteDetail", true);
				if (mHolder.mFragment instanceof CldModeEmu) {
					// 模拟导航态下
					((CldModeEmu) mHolder.mFragment).manualLeaveEmuMode();
					intent.putExtra("IsFromEmuMode", true);
				} else {
					intent.putExtra("IsFromEmuMode", false);
				}
				HFModesManager.createMode(intent);
			}
		});

	}

}
