/*
 * Carries one SAP request and its reply: code, message, session, URL, posted JSON or bytes, and
 * returned JSON; errCode starts at -1, strings start empty, and bytePost stays null.
 */
package com.belbetra.ols.tools;

import com.belbetra.ols.dal.CldDalKAccount;

/**
 * 
 * SAP返回结果
 */
public class CldSapReturn{

    /** 错误码*/
	public int errCode;
    /** 错误描述*/
    public String errMsg;
    /** session*/
    public String session;
    /** JSON结果*/
    public String jsonReturn;
    /** 请求url*/
    public String url;
    /** post的JSON串*/
    public String jsonPost;
    /** post的bytes*/
    public byte[] bytePost;
    
    public CldSapReturn(){
        errCode = -1;
        errMsg = "";
        // The session is read once here, so a later change in the account singleton does not
        // update this object.
        session = CldDalKAccount.getInstance().getSession();
        jsonReturn = "";
        url = "";
        jsonPost = "";
    }
}
