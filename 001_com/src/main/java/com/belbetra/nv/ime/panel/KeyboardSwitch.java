/*
 * Pop-up panel for choosing among hand-writing, pinyin and stroke input for Chinese. Its three
 * radio buttons call switchKeyBoard with 1, 2 or 3, keep only the chosen radio checked, and close
 * the panel through setChineseSwitchShow(false, 0). A click on a radio or on the mask image also
 * closes it. onDoSomething rechecks the radios from the switch's current keyboard type. setSwitch
 * must be called before any of these callbacks, since each one uses mIKeyboardSwitch.
 */
package com.belbetra.nv.ime.panel;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFRadioButtonWidget;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMIGroupAttr;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.base.IKeyboard;
import com.belbetra.nv.ime.base.IKeyboardSwitch;
import com.belbetra.nv.ime.base.Keyboard;

import java.util.HashMap;

/**
 * 中文输入方式切换的面板类
 * 
 */
public class KeyboardSwitch extends BasePanel implements HFSwitchWidget.HFOnWidgetCheckedChangeInterface, View.OnClickListener {

	private HFRadioButtonWidget mRadioButtonHand;
	private HFRadioButtonWidget mRadioPinYin;
	private HFRadioButtonWidget mRadioStokes;

	private IKeyboardSwitch mIKeyboardSwitch;

	private HFImageWidget mImgMask;

	/**
	 * Constant names must match the widget names in the layout, since onInitPanel looks widgets up
	 * by name(); id is the ordinal.
	 */
	enum Widgets implements IWidgetsEnum {
		rdMHandWriting, rbIMPinYin, rbIMStokes, imgMask;

		@Override
		public int id() {
			return ordinal();
		}
	}

	@Override
	public int getId() {
		return Keyboard.PanelType.SPEC_SWITCH_CHINESE;
	}

	/**
	 * 当输入方式切换的按钮被选中时
	 */
	@Override
	public void onCheckedChanged(HFBaseWidget pWidget, boolean isChanged) {
		// Unchecking events are ignored, so only the newly selected radio acts.
		if (isChanged) {
			UsePopupWindowManager.hidePopupWindow();
			// The type is read and stored before switchKeyBoard runs, so InputMethodManager gets
			// whatever the switch reports at that moment.
			int type = mIKeyboardSwitch.getKeyboardType();
			InputMethodManager.setKeyboardType(type);

			if (pWidget == mRadioButtonHand) {

				mIKeyboardSwitch.switchKeyBoard(1);
				// Radios are set one by one here, so exactly one stays checked: 1 is hand-writing,
				// 2 pinyin, 3 strokes.
				mRadioButtonHand.setChecked(true);
				mRadioPinYin.setChecked(false);
				mRadioStokes.setChecked(false);
				mIKeyboardSwitch.setChineseSwitchShow(false, 0);

			} else if (pWidget == mRadioPinYin) {
				mIKeyboardSwitch.switchKeyBoard(2);
				mRadioButtonHand.setChecked(false);
				mRadioPinYin.setChecked(true);
				mRadioStokes.setChecked(false);
				mIKeyboardSwitch.setChineseSwitchShow(false, 0);
			} else if (pWidget == mRadioStokes) {
				mIKeyboardSwitch.switchKeyBoard(3);
				mRadioButtonHand.setChecked(false);
				mRadioPinYin.setChecked(false);
				mRadioStokes.setChecked(true);
				mIKeyboardSwitch.setChineseSwitchShow(false, 0);
			}
		}

	}

	@Override
	public String onGetModeName() {
		return "S1_Switch.lay";
	}

	@Override
	public String[] onGetLayerNames() {
		return new String[] { "MaskLayer", "SwitchLayer" };
	}

	@Override
	public Object onGetParams() {
		HMIGroupAttr pAttr = new HMIGroupAttr();
		pAttr.setLayoutWidth(LayoutParams.WRAP_CONTENT);
		pAttr.setLayoutHeight(LayoutParams.WRAP_CONTENT);
		pAttr.setLayoutGravity(Gravity.LEFT | Gravity.BOTTOM);

		// Keys are "groupAttr" for the whole group and the layer names from onGetLayerNames.
		// SwitchLayer is shadowed at bottom-left, and MaskLayer only wraps its content.
		HashMap<String, HMILayerAttr> map = new HashMap<String, HMILayerAttr>();
		map.put("groupAttr", pAttr);
		HMILayerAttr layerAttr = new HMILayerAttr(null);
		layerAttr.setShadowEffect(true);
		layerAttr.setLayoutGravity(Gravity.LEFT | Gravity.BOTTOM);
		map.put("SwitchLayer", layerAttr);
		HMILayerAttr layerAttr1 = new HMILayerAttr(null);
		layerAttr1.setLayoutWidth(LayoutParams.WRAP_CONTENT);
		layerAttr1.setLayoutHeight(LayoutParams.WRAP_CONTENT);
		map.put("MaskLayer", layerAttr1);
		return map;
	}

	/**
	 * 设置键盘切换接口。
	 * @param iSwitch 键盘切换接口
	 */
	public void setSwitch(IKeyboardSwitch iSwitch) {
		mIKeyboardSwitch = iSwitch;
	}

	@Override
	public void onDoSomething(int thingsType) {
		super.onDoSomething(thingsType);
		// Any code resyncs the radios. A type other than 1, 2 or 3 leaves them unchanged.
		int type = mIKeyboardSwitch.getKeyboardType();
		if (type == 1) {
			mRadioButtonHand.setChecked(true);
			mRadioPinYin.setChecked(false);
			mRadioStokes.setChecked(false);
		} else if (type == 2) {
			mRadioButtonHand.setChecked(false);
			mRadioPinYin.setChecked(true);
			mRadioStokes.setChecked(false);
		} else if (type == 3) {
			mRadioButtonHand.setChecked(false);
			mRadioPinYin.setChecked(false);
			mRadioStokes.setChecked(true);
		}
	}

	@Override
	public void onInitPanel(IKeyboard keyboard) {
		super.onInitPanel(keyboard);
		mRadioButtonHand = mModelayer.getRadioButton(Widgets.rdMHandWriting.name());
		mRadioPinYin = mModelayer.getRadioButton(Widgets.rbIMPinYin.name());
		mRadioStokes = mModelayer.getRadioButton(Widgets.rbIMStokes.name());
		mImgMask = mModelayer.getImage(Widgets.imgMask.name());
		// Each radio gets both listeners. The checked one switches keyboards, and the click one
		// closes the panel.
		mRadioButtonHand.setOnCheckedChangeListener(this);
		mRadioPinYin.setOnCheckedChangeListener(this);
		mRadioStokes.setOnCheckedChangeListener(this);
		mRadioButtonHand.setOnClickListener(this);
		mRadioPinYin.setOnClickListener(this);
		mRadioStokes.setOnClickListener(this);
		// Tapping the mask outside the radios closes the panel without changing keyboards.
		mImgMask.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
			@Override
			public void onClick(HFBaseWidget pWidget) {
				UsePopupWindowManager.hidePopupWindow();
				mIKeyboardSwitch.setChineseSwitchShow(false, 0);
			}
		});
	}

	/**
	 * 当输入方式切换的按钮被点击时，关闭切换面板
	 */
	@Override
	public void onClick(View view) {
		// This runs on every radio click, closing the panel whether or not onCheckedChanged
		// switched the keyboard.
		UsePopupWindowManager.hidePopupWindow();
		mIKeyboardSwitch.setChineseSwitchShow(false, 0);
	}

}
