/*
 * Receives file download callbacks and ignores every one of them.
 */
package com.belbetra.cc.interphone.util;

import com.belbetra.net.ICldFileDownloadCallBack;

public class VoiceDownLoadListener implements ICldFileDownloadCallBack{
    @Override
    public void onConnecting(boolean b, String s) {

    }

    @Override
    public void updateProgress(long l, long l1, long l2) {

    }

    @Override
    public void onSuccess(long l, long l1) {

    }

    @Override
    public void onFailure(String s) {

    }

    @Override
    public void onCancel() {

    }
}
