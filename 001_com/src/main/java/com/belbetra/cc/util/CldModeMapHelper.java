/*
 * Routes a hardware key event to the intercom. It logs a reason and gives up unless the background
 * service is available, the global switch is open, the event is non-null, the key maps to an
 * action and the user's team has a non-empty group id. Only then does it push a new
 * InterPhoneOutput state into CldInterPhoneHelper's state manager and pass the group id and action
 * to the input that add returns. Each check returns early, so their order decides which reason is
 * logged when several fail.
 */
package com.belbetra.cc.util;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.bean.InterPhoneConfig;
import com.belbetra.cc.interphone.CldInterPhoneHelper;
import com.belbetra.cc.interphone.output.IInterPhoneInput;
import com.belbetra.cc.interphone.output.InterPhoneClickAction;
import com.belbetra.cc.interphone.output.InterPhoneOutput;
import com.belbetra.cc.interphone.util.InterPhoneController;
import com.belbetra.cc.interphone.util.InterPhoneUtils;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;

public class CldModeMapHelper {

	
	/**
	 * 按键对讲响应处理
	 * 
	 * @param event
	 */
	public void respondInterPhone(KeyEvent event){
		// Both config checks run before the event is inspected, so a null event is not reported
		// while the intercom is disabled.
		InterPhoneConfig interConfig=CldConfig.getIns().getInterPhoneConfig();
		//判断后台是否可用，和是否全局打开
		if(!interConfig.isBackgroundAvailable()){
			InterPhoneUtils.log("[CldModeMap#respondInterPhone] not respondInterPhone,'isBackgroundAvailable' is "+interConfig.isBackgroundAvailable());
			return;
		}
		if(!InterPhoneController.getInstance().isGlobalOpen()){
			InterPhoneUtils.logw("[CldModeMap#respondInterPhone] "+InterPhoneController.GLOBAL_SWITCH_CLOSE_WARNING);
			return;
		}
		
		//判断event实例是否合法
		if(event==null){
			InterPhoneUtils.logw("[CldModeMap#respondInterPhone] event instance is null");
			return;
		}
		
		//判断按键keyCode是否可响应
		InterPhoneClickAction action=null;
		int keyCode=event.getKeyCode();
		// Only key-down events for codes 57 and 58 produce an action; key-up events and all other
		// codes leave action null and are rejected below. Code 57 maps to None, which is still
		// non-null, so it passes the null check and reaches clickSpeaker as None.
		if(keyCode==57&&event.getAction()==KeyEvent.ACTION_DOWN){
			action=InterPhoneClickAction.None;
		}else if(keyCode==58&&event.getAction()==KeyEvent.ACTION_DOWN){
			//停止录音
			action=InterPhoneClickAction.StopRecord;
		}
		
		if(action==null){
			InterPhoneUtils.logw("[CldModeMap#respondInterPhone] Event.keycode is "+keyCode+",not handle");
			return;
		}
		
		//判断组队是否合法
		CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
		// A team whose groupid is null or empty is rejected the same way as no team, because
		// clickSpeaker is given that group id.
		if(myTeam==null||TextUtils.isEmpty(myTeam.groupid)){
			InterPhoneUtils.logw("[CldModeMap#respondInterPhone] CldKJoinTeam instance is null");
			return;
		}
		
		//进入对讲输出状态
		IInterPhoneInput input=CldInterPhoneHelper.
				getInstance().
				getStateManager().
				add(new InterPhoneOutput());
		//判断对讲输出状态接口是否合法
		if(input==null){
			// add can hand back null, in which case no speaker click is sent even though every
			// earlier check passed.
			InterPhoneUtils.log("[CldModeMap#respondInterPhone] IInterPhoneInput instance is null");
			return;
		}
		
		InterPhoneUtils.log("[CldModeMap#respondInterPhone] keyCode is "+keyCode);
		InterPhoneUtils.log("[CldModeMap#respondInterPhone] start interPhone,myTeam.groupid is "+myTeam.groupid);
		input.clickSpeaker(myTeam.groupid,action);
	}
	
	
}
