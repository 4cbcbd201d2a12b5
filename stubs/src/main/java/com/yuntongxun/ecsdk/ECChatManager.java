/*
 * Stand-in for Yuntongxun (Ronglian) IM SDK com.yuntongxun.ecsdk.ECChatManager: sends IM messages. Without a server every
 * send completes with ECError.NOT_CONNECTED.
 */
package com.yuntongxun.ecsdk;

public class ECChatManager {
    public interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int totalByte, int progressByte);
    }

    ECChatManager() {
    }

    public ECMessage sendMessage(final ECMessage message, final OnSendMessageListener listener) {
        if (listener != null) {
            ECDevice.sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSendMessageComplete(ECError.notConnected(), message);
                }
            });
        }
        return message;
    }
}
