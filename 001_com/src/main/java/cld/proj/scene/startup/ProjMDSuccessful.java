/*
 * Shows the activation success screen, then moves to the CldSceneW scene after a short on-screen
 * countdown. Binding ModeLayer starts the countdown. The experience button, or the close button
 * (bound by project type), cancels the countdown and jumps at once.
 */
package cld.proj.scene.startup;

import android.os.Handler;
import android.os.Message;

import cld.proj.config.ProjConfig;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.config.CldAppConfig;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.startup.CldSceneW;
import com.belbetra.nv.ime.base.IKeyboardAction;

public class ProjMDSuccessful extends HMIModule implements
		HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction {

	public static final String STR_MODULE_NAME = "Successful";

	enum Widgets {
		none,
		btnClose,
		imgTip,
		lblTip,
		lblTip1,
		lblTip2,
		btnExperience,
		Max;

		public static Widgets toEnum(int val) {
			return Widgets.values()[val];
		}
	}

	HFLabelWidget lblTip2;

	
	/**
	 * The seconds left on the label. With 2 the label shows 2, then 1, then 0 at one-second steps,
	 * and the scene changes on the third tick, about 3 seconds after binding.
	 */
	private int count=2;
	private final int TIMER_REFRESH = 1;
	Handler mhander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TIMER_REFRESH) {
				lblTip2.setText("("+count + "S后自动跳转页面)");
				// The post-decrement compares the old value, so the tick that shows 0 takes the
				// else branch and leaves count at -1.
				if (count-- > 0) {// 循环刷新，直到倒数完
					mhander.sendEmptyMessageDelayed(TIMER_REFRESH, 1000);
				}else{
					mhander.removeCallbacksAndMessages(null);
					mFragment.replaceFragmentWithoutPushStack(
							CldSceneW.class, null);
				}
			}
		}
	};
	
	public ProjMDSuccessful(HMIModuleFragment fragment) {
		super(fragment);
		setModuleWithMask(true);
	}

	@Override
	public void onClick(HFBaseWidget hfBaseWidget) {
		if (hfBaseWidget != null) {
			final int lCtrlID = hfBaseWidget.getId();
			Widgets widgets = Widgets.toEnum(lCtrlID);
			switch (widgets) {
			case btnExperience:
			case btnClose:
			{
				// Clears the pending countdown tick so it cannot replace the fragment a second
				// time after the jump.
				mhander.removeCallbacksAndMessages(null);
				mFragment.replaceFragmentWithoutPushStack(
						CldSceneW.class, null);
			}
				break;

			default:
				break;

			}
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
	public void onBindCtrl(HMILayer hmiLayer) {
		if (hmiLayer == null) {
			return;
		}

		if ("ModeLayer".equals(hmiLayer.getName())) {
			if(ProjConfig.getAppConfig().CLD_TYPE.equals(CldAppConfig.CldProjectType.CC)){
				hmiLayer.bindWidgetListener(Widgets.btnClose.name(), Widgets.btnClose.ordinal(), this);
			}
			hmiLayer.bindWidgetListener(Widgets.btnExperience.name(), Widgets.btnExperience.ordinal(), this);
			lblTip2 = hmiLayer.getLabel(Widgets.lblTip2.name());
			// The first tick fires one second after ModeLayer is bound.
			mhander.sendEmptyMessageDelayed(TIMER_REFRESH,1000);
		} 
		if(ProjConfig.getAppConfig().CLD_TYPE.equals(CldAppConfig.CldProjectType.CR)){
			if("CloseLayer".equals(hmiLayer.getName())){
				hmiLayer.bindWidgetListener(Widgets.btnClose.name(), Widgets.btnClose.ordinal(), this);
			}
		}
	}

	@Override
	public boolean isAutoHideIme() {
		return false;
	}
}
