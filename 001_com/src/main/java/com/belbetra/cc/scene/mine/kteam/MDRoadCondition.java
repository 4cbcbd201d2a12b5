/*
 * Shows one scrolling label, set to the top centre, that reports the same-way team's road
 * condition or its time left before the team dissolves. onBindCtrl must run first, because it
 * binds the label that the other methods write to. When the module becomes active, the label is
 * filled from CldKTUtils. After that, messages replace the text or clear it. onInActive clears the
 * text and removes the marquee listener.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.text.TextUtils;
import android.view.Gravity;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMILabelWidget;
import com.belbetra.navi.cc.R;

/**
 * 路况
 */
public class MDRoadCondition extends HMIModule{
	private HMILabelWidget lblDisplay;
	public MDRoadCondition(HMIModuleFragment moduleFragment) {
		super(moduleFragment);
		setPosReferMap(true);
	}
	
	@Override
	public String getLayFileName() {
		return "Broadcast";
	}
	@Override
	public void onLoadChildLayer() {
		addChildLayer("Broadcast");
	}
	
	@Override
	public void onBindCtrl(HMILayer layer) {
		if(layer.getName().equals("Broadcast")) {
			lblDisplay = layer.getHMILabel("lblBroadcast");
			// The left and right padding are each half the label's height, so the marquee text is
			// inset by that much on both sides. For example, a label 40 px high gets 20 px on each
			// side.
			lblDisplay.getObject().setPadding(lblDisplay.getBound().getHeight() / 2, 0, lblDisplay.getBound().getHeight() / 2, 0);
			lblDisplay.startMarquee();
		}
		
	}
	
	@Override
	public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
		super.onSetModuleAttr(moduleAttr);
		moduleAttr.setLayoutGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}
	
	public void onActive(int switchType) {
		super.onActive(switchType);
		// Only 0 (a dissolve prompt with no time) and -1 (show the cached road description) change
		// the label here. Any other value leaves the text alone until countdown messages arrive.
		long minutesInSecond = CldKTUtils.getInstance().getRemainTimeInSecondForSameWayTeam();
    	if(minutesInSecond == 0){
			String warn = getResources().getString(R.string.team_will_dissolve_prompt_no_time);
			lblDisplay.setText(warn);
    	} else if(minutesInSecond == -1){
    		String roadConditonDescStr = CldKTUtils.getInstance().roadConditonDescStr;
    		// An empty cached description keeps whatever text the label already holds.
    		if(!TextUtils.isEmpty(roadConditonDescStr)) {
    			lblDisplay.setText(roadConditonDescStr);
    		}
    	}
	};
	
	public void onInActive() {
		super.onInActive();
		if(lblDisplay != null) {
			lblDisplay.setText("");
			lblDisplay.setMarqueeCompleteListener(null);
		}
	}
	@Override
	public void onReciveMsg(int event, Object obj) {
		if(event == CldKTUtils.MSG_ID_ROAD_CONDITION) {
			String roadCondi = (String) obj;
	    	lblDisplay.setText(roadCondi);
		} else if(event == CldKTUtils.KTMsgID.MSG_ID_SAME_WAY_TEAM_COUNT_DOWN){
			long remain = (Long) obj;
			String remainDesc = CldKTUtils.getInstance().getRemainTimeDescForSameWayTeam(getContext(), remain);
			lblDisplay.setText(remainDesc);
		} else if(event == CldKTUtils.KTMsgID.MSG_ID_KT_TEAM_REFRESH) {
			((CldModeSameWayHome)mFragment).isRunning = false;
			lblDisplay.setText("");
			CldKTUtils.getInstance().startQueryRoadConditionTimer();
		}
	}
}
