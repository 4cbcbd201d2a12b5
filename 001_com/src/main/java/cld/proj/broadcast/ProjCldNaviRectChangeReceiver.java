/*
 * Listens for one command broadcast and then either starts navigation or sends a minimise message,
 * depending on a mode extra and on whether the map screen is in front. getInstance supplies the
 * single receiver that register and unRegister pass to the application context. onReceive acts
 * only when the project config has type ZHANGXUN with sub type PORTRAIT.
 */
package cld.proj.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cld.proj.config.ProjAppConfig;
import cld.proj.config.ProjConfig;
import cld.proj.scene.map.ProjModeMap;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.protocol.ProtocolUtils;
import com.belbetra.cc.util.CldModeUtils;

/**
 * 地图区域回调处理
 */
public class ProjCldNaviRectChangeReceiver extends BroadcastReceiver {
    public static final String ACTION_NAVI_RECT_CHANGE = "com.autonavi.amapauto.intent.action.CMD_CCS2NAVI";

    private static ProjCldNaviRectChangeReceiver mReceiver = null;

    public static final String CMD = "CMD";
    public static final String MODE = "mode";

    public static final String SWITCH_SCREEN = "switch_screen";

    /**
     * Creates the shared instance lazily, with a second check inside the lock so that concurrent
     * first calls still produce one receiver.
     */
    public static ProjCldNaviRectChangeReceiver getInstance() {
        if (mReceiver == null) {
            synchronized (ProjCldNaviRectChangeReceiver.class) {
                if (mReceiver == null) {
                    mReceiver = new ProjCldNaviRectChangeReceiver();
                }
            }
        }
        return mReceiver;
    }

    /**
     * 注册广播
     */
    public void register() {
        Context context = CldNaviCtx.getAppContext().getApplicationContext();
        if (context != null) {
            IntentFilter intentFilter = new IntentFilter(ACTION_NAVI_RECT_CHANGE);
            context.registerReceiver(getInstance(), intentFilter);
        }
    }

    /**
     * 取消注册广播
     */
    public void unRegister() {
        // Android throws IllegalArgumentException when a receiver that was never registered is
        // unregistered, so this needs an earlier register call.
        Context context = CldNaviCtx.getAppContext().getApplicationContext();
        if (context != null) {
            context.unregisterReceiver(getInstance());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action) || !action.equals(ACTION_NAVI_RECT_CHANGE)) {
            return;
        }

        if (ProjAppConfig.ProjCldAppType.ZHANGXUN == ProjConfig.getAppConfig().CLD_APP_TYPE &&
                ProjAppConfig.ProjCldAppSubType.PORTRAIT == ProjConfig.getAppConfig().CLD_APP_SUB_TYPE) {
            String strCmd = intent.getStringExtra(CMD);
            // A missing mode extra yields -1, which matches neither branch below, so the command
            // is ignored.
            int iMode = intent.getIntExtra(MODE, -1);

            if (!TextUtils.isEmpty(strCmd) && strCmd.equals(SWITCH_SCREEN)) {
                // 0：全屏，1：非全屏
                if (iMode == 0) {
                    // Mode 0 starts navigation through ProtocolUtils only when the map is not
                    // already in front, so a map already showing is left alone.
                    if (!ProjModeMap.isForegound()) {
                        ProtocolUtils.getInstance().startNavi(context.getApplicationContext());
                    }
                } else if (1 == iMode) {
                    if (ProjModeMap.isForegound()) {
                        // MSG_ID_NAVI_MIN is sent only while the map is in front.
                        HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_NAVI_MIN, null, null);
                    }
                }
            }
        }
    }
}
