/*
 * Warns the user when the network is down, by toast and by a voice prompt. Each warning is gated
 * by the time it last went out. checkNet is the entry point; isToast and isPlay decide whether
 * each warning may fire. unInit clears both timestamps, so the next checkNet may warn at once.
 */
package com.belbetra.cc.util.gd;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.utils.CldTask;

import java.util.concurrent.ScheduledFuture;

public class CldEDogNetApi {

	private static CldEDogNetApi mPlayApi = new CldEDogNetApi();
	private ScheduledFuture<?> mPlayNetTimer;
	
	//判断是否需要弹
	private long mLastToastTime = -1;
	/**
	 * A zero gap means the toast check never blocks, because a non-negative difference is never
	 * below 0.
	 */
	private final int TOAST_DIFFERTIME = 0;
	//判断是否需要播
	private long mLastPlayTime = -1;
	/**
	 * Thirty minutes, in seconds, between voice prompts.
	 */
	private final int PLAY_DIFFERTIME = 30 * 60;
	
	private int mPlayCount = 0;
	
	private CldEDogNetApi() {
	}

	public static CldEDogNetApi getInstance() {
		return mPlayApi;
	}
	
	public void checkNet() {
		if (!CldPhoneNet.isNetConnected()) {
			if (isToast()) {
				mLastToastTime = System.currentTimeMillis();
				CldToast.showToast(HFModesManager.getContext(),
						"网络不给力，请检查网络连接");
			}
			if (isPlay()) {
				// Cancels any earlier retry loop so only one runs, then resets its counter.
				if (mPlayNetTimer != null && !mPlayNetTimer.isCancelled()) {
					mPlayNetTimer.cancel(false);
				}
				mPlayCount = 0;
				mPlayNetTimer = CldTask.schedule(new Runnable() {
					
					@Override
					public void run() {
						// Checks every 2 s. If the voice engine is idle, it plays the prompt and
						// stops. If it is busy, it gives up after 10 busy ticks, about 20 s.
						// mLastPlayTime is only set when the prompt plays, so giving up leaves the
						// next checkNet free to try again.
						if (!CldNvBaseEnv.getHpSysEnv().getVoiceAPI()
								.isPlaying()) {
							CldVoiceApi.PlayVoice("网络不给力，请检查网络连接", 10);
							mPlayNetTimer.cancel(false);
							mLastPlayTime = System.currentTimeMillis();
						}else {
							if (mPlayCount == 5 * 2) {
								mPlayNetTimer.cancel(false);
							}else {
								mPlayCount++;
							}
						}
					}
				}, 2000, 2000);
			}
		}
	}
	
	private boolean isToast() {
		boolean isToast = true;
		if (mLastToastTime > 0) {
			long mCurTime = System.currentTimeMillis();
			// The millisecond difference is cast to int and then divided into whole seconds.
			int mDiffer = (int) (mCurTime - mLastToastTime) / 1000;
			if (mDiffer < TOAST_DIFFERTIME) {
				isToast = false;
			}
		}
		return isToast;
	}
	
	private boolean isPlay() {
		boolean isPlay = true;
		if (mLastPlayTime > 0) {
			long mCurTime = System.currentTimeMillis();
			int mDiffer = (int) (mCurTime - mLastPlayTime) / 1000;
			if (mDiffer < PLAY_DIFFERTIME) {
				isPlay = false;
			}
		}
		return isPlay;
	}
	
	public void unInit() {
		mLastToastTime = -1;
		mLastPlayTime = -1;
	}
}
