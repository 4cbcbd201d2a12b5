/*
 * Stand-in for Zhonghong car-link SDK com.zhonghong.conn.RequestZuiInfo: holds the listeners of
 * the data the car unit pushes. With no car unit nothing is pushed.
 */
package com.zhonghong.conn;

public class RequestZuiInfo {
    private static final RequestZuiInfo sInstance = new RequestZuiInfo();

    private ZuiDataCallback.DataChangeListener mBtDataListener;

    public static RequestZuiInfo getInstance() {
        return sInstance;
    }

    public void setBtDataListener(ZuiDataCallback.DataChangeListener listener) {
        mBtDataListener = listener;
    }
}
