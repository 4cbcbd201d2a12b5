/*
 * Stand-in for Yuntongxun (Ronglian) IM SDK com.yuntongxun.ecsdk.im.group.ECJoinGroupMsg: notice that a user joined the group.
 */
package com.yuntongxun.ecsdk.im.group;

public class ECJoinGroupMsg extends ECGroupNoticeMessage {
    private String member;

    public ECJoinGroupMsg() {
        super(ECGroupMessageType.JOIN);
    }

    public String getMember() {
        return member;
    }
}
