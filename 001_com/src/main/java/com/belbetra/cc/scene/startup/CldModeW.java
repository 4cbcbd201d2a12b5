/*
 * Shows a full-screen startup notice with an accept button and a "don't show" toggle. When the
 * notice is accepted, stored settings and the app version code decide whether the guide pages
 * (CldTipsActivity) or the home mode opens next. The toggle state is then saved, and this mode
 * finishes. Back exits the app.
 */
package com.belbetra.cc.scene.startup;

import android.view.KeyEvent;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.base.BaseHFModeActivity;
import com.belbetra.cc.ui.util.CldStartUpUtil;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.share.CldShareParse;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.setting.CldSetting;

public class CldModeW extends BaseHFModeActivity {

	/**
	 * These ids are passed to CldModeUtils.initControl and matched again in the click listener's
	 * switch, so each must stay unique.
	 */
	private final int WIDGET_ID_BTN_EXCHAGE =1;
	private final int WIDGET_ID_BTN_CHECK =2;
	private final int  WIDGET_ID_BTN_TEXT =3;
	private  HFButtonWidget  btn_Check;
	/**
	 * Mirrors the selection of btn_Check. It starts true, so if the widget is not found the state
	 * still counts as checked.
	 */
	private boolean isChecked =true;
	private boolean fixShape = false;
	@Override
	protected String getModeName() {
		return "SpecialTip";
	}
	
	@Override
	protected boolean onInit() {
		initControls();
		HFLayerWidget layer = findLayerByName("SpecialLayer");
		// Stretches the layer to the whole screen, whatever size the layout file gives it.
		layer.setBound(new HFWidgetBound(0,0,HFModesManager.getScreenWidth(),HFModesManager.getScreenHeight()));
		
		return super.onInit();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key exits the whole app, but the event is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CldStartUpUtil.exitApp(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	
	private void initControls() {
		HMIOnCtrlClickListener clickListener = new HMIOnCtrlClickListener();
		CldModeUtils.initControl(WIDGET_ID_BTN_EXCHAGE,this, "btnAccept", clickListener);
		CldModeUtils.initControl(WIDGET_ID_BTN_CHECK,this, "rbDontShow", clickListener);
		CldModeUtils.initControl(WIDGET_ID_BTN_TEXT,this, "btnText", clickListener);
		
		btn_Check = (HFButtonWidget)CldModeUtils.findWidgetById(this,WIDGET_ID_BTN_CHECK);
		
		if(btn_Check!=null){
			btn_Check.setSelected(true);
			isChecked = true;
		}
	}
	private class HMIOnCtrlClickListener implements HFBaseWidget.HFOnWidgetClickInterface {

		@Override
		public void onClick(HFBaseWidget widget) {
				switch (widget.getId()) {
				case WIDGET_ID_BTN_EXCHAGE:
					boolean isShowTips = CldSetting.getBoolean("is_show_tips", false);
					boolean hasUpdateTips = CldSetting.getBoolean("has_update_tips", false);
					int curVersionCode = CldNvBaseEnv.getAppVersionCode();
					int saveVersionCode = CldSetting.getInt("version_code", 0);
					// True unless the start type parsed from the app's intent data is 1.
					boolean startType =  (CldShareParse.getStartType(CldNaviCtx.getAppIntentData()) != 1) ? true : false;
					// For example, a normal start with no is_show_tips yet, or with a saved
					// version_code other than the current one, opens the guide even when
					// has_update_tips is false.
					if(startType && (!isShowTips || curVersionCode != saveVersionCode)){
						HFModesManager.createMode(CldTipsActivity.class,5);
					}else if(hasUpdateTips){
						HFModesManager.createMode(CldTipsActivity.class,5);
						// Clearing the flag makes the update guide appear only once.
						CldSetting.put("has_update_tips", false);
					}else{
						HFModesManager.createMode(CldModeHome.class);
					}
					// Only true is ever written, so unchecking the box leaves any earlier stored
					// value unchanged.
					if (isChecked) {
						CldSetting.put("w_is_checked", isChecked);
					}
					// The next mode is created before this one finishes.
					finish();
					break;
				case WIDGET_ID_BTN_CHECK:
					// Flips the selection and isChecked together so they stay in step.
					if(btn_Check!=null){
						if(isChecked){
								btn_Check.setSelected(false);
								isChecked = false;
						}else{
									btn_Check.setSelected(true);
									isChecked = true;
						}
					}
					break;
				}
				
		

		}

	}
	
}
