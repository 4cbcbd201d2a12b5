/*
 * Declares module callbacks: attribute setup for the module and for named child layers, update,
 * activate, inactivate, destroy, message receipt, and a result passed as SomeArgs.
 */
package com.belbetra.cc.scene.frame;

import com.belbetra.cc.util.SomeArgs;

public interface UIModule {
	public void onSetModuleAttr(HMIModuleAttr moduleAttr);

	public void onSetChildLayerAttr(String layerName, HMILayerAttr layerAttr);

	public void onUpdate(int updateFlag);

	public void onActive(int activeType);

	public void onInActive();

	public void onDestroy();

	public void onReciveMsg(int msgId, Object arg);
	
	public void onModuleResult(SomeArgs moduleArgs);
	
}
