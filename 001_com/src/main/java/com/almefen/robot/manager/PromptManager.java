/*
 * Picks the spoken and displayed prompt strings for the voice robot. The constructor loads the
 * prompt arrays from resources, loading some only when the matching VoiceRobotParams flag is on,
 * and then publishes itself as the static instance that get() returns. The instance getters pick a
 * random entry from one array. getMisunderstandPrompt chooses an array by keywords in the
 * recognized text. The enter-robot getters choose by the package of the foreground activity, read
 * through getCurrentPackage. The static getters return fixed phrases and work without an instance,
 * while the others need the constructor to have run before destroy.
 */
package com.almefen.robot.manager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Log;

import cld.voice.robot.R;

import com.almefen.common.VoiceRobotParams;
import com.almefen.robot.semantic.executor.Executor;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PromptManager {

	private static final String TAG = "PromptManager";
	
	/**
	 * Prepended by getGlobalCmdPrompt and getOtherCmdPrompt to turn a bare command into a
	 * suggestion.
	 */
	private String PROMPT_PREFIX = "您可以尝试说，";
	/**
	 * Set as the constructor's last step, so get() returns the most recently constructed manager,
	 * or null before construction and after destroy.
	 */
	private static PromptManager mInstance = null;
	private List<String> mAllPrompts = new ArrayList<String>();

	/**
	 * These arrays stay null when their feature flag is off or after destroy; every random getter
	 * treats null the same as an empty array and returns null.
	 */
	private String[] mNaviToPrompts;
	private String[] mNaviSettingPrompts;
	private String[] mNaviTripPrompts;
	private String[] mStockPrompts;
	private String[] mWeatherPrompts;
	private String[] mMediaPrompts;
	private String[] mFmPrompts;
	private String[] mPhonePrompts;
	private String[] mCameraPrompts;
	private String[] mOtherPrompts;
	private String[] mGeneralPrompts;
	private String[] mNoVoiceInputPrompts;
	private String[] mNoVoiceInputExitPrompts;
	private String[] mMisanderstandPrompts;
	private String[] mMisanderstandExitPrompts;
	private String[] mGeneralTtsPrompts;
	
	/**
	 * Hard-coded TTS prompts used only by getEnterRobotTtsPrompt for the matching foreground
	 * package; they are not loaded from resources and destroy does not clear them.
	 */
	private String[] mNaviTtsPrompts = { "您想去哪呀？", "想导航到哪里？" };
	private String[] mMediaTtsPrompts = { "您可以说我要听周杰伦的歌", "您可以说我要听冰雨" };
	private String[] mFmTtsPrompts = { "您可以说我要听郭德纲的相声" };
	
	Context mContext = null;
	Resources mRes = null;

	Random mRandom;
	
	public PromptManager(Context context) {
		mContext = context;
		// Seeded from uptime so that the sequence of picked prompts differs between runs.
		mRandom = new Random(SystemClock.uptimeMillis());
		mRes = context.getResources();

		if (VoiceRobotParams.NaviEnable) {
			mNaviToPrompts = mRes.getStringArray(R.array.prompt_navi_to);
			mNaviSettingPrompts = mRes
					.getStringArray(R.array.prompt_navi_setting);
			mNaviTripPrompts = mRes
					.getStringArray(R.array.prompt_navi_trip);
		}

		mStockPrompts = mRes.getStringArray(R.array.prompt_stock);
		mWeatherPrompts = mRes.getStringArray(R.array.prompt_weather);
		
		if(VoiceRobotParams.NetMediaEnable){
			mMediaPrompts = mRes.getStringArray(R.array.prompt_media);
		}
		if(VoiceRobotParams.NetRadioEnable){
			mFmPrompts = mRes.getStringArray(R.array.prompt_fm);
		}
		if(VoiceRobotParams.PhoneEnable){
			mPhonePrompts = mRes.getStringArray(R.array.prompt_phone);
		}
		if(VoiceRobotParams.PhoneEnable){
			mCameraPrompts = mRes.getStringArray(R.array.prompt_camera);
		}
		mGeneralPrompts = mRes.getStringArray(R.array.prompt_general);
		mNoVoiceInputPrompts = mRes.getStringArray(R.array.prompt_no_voice_input);
		mNoVoiceInputExitPrompts = mRes.getStringArray(R.array.prompt_no_voice_input_exit_robot);
		mMisanderstandPrompts = mRes.getStringArray(R.array.prompt_misunderstand);
		mMisanderstandExitPrompts = mRes.getStringArray(R.array.prompt_misunderstand_exit_robot);

		mGeneralTtsPrompts = mRes.getStringArray(R.array.prompt_enter_robot);
		// Runs after every array is loaded, so a caller of get() on the same thread sees a fully
		// initialized manager.
		mInstance = this;
	}

	public static PromptManager get() {
		return mInstance;
	}

	/**
	 * Clears the arrays, the Random and the static instance. After this call the array-based
	 * getters return null through their null checks, and get() returns null.
	 */
	public void destroy() {
		mNaviToPrompts = null;
		mNaviSettingPrompts = null;
		mNaviTripPrompts = null;
		mStockPrompts = null;
		mWeatherPrompts = null;
		mMediaPrompts = null;
		mFmPrompts = null;
		mPhonePrompts = null;
		mCameraPrompts = null;
		mOtherPrompts = null;
		mNoVoiceInputPrompts = null;
		mNoVoiceInputExitPrompts = null;
		mMisanderstandPrompts = null;
		mMisanderstandExitPrompts = null;
		mRandom = null;
		mInstance = null;
	}
	
	/**
	 * Cache of the last foreground component. It is refreshed only when the package changes, so
	 * mCurActivity and mCurComponentName keep the first activity seen in the current package.
	 */
	String mCurPackage = "";
	String mCurActivity = "";
	String mCurComponentName = "";
	
	public String getCurrentPackage(){
		  
		ActivityManager mActivityManager=(ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for one running task, which is the top task, and reads its top activity to learn
        // which app is in front.
        List<ActivityManager.RunningTaskInfo>  infos= mActivityManager.getRunningTasks(1);
        ComponentName cn = infos.get(0).topActivity;
        if ( !mCurPackage.equals(cn.getPackageName())){
			mCurComponentName = cn.toShortString();
			mCurActivity = cn.getClassName();
			mCurPackage = cn.getPackageName();
                Log.d(TAG, "current cm:" + mCurComponentName);
				Log.d(TAG, "current package:" + cn.getPackageName());
				Log.d(TAG, "current activity:" + cn.getClassName());
		}
        
        return mCurPackage;
	}

	/**
	 * Returns the live list itself, so callers share and can change the manager's list.
	 */
	public final List<String> getAllPromts() {
		return mAllPrompts;
	}

	public String getNaviToPrompt() {
		String prompt = null;
		if (mNaviToPrompts == null || mNaviToPrompts.length == 0) {
		} else {
			// The index is abs(nextInt) mod length. For example, nextInt -7 with two prompts gives
			// 7 % 2 = 1, the second prompt.
			int index = Math.abs(mRandom.nextInt()) % mNaviToPrompts.length;
			prompt = mNaviToPrompts[index];
		}
		
		return prompt;
	}

	public String getWeatherPrompt() {
		String prompt = null;
		if (mWeatherPrompts == null || mWeatherPrompts.length == 0) {
		} else {
			int index = Math.abs(mRandom.nextInt()) % mWeatherPrompts.length;
			prompt = mWeatherPrompts[index];
		}

		return prompt;
	}

	public String getStockPrompt() {
		String prompt = null;
		if (mStockPrompts == null || mStockPrompts.length == 0) {
		} else {
			int index = Math.abs(mRandom.nextInt()) % mStockPrompts.length;
			prompt = mStockPrompts[index];
		}

		return prompt;
	}

	public String getMediaPrompt() {
		String prompt = null;
		if (mMediaPrompts == null || mMediaPrompts.length == 0) {
		} else {
			int index = Math.abs(mRandom.nextInt()) % mMediaPrompts.length;
			prompt = mMediaPrompts[index];
		}

		return prompt;
	}

	public String getFmPrompt() {
		String prompt = null;
		if (mFmPrompts == null || mFmPrompts.length == 0) {
		} else {
			int index = Math.abs(mRandom.nextInt()) % mFmPrompts.length;
			prompt = mFmPrompts[index];
		}

		return prompt;
	}

	public String getPhonePrompt() {
		String prompt = null;
		if (mPhonePrompts == null || mPhonePrompts.length == 0) {
		} else {
			int index = Math.abs(mRandom.nextInt()) % mPhonePrompts.length;
			prompt = mPhonePrompts[index];
		}

		return prompt;
	}

	public String getCameraPrompt() {
		String prompt = null;
		if (mCameraPrompts == null || mCameraPrompts.length == 0) {
		} else {
			int index = Math.abs(mRandom.nextInt()) % mCameraPrompts.length;
			prompt = mCameraPrompts[index];
		}

		return prompt;
	}

	/**
	 * Draws from the navigation-destination prompts and adds PROMPT_PREFIX, so it returns null
	 * when navigation is disabled.
	 */
	public String getGlobalCmdPrompt() {
		String prompt = null;
		if (mNaviToPrompts == null || mNaviToPrompts.length == 0) {
		} else {
			int index = Math.abs(mRandom.nextInt()) % mNaviToPrompts.length;
			prompt = mNaviToPrompts[index];
			prompt = PROMPT_PREFIX + prompt;
		}

		return prompt;
	}

	public String getOtherCmdPrompt() {
		String prompt = null;
		if (mOtherPrompts == null || mOtherPrompts.length == 0) {
		} else {
			int index = Math.abs(mRandom.nextInt()) % mOtherPrompts.length;
			prompt = mOtherPrompts[index];
			prompt = PROMPT_PREFIX + prompt;
		}

		return prompt;
	}
	
	public String getNoVoiceInputPrompt() {
		String prompt = null;
		if (mNoVoiceInputPrompts == null || mNoVoiceInputPrompts.length == 0) {
		} else {
			int index = Math.abs(mRandom.nextInt()) % mNoVoiceInputPrompts.length;
			prompt = mNoVoiceInputPrompts[index];
		}

		return prompt;
	}
	
	public String getNoVoiceInputExitPrompt() {
		String prompt = null;
		if (mNoVoiceInputExitPrompts == null || mNoVoiceInputExitPrompts.length == 0) {
		} else {
			int index = Math.abs(mRandom.nextInt()) % mNoVoiceInputExitPrompts.length;
			prompt = mNoVoiceInputExitPrompts[index];
		}

		return prompt;
	}

	/**
	 * A score in 1..99 uses the recognized text itself as the suggestion. Any other score picks a
	 * category by keyword, and the order of the checks decides overlaps: text with both 听 and 股票
	 * yields a media prompt. For example, text "我想听歌" with score 0 matches 听 first and gives a
	 * random media prompt.
	 */
	public String getMisunderstandPrompt(String text, int score) {
		String prompt;
		if(100 > score && score > 0){
			prompt = text;
		}else{
			if(text == null || text.length() == 0){
				prompt = getNaviToPrompt();
			}else if(text.contains("天气")){
				prompt = getWeatherPrompt();
			}else if(text.contains("听")){
				prompt = getMediaPrompt();
			}else if(text.contains("股票") || text.contains("大盘")){
				prompt = getStockPrompt();
			}else if(text.contains("音乐") || text.contains("歌")){
				prompt = getMediaPrompt();
			}else if(text.contains("小品") || text.contains("节目")){
				prompt = getFmPrompt();
			}else{
				prompt = getNaviToPrompt();
			}
		}
		// Missing suggestions and suggestions that are help commands themselves fall back to a
		// plain help sentence, so the reply never says "you can say 查看帮助 or 查看帮助".
		if(prompt == null || prompt.length() == 0 || prompt.equals("查看帮助") || prompt.equals("打开帮助") || prompt.equals("如何使用")){
			prompt = "您说的太难理解了,您可以查看帮助。";
		}else{
			prompt = "您说的太难理解了，您可以说," + prompt + "或者查看帮助。";
		}
		
		return prompt;
	}

	public String getMisunderstandExitPrompt() {
		String prompt = null;
		if (mMisanderstandExitPrompts == null || mMisanderstandExitPrompts.length == 0) {
		} else {
			int index = Math.abs(mRandom.nextInt()) % mMisanderstandExitPrompts.length;
			prompt = mMisanderstandExitPrompts[index];
		}

		return prompt;
	}

	/**
	 * Maps the foreground package to a TTS prompt set, falling back to the general enter-robot
	 * resource prompts, then picks one entry at random. It returns null when the chosen set is
	 * empty.
	 */
	public String getEnterRobotTtsPrompt() {
		String prompt = null;
		
		String packageName = getCurrentPackage();
		String[] promptArray;
		if (packageName.equals("com.belbetra.navi.cc")){
			promptArray = mNaviTtsPrompts;
		} else if (packageName.equals("cn.kuwo.kwmusiccar")){
			promptArray = mMediaTtsPrompts;
		}  else if (packageName.equals("cld.fm")){
			promptArray = mFmTtsPrompts;
		} else { 
			promptArray = mGeneralTtsPrompts;
		}
		
		if (promptArray == null || promptArray.length == 0) {
		} else {
			int index = Math.abs(mRandom.nextInt()) % promptArray.length;
			prompt = promptArray[index];
		}
		
		return prompt;
	}

	/**
	 * Returns the manager's own array for the foreground app, not a copy. The result is null when
	 * that app's feature flag was off at construction or after destroy.
	 */
	public String[] getEnterRobotPrompts() {
		String[] promptArray;
		String packageName = getCurrentPackage();
		
		if (packageName.equals("com.belbetra.navi.cc")){
			promptArray = mNaviToPrompts;
		} else if (packageName.equals("cn.kuwo.kwmusiccar")){
			promptArray = mMediaPrompts;
		} else if (packageName.equals("cld.fm")){
			promptArray = mFmPrompts;
		} else if (packageName.equals("com.example.zuiserver")){
			promptArray = mPhonePrompts;
		} else { 
			promptArray = mGeneralPrompts;
		}
	
		return promptArray;
	}
	
	/**
	 * Reads the resource string on each call through mRes, which destroy leaves set.
	 */
	public String getErrorNetFialed(){
		return mRes.getString(R.string.robot_error_net_failed);
	}
	
	/**
	 * The static phrases are constants and need no constructed instance.
	 */
	public static String getLowScoreAndNetDisconnetedPrompt(){
		return "小凯没听懂，建议您在有网络时尝试";
	}

	public static String getExitPrompt() {
		return "主人再见";
	}

	/**
	 * Asks the executor which kind of reply it expects next. A null executor or any type other
	 * than 0 or 1 falls back to the list-selection phrase.
	 */
	public static String getNextInputPrompt(Executor executor) {
		if (executor != null) {
			int inputType = executor.getNextNextInput();
			// 0: list selection, 1: confirm or cancel
			if (inputType == 0) {
				return "请选择";
			} else if (inputType == 1) {
				return "确认或取消";
			}
		}
		return "请选择";
	}

	public static String getListReselectPrompt() {
		return "请重新选择";
	}

	public static String getListSelectFailedPrompt() {
		return "超出范围，请重新选择";
	}

	public static String getListSelectContinuePrompt() {
		return "请继续选择";
	}

	public static String getListNoSelectExitPrompt() {
		return "您未选择，再见";
	}

	public static String getSimpleResponse() {
		return "好的";
	}

	public static String getSearchFailedPrompt() {
		return "搜索失败，请尝试其他命令";
	}

	public static String getServerErrorPrompt() {
		return "服务器连接异常，小凯正在努力修复，请稍候重试";
	}
}
