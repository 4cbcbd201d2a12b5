/*
 * Plain fields read once by CldNvBaseManager.init: context and naviPath set the environment, the
 * IDs the online base parameters, and listener the engine start.
 */
package com.belbetra.nv.frame;

import android.content.Context;

/**
 * Parameters of CldNvBaseManager.init, filled in by the app.
 */
public class CldNvBaseInitParam {

    public Context context;

    /** naviOne 目录 */
    public String naviPath;

    /** 授权码 */
    public String authCode;

    public int appid;

    public int apptype;

    public int bussinessid;

    /** 渠道号 */
    public int cid;

    /** 引擎初始化进度 */
    public ICldProgressListener listener;
}
