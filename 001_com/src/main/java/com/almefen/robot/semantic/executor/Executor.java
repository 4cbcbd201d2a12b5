/*
 * Base class for voice-command executors. Subclasses fill the protected flags and speech text in
 * prepare (often through setupExecutor), callers read them through the getters, and run performs
 * the action. List selections reach subclasses through onItemClick, and onTtsSpeaking lets them
 * show dialogs while speech plays. cancel resets every flag and closes the current search record.
 * The mSearchData helpers time a search, log its result count and the chosen index, and upload it.
 * The optional timeout runnable ends a search that takes too long.
 */
package com.almefen.robot.semantic.executor;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cld.voice.robot.R;

import com.almefen.robot.RobotService;
import com.almefen.robot.manager.StatisticsManager;
import com.almefen.robot.semantic.SemanticItem;
import com.almefen.robot.view.dialog.BaseDialog;

public abstract class Executor implements AdapterView.OnItemClickListener {

    private static final String TAG = "Executor";

    /**
     * 对列表项的选择
     */
    public static final int NEXT_INPUT_TYPE_LIST_SELECT = 0;

    /**
     * 对话框是否确定的选择
     */
    public static final int NEXT_INPUT_TYPE_CONFIRM_CANCEL = 1;

    /**
     * 无效的需要下次输入类型
     */
    public static final int NEXT_INPUT_TYPE_INVALID = -1;

    /**
     * 是否需要对列表项或者对话框确定进行的下次输入
     */
    protected boolean mNeedNextInput = false;

    /**
     * 列表项或者对话框确定的下次输入类型
     */
    protected int mNextInputType = NEXT_INPUT_TYPE_INVALID;

    /**
     * 语音结束后是否立即撤销对话框
     */
    protected boolean mDismissWindow = false;

    /**
     * 是否可以进行操作
     */
    protected boolean mCanExecute = false;

    /**
     * Cleared in cancel, together with the other flags.
     */
    protected boolean mPrepared = false;

    /**
     * 确定后是否需要语音播报文字
     */
    protected boolean mNeedTtsSpeak = false;

    /**
     * Asks for a list dialog; subclasses read it in onTtsSpeaking, and callers read it through
     * needShowingDialog.
     */
    protected boolean mNeedShowingDialog = false;

    /**
     * Set to true by TimeoutRunnable when a search runs out of time.
     */
    protected boolean mSearchingTimeout = false;

    protected String mSpeakContent = "";

    /**
     * One shared instance, so that removeCallbacks can find and drop the exact runnable that was
     * posted.
     */
    protected TimeoutRunnable mTimeoutRunnable = new TimeoutRunnable();

    /**
     * Default delay of 12000 ms, used when postSearchingTimeoutRunnable is given zero or a
     * negative time.
     */
    private final int SEARCH_TIMEOUT_TIME = 12 * 1000;

    BaseDialog mDialog;

    protected Context mContext;
    protected Handler mHandler;

    protected StatisticsManager.SearchData mSearchData = new StatisticsManager.SearchData();

    public Executor(Context context) {
        super();
        mContext = context;
        // The no-argument Handler binds to the constructing thread's Looper, so the timeout runs
        // on that thread.
        mHandler = new Handler();
    }

    /**
     * 准备执行相对动作
     *
     * @param semanticItem
     */
    public abstract void prepare(SemanticItem semanticItem);

    /**
     * 执行相对动作
     */
    public void run() {

    }

    public void release() {
        cancel();
    }

    /**
     * 取消执行
     */
    public void cancel() {
        Log.d(TAG, "cancel()");

        // The pending timeout is dropped and window dismissal is allowed again before the flags
        // are reset.
        mHandler.removeCallbacks(mTimeoutRunnable);
        RobotService.get().setRobotWindowDismss(true);

        mNeedNextInput = false;
        mNextInputType = NEXT_INPUT_TYPE_INVALID;
        mDismissWindow = false;
        mCanExecute = false;
        mPrepared = false;
        mNeedTtsSpeak = false;
        mNeedShowingDialog = false;
        mSearchingTimeout = false;
        mSpeakContent = "";
        mDialog = null;

        // Closes the current search record and uploads it, so that a cancelled search is still
        // reported.
        setSearchEndTime();
        uploadSearchData();
    }

    /**
     * TTS播放前后调用
     *
     * @return 是否需要在语音播报前后撤销对话框
     */
    public boolean dismissWindow() {
        return mDismissWindow;
    }

    /**
     * 是否可以执行操作
     *
     * @return true : 可以执行，false ：异常不可执行操作
     */
    public boolean canExecute() {
        return mCanExecute;
    }

    /**
     * 是否需要语音播报
     */
    public boolean needTtsSpeak() {
        return mNeedTtsSpeak;
    }

    /**
     * 是否需要对列表项或者对话框确定进行的下次输入
     */
    public boolean needNextInput() {
        return mNeedNextInput;
    }

    /**
     * 列表项或者对话框确定的下次输入类型
     */
    public int getNextNextInput() {
        return mNextInputType;
    }

    /**
     * 是否需要弹列表框
     */
    public boolean needShowingDialog() {
        return mNeedShowingDialog;
    }

    protected void setupExecutor() {

    }

    /**
     * 语音播报的内容
     */
    public String getSpeakContent() {
        return mSpeakContent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 对话框确定时回调
     *
     * @return 是否处理完成
     */
    public boolean onConfirm() {
        return false;
    }

    /**
     * 对话框取消时回调
     *
     * @return 是否处理完成
     */
    public boolean onCancel() {
        // Returns true only when a running service was there to cancel.
        if (RobotService.get() != null) {
            RobotService.get().cancel(true);
            return true;
        }
        return false;
    }

    public BaseDialog getDialog() {
        return mDialog;
    }

    /**
     * TTs正在播放语音时回调此函数
     */
    public void onTtsSpeaking() {
    }

    protected void setSearchStartTime(int cmdTypeId, int cmdId) {
        // Cleared first so that no field from an earlier search leaks into this record.
        resetSearData();
        mSearchData.isValid = true;
        mSearchData.cmdTypeId = cmdTypeId;
        mSearchData.cmdId = cmdId;
        mSearchData.searchStartTime = SystemClock.uptimeMillis();
    }

    protected void setSearchEndTime() {
        mSearchData.searchEndTime = SystemClock.uptimeMillis();
    }

    protected void setSearchResultCount(int searchResultCount) {
        mSearchData.searchResultCount = searchResultCount;
    }

    protected void setSelectIndex(int index) {
        // Stored one-based: index 0 is recorded as 1, and -1 as 0.
        mSearchData.selectIndex = index + 1;
        uploadSearchData();
    }

    protected void uploadSearchData() {
        Log.d(TAG, "uploadSearchData");
        StatisticsManager.searchData(mSearchData);
        // Reset after each upload so the same record is not sent twice.
        resetSearData();
    }

    private void resetSearData() {
        mSearchData.isValid = false;
        mSearchData.cmdTypeId = 0;
        mSearchData.cmdId = 0;
        mSearchData.searchStartTime = 0;
        mSearchData.searchEndTime = 0;
        mSearchData.searchResultCount = 0;
        mSearchData.selectIndex = 0;
    }

    protected void postSearchingTimeoutRunnable(int time) {
        mSearchingTimeout = false;
        // A time of 0 uses the 12000 ms default, while 5000 waits 5000 ms; the window is also kept
        // from being dismissed until the timeout is removed or fires.
        if (time <= 0) {
            mHandler.postDelayed(mTimeoutRunnable, SEARCH_TIMEOUT_TIME);
        } else {
            mHandler.postDelayed(mTimeoutRunnable, time);
        }
        RobotService.get().setRobotWindowDismss(false);
    }

    protected void removeSearchingTimeoutRunnable() {
        mHandler.removeCallbacks(mTimeoutRunnable);
        RobotService.get().setRobotWindowDismss(true);
    }

    class TimeoutRunnable implements Runnable {
        @Override
        public void run() {
            mSearchingTimeout = true;
            // The prompt is fetched first; cancel then resets the state, the service drops this
            // executor, and the timeout message is spoken.
            String prompt = mContext.getResources().getString(R.string.robot_action_searching_timeout);
            cancel();
            RobotService.get().setCurrentExector(null);
            RobotService.get().startTtsAsyn(true, prompt, 10000);
            RobotService.get().scrollToBottom();
        }
    }
}
