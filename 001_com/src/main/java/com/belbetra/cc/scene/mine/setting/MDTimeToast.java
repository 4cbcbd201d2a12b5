/*
 * Lets the user pick the start and end times of the automatic day/night switch in half-hour steps,
 * then save or cancel. onBindCtrl fetches the two time labels and four step buttons from the
 * "Time" layer. onActive loads the saved times and the initial mode on first activation, and
 * refreshes which step buttons are enabled. onClick moves a label by half an hour, re-enables the
 * opposite button and greys out a button whose limit is hit. Saving writes both labels to
 * CldSetting and switches to mode 3; cancelling restores the mode received as a parameter, and
 * both broadcast MSG_ID_CHANGE_TIME_OF_DAY.
 */
package com.belbetra.cc.scene.mine.setting;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.util.CldTimeUtil;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.ivr.CommonActionExecutor;
import com.belbetra.setting.CldSetting;

/**
 * 日夜模式切换时间设置
 */
public class MDTimeToast extends HMIModule implements
		HFBaseWidget.HFOnWidgetClickInterface {

	/**
	 * Broadcast through HFModesManager after both saving and cancelling.
	 */
	public static final int MSG_ID_CHANGE_TIME_OF_DAY = CldMsgId
			.getAutoMsgID();

	private String STR_MODULE_NAME = "TimeToast";

	private HFButtonWidget btnAdd;
	private HFButtonWidget btnReduce;
	private HFButtonWidget btnAdd1;
	private HFButtonWidget btnReduce1;
	private HFLabelWidget lblTime;
	private HFLabelWidget lblTime1;
	/**
	 * Mode restored on cancel; replaced by the Integer in the SomeArgs parameter on first
	 * activation, otherwise it stays 3.
	 */
	private int mode = 3;
	private String startTime;
	private String endTime;

	public MDTimeToast(HMIModuleFragment fragment) {
		super(fragment);
	}

	/** 控件ID定义 */
	enum MoudleBtnWidgets implements IWidgetsEnum {
		none, // 序号0为非法值,从1开始正常使用
		btnAdd, // 增加半小时
		btnAdd1, // 增加半小时
		btnReduce, // 减少半小时
		btnReduce1, // 减少半小时
		btnSure, // 保存设置
		btnCancel, // 取消设置
		Max; // 枚举最大值

		@Override
		public int id() {
			return ordinal();
		}

		/**
		 * Maps a widget id back to its constant; none (0), Max (7) and anything outside that range
		 * give null, which onClick ignores. For example 5 gives btnSure.
		 */
		public static MoudleBtnWidgets toEnum(int val) {
			return (val > none.ordinal() && val < Max.ordinal()) ? values()[val]
					: null;
		}
	}

	@Override
	public void onClick(HFBaseWidget view) {
		if (view != null) {
			int lCtrlID = view.getId();
			MoudleBtnWidgets widget = MoudleBtnWidgets.toEnum(lCtrlID);
			if (widget != null) {
				switch (widget) {
				case btnAdd: {

					// The new start value is checked against 12:00 before it is shown, so the add
					// button can grey out on the same click. The reduce button is re-enabled
					// because a step back is now possible.
					String strAddLast = CldTimeUtil.addHalfhour(lblTime
							.getText().toString());
					if (CldTimeUtil.compareTime(strAddLast, "12:00")) {
						btnAdd.setEnabled(false);
					}

					btnReduce.setEnabled(true);
					lblTime.setText(strAddLast);

				}
					break;
				case btnAdd1: {

					// The end time follows the same pattern, with 23:30 as its upper check.
					String strAddLast = CldTimeUtil.addHalfhour(lblTime1
							.getText().toString());
					if (CldTimeUtil.compareTime(strAddLast, "23:30")) {
						btnAdd1.setEnabled(false);
					}

					btnReduce1.setEnabled(true);
					lblTime1.setText(strAddLast);
				}
					break;

				case btnReduce: {

					// Stepping down passes 00:00 first and the new value second, the reverse of
					// the add case, and re-enables the add button.
					String strReduceLast = CldTimeUtil.reduceHalfhour(lblTime
							.getText().toString());
					if (CldTimeUtil.compareTime("00:00", strReduceLast)) {
						btnReduce.setEnabled(false);
					}

					btnAdd.setEnabled(true);
					lblTime.setText(strReduceLast);
				}

					break;

				case btnReduce1: {

					// The end time's lower check uses 12:30.
					String strReduceLast = CldTimeUtil.reduceHalfhour(lblTime1
							.getText().toString());
					if (CldTimeUtil.compareTime("12:30", strReduceLast)) {
						btnReduce1.setEnabled(false);
					}
					btnAdd1.setEnabled(true);
					lblTime1.setText(strReduceLast);

				}
					break;

				case btnSure: {
					// The labels' current text is stored, not startTime/endTime, so the stepped
					// values are what get saved.
					CldSetting.put("cld_time_start",
							lblTime.getText().toString());
					CldSetting.put("cld_time_END", lblTime1
							.getText().toString());
					// Mode 3 is applied on save whatever mode was passed in; only cancel restores
					// that mode.
					CommonActionExecutor
							.switchDayNightMode(3);
					HFModesManager.sendMessage(null, MSG_ID_CHANGE_TIME_OF_DAY,
							null, null);
					mModuleMgr.returnModule();

				}
					break;

				case btnCancel: {
					CommonActionExecutor.switchDayNightMode(mode);// 返回到初始模式
					HFModesManager.sendMessage(null, MSG_ID_CHANGE_TIME_OF_DAY,
							null, null);
					mModuleMgr.returnModule();

				}
					break;
				default:
					break;
				}

			}

		}
	}

	@Override
	public String getLayFileName() {
		return STR_MODULE_NAME;
	}

	@Override
	public void onActive(int activeType) {
		super.onActive(activeType);
		// Only activation type 1 reloads the parameter and saved times; other activations keep the
		// labels as the user left them, but the button states below are recomputed every time.
		if (activeType == 1) {
			SomeArgs args = (SomeArgs) getParams();
			if (args != null) {
				mode = (Integer) args.arg1;
			}

			// Defaults 06:30 and 18:30 apply when nothing has been saved yet.
			startTime = CldSetting.getString("cld_time_start", "06:30");
			endTime = CldSetting.getString("cld_time_END", "18:30");

			lblTime.setText(startTime);
			lblTime1.setText(endTime);

		}

		// Repeats onClick's limit checks on the current labels, looking one half-hour step ahead,
		// so the buttons start in the right state.
		if (CldTimeUtil.compareTime(
				CldTimeUtil.addHalfhour(lblTime.getText().toString()), "12:00")) {
			btnAdd.setEnabled(false);
		} else {
			btnAdd.setEnabled(true);
		}
		if (CldTimeUtil.compareTime(
				CldTimeUtil.addHalfhour(lblTime1.getText().toString()),
				"23:30")) {
			btnAdd1.setEnabled(false);
		} else {
			btnAdd1.setEnabled(true);
		}
		// 显示的时间不能再减就置灰
		String strTimeTmp = CldTimeUtil.reduceHalfhour(lblTime.getText()
				.toString());
		if (CldTimeUtil.compareTime("00:00", strTimeTmp)) {
			btnReduce.setEnabled(false);
		} else {
			btnReduce.setEnabled(true);
		}
		strTimeTmp = CldTimeUtil.reduceHalfhour(lblTime1.getText().toString());
		if (CldTimeUtil.compareTime("12:30", strTimeTmp)) {
			btnReduce1.setEnabled(false);
		} else {
			btnReduce1.setEnabled(true);
		}
	}

	@Override
	public void onLoadChildLayer() {
		addChildLayer("Time");
	}

	@Override
	public void onBindCtrl(HMILayer layer) {

		if (layer.getName().equals("Time")) {
			// Binds every enum constant by name, including none and Max, whose ids toEnum later
			// drops. onActive and onClick use the label and button fields fetched here, so this
			// binding has to run first.
			for (MoudleBtnWidgets widget : MoudleBtnWidgets.values()) {
				layer.bindWidgetListener(widget.name(), widget.id(), this);
			}
			lblTime = layer.getLabel("lblTime");
			lblTime.setText(startTime);
			lblTime1 = layer.getLabel("lblTime1");
			lblTime1.setText(endTime);
			btnAdd = layer.getButton("btnAdd");
			btnReduce = layer.getButton("btnReduce");
			btnAdd1 = layer.getButton("btnAdd1");
			btnReduce1 = layer.getButton("btnReduce1");
		}
	}

}
