/*
 * A scene fragment registered under SCENE_NAME that fixes its UI parameters when constructed. It
 * creates a key-home toast module and a key-home module, then makes itself its own message
 * listener once the scene initialises.
 */
package com.belbetra.cc.scene.mine;

import android.content.Context;
import android.os.Message;

import cnv.hf.widgets.HFModeActivity;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;

public class CldModeOKH extends HMIModuleFragment implements HFModeActivity.HFOnMessageInterface {

    public static final String EXTRA_PARAM_FORM_SHORTCUT = "extra_param_form_shortcut";

    public static final String SCENE_NAME = "CldModeOKHScene";


    public CldModeOKH() {
        setUIParams(1, true);
    }

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }

    @Override
    public void initModule() {
        ModuleFactory.createModule(this, MDKeyHomeToast.class, true);
        // The two modules are created in this order and differ in the flag passed: true for the
        // toast module, false for this one.
        ModuleFactory.createModule(this, MDKeyHome.class, false);
    }


    @Override
    protected void onInitScene() {
        super.onInitScene();
        // Registered only after super.onInitScene() has run, so the base scene setup comes first.
        setOnMessageListener(this);
    }


    @Override
    public void OnHandleMessage(Context context, Message msg) {
    }
}
