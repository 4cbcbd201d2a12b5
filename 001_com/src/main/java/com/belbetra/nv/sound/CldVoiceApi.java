/*
 * Wraps the engine's voice and guidance APIs. The PlayVoice overloads build HPVoiceId arrays,
 * either from text flagged with setUText(true) or from a numeric voice id, and pass them to
 * HPVoiceAPI.play with a broadcast level. setSceneMode maps a broadcast scene (safe, standard or
 * concise) to an 18-character flag string. It reads the engine's current guidance voice settings,
 * overwrites each switch from one character, merges the saved overspeed settings, writes the
 * result back and saves the mode. initParams pushes the saved mode back into the engine, and a
 * single static slot holds a text-replace listener for other code to fetch.
 */
package com.belbetra.nv.sound;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.setting.CldSettingKeys;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPSysEnv;
import hmi.packages.HPVoiceAPI;

/**
 * 
 * @Description: 语音功能接口
 */
public class CldVoiceApi {
	
	/**
	 * Each of the 18 characters switches one prompt in setSceneMode: '1' means on and anything
	 * else off. Index 0 drives both far-range prompts and index 8 gates the overspeed group. A
	 * string shorter than 18 characters makes charAt throw.
	 */
	private final static String HINT_CONCISE = "011000000000000011";//简洁播报
	private final static String HINT_STD = "111101010100111111";//标准播报
	private final static String HINT_SAFE = "111111111111111111";//安全播报
	
	/**
	 * 播放语音
	 * 
	 * @param ucs2Text
	 *            UCS2编码的要播放文本
	 * @param iLevel
	 *            播报级别
	 * */
	public static void PlayVoice(String ucs2Text, int iLevel) {
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPVoiceAPI voiceAPI = sysEnv.getVoiceAPI();
		HPVoiceAPI.HPVoiceId[] poVoice = new HPVoiceAPI.HPVoiceId[1];
		poVoice[0] = new HPVoiceAPI.HPVoiceId();
		poVoice[0].setUText(true);
		poVoice[0].setText(ucs2Text);
		voiceAPI.play(poVoice, 1, iLevel);
	}
	
	/**
	 * 播放语音
	 * 
	 * @param ucs2Text
	 *            UCS2编码的要播放文本数组
	 * @param iNum
	 *            播放文本数量
	 * @param iLevel
	 *            播报级别
	 * */
	public static void PlayVoice(String[] ucs2Text, int iNum, int iLevel) {
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPVoiceAPI voiceAPI = sysEnv.getVoiceAPI();
		// The array length comes from iNum, not ucs2Text.length. A smaller iNum plays only the
		// first iNum texts, and a larger one throws ArrayIndexOutOfBoundsException in the loop.
		HPVoiceAPI.HPVoiceId[] poVoice = new HPVoiceAPI.HPVoiceId[iNum];
		for(int i=0;i<poVoice.length;i++){
			poVoice[i] = new HPVoiceAPI.HPVoiceId();
			poVoice[i].setUText(true);
			poVoice[i].setText(ucs2Text[i]);
		}
		voiceAPI.play(poVoice, iNum, iLevel);
	}
	
	/**
	 * Plays the welcome text, as the logo screen does on start.
	 */
	public static void PlayWelcomeVoice() {
		PlayVoice(com.belbetra.cc.scene.startup.CldSceneW.SRT_WELCOME_TEXT, -1);
	}

	/**
	 * Reads the saved mode (default 1) and reapplies it. This re-reads the overspeed and TMC
	 * settings and writes the same mode back.
	 */
	public static void initParams() {
		setSceneMode(getSceneMode());
	}
	/**
	 * 
	 * 播放语音
	 * 
	 * @param lId
	 *            语音编码
	 * @param iLevel
	 *            播报级别
	 * */
	public static void PlayVoice(int lId, int iLevel) {
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPVoiceAPI voiceAPI = sysEnv.getVoiceAPI();
		HPVoiceAPI.HPVoiceId[] poVoice = new HPVoiceAPI.HPVoiceId[1];
		poVoice[0] = new HPVoiceAPI.HPVoiceId();
		poVoice[0].setId(lId);
		// setUText(false) marks this entry as id-based, the counterpart of setUText(true) in the
		// text overloads.
		poVoice[0].setUText(false);
		voiceAPI.play(poVoice, 1, iLevel);
	}
	
	/**
	 * 
	 * 获取语音播报方式
	 * @return
	 */
	public static int getSceneMode() {
		return CldSetting.getInt(CldSettingKeys.VOICESETTINGS_SCENEMODE, SceneMode.DEFAULT);
	} 
	
	/**
	 * 设置语音播报方式
	 * @param sceneMode
	 */
	public static void setSceneMode(int sceneMode) {		
		String hint = "";
		HPGuidanceAPI.HPGDVoiceSettings sceneModeSetInfo = new HPGuidanceAPI.HPGDVoiceSettings();
		HPGuidanceAPI guidanceAPI = HPAppEnv.getSysEnv().getGuidanceAPI();
		// Filling the object from the engine first means any field this method never sets keeps
		// its current engine value.
		guidanceAPI.getVoiceSettings(sceneModeSetInfo);
		
		switch (sceneMode) {
		// SAFE and DEFAULT are both 1, so this case also covers the default. Only here is the
		// custom camera switch set; other modes leave it as read.
		case SceneMode.SAFE:			
			hint = HINT_SAFE;
			sceneModeSetInfo.setSafety(true);
			sceneModeSetInfo.setCustomCamera(true);
			break;
		case SceneMode.STANDAR:
			hint = HINT_STD;			
			sceneModeSetInfo.setSafety(true);
			break;
		case SceneMode.CONCISE:			
			hint = HINT_CONCISE;
			sceneModeSetInfo.setSafety(false);
			break;
		// Unknown modes such as 0 or 4 get the safe hint and safety on, but not the custom camera
		// switch. The unknown value is still saved at the end.
		default:
			hint =  HINT_SAFE;			
			sceneModeSetInfo.setSafety(true);			
			break;
		}
		
		// 提示串的每一位对应一项播报开关
		sceneModeSetInfo.setFar1(hint.charAt(0) == '1');// 远程
		sceneModeSetInfo.setFar2(hint.charAt(0) == '1');// 远程
		
		sceneModeSetInfo.setMiddle(hint.charAt(1) == '1');// 中程
		sceneModeSetInfo.setNear(hint.charAt(2) == '1');// 近程
		sceneModeSetInfo.setOldRoadName(hint.charAt(3) == '1');// 换原名
		sceneModeSetInfo.setRedLightCamera(hint.charAt(4) == '1');// 闯红灯摄像头
		sceneModeSetInfo.setCamera(hint.charAt(5) == '1');// 其他摄像头
		sceneModeSetInfo.setChangeRoad(hint.charAt(6) == '1');//换道提示开关
		sceneModeSetInfo.setDistrictTips(hint.charAt(7) == '1');// 进入省市提醒
		// 超速提示，开启时使用已保存的各道路类型设置
		if(hint.charAt(8) == '1'){
			// Each road class gets two calls to overloads of one setter: first its on/off flag,
			// then its limit.
			sceneModeSetInfo.setHighWay(CldSetting.getBoolean(CldSettingKeys.VOICESETTINGS_OVERSPEED_HIGHWAY, true));
			sceneModeSetInfo.setHighWay(CldSetting.getInt(CldSettingKeys.SPEEDLIMIT_HIGHWAY, 120));
			sceneModeSetInfo.setExpressWay(CldSetting.getBoolean(CldSettingKeys.VOICESETTINGS_OVERSPEED_FASTWAY, true));
			sceneModeSetInfo.setExpressWay(CldSetting.getInt(CldSettingKeys.SPEEDLIMIT_FAST, 90));
			sceneModeSetInfo.setNormalWay(CldSetting.getBoolean(CldSettingKeys.VOICESETTINGS_OVERSPEED_NORMALWAY, true));
			sceneModeSetInfo.setNormalWay(CldSetting.getInt(CldSettingKeys.SPEEDLIMIT_NORMAL, 60));
		}else{
			// Only the flags are cleared here. The limit values stay as getVoiceSettings filled
			// them.
			sceneModeSetInfo.setHighWay(false);
			sceneModeSetInfo.setExpressWay(false);
			sceneModeSetInfo.setNormalWay(false);
		}
		sceneModeSetInfo.setGpsStatus(hint.charAt(9) == '1');// GPS状态播报
		// The long-distance hint is an int: '1' gives 2 and anything else 0. Safe gives 2;
		// standard and concise give 0.
		sceneModeSetInfo.setLongDistHint(hint.charAt(10) == '1' ? 2 : 0);// 长距离提示
		sceneModeSetInfo.setJVDemoVoice(hint.charAt(11) == '1');// JV播报开关
		sceneModeSetInfo.setTG(hint.charAt(12) == '1');// 收费站
		sceneModeSetInfo.setSA(hint.charAt(13) == '1');// 服务区
		sceneModeSetInfo.setTunnel(hint.charAt(14) == '1');// 隧道
		sceneModeSetInfo.setBridge(hint.charAt(15) == '1');// 桥
		sceneModeSetInfo.setTurn(hint.charAt(16) == '1');// 转弯后
		sceneModeSetInfo.setStraight(hint.charAt(17) == '1');// 直行时
		// The ferry switch depends on the mode value, not the hint string: it is off only for
		// CONCISE (3).
		sceneModeSetInfo.setFerry(sceneMode==SceneMode.CONCISE?false:true);// 渡轮
		sceneModeSetInfo.setAddressBook(true);//地址簿
		sceneModeSetInfo.setAddressBook(100);//地址簿范围
		sceneModeSetInfo.setB3UTurn((byte)3);//调头
		// TMC开关
		sceneModeSetInfo.setBlTmcState(CldKclanSetting.isTmcOpen());
		guidanceAPI.setVoiceSettings(sceneModeSetInfo);
		// Saving happens after setVoiceSettings, so if that call throws, the stored mode stays
		// unchanged.
		CldSetting.put(CldSettingKeys.VOICESETTINGS_SCENEMODE, sceneMode);
	}
	/**
	 * 
	 * 语音播报方式
	 *
	 */
	public static class SceneMode {
		/** 播报方式默认安全 */
		public static final int DEFAULT = 1;
		/** 标准播报 */
		public static final int STANDAR = 2;
		/** 简洁播报 */
		public static final int CONCISE = 3;
		/** 安全播报 */
		public static final int SAFE = 1;
	}
	
	/**
	 * Nothing in this class calls these callbacks; it only stores and returns the instance.
	 */
	public abstract static class TTsTextRepalceListener {		
		//播报文本的id，播报文本，替换后的播报文本
		public abstract int onTextReplace(int voiceId, String voiceTxt, HPDefine.HPString replacedVoiceTxt);
		public abstract int onStart();
		public abstract int OnStop();
	}
	
	public static TTsTextRepalceListener getVoiceListener() {
		return voiceListener;
	}

	/**
	 * A new listener replaces the previous one, and passing null empties the slot.
	 */
	public static void setTtsTextRepalceListener(
			TTsTextRepalceListener ttsTextRepalceListener) {
		CldVoiceApi.voiceListener = ttsTextRepalceListener;
	}

	/**
	 * This single static slot is shared by all callers. It stays null until
	 * setTtsTextRepalceListener is called.
	 */
	private static TTsTextRepalceListener voiceListener;
	
}
