/*
 * Converts between long and short URLs by handing each call to CldBllKSu. The result arrives at
 * ICldUrlTransListener as an error code and the converted URL.
 */
package com.belbetra.ols.api;

import com.belbetra.ols.bll.CldBllKSu;

/**
 * @ClassName: CldKUrlTransAPI
 * @Description: 长短URL转化类
 */
public class CldKUrlTransAPI {
    /**
     * Built on the first getInstance call. The private constructor keeps other code from making
     * its own instance.
     */
    private static CldKUrlTransAPI cldKUrlTransAPI;

    /**
     * url转换监听器
     */
    public interface ICldUrlTransListener {
        void onGetResult(int errCode, String url);
    }

    public static CldKUrlTransAPI getInstance() {
        if (cldKUrlTransAPI == null) {
            cldKUrlTransAPI = new CldKUrlTransAPI();
        }
        return cldKUrlTransAPI;
    }

    private CldKUrlTransAPI() {
    }

    /**
     * 长URL转换短URL
     */
    public void long2shortUrl(String longUrl, ICldUrlTransListener listener) {
        CldBllKSu.getInstance().long2shortUrl(longUrl, listener);
    }

    /**
     * 短URL转换长URL
     */
    public void short2longUrl(String shortUrl, ICldUrlTransListener listener) {
        CldBllKSu.getInstance().short2longUrl(shortUrl, listener);
    }
}
