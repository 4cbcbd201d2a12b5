/*
 * Shows a masked dialog with the message from a CldTeamComd given at construction and plays a
 * voice prompt. A one-second timer counts down on the ignore button and dismisses the dialog at
 * zero. A touch on any layer stops the countdown. The check button dismisses the dialog and opens
 * CldMapShare, handing over the team id and kuid through DataTransHelper.
 */
package com.belbetra.cc.scene.mine.mapshare;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.BaseSceneDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.timer.CldTimer;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.kteam.CldKTSysMsgUtils;

/*
 * 共享地图消息弹窗，倒计时结束后自动关闭
 */
public class MDTewsToast  extends BaseSceneDialog {
	public static final String STR_MODULE_NAME = "TewsToast";
	/**
	 * One static id shared by all instances, so remove-then-register keeps at most one countdown
	 * timer alive.
	 */
	private static final int TIMER_ID_COUNT_DOWN = CldMsgId.getAutoMsgID();
	/**
	 * Decremented after each tick and never reset in onActive.
	 */
	protected int mCurCount = 10;
	HFLabelWidget mlblContent;
	HFButtonWidget mbtnCheck;
	HFButtonWidget mbtnIgnoreGo;

	private static final int COUNT_DOWN_START = 10;
	private static final int COUNT_DOWN_INTERVAL = 1;
	
	int mMid;
    long mKuid;
    Object mMapData = null;
	
	public MDTewsToast(HMIModuleFragment owner,Object data) {
		super(owner);
		mMapData = data;
	}

	/**
	 * Constant names match the layout's widget names, and ordinals serve as widget ids; max is the
	 * catch-all.
	 */
	private enum EWeights {
		lblContent,
		btnCheck,
		btnIgnoreGo,
		max;
		public static EWeights toEnum(int ordinal) {
			// Ids at or above max map to max, which onClick ignores.
			return ordinal >= max.ordinal() ? max : values()[ordinal];
		}
	}
	@Override
	public String getLayFileName() {
		return STR_MODULE_NAME;
	}

	@Override
	public void onLoadChildLayer() {
		setModuleWithMask(true);
		loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		// Returning false lets the touch still reach the widgets after the countdown is stopped.
		layer.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onTouched();
				return false;
			}});
		if (layer.getName().equals("ToastLayer")) {
			mlblContent = layer.getLabel(EWeights.lblContent.name());
			
			mbtnCheck = layer.getButton(EWeights.btnCheck.name());
			// Storing the ordinal as id lets onClick map the widget back through toEnum.
			mbtnCheck.setId(EWeights.btnCheck.ordinal());
			mbtnCheck.setOnClickListener(this);
			mbtnIgnoreGo = layer.getButton(EWeights.btnIgnoreGo.name());
			mbtnIgnoreGo.setId(EWeights.btnIgnoreGo.ordinal());
			mbtnIgnoreGo.setOnClickListener(this);
			
		}
	}

	@Override
	public void onActive(int way) {
		super.onActive(way);
		// Only way 1 loads the message and starts the countdown; other activations just call
		// super.
		if (way == 1) {
			if(mMapData!=null && (mMapData instanceof CldKTSysMsgUtils.CldTeamComd)){
				CldKTSysMsgUtils.CldTeamComd comd = (CldKTSysMsgUtils.CldTeamComd) mMapData;
				mMid =  comd.teamId;
				mKuid = comd.kuid;
				if(mlblContent != null)
					mlblContent.setText(comd.content);
			}
			CldTimer.remove(TIMER_ID_COUNT_DOWN);
			CldTimer.register(TIMER_ID_COUNT_DOWN, COUNT_DOWN_INTERVAL * 1000, 0,
					new CldTimer.IOnTimeListener() {
						@Override
						public void onTime() {
							// Ticks show 忽略(10) down to 忽略(0), eleven ticks. The tick showing 0
							// removes the timer and dismisses, then the count drops to -1.
							String btnName = String.format("忽略(%d)", mCurCount);
							mbtnIgnoreGo.setText(btnName);
							if (mCurCount <= 0) {
								CldTimer.remove(TIMER_ID_COUNT_DOWN);
								dismiss();
							}
							mCurCount--;
						}
					});
			CldModeUtils.PlayVoice("您收到一个共享地图，请注意查看", -1);
		}
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		int wid = widget.getId();
		EWeights weights = EWeights.toEnum(wid);
		switch (weights) {
		case btnCheck:
			dismiss();
			SomeArgs args = new SomeArgs();
			args.argi1 = mMid;
			args.arg1 = mKuid;
			// Arguments are stored under the CldMapShare class before the mode is created, so they
			// are in place when it reads them.
			DataTransHelper.getInstance().put(CldMapShare.class, args);
			Intent intent2 = new Intent();
			intent2.setClass(HFModesManager.getContext(), CldMapShare.class);
			intent2.putExtra("mapshare_module", 1);
			HFModesManager.createMode(intent2);
			break;
		case btnIgnoreGo:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	public void onTouched() {
		// Cancelling the timer leaves the dialog open until a button is pressed; the label loses
		// its number.
		CldTimer.remove(TIMER_ID_COUNT_DOWN);
		mbtnIgnoreGo.setText("忽略");
	}

	@Override
	public void onInitDlg(HMILayer layer) {

	}

	@Override
	public void onClickDlg(HFBaseWidget widget) {

	}

}
