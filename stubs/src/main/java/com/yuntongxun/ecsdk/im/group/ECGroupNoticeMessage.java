/*
 * Stand-in for Yuntongxun (Ronglian) IM SDK com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage: a group notice (someone
 * applied, joined, quit, ...) with its group and sender.
 */
package com.yuntongxun.ecsdk.im.group;

public abstract class ECGroupNoticeMessage {
    public enum ECGroupMessageType {
        PROPOSE, JOIN, QUIT, DISMISS, INVITE, REMOVE_MEMBER, REPLY_JOIN, MODIFY_GROUP
    }

    private final ECGroupMessageType type;
    private String groupId;
    private String groupName;
    private String sender;

    protected ECGroupNoticeMessage(ECGroupMessageType type) {
        this.type = type;
    }

    public ECGroupMessageType getType() {
        return type;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getSender() {
        return sender;
    }
}
