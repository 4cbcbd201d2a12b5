/*
 * Scene fragment whose only module is MDLineSwitch, created in initModule; it registers itself as
 * the message listener in onInitScene.
 */
package com.belbetra.cc.scene.navi.avoid;

import android.content.Context;
import android.os.Message;

import cnv.hf.widgets.HFModeActivity;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;

public class CldModeLineSwitch extends HMIModuleFragment implements HFModeActivity.HFOnMessageInterface {

    /** ---------------------------------------------------------------
     场景名称必须与类名一致
     ---------------------------------------------------------------*/
    public final static String SCENE_NAME = "CldModeLineSwitch";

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
        ModuleFactory.createModule(this, MDLineSwitch.class, true);
    }


    /**
     * Messages reach this scene and are ignored here; nothing is acted on at scene level.
     */
    @Override
    public void OnHandleMessage(Context context, Message msg) {

    }
}
