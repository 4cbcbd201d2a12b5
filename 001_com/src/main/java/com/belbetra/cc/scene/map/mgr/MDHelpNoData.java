/*
 * Help screen that shows the project version, the device ID and the license for the current
 * download version. Each bound layer wires the return button. Only the "Help" layer fills the
 * labels, and it keeps the license label so the license text can be refreshed both on activation
 * with type 1 and on the mine mode's activation code update message.
 */
package com.belbetra.cc.scene.map.mgr;

import android.text.TextUtils;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.CldModeMine;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.util.TextUtil;

public class MDHelpNoData extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
	public static final String STR_MODULE_NAME = "HelpNoData";
	protected HFLabelWidget mlblActivation1 = null;
	/**
	 * 帮助
	 * 
	 */
	public MDHelpNoData(HMIModuleFragment fragment) {
		super(fragment);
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
		if (hmiLayer != null) {
			// The return button is bound in every layer, not only in Help.
			for (MoudleBtnWidgets btnEnum : MoudleBtnWidgets.values()) {
				hmiLayer.bindWidgetListener(btnEnum.name(), btnEnum.id(), this);
			}
			if (hmiLayer.getName().equals("Help")) {
				String strVerNum = OsalAPI.projectVer();
				// The device ID goes through TextUtil.splitString with the same arguments as the
				// license text.
				String strUniqueNum = TextUtil.splitString(OsalAPI.getDeviceID(), " ", true, 4);
				HFLabelWidget lblVersion1 = hmiLayer.getLabel("lblVersion1");
				lblVersion1.setText(strVerNum);
				HFLabelWidget lblDevice1 = hmiLayer.getLabel("lblDevice1");
				lblDevice1.setText(strUniqueNum);

				// Stays null until the Help layer is bound, so both refresh paths check for null
				// first.
				mlblActivation1 = hmiLayer.getLabel("lblActivation1");

			}
		}
	}

	@Override
	public void onClick(HFBaseWidget hfBaseWidget) {
		if (hfBaseWidget != null) {
			int lCtrlID = hfBaseWidget.getId();
			MoudleBtnWidgets widget = MoudleBtnWidgets.toEnum(lCtrlID);
			if (widget != null) {
				switch (widget) {
					case btnReturn:
						mModuleMgr.returnModule();
						break;
				}
			}
		}
	}
	
	@Override
	public void onActive(int type) {
		super.onActive(type);
		if (type == 1) {
			if(mlblActivation1 != null){
				mlblActivation1.setText(getCurDownloadVerLicense());
			}
		}
	}
	
	String getCurDownloadVerLicense() {
		String strLicese = CldMapMgrUtil.getCurDownloadVerLicense();
		if (TextUtils.isEmpty(strLicese)) {
			// A null or empty license shows the "no activation code found" text instead.
			strLicese = "未检查到激活码";
		} else {
			strLicese = TextUtil.splitString(strLicese, " ", true, 4);
		}
		return strLicese;
	}
	
	@Override
    public void onReciveMsg(int msgID, Object obj) {
		// The label is refreshed before the message is passed to the base class.
		if(msgID == CldModeMine.MSG_ID_UPDATE_ACTIVATION_CODE ){
			if(mlblActivation1 != null){
				mlblActivation1.setText(getCurDownloadVerLicense());
			}
		}
		super.onReciveMsg(msgID, obj);
	}

	enum MoudleBtnWidgets implements IWidgetsEnum {
		none,
		btnReturn, Max;


		/**
		 * Returns null for none, Max and out-of-range ids, so onClick ignores them: 1 gives
		 * btnReturn, while 0 and 2 give null.
		 */
		public static MoudleBtnWidgets toEnum(int val) { return val > none.ordinal() && val < Max.ordinal() ? values()[val] : null; }

		public int id() { return  ordinal();}
	}
}
