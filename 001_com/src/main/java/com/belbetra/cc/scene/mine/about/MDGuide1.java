/*
 * First step of the navigation guide. onBindCtrl binds btnLight on every layer. On ModeLayer it
 * also caches two image widgets and sets up or hides the TNC image and button depending on
 * configuration flags. Tapping btnLight creates a CldModeQuickGuide1_1 mode at step 2. onActive
 * sets the map zoom and starts a looping scale pulse on the cached imgClick image. Back restores
 * the map from MDFeedback when its cursor mode is 1, then returns from the module.
 */
package com.belbetra.cc.scene.mine.about;

import android.content.Intent;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.MDFeedback;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.log.CldLog;
import com.belbetra.nv.map.CldMapApi;

/**
 * 帮助提示第1步
 *
 */

public class MDGuide1 extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
	String tag = "MDGuide1";

	public MDGuide1(HMIModuleFragment mdFragment) {
		super(mdFragment);
	}

	@Override
	public String getLayFileName() {
		return "Guide1";
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		// The listener is bound on every child layer, not only ModeLayer, because this line sits
		// outside the name check.
		layer.bindWidgetListener(Widgets.btnLight.name(), Widgets.btnLight.id(), this);
		if (layer.getName().equals("ModeLayer")) {
			imgWater = getImage("imgClick");
			imgFinger = getImage("imgClick1");
			HFImageWidget imgLine = layer.getImage("imgLine");
			HFImageListWidget imgTNC = layer.getImageList("imgTNC");
			HFButtonWidget btnTNC = layer.getButton("btnTNC");
			// When either flag is set, the TNC image list gets a single drawable. Otherwise, when
			// inner voice is enabled, it gets a four-entry list that repeats the same drawable.
			// Otherwise the button, divider line and image are all hidden.
			if (CldConfig.getIns().isNeedOkh() || CldConfig.getIns().isRearviewRes()) {
				CldModeUtils.setWidgetDrawable(imgTNC, 40120);
			} else {
				if (CldConfig.getIns().isNeedInnerVoice()) {
					int[] RvImage = { 40230, 40230, 40230, 40230 };
					CldModeUtils.setWidgetDrawableEx(imgTNC, RvImage);
				} else {
					btnTNC.setVisible(false);
					imgLine.setVisible(false);
					imgTNC.setVisible(false);
				}
			}
		}
		CldLog.d(tag, "onBindCtrl");
	}

	/**
	 * Both fields are set only while binding ModeLayer. onActive dereferences them, so ModeLayer
	 * must be bound before the module becomes active.
	 */
	private HFImageWidget imgFinger;
	private HFImageWidget imgWater;

	@Override
	public void onClick(HFBaseWidget ctrl) {
		int iCtrlID = ctrl.getId();
		Widgets wg = Widgets.toEnum(iCtrlID);
		Intent intent = null;
		if (wg == null) {
			return;
		}
		switch (wg) {
		case btnLight:
			intent = new Intent(HFModesManager.getContext(), CldModeQuickGuide1_1.class);
			// The extra selects step 2, so the new mode builds the route-planning guide modules.
			intent.putExtra(CldModeQuickGuide1_1.QUICKGUIDE_MODULE, CldModeQuickGuide1_1.MODULE_GUIDE2);
			HFModesManager.createMode(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyBack() {
		if(1 == MDFeedback.cursorMode){
			CldMapApi.setBMapCenter(MDFeedback.browserCenter);
			CldMapApi.setMapCursorMode(MDFeedback.cursorMode);
			CldModeUtils.updateMap();
		}
		// Returning true marks the back key as consumed after the module manager has stepped back.
		mModuleMgr.returnModule();
		return true;
	}

	@Override
	public void onActive(int reason) {
		CldLog.d(tag, "onActive");
		CldMapApi.setZoomLevel(3);
		ImageView imgFingerView = (ImageView) imgFinger.getObject();
		ImageView imgWaterView = (ImageView) imgWater.getObject();
		CldGuideAnimationUtil.getTranslateAnimation(1);
		HFWidgetBound clickBound = imgWater.getBound();
		// The pulse scales from a tenth of imgClick's size up to full size around the centre of
		// its bound. It repeats forever, 1500 ms per cycle.
		ScaleAnimation sanim = CldGuideAnimationUtil.getScaleAnimation(clickBound);
		imgWaterView.startAnimation(sanim);
	}

	@Override
	public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
		super.onSetModuleAttr(moduleAttr);
		moduleAttr.setLayoutHeight(-2);
		moduleAttr.setLayoutWidth(-2);
	}

	@Override
	public void onSetChildLayerAttr(String layerName, HMILayerAttr layerAttr) {
		super.onSetChildLayerAttr(layerName, layerAttr);
		// Only ModeLayer is forced to keep the same scale. Other layers keep the base attributes.
		if (layerName.equals("ModeLayer"))
			layerAttr.setForceSameScale(true);
	}

	@Override
	public boolean onAffectBuoyMD() {
		return false;
	}

	enum Widgets implements IWidgetsEnum {
		none, btnLight, imgClick, imgClick1, max;
		@Override
		public int id() {
			return this.ordinal();
		}

		public static Widgets toEnum(int id) {
			// Ids 1 to 3 map to btnLight, imgClick and imgClick1. Only btnLight has a case in
			// onClick, so clicks on the other ids do nothing.
			if (id > none.ordinal() && id < max.ordinal()) {
				return Widgets.values()[id];
			}
			return null;
		}

	}

}
