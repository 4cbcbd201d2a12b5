/*
 * Extends the SAP result with debug text, posted form fields and a cache key; its constructor
 * clears the inherited strings again and leaves debug and mapPost null.
 */
package com.belbetra.ols.tools;

import java.util.Map;

/**
 * 
 * 自定义返回结果
 */
public class CldKReturn extends CldSapReturn {

	public String debug;
    public Map<String, String> mapPost;
    public String cachKey;

    
    public CldKReturn() {
        errCode = -1;
        errMsg = "";
        jsonReturn = "";
        url = "";
        jsonPost = "";
        cachKey = "";
    }
}
