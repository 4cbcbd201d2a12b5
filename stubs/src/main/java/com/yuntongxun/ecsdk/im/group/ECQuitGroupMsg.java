/*
 * Stand-in for Yuntongxun (Ronglian) IM SDK com.yuntongxun.ecsdk.im.group.ECQuitGroupMsg: notice that a user quit the group.
 */
package com.yuntongxun.ecsdk.im.group;

public class ECQuitGroupMsg extends ECGroupNoticeMessage {
    private String member;

    public ECQuitGroupMsg() {
        super(ECGroupMessageType.QUIT);
    }

    public String getMember() {
        return member;
    }
}
