/*
 * Shows a top-level startup error dialog that lets the user either restart the app or quit. When
 * activated with a String parameter, it shows that text, hides the confirm button and centres the
 * quit button. Otherwise onUpdate fills in the last map error code read from CldSetting. Whether
 * strExtraErrorTip holds that parameter also decides whether confirming marks the map data for
 * deletion before the restart.
 */
package com.belbetra.cc.scene.startup;

import android.app.Application;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.setting.CldSetting;

public class MDErrorTip extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

	public static final String STR_MODULE_NAME = "ErrorTip";

	/**
	 * Non-null once onActive has received a String parameter; onUpdate and onClick check it to
	 * choose between the custom-message behaviour and the map-error-code behaviour.
	 */
	String strExtraErrorTip = null;

	public MDErrorTip(HMIModuleFragment fragment) {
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
		} else if (layerName.equals("SureLayer")) {
			attr.setLayoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		} else if (layerName.equals("TipLayer")) {
			attr.setLayoutGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		}
	}

	@Override
	public void onSetModuleAttr(HMIModuleAttr attr) {
		super.onSetModuleAttr(attr);
		attr.setLayoutWidth(LayoutParams.WRAP_CONTENT);
		attr.setLayoutHeight(LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onActive(int activeType) {
		super.onActive(activeType);
		// Only activation type 1 reads the parameter; other activation types leave the labels as
		// they are.
		if (activeType == 1) {
            Object object = getParams();
            if (object != null && object instanceof String) {
            	strExtraErrorTip = (String) object;
            	HFButtonWidget btnQuit = getButton("btnQuit");
        		HFButtonWidget btnSure = getButton("btnSure");
        		getLabel("lblNoNews1").setText(strExtraErrorTip);
        		getLabel("lblNoNews").setVisible(false);
        		btnQuit.setText("退出");
        		HFWidgetBound boundQuit = btnQuit.getBound();
        		HFWidgetBound boundSure = btnSure.getBound();
        		// Centres the quit button in the gap between its own right edge and the confirm
        		// button's left edge; e.g. quit at left 0 with width 100 and confirm at left 300
        		// gives (0+100+300)/2-50 = 150.
        		boundQuit.setLeft((boundQuit.getLeft() + boundQuit.getWidth() + boundSure.getLeft()) / 2 - boundQuit.getWidth() / 2);
        		btnQuit.setBound(boundQuit);
        		btnSure.setVisible(false);
            }         
		}
	}

	@Override
	public void onUpdate(int type) {
		super.onUpdate(type);
		if (strExtraErrorTip == null) {
			getLabel("lblNoNews1").setText("错误码：" + CldSetting.getString("check_map_last_error"));
			getButton("btnQuit").setText("退出");
		}
	}

	// 按钮列表
	enum Widgets {
		none, btnSure, btnQuit, Max;
		/**
		 * Maps a widget id back to the enum by ordinal, so ids must be the ordinals passed to
		 * bindWidgetListener in onBindCtrl.
		 */
		public static Widgets toEnum(int val) {
			return values()[val];
		}
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		if(layer == null) {
				return;
		}
		// Only the two buttons in SureLayer get click listeners.
		if(layer.getName().equals("SureLayer")) {
			layer.bindWidgetListener(Widgets.btnSure.name(),Widgets.btnSure.ordinal(),this);
			layer.bindWidgetListener(Widgets.btnQuit.name(), Widgets.btnQuit.ordinal(), this);
		} 
	}

	@Override
	public void onClick(HFBaseWidget clickedWidget) {
		if(clickedWidget == null) {
			return;
		}
		int lCtrlID = clickedWidget.getId();
		Widgets widget = Widgets.toEnum(lCtrlID);
		switch (widget) {
		case btnSure:
			// 标记地图数据需要删除，然后重启应用
			if (strExtraErrorTip == null) {
				CldSetting.put("cld_map_data_destroy", true);
			}
			// Finishes the current scene, starts the launch intent as a new task with the top
			// cleared, then ends the process so the app starts fresh; with a custom message the
			// map-data flag is left untouched.
			HFModeWidget mode = HFModesManager.getCurrentMode();
			Application app = mode.getApplication();
			HFModeWidget scene = (HFModeWidget)mode.getContext();
			scene.finish();
			Intent intent = CldNaviCtx.getLaunchIntent(app);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			app.startActivity(intent);
			System.exit(0);
			break;
		case btnQuit:
			System.exit(0);
			break;
		default:
			break;
		}

	}
}
