/*
 * Stand-in for Zhonghong car-link SDK com.zhonghong.conn.ZHRequest: sends a form request
 * (path such as "/bt", "/dvr", "/system"; fields "req", "val") to the car unit's service and
 * returns its JSON reply. Without a connected car unit there is no reply: null.
 */
package com.zhonghong.conn;

import android.util.Log;

import java.util.Map;

public class ZHRequest {
    private static final String TAG = "ZHRequest";
    private static final ZHRequest sInstance = new ZHRequest();

    public static ZHRequest getInstance() {
        return sInstance;
    }

    public String httpPostFormAidl(String path, Map<String, String> form) {
        Log.w(TAG, "no car unit service, request not sent: " + path + " " + form);
        return null;
    }
}
