/*
 * Carries one integer message id, set at construction, through setContent or via the public field.
 */
package com.belbetra.cc.util.ivr;

public class CancelNavigationEvent{
	public CancelNavigationEvent(int msgId) {
		super();
		this.messageId = msgId;
	}
	public int getContent() {
		return messageId;
	}
	public void setContent(int msgId) {
		this.messageId = msgId;
	}
	public int messageId;

}
