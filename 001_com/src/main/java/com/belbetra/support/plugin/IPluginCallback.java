package com.belbetra.support.plugin;

/**
 * 插件回调
 */
public interface IPluginCallback {
	/**
	 * @return 是否已处理
	 */
	boolean onCallback(Object param);
}
