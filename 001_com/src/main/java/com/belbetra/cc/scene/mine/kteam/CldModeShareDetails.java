/*
 * Shows share details: initModule creates the share-details module from the launching intent and
 * registers this scene for messages. Common team messages go to the shared team handler, and the
 * refresh-operation message is caught first and ignored.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.content.Context;
import android.os.Message;

import cnv.hf.widgets.HFModeActivity;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;

public class CldModeShareDetails extends HMIModuleFragment implements HFModeActivity.HFOnMessageInterface, Runnable {
    @Override
    public String getSceneName() {
        return "ShareDetails";
    }

    @Override
    public void initModule() {
        ModuleFactory.createModule(this, MDShareDetails.class, getIntent());
        setOnMessageListener(this);
    }

    @Override
    public void OnHandleMessage(Context context, Message msg) {
    	// The refresh message is matched first and does nothing, so it never reaches the common
    	// team handler.
    	if (msg.what == MDRefresh.MSG_ID_REFRESH_OPERATION) { 
     		
    	} else if(CldKTUtils.getInstance().isCommonKTMsg(msg.what)) {
            CldKTUtils.getInstance().handleCommonKTMsg(msg.what, msg.obj, this);
        } 
    }

	@Override
	public void run() {
		
	}
}
