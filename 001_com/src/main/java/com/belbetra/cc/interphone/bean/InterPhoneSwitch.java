/*
 * Intercom on/off switch with two values. OPEN has index 1 and open true, and CLOSE has index 2
 * and open false. isOpen is the only accessor.
 */
package com.belbetra.cc.interphone.bean;

/**
 * 语音对讲开关
 *
 */
public enum InterPhoneSwitch {
	OPEN(1, "打开", true),
	CLOSE(2, "关闭", false);
	
	private int index;
	private String desc;
	private boolean open;
	
	private InterPhoneSwitch(int index, String desc, boolean open) {
		this.index = index;
		this.desc = desc;
		this.open = open;
	}
	
	public boolean isOpen() {
		return this.open;
	}
	
	@Override
	public String toString() {
		return "InterPhoneSwitch{" +
			"index=" + index +
			", desc='" + desc + '\'' +
			", open=" + open +
			'}';
	}
}
