/*
 * Scene fragment registered under the name tmc_block; it hosts MDBlock as its module and sets
 * itself as its own message listener, whose handler takes no action on any message.
 */
package com.belbetra.cc.scene.tmcblock;

import android.content.Context;
import android.os.Message;

import cnv.hf.widgets.HFModeActivity;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;

/**
 * @Description: 交通拥堵场景  
 */
public class CldModeTmcBlock extends HMIModuleFragment implements HFModeActivity.HFOnMessageInterface {
    
    public static final String SCENE_NAME = "tmc_block";
    
    public CldModeTmcBlock() {
        setUIParams(1, true);
    }

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }

    @Override
    public void initModule() {
        ModuleFactory.createModule(this, MDBlock.class, true);
    }

    @Override
    protected void onInitScene() {
        super.onInitScene();
        // Registered after super.onInitScene, so messages sent to this scene reach
        // OnHandleMessage, which ignores them.
        setOnMessageListener(this);
    }
    
    @Override
    public void OnHandleMessage(Context context, Message msg) {
        
    }
}
