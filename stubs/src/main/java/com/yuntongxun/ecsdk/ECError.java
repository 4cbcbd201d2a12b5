/*
 * Stand-in for Yuntongxun (Ronglian) IM SDK com.yuntongxun.ecsdk.ECError: result code of an SDK call (200 = success) with its
 * message. The stand-in has no server, so its calls fail with NOT_CONNECTED.
 */
package com.yuntongxun.ecsdk;

public class ECError {
    public static final int SUCCESS = 200;
    /** Code of the stand-in: there is no IM server to connect to. */
    public static final int NOT_CONNECTED = -1;

    public int errorCode;
    public String errorMsg;

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    static ECError notConnected() {
        return new ECError(NOT_CONNECTED, "not connected to the IM server");
    }

    @Override
    public String toString() {
        return "ECError{errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
