/*
 * Lets the user choose one of four map text sizes and applies the choice to the map right away.
 * The value is stored in CldSetting under one key. onBindCtrl reads it to check the matching radio
 * button, and onCheckedChanged writes the chosen size. Each write goes through saveTextSize, which
 * both stores the value and pushes it into the map view's system settings. The static helpers let
 * other code read the size's label or reset it to standard.
 */
package com.belbetra.cc.scene.mine.setting;

import android.view.Gravity;
import android.view.ViewGroup;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFRadioButtonWidget;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.setting.CldSetting;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;

public class MDMapTextSize extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, HFSwitchWidget.HFOnWidgetCheckedChangeInterface {

	public MDMapTextSize(HMIModuleFragment fragment) {
		super(fragment);
	}
	@Override
	public String getLayFileName() {
		return "FontSize";
	}
	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}
	
	@Override
	public void onBindCtrl( HMILayer iLayer) {
		// The title layer only has the return button, and it is bound with the Widgets ordinal
		// that onClick compares against.
		if("TitleLayer".equals(iLayer.getName())){//标题布局
			iLayer.bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.id(), this);
		}else if ("FontSize".equals(iLayer.getName())) {
			HFRadioButtonWidget rbFontSize = iLayer.getRadioButton("rbFontSize");
			rbFontSize.setOnCheckedChangeListener(this);

			HFRadioButtonWidget rbFontSize1 = iLayer.getRadioButton("rbFontSize1");
			rbFontSize1.setOnCheckedChangeListener(this);

			HFRadioButtonWidget rbFontSize2 = iLayer.getRadioButton("rbFontSize2");
			rbFontSize2.setOnCheckedChangeListener(this);

			HFRadioButtonWidget rbFontSize3 = iLayer.getRadioButton("rbFontSize3");
			rbFontSize3.setOnCheckedChangeListener(this);

			int size = getMapTextSize();

			if (size == MapTextSize.SMALL.getSize()) {
				rbFontSize.setChecked(true);
			} else if (size == MapTextSize.STANDARD.getSize()) {
				rbFontSize1.setChecked(true);
			} else if (size == MapTextSize.BIG.getSize()) {
				rbFontSize2.setChecked(true);
			} else if (size == MapTextSize.BIGBIG.getSize()) {
				rbFontSize3.setChecked(true);
			} else {
				// A stored value that matches none of the four sizes, such as 1, checks the
				// standard button and writes 0 back, so storage returns to a known size.
				rbFontSize1.setChecked(true);
				saveTextSize(MapTextSize.STANDARD.getSize());
			}
		}
	}

	@Override
	public void onSetModuleAttr(HMIModuleAttr oModuleAttr) {
		super.onSetModuleAttr(oModuleAttr);
		// The module sizes itself to its content instead of filling the parent, and the FontSize
		// layer sits at the bottom centre.
		oModuleAttr.setLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		oModuleAttr.setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onSetChildLayerAttr(String layName,HMILayerAttr oLayerAttr){
		super.onSetChildLayerAttr(layName, oLayerAttr);
		if("FontSize".equals(layName)){
			oLayerAttr.setLayoutGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		}else if("TitleLayer".equals(layName)){
			oLayerAttr.setLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public void onClick(HFBaseWidget iWidget) {
		if (iWidget == null)
			return;
		if (iWidget.getId() == Widgets.btnReturn.id()) {
			mModuleMgr.returnModule();
		}
	}

	@Override
	public void onCheckedChanged(HFBaseWidget hfBaseWidget, boolean isChecked) {
		// Buttons are told apart by widget name, and the named button's size is saved without
		// reading isChecked.
		if(Widgets.rbFontSize.name().equals(hfBaseWidget.getName())){
			saveTextSize(MapTextSize.SMALL.size);
		}else if(Widgets.rbFontSize1.name().equals(hfBaseWidget.getName())){
			saveTextSize(MapTextSize.STANDARD.size);
		}else if(Widgets.rbFontSize2.name().equals(hfBaseWidget.getName())){
			saveTextSize(MapTextSize.BIG.size);
		}else if(Widgets.rbFontSize3.name().equals(hfBaseWidget.getName())){
			saveTextSize(MapTextSize.BIGBIG.size);
		}
	}

	private enum Widgets implements IWidgetsEnum {
		// 按钮控件
		None, btnReturn, rbFontSize, rbFontSize1, rbFontSize2, rbFontSize3, Max;

		public static Widgets toEnum(int val) {
			// Rejects None (0) and Max (6), so only 1 to 5 map to a widget.
			return (val <= Widgets.None.ordinal() || val >= Widgets.Max.ordinal()) ? null : Widgets.values()[val];
		}
		@Override
		public int id() {
			// The ordinal is used as the widget id, so btnReturn is 1.
			return this.ordinal();
		}

	}
	enum MapTextSize {
		/**
		 * Sizes step by 2 from -2 to 4. saveTextSize writes them as a byte, so any added size must
		 * fit in -128 to 127.
		 */
		SMALL(-2, "小"), STANDARD(0, "标准"), BIG(2, "较大"), BIGBIG(4, "大");

		private int size;
		private String desc;

		MapTextSize(int _size, String _desc) {
			size = _size;
			desc = _desc;
		}

		public String getDesc() {
			return desc;
		}

		public int getSize() {
			return size;
		}
	}
	/**
	 * Returns the stored size's label, or the standard label when the value matches no size, for
	 * example 3.
	 */
	public static String getDesc(){
		String desc;
		int size = getMapTextSize();
		for (MapTextSize textSize: MapTextSize.values()) {
			if(size == textSize.size) {
				desc = textSize.getDesc();
				return desc;
			}
		}
		desc = MapTextSize.STANDARD.getDesc();
		return desc;
	}
	/**
	 * Resets both the stored size and the applied size to 0, the standard size.
	 */
	public static void initParams() {
		saveTextSize(MapTextSize.STANDARD.getSize());
	}
	private static void saveTextSize(int size) {
		// The value is stored first so getMapTextSize returns the new size. The map's current
		// settings are then read into both structs, only textZoomPoints is changed, and both are
		// written back so the other settings keep their values.
		CldSetting.put("map_text_size", size);
		HPMapAPI.HPMapBeforeInit mapInit = new HPMapAPI.HPMapBeforeInit();
		HPMapAPI.HPMapSysSettings sysSettings = new HPMapAPI.HPMapSysSettings();
		HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		mapView.getSysSettings(sysSettings, mapInit);
		mapInit.textZoomPoints  = (byte) size;
		mapView.setSysSettings(sysSettings,mapInit);
		// Called only after setSysSettings, so the symbol switch and map update run with the new
		// text size in place.
		CldMapApi.switchMapSymbol(0);
		CldModeUtils.updateMap();
	}
	public static int getMapTextSize() {
		// Defaults to 0, the standard size, when nothing has been stored yet.
		return CldSetting.getInt("map_text_size", 0);
	}
}
