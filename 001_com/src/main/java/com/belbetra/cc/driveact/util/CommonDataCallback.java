/*
 * Callback that receives a key, a parameter name and its value.
 */
package com.belbetra.cc.driveact.util;

public interface CommonDataCallback {
    void data(String ak, String paramName, String paramValue);
}
