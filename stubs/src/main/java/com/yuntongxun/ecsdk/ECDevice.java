/*
 * Stand-in for Yuntongxun (Ronglian) IM SDK com.yuntongxun.ecsdk.ECDevice: the SDK entry (initial, login, logout, managers,
 * listeners). The stand-in has no IM server: it initializes, but a login reports CONNECT_FAILED
 * with ECError.NOT_CONNECTED to the connect listener, and the managers fail every request the same
 * way. Results are delivered on the main thread.
 */
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ECDevice {
    public enum ECConnectState {
        CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED
    }

    public enum AndroidDeviceType {
        ANDROID_PHONE, ANDROID_PAD, ANDROID_TV
    }

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static boolean sInitialized = false;
    private static OnECDeviceConnectListener sConnectListener;
    private static OnChatReceiveListener sChatReceiveListener;
    private static final ECChatManager sChatManager = new ECChatManager();
    private static final ECGroupManager sGroupManager = new ECGroupManager();

    public static void initial(Context context, final InitListener listener) {
        sInitialized = true;
        if (listener != null) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitialized();
                }
            });
        }
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void unInitial() {
        sInitialized = false;
        sConnectListener = null;
        sChatReceiveListener = null;
    }

    public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        sConnectListener = listener;
    }

    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        sChatReceiveListener = listener;
    }

    /** Reports CONNECTING, then CONNECT_FAILED: there is no server to log in to. */
    public static void login(ECInitParams params) {
        final OnECDeviceConnectListener listener = sConnectListener;
        if (listener == null) {
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectState(ECConnectState.CONNECTING, null);
                listener.onConnectState(ECConnectState.CONNECT_FAILED, ECError.notConnected());
            }
        });
    }

    public static void logout(final OnLogoutListener listener) {
        if (listener != null) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLogout();
                }
            });
        }
    }

    public static ECChatManager getECChatManager() {
        return sChatManager;
    }

    public static ECGroupManager getECGroupManager() {
        return sGroupManager;
    }
}
