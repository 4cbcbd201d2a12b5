/*
 * Entry screen for phone linking: the GuideLayer shows a QR image drawn by CldLinkPhoneUtils from
 * a fixed address string, and the buttons go back one module, exit the module, or move on to Wi-Fi
 * linking.
 */
package com.belbetra.cc.scene.mine.Link;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDLinkPhone extends BaseMDLinkPhone {
	public static String STR_MODULE_NAME = "LinkPhone";

	enum Layers {
		ModeLayer, TitleLayer, GuideLayer
	}

	enum Widgets {
		btnReturn, btnOnekeyBack, btnEnter;

		public static Widgets toEnum(int val) {
			return values()[val];
		}
	}

	public MDLinkPhone(HMIModuleFragment fragment) {
		super(fragment);
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		int id = widget.getId();
		Widgets em = Widgets.toEnum(id);
		switch (em) {
		case btnReturn:
			mModuleMgr.returnModule();
			break;
		case btnOnekeyBack:
			exitModule();
			break;
		case btnEnter:
			// Enter passes only MDLinkPhoneWiFi to setModuleAsStackBottom, with a null second
			// argument.
			mModuleMgr.setModuleAsStackBottom(new Class[] { MDLinkPhoneWiFi.class }, null);
			break;
		default:
			break;
		}
	}

	@Override
	public String getLayFileName() {
		return STR_MODULE_NAME;
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		for (Widgets em : Widgets.values()) {
			layer.bindWidgetListener(em.name(), em.ordinal(), this);
		}
		// Only the GuideLayer holds the QR image, so its draw listener is set for that layer
		// alone.
		if (layer.getName().equals(Layers.GuideLayer.name())) {
			layer.getImage("imgQuickMark").setOnDrawListener(
					CldLinkPhoneUtils.getInstance().getQRDrawner(
							"http://qcode.vendor.example/qcode_down.php?navi"));
		}

	}

}
