/*
 * Shows a masked screen with an indeterminate spinner while the phone link is busy, and moves to
 * another link module when the link state changes. Link messages arrive through onReciveMsg, and
 * status codes from CldLinkPhoneUtils are read in onMDAllowPushStack. Each one leads to a return,
 * to a replace with MDLinkPhoneWin, MDLinkPhoneWiFi or MDLinkPhoneBreak, or to leaving the mode.
 * The btnSeeHelp button does not open help; it asks for confirmation before stopping the link
 * monitor and leaving the mode.
 */
package com.belbetra.cc.scene.mine.Link;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFProgressWidget;

import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.navi.cc.R;

public class MDDataTransfer extends BaseMDLinkPhone {
	public static String STR_MODULE_NAME = "DataTransfer";
	enum Layers {
		ModeLayer, DataTransfer
	}

	enum Widgets {
		btnSeeHelp;

		/**
		 * Widget ids are the ordinals given in onBindCtrl, so id n maps to values()[n]; an id
		 * outside 0..length-1 throws ArrayIndexOutOfBoundsException.
		 */
		public static Widgets toEnum(int val) {
			return values()[val];
		}
	}

	HFProgressWidget pgbDownload;
	HFLayerWidget DataTransfer;

	public MDDataTransfer(HMIModuleFragment fragment) {
		super(fragment);
		// Alpha 217 of 255 gives a black mask about 85% opaque.
		setModuleWithMask(true, Color.argb(217, 0, 0, 0));
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		int id = widget.getId();
		Widgets em = Widgets.toEnum(id);
		switch (em) {
		case btnSeeHelp:
			String contentStr = "数据传输中，您确定要中断且退出连接吗？";
			final String content = contentStr;
			final String sure = getContext().getResources().getString(R.string.sure);
			final String cancel = getContext().getResources().getString(R.string.cancel);
			new BaseCommonDialog(mFragment, "UsuallyPrompt", "Map1", new String[] { "btnCancel8",
					"btnSave3" }) {
				@Override
				public void onInitDlg(HMILayer layer) {
					layer.getLabel("lblTip1").setText(content);
					layer.getButton("btnCancel8").setText(sure);
					layer.getButton("btnSave3").setText(cancel);
				}

				@Override
				public void onClickDlg(HFBaseWidget widget) {
					// Only the widget with id 0 stops and releases the monitor, stop before
					// uninit, and then leaves the mode; every click, that one included, then
					// dismisses the dialog.
					if (widget.getId() == 0) {
						CldLinkPhoneUtils.getInstance().stopMonitor();
						CldLinkPhoneUtils.getInstance().uninitMonitor();
						HFModesManager.returnMode();
					}
					dismiss();
				}

			}.show();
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
		// Listeners are bound on every layer, but the progress widget is only set up on the
		// DataTransfer layer. The day or night drawable is picked once here, when the layer is
		// bound.
		if (layer.getName().equals(Layers.DataTransfer.name())) {
			DataTransfer = layer;
			pgbDownload = layer.getProgress("pgbDownload");
			ProgressBar pb = (ProgressBar) pgbDownload.getObject();
			pb.setIndeterminate(true);
			pgbDownload.setProgressStyle(android.R.style.Widget_DeviceDefault_ProgressBar_Small);
			Drawable drawable;
			if (HFModesManager.isDay()) {
				drawable = getContext().getResources().getDrawable(
						R.drawable.offlinemap_downmanage_progress_background);
			} else {
				drawable = getContext().getResources().getDrawable(
						R.drawable.offlinemap_downmanage_progress_background_night);
			}
			pb.setIndeterminateDrawable(drawable);

		}
	}

	@Override
	public void onActive(int nActiveType) {
		super.onActive(nActiveType);
	}

	@Override
	public void onMDAllowPushStack(int nActionID) {
		super.onMDAllowPushStack(nActionID);
		// Only action id 2 triggers the status check. Status 7 waits 1000 ms before leaving the
		// mode, and codes not listed do nothing.
		if (nActionID == 2) {
			// react to the current link status
			switch (CldLinkPhoneUtils.getInstance().getChangeStatus()) {
			case 2:
				mFragment.getModuleMgr().returnModule();
				mModuleMgr.replaceModule(MDDataTransfer.this, MDLinkPhoneWiFi.class);
				break;
			case 3:
				mModuleMgr.returnModule();
				mModuleMgr.replaceModule(MDDataTransfer.this, MDLinkPhoneBreak.class);
				break;
			case 5:
				mModuleMgr.returnModule();
				break;
			case 7:
				postDelayed(new Runnable() {
					@Override
					public void run() {
						HFModesManager.returnMode();
					}
				}, 1000);
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onReciveMsg(int msg, Object hintObj) {
		super.onReciveMsg(msg, hintObj);
		if (msg == CldLinkPhoneUtils.MSG_ID_LINK_CONNECTED) {
			// When MDLinkPhoneWin is already visible this module is only popped; otherwise it is
			// replaced with MDLinkPhoneWin.
			if (mFragment.getModuleMgr().getModuleVisible(MDLinkPhoneWin.class)) {
				mFragment.getModuleMgr().returnModule();
			} else {
				mModuleMgr.replaceModule(MDDataTransfer.this, MDLinkPhoneWin.class);
			}
		} else if (msg == CldLinkPhoneUtils.MSG_ID_LINK_RECONNECTING) {
			mFragment.getModuleMgr().returnModule();
			mFragment.getModuleMgr().replaceModule(this, MDLinkPhoneBreak.class);
		} else if (msg == CldLinkPhoneUtils.MSG_ID_LINK_CONNECTING) {
			mFragment.getModuleMgr().returnModule();
			mFragment.getModuleMgr().replaceModule(this, MDLinkPhoneWiFi.class);
		}
	}

	@Override
	public boolean onKeyBack() {
		return true;
	}
}
