/*
 * Hands out message IDs counting up from 3184, each call atomically taking the next one.
 */
package com.belbetra.cc.msg;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息ID分配管理类 <br>
 */
public class CldMsgId {
	private static final AtomicInteger mMsgId = new AtomicInteger(3184);

	/**
	 * Description：获取预定义以外的ID <br>
	 * @return
	 */
	public static int getAutoMsgID() {
		return mMsgId.getAndIncrement();
	}
}
