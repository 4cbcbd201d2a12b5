/*
 * Default IInterPhoneInput that holds no state of its own. Every query and button click is
 * forwarded straight to the shared InterPhoneLayerCenter, so results always reflect that
 * singleton's current state.
 */
package com.belbetra.cc.interphone.output;

import com.belbetra.cc.interphone.bean.InterPhoneMessage;
import com.belbetra.cc.interphone.bean.InterPhoneState;

public class InterPhoneInput implements IInterPhoneInput {


    @Override
    public boolean isMute() {
        return InterPhoneLayerCenter.getInstance().isMute();
    }

    @Override
    public void clickMute() {
        // The deprecated no-room variant passes an empty string, not null, as the room ID.
        clickMute("");
    }

    @Override
    public void clickMute(String roomID) {
        InterPhoneLayerCenter.getInstance().clickMute(roomID);
    }

    @Override
    public InterPhoneState getInterPhoneState() {
        return InterPhoneLayerCenter.getInstance().getInterPhoneState();
    }

    @Override
    public void clickSpeaker(String roomID) {
        InterPhoneLayerCenter.getInstance().clickSpeaker(roomID);
    }

    @Override
    public InterPhoneMessage getCurrentMessage() {
        return InterPhoneLayerCenter.getInstance().getCurrentMessage();
    }

    @Override
    public void clickSpeaker(String roomID, InterPhoneClickAction interPhoneClickAction) {
        InterPhoneLayerCenter.getInstance().clickSpeaker(roomID,interPhoneClickAction);
    }

}
