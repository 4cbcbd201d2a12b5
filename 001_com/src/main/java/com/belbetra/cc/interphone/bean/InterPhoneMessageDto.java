/*
 * Bundles an ECMessage with its kuid, absolute remote URL and total file length. It is a plain
 * data holder whose setters store values unchecked. Its toString prints all four fields, including
 * the message's own toString.
 */
package com.belbetra.cc.interphone.bean;

import com.yuntongxun.ecsdk.ECMessage;

/**
 * 封装语音消息
 */
public class InterPhoneMessageDto {
    /**
     * Only a reference is kept, so changes made to the message elsewhere show through getMessage.
     */
    private ECMessage message;
    /**
     * 消息的kuid
     */
    private String kuid;
    /**
     * 远程的地址-绝对路径
     */
    private String remoteUrl;
    /**
     * 文件的总长度
     */
    private long length;

    public ECMessage getMessage() {
        return message;
    }

    public void setMessage(ECMessage message) {
        this.message = message;
    }

    public String getKuid() {
        return kuid;
    }

    public void setKuid(String kuid) {
        this.kuid = kuid;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    @Override
    public String toString() {
        return "InterPhoneMessageDto{" +
                "message=" + message +
                ", kuid='" + kuid + '\'' +
                ", remoteUrl='" + remoteUrl + '\'' +
                ", length=" + length +
                '}';
    }
}
