/*
 * Stand-in for Zhonghong car-link SDK com.zhonghong.jarmain.ZHCar: connects the app to the car
 * unit's service. This device has no car unit: init reports ConnZui.STATE_NO_SERVICE to the
 * listener on the main thread.
 */
package com.zhonghong.jarmain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zhonghong.conn.ConnZui;

public class ZHCar {
    private static final ZHCar sInstance = new ZHCar();

    public static ZHCar getInstance() {
        return sInstance;
    }

    public void init(Context context, final ConnZui.InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.state(ConnZui.STATE_NO_SERVICE, "no car unit service");
                }
            });
        }
    }
}
