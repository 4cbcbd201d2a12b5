/*
 * Holds the voice intercom constants (prompt sound file names, durations, minimum volume and
 * device type) and two flags set once in a static block at class load. isCacheVoiceFile is true
 * only if a manualDelete.cld marker exists in the voice directory. isWriteToFile is true only if
 * the test directory exists. File changes made later are not seen.
 */
package com.belbetra.cc.interphone;

import com.belbetra.cc.interphone.util.InterPhoneUtils;
import com.yuntongxun.ecsdk.ECDevice;

import java.io.File;

public class InterPhoneConfig {
    /**
     * 显示Log吗？
     */
    public static final boolean isShowLog = false;
    /**
     * 是否写日志到系统pc文件？
     */
    public static boolean isWriteToFile;
    /**
     * 缓存文件至本地吗？
     */
    public static boolean isCacheVoiceFile;
    
	/**
	 * 定义参数：开始录音语音的名称
	 */
	public static final String INTER_PHONE_VOICE_NAME_START = "WAVE_ID_MISC_BM_01.wav";
	
	/**
	 * 定义参数：结束录音语音的名称
	 */
	public static final String INTER_PHONE_VOICE_NAME_STOP = "WAVE_ID_MISC_BM_02.wav";
	
	/**
	 * 定义参数：语音对讲失败后的提示语音名称
	 */
	public static final String INTER_PHONE_VOICE_NAME_FAILURE = "WAVE_ID_MISC_BM_05.wav";
	
	/**
	 * 默认语音时长，这个时长用于显示动画
	 */
	public static final int DEFAULT_RECORD_DURATION = 16;
	
	public static final int NOT_SPEAK_DURATION = 3;
	
	/**
	 * 语音的最小分贝
	 */
	public static final float minVoiceRate = 0.3f;
	
	/**
	 * 定义参数：对讲的连接类型
	 */
	public static final ECDevice.AndroidDeviceType DEVICE_TYPE = ECDevice.AndroidDeviceType.ANDROID_PAD;
	
	/**
	 * 当所有的开关都关闭的时候，将开关的状态归0
	 */
	public static final int SWITCH_STATE_ALL = -1;
	
	static {
		File delCache = new File(InterPhoneUtils.getVoiceDir() + File.separator + "manualDelete.cld");
		if (delCache != null && delCache.exists()) {
			isCacheVoiceFile = true;
		} else {
			isCacheVoiceFile = false;
		}
        File logFile = new File(InterPhoneUtils.getTestDir());
        if(logFile != null && logFile.exists()) {
            isWriteToFile = true;
        } else {
            isWriteToFile = false;
        }
	}
	
}
