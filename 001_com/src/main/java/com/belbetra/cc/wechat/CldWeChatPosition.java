/*
 * Holds one shared list of received destinations and a static flag that asks for the prompt. A
 * receiver adds items, calls setNeedPrompt(true) and then startTimer. The timer checks once a
 * second and shows MDWeChatToast once the home screen is current. If the flag is false at a tick,
 * the timer removes itself.
 */
package com.belbetra.cc.wechat;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.wechat.MDWeChatToast;
import com.belbetra.cc.timer.CldTimer;
import com.belbetra.cc.util.CldSceneUtils;
import com.belbetra.nv.history.RoutePointHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Destinations received from WeChat. Each is kept for the prompt and saved to the history; the
 * prompt (MDWeChatToast) comes up as soon as the home screen is shown.
 */
public class CldWeChatPosition {

	private static final int TIMER_ID_PROMPT = CldMsgId.getAutoMsgID();
	private static final int PROMPT_CHECK_INTERVAL = 1000;

	private static CldWeChatPosition sInstance = new CldWeChatPosition();
	private static boolean sNeedPrompt = false;

	/**
	 * Guarded by the instance lock of the two synchronized methods; items are only appended here,
	 * never removed.
	 */
	private final List<CldWeChatPosItem> mPosList = new ArrayList<CldWeChatPosItem>();

	public static CldWeChatPosition getIns() {
		return sInstance;
	}

	public static void setNeedPrompt(boolean needPrompt) {
		sNeedPrompt = needPrompt;
	}

	/** Adds a received destination for the prompt. */
	public synchronized void setWeChatPosList(CldWeChatPosItem item) {
		if (item != null) {
			mPosList.add(item);
		}
	}

	/** The received destinations, oldest first. */
	public synchronized List<CldWeChatPosItem> getWeChatPosItemList() {
		// A copy, so callers can iterate over it while new destinations are added.
		return new ArrayList<CldWeChatPosItem>(mPosList);
	}

	/** Saves the destination to the history of route points. */
	public void saveToHistory(CldWeChatPosItem item) {
		if (item != null && item.getPoint() != null) {
			RoutePointHistory.add(item.getName(), item.getAddr(), item.getPoint());
		}
	}

	/**
	 * Waits for the home screen, then shows the prompt once for the destinations received.
	 */
	public void startTimer() {
		// Removing first keeps a single timer even when startTimer runs again before the prompt
		// appears.
		CldTimer.remove(TIMER_ID_PROMPT);
		CldTimer.register(TIMER_ID_PROMPT, PROMPT_CHECK_INTERVAL, new CldTimer.IOnTimeListener() {
			@Override
			public void onTime() {
				if (!sNeedPrompt) {
					CldTimer.remove(TIMER_ID_PROMPT);
					return;
				}
				HFModeWidget mode = HFModesManager.getCurrentMode();
				if (CldSceneUtils.isEnterHomeMode() && mode instanceof HMIModuleFragment) {
					CldTimer.remove(TIMER_ID_PROMPT);
					// The flag is cleared together with the timer, so the prompt shows only once
					// until a new setNeedPrompt(true).
					sNeedPrompt = false;
					new MDWeChatToast((HMIModuleFragment) mode).showDlg();
				}
			}
		});
	}
}
