/*
 * Runs the screen shown once the phone link is up. It watches link messages and change status and
 * swaps to the transfer, break or Wi-Fi screen, or leaves the mode. Its help button opens a
 * confirmation dialog; on confirm it stops and uninitializes the shared link monitor before
 * leaving the mode, the same teardown MDLinkPhoneWiFi does in onDestroy.
 */
package com.belbetra.cc.scene.mine.Link;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDLinkPhoneWin extends BaseMDLinkPhone {

	public static String STR_MODULE_NAME = "LinkPhoneWin";

	enum Layers {
		ModeLayer, TitleLayer, GuideLayer, ;
	}

	enum Widgets {
		btnReturn, btnOnekeyBack, btnSeeHelp;

		public static Widgets toEnum(int val) {
			return values()[val];
		}
	}

	public MDLinkPhoneWin(HMIModuleFragment fragment) {
		super(fragment);
	}

	@Override
	public void onClick(HFBaseWidget hfWidget) {
		int id = hfWidget.getId();
		Widgets widget = Widgets.toEnum(id);

		switch (widget) {
			case btnSeeHelp : 
				// The dialog is dismissed before the clicked id is read, so either button closes
				// it; only id 0 runs the monitor stop, uninit and mode return, in that order.
				new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure", "btnCancel5" }) {
					@Override
					public void onInitDlg(HMILayer layer) {
						HFLabelWidget lblKeep = layer.getLabel("lblKeep");
						lblKeep.setText("确定要退出连接？\n断开后将无法进行数据传输");
						HFButtonWidget btnSure = layer.getButton("btnSure");
						btnSure.setText("退出连接");
					}

					@Override
					public void onClickDlg(HFBaseWidget hfWidget) {
						dismiss();
						int clickedId = hfWidget.getId();
						if (clickedId == 0) {
						    CldLinkPhoneUtils.getInstance().stopMonitor();
	                	    CldLinkPhoneUtils.getInstance().uninitMonitor();
	                	    HFModesManager.returnMode();
						}
					}
				}.show();
				break;
			default :
				break;
		}
	}

	@Override
	public String getLayFileName() {
		return STR_MODULE_NAME;
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		for (Widgets widget : Widgets.values()) {
			layer.bindWidgetListener(widget.name(), widget.ordinal(), this);
		}
	}

	@Override
	public void onReciveMsg(int what, Object obj) {
		super.onReciveMsg(what, obj);
		// A transferring message stacks MDDataTransfer on this screen, while reconnecting and
		// connecting messages replace this screen with MDLinkPhoneBreak or MDLinkPhoneWiFi.
		if (what == CldLinkPhoneUtils.MSG_ID_LINK_TRANSFERRING) 
			mModuleMgr.appendModule(MDDataTransfer.class, CldLinkPhoneUtils.MSG_ID_LINK_TRANSFERRING);
		else if (what == CldLinkPhoneUtils.MSG_ID_LINK_RECONNECTING)
			mFragment.getModuleMgr().replaceModule(this, MDLinkPhoneBreak.class);
		else if (what == CldLinkPhoneUtils.MSG_ID_LINK_TERMINATED)
			HFModesManager.returnMode();
		else if (what == CldLinkPhoneUtils.MSG_ID_LINK_CONNECTING)
			mFragment.getModuleMgr().replaceModule(this, MDLinkPhoneWiFi.class);
	}

	@Override
	public boolean onKeyBack() {
		return true;
	}
    
	@Override
	public void onActive(int paramType) {
	    super.onActive(paramType);
	    // No routing runs while MDDataTransfer is visible, so status 6 does not append it a second
	    // time. Otherwise status 2 goes back to MDLinkPhoneWiFi, 3 to MDLinkPhoneBreak, 6 appends
	    // MDDataTransfer, and 7 leaves the mode.
	    if (paramType == 2 
	    		&& !mModuleMgr.getModuleVisible(MDDataTransfer.class)) {
	        switch (CldLinkPhoneUtils.getInstance().getChangeStatus()) {
	        case 2:
	            mModuleMgr.replaceModule(this, MDLinkPhoneWiFi.class);
	            break;
	        case 3:
	            mModuleMgr.replaceModule(this, MDLinkPhoneBreak.class);
	            break;
	        case 7:
	            HFModesManager.returnMode();
	            break;
	        case 6:
	            mModuleMgr.appendModule(MDDataTransfer.class, null);
	            break;
	        default:
	            break;
	        }
	    }
	}
}
