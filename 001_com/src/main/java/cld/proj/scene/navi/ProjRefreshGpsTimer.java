/*
 * Keeps a software clock for the GPS screen: once ProjMDGPSMessage copies a real GPS time into the
 * static hour, minute and second fields and sets bGPSRefreshFlag to 1, a one-second timer advances
 * them. The fields are shared statics that both classes read and write.
 */
package cld.proj.scene.navi;

import cld.proj.config.ProjConfig;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.HMIModuleManager;
import com.belbetra.cc.timer.CldTimer;

public class ProjRefreshGpsTimer {
	private static final int TIMER_ID_UPDATEGPSTIME = CldMsgId.getAutoMsgID();
	private static final int TIMER_INTERVAL = 1000;
	private static final int TIMER_DELAY = 0;
	private static boolean bTimerStarted = false;
	
	public static int iSecond = 0;
	public static int iMinute = 0;
	public static int iHour = 0;
	public static int bGPSRefreshFlag = 0;
	
	private static ProjRefreshGpsTimer mInstance = null;

	/**
	 * Creates the single instance on the first call and returns it afterwards.
	 */
	public static ProjRefreshGpsTimer getInstance() {
		if (mInstance == null) {
			synchronized (ProjRefreshGpsTimer.class) {
				if (mInstance == null) {
					mInstance = new ProjRefreshGpsTimer();
				}
			}
		}
		return mInstance;
	}

	public void startRefreshGpsTimer() {
		// bTimerStarted prevents registering the same timer id twice; stop clears it, so a later
		// start registers the timer again.
		if (false == bTimerStarted) {
			CldTimer.register(TIMER_ID_UPDATEGPSTIME, 
					TIMER_INTERVAL, new CldTimer.IOnTimeListener() {
						
						@Override
						public void onTime() {
							refreshGpsTime();
						}
					});
			bTimerStarted = true;
		}
	}

	public void stopRefreshGpsTimer() {
		if(true == bTimerStarted)
		{
			CldTimer.remove(TIMER_ID_UPDATEGPSTIME);
			bTimerStarted = false;
		}
	}
	
	private void refreshGpsTime() {
		// Ticks only in timer mode after a real time has been captured, and only while the GPS
		// message module is visible, so the clock pauses while that screen is hidden.
		if (ProjConfig.getIns().isRefreshGPSInTimer() && 1 == bGPSRefreshFlag) {
			HFModeWidget curMode = HFModesManager.getCurrentMode();
			if(curMode instanceof HMIModuleFragment){
				HMIModuleFragment fragment = (HMIModuleFragment) curMode;
				HMIModuleManager moduleManager = fragment.getModuleMgr();
				if(null == moduleManager) return;
				if (!moduleManager.getModuleVisible(ProjMDGPSMessage.class)){
					return;
				}
	            
				// Carries seconds into minutes and minutes into hours, wrapping 23:59:59 to
				// 00:00:00.
				iSecond++;
				if (60 == iSecond) {
					iSecond = 0;
					iMinute++;
					if (60 == iMinute) {
						iMinute = 0;
						iHour++;
						if (24 == iHour) {
							iHour = 0;
						}
					}
				}
			}
		}
	}      
}
