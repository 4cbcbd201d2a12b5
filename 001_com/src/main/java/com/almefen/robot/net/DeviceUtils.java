/*
 * Reports device radio state: Bluetooth presence, Wi-Fi on/off and signal, SIM state and cellular
 * signal level. The static helpers share lazily cached TelephonyManager and WifiManager instances.
 * checkEnv fills those caches from the first Context passed, so the listener classes and
 * getSimState depend on some public method having run first. Wi-Fi changes flow from a broadcast
 * receiver into HLTrafficHandler, which polls packet counters once a second while Wi-Fi is
 * connected and reports each sample as an HLWifiState. Phone events flow into HLPhoneListener,
 * which maps service, SIM and signal data onto the HL constants and passes an HLPhoneState to its
 * sendMessage hook.
 */
package com.almefen.robot.net;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 功能：系统设备信息管理类
 */

public class DeviceUtils {
    private final boolean DEBUG = true;

    /**
     * 数据流量状态类型
     */
    public static class HLTrafficState {
        public static final int UNKNOWN = -1;
        public static final int NONE = 0;
        public static final int IN = 1;
        public static final int OUT = 2;
        /**
         * INOUT equals IN | OUT, so notifyOnDataActivity builds it by OR-ing the two bits.
         */
        public static final int INOUT = 3;
    }

    /**
     * 电话信号格类型
     */
    public static class HLSignalLevel {
        public static final int SIGNAL_STRENGTH_UNKNOWN = -1;
        public static final int SIGNAL_STRENGTH_NONE = 0;
        public static final int SIGNAL_STRENGTH_POOR = 1;
        public static final int SIGNAL_STRENGTH_MODERATE = 2;
        public static final int SIGNAL_STRENGTH_GOOD = 3;
        public static final int SIGNAL_STRENGTH_GREAT = 4;
        /**
         * Passed to parseSignalStrength as the target scale, so levels 0 to 4 span five bins.
         */
        public static final int NUM_SIGNAL_STRENGTH_BINS = 5;
    }

    /**
     * Wifi类型
     */
    public static class HLWifiStatus {
        public static final int UNKNOWN = -1;
        /**
         * WiFi连接功能可用，但网络未连接
         */
        public static final int UNCONECTED = 2;
        /**
         * WiFi连接已经可用
         */
        public static final int CONNECTED = 1;

    }

    /**
     * SIM状态类型
     */
    public static class HLSimState {
        public static final int UNKNOWN = -1;
        public static final int INVALID = 0;
        public static final int NO_SIM = 1;
        public static final int FLIGHT_MODE = 2;
        public static final int FINE = 3;
        public static final int LOCKED = 4;
    }

    /**
     * 手机状态对应数据结构。
     */
    public static class HLPhoneState implements Serializable {
        private static final long serialVersionUID = 7873691959822717328L;

        /**
         * Holds an HLPhoneStateType value telling which of the other fields this update carries;
         * the fields not set by that callback stay -1.
         */
        public int phoneStateType = -1;
        public int dataTraffic = -1;
        public int simState = -1;
        public int signalLevel = -1;

        @Override
        public String toString() {
            return "PhoneState{" +
                    "dataTraffic=" + dataTraffic +
                    ", simState=" + simState +
                    ", signalLevel=" + signalLevel +
                    '}';
        }
    }

    /**
     * 手机状态改变类型
     */
    public static class HLPhoneStateType {
        public static final int HLSIMSTATE = 1;
        public static final int HLTRAFFICSTATE = 2;
        public static final int HLSIGNALLEVEL = 3;
    }

    /**
     * Wifi状态发生变化的对应数据结构。
     */
    public static class HLWifiState implements Serializable {
        private static final long serialVersionUID = -5098858206050383464L;

        public int wifiState = -1;
        public int dataTraffic = -1;
        public int signalLevel = -1;

        @Override
        public String toString() {
            return "WifiState{" +
                    "wifiState=" + wifiState +
                    ", dataTraffic=" + dataTraffic +
                    ", signalLevel=" + signalLevel +
                    '}';
        }
    }

    /**
     * Cached by checkEnv from the first Context seen and reused by every later call.
     */
    private static WifiManager s_WifiManager = null;
    private static TelephonyManager s_TelManager = null;

    /**
     * Created on the first registerWifiStateListener call; later calls reuse it together with its
     * packet counters and poll token.
     */
    private static Handler s_TrafficHander = null;
    private static BroadcastReceiver s_WifiStateReceiver = null;
    private static PhoneStateListener s_PhoneStateListener = null;


    /**
     * Each manager is fetched only while its field is null, so later contexts never replace the
     * cached ones.
     */
    private static void checkEnv(Context context) {
        if (null == s_TelManager) {
            s_TelManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        if (null == s_WifiManager) {
            s_WifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
    }

    /**
     * 判断蓝牙是否存在
     */
    public static boolean isBluetoothOK() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null;
    }

    /**
     * 判断蓝牙是否打开
     */
    public static boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? false : adapter.isEnabled();
    }

    /**
     * Returns the raw TelephonyManager SIM state constant; if the call throws, 0 is returned,
     * which equals TelephonyManager.SIM_STATE_UNKNOWN.
     */
    public static int isSimCardOk(Context context){
        int state = 0;
        checkEnv(context);
        try {
            state = s_TelManager.getSimState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 判断WiFi是否可用
     */
    public static boolean isWifiEnable(Context context) {
        checkEnv(context);
        return s_WifiManager.isWifiEnabled();
    }

    /**
     * 打开WiFi
     */
    public static void openWifi(Context context) {
        checkEnv(context);
        if (null != s_WifiManager) {
            // Only toggles when the current state differs, so repeated calls send no redundant
            // request.
            if (!s_WifiManager.isWifiEnabled()) {
                s_WifiManager.setWifiEnabled(true);
            }
        }
    }

    /**
     * 关闭WiFi
     */
    public static void closeWifi(Context context) {
        checkEnv(context);
        if (null != s_WifiManager) {
            if (s_WifiManager.isWifiEnabled()) {
                s_WifiManager.setWifiEnabled(false);
            }
        }
    }

    /**
     * 绑定WiFi状态监听者。
     */
    public static void registerWifiStateListener(Context context) {
        checkEnv(context);

        // HLTrafficHandler uses the default Handler constructor, so it runs on the Looper of the
        // thread that makes this first call.
        if (null == s_TrafficHander) {
            s_TrafficHander = new HLTrafficHandler(context);
        }

        if (null == s_WifiStateReceiver) {
            s_WifiStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Both actions are handled the same way: the current Wi-Fi NetworkInfo is read
                    // again and passed on, so it does not matter which broadcast arrives.
                    if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                        ConnectivityManager lConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo lWifiNetworkInfo = lConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        evaluateTrafficStatsPolling(lWifiNetworkInfo);
                    } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                        ConnectivityManager lConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo lWifiNetworkInfo = lConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        evaluateTrafficStatsPolling(lWifiNetworkInfo);
                    }
                }
            };
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Registered on the application context, so the receiver is not tied to the lifetime of
        // the caller's Context.
        context.getApplicationContext().registerReceiver(s_WifiStateReceiver, filter);

        // Evaluating once here reports the present Wi-Fi state at once instead of waiting for the
        // first broadcast.
        ConnectivityManager lConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo lWifiNetworkInfo = lConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        evaluateTrafficStatsPolling(lWifiNetworkInfo);
    }

    /**
     * Turns a Wi-Fi NetworkInfo into a poll switch message: arg1 is EXTRA_VALID only for
     * DetailedState.CONNECTED and EXTRA_INVALID for any other state, while null info sends
     * nothing. Messages go through s_TrafficHander, so all switching happens on its thread in
     * arrival order.
     */
    private static void evaluateTrafficStatsPolling(NetworkInfo info) {
        if (null != info) {
            if (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                Message.obtain(
                        s_TrafficHander,
                        HLTrafficHandler.MSG_STATS_POLL_SWITCH,
                        HLTrafficHandler.EXTRA_VALID,
                        HLTrafficHandler.EXTRA_INVALID
                ).sendToTarget();
            } else {
                Message.obtain(
                        s_TrafficHander,
                        HLTrafficHandler.MSG_STATS_POLL_SWITCH,
                        HLTrafficHandler.EXTRA_INVALID,
                        HLTrafficHandler.EXTRA_INVALID
                ).sendToTarget();
            }
        }
    }

    /**
     * 绑定电话状态监听者。
     */
    public static void registerPhoneStateListener(Context context) {
        // checkEnv must run before listen so that s_TelManager is set, and HLPhoneListener reads
        // it again inside its callbacks.
        checkEnv(context);

        int events = PhoneStateListener.LISTEN_DATA_CONNECTION_STATE |
                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS |
                PhoneStateListener.LISTEN_SERVICE_STATE |
                PhoneStateListener.LISTEN_DATA_ACTIVITY;

        // Each call replaces the stored listener with a new one.
        s_PhoneStateListener = new HLPhoneListener(context);
        s_TelManager.listen(s_PhoneStateListener, events);
    }

    public static void unregisterPhoneStateListener(Context context, Fragment module) {
    }

    /**
     * 获取当前WiFi信号强度级别
     *
     * @return WiFi信号级别{0，1，2，3，4}，WiFi未打开时为-1
     */
    public static int getWifiSignalLevel(Context context) {
        checkEnv(context);

        // -1 means Wi-Fi is off; when it is on, calculateSignalLevel with 5 levels maps the
        // current RSSI to 0 through 4, even if no network is joined.
        int level = -1;
        if (s_WifiManager.isWifiEnabled()) {
            WifiInfo wifiinfo = s_WifiManager.getConnectionInfo();
            level = WifiManager.calculateSignalLevel(wifiinfo.getRssi(), 5);
        }

        return level;
    }

    /**
     * Produces a level on the 0..std_level-1 scale. On API 14 and up it first reads the platform's
     * own level and bin count by reflection and rescales with convertLevel. If that path leaves -1
     * (older API, or getLevel not found), it falls back to fixed thresholds on CDMA dBm or GSM
     * ASU.
     */
    private static int parseSignalStrength(int std_level, SignalStrength signal) {
        int levelelvel = -1;
        if (Build.VERSION.SDK_INT >= 14) {
            try {
                Method method = signal.getClass().getDeclaredMethod("getLevel");
                levelelvel = (Integer) method.invoke(signal);

                Field field = signal.getClass().getDeclaredField("NUM_SIGNAL_STRENGTH_BINS");
                Object value = field.get(signal);
                int level_num = (Integer) value;

                // Both counts are reduced by one because convertLevel takes the highest level
                // index, not the number of bins; with std_level 5 the target range is 0..4.
                levelelvel = convertLevel(std_level - 1, level_num - 1, levelelvel);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // convertLevel never returns -1, so this fallback runs only when reflection failed before
        // the getLevel result was stored. If getLevel succeeded but the field lookup threw, the
        // unscaled getLevel value is kept.
        if (levelelvel == -1) {
            int asu, dBm;
            // Example: CDMA at -80 dBm is below -75 but at least -85, giving SIGNAL_STRENGTH_GOOD
            // (3).
            if (!signal.isGsm()) {
                dBm = signal.getCdmaDbm();
                if (dBm >= -75) {
                    levelelvel = HLSignalLevel.SIGNAL_STRENGTH_GREAT;
                } else if (dBm >= -85) {
                    levelelvel = HLSignalLevel.SIGNAL_STRENGTH_GOOD;
                } else if (dBm >= -95) {
                    levelelvel = HLSignalLevel.SIGNAL_STRENGTH_MODERATE;
                } else if (dBm >= -100) {
                    levelelvel = HLSignalLevel.SIGNAL_STRENGTH_POOR;
                } else {
                    levelelvel = HLSignalLevel.SIGNAL_STRENGTH_NONE;
                }
            } else {
                asu = signal.getGsmSignalStrength();
                // ASU 99 and negative values count as no signal. For example, ASU 10 is at least 8
                // but below 16, giving SIGNAL_STRENGTH_GOOD.
                if ((asu >= 0 && asu < 99)) {
                    if (asu >= 16) {
                        levelelvel = HLSignalLevel.SIGNAL_STRENGTH_GREAT;
                    } else if (asu >= 8) {
                        levelelvel = HLSignalLevel.SIGNAL_STRENGTH_GOOD;
                    } else if (asu >= 4) {
                        levelelvel = HLSignalLevel.SIGNAL_STRENGTH_MODERATE;
                    } else {
                        levelelvel = HLSignalLevel.SIGNAL_STRENGTH_POOR;
                    }
                } else {
                    levelelvel = HLSignalLevel.SIGNAL_STRENGTH_NONE;
                }
            }
        }

        return levelelvel;
    }

    /**
     * Maps levelelvel on a 0..level_num scale to the nearest index on a 0..std_level scale by
     * comparing fractions. Example: std_level 4, level_num 4 and levelelvel 2 give rate 0.5; the
     * distances for i = 4, 3, 2 are 0.5, 0.25 and 0, so 2 is returned. The loop runs downward with
     * a strict less-than, so on an exact tie the higher index is kept.
     */
    private static int convertLevel(int std_level, int level_num, int levelelvel) {
        double rate = 1.0 / level_num * levelelvel;
        double mindis = 1.0;
        int result_level = 0;
        for (int i = std_level; i >= 0; i--) {
            double dis = Math.abs((i * 1.0) / std_level - rate);
            if (dis < mindis) {
                mindis = dis;
                result_level = i;
            }
        }
        return result_level;
    }

    /**
     * Same rescale done by rounding instead of searching: std_level 4, level_num 4 and levelelvel
     * 3 give 4 * 0.75 + 0.5 = 3.5, truncated to 3.
     */
    private static int transformLevel(int std_level, int level_num, int levelelvel) {
        int result_level = 0;
        double rate = 1.0 / level_num * levelelvel;
        result_level = (int) (std_level * rate + 0.5);
        return result_level;
    }

    /**
     * Turns phone callbacks into HLPhoneState objects; obtain and sendMessage are the hooks
     * through which a subclass supplies the object and receives the result.
     */
    static class HLPhoneListener extends PhoneStateListener {
        protected Context mContext;

        public HLPhoneListener(Context context) {
            mContext = context;
        }

        /**
         * 重新包装最终需要发送出去的消息
         *
         * @return 重包装之后的消息
         */
        protected HLPhoneState obtain() {
            return new HLPhoneState();
        }

        /**
         * 需要被覆盖以便实际发送消息
         *
         * @param state 需要包装的消息
         */
        protected void sendMessage(HLPhoneState state) {
        }

        public void onServiceStateChanged(ServiceState serviceState) {
            Log.i("Garment0602", "HLDeviceUtils onServiceStateChanged");

            HLPhoneState state = obtain();
            state.phoneStateType = HLPhoneStateType.HLSIMSTATE;

            // Power off is recorded first so that an absent SIM below can leave the flight mode
            // result in place.
            switch (serviceState.getState()) {
                case ServiceState.STATE_POWER_OFF:
                    state.simState = HLSimState.FLIGHT_MODE;
                    break;
                default:
            }

            // If getSimState throws, INVALID (0) stays here and matches SIM_STATE_UNKNOWN, so the
            // result becomes INVALID.
            int simState = HLSimState.INVALID;
            try {
                simState = s_TelManager.getSimState();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // SIM states not listed keep whatever the service state set, either FLIGHT_MODE or the
            // initial -1; UNKNOWN, the lock states and READY override flight mode.
            switch (simState) {
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    state.simState = HLSimState.INVALID;
                    break;
                case TelephonyManager.SIM_STATE_ABSENT:
                    if (state.simState != HLSimState.FLIGHT_MODE)
                        state.simState = HLSimState.NO_SIM;
                    break;
                case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                    state.simState = HLSimState.LOCKED;
                    break;
                case TelephonyManager.SIM_STATE_READY:
                    state.simState = HLSimState.FINE;
                    break;
                default:
            }

            sendMessage(state);
        }

        public void onDataConnectionStateChanged(int state, int networkType) {
        }

        public void onDataActivity(int direction) {
        }

        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            Log.i("Garment0602", "HLDeviceUtils onSignalStrengthsChanged datastate");

            HLPhoneState state = obtain();
            state.phoneStateType = HLPhoneStateType.HLSIGNALLEVEL;
            // Uses the five-bin HLSignalLevel scale, so values run 0 to 4.
            state.signalLevel = parseSignalStrength(HLSignalLevel.NUM_SIGNAL_STRENGTH_BINS, signalStrength);
            sendMessage(state);
        }
    }

    /**
     * Polls TrafficStats on its own thread. A switch message starts or stops polling, and each
     * poll reschedules itself every STATS_INTERVAL_MSECS while its token matches mStatPollToken.
     */
    static class HLTrafficHandler extends Handler {
        public static final int MSG_STATS_POLL_SWITCH = 1;
        public static final int MSG_STATS_POLLING = 2;
        public static final int MSG_STOP_STATS_POLL = 3;

        public static final int STATS_INTERVAL_MSECS = 1000;

        public static final int EXTRA_INVALID = 0;
        public static final int EXTRA_VALID = 1;

        public static final int MIN_PACKET_NOTIFY_ACTIVITY = 0;

        private boolean mEnableStat = true;

        private Context mContext;
        // 每次计数轮询都会有新的消息来唯一确定, 同时旧的消息自身包含着旧轮询的token
        // 这样当一个停止消息来的时候 所有旧token对应的消息都会被剥离
        private int mStatPollToken = 0;
        /**
         * Last sampled device-wide packet totals; each notifyOnDataActivity compares against them
         * and then replaces them.
         */
        private long mTotalTxPkts = 0;
        private long mTotalRxPkts = 0;

        public HLTrafficHandler(Context context) {
            mContext = context;
        }

        // 可被覆盖以便处理最终的WiFi状态
        protected void sendMessage(HLWifiState state) {
        }


        // 统计数据流量变化并通知WiFi状态
        protected void notifyOnDataActivity(int wifiState) {
            HLWifiState outwifiState = new HLWifiState();
            int dataActivity = HLTrafficState.NONE;
            long sent, received;

            long preTxPkts = mTotalTxPkts;
            long preRxPkts = mTotalRxPkts;

            mTotalRxPkts = TrafficStats.getTotalRxPackets();
            mTotalTxPkts = TrafficStats.getTotalTxPackets();

            // Previous totals of 0 mean there was no earlier sample, so the first report after
            // creation is NONE. Example: 5 packets sent and none received since the last sample
            // give OUT (2), and traffic both ways gives INOUT (3).
            if ((preTxPkts > MIN_PACKET_NOTIFY_ACTIVITY) || (preRxPkts > MIN_PACKET_NOTIFY_ACTIVITY)) {
                sent = mTotalTxPkts - preTxPkts;
                received = mTotalRxPkts - preRxPkts;

                if (sent > 0)
                    dataActivity |= HLTrafficState.OUT;
                if (received > 0)
                    dataActivity |= HLTrafficState.IN;
            }

            outwifiState.wifiState = wifiState;
            outwifiState.dataTraffic = dataActivity;
            // Also reads getWifiSignalLevel, which needs s_WifiManager from checkEnv.
            outwifiState.signalLevel = getWifiSignalLevel(mContext);

            sendMessage(outwifiState);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STATS_POLL_SWITCH:
                    // Incrementing the token on every switch invalidates any polling message
                    // already queued, since its arg1 holds the old token; without it, a disable
                    // followed by an enable would run two polling chains.
                    mEnableStat = (msg.arg1 == EXTRA_VALID);
                    mStatPollToken++;
                    if (mEnableStat) {
                        // Reports at once, then queues the first poll one second later carrying
                        // the new token.
                        notifyOnDataActivity(HLWifiStatus.CONNECTED);
                        Message pollMsg = Message.obtain(this, MSG_STATS_POLLING, mStatPollToken, 0);
                        sendMessageDelayed(pollMsg, STATS_INTERVAL_MSECS);
                        break;
                    }
                    notifyOnDataActivity(HLWifiStatus.UNCONECTED);
                    break;
                case MSG_STATS_POLLING:
                    // Stale tokens are dropped without rescheduling, which ends their chain.
                    if (msg.arg1 == mStatPollToken) {
                        notifyOnDataActivity(HLWifiStatus.CONNECTED);
                        Message newMsg = Message.obtain(this, MSG_STATS_POLLING, mStatPollToken, 0);
                        sendMessageDelayed(newMsg, STATS_INTERVAL_MSECS);
                    }
                    break;
                case MSG_STOP_STATS_POLL:
                    // Removes queued poll and switch messages; the token is unchanged, so a switch
                    // sent later starts polling again.
                    removeMessages(MSG_STATS_POLLING);
                    removeMessages(MSG_STATS_POLL_SWITCH);
                    break;
            }
        }

    }

    /**
     * 获取手机当前SIM状态，无法获取时返回-99
     */
    public static int getSimState() {
        // Returns -99 until some other method has run checkEnv, and also when getSimState throws.
        if (null == s_TelManager) {
            return -99;
        } else {
            try {
                return s_TelManager.getSimState();
            } catch (Exception e) {
                Log.e("error", "error getSimState" + e.toString());
                e.printStackTrace();
            }
            return -99;
        }
    }
}
