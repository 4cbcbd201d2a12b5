/*
 * Each doProxyExecute call runs at most one task, the earliest-added one whose onIsNeedExecute is
 * true, removes it unless the task opts out, and returns its onExecuteContinue result. Adding a
 * task whose name is already present drops the older entry and appends the new one at the end. All
 * list access is synchronized on the list itself.
 */
package com.belbetra.cc.ui.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理执行队列：按名称登记任务，每次执行第一个需要执行的任务
 */
public class CldProxyExecuteUtil {
    private static CldProxyExecuteUtil mCldProxyExecuteInstance;
    private final List<ProxyExecute> mProxyExecuteList = new ArrayList<CldProxyExecuteUtil.ProxyExecute>();

    public static CldProxyExecuteUtil getInstance() {
        if (mCldProxyExecuteInstance == null) {
            mCldProxyExecuteInstance = new CldProxyExecuteUtil();
        }
        return mCldProxyExecuteInstance;
    }

    /**
     * Returns true when nothing runs, including when the list is empty. With tasks A (not needed)
     * and B (needed, continue false), B's body runs, B is removed and false is returned, while A
     * stays for a later call.
     */
    public boolean doProxyExecute() {
        synchronized (mProxyExecuteList) {
            boolean isExecuteContinue = true;
            List<ProxyExecute> inExecuteList = mProxyExecuteList;
            int size = inExecuteList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    final ProxyExecute proxyExecute = inExecuteList.get(i);
                    if (proxyExecute == null || !proxyExecute.onIsNeedExecute()) {
                        continue;
                    }

                    proxyExecute.onExecuteBody();
                    isExecuteContinue = proxyExecute.onExecuteContinue();
                    if (proxyExecute.onIsAutoDelProxyExecute()) {
                        delProxyExecute(i);
                    }
                    break;
                }
            }
            return isExecuteContinue;
        }
    }

    public void addProxyExecute(ProxyExecute inProxyExecute) {
        synchronized (mProxyExecuteList) {
            if (mProxyExecuteList != null) {
                for (int i = 0; i < mProxyExecuteList.size(); i++) {
                    ProxyExecute item = mProxyExecuteList.get(i);
                    if (item != null) {
                        // The new task's name is the receiver of equals, so it must not be null;
                        // null entries are skipped.
                        if (inProxyExecute.onExecuteName().equals(item.onExecuteName())) {
                            mProxyExecuteList.remove(i);
                            break;
                        }
                    }
                }
                mProxyExecuteList.add(inProxyExecute);
            }
        }
    }

    /**
     * Called only from doProxyExecute, which already holds the list lock; out-of-range indexes are
     * ignored.
     */
    private void delProxyExecute(int idx) {
        if (mProxyExecuteList == null || mProxyExecuteList.size() <= 0 || idx < 0
                || idx >= mProxyExecuteList.size()) {
            return;
        }

        mProxyExecuteList.remove(idx);
    }

    public void delProxyExecute(String executeName) {
        synchronized (mProxyExecuteList) {
            if (mProxyExecuteList != null) {
                for (int i = 0; i < mProxyExecuteList.size(); i++) {
                    ProxyExecute item = mProxyExecuteList.get(i);
                    if (item != null) {
                        // Only the first match is removed; addProxyExecute keeps names unique
                        // among non-null entries.
                        if (item.onExecuteName().equals(executeName)) {
                            mProxyExecuteList.remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Subclasses supply the name, the readiness check and the body; by default a task lets
     * execution continue and is deleted after it runs once.
     */
    public static abstract class ProxyExecute {
        public abstract String onExecuteName();

        public abstract boolean onIsNeedExecute();

        public abstract void onExecuteBody();

        public boolean onExecuteContinue() {
            return true;
        }

        public boolean onIsAutoDelProxyExecute() {
            return true;
        }
    }
}
