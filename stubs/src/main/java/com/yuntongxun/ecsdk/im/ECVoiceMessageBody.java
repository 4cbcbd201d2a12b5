/*
 * Stand-in for Yuntongxun (Ronglian) IM SDK com.yuntongxun.ecsdk.im.ECVoiceMessageBody: a voice message's file (local and
 * remote URL), length in bytes and duration in seconds.
 */
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

import java.io.File;

public class ECVoiceMessageBody extends ECMessageBody {
    private String localUrl;
    private String fileName;
    private String remoteUrl;
    private long length;
    private int duration;

    public ECVoiceMessageBody(File file, int duration) {
        if (file != null) {
            this.localUrl = file.getAbsolutePath();
            this.fileName = file.getName();
            this.length = file.length();
        }
        this.duration = duration;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public long getLength() {
        return length;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "ECVoiceMessageBody{fileName=" + fileName + ", remoteUrl=" + remoteUrl + ", length=" + length
                + ", duration=" + duration + "}";
    }
}
