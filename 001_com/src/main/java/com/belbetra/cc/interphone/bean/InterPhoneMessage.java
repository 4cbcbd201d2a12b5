/*
 * A plain holder for one voice message sent or received locally: validity flag, sender, duration
 * and local file path. Setters store values unchecked, and toString prints all four fields.
 */
package com.belbetra.cc.interphone.bean;

/**
 * 本地发送或接受的语音消息
 */
public class InterPhoneMessage {
    /**
     * 是否有效
     */
    private boolean isValid;
    /**
     * 消息的发送者
     */
    private String msgSender;
    /**
     * 消息的时长
     */
    private long msgDuration;
    /**
     * 本地文件路径
     */
    private String localUrl;

    public String getMsgSender() {
        return msgSender;
    }

    public void setMsgSender(String msgSender) {
        this.msgSender = msgSender;
    }

    public long getMsgDuration() {
        return msgDuration;
    }

    public void setMsgDuration(long msgDuration) {
        this.msgDuration = msgDuration;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    /**
     * Starts false, so a new message counts as invalid until setValid(true) is called.
     */
    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    @Override
    public String toString() {
        return "InterPhoneMessage{" +
                "isValid=" + isValid +
                ", msgSender='" + msgSender + '\'' +
                ", msgDuration=" + msgDuration +
                ", localUrl='" + localUrl + '\'' +
                '}';
    }
}
