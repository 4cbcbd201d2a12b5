/*
 * Forwards route guidance callbacks to the UI as HFModesManager messages. The object from an
 * arrival callback is passed on unchanged as the payload. HUD guidance data is pushed to the
 * floating window and the HUD window when each is shown. Cancel and over-speed callbacks do
 * nothing.
 */
package com.belbetra.cc.listener;

import android.content.Context;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.floatwindow.FloatWindowHelper;
import com.belbetra.cc.floatwindow.FloatWindowManager;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.hud.HUDWindowHelper;
import com.belbetra.cc.hud.window.HUDWindowManager;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.HudGuideInfo;
import com.belbetra.nv.guide.ICldGuideObserver;

public class CldGuideObserver implements ICldGuideObserver {

	@Override
	public void onArriveDest(Object obj) {
		HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_GUIDE_FINISH, obj, null);
	}

	@Override
	public void onArriveDestNear() {		
		CldLog.i("GD", "onArriveDestNear");
		
		HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_GUIDE_ARRIVE_DEST_NEAR, null, null);
	}

	@Override
	public void onCancle() {
	}

	@Override
	public void onStart() {
		CldLog.i("GD", "onStart");

		// The floating window's close-clicked flag is reset at guidance start, but only while that
		// window is shown.
		if (FloatWindowHelper.isShowWindow()) {
			FloatWindowManager.setIsClickClose(false);
		}
	}

	@Override
	public void onHudUpdate(HudGuideInfo hudGdInfo) {

		// The same guide info goes to both windows. Each is gated by its own isShowWindow, and the
		// HUD also needs a non-null manager instance.
		if (FloatWindowHelper.isShowWindow()) {
			FloatWindowManager.onRefreshGuide(hudGdInfo);
		}
		// hud
		Context context = CldNaviCtx.getAppContext().getApplicationContext();
		if (HUDWindowHelper.isShowWindow() && HUDWindowManager.getInstance(context)!=null) {
			HUDWindowManager.getInstance(context).updateGdView(hudGdInfo);
		}
	}

	@Override
	public void onArrivePass(Object obj) {
		HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_GUIDE_ARRIVE_PASS, obj, null);
		CldLog.d("ARRIVEPASS", "sendmsg MSG_ID_GUIDE_ARRIVE_PASS");
	}

	@Override
	public void onOverSpeed(int speed) {
	}

	/**
	 * 偏航重算开始
	 */
	@Override
	public void onYaWingPlanStart(){
		CldLog.i("SDK", "onYaWingPlanStart");
		
		HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_ROUTE_YAWINGPLAN_START, null, null);
		// After posting the start message, the calling thread sleeps 200 ms before returning. If
		// interrupted, the method prints the trace and returns early.
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 偏航重算失败
	 */
	@Override
	public void onYaWingPlanFail(int errCode){
		// errCode is not forwarded; the message carries no payload.
		HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_ROUTE_YAWINGPLAN_FIAL, null, null);
	}

	/**
	 * 偏航重算成功
	 */
	@Override
	public void onYaWingPlanSuccess(){
		HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_ROUTE_YAWINGPLAN_SUCCESS, null, null);
	}

}
