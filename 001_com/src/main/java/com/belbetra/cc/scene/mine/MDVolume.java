/*
 * Volume settings screen: a mute check box and a 0–100 slider write straight to CldNvSetting as
 * they change, so each change takes effect at once. onActive takes a snapshot of the current
 * volume and mute state. Cancel writes that snapshot back, while Sure keeps the live values and
 * broadcasts MSG_ID_CHANGE_VALUME. updateStates copies the stored settings into the widgets, so
 * onBindCtrl must have bound both widgets first.
 */
package com.belbetra.cc.scene.mine;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFSliderWidget;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.sound.CldVoiceApi;

import hmi.packages.HPOSALDefine;

/**
 * 音量设置
 */
public class MDVolume extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, HFSliderWidget.HFOnSeekBarChangeListener, HFSwitchWidget.HFOnWidgetCheckedChangeInterface{
	
	public static  final int MSG_ID_CHANGE_VALUME = CldMsgId.getAutoMsgID();
	private  String TAG =  "MDVolume";
	private  String STR_MODULE_NAME = "Volume";
	
	/**
	 * Ordinals serve as widget ids; only btnSure and btnCancel get click listeners, while the
	 * other names just locate widgets.
	 */
	enum MoudleBtnWidgets implements IWidgetsEnum {
		none,
		cbVoice,
		slvolume,
		btnSure,
		btnCancel,
		Max;

		@Override
		public int id() {
			return ordinal();
		}
		public static MoudleBtnWidgets toEnum(int val) {
			return (val > none.ordinal() && val < Max.ordinal()) ? values()[val] : null;
		}
	}

	private HFCheckBoxWidget cbVoice;
	private HFSliderWidget slvolume;
	/**
	 * Snapshot taken in onActive and written back by Cancel.
	 */
	private int slCurrProgres = 0;
	private boolean isCbVoiceChecked = false;
	
	public MDVolume(HMIModuleFragment f) {
		super(f);
	}
	
	@Override
	public void onActive(int type) {
		super.onActive(type);
		// Taken before any slider or box change, since those write through to the settings at
		// once.
		slCurrProgres = CldNvSetting.getVolume();
		isCbVoiceChecked = CldNvSetting.isMute();
		updateStates();
	}
	
	@Override
	public void onClick(HFBaseWidget widget) {
		if (null==widget) return;
			
		MoudleBtnWidgets control = MoudleBtnWidgets.toEnum(widget.getId());
		
		if (control==null) {
			return;
		}
		
		switch (control) {
		case btnSure:
			// This module is left before the change message goes out.
			mModuleMgr.returnModule();	
			HFModesManager.sendMessage(null, MSG_ID_CHANGE_VALUME, null, null);
			break;
		case btnCancel:
			// Undoes every live change made since activation.
			CldNvSetting.setVolume(slCurrProgres);
			CldNvSetting.setMute(isCbVoiceChecked);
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
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		if (layer.getName().equals("VolumeLayer")) {			
			MoudleBtnWidgets.values();
			layer.bindWidgetListener(MoudleBtnWidgets.btnSure.name(), MoudleBtnWidgets.btnSure.id(), this);
			layer.bindWidgetListener(MoudleBtnWidgets.btnCancel.name(), MoudleBtnWidgets.btnCancel.id(), this);
			
			cbVoice = getCheckBox(MoudleBtnWidgets.cbVoice.name());
			cbVoice.setOnCheckedChangeListener(this);
			slvolume = layer.getSlider(MoudleBtnWidgets.slvolume.name());
			slvolume.setOnSeekBarChangeListener(this);	
			// The slider runs from 0 to 100, and its progress is passed unchanged to
			// CldNvSetting.setVolume.
			slvolume.setMaxRange(100);
		}
	}

	@Override
	public void onProgressChanged(HFSliderWidget slider, int progress,boolean fromUser) {
		// Writes every reported position straight to the stored volume, whatever the value of
		// fromUser.
		CldNvSetting.setVolume(progress);
	}

	@Override
	public void onStartTrackingTouch(HFSliderWidget slider) {
		// Touching the slider unmutes the settings and enables the slider; the check box is not
		// updated here.
		CldNvSetting.setMute(false);
		slvolume.setEnabled(true);
	}

	@Override
	public void onStopTrackingTouch(HFSliderWidget slider) {
		// Plays a wave sound once the user lets go of the slider.
		CldVoiceApi.PlayVoice(HPOSALDefine.HPOSALWaveId.WAVE_ID_MISC_DANG.ordinal(), 0);
	}

	@Override
	public void onCheckedChanged(HFBaseWidget widget, boolean isChecked) {
		CldNvSetting.setMute(isChecked);
		// The slider is disabled for as long as mute is on.
		slvolume.setEnabled(!isChecked);
	}
	
	public void updateStates(){
		boolean isMute = CldNvSetting.isMute();
		if (isMute) {
			cbVoice.setChecked(true);
		} else {
			cbVoice.setChecked(false);
		}
		int vol = CldNvSetting.getVolume();
		slvolume.setCurrentPosition(vol);
		// Enabled only when not muted, mirroring onCheckedChanged.
		slvolume.setEnabled(isMute?false:true);
	}
	
	@Override
	public void onUpdate(int parameter) {
		super.onUpdate(parameter);
		// Each update refreshes the widgets from the stored settings.
		updateStates();
	}
	
}
