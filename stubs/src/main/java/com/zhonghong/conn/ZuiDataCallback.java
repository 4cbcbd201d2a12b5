/*
 * Stand-in for Zhonghong car-link SDK com.zhonghong.conn.ZuiDataCallback: data the car unit
 * pushes (name/value pairs such as the Bluetooth phone "status" and "talknum").
 */
package com.zhonghong.conn;

public class ZuiDataCallback {
    public interface DataChangeListener {
        void reciveData(String name, String value);
    }
}
