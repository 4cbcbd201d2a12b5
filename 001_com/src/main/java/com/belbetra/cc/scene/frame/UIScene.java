/*
 * Declares scene operations: per-module attribute setup, module loading, change notification and
 * name lookup.
 */
package com.belbetra.cc.scene.frame;

public interface UIScene {
	public void onSetModuleAttrInScene(String moduleName, HMIModuleAttr moduleAttr);
	public void loadModule();

	public Object notifySceneChanged(int flag, Object arg);

	public String getSceneName();
}
