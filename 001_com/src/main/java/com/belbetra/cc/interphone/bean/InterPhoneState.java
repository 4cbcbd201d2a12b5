/*
 * Lists the voice intercom states: idle, recording, upload and playback, plus error states. Each
 * state carries an index and a readable description.
 */
package com.belbetra.cc.interphone.bean;

/**
 * 语音对讲状态
 */
public enum  InterPhoneState {
    IDLE(0, "空闲状态"),
    START_RECORD(1, "开始录音"),
    RECORDING(2, "录音中"),
    STOP_RECORD(3, "结束录音"),
    UPLOADING(4,"上传中"),
    UPLOAD_SUCCESS(5, "上传成功"),
    UPLOAD_FAIL(6, "上传失败"),
    START_PLAY(7, "开始播放"),
    PLAYING(8, "播放中"),
    STOP_PLAY(9, "结束播放"),
    RECORD_SHORT(10,"录音时间太短(<1s)"),
    NET_UNAVAILABLE(11, "网络不可用"),
    SYS_TIME_INVALID(12, "因车机系统时间异常，无法进行通话"),
    NOT_AVAILABLE(13, "语音对讲不可用"),
    BluetoothPhone(14, "蓝牙电话通话中，无法进行对讲");

    private int index;
    private String desc;

    InterPhoneState(int index, String desc) {
        this.index = index;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Matches on ordinal, not on the index field. The two agree for every constant because the
     * indexes run 0 to 14 in declaration order, so 6 gives UPLOAD_FAIL. A value outside that range
     * gives null.
     */
    public static InterPhoneState toEnum(int type) {
        InterPhoneState ret = null;
        for (InterPhoneState state : InterPhoneState.values()) {
            if (state.ordinal() == type) {
                ret = state;
                break;
            }
        }
        return ret;
    }
    
    @Override
    public String toString() {
    	return "InterPhoneState{" +
			"index=" + index +
			", desc='" + desc + '\'' +
			'}';
    }
}
