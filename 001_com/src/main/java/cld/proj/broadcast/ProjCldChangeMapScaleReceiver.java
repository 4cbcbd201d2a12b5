/*
 * Turns an external zoom-key broadcast into a map zoom. onReceive accepts only the FLY action with
 * a zoom-in or zoom-out key value, and acts only when CldSceneUtils.isEnterHomeMode() is true. It
 * then starts navigation if the app is in the background, exits the current mode and posts a zoom
 * request that ProjMDRightToolbar handles. register and unRegister act on the static singleton, so
 * getInstance must run first or registration is silently skipped.
 */
package cld.proj.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cld.proj.scene.common.ProjMDRightToolbar;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.protocol.ProtocolUtils;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldSceneUtils;
import com.belbetra.nv.map.CldMapApi;

public class ProjCldChangeMapScaleReceiver extends BroadcastReceiver {


    /**
     * The only action the filter registers; onReceive also checks it, so any other intent is
     * ignored.
     */
    private static final String ACTION       = "FLY.ANDROID.NAVI.MSG.SENDER";

    // KEY_ZOOM_OUT 缩小按钮 KEY_ZOOM_IN 放大按钮
    private static final String FLY_KEY_VALUE      = "FLY_KEY_VALUE";

    private static final String KEY_ZOOM_IN = "KEY_ZOOM_IN";
    private static final String KEY_ZOOM_OUT = "KEY_ZOOM_OUT";

    /**
     * Lazily created shared instance; register and unRegister pass this object to the context, not
     * this.
     */
    private static ProjCldChangeMapScaleReceiver mReceiver = null;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if (!TextUtils.isEmpty(action)) {

                if (action.equals(ACTION)) {

                    String keyValue = intent.getStringExtra(FLY_KEY_VALUE);

                    // Only the two exact key values go on; a missing extra or any other key is
                    // dropped.
                    if (!TextUtils.isEmpty(keyValue) && (keyValue.equals(KEY_ZOOM_IN) || keyValue.equals(KEY_ZOOM_OUT))) {

                        if (CldSceneUtils.isEnterHomeMode()) {
                            // If the app is in the background, startNavi with the receiving
                            // context is called first, before the mode exit and zoom request.
                            if(CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext()))
                            {
                                ProtocolUtils.getInstance().startNavi(context);
                            }

                            // Runs for every accepted key, even when the scale limit below stops
                            // the zoom request.
                            HFModesManager.exitMode();

                            if (keyValue.equals(KEY_ZOOM_IN)) {
                                // At maximum scale no message is sent, so a zoom-in key at the
                                // limit only causes the mode exit above.
                                if(!CldMapApi.isMaxScal()){
                                    // ProjMDRightToolbar.onReciveMsg answers this ID by calling
                                    // zoomIn().
                                    HFModesManager.sendMessage(null, ProjMDRightToolbar.MSG_ID_ZOOMIN_REQ, null, null);
                                }
                            }else if (keyValue.equals(KEY_ZOOM_OUT)) {
                                if(!CldMapApi.isMinScal()) {
                                    HFModesManager.sendMessage(null, ProjMDRightToolbar.MSG_ID_ZOOMOUT_REQ, null, null);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static ProjCldChangeMapScaleReceiver getInstance() {
        if (mReceiver == null) {
            synchronized (ProjCldChangeMapScaleReceiver.class){
                // The second null check inside the lock keeps two racing threads from each
                // creating an instance.
                if (mReceiver == null) {
                    mReceiver = new ProjCldChangeMapScaleReceiver();
                }
            }
        }

        return mReceiver;
    }

    public void register() {
        final Context context = CldNaviCtx.getAppContext().getApplicationContext();

        if (context != null && mReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION);

            context.registerReceiver(mReceiver, intentFilter);
        }
    }

    public void unRegister() {
        final Context context = CldNaviCtx.getAppContext().getApplicationContext();

        if (context != null && mReceiver != null) {
            // Android throws IllegalArgumentException if the receiver is not currently registered,
            // so each call must follow a matching register().
            context.unregisterReceiver(mReceiver);
        }
    }
}
