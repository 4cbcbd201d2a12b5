/*
 * Reacts to locator events: each location change forwards the fix time to the broadcast utility
 * and then messages the current mode, while a district change is spoken aloud only when the
 * current mode is named "A".
 */
package com.belbetra.cc.listener;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.broadcast.CldBroadcastUtils;
import com.belbetra.log.CldLog;
import com.belbetra.nv.location.ILocatorListener;
import com.belbetra.nv.sound.CldVoiceApi;

public class CldLocationListener implements ILocatorListener{

    @Override
    public void onLocChange(int accuracy, long time, float speed) {
        // Only the time is forwarded; accuracy and speed are ignored.
        CldBroadcastUtils.getInstance().onRefreshLoc(time);
        // notify the current mode that the location was refreshed
        HFModesManager.sendMessage(null,
                CLDMessageId.MSG_LOC_REFRESHED, null, null);
    }

    @Override
    public void onLocDistrictChange(int curLocDistrictID, String curtrictName) {
        String text = "您已进入" + curtrictName;
        HFModeWidget currentmode = HFModesManager.getCurrentMode();
        // Both null checks guard the equals call; in any other mode, or with no mode, nothing is
        // spoken or logged.
        if (null != currentmode && null != currentmode.getName()
                && currentmode.getName().equals("A")) {
            CldVoiceApi.PlayVoice(text, 9);
            // The spoken text is also logged at info level under the "GD" tag.
            CldLog.i("GD", text);

        }
       
    }

}
