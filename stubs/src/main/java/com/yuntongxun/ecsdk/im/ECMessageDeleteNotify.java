/*
 * Stand-in for Yuntongxun (Ronglian) IM SDK com.yuntongxun.ecsdk.im.ECMessageDeleteNotify: notice that a message was deleted.
 */
package com.yuntongxun.ecsdk.im;

public class ECMessageDeleteNotify extends ECMessageNotify {
    public ECMessageDeleteNotify() {
        super(NotifyType.DELETE);
    }
}
