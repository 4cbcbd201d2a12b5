/*
 * Wraps HMITimerManager so callers register periodic callbacks by id and receive them on the
 * thread that registered them. Each register call sets a unity-thread timer. Its tick runs on the
 * timer thread and only posts a message to a ListenerTransport Handler, and the listener then runs
 * on the registering thread's looper. While a route is being planned or replanned, ticks are held
 * back and retried every 100 ms. Re-registering an id replaces the earlier timer, because setTimer
 * kills it first.
 */
package com.belbetra.cc.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belbetra.nv.route.CldRoute;

public class CldTimer {

    private static _CldTimer instance;

    private static _CldTimer getInstance() {
        if (instance == null) {
            instance = new _CldTimer();
        }
        return instance;
    }


    static class _CldTimer {

        private _CldTimer() {}
        
        public void register(int timerId, int interval, int delay,
                IOnTimeListener onTimeListener) {
            // A null looper makes the Handler use Looper.myLooper(), so register must be called
            // from a thread that has a looper, or the Handler constructor throws.
            final ListenerTransport listenerTransport = new ListenerTransport(onTimeListener,
                    null);

            HMITimerManager.setTimer(HMITimerManager.HMITimerType.eTimer_Task_UnityThread, timerId,
                    delay, interval, new HMITimerManager.TimerProc() {
                        @Override
                        public void doTimer() {
                            listenerTransport.onTime();
                        }
                    });
        }
        
        public boolean remove(int timerId) {
            // Always reports true, whether or not a timer with this id existed.
            HMITimerManager.killTimer(timerId);
            return true;
        }
    }

    public interface IOnTimeListener {

        void onTime();
    }

    public static void register(final int timerId, final int interval,
            IOnTimeListener onTimeListener) {
        // Zero delay: the first tick is due as soon as the timer thread reaches it.
        register(timerId, interval, 0, onTimeListener);
    }

    public static void register(final int timerId, final int interval, int delay,
            IOnTimeListener onTimeListener) {
        getInstance().register(timerId, interval, delay, onTimeListener);
    }

    public static boolean remove(int timerId) {
        return getInstance().remove(timerId);
    }

    /**
     * Pausing only takes effect while the shared timer thread is running.
     */
    public static void pauseAllTimer() {
        HMITimerManager.pauseAllLongTimer();
    }

    public static void resumeAllTimer() {
        HMITimerManager.resumeAllLongTimer();
    }

    static class ListenerTransport {

        private IOnTimeListener mListener;

        private final Handler mListenerHandler;

        private static final int TIMER_ONTIME = 1;


        public ListenerTransport(IOnTimeListener listener, Looper looper) {
            this.mListener = listener;
            if (null != looper) {
                mListenerHandler = new Handler(looper) {

                    @Override
                    public void handleMessage(Message msg) {
                        _handleMessage(msg);
                    }
                };
            } else {
                mListenerHandler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        _handleMessage(msg);
                    }
                };
            }
        }

        public void post(Runnable r) {
            mListenerHandler.postAtFrontOfQueue(r);
        }

        public void onTime() {
            // Called on the timer thread while it holds the queue lock, so it only posts a message
            // and returns.
            Message msg = Message.obtain();
            msg.what = TIMER_ONTIME;
            mListenerHandler.sendMessage(msg);
        }

        private void _handleMessage(Message msg) {
            switch (msg.what) {
            case TIMER_ONTIME:
                // During planning, pending ticks collapse into one copy re-sent after 100 ms. For
                // example, two ticks queued while planning become a single delayed retry, repeated
                // until planning ends.
                if (CldRoute.isPlanningRoute()
                        || CldRoute.isYawingReplanningRoute()) {
                    mListenerHandler.removeMessages(msg.what);
                    Message msgNew = Message.obtain(msg);
                    mListenerHandler.sendMessageDelayed(msgNew, 100);
                } else if (null != mListener) {
                    mListener.onTime();
                }
                break;
            }
        }
    }
}
