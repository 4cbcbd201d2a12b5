/*
 * Turns a broadcast that carries the four edges of a full-screen rectangle into x, y, width and
 * height, and posts them as a message for the map float window. onReceive acts only while the HUD
 * float window is shown, the map is not in front and the config is ZHANGXUN with PORTRAIT.
 * updateMapFloatWindowRect applies such a rectangle by updating the rect layer and then refreshing
 * the HUD window. The receiver is a lazily created singleton registered on the application
 * context.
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
import com.belbetra.cc.hud.HUDWindowHelper;
import com.belbetra.cc.hud.RectLayerManager;
import com.belbetra.cc.hud.window.HUDWindowManager;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.util.CldWindowModeManager;
import com.belbetra.cc.util.SomeArgs;

/**
 * 设置地图区域接口
 * <p>
 * 使用说明：用来设置地图区域大小。
 * </p>
 *
 */
public class ProjCldSetNaviRectReceiver extends BroadcastReceiver {
    public static final String ACTION_SET_NAVI_RECT_FULL = "com.autonavi.amapauto.ACTION.SCREEN.RECT.ZX.FULL";

    public static final String EXTRA_LEFT_FULL = "com.autonavi.amapauto.EXTRA.LEFT.FULL";
    public static final String EXTRA_TOP_FULL = "com.autonavi.amapauto.EXTRA.TOP.FULL";
    public static final String EXTRA_RIGHT_FULL = "com.autonavi.amapauto.EXTRA.RIGHT.FULL";
    public static final String EXTRA_BOTTOM_FULL = "com.autonavi.amapauto.EXTRA.BOTTOM.FULL";

    /**
     * Both message ids come from CldMsgId.getAutoMsgID() when the class is initialized, so they
     * are not fixed numbers in the source.
     */
    public static final int MSG_ID_UPDATE_MAP_FLOAT_WINDOW_RECT = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_SHOW_MAP_FLOAT_WINDOW_RECT = CldMsgId.getAutoMsgID();

    private static ProjCldSetNaviRectReceiver mReceiver = null;

    public static ProjCldSetNaviRectReceiver getInstance() {
        if (mReceiver == null) {
            synchronized (ProjCldSetNaviRectReceiver.class) {
                if (mReceiver == null) {
                    mReceiver = new ProjCldSetNaviRectReceiver();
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
            IntentFilter intentFilter = new IntentFilter(ACTION_SET_NAVI_RECT_FULL);
            context.registerReceiver(getInstance(), intentFilter);
        }
    }

    /**
     * 取消注册广播
     */
    public void unRegister() {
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
        if (TextUtils.isEmpty(action) || !action.equals(ACTION_SET_NAVI_RECT_FULL)) {
            return;
        }

        // 如果悬浮窗在显示状态
        if (HUDWindowHelper.isShowWindow() && !ProjModeMap.isForegound()) {
            if (ProjAppConfig.ProjCldAppType.ZHANGXUN == ProjConfig.getAppConfig().CLD_APP_TYPE && ProjAppConfig.ProjCldAppSubType.PORTRAIT == ProjConfig.getAppConfig().CLD_APP_SUB_TYPE) {

                // Any missing edge extra reads as 0. The edges are not compared, so a right edge
                // left of the left edge produces a negative width.
                int iLeft = intent.getIntExtra(EXTRA_LEFT_FULL, 0);
                int iTop = intent.getIntExtra(EXTRA_TOP_FULL, 0);
                int iRight = intent.getIntExtra(EXTRA_RIGHT_FULL, 0);
                int iBottom = intent.getIntExtra(EXTRA_BOTTOM_FULL, 0);

                int x = iLeft;
                int y = iTop;
                // Width and height are edge differences: left 100, top 50, right 900 and bottom
                // 650 give x 100, y 50, w 800 and h 600.
                int w = iRight - iLeft;
                int h = iBottom - iTop;

                // The rectangle travels in argi1 to argi4 in the order x, y, w, h, which is the
                // same order in which updateMapFloatWindowRect takes its parameters.
                SomeArgs args = new SomeArgs();
                args.argi1 = x;
                args.argi2 = y;
                args.argi3 = w;
                args.argi4 = h;

                HFModesManager.sendMessage(null, MSG_ID_UPDATE_MAP_FLOAT_WINDOW_RECT, args, null);
            }
        }
    }


    public void updateMapFloatWindowRect(int x, int y, int w, int h) {
        Context mContext = CldNaviCtx.getAppContext().getApplicationContext();
        // When the HUD window has no view added, the map is paused and then stopped before the
        // rectangle changes, following the usual pause-then-stop order.
        if (!HUDWindowManager.getInstance(mContext).isAddView()) {
            // 暂停和停止地图
            CldWindowModeManager.onPause();
            CldWindowModeManager.onStop();
        }

        // Position and size are stored in RectLayerManager first, and the HUD window refreshes its
        // position and size afterwards, so the refresh comes after the new values are stored.
        RectLayerManager.updateRectXY(x, y, true);
        RectLayerManager.updateRectWH(w, h, true);

        HUDWindowManager hmiW = HUDWindowManager.getInstance(mContext);

        if (hmiW != null) {
            hmiW.refreshHMIXY();
            hmiW.refreshHMIWH();
        }
    }
}
