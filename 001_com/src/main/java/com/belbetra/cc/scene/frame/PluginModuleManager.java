/*
 * Keeps one shared map from a standard module class to the subclass that replaces it, which
 * ModuleFactory consults before constructing a module.
 */
package com.belbetra.cc.scene.frame;

import com.belbetra.log.CldLog;

import java.util.HashMap;

public class PluginModuleManager {
	private final String TAG = "PluginModuleManager";
	private HashMap<Class<? extends HMIModule>, Class<? extends HMIModule>> mMDReplaceMap;
	private static PluginModuleManager instance;
	private PluginModuleManager(){
		mMDReplaceMap = new HashMap<Class<? extends HMIModule>, Class<? extends HMIModule>>();
	}
	public static PluginModuleManager getIns(){
		if(instance == null){
			instance = new PluginModuleManager();
		}
		return instance;
	}
	/**
	 * Replacement is one step: a mapped class is returned as is, not looked up again.
	 */
	public Class<? extends HMIModule> getPluginClass(Class<? extends HMIModule> stdCls){
		if(mMDReplaceMap.containsKey(stdCls)){
			return mMDReplaceMap.get(stdCls);
		}else{
			return stdCls;
		}
	}
	public void putPluginClass(Class<? extends HMIModule> stdCls, Class<? extends HMIModule> pluginCls){
		if(stdCls.isAssignableFrom(pluginCls)){
			// The first registration for a class wins and later ones are ignored; a class also
			// counts as its own subclass here.
			if(!mMDReplaceMap.containsKey(stdCls))
				mMDReplaceMap.put(stdCls, pluginCls);
		}else{
			CldLog.e(TAG,"plugin class is not child of std class!");
		}
	}
}
