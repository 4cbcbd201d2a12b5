/*
 * Stand-in for Yuntongxun (Ronglian) IM SDK com.yuntongxun.ecsdk.ECInitParams: the account an ECDevice logs in with.
 */
package com.yuntongxun.ecsdk;

public class ECInitParams {
    String userid;
    String appKey;
    String token;

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean validate() {
        return userid != null && userid.length() > 0 && appKey != null && appKey.length() > 0;
    }
}
