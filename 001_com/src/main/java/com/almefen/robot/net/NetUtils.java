/*
 * Checks connectivity through the active network reported by ConnectivityManager: whether one is
 * connected, and whether it is Wi-Fi.
 */
package com.almefen.robot.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 *  判断网络的可用性
 */
public class NetUtils {
    private static final String TAG = "NetUtils";
    public static volatile boolean sConnected = true;
    public static String CONNECT_INTER = "_inter_connect";
    public static String CONNECT_VALUE = "_connect_state";//通报状态的值

    private static NetworkInfo info(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Any exception thrown while querying yields false instead of propagating.
     */
    public static boolean isNetConnected(Context context) {
        try {
            NetworkInfo info = info(context);

            if (info != null && info.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns a ConnectivityManager type constant such as TYPE_WIFI for a connected active
     * network, or -1 when there is none or it is not connected; unlike isNetConnected, exceptions
     * propagate.
     */
    public static int connectType(Context context) {
        int state = -1;
        NetworkInfo info = info(context);
        if (info != null && info.isConnected()) {
            state = info.getType();
        }
        return state;
    }

    public static boolean isWifi(Context context){
        return connectType(context) == ConnectivityManager.TYPE_WIFI;
    }

}
