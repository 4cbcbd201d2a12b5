/*
 * Supplies the HUD window's touch listener. It returns null when the app is configured as ZHANGXUN
 * in portrait, and otherwise returns the HUD window manager's listener with multi-touch enabled.
 */
package cld.proj.hud;

import android.content.Context;

import cld.proj.config.ProjAppConfig;
import cld.proj.config.ProjConfig;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.hud.gesture.TouchListener;
import com.belbetra.cc.hud.window.HUDWindowManager;

/**
 * HUD窗口侦听器
 */
public class ProjHudWindowListener implements HUDWindowManager.IHudWindowSetOnTouchListener{
    @Override
    public TouchListener getOnTouchListener() {
        boolean bSupportMultiTouch = true;
        TouchListener listener = null;
        // Both type and sub-type must match for the null case; ZHANGXUN with any other sub-type
        // still gets the manager's listener.
        if(ProjAppConfig.ProjCldAppType.ZHANGXUN == ProjConfig.getAppConfig().CLD_APP_TYPE
                && ProjAppConfig.ProjCldAppSubType.PORTRAIT == ProjConfig.getAppConfig().CLD_APP_SUB_TYPE){
            listener = null;
        }else{
            Context context = CldNaviCtx.getAppContext().getApplicationContext();
            listener = HUDWindowManager.getInstance(context).getOnTouchListener(bSupportMultiTouch);
        }
        return listener;
    }
}
