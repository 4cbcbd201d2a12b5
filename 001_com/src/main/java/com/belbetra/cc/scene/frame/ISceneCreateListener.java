/*
 * Declares a one-method callback that is handed an HMIModuleFragment scene.
 */
package com.belbetra.cc.scene.frame;

public interface ISceneCreateListener {
	public abstract void onSceneCreate(HMIModuleFragment scene);
}
