/*
 * Runs handwriting, stroke and word-association lookups through ImmAPI on one shared
 * java.util.Timer, so each result reaches its callback on the timer's background thread, not the
 * caller's. Each lookup kind has its own cancel flag and its own last-scheduled TimerTask. A do
 * call resets that flag and replaces the task, and the matching cancel call sets the flag and
 * cancels only the newest task. Tasks check the flag before and after the native lookup, so a
 * cancel that arrives while ImmAPI is working still suppresses the result.
 */
package com.belbetra.nv.ime;

import com.belbetra.log.CldLog;
import com.belbetra.navi.jni.ImmAPI;
import com.belbetra.nv.setting.CldSearchSetting;
import com.belbetra.nv.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 为适应混合输入法，统一屏幕、手写、键盘的调用机制，写此辅助类
 */
public class ImeHelper {
    
    /**
     * Cap on point count: when validSize minus the end-marker count exceeds it, the copy arrays
     * take the caller's full array length instead of validSize + 1.
     */
    public static final int HW_MAX_POINT = 2048;

    public static final int HW_POINT_END_1 = -1;

    /**
     * Written into the last slot of both point arrays before handwriting recognition, marking the
     * end of the point sequence.
     */
    public static final int HW_POINT_END_2 = -2;

    /**
     * Final but assigned in the static initializer below, where the boxed Integer values are
     * unboxed and widened to float.
     */
    public static final float HW_POINT_SPACE;

    public static final float HW_POINT_PICK;

    public static final float HW_POINT_FILL;

    
    /** 
    *  识别线程延时时间
    */
    private static final int RECOGNIZE_DELAY_HW = 500;
    
    /**
     * Zero delays let association and stroke tasks run as soon as the timer thread is free, while
     * handwriting waits RECOGNIZE_DELAY_HW ms first.
     */
    private static final int RECOGNIZE_DELAY_LX = 0;
    
    private static final int RECOGNIZE_DELAY_STOKE = 0;
    
    /**
     * 笔画-横  
     */
    private static final String STROKE_H = "一";
    
    /**
     *  笔画-竖
     */
    private static final String STROKE_S = "丨";
    
    /**
     *  笔画-撇
     */
    private static final String STROKE_P = "丿";
    
    /**
     *  笔画-捺
     */
    private static final String STROKE_L = "丶";
    
    /**
     *  笔画-其他
     */
    private static final String STROKE_Z = "乛";
    
    /**
     * 笔画联想最大候选词 
     */
    private static final int MAX_CANDIDATE = 50;

    /**
     * 结束点数目，不能为0
     */
    private static final int HW_END_POINT_NUM = 1;

    // 是否取消手写识别
    private boolean isHwCanceled = false;
    
    // 是否取消笔画识别
    private boolean isWbCanceled = false;
    
    // 是否取消联想识别
    private boolean isLxCanceled = false;

    /**
     * Each do call overwrites its task field, so the matching cancel call can only reach the most
     * recently scheduled task of that kind.
     */
    private TimerTask mHwTimerTask;

    private TimerTask mWbTimerTask;
    
    private TimerTask mLxTimerTask;
    
    /**
     * Single background thread shared by all three lookup kinds; its tasks run one after another,
     * so a slow handwriting lookup delays any queued stroke or association task.
     */
    private Timer mTimer;
    
    private static ImeHelper instance;
    
    private ImeHelper() {
        mTimer = new Timer();
    }

    static  {
        HW_POINT_SPACE = Integer.valueOf(0);
        HW_POINT_PICK = Integer.valueOf(0);
        HW_POINT_FILL = Integer.valueOf(2);
    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static ImeHelper getInstance() {
        if (instance == null) {
            instance = new ImeHelper();
        }
        return instance;
    }

    /**
     * 手写识别回调接口
     * @对外接口
     */
    public interface IHwRecognize {

        /**
         * 识别结果回调通知调用者
         * @param candidates 候选字集合
         */
        public void onResult(String[] candidates);
        
        /**
         * 取消识别任务时回调
         */
        public void onCancel();
    }

    /**
     * 执行手写识别逻辑接口报表
     * @param xPoints 识别的x点集
     * @param yPoints 识别的y点集
     * @param validSize 数据点集有效大小
     * @param callback 识别回调接口
     * @对外接口
     */
    public void doHwRecognize(final int[] xPoints, final int[] yPoints, final int validSize, final IHwRecognize callback) {
        // All handwriting tasks share this one flag, so clearing it also lets any older
        // handwriting task that is still pending run to a result.
        isHwCanceled = false; // reset flag

        mHwTimerTask = new TimerTask() {

            @Override
            public void run() {
                if (isHwCanceled) {
                    callback.onCancel();
                } else {
                    int[] newPointx;
                    int[] newPointy;
                    // One extra slot holds the end marker: validSize 100 gives length 101, with
                    // points copied into 0..99 and -2 written at index 100. The caller's array
                    // length is used only when validSize - 1 exceeds HW_MAX_POINT.
                    if (validSize - HW_END_POINT_NUM > HW_MAX_POINT) {
                        newPointx = new int[xPoints.length];
                        newPointy = new int[yPoints.length];
                    } else {
                        newPointx = new int[validSize + HW_END_POINT_NUM];
                        newPointy = new int[validSize + HW_END_POINT_NUM];
                    }

                    // validSize must not exceed the length of either input array, or arraycopy
                    // throws on the timer thread.
                    System.arraycopy(xPoints, 0, newPointx, 0, validSize);  
                    System.arraycopy(yPoints, 0, newPointy, 0, validSize);  

                    newPointx[newPointx.length - 1] = HW_POINT_END_2;
                    newPointy[newPointy.length - 1] = HW_POINT_END_2;
                    String[] resultArr = null; // 识别的结果集
                    resultArr = ImmAPI.getHwCandidates(newPointx, newPointy);

                    // Rechecked after the native call, so a cancel that arrives during recognition
                    // turns the result into onCancel.
                    if (isHwCanceled) {
                        callback.onCancel();
                    } else {
                        callback.onResult(resultArr);
                    }
                }
            }


            // Overridden so that cancelling the task notifies the callback at once, whether or not
            // run has already started.
            @Override
            public boolean cancel() {
                callback.onCancel();
                return super.cancel();
            }

        };
        mTimer.schedule(mHwTimerTask, RECOGNIZE_DELAY_HW);

    }

    /**
     * 取消手写识别任务
     * @对外接口
     */
    public void cancelHwRecognize() {
        // The flag is set before the task is cancelled, so a run already in progress also sees it
        // after its lookup.
        isHwCanceled = true;
        if (mHwTimerTask != null) {
            mHwTimerTask.cancel();
        }
    }

	/**
	 * 笔画联想回调接口
	 * @对外接口
	 */
	public interface IStokeRecognize {

		/**
		 * 识别结果回调通知调用者
		 * @param keywords 对应笔画的候选词
		 */
        public void onResult(String[] keywords);
		
		/**
		 * 取消识别任务时回调
		 */
		public void onCancel();

    }

    /**
     * 执行笔画联想识别逻辑接口报表
     * @param stokes 笔画数据源（一，丨，丿，丶，乛）
     * @param callback 回调接口
     * @对外接口
     */
    public void doStokeRecognize(final String[] stokes, final IStokeRecognize callback) {

        // Null or empty stroke input schedules nothing, and neither callback method is ever
        // called.
        if (stokes == null || stokes.length == 0) {
            return;
        }

        isWbCanceled = false; // reset flag

        mWbTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Unlike handwriting, a cancelled stroke task returns silently without onCancel; a
                // cancel after the lookup is only logged.
                if (isWbCanceled) {
                    return;
                }

                String[] newStokes = new String[stokes.length];
                System.arraycopy(stokes, 0, newStokes, 0, newStokes.length);
                String input = convertStokes(newStokes);

                // If no element matched a known stroke, the converted input is an empty string,
                // and it is still passed to ImmAPI.
                String[] resultArr = ImmAPI.getStrokeCandidates(input.toCharArray());

                if (resultArr != null) {
                    // Trims the list to MAX_CANDIDATE: 80 candidates become the first 50, while 12
                    // stay 12. A null result is passed to onResult as null.
                    String[] newResultArr = new String[Math.min(resultArr.length, MAX_CANDIDATE)];
                    System.arraycopy(resultArr, 0, newResultArr, 0, newResultArr.length);
                    resultArr = newResultArr;
                }

                if (isWbCanceled) {
                    CldLog.i("IME", "Stoke recognize canceled");
                    return;
                } else {
                    callback.onResult(resultArr);
                }
            }

        };
        mTimer.schedule(mWbTimerTask, RECOGNIZE_DELAY_STOKE);

    }

    /**
     * 取消笔画识别任务
     * @对外接口
     */
    public void cancelStokeRecognize() {
        isWbCanceled = true;
        if (mWbTimerTask != null) {
            mWbTimerTask.cancel();
        }
    }

    /**
     * 转换输入的笔画 （一，丨，丿，丶，乛） -> (h, i, j, k, l) 
     * @param stokes 笔画（一，丨，丿，丶，乛）
     * @return 转换后的笔画
     */
    protected String convertStokes(String[] stokes) {
        StringBuilder sBuf = new StringBuilder();
        // Each known stroke adds one letter and other elements are skipped: {一, 丿, null, "x"}
        // gives "hj", with a warning logged for "x".
        for (int i = 0; i < stokes.length; i++) {
            if (stokes[i] == null) {
                continue;
            }
            if (stokes[i].equals(STROKE_H)) {
                sBuf.append('h');
            } else if (stokes[i].equals(STROKE_S)) {
                sBuf.append('i');
            }  else if (stokes[i].equals(STROKE_P)) {
                sBuf.append('j');
            }  else if (stokes[i].equals(STROKE_L)) {
                sBuf.append('k');
            }  else if (stokes[i].equals(STROKE_Z)) {
                sBuf.append('l');
            }  else {
                CldLog.w("IME", "What happened - " + stokes[i]);
            }
        }

        return sBuf.toString();
    }

	/**
	 * 获取当前地址省份ID
	 * @暂时不使用
	 */
	@Deprecated
    public int getProvinceId() {
		int provinceId = CldSearchSetting.getCityId();

        // Truncates the city ID: 123456 becomes 120000, while an ID whose thousands prefix is 852
        // or 853 keeps that prefix, so 852345 becomes 852000.
        if (provinceId / 1000 == 852 || provinceId / 1000 == 853) { // 香港、澳门特殊对待
            provinceId = provinceId / 1000 * 1000;
        } else {
            provinceId = provinceId / 10000 * 10000;
        }

        // 市ID等于省ID且不是10000~40000时，省ID记为0
        if (CldSearchSetting.getCityId() == provinceId 
        		&& provinceId != 10000 && provinceId != 20000 && provinceId != 30000 && provinceId != 40000) {
            // A city ID that is already a rounded province value yields 0: 120000 gives 0, but the
            // four values 10000, 20000, 30000 and 40000 are kept.
            provinceId = 0;
        }
        return provinceId;
    }

	/**
	 * 联想回调接口
	 * @对外接口
	 */
	public interface ILxRecognize {

		/**
		 * 识别结果回调通知调用者
		 */
        public void onResult(String[] keywords);
		
		/**
		 * 取消识别任务时回调
		 */
		public void onCancel();

    }
    
    /**
     * 执行词联想逻辑接口
     * @param keywords 传入拼音或中文
     * @param isEnablePoi 是否开启兴趣点联想
     * @param callback 回调接口
     * @对外接口
     */
    public void doLxRecognize(final String keywords, final boolean isEnablePoi, final ILxRecognize callback) {
        isLxCanceled = false; // reset flag
        mLxTimerTask = new TimerTask() {

            @Override
            public void run() {
	            if (isLxCanceled) {
	                return;
	            }
	
                String tmpKeywords = keywords;
                // For city IDs with prefix 852 or 853, the keywords pass through StringUtil.s2t
                // before the lookup; the original keywords are used otherwise.
                if (CldSearchSetting.getCityId() / 1000 == 852
                        || CldSearchSetting.getCityId() / 1000 == 853) { // 香港、澳门特殊对待
                	tmpKeywords = StringUtil.s2t(keywords);
                }
                
                String[] resultArr = null;
                // POI association is used only when the caller asks for it and ImmAPI reports it
                // valid; otherwise phrase association runs.
                if (isEnablePoi && ImmAPI.isPoiLxValid()) {
		            resultArr = ImmAPI.getPoiLianXiang(CldSearchSetting.getCityId(), tmpKeywords);
                } else {
		            resultArr = ImmAPI.getPhraseLianXiang(tmpKeywords);
                }
	            // A cancel after the lookup gives onCancel, but a task cancelled before it starts
	            // returns with no callback at all.
	            if (isLxCanceled) {
                    callback.onCancel();
	            } else {
	                callback.onResult(resultArr);
	            }
            }
        };
        mTimer.schedule(mLxTimerTask, RECOGNIZE_DELAY_LX);
    }
    
	/**
	 * 取消当前联想识别任务
	 * @对外接口
	 */
    public void cancelLxRecognize() {
        isLxCanceled = true;
        if (mLxTimerTask != null) {
            mLxTimerTask.cancel();
        }
    }
}
