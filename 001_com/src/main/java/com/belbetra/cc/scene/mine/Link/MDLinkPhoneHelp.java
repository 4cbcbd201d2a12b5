/*
 * Masked help overlay for phone linking. While it is active, the Wi-Fi upgrade manager's user
 * barrier is set to (true, false). onInActive resets the barrier to (false, false) and broadcasts
 * MSG_ID_LINK_RETURN_UPDATE_FROEM. MDLinkPhoneBreak ignores link messages while help is visible,
 * and this message lets it re-check the status afterwards.
 */
package com.belbetra.cc.scene.mine.Link;

import android.graphics.Color;

import cld.navi.dataservice.WifiUpgManager;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDLinkPhoneHelp extends BaseMDLinkPhone {
	public static String STR_MODULE_NAME = "LinkPhoneHelp";
	enum Layers {
		ModeLayer, TitleLayer,HelpLayer
	}

	enum Widgets {
		btnReturn;

		public static Widgets toEnum(int val) {
			return values()[val];
		}
	}

	public MDLinkPhoneHelp(HMIModuleFragment fragment) {
		super(fragment);
		setModuleWithMask(true, Color.argb(217, 0, 0, 0));
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		int id = widget.getId();
		Widgets em = Widgets.toEnum(id);
		switch (em) {
		case btnReturn:
			mModuleMgr.returnModule();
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
	}

	@Override
	public void onActive(int nActiveType) {
		super.onActive(nActiveType);
		WifiUpgManager.getInstance().setUserBarrier( true, false);
		// On activation type 2, returnModule runs first and the module is then replaced by status:
		// 3 gives MDLinkPhoneBreak, 5 gives MDLinkPhoneWin, and 6 gives MDLinkPhoneWin with
		// MDDataTransfer appended. Status 7 leaves the mode.
		if (nActiveType == 2) {
			switch (CldLinkPhoneUtils.getInstance().getChangeStatus()) {
			case 3:
				mModuleMgr.returnModule();
				mModuleMgr.replaceModule(this, MDLinkPhoneBreak.class);
				break;
			case 5:
				mModuleMgr.returnModule();
				mModuleMgr.replaceModule(this, MDLinkPhoneWin.class);
				break;
			case 6:
				// 正在传输
				mModuleMgr.returnModule();
				mModuleMgr.replaceModule(this, MDLinkPhoneWin.class);
				mModuleMgr.appendModule(MDDataTransfer.class, null);
				break;
			case 7:
				HFModesManager.returnMode();
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onInActive() {
		super.onInActive();
		WifiUpgManager.getInstance().setUserBarrier(false, false);
		HFModesManager.sendMessage(null,
				CldLinkPhoneUtils.MSG_ID_LINK_RETURN_UPDATE_FROEM, null, null);
	}

	@Override
	public void onReciveMsg(int msg, Object hintObj) {
		super.onReciveMsg(msg, hintObj);
		// Link termination leaves the mode even while help is shown.
		if (msg == CldLinkPhoneUtils.MSG_ID_LINK_TERMINATED) {
			HFModesManager.returnMode();
		} 
	}
}
