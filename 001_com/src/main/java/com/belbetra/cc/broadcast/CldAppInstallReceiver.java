/*
 * Reacts to package add, replace and remove broadcasts for one package named by a literal, but
 * only after the engine core reports initialization done. When that package is added or replaced,
 * it starts the KCenter service and stops the message downloader's system-message fetch. When it
 * is removed and an account is logged in, that fetch starts again.
 */
package com.belbetra.cc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldKMessageUtil;
import com.belbetra.cc.util.kcloud.ucenter.kcenter.KCenterUtil;
import com.belbetra.nv.frame.CldEngine;

public class CldAppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before core initialization are dropped, not queued.
        if (!CldEngine.getInstance().isCoreInitOK()) {
            return;
        }
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            // For package broadcasts the data URI's scheme-specific part is the package name.
            String sPackage = intent.getData().getSchemeSpecificPart();
            if ("cld.navi.position.frame".equals(sPackage)) {
                KCenterUtil.getInstance().initKCenterService(CldNaviCtx.getAppContext());
                // The downloader may not exist yet; stopping is skipped then.
                if(CldKMessageUtil.getInstance().getMsgDownLoader()!=null){
                    CldKMessageUtil.getInstance().getMsgDownLoader().stopGetSysMsg();
                }
                
            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String sPackage = intent.getData().getSchemeSpecificPart();
            if ("cld.navi.position.frame".equals(sPackage)) {
                // 框架应用被卸载且用户已登录时，恢复获取系统消息
               if(CldKMessageUtil.getInstance().getMsgDownLoader()!=null
            		   && CldKAccountUtil.getInstance().isLogined()){
            	   CldKMessageUtil.getInstance().getMsgDownLoader().startGetSysMsg();
               }
            }
        }
    }
}
