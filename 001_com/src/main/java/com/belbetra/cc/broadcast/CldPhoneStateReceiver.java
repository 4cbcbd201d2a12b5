/*
 * Keeps one shared call-state listener that turns voice prompts off while a call rings or is
 * active and back on when the line is idle; onReceive itself does nothing. A lazily created
 * instance also carries the isClickAKey, isAkeyOver and mIsWaitMsg flags behind synchronized
 * accessors for other code to read and set.
 */
package com.belbetra.cc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.belbetra.log.CldLog;
import com.belbetra.nv.setting.CldNvSetting;

public class CldPhoneStateReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * Static, so every instance shares one manager and one listener; startListener creates each
     * only once.
     */
    private static TelephonyManager tm = null;
    private static PhoneStateListener listener = null;
    private static CldPhoneStateReceiver cldPhoneStateReceiver = null;
    public static final int MSG_ID_GET_CALLNAVI_SUCCESS = 1;
    public static final int MSG_ID_GET_CALLNAVI_FAILED = 2;
    public static Object syncLock = new Object();

    public CldPhoneStateReceiver() {
        super();
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static CldPhoneStateReceiver getInstance() {
        if (cldPhoneStateReceiver == null) {
            cldPhoneStateReceiver = new CldPhoneStateReceiver();
        }
        return cldPhoneStateReceiver;
    }

    public boolean isClickAKey = false;
    private volatile boolean isAkeyOver = false;
    private boolean mIsWaitMsg = false;

    public synchronized boolean getIsClickAKey() {
        return isClickAKey;
    }

    public synchronized void setIsClickAKey(boolean isClickAKey) {
        this.isClickAKey = isClickAKey;
    }

    public synchronized boolean getIsAkeyOver() {
        return isAkeyOver;
    }

    public synchronized boolean getIsWaitMsg() {
        return mIsWaitMsg;
    }

    public synchronized void setIsWaitMsg(boolean b) {
        mIsWaitMsg = b;
    }

    public synchronized void setIsAkeyOver(boolean isAkeyOver) {
        this.isAkeyOver = isAkeyOver;
    }

    /**
     * Passing LISTEN_NONE stops callbacks, but the listener and manager are kept, so a later
     * startListener registers the same listener again. It does nothing if startListener never ran.
     */
    public static void closeListener() {
        CldLog.p("StopPhoneStateListener");
        if (listener != null && tm != null) {
            tm.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
    }

    public void startListener(Context context) {
        CldLog.p("StartPhoneStateListener");
        if (listener == null) {
            listener = new PhoneStateListener() {
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    // RINGING and OFFHOOK both mute prompts, IDLE turns them back on, and any
                    // other state is ignored.
                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            CldNvSetting.setPlayVoice(true);
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            CldNvSetting.setPlayVoice(false);
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            CldNvSetting.setPlayVoice(false);
                            break;
                    }
                }
            };
        }
        // The manager comes from the first context passed in; contexts given in later calls are
        // not used for it.
        if (tm == null) {
            tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }

        if (listener != null && tm != null) {
            // Registering with LISTEN_CALL_STATE makes the telephony service call
            // onCallStateChanged on each call-state change.
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
    
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        };
    };
    private int count = 0;
}
