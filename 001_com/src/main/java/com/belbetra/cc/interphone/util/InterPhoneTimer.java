/*
 * Counts whole seconds on its own handler thread and reports once when the count reaches the
 * timeout. start() resets the state and posts a tick. Each tick adds one and reposts itself a
 * second later until count reaches timeOut; it then calls the listener and resets. stop() marks
 * the timer cancelled and drops any queued tick. Ticks, start() and stop() lock the same instance,
 * so a tick never runs in the middle of a reset.
 */
package com.belbetra.cc.interphone.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class InterPhoneTimer {
    private static InterPhoneTimer instance = new InterPhoneTimer();
    private boolean isCancel;
    private static int START_TIMER = 1;
    private TimeListener listener;
    private volatile int timeOut;
    private volatile int count;
    private HandlerThread handlerThread;
    private CldHandler handler;

    public static InterPhoneTimer getInstance() {
        return instance;
    }

    /**
     * The handler thread is started once and lives as long as the singleton, and every tick runs
     * on it.
     */
    private InterPhoneTimer() {
        init();
        handlerThread = new HandlerThread("TimerHandler#timer");
        handlerThread.start();
        handler = new CldHandler(handlerThread.getLooper());
    }

    private void init() {
        // Sixteen is the default, and init() runs inside start(), so setTimeOut() must be called
        // after start(); a value set before it is overwritten.
        timeOut = 16;
        count = 0;
        isCancel = false;
    }


    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setTimeoutListener(TimeListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        InterPhoneUtils.log("[InterPhoneTimer#start]");
        init();
        handler.sendEmptyMessageDelayed(START_TIMER, 1000);
    }

    public synchronized void stop() {
        InterPhoneUtils.log("[InterPhoneTimer#stop]");
        // init() clears isCancel, so the flag must be set after it. A tick that is already queued
        // is removed here.
        init();
        isCancel = true;
        handler.removeMessages(START_TIMER);
    }

    public int getTime() {
        return count;
    }

    class CldHandler extends Handler {
        public CldHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            synchronized (InterPhoneTimer.this) {
            if (isCancel) {
                return;
            }

            if (msg.what == START_TIMER) {
                count++;
                InterPhoneUtils.log("[InterPhoneTimer#start] {count is " + count + "s}");
                // With the default 16, the tick that makes count 16 calls onTimeout(16), then
                // init() sets count back to 0 and no tick is reposted. With no listener set, ticks
                // keep reposting past the timeout.
                if (count >= timeOut && listener != null) {
                    listener.onTimeout(count);
                    init();
                } else {
                    sendEmptyMessageDelayed(START_TIMER, 1000);
                }
            }
            }
        }
    }


    /**
     * 超时监听
     */
    public interface TimeListener {
        void onTimeout(int timeCount);
    }
}
