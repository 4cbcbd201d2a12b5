/*
 * Holds a listener list guarded by its own lock. Registration ignores null and duplicates, and
 * messageNotify dispatches from a snapshot, so callbacks run without the lock held.
 */
package com.belbetra.nv.frame;

import com.belbetra.log.CldLog;

import java.util.ArrayList;

/**
 * Passes each engine message to the registered listeners that want it, in registration order, on
 * the thread the engine sends it from.
 */
public class CldEngineNotifier {

    private final ArrayList<ICldEngineMsgListener> listeners = new ArrayList<ICldEngineMsgListener>();

    public void registListener(ICldEngineMsgListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ICldEngineMsgListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * A copy of the list is walked, so a listener may remove itself while handling a message.
     */
    public void messageNotify(int msgId, int param1, int param2) {
        ArrayList<ICldEngineMsgListener> copy;
        // The lock is released before dispatch, so a listener may register others, or block,
        // without stalling registration. A listener removed on another thread may still get the
        // message already under way.
        synchronized (listeners) {
            copy = new ArrayList<ICldEngineMsgListener>(listeners);
        }
        for (ICldEngineMsgListener listener : copy) {
            // Each listener filters by message ID through isNeedHandle before it receives the
            // message.
            if (listener.isNeedHandle(msgId)) {
                listener.onMessageReceive(msgId, param1, param2);
            }
        }
    }

    public void debug() {
        // Logs under the lock, so the count and names come from one consistent state.
        synchronized (listeners) {
            CldLog.d("CldEngineNotifier listeners: " + listeners.size());
            for (ICldEngineMsgListener listener : listeners) {
                CldLog.d("CldEngineNotifier listener: " + listener.getClass().getName());
            }
        }
    }
}
