/*
 * Scene template that registers itself as its own message listener in initModule. Its message
 * handler is empty, and its scene-change hook just returns the base result.
 */
package com.belbetra.cc.ui.demo;

import android.content.Context;
import android.os.Message;

import cnv.hf.widgets.HFModeActivity;

import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class CC_Scene_Temp extends HMIModuleFragment implements HFModeActivity.HFOnMessageInterface {

	@Override
	public String getSceneName() {
		return null;
	}

	@Override
	public void initModule() {
		// Routes this scene's messages to OnHandleMessage below, which ignores them.
		this.setOnMessageListener(this);
		
	}
	@Override
	public Object notifySceneChanged(int notifyID, Object notifyParam) {
		return super.notifySceneChanged(notifyID, notifyParam);
	}

	@Override
	public void OnHandleMessage(Context context, Message msg) {
		
	}
	

}
