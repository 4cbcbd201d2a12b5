/*
 * Stand-in for Yuntongxun (Ronglian) IM SDK com.yuntongxun.ecsdk.ECGroupManager: joins, quits and manages IM groups.
 * Without a server every request completes with ECError.NOT_CONNECTED.
 */
package com.yuntongxun.ecsdk;

public class ECGroupManager {
    public interface OnJoinGroupListener {
        void onJoinGroupComplete(ECError error, String groupId);
    }

    public interface OnQuitGroupListener {
        void onQuitGroupComplete(ECError error, String groupId);
    }

    public interface OnDeleteGroupMembersListener {
        void onDeleteGroupMembersComplete(ECError error, String groupId, String member);
    }

    ECGroupManager() {
    }

    public void joinGroup(final String groupId, String declared, final OnJoinGroupListener listener) {
        if (listener != null) {
            ECDevice.sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onJoinGroupComplete(ECError.notConnected(), groupId);
                }
            });
        }
    }

    public void quitGroup(final String groupId, final OnQuitGroupListener listener) {
        if (listener != null) {
            ECDevice.sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onQuitGroupComplete(ECError.notConnected(), groupId);
                }
            });
        }
    }

    public void deleteGroupMember(final String groupId, final String member,
                                  final OnDeleteGroupMembersListener listener) {
        if (listener != null) {
            ECDevice.sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDeleteGroupMembersComplete(ECError.notConnected(), groupId, member);
                }
            });
        }
    }
}
