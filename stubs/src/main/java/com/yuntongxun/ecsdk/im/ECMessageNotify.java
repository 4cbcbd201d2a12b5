/*
 * Stand-in for Yuntongxun (Ronglian) IM SDK com.yuntongxun.ecsdk.im.ECMessageNotify: a notice about an earlier message
 * (deleted, revoked, read).
 */
package com.yuntongxun.ecsdk.im;

public abstract class ECMessageNotify {
    public enum NotifyType {
        DELETE, REVOKE, READ
    }

    private final NotifyType notifyType;
    private String msgId;

    protected ECMessageNotify(NotifyType notifyType) {
        this.notifyType = notifyType;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public String getMsgId() {
        return msgId;
    }
}
