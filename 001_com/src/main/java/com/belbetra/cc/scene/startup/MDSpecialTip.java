package com.belbetra.cc.scene.startup;

import android.text.SpannableString;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFSwitchWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.MDAgreement;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldSpannableUtils;
import com.belbetra.cc.util.share.CldShareParse;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.setting.CldSetting;

/**
 * Shows a masked top-level consent dialog that points the user to the agreement, then either
 * continues into the home scene or exits the app. onBindCtrl caches the detail labels and the
 * checkbox and wires the click listeners; adjustText then lays out the two detail labels, and
 * onActive builds the coloured agreement link text. Clicks route by widget ordinal: accept
 * replaces the fragment with CldModeHome, disallow exits, the link opens MDAgreement in place of
 * this module, and the checkbox mirrors its state into the w_is_checked setting.
 */
public class MDSpecialTip extends HMIModule implements
		HFBaseWidget.HFOnWidgetClickInterface, HFSwitchWidget.HFOnWidgetCheckedChangeInterface {

	public static final String STR_MODULE_NAME = "SpecialTip";

	/**
	 * Set in onBindCtrl when SpecialLayer is bound; onClick reads it, so the accept and checkbox
	 * branches depend on that layer having been bound first.
	 */
	HFCheckBoxWidget cbDontShow;
	/**
	 * Both labels come from TipLayer; adjustText does nothing until both are bound.
	 */
	HFLabelWidget lblDetail;
	HFLabelWidget lblDetail1;

	public MDSpecialTip(HMIModuleFragment fragment) {
		super(fragment);
		setTopModule(true);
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
	public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
		super.onSetChildLayerAttr(layerName, attr);
		if (layerName.equals("ModeLayer")) {
			attr.setLayoutWidth(LayoutParams.WRAP_CONTENT);
			attr.setLayoutHeight(LayoutParams.WRAP_CONTENT);
		} else if (layerName.equals("SpecialLayer")) {
			attr.setLayoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		} else if (layerName.equals("TipLayer")) {
			attr.setLayoutGravity(Gravity.CENTER_HORIZONTAL);
		}
	}

	@Override
	public void onSetModuleAttr(HMIModuleAttr attr) {
		super.onSetModuleAttr(attr);
		attr.setLayoutWidth(LayoutParams.WRAP_CONTENT);
		attr.setLayoutHeight(LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onSizeChanged() {
		super.onSizeChanged();
		adjustText();
	}

	/**
	 * Makes lblDetail six lines tall at 1.33 line spacing and stacks lblDetail1 directly beneath
	 * it. The spacing is set before getLineHeight is read, so the height reflects it; e.g. a 20 px
	 * line height gives a 120 px box, and lblDetail1's top becomes lblDetail's top + 120.
	 */
	private void adjustText() {
		if (lblDetail != null && lblDetail1 != null) {
			TextView tvDetail = (TextView) lblDetail.getObject();
			tvDetail.setLineSpacing(0, 1.33f);
			HFWidgetBound widgetBoundDetail = lblDetail.getBound();
			widgetBoundDetail
					.setHeight(6 * ((TextView) lblDetail.getObject())
							.getLineHeight());
			lblDetail.setBound(widgetBoundDetail);

			HFWidgetBound widgetBoundDetail1 = lblDetail1.getBound();
			widgetBoundDetail1.setTop(widgetBoundDetail.getTop()
					+ widgetBoundDetail.getHeight());
			lblDetail1.setBound(widgetBoundDetail1);
		}
	}

	@Override
	public void onDayChange(boolean isDay) {
		super.onDayChange(isDay);
		
	}

	@Override
	public void onActive(int activeType) {
		super.onActive(activeType);
		// The mask is turned on at every activation, not only for type 1.
		setModuleWithMask(true);
		if (activeType == 1) {
			adjustText();

			String strPrev = "请认真阅读";
			String strAft = "。";
			String strAgreementName = "《" + MDAgreement.STR_AGREEMENT_TITLE_NAME + "》";
			String strDetail1 = strPrev + strAgreementName + strAft;
			
			getLabel(Widgets.lblDetail1.name()).setText(strDetail1);
			
			// Cuts the bracketed agreement name back out by trimming the prefix and suffix
			// lengths, so it equals strAgreementName and the three parts rejoin to strDetail1.
			String strAgreement = strDetail1.substring(strPrev.length(), strDetail1.length() - strAft.length());
			if (null != strAgreement) {
				// Both colour arrays use day-mode colour resources; the first styles the
				// surrounding text and the second styles the agreement name.
				Object[] fontAttr1 = new Object[] { null, DayNightManageUtil.getInstance().getColor(R.color.specialtipagreementtext1_day), null };
				Object[] fontAttr2 = new Object[] { null, DayNightManageUtil.getInstance().getColor(R.color.specialtipagreementtext2_day), null };
				SpannableString effectsTest = FontAttr.createSpan1(strPrev,
						fontAttr1, strAgreement, fontAttr2, strAft, fontAttr1);
				
				// Replaces the plain text set above with the three-part styled span.
				CldSpannableUtils.set(getLabel(Widgets.lblDetail1.name()), effectsTest);
			}
		}
	}

	@Override
	public void onUpdate(int type) {
		super.onUpdate(type);
	}

	// 按钮列表
	protected enum Widgets {
		none, btnAccept, btnDisallow, lblDetail1, cbDontShow, Max;
		/**
		 * Same ordinal lookup as the click ids bound in onBindCtrl; ids outside the enum's range
		 * have no mapping.
		 */
		public static Widgets toEnum(int val) {
			return values()[val];
		}
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		if (layer != null) {
			if (layer.getName().equals("TipLayer")) {
				layer.bindWidgetListener(Widgets.lblDetail1.name(),
						Widgets.lblDetail1.ordinal(), this);
				lblDetail = layer.getLabel("lblDetail");
				lblDetail1 = layer.getLabel(Widgets.lblDetail1.name());
			} else if (layer.getName().equals("SpecialLayer")) {
				layer.bindWidgetListener(Widgets.btnAccept.name(),
						Widgets.btnAccept.ordinal(), this);
				layer.bindWidgetListener(Widgets.btnDisallow.name(),
						Widgets.btnDisallow.ordinal(), this);
				// cbDontShow gets both a click listener, whose onClick branch writes the setting,
				// and a checked-change listener.
				layer.bindWidgetListener(Widgets.cbDontShow.name(),Widgets.cbDontShow.ordinal(), this);
				cbDontShow = layer.getCheckBox(Widgets.cbDontShow.name());
				cbDontShow.setOnCheckedChangeListener(this);
			}
		}
	}

	@Override
	public void onClick(HFBaseWidget clickedWidget) {
		if (clickedWidget == null) {
			return;
		}
		int lCtrlID = clickedWidget.getId();
		Widgets widget = Widgets.toEnum(lCtrlID);
		switch (widget) {
		case btnAccept:
            boolean is_show_tips = CldSetting
                    .getBoolean("is_show_tips", false);
            boolean has_update_tips = CldSetting.getBoolean(
                    "has_update_tips", false);
            int nvVersion = CldNvBaseEnv.getAppVersionCode();
            int version = CldSetting.getInt("version_code", 0);
            if (1 != CldShareParse
                    .getStartType(CldNaviCtx.getAppIntentData())
                    && !is_show_tips && version >= nvVersion
                    && !has_update_tips) {

            }
			// Accepting records the checkbox only when it is ticked; an unticked box leaves any
			// earlier true value in place.
			if (cbDontShow.getChecked()) {
				CldSetting.put("w_is_checked", true);
			}
			mFragment.replaceFragmentWithoutPushStack(CldModeHome.class, null);
			break;
		case btnDisallow:
			//点击不允许时，直接退出
			if(true == CldSetting.getBoolean("w_is_checked", false)){
				CldSetting.put("w_is_checked", false);
			}
			CldModeUtils.exitApp(mFragment);
			break;
		case lblDetail1:
			// Swaps this module for the agreement module through the module manager instead of
			// changing the fragment.
			mModuleMgr.replaceModule(this, MDAgreement.class);
			break;
		case cbDontShow:
			if(cbDontShow.getChecked()){
				CldSetting.put("w_is_checked", true);	
			} else {
				CldSetting.put("w_is_checked", false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(HFBaseWidget pWidget,
			boolean isChecked) {
	}
}
