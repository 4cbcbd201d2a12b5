/*
 * Shows a two-row list for choosing the search network mode stored through CldRoute. Tapping a row
 * (OnClick) or switching a row's checkbox on (onCheckedChanged) writes that row's value only when
 * it differs from the stored one. refreshList then redraws both rows through the adapter, so the
 * checkboxes follow the stored setting. Return and one-key-back clicks leave the module.
 */
package com.belbetra.cc.scene.mine;

import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.nv.route.CldRoute;

public class MDSearchNet extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
		HFExpandableListWidget.HFOnListGroupClickInterface, HFSwitchWidget.HFOnWidgetCheckedChangeInterface {

	public static final String STR_MODULE_NAME = "NetWork_1";
	HFExpandableListWidget mList;
	private HFCheckBoxWidget cbCheck1;
	/**
	 * Ordinals are the list group indices, and names match the row layer names, so either toEnum
	 * form maps back to a row.
	 */
	enum ListLayer {
		AutomaticLayer,OffLineLayer,MaxNum ;
		public static ListLayer toEnum(int val) {
			// Returns null for anything outside 0 to 1.
			if (val < MaxNum.ordinal() && val >= 0) {
				return ListLayer.values()[val];
			} else {
				return null;
			}
		}
		/**
		 * Looks a row up by its layer name and returns null when no name matches.
		 */
		public static ListLayer toEnum(String name) {
			if (name == null || TextUtils.isEmpty(name)) {
				return null;
			}
			for (ListLayer widget : ListLayer.values()) {
				if (widget.name().equals(name)) {
					return widget;
				}
			}
			return null;
		}
	}
	/**
	 * Names are widget names in the layout, and id() is the id bound to the click listener.
	 */
	enum MoudleBtnWidgets implements IWidgetsEnum {
		none, btnReturn,cbSwitch,cbSwitch2 ,btnOnekeyBack,imgOnekeyBack, Max;

		public int id() {
			return ordinal() + 0;
		}

		public static MoudleBtnWidgets toEnum(int val) {
			// Ids 0 and Max give null, so onClick ignores those constants.
			if (val > none.ordinal() && val < Max.ordinal()) {
				return MoudleBtnWidgets.values()[val];
			} else {
				return null;
			}
		}
	}

	public MDSearchNet(HMIModuleFragment mf) {
		super(mf);
	}

	@Override
	public void onClick(HFBaseWidget button) {
		if (null != button) {
			IWidgetsEnum widgets = MoudleBtnWidgets.toEnum(button.getId());
			if (null != widgets) {
				switch ((MoudleBtnWidgets) widgets) {
				case btnReturn:
					mModuleMgr.returnModule();
					break;
				case btnOnekeyBack:
				case imgOnekeyBack:
					exitModule();
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public String getLayFileName() {
		return "NetWork_1";
	}

	@Override
	public void onLoadChildLayer() {
		this.loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(final HMILayer layer) {
		if (layer.getName().equals("ModeLayer")) {
			mList = layer.getList("lstListBox");
			mList.setAdapter(new ListAdapter());
			mList.setOnGroupClickListener(this);
			MoudleBtnWidgets[] widgets = MoudleBtnWidgets.values();
			// Every constant is bound, including none and Max, whose clicks toEnum later drops.
			for (MoudleBtnWidgets widgetIdx : widgets) {
				layer.bindWidgetListener(widgetIdx.name(), widgetIdx.id(),
						this);
			}
			// The one-key-back button is hidden when the config turns it off.
			if (!CldConfig.getIns().isShow1KeyBack()) {
				HFButtonWidget back1Btn = layer.getButton(MoudleBtnWidgets.btnOnekeyBack.name());
				back1Btn.setVisible(false);
			}
		}
	}
	// 搜索联网模式: 0 自动, 1 离线
	@Override
	public void OnClick(HFBaseWidget widget, HFLayerWidget layer, int groupIdx) {
		// The name of the clicked row's layer picks the mode, and the setter runs only when the
		// value changes.
		HMILayer item = (HMILayer) layer;
		ListLayer widgets = ListLayer.toEnum(item.getName());
		if (null != widgets) {
			switch (widgets) {
				case AutomaticLayer:{
					if (CldRoute.getSearchNetModeSetting() != 0) {
						CldRoute.setSearchNetModeSetting(0);
						
					}
				}
					break;
				case OffLineLayer:{
					if (CldRoute.getSearchNetModeSetting() != 1) {
						CldRoute.setSearchNetModeSetting(1);
					}
				}
					break;
				default:
					break;
			}
		}
		// The list is redrawn even when nothing changed, which keeps the checkboxes in line with
		// the stored value.
		refreshList();
	}
	public void refreshList() {
		if (mList != null) {
			mList.notifyDataChanged();
		}
	}
	/**
	 * Each draw reads the stored mode again, so the checkboxes never keep their own state.
	 */
	private class ListAdapter extends HMIExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// Always 2 groups, one for each row before MaxNum.
			return ListLayer.MaxNum.ordinal();
		}

		@Override
		public View getGroupData(int groupIdx,View view) {
			HMILayer layer = (HMILayer) view;
			boolean checked = true;
			if (groupIdx == ListLayer.AutomaticLayer.ordinal()) {
				if (CldRoute.getSearchNetModeSetting() == 0) {
					checked = true;
				} else {
					checked = false;
				}
				HFCheckBoxWidget cbCheck =  layer
						.getCheckBox(MoudleBtnWidgets.cbSwitch.name());
				// This module listens to the checkbox. Because onCheckedChanged only writes when
				// the value differs, setChecked here does not loop back into another write.
				cbCheck.setOnCheckedChangeListener(MDSearchNet.this);
				cbCheck.setChecked(checked);
			} else if (groupIdx == ListLayer.OffLineLayer.ordinal()) {
				if (CldRoute.getSearchNetModeSetting() == 1) {
					checked = true;
				} else {
					checked = false;
				}
				HFCheckBoxWidget cbCheck =  layer
						.getCheckBox(MoudleBtnWidgets.cbSwitch2.name());
				cbCheck.setOnCheckedChangeListener(MDSearchNet.this);
				cbCheck.setChecked(checked);
			}
			return view;
		}

	}

	@Override
	public void onCheckedChanged(HFBaseWidget widget, boolean bOn) {
		// Only checking a box acts, so unchecking does nothing; a row is turned off only by
		// choosing the other row.
		if (bOn && widget.getName().equals(MoudleBtnWidgets.cbSwitch.name())) {
			if (CldRoute.getSearchNetModeSetting() != 0) {
				CldRoute.setSearchNetModeSetting(0);
				refreshList();
			}
		} else if (bOn && widget.getName().equals(MoudleBtnWidgets.cbSwitch2.name())) {
			if (CldRoute.getSearchNetModeSetting() != 1) {
				CldRoute.setSearchNetModeSetting(1);
				refreshList();
			}
		}
	}
}
