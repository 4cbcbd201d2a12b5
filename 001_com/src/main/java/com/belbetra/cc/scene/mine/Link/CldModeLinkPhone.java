/*
 * Link screen fragment that counts each build of its module in CldLinkPhoneUtils. It uses
 * MDLinkPhone for the first three entries and MDLinkPhoneWiFi after that. On close it asks
 * CldLinkPhoneUtils to show its pushed-data notice.
 */
package com.belbetra.cc.scene.mine.Link;

import android.content.Context;
import android.os.Message;

import cnv.hf.widgets.HFModeActivity;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;

public class CldModeLinkPhone extends HMIModuleFragment implements HFModeActivity.HFOnMessageInterface {
    
    public static final String SCENE_NAME = "CldModeLinkPhone";
    
    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }
    
    @Override
    protected void onInitScene() {
        setOnMessageListener(this);
    }
        
    @Override
    public void initModule() {
    	
    	// The counter lives in the singleton, so the fourth entry in a process reaches
    	// MDLinkPhoneWiFi, and from then on entries are no longer counted.
    	if(CldLinkPhoneUtils.getInstance().getEnterTime() < 3) {
        	ModuleFactory.createModule(this, MDLinkPhone.class, true);
        	CldLinkPhoneUtils.getInstance().setEnterTime();
        } else {
        	ModuleFactory.createModule(this, MDLinkPhoneWiFi.class, true);
        }
    }

    @Override
    public void OnHandleMessage(Context context, Message message) {
    }
    
    @Override
    protected boolean onClose() {
    	CldLinkPhoneUtils.exitTips();
    	return super.onClose();
    }
}
