/*
 * Takes a screen-rectangle broadcast and uses it to size the map's floating window. The left, top,
 * right and bottom extras become x, y, width and height. These four values are always saved to
 * CldSetting under the float_window keys. They are also sent as an update message, but only when
 * the HUD window is showing, the map mode is not in the foreground and the long-screen config is
 * on. The class uses the same singleton registration as the other receivers: getInstance must be
 * called before register.
 */
package cld.proj.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cld.proj.scene.map.ProjModeMap;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.custom.CldCustomConfig;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.hud.HUDWindowHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.setting.CldSetting;

public class ProjCldSetNaviRect2Receiver extends BroadcastReceiver {

    /**
     * The single action this receiver is registered for; the four EXTRA keys below carry the
     * rectangle edges as ints.
     */
    public static final String ACTION_SET_NAVI_RECT  = "com.autonavi.amapauto.ACTION.SCREEN.RECT.ZX";
    public static final String EXTRA_LEFT   = "com.autonavi.amapauto.EXTRA.LEFT";
    public static final String EXTRA_TOP    = "com.autonavi.amapauto.EXTRA.TOP";
    public static final String EXTRA_RIGHT  = "com.autonavi.amapauto.EXTRA.RIGHT";
    public static final String EXTRA_BOTTOM = "com.autonavi.amapauto.EXTRA.BOTTOM";

    private static ProjCldSetNaviRect2Receiver mReceiver = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if (!TextUtils.isEmpty(action)) {

                boolean isReady = false;
                // isReady is true only for the registered action, so every other action skips all
                // the work below.
                if (action.equals(ACTION_SET_NAVI_RECT)) {
                    isReady = true;
                }

                if (isReady) {

                    // Each missing extra defaults to 0.
                    int rect_x = intent.getIntExtra(EXTRA_LEFT, 0);
                    int rect_y = intent.getIntExtra(EXTRA_TOP, 0);
                    // Width is right minus left. For example, left 100 and right 900 give width
                    // 800; a missing right with left 100 gives -100.
                    int rect_width = intent.getIntExtra(EXTRA_RIGHT, 0) - rect_x;
                    int rect_height = intent.getIntExtra(EXTRA_BOTTOM, 0) - rect_y;

                    // These values are saved before any window check, so the settings update even
                    // when no message is sent.
                    CldSetting.put("float_window_x", rect_x);
                    CldSetting.put("float_window_y", rect_y);
                    CldSetting.put("float_window_width", rect_width);
                    CldSetting.put("float_window_height", rect_height);

                    /** 只对长像主机的生效*/
                    if (action.equals(ACTION_SET_NAVI_RECT)){
                        if (HUDWindowHelper.isShowWindow()) {
                            // The update is sent only while the map mode is not in the foreground.
                            if (!ProjModeMap.isForegound()) {
                                if(CldCustomConfig.getInstance().isLongScreenProj()) {
                                    // Handlers read the rectangle from argi1 to argi4 in the order
                                    // x, y, width, height.
                                    SomeArgs args = new SomeArgs();

                                    args.argi1 = rect_x;
                                    args.argi2 = rect_y;
                                    args.argi3 = rect_width;
                                    args.argi4 = rect_height;


                                    // The message ID is defined on ProjCldSetNaviRectReceiver, so
                                    // both receivers drive the same float-window handler.
                                    HFModesManager.sendMessage(null, ProjCldSetNaviRectReceiver.MSG_ID_UPDATE_MAP_FLOAT_WINDOW_RECT, args, null);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static ProjCldSetNaviRect2Receiver getInstance() {
        if (mReceiver == null) {
            synchronized (ProjCldSetNaviRect2Receiver.class){
                if (mReceiver == null) {
                    mReceiver = new ProjCldSetNaviRect2Receiver();
                }
            }
        }

        return mReceiver;
    }

    public void register() {
        final Context context = CldNaviCtx.getAppContext().getApplicationContext();

        // Registration is skipped if getInstance has not created mReceiver yet.
        if (context != null && mReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_SET_NAVI_RECT);

            context.registerReceiver(mReceiver, intentFilter);
        }
    }

    public void unRegister() {
        final Context context = CldNaviCtx.getAppContext().getApplicationContext();

        if (context != null && mReceiver != null) {
            // Android throws IllegalArgumentException when unregistering a receiver that is not
            // registered.
            context.unregisterReceiver(mReceiver);
        }
    }
}
