/*
 * Declares eleven callbacks that each take the HMIModuleFragment concerned: ten void hooks named
 * after lifecycle stages, and onHandleMessage, which also takes an Android Message and returns a
 * boolean.
 */
package com.belbetra.cc.scene.frame;

import android.os.Message;

public interface ISceneObserver {
	void onBeforeInit(HMIModuleFragment scene);

	void onAfterInit(HMIModuleFragment scene);

	void onStart(HMIModuleFragment scene);

	void onResume(HMIModuleFragment scene);

	void onPause(HMIModuleFragment scene);

	void onDestroyView(HMIModuleFragment scene);

	void onStop(HMIModuleFragment scene);

	void onReEnter(HMIModuleFragment scene);

	void onClose(HMIModuleFragment scene);

	void onRestart(HMIModuleFragment scene);

	boolean onHandleMessage(HMIModuleFragment scene, Message msg);

}
