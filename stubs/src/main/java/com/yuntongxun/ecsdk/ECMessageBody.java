/*
 * Stand-in for Yuntongxun (Ronglian) IM SDK com.yuntongxun.ecsdk.ECMessageBody: the content of an ECMessage.
 */
package com.yuntongxun.ecsdk;

public abstract class ECMessageBody {
}
