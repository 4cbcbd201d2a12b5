/*
 * Wraps Android device services to report Bluetooth, GPS, SIM, Wi-Fi and cellular state, and
 * pushes Wi-Fi and phone state changes to an HMIModule. checkEnv caches the telephony and Wi-Fi
 * managers lazily in static fields, so the first Context given wins. Wi-Fi tracking runs from a
 * broadcast receiver through evaluateTrafficStatsPolling into TrafficHandler, which samples packet
 * counters every second while connected. Phone tracking runs through PhoneListener callbacks. Both
 * paths store each new state object as the last state before sending it with HFModesManager, so
 * the getters return what was last sent, or null before any event.
 */
package com.belbetra.cc.util;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.log.CldLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@TargetApi(8)
public class CldDeviceUtils {

    /**
     * Cached once by checkEnv and shared by every Wi-Fi helper; it stays null until a Context has
     * been seen.
     */
    private static WifiManager s_WifiManager = null;
    private static TelephonyManager s_TelManager = null;
    /**
     * The first registerWifiStateListener call creates it, and it is kept for the process; later
     * calls only swap its target module.
     */
    private static TrafficHandler s_TrafficHander = null;
    /**
     * Registered once on the application context, so it is not tied to the Context passed in.
     */
    private static BroadcastReceiver s_WifiStateReceiver = null;
    private static PhoneListener s_PhoneStateListener = null;
    /**
     * Set by PhoneListener before each send; it holds only the field the latest callback filled,
     * and the others stay at their UNKNOWN defaults.
     */
    private static PhoneState s_LastPhoneState;
    private static WifiState s_LastWifiState;
    
    /**
     * Fills each cached manager only while it is null, so later contexts are ignored; callers run
     * this before dereferencing s_TelManager or s_WifiManager.
     */
    private static void checkEnv(Context ctx) {
        if (s_TelManager == null) {
            s_TelManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        }
        if (s_WifiManager == null) {
            s_WifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        }
    }

    /**
     * 获取手机最后一次的状态
     * 
     * @return
     */
    public static PhoneState getLastPhoneState() {
        return s_LastPhoneState;
    }

    public static void setLastPhoneState(PhoneState state) {
        s_LastPhoneState = state;
    }
    
    /**
     * 获取WIFI最后一次的状态
     * 
     * @return
     */
    public static WifiState getLastWifiState() {
        return s_LastWifiState;
    }

    public static void setLastWifiState(WifiState state) {
        s_LastWifiState = state;
    }

    /**
     * 蓝牙是否可用
     * 
     * @return
     */
    public static boolean isBluetoothOK() {
        // Reports only that the device has an adapter; the adapter may still be switched off.
        BluetoothAdapter blueToothAd = BluetoothAdapter.getDefaultAdapter();
        return blueToothAd != null;
    }
    /**
     * 蓝牙是否启用
     *
     * @return
     */
    public static boolean isBluetoothEnable() {
        BluetoothAdapter blueToothAd = BluetoothAdapter.getDefaultAdapter();
        return blueToothAd != null && blueToothAd.isEnabled();
    }
    /**
     * SIM是否存在
     * 
     * @return
     */
    public static boolean isSimCardOk(Context ctx) {
        checkEnv(ctx);
        int lSim = TelephonyManager.SIM_STATE_UNKNOWN;
        try {
            lSim = s_TelManager.getSimState();
        }catch (Exception e){ e.printStackTrace();}
        // Only SIM_STATE_UNKNOWN, or an exception from getSimState that leaves lSim at its
        // default, gives false; absent or locked SIMs still give true.
        return lSim != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * The Wi-Fi connection the device has now (SSID etc.), or null before any Context was given.
     */
    public static WifiInfo getConnWifi() {
        if (s_WifiManager == null) {
            // Falls back to the application context so callers need not pass one.
            checkEnv(CldNaviCtx.getAppContext());
        }
        return s_WifiManager == null ? null : s_WifiManager.getConnectionInfo();
    }

    /**
     * Whether the GPS location switch is on.
     */
    public static boolean checkGPSIsOpen(Context ctx) {
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * WIFI是否可用
     * 
     * @return
     */
    public static boolean isWifiEnable(Context ctx) {
        checkEnv(ctx);
        return s_WifiManager.isWifiEnabled();
    }

    /**
     * WIFI是否已连接
     * 
     * @param ctx
     * @return
     */
    public static boolean isWifiConnected(Context ctx) {
        ConnectivityManager lConnMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo lWifiNetworkInfo = lConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return lWifiNetworkInfo.isConnected();
    }

    /**
     * WIFI开启
     * 
     * @param ctx
     */
    public static void enableWifi(Context ctx) {
        checkEnv(ctx);
        s_WifiManager.setWifiEnabled(true);
    }

    /**
     * WIFI关闭
     * 
     * @param ctx
     */
    public static void disableWifi(Context ctx) {
        checkEnv(ctx);
        s_WifiManager.setWifiEnabled(false);
    }

    /**
     * 注册WIFI状态变化监听
     * 
     * @param ctx
     */
    public static void registerWifiStateListener(Context ctx, final HMIModule module) {
        checkEnv(ctx);
        if (s_TrafficHander == null) {
            // The handler binds to the Looper of the thread making this first call, so all polling
            // and notifications run on that thread; a second registration retargets it instead of
            // starting another polling loop.
            s_TrafficHander = new TrafficHandler(ctx, module);
        } else {
            s_TrafficHander.setModule(module);
        }
        if (s_WifiStateReceiver == null) {
            s_WifiStateReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    CldLog.d("Action - " + intent.getAction());
                    // Both actions are handled the same way: the receiver re-reads Wi-Fi
                    // NetworkInfo from ConnectivityManager instead of using intent extras, and
                    // evaluateTrafficStatsPolling decides what to do.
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
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            try {
                // Registering on the application context lets the receiver outlive an Activity
                // context; a failure is only logged and leaves s_WifiStateReceiver set, so later
                // calls do not retry.
                ctx.getApplicationContext().registerReceiver(s_WifiStateReceiver, filter);
            } catch (Exception e) {
                CldLog.e("Receiver - " + e.getMessage());
            }
        }
        // Evaluate the current wifi state right away
        ConnectivityManager lConnMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo lWifiNetworkInfo = lConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Without this step the module would get no Wi-Fi state until the next broadcast arrives.
        evaluateTrafficStatsPolling(lWifiNetworkInfo);
    }

    /**
     * Turns a Wi-Fi NetworkInfo into a switch message for TrafficHandler: arg1 is EXTRA_VALID only
     * for DetailedState.CONNECTED and EXTRA_INVALID for any other state, such as CONNECTING; a
     * null NetworkInfo sends nothing. The message is queued, so the handler acts on it later on
     * its own thread.
     */
    private static void evaluateTrafficStatsPolling(NetworkInfo wifiInfo) {
        if (wifiInfo != null) {
            // Start polling when connected, otherwise switch polling off
            if (wifiInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                Message.obtain(s_TrafficHander, TrafficHandler.MSG_STATS_POLL_SWITCH, TrafficHandler.EXTRA_VALID, 0).sendToTarget();
            } else {
                Message.obtain(s_TrafficHander, TrafficHandler.MSG_STATS_POLL_SWITCH, TrafficHandler.EXTRA_INVALID, 0).sendToTarget();
            }
        }
    }

    /**
     * Turns switch messages into Wi-Fi state notifications and, while connected, reposts itself
     * every STATS_INTERVAL_MSECS to sample packet counters; mStatPollToken ties each queued poll
     * to the switch that started it.
     */
    static class TrafficHandler extends Handler {
        // A list of TrafficHandler messages
        public static final int MSG_STATS_POLL_SWITCH = 1;
        public static final int MSG_STATS_POLLING = 2;
        public static final int MSG_STOP_STATS_POLL = 3;
        // A list of TrafficHandler arguments
        public static final int EXTRA_INVALID = 0; // Invalid argument
        public static final int EXTRA_VALID = 1; // Valid argument
        /**
         * Poll period in milliseconds.
         */
        public static final int STATS_INTERVAL_MSECS = 1000;
        /**
         * A packet delta must exceed this value, so even a single packet counts as activity.
         */
        public static final int MIN_PACKET_NOTIFY_ACTIVITY = 0;
        private boolean mEnableStat = true;
        /**
         * Bumped on every switch message, and a queued poll whose arg1 differs is dropped without
         * reposting. Example: switching on makes it 1 and queues a poll carrying 1; a disconnect
         * makes it 2, so that poll finds 1 != 2 and the loop ends.
         */
        private int mStatPollToken = 0;
        /**
         * Last sampled TrafficStats totals; when both are zero there is no earlier sample, so the
         * first notification reports no activity.
         */
        private long mTotalTxPkts = 0;
        private long mTotalRxPkts = 0;
        /**
         * Context from the first registration, used only to read the Wi-Fi signal level.
         */
        private Context mContext;
        private HMIModule mDestModule;

        public TrafficHandler(Context ctx, HMIModule module) {
            mContext = ctx;
            mDestModule = module;
        }

        public void setModule(HMIModule module) {
            mDestModule = module;
        }

        /**
         * Records the state as the last one before dispatching it to the current module with the
         * Wi-Fi state change id.
         */
        protected void sendMessage(WifiState state) {
            setLastWifiState(state);
            HFModesManager.sendMessage(mDestModule, CLDMessageId.MSG_ID_WIFI_STATE_CHANGE, state,null);
        }

        /**
         * Builds a WifiState from the given status, the change in packet counters since the
         * previous call and the current Wi-Fi signal level.
         */
        protected void notifyOnDataActivity(int wifiStatus) {
            WifiState state = new WifiState();

            int dataActivity = TrafficState.NONE; // default case
            long sent, received;
            long preTxPkts = mTotalTxPkts, preRxPkts = mTotalRxPkts;
            // TrafficStats totals count packets on all interfaces since boot, so mobile traffic
            // shows up here as well.
            mTotalRxPkts = TrafficStats.getTotalRxPackets();
            mTotalTxPkts = TrafficStats.getTotalTxPackets();

            /*
             * Track the difference in received and sent packets.
             */
            if (preTxPkts > 0 || preRxPkts > 0) {
                sent = mTotalTxPkts - preTxPkts;
                received = mTotalRxPkts - preRxPkts;

                // IN and OUT are bit flags, so both directions OR to 3, which equals
                // TrafficState.INOUT. Example: tx going from 1000 to 1003 with rx unchanged at 500
                // gives sent 3 and received 0, so dataActivity is OUT (2).
                if (sent > MIN_PACKET_NOTIFY_ACTIVITY) {
                    dataActivity |= TrafficState.OUT;
                }
                if (received > MIN_PACKET_NOTIFY_ACTIVITY) {
                    dataActivity |= TrafficState.IN;
                }
            }
            state.wifiState = wifiStatus;
            state.dataTraffic = dataActivity;
            // Reads the WifiManager afresh, so the level is -1 when Wi-Fi is switched off and 0 to
            // 4 otherwise.
            state.signalLevel = CldDeviceUtils.getWifiSignalLevel(mContext);
            sendMessage(state);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STATS_POLL_SWITCH:
                    // Any arg1 other than EXTRA_VALID disables stats.
                    mEnableStat = (msg.arg1 == EXTRA_VALID);
                    // This ensures there is only ever one stats polling loop lined up
                    // If more than one MSG_STATS_POLLING are lined up, the first one realizes something has changed,
                    // increments token and exits the loop. the others exit because tokens dont match
                    mStatPollToken++;
                    if (mEnableStat) {
                        // Notify the current state
                        notifyOnDataActivity(WifiStatus.CONNECTED);
                        // Starts polling
                        sendMessageDelayed(Message.obtain(this, MSG_STATS_POLLING, mStatPollToken, 0), STATS_INTERVAL_MSECS);
                    } else {
                        // A disconnect sends one UNCONECTED notification and queues no poll; the
                        // token bump above ends any poll already queued.
                        notifyOnDataActivity(WifiStatus.UNCONECTED);
                    }
                    break;
                case MSG_STATS_POLLING:
                    // Polls left over from an earlier switch carry an old token and are dropped
                    // here without reposting.
                    if (msg.arg1 == mStatPollToken) {
                        // Polls every STATS_INTERVAL_MSECS
                        notifyOnDataActivity(WifiStatus.CONNECTED);
                        sendMessageDelayed(Message.obtain(this, MSG_STATS_POLLING, mStatPollToken, 0), STATS_INTERVAL_MSECS);
                    }
                    break;
                case MSG_STOP_STATS_POLL:
                    // Clears queued polls and switch messages but leaves mStatPollToken and
                    // mEnableStat unchanged.
                    removeMessages(MSG_STATS_POLLING);
                    removeMessages(MSG_STATS_POLL_SWITCH);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 注册电话状态变化监听
     * 
     * @param ctx
     */
    public static void registerPhoneStateListener(Context ctx, final HMIModule module) {
        // Registers a single listener for data activity, signal strengths, service state and data
        // connection state; later calls only retarget it to the new module.
        checkEnv(ctx);
        if (s_PhoneStateListener == null) {
            int flag = PhoneStateListener.LISTEN_DATA_ACTIVITY
                    | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                    | PhoneStateListener.LISTEN_SERVICE_STATE
                    | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE;
            s_PhoneStateListener = new PhoneListener(module);
            s_TelManager.listen(s_PhoneStateListener, flag);
        } else {
            s_PhoneStateListener.setModule(module);
        }
    }

    /**
     * Converts telephony callbacks into PhoneState objects: each callback fills only the field it
     * knows, leaves the others at UNKNOWN and sends the state at once.
     */
    static class PhoneListener extends PhoneStateListener {
        private HMIModule mDestModule;
        
        public PhoneListener(HMIModule module) {
            mDestModule = module;
        }
        public void setModule(HMIModule module) {
            mDestModule = module;
        }
        /**
         * Each event gets a new object, so fields from earlier events are never carried into later
         * sends.
         */
        protected PhoneState obtain(){
            return new PhoneState();
        }

        protected void sendMessage(PhoneState state){
            setLastPhoneState(state);
            HFModesManager.sendMessage(mDestModule, CLDMessageId.MSG_ID_PHONE_STATE_CHANGE, state, null);
        }
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            PhoneState state = obtain();
            // Power off marks flight mode first, so the SIM switch below can keep that mark when
            // the SIM reads absent.
            switch (serviceState.getState()) {
                case ServiceState.STATE_POWER_OFF:
                    state.simState = SimState.FLIGHT_MODE;
                    break;
                default:
                    break;
            }
            int lSim = TelephonyManager.SIM_STATE_UNKNOWN;
            try {
                lSim = s_TelManager.getSimState();
            }catch (Exception e){ e.printStackTrace();}

            // The SIM state overrides the flight mode mark except for ABSENT. Power off with a
            // READY SIM gives FINE, power off with no SIM stays FLIGHT_MODE, and UNKNOWN always
            // gives INVALID. States not listed keep whatever the service state set.
            switch (lSim) {
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    state.simState = SimState.INVALID;
                    break;
                case TelephonyManager.SIM_STATE_ABSENT:
                    if (state.simState != SimState.FLIGHT_MODE){
                        state.simState = SimState.NO_SIM;
                    }
                    break;
                case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                    state.simState = SimState.LOCKED;
                    break;
                case TelephonyManager.SIM_STATE_READY:
                    state.simState = SimState.FINE;
                    break;
                default:
                    break;
            }
            sendMessage(state);
        }
        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            // Only disconnected or suspended data sends NONE; connecting and connected states send
            // nothing.
            if (state == TelephonyManager.DATA_DISCONNECTED
                    || state == TelephonyManager.DATA_SUSPENDED) {
                PhoneState lState = obtain();
                lState.dataTraffic = TrafficState.NONE;
                sendMessage(lState);
            }
        }
        @Override
        public void onDataActivity(int direction) {
            PhoneState state = obtain();
            // DORMANT counts as no traffic; an unlisted direction still sends, with dataTraffic
            // left at UNKNOWN.
            switch (direction) {
                // data transmission data active
                case TelephonyManager.DATA_ACTIVITY_IN:
                    state.dataTraffic = TrafficState.IN;
                    break;
                case TelephonyManager.DATA_ACTIVITY_OUT:
                    state.dataTraffic = TrafficState.OUT;
                    break;
                case TelephonyManager.DATA_ACTIVITY_INOUT:
                    state.dataTraffic = TrafficState.INOUT;
                    break;
                case TelephonyManager.DATA_ACTIVITY_NONE:
                case TelephonyManager.DATA_ACTIVITY_DORMANT:
                    state.dataTraffic = TrafficState.NONE;
                    break;
                default:
                    break;
            }
            sendMessage(state);
        }
        @SuppressWarnings("deprecation")
		@Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            PhoneState state = obtain();
            // Rescales the platform level to this class's five bins, giving a value on the 0 to 4
            // scale.
            state.signalLevel = parseSignalStrength(SignalLevel.NUM_SIGNAL_STRENGTH_BINS, signalStrength);
            sendMessage(state);
        }
    }

    public static void unregisterPhoneStateListener(Context ctx, final HMIModule module) {
    }

    /**
     * Returns -1 when Wi-Fi is off; otherwise WifiManager.calculateSignalLevel maps the current
     * RSSI into NUM_SIGNAL_STRENGTH_BINS buckets, 0 to 4.
     */
    public static int getWifiSignalLevel(Context ctx) {
        checkEnv(ctx);
        int signal = SignalLevel.SIGNAL_STRENGTH_UNKNOWN;
        boolean wifiEnable = s_WifiManager.isWifiEnabled();
        if (wifiEnable) {
            WifiInfo wifiInfo = s_WifiManager.getConnectionInfo();
            int level = wifiInfo.getRssi();
            signal = WifiManager.calculateSignalLevel(level, SignalLevel.NUM_SIGNAL_STRENGTH_BINS);
        }
        return signal;
    }

    /**
     * On API 14 and later, reads the platform SignalStrength.getLevel and its bin count by
     * reflection and rescales to maxLevel bins; if that yields nothing, it falls back to fixed
     * thresholds on CDMA dBm or GSM ASU.
     */
    private static int parseSignalStrength(int maxLevel, SignalStrength signal) {
        int level = SignalLevel.SIGNAL_STRENGTH_UNKNOWN;
        if (Build.VERSION.SDK_INT >= 14) {
            try {
                Method method = signal.getClass().getDeclaredMethod("getLevel");
                level = ((Integer) method.invoke(signal)).intValue();
                // If getLevel works but this field lookup fails, level keeps the unscaled platform
                // value, and the fallback below is skipped because level is no longer UNKNOWN.
                Field field = signal.getClass().getDeclaredField("NUM_SIGNAL_STRENGTH_BINS");
                int maxSignalValue = ((Integer) field.get(signal)).intValue();
                level = convertLevel(maxLevel - 1, maxSignalValue - 1, level);
            } catch (NoSuchMethodException e) {
            } catch (NoSuchFieldException e) {
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            }
        }
        // Reached below API 14, or when the reflective call threw before level was set.
        if (level == SignalLevel.SIGNAL_STRENGTH_UNKNOWN) {
            if (!signal.isGsm()) {
                // cdma
                int cdma4dbm = signal.getCdmaDbm();
                // Example: -80 dBm fails the -75 test but passes -85, giving GOOD; anything under
                // -100 gives NONE.
                if (cdma4dbm >= -75) {
                    level = SignalLevel.SIGNAL_STRENGTH_GREAT;
                } else if (cdma4dbm >= -85) {
                    level = SignalLevel.SIGNAL_STRENGTH_GOOD;
                } else if (cdma4dbm >= -95) {
                    level = SignalLevel.SIGNAL_STRENGTH_MODERATE;
                } else if (cdma4dbm >= -100) {
                    level = SignalLevel.SIGNAL_STRENGTH_POOR;
                } else {
                    level = SignalLevel.SIGNAL_STRENGTH_NONE;
                }
            } else {
                int asu = signal.getGsmSignalStrength();
                // An ASU outside 0 to 98, including 99, gives NONE. Example: ASU 10 is below 16
                // but at least 8, giving GOOD.
                if (asu >= 0 && asu < 99) {
                    if (asu >= 16) {
                        level = SignalLevel.SIGNAL_STRENGTH_GREAT;
                    } else if (asu >= 8) {
                        level = SignalLevel.SIGNAL_STRENGTH_GOOD;
                    } else if (asu >= 4) {
                        level = SignalLevel.SIGNAL_STRENGTH_MODERATE;
                    } else {
                        level = SignalLevel.SIGNAL_STRENGTH_POOR;
                    }
                } else {
                    level = SignalLevel.SIGNAL_STRENGTH_NONE;
                }
            }
        }
        return level;
    }

    /**
     * Maps a level on a 0..realMaxLevel scale to the nearest step on 0..maxLevel by comparing
     * fractions of full scale. Example: with realMaxLevel 6, level 4 and maxLevel 4, percent is
     * 0.667; step 3 (0.75) is 0.083 away and beats step 2 (0.5) at 0.167, so the result is 3.
     * Scanning downward with a strict less-than lets the higher step win an exact tie.
     */
    private static int convertLevel(int maxLevel, int realMaxLevel, int level) {
        double percent = 1.0 / (double) realMaxLevel * level;
        int result = 0;
        double dis = 1.0;
        for (int i = maxLevel; i >= 0; --i) {
            double p = i * 1.0 / maxLevel;
            double t = Math.abs(p - percent);
            if (t < dis) {
                dis = t;
                result = i;
            }
        }
        return result;
    }
    
    /**
     * Level scale shared by Wi-Fi and phone signals; levels 0 to 4 match NUM_SIGNAL_STRENGTH_BINS.
     */
    public static class SignalLevel {
        
        public static final int NUM_SIGNAL_STRENGTH_BINS = 5;
        /** 信号未知 */
        public static final int SIGNAL_STRENGTH_UNKNOWN = -1;
        /** 没有信号 */
        public static final int SIGNAL_STRENGTH_NONE = 0;
        /** 信号差 */
        public static final int SIGNAL_STRENGTH_POOR = 1;
        /** 信号一般 */
        public static final int SIGNAL_STRENGTH_MODERATE = 2;
        /** 信号好 */
        public static final int SIGNAL_STRENGTH_GOOD = 3;
        /** 信号很强 */
        public static final int SIGNAL_STRENGTH_GREAT = 4;
        
    }
    
    /**
     * Values that TrafficHandler places in WifiState.wifiState.
     */
    public static class WifiStatus {
        /** 无效 */
        public static final int UNKNOWN = -1;
        public static final int CONNECTED = 1;
        public static final int UNCONECTED = 2;
    }

    /**
     * Values that PhoneListener.onServiceStateChanged sets from the service and SIM state.
     */
    public static class SimState {
        /** 无效 */
        public static final int UNKNOWN = -1;
        /** 不可用 */
        public static final int INVALID = 0;
        public static final int NO_SIM = 1;
        public static final int FLIGHT_MODE = 2;
        public static final int FINE = 3;
        public static final int LOCKED = 4;
    }

    /**
     * IN and OUT are bits, and INOUT is their OR; TrafficHandler relies on this when it combines
     * directions.
     */
    public static class TrafficState {
        public static final int UNKNOWN = -1;
        /** 无流量 */
        public static final int NONE = 0;
        public static final int IN = 1;
        public static final int OUT = 2;
        public static final int INOUT = 3;
    }

    /**
     * Phone snapshot sent by PhoneListener; fields the sending callback did not set stay at their
     * UNKNOWN value of -1.
     */
    public static class PhoneState {
        /** 手机数据流量状态 */
        public int dataTraffic = TrafficState.UNKNOWN;
        /** 手机Sim卡状态 */
        public int simState = SimState.UNKNOWN;
        /** 手机信号状态 */
        public int signalLevel = SignalLevel.SIGNAL_STRENGTH_UNKNOWN;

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
     * Wi-Fi snapshot built by TrafficHandler, which fills all three fields on each notification.
     */
    public static class WifiState {
        public int wifiState = WifiStatus.UNKNOWN;// wifi开关状态
        /** 数据流量状态 */
        public int dataTraffic = TrafficState.UNKNOWN;
        /** 信号状态 */
        public int signalLevel = SignalLevel.SIGNAL_STRENGTH_UNKNOWN;

        @Override
        public String toString() {
            return "WifiState{" +
                    "wifiState=" + wifiState +
                    ", dataTraffic=" + dataTraffic +
                    ", signalLevel=" + signalLevel +
                    '}';
        }
    }

}
