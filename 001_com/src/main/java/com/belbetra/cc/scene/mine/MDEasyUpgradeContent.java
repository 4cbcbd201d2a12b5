/*
 * Shows the details of one upgrade method chosen on the MDEasyUpgrade menu. onBindCtrl stores the
 * title label, text label and image. onActive reads the Integer parameter passed in, compares it
 * with MDEasyUpgrade's message ids and sets the title and, for three of the four methods, the
 * image. Only the phone method replaces the text label with the HTML hotline text. The return and
 * one-key back buttons leave the module.
 */
package com.belbetra.cc.scene.mine;

import android.text.Html;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDEasyUpgradeContent extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

	private final static String STR_MODULE_NAME = "EasyUpgradeContent";

	private HFImageWidget imgUpgradeCurrency;

	/**
	 * HTML containing a link, rendered through Html.fromHtml into lblUpgrade when the phone method
	 * is shown.
	 */
	String html = "拨打星途 <a href=\"http:// www.baidu.com\">升级热线:400-555-0100,</a>即可享受快递寄卡升级服务";
	String html1 = "打开手机使用支付宝钱包或微信等扫描以上二维码即可便捷升级最新地图";
	String html2 = "登录星途官网（www.navi.example）或下载星途导航助手，在线自助升级自由方便，还 可享受更多优惠";

	/**
	 * Only the two navigation buttons are mapped; toEnum returns null for any other id, so clicks
	 * on other widgets are ignored.
	 */
	enum MoudleBtnWidgets implements IWidgetsEnum {
		none,
		btnReturn,
		btnOnekeyBack,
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

		default:
			break;
		}
	}

	public MDEasyUpgradeContent(HMIModuleFragment moduleFragment) {
		super(moduleFragment);
		
	}

	private HFLabelWidget lblTitle, lblUpgrade;

	@Override
	public void onActive(int nActiveType) {
		super.onActive(nActiveType);
		// A null parameter, or one matching none of the four ids, leaves the title, text and image
		// unchanged.
		Object data = getParams();
		if (data != null) {
			int type = (Integer) data;
			// The network method sets only the title and keeps whatever image is already shown.
			if (type == MDEasyUpgrade.MSG_ID_GET_EASYUPGRADE_NET) {
				lblTitle.setText("网点升级");
			} else if (type == MDEasyUpgrade.MSG_ID_GET_EASYUPGRADE_CP) {
				lblTitle.setText("电脑升级");
				imgUpgradeCurrency.setImageDrawable(HFModesManager.getDrawable(43360));
			} else if (type == MDEasyUpgrade.MSG_ID_GET_EASYUPGRADE_PHONE) {
				lblTitle.setText("电话升级");
				lblUpgrade.setText(Html.fromHtml(html));
				imgUpgradeCurrency.setImageDrawable(HFModesManager.getDrawable(43380));
				return;
			} else if (type == MDEasyUpgrade.MSG_ID_GET_EASYUPGRADE_MOBILE) {
				lblTitle.setText("手机升级");
				imgUpgradeCurrency.setImageDrawable(HFModesManager.getDrawable(43370));
				return;
			}
		}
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
		hmiLayer.bindWidgetListener(MoudleBtnWidgets.btnReturn.name(), MoudleBtnWidgets.btnReturn.id(), this);
		hmiLayer.bindWidgetListener(MoudleBtnWidgets.btnOnekeyBack.name(), MoudleBtnWidgets.btnOnekeyBack.id(),
				this);
		
		// onActive uses these widgets without null checks, so they have to be bound before the
		// module is activated.
		lblTitle = hmiLayer.getLabel("lblTitle");
		hmiLayer.bindWidgetListener("lblTitle", this);
		lblUpgrade = hmiLayer.getLabel("lblUpgrade");
		imgUpgradeCurrency = hmiLayer.getImage("imgUpgradeCurrency");
	}
}
