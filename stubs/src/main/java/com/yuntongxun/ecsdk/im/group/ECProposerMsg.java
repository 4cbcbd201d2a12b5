/*
 * Stand-in for Yuntongxun (Ronglian) IM SDK com.yuntongxun.ecsdk.im.group.ECProposerMsg: notice that a user applied to join the group.
 */
package com.yuntongxun.ecsdk.im.group;

public class ECProposerMsg extends ECGroupNoticeMessage {
    private String nickName;

    public ECProposerMsg() {
        super(ECGroupMessageType.PROPOSE);
    }

    public String getNickName() {
        return nickName;
    }
}
