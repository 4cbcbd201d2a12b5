/*
 * Stand-in for Zhonghong car-link SDK com.zhonghong.conn.ConnZui: the link to the car unit's
 * system service (Bluetooth phone, DVR, FM sender, system settings). InitListener tells the link
 * state (1 = connected).
 */
package com.zhonghong.conn;

public class ConnZui {
    public static final int STATE_CONNECTED = 1;
    /** State of the stand-in: this device has no car unit service. */
    public static final int STATE_NO_SERVICE = -1;

    public interface InitListener {
        void state(int state, String content);
    }
}
