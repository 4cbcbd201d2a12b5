/*
 * Two states of guidance voice playback, each with an index and a description that only toString
 * exposes.
 */
package com.belbetra.cc.interphone.bean;

public enum GDVoiceState {
	STOP_PLAY(0, "停止播放诱导语音"),
	START_PLAY(1, "正在播放诱导语音");

	private int index;
	private String desc;

	GDVoiceState(int index, String desc) {
		this.index = index;
		this.desc = desc;
	}

	@Override
	public String toString() {
		return "GDVoiceState{" +
			"index=" + index +
			", desc='" + desc + '\'' +
			'}';
	}
}
