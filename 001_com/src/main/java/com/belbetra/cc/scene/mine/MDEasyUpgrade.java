/*
 * Shows a menu of upgrade methods and opens MDEasyUpgradeContent for the chosen one. Each of the
 * four method buttons replaces this module with that content module and passes one of the message
 * ids declared here as its parameter. The content module compares that parameter against the same
 * ids to pick its title and image. The return and one-key back buttons leave the module.
 */
package com.belbetra.cc.scene.mine;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDEasyUpgrade extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

	private final static String STR_MODULE_NAME = "EasyUpgrade";
	// 升级方式入口参数
	public static final int MSG_ID_GET_EASYUPGRADE_NET = CldMsgId.getAutoMsgID();
	public static final int MSG_ID_GET_EASYUPGRADE_CP = CldMsgId.getAutoMsgID();
	public static final int MSG_ID_GET_EASYUPGRADE_PHONE = CldMsgId.getAutoMsgID();
	public static final int MSG_ID_GET_EASYUPGRADE_MOBILE = CldMsgId.getAutoMsgID();

	/**
	 * Ordinals are the widget ids passed to bindWidgetListener, and the names are the layout
	 * widget names; toEnum returns null for none, Max and out-of-range ids, e.g. 3 maps to
	 * btnNetworkUpgrate while 0 or 7 returns null.
	 */
	enum MoudleBtnWidgets implements IWidgetsEnum {
		none,
		btnReturn,
		btnOnekeyBack,
		btnNetworkUpgrate,
		btnComputerUpgrate,
		btnPhoneUpgrate,
		btnMobilePhoneUpgrate,
		Max;

		@Override
		public int id() {
			return this.ordinal();
		}

		public static MoudleBtnWidgets toEnum(int val) {
			if (val > none.ordinal() && val < Max.ordinal()) {
				return MoudleBtnWidgets.values()[val];
			}
			return null;
		}
	}

	@Override
	public void onClick(HFBaseWidget pWidget) {
		if (pWidget == null) {
			return;
		}
		MoudleBtnWidgets btnEnum = MoudleBtnWidgets.toEnum(pWidget.getId());
		if (btnEnum == null) {
			return;
		}

		switch (btnEnum) {
		case btnReturn:
			mModuleMgr.returnModule();
			break;
			
		case btnOnekeyBack:
			exitModule();
			break;

		case btnNetworkUpgrate:
			// The id becomes the content module's parameter, which its onActive reads through
			// getParams to pick the title and image.
			mModuleMgr.replaceModule(this, MDEasyUpgradeContent.class, MSG_ID_GET_EASYUPGRADE_NET);
			break;
			
		case btnComputerUpgrate:
			mModuleMgr.replaceModule(this, MDEasyUpgradeContent.class, MSG_ID_GET_EASYUPGRADE_CP);
			break;
			
		case btnPhoneUpgrate:
			mModuleMgr.replaceModule(this, MDEasyUpgradeContent.class, MSG_ID_GET_EASYUPGRADE_PHONE);
			break;
			
		case btnMobilePhoneUpgrate:
			mModuleMgr.replaceModule(this, MDEasyUpgradeContent.class, MSG_ID_GET_EASYUPGRADE_MOBILE);
			break;

		default:
			break;
		}
	}

	public MDEasyUpgrade(HMIModuleFragment moduleFragment) {
		super(moduleFragment);
	}

	@Override
	public String getLayFileName() {
		return STR_MODULE_NAME;
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer hmiLayer) {
		// Binds all six buttons on whatever layer is passed, without checking the layer name.
		hmiLayer.bindWidgetListener(MoudleBtnWidgets.btnReturn.name(), MoudleBtnWidgets.btnReturn.id(), this);
		hmiLayer.bindWidgetListener(MoudleBtnWidgets.btnOnekeyBack.name(), MoudleBtnWidgets.btnOnekeyBack.id(),
				this);
		hmiLayer.bindWidgetListener(MoudleBtnWidgets.btnNetworkUpgrate.name(),
				MoudleBtnWidgets.btnNetworkUpgrate.id(), this);
		hmiLayer.bindWidgetListener(MoudleBtnWidgets.btnComputerUpgrate.name(),
				MoudleBtnWidgets.btnComputerUpgrate.id(), this);
		hmiLayer.bindWidgetListener(MoudleBtnWidgets.btnPhoneUpgrate.name(),
				MoudleBtnWidgets.btnPhoneUpgrate.id(), this);
		hmiLayer.bindWidgetListener(MoudleBtnWidgets.btnMobilePhoneUpgrate.name(),
				MoudleBtnWidgets.btnMobilePhoneUpgrate.id(), this);
	}
}
