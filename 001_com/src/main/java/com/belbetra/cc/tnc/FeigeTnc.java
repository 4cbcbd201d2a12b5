/*
 * Exchanges Android broadcasts with a TNC/OKH peer, and only while CldConfig reports isNeedOkh.
 * init registers FeigeTncMesReceiver for three incoming actions. Its onReceive turns each action
 * into a message key and passes it to ChangeAndSentFeigeTncMessage2Navi. On connect, that method
 * syncs cloud destinations. On an OKH register request, it returns the UI to home mode and posts
 * MSG_ID_BT_OKH_REGISTER, either at once or from a polling task that waits for map mode and a
 * settled login. The static fgTnc* methods broadcast in the other direction, and uninit
 * unregisters the receiver and drops the singleton.
 */
package com.belbetra.cc.tnc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.map.CldModeMap;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.MDLayerOpen;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.kcloud.callnavi.CldCallNaviUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldCloudDestination;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.utils.CldTask;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class FeigeTnc {
    /**
     * This flag is static and so shared by all instances, while the task it tracks lives in the
     * instance field mAutoCallOKHTimer. startAutoCallOKHTimer sets it and stopAutoCallOKHTimer
     * clears it.
     */
    private static boolean bIsTimerStarted = false;
    private static String TAG = "FeigeTncMesReceiver";
    private static FeigeTnc mFeigeTnc = null;// TNC实体类
    /**
     * Holds the last value fetched by getCallCenterNum. It stays null until that method runs with
     * OKH enabled.
     */
    public static String mCallCenterNum = null;
    /**
     * Holds the last value fetched by getOneKeyCallBindNum. It stays null until that method runs
     * with OKH enabled.
     */
    public static String mOneKeyCallNum = null;
    private FeigeTncMesReceiver mFeigeTncMesReceiver = null;

    /**
     * Handle of the polling task. Null means no task is scheduled, and startAutoCallOKHTimer only
     * schedules a new one while it is null.
     */
    private ScheduledFuture<?> mAutoCallOKHTimer = null;
    /**
     * Passed to CldTask.schedule as both the first delay and the period argument.
     */
    private int TIMER_DELAY_TIME = 2000;

    /**
     * Creates the instance lazily under a class lock, with a second null check so two threads
     * cannot both create one. After uninit clears mFeigeTnc, the next call builds a fresh instance
     * that has no receiver until init runs.
     */
    public static FeigeTnc getInstance() {
        if (mFeigeTnc == null) {
            synchronized (FeigeTnc.class) {
                if (mFeigeTnc == null) {
                    mFeigeTnc = new FeigeTnc();
                }
            }
        }
        return mFeigeTnc;
    }

    /**
     * 飞歌初始化
     */
    public void init() {
        // With OKH disabled no receiver is registered, so mFeigeTncMesReceiver stays null and
        // uninit later skips unregistering.
        if (CldConfig.getIns().isNeedOkh()) {
            // TNC Message Broadcast Receiver
            registerReceiver();
        }
    }

    /**
     * 飞歌取消初始化
     */
    public void uninit() {
        // Unregisters before dropping the reference, because the context still holds a registered
        // receiver and would keep delivering intents into this instance.
        unregisterReceiver();

        mFeigeTncMesReceiver = null;
        mFeigeTnc = null;
    }

    /**
     * 获取呼叫中心号码
     */
    public static String getCallCenterNum() {
        // Returns an empty string when OKH is disabled, otherwise whatever getSvrDomain(11)
        // yields, which is also cached in mCallCenterNum.
        String num = "";

        if (CldConfig.getIns().isNeedOkh()) {
            mCallCenterNum = CldKConfigAPI.getInstance().getSvrDomain(11);
            num = mCallCenterNum;
        }

        return num;
    }

    /**
     * 获取一键呼叫绑定号码
     */
    public static String getOneKeyCallBindNum() {
        String num = "";

        // Same pattern as getCallCenterNum: an empty string when disabled, otherwise the value
        // from CldCallNaviUtil.getPPtMobile, cached in mOneKeyCallNum.
        if (CldConfig.getIns().isNeedOkh()) {
            mOneKeyCallNum = CldCallNaviUtil.getPPtMobile();
            num = mOneKeyCallNum;
        }

        return num;
    }

    /**
     * 发送服务号码
     */
    public static void fgTncSendServiceNum(String serviceNum) {
        if (CldConfig.getIns().isNeedOkh()) {
            Context context = CldNvBaseEnv.getAppContext();

            // A null number or a missing app context makes the call a silent no-op, and no
            // broadcast is sent.
            if (serviceNum == null || context == null) {
                return;
            }

            Intent serviceNumBroadcastSend = new Intent(
                    FeigeTncMesReceiver.FG_TNC_SEND_SERVICE_NUM_ACTION);
            serviceNumBroadcastSend.putExtra(
                    FeigeTncMesReceiver.FG_TNC_SEND_SERVICE_NUM_KEY,
                    serviceNum);
            context.sendBroadcast(serviceNumBroadcastSend);
        }
    }

    /**
     * 发送绑定的号码
     */
    public static void fgTncSendBindedNum(String bindedNum) {
        if (CldConfig.getIns().isNeedOkh()) {
            Context context = CldNvBaseEnv.getAppContext();

            // Same guard as fgTncSendServiceNum: a null number or no context sends nothing.
            if (bindedNum == null || context == null) {
                return;
            }

            Intent bindedBroadcastSend = new Intent(
                    FeigeTncMesReceiver.FG_TNC_SEND_BINDED_NUM_ACTION);
            bindedBroadcastSend.putExtra(
                    FeigeTncMesReceiver.FG_TNC_SEND_BINDED_NUM_KEY, bindedNum);
            context.sendBroadcast(bindedBroadcastSend);
        }
    }

    /**
     * 通知FG开始呼叫
     */
    public static void fgTncOnCall() {
        // Sends FG_TNC_ON_CALL_ACTION with no extras. That action string equals ACTION_TNC_RESULT,
        // so a registered receiver here also gets the intent, finds no result extra and ignores
        // it.
        if (CldConfig.getIns().isNeedOkh()) {
            Context context = CldNvBaseEnv.getAppContext();
            if (context == null) {
                return;
            }

            Intent onCallBroadcastSend = new Intent(
                    FeigeTncMesReceiver.FG_TNC_ON_CALL_ACTION);
            context.sendBroadcast(onCallBroadcastSend);
        }
    }

    // 收到消息或遇到某种情况给Navi发送消息
    private void ChangeAndSentFeigeTncMessage2Navi(String meskey, int mesret) {
        // Result messages are dropped here, so only the connected and OKH-register keys have
        // effects; mesret is not read.
        if (meskey == null || meskey.equals(FeigeTncMesReceiver.MSG_KEY_TNC_RESULT)) {
            return;
        }

        if (meskey.equals(FeigeTncMesReceiver.MSG_KEY_TNC_CONNECTED)) {
            // TNC已连接上启动更新收藏夹
            CldCloudDestination.getInstance().sync();
        } else if (meskey.equals(FeigeTncMesReceiver.MSG_KEY_OKH_REGISTER)) {
            // OKH服务注册
            CldKAccountUtil.getInstance().getLoginStatus();
            // Fast path: when already in map mode and logged in, the register message goes out at
            // once. Otherwise the polling task is restarted, which resets its delay.
            if (true == CldModeMap.getEnterMapMode()
                    && CldCallNaviUtil.isLogin()) {
                sendCallTncMsg();
            } else {
                // 如果已经开启了定时器，先清理老定时器后重新设置一个
                if (true == bIsTimerStarted) {
                    // Cancels the old task so the next call can schedule afresh, because
                    // startAutoCallOKHTimer does nothing while mAutoCallOKHTimer is set.
                    stopAutoCallOKHTimer();
                }
                startAutoCallOKHTimer();
            }
        }
    }

    private void sendCallTncMsg() {
        // Restores the home screen first, so the OKH register message is posted after the UI reset
        // messages.
        setOriginalInterface();

        HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_BT_OKH_REGISTER, null, null);
    }
    
    private void setOriginalInterface(){
        //进入地图模式
        HFModeWidget curMode = HFModesManager.getCurrentMode();
        // Exits the current mode once, unless it is already CldModeHome or no mode is active.
        if (null != curMode && !(curMode instanceof CldModeHome)){
            HFModesManager.exitMode();
        }
        HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SCREEN_WAKEUP, null, null);
        HFModesManager.sendMessage(null, MDLayerOpen.MSG_ID_UPDATE_MODULE, null, null);
    }

    private void startAutoCallOKHTimer() {
        // Guards against double scheduling; callers that want a restart stop the old task first.
        if (mAutoCallOKHTimer == null) {
            TimerTask newtimerTask = new TimerTask() {
                @Override
                public void run() {
                    CldKAccountAPI.CldLoginStatus tmpLoginStatus = CldKAccountUtil.getInstance()
                            .getLoginStatus();

                    // Polls until map mode is entered and the login status is anything other than
                    // LOGIN_DOING. This is a looser test than the isLogin check on the fast path.
                    if (true == CldModeMap.getEnterMapMode()
                            && tmpLoginStatus != CldKAccountAPI.CldLoginStatus.LOGIN_DOING) {
                        // Stops the task before sending, so each task posts the register message
                        // only once.
                        stopAutoCallOKHTimer();
                        sendCallTncMsg();
                    }
                }
            };

            mAutoCallOKHTimer = CldTask.schedule(newtimerTask, TIMER_DELAY_TIME,
                    TIMER_DELAY_TIME);

            bIsTimerStarted = true;
        }
    }

    private void stopAutoCallOKHTimer() {
        if (mAutoCallOKHTimer != null) {
            // cancel(false) lets a pass that is already running finish rather than interrupting
            // it. Both fields are reset even when no task existed.
            mAutoCallOKHTimer.cancel(false);
        }
        mAutoCallOKHTimer = null;
        bIsTimerStarted = false;
    }

    /**
     * Builds one filter covering all three incoming actions. Returns the result of
     * Context.registerReceiver, which init ignores, or null when there is no context.
     */
    private Intent registerReceiver() {
        Context context = CldNvBaseEnv.getAppContext();

        if (context != null) {
            mFeigeTncMesReceiver = new FeigeTncMesReceiver();

            // 注册TNC的呼叫action
            IntentFilter filter = new IntentFilter(
                    FeigeTncMesReceiver.ACTION_TNC_RESULT);

            // 注册TNC连接成功的消息
            filter.addAction(FeigeTncMesReceiver.ACTION_TNC_CONNECTED);

            // 注册一个OKH的Register消息接口
            filter.addAction(FeigeTncMesReceiver.ACTION_OKH_REGISTER);

            return context.registerReceiver(mFeigeTncMesReceiver, filter);
        }

        return null;
    }

    private void unregisterReceiver() {
        Context context = CldNvBaseEnv.getAppContext();

        // Skips when init never registered a receiver, since unregistering an unknown receiver
        // throws IllegalArgumentException.
        if (context != null && mFeigeTncMesReceiver != null) {
            context.unregisterReceiver(mFeigeTncMesReceiver);
        }
    }

    /**
     * A non-static inner class, so each receiver is tied to the FeigeTnc that created it and
     * forwards to that instance's ChangeAndSentFeigeTncMessage2Navi. The public constants name the
     * incoming actions and message keys; the private ones name the outgoing actions and extras
     * used by the static senders.
     */
    public class FeigeTncMesReceiver extends BroadcastReceiver {
        // TNC发出的Action定义
        public static final String ACTION_TNC_RESULT = "CLD.NAVI.MSG.CALL_CUSTOMER_SERVICE";
        public static final String ACTION_TNC_CONNECTED = "CLD.NAVI.MSG.NOTIFY_SERVICE_CONNECTED";
        public static final String ACTION_OKH_REGISTER = "CLD.NAVI.MSG.OKH.REGISTER";

        // 收到TNC的消息KEY定义
        public static final String MSG_KEY_TNC_RESULT = "MSG_ID_CALL_CUSTOMER_SERVICE_RESULT";
        public static final String MSG_KEY_TNC_CONNECTED = "MSG_ID_NOTIFY_SERVICE_CONNECTED";
        public static final String MSG_KEY_OKH_REGISTER = "MSG_ID_OKH_REGISTER";

        private static final String FG_TNC_SEND_SERVICE_NUM_ACTION = "CLD.NAVI.MSG.CUSTOMER_SERVICE_NUMBER";
        private static final String FG_TNC_SEND_SERVICE_NUM_KEY = "MSG_ID_CUSTOMER_SERVICE_NUMBER";
        private static final String FG_TNC_SEND_BINDED_NUM_ACTION = "CLD.NAVI.MSG.BINDED_NUMBER";
        private static final String FG_TNC_SEND_BINDED_NUM_KEY = "MSG_ID_BIND_NUMBER";
        private static final String FG_TNC_ON_CALL_ACTION = "CLD.NAVI.MSG.CALL_CUSTOMER_SERVICE";

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Action - " + intent.getAction());

            String mes_key = "";
            // -99 marks a missing extra, because getIntExtra returns this default when the result
            // key is absent.
            int mes_ret = -99;

            if (intent.getAction().equals(
                    FeigeTncMesReceiver.ACTION_TNC_RESULT)) {
                mes_key = FeigeTncMesReceiver.MSG_KEY_TNC_RESULT;
                mes_ret = intent.getIntExtra(mes_key, -99);

                // Forwarded only when the sender supplied the result extra.
                if (mes_ret != -99) {
                    ChangeAndSentFeigeTncMessage2Navi(mes_key, mes_ret);
                }
            } else if (intent.getAction().equals(
                    FeigeTncMesReceiver.ACTION_TNC_CONNECTED)) {
                mes_key = FeigeTncMesReceiver.MSG_KEY_TNC_CONNECTED;
                // The connected and register actions carry no payload, so a fixed 1 is passed.
                mes_ret = 1;

                ChangeAndSentFeigeTncMessage2Navi(mes_key, mes_ret);
            } else if (intent.getAction().equals(
                    FeigeTncMesReceiver.ACTION_OKH_REGISTER)) {
                mes_key = FeigeTncMesReceiver.MSG_KEY_OKH_REGISTER;
                mes_ret = 1;

                ChangeAndSentFeigeTncMessage2Navi(mes_key, mes_ret);
            }
        }
    }
}
