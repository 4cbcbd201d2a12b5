/*
 * Plays a fatigue reminder once elapsed driving time reaches a threshold. The default is three
 * hours in seconds, and an edog.ini file may override it. check receives elapsed seconds.
 * isPlayFatDring latches after the first start, so the reminder is scheduled only once until
 * unInit.
 */
package com.belbetra.cc.util.gd;

import com.belbetra.file.CldFile;
import com.belbetra.file.CldIniFile;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.utils.CldTask;

import java.util.concurrent.ScheduledFuture;

public class CldEDogPlayApi {

	private static CldEDogPlayApi mPlayApi = new CldEDogPlayApi();
	private boolean isPlayFatDring;
	private final String PLAYTEXT = "您已连续驾驶3个小时，请注意休息";
	private ScheduledFuture<?> mFatDriingTimer;

	//----------------是否开始播报
	private final int FATDRIVINGTIME = 3 * 3600;
	private int mPlayCount = 0;
	
	private CldEDogPlayApi() {
	}

	public static CldEDogPlayApi getInstance() {
		return mPlayApi;
	}

	private void playFatDriving() {
		mPlayCount = 0;
		// First try after 100 ms, then every 2 s. While the voice engine is busy it retries up to
		// 60 more times, about two minutes, then stops without playing.
		mFatDriingTimer = CldTask.schedule(new Runnable() {
			
			@Override
			public void run() {
				if (!CldNvBaseEnv.getHpSysEnv().getVoiceAPI()
						.isPlaying()) {
					CldVoiceApi.PlayVoice(PLAYTEXT, 14);
					mFatDriingTimer.cancel(false);
				}else {
					if (mPlayCount == 60) {
						mFatDriingTimer.cancel(false);
					}else {
						mPlayCount++;
					}
				}
			}
		}, 100, 2000);
	}
	
	private int getTime() {
		// The ini file is looked up on each call, so changes apply to the next check.
		String iniFile = CldNvBaseEnv.getAppPath() + "/edog.ini";
		int time = FATDRIVINGTIME;
		boolean isExit = CldFile.isExist(iniFile);
		if (isExit) {
			CldIniFile config = new CldIniFile(iniFile);
			// Reads the time key in the config section, falling back to the default. check
			// compares the result with elapsed seconds.
			time =(int) config.getKey("config", "time", FATDRIVINGTIME, 10);
		}
		return time;
	}
	
	public void unInit() {
		if (mFatDriingTimer != null) {
			if (!mFatDriingTimer.isCancelled()) {
				mFatDriingTimer.cancel(false);
				mFatDriingTimer = null;
			}else {
				mFatDriingTimer = null;
			}
		}
		isPlayFatDring = false;
	}
	
	public void check(long time) {
		if (time < getTime()) {
			return;
		}else {
			// The latch is set even if the retry loop later gives up without speaking.
			if (!isPlayFatDring) {
				playFatDriving();
				isPlayFatDring = true;
			}
		}
	}
}
