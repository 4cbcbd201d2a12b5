/*
 * Holds the app's auth code and numeric app, type and business ids, set in the constructor; a CR
 * project type replaces apptype and bussinessid with 56 and 12.
 */
package com.belbetra.cc.config;

public class CldAppConfig {

    public static enum CldProjectType {
        CC, CR
    }

    public CldProjectType CLD_TYPE = CldProjectType.CC;

    public String         authCode = null;
    public int            appid    = 0;
    public int            apptype  = 0;
    public int            bussinessid = 0;

    public CldAppConfig() {

        authCode = "YOUR_AUTH_CODE";
        
        appid = 24;
        apptype = 42;
        bussinessid = 5;
        if (CLD_TYPE.equals(CldProjectType.CR)) {
            apptype = 56;
            bussinessid = 12;
        }

    }

}
