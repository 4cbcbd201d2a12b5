/*
 * Lets the user pick one of three broadcast options: scene mode 1, scene mode 3, or mute. The
 * choice is stored in the CldNvSetting mute flag and the CldVoiceApi scene mode, and those
 * settings, not the checkboxes, hold the state. onBindCtrl attaches the list adapter and button
 * listeners once "ModeLayer" is bound. A row tap (OnClick) or a box becoming checked
 * (onCheckedChanged) writes the settings. refreshList then makes the adapter re-derive every
 * checkbox from those settings.
 */
package com.belbetra.cc.scene.mine;

import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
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
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.sound.CldVoiceApi;

public class MDBroadcastMode extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
		HFExpandableListWidget.HFOnListGroupClickInterface, HFSwitchWidget.HFOnWidgetCheckedChangeInterface {

	/**
	 * Stays null until "ModeLayer" is bound, which is why refreshList checks it.
	 */
	HFExpandableListWidget mList;

	public final static String STR_MODULE_NAME = "BroadcastMode"; //播报模式

	public MDBroadcastMode(HMIModuleFragment scene) {
		super(scene);
	}

	@Override
	public void onClick(HFBaseWidget pWidget) {
		if (pWidget != null) {
			int lCtrlId = pWidget.getId();
			// Ids 0 (none), Max and anything out of range map to null, so clicks from unlisted
			// widgets are ignored.
			MoudleBtnWidgets widget = MoudleBtnWidgets.toEnum(lCtrlId);
			if (widget != null) {
				switch (widget) {
				case btnReturn:
					mModuleMgr.returnModule();
					return;
				case btnOnekeyBack:
				case imgOnekeyBack:
					exitModule();
					return;
				default:
					break;
				}
			}
		}
	}



	/**
	 * Each constant's name is the layout widget name it is bound to, and its ordinal is the click
	 * id, so reordering constants changes the ids.
	 */
	enum MoudleBtnWidgets implements IWidgetsEnum {
		none,
		btnReturn,
		cbSwitch,
		cbSwitch1,
		cbSwitch2,
		btnOnekeyBack, //一键返回
		imgOnekeyBack, //一键返回图片
		Max;

		@Override
		public int id() {
			return ordinal() + 0;
		}

		public static MoudleBtnWidgets toEnum(int val) {
			// Only ids strictly between none and Max map: 1 gives btnReturn, 6 gives
			// imgOnekeyBack, 0 or 7 give null.
			return val > none.ordinal() && val < Max.ordinal() ? values()[val]
					: null;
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
	public void onBindCtrl(HMILayer layout) {
		String layname = layout.getName();
		// 只管此panel的mode
		if (layname.equals("ModeLayer")) {
			mList = layout.getList("lstListBox");
			mList.setAdapter(new ListAdapter());
			mList.setOnGroupClickListener(this);
			// 全局控件绑定按钮
			MoudleBtnWidgets[] widgets = MoudleBtnWidgets.values();
			// Every constant, including none and Max, is passed to bindWidgetListener under its
			// name and ordinal id.
			for (MoudleBtnWidgets widgetIdx : widgets) {
				// 按钮绑定点击函数 onClick
				layout.bindWidgetListener(widgetIdx.name(), widgetIdx.id(), this);
			}

			if (!CldConfig.getIns().isShow1KeyBack()) {
				layout.getButton(MoudleBtnWidgets.btnOnekeyBack.name()).setVisible(false);
			}
		}
	}

	private class ListAdapter extends HMIExpandableListAdapter {
		@Override
		public int getGroupCount() {
			// MaxNum sits at ordinal 3, so the list shows three groups, one per option.
			return ListLayer.MaxNum.ordinal();
		}

		@Override
		public View getGroupData(int iGroupPosition, View convertView) {
			HMILayer layer = (HMILayer) convertView;
			if (iGroupPosition == ListLayer.StrokeRecord.ordinal()) { // 标准
				HFCheckBoxWidget cbCheck = layer.getCheckBox(MoudleBtnWidgets.cbSwitch.name());
				// Mute overrides the scene mode: muted with mode 1 leaves this box unchecked and
				// checks the mute row instead. Unmuted with a mode other than 1 or 3 leaves every
				// row unchecked.
				cbCheck.setChecked(CldNvSetting.isMute() || CldVoiceApi.getSceneMode() != 1 ? false : true);
			} else if (iGroupPosition == ListLayer.StrokeRecord1.ordinal()) { // 标准+
				HFCheckBoxWidget cbCheck = layer.getCheckBox(MoudleBtnWidgets.cbSwitch1.name());
				cbCheck.setChecked(CldNvSetting.isMute() || CldVoiceApi.getSceneMode() != 3 ? false : true);
			} else if (iGroupPosition == ListLayer.StrokeRecord11.ordinal()) { // 静音
				HFCheckBoxWidget cbCheck = layer .getCheckBox(MoudleBtnWidgets.cbSwitch2.name());
				cbCheck.setChecked( CldNvSetting.isMute() ? true : false );
			}
			return convertView;
		}
	}


	@Override
	public void OnClick(HFBaseWidget widget,
			HFLayerWidget layerWidget, int groupIndex) {
		HMILayer layer = (HMILayer) layerWidget;
		// The row is identified by its layer name matching a ListLayer constant, not by
		// groupIndex; unknown names skip the switch but still refresh.
		ListLayer numType = ListLayer.toEnum(layer.getName());
		if (numType != null) {
			switch (numType) {
			case StrokeRecord: // 标准
				CldNvSetting.setMute(false);
				CldVoiceApi.setSceneMode(1);
				break;
			case StrokeRecord1:
				CldNvSetting.setMute(false);
				CldVoiceApi.setSceneMode(3);
				break;
			// Muting leaves the scene mode as it was, which is why picking either mode row always
			// clears mute before setting the mode.
			case StrokeRecord11:
				CldNvSetting.setMute(true);
				break;
			default:
				break;
			}
		}
		// Redrawing pulls the new settings into all three checkboxes through getGroupData,
		// clearing the previously checked row.
		refreshList();
	}

	
	/**
	 * 刷新列表
	 */
	public void refreshList() {
		if (mList != null) {
			// List界面刷新,会调用适配器中数据刷新
			mList.notifyDataChanged();
		}
	}


	enum ListLayer {
		// ***********列表
		StrokeRecord,// 标准
		StrokeRecord1,// 标准+
		StrokeRecord11,// 静音
		MaxNum;// 最大个数

		public static ListLayer toEnum(int val) {
			// Accepts 0 to 2; MaxNum and negatives give null.
			return val < MaxNum.ordinal() && val >= 0 ? values()[val] : null;
		}
		public static ListLayer toEnum(String name) {
			// Matching is exact and case-sensitive against the constant names.
			if (name != null && !TextUtils.isEmpty(name)) {
				for (ListLayer layer : values()) {
					if (layer.name().equals(name)) {
						return layer;
					}
				}
			}
			return null;
		}
	}

	@Override
	public void onCheckedChanged(HFBaseWidget widget,
			boolean isChecked) {
		// Only a box becoming checked acts; unchecking a box writes nothing.
		if (isChecked && widget.getName().equals( MoudleBtnWidgets.cbSwitch.name()) ) { // 标准
			// The setters run only when the stored state differs from the chosen option, so
			// re-checking the active row changes nothing.
			if( CldNvSetting.isMute() || CldVoiceApi.getSceneMode() != 1 ) {
				CldNvSetting.setMute(false);
				CldVoiceApi.setSceneMode(1);
			}
		} else if (isChecked && widget.getName().equals( MoudleBtnWidgets.cbSwitch1.name()) ) { // 标准+
			if( CldNvSetting.isMute() || CldVoiceApi.getSceneMode() != 3 ) {
				CldNvSetting.setMute(false);
				CldVoiceApi.setSceneMode(3);
			}
		} else if (isChecked && widget.getName().equals( MoudleBtnWidgets.cbSwitch2.name()) ) { // 静音
			if( CldNvSetting.isMute() ) {
				return ;
			}
			CldNvSetting.setMute(true);
		}
	}
}
