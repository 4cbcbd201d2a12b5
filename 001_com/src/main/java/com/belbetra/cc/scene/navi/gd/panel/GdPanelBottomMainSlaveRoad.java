/*
 * Bottom panel that lets the user choose between two road options when guidance reports a
 * disturbed location. onBindCtrl caches the two buttons and registers them with enum ordinals as
 * widget ids, so it must run before onActive, which sets their labels from CldGuide's disturbed
 * type. The choice reaches CldGuide.doChooseDisturbedType either by a button click or by the
 * MSG_ID_SELECT_MAINSLAVEROAD message, and each path then closes the panel.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.protocol.ProtocolUtils;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.nv.guide.CldGuide;

import hmi.packages.HPLocAPI;

public class GdPanelBottomMainSlaveRoad extends BasePanel {
	public static final int MSG_ID_SELECT_MAINSLAVEROAD = CldMsgId.getAutoMsgID();

	/**
	 * Ids are ordinals, so btnMain is 1 and btnAuxiliary is 2. toEnum indexes values() directly,
	 * so any id outside 0..3 throws ArrayIndexOutOfBoundsException.
	 */
	enum Widgets implements IWidgetsEnum {
		none,
		btnMain,
		btnAuxiliary,
		MAX;
		public int id() {
			return this.ordinal();
		}
		public static Widgets toEnum(int val) {
			return values()[val];
		}
	}

	HFButtonWidget btnMain;
	HFButtonWidget btnAuxiliary;
	
	@Override
	public void onActive() {
		super.onActive();
		HPLocAPI.HPLocRefreshResult result = CldGuide.getDisturbLocRefreshResult();
		// Types 1 and 2 get the yes/no pair of labels. Types 3 and 4 get road labels, in swapped
		// order for 4, and also send a protocol notify of 0. Any other type leaves the button text
		// unchanged.
		switch (result.getDisturbedType()) {
			case 1:
			case 2:
				btnMain.setText("是");
				btnAuxiliary.setText("否");
				btnMain.setSelected(true);
				btnAuxiliary.setSelected(false);
				break;
			case 3:
				btnMain.setText("主道");
				btnAuxiliary.setText("辅道");
				btnMain.setSelected(true);
				btnAuxiliary.setSelected(false);
				ProtocolUtils.getInstance().locDisturbedTypeNotify(0);
				break;
			case 4:
				btnMain.setText("辅道");
				btnAuxiliary.setText("主道");
				btnMain.setSelected(true);
				btnAuxiliary.setSelected(false);
				ProtocolUtils.getInstance().locDisturbedTypeNotify(0);
				break;
		}
	}
	
	@Override
	public void onBindCtrl(HMILayer layer) {
		super.onBindCtrl(layer);
		this.btnMain = layer.getButton(Widgets.btnMain.name());
		this.btnAuxiliary = layer.getButton(Widgets.btnAuxiliary.name());
		layer.bindWidgetListener(Widgets.btnMain.name(), Widgets.btnMain.id(),this);
		layer.bindWidgetListener(Widgets.btnAuxiliary.name(), Widgets.btnAuxiliary.id(),this);
	}

	@Override
	public void onClick(HFBaseWidget pWidget) {
		if(pWidget == null){
			return;
		}
		int lCtrlID = pWidget.getId();
		Widgets ctrl =Widgets.toEnum(lCtrlID);
		// Widgets other than the two buttons fall through and do nothing.
		switch(ctrl){
			case btnMain:
				CldGuide.doChooseDisturbedType(true);
				mHolder.exitCurPanel(this);
				break;
			case btnAuxiliary:
				CldGuide.doChooseDisturbedType(false);
				mHolder.exitCurPanel(this);
				break;
		}

	}

	@Override
	public boolean onReciveMsg(int what, Object param) {
		boolean rtn = false;
		// The message is consumed even when param is missing or the type is unknown. arg1 must
		// hold an Integer, because unboxing a null throws. Only 1 (main) and 2 (auxiliary) act,
		// and each reports the same number back through the protocol.
		if (what == MSG_ID_SELECT_MAINSLAVEROAD) {
			if (param != null && param instanceof SomeArgs) {
				SomeArgs args = (SomeArgs) param;
				int type = (Integer) args.arg1;
				if (1 == type) {
					//主路
					CldGuide.doChooseDisturbedType(true);
					mHolder.exitCurPanel(this);
					ProtocolUtils.getInstance().locDisturbedTypeNotify(1);
				}else if(2 == type){
					//辅路
					CldGuide.doChooseDisturbedType(false);
					mHolder.exitCurPanel(this);
					ProtocolUtils.getInstance().locDisturbedTypeNotify(2);
				}
			}
			rtn = true;
		} else {
			rtn = super.onReciveMsg(what, param);
		}
		return rtn;
	}
}
