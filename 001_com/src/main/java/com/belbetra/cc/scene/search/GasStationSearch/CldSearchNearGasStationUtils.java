/*
 * Tracks a remaining-range (oil mass) prompt in static fields driven by one background loop.
 * startTask runs on CldTask forever. Each minute it optionally copies CldAutoExitReceiver.speed
 * into distance, then dealOilMassPrompt decides whether to speak and broadcasts
 * MSG_ID_UPDATE_OILMASS_TIPS so listeners can re-read getOilMassPromptBtnState. The flags are
 * written by that loop and read by UI callers.
 */
package com.belbetra.cc.scene.search.GasStationSearch;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.broadcast.CldAutoExitReceiver;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.utils.CldTask;

import java.io.File;

public class CldSearchNearGasStationUtils {// 在应用目录中存在UseSpeedReceiver.cfg文件时，使用速度广播数据

    public final static int MSG_ID_UPDATE_OILMASS_TIPS = CldMsgId.getAutoMsgID();
    private static boolean bShowOilMassPrompt = false;
    private static boolean bOnClickButton = false;
    private static boolean bPlayOilMassVoice = false;
    /**
     * Starts at 101, outside the 1..100 range, so without the speed receiver the first cycle takes
     * the reset branch and no prompt is shown.
     */
    private static int distance = 101;
    private static int lastDistance = 0;
    private static final long TIME = 60 * 1000;

    public static boolean getOilMassPromptBtnState() {
        // True only when a prompt is active, the button has not been clicked and the map is not in
        // whole-route view.
        return !bShowOilMassPrompt ? false : !bOnClickButton && !CldMapApi.isWholeRoute();
    }

    public static void setClickOilMassPromptBtn(boolean onClickButton) {
    }

    public static void startTask() {
        CldTask.execute(new Runnable() {
            @Override
            public void run() {

                boolean isUseSpeedReceiver = false;
                File file = new File(CldNvBaseEnv.getAppPath(), "UseSpeedReceiver.cfg");
                if (file.exists()) {
                    isUseSpeedReceiver = true;
                }
                while (true) {
                    if (isUseSpeedReceiver) {
                        // The cast drops the fraction, e.g. 72.9 becomes 72.
                        distance = (int) CldAutoExitReceiver.speed;
                    }
                    dealOilMassPrompt();
                    try {
                        Thread.sleep(TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static void dealOilMassPrompt() {
        if (distance > 0 && distance <= 100) {
            // Speaks on the first in-range cycle, and once more when the value falls from above 50
            // to 50 or below: 80 speaks the range, 60 stays silent, 45 speaks the low-fuel
            // warning, 40 stays silent.
            if (!bPlayOilMassVoice || distance <= 50 && (lastDistance > 50 || !bPlayOilMassVoice)) {
                CldModeUtils.PlayVoice(distance <= 50 ? "当前油量过低，预计行驶" + distance + "公里" : "当前油量预计行驶" + distance + "公里",
                        4);
                bPlayOilMassVoice = true;
                bShowOilMassPrompt = true;
                bOnClickButton = false;
            }
            // Updated only while in range; leaving the range clears bPlayOilMassVoice, so coming
            // back into range speaks again.
            lastDistance = distance;
        } else {
            bShowOilMassPrompt = false;
            bPlayOilMassVoice = false;
            bOnClickButton = false;
        }
        // Sent every cycle, whether in range or not.
        HFModesManager.sendMessage(null, MSG_ID_UPDATE_OILMASS_TIPS, null, null);
    }

}
