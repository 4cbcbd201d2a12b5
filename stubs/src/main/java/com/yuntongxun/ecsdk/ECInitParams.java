/*
 * Stand-in for Yuntongxun (Ronglian) IM SDK com.yuntongxun.ecsdk.ECInitParams: the account an ECDevice logs in with.
 */
package com.yuntongxun.ecsdk;

public class ECInitParams {
    String userid;

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
