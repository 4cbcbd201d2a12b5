/*
 * Adds two message IDs to MDRightToolbar so that HFModesManager messages, such as those from
 * ProjCldChangeMapScaleReceiver, can trigger zoomIn or zoomOut.
 */
package cld.proj.scene.common;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class ProjMDRightToolbar extends MDRightToolbar {
    /**
     * IDs come from CldMsgId.getAutoMsgID() when the class initialises, so senders must use these
     * constants rather than fixed numbers.
     */
    public static final int MSG_ID_ZOOMIN_REQ = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_ZOOMOUT_REQ = CldMsgId.getAutoMsgID();
    public ProjMDRightToolbar(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onReciveMsg(int msgID, Object param) {

        if(msgID == MSG_ID_ZOOMIN_REQ){
            zoomIn();
        }else if(msgID == MSG_ID_ZOOMOUT_REQ){
            zoomOut();
        }
        // The base class still receives every message, including the two zoom requests.
        super.onReciveMsg(msgID, param);
    }

}
