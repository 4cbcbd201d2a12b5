/*
 * Plain holder pairing a numeric error code with its message text.
 */
package com.belbetra.ols.tools;

/**
 * 
 * SAP错误码
 */
public class CldErrCode{

    public int errCode;
    public String errMsg;
}
