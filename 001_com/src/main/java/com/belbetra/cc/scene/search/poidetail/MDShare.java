/*
 * Share popup module whose shadowed mode layer holds three buttons: cancel hides the module, and
 * each share button replaces this module with MDShareKFriend or MDShareMobilePhone and then shows
 * a toast. Each button is bound with its Widgets ordinal as its id, and onClick maps the clicked
 * id back through Widgets.toEnum.
 */
package com.belbetra.cc.scene.search.poidetail;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.share.MDShareKFriend;
import com.belbetra.cc.scene.share.MDShareMobilePhone;
import com.belbetra.cc.ui.widget.CldToast;

public class MDShare extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
	
	enum Layers {
		ModeLayer
	}
	
	/**
	 * The ordinals double as widget ids, so reordering the constants changes which button triggers
	 * which action; toEnum throws ArrayIndexOutOfBoundsException for an id outside 0 to 2.
	 */
	enum Widgets {
		btnCancel, btnShareKFriend, btnShareMobilePhone;
		public static Widgets toEnum(int ordinal) {
			return values()[ordinal];
		}
	}

	public MDShare(HMIModuleFragment fragment) {
		super(fragment);
	}
	@Override
	public void onSetChildLayerAttr(String LayerName, HMILayerAttr attr) {
		super.onSetChildLayerAttr(LayerName, attr);
		if (LayerName.equals(Layers.ModeLayer.name())) {
			attr.setShadowEffect(true);
		}
	}
	@Override
	public String getLayFileName() {
		return "SharePopup";
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}
	
	@Override
	public void onActive(int activeType) {
		super.onActive(activeType);
	}
	
	@Override
	public void onBindCtrl(HMILayer layer) {
		// Listeners are bound only on the mode layer, since it holds all three buttons.
		if (layer.getName().equals(Layers.ModeLayer.name())) {
			layer.bindWidgetListener(Widgets.btnCancel
					.name(), Widgets.btnCancel.ordinal(), this);
			layer.bindWidgetListener(Widgets.btnShareKFriend
					.name(), Widgets.btnShareKFriend.ordinal(), this);
			layer.bindWidgetListener(Widgets.btnShareMobilePhone
					.name(), Widgets.btnShareMobilePhone.ordinal(), this);
		}
	}

	@Override
	public void onClick(HFBaseWidget hWidget) {
		int resId = hWidget.getId();
		Widgets ctrlId = Widgets.toEnum(resId);
		switch (ctrlId) {
		case btnCancel:
			// Cancel only hides the module; it is neither removed nor replaced.
			mModuleMgr.setModuleVisible(this, false);
			break;
		case btnShareKFriend:
			mModuleMgr.replaceModule(this, MDShareKFriend.class);
			//分享给K友
			CldToast.showToast(getContext(), "分享给K友暂未实现");
			break;
		case btnShareMobilePhone:
			//分享到手机
			mModuleMgr.replaceModule(this, MDShareMobilePhone.class);
			CldToast.showToast(getContext(), "分享给手机暂未实现");
			break;
		default:
			break;
		}
	}

}
