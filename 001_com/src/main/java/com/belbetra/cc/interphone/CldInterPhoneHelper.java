/*
 * An eagerly created singleton that gives one entry point to the intercom managers. Each getter
 * returns the matching class's own getInstance(), so this class holds no state of its own.
 */
package com.belbetra.cc.interphone;

import com.belbetra.cc.interphone.output.ConnectorManager;
import com.belbetra.cc.interphone.output.InterPhoneLayerTop;
import com.belbetra.cc.interphone.output.RoomManager;
import com.belbetra.cc.interphone.output.StateManager;

/**
 * 对讲功能的控制类-单例化-
 */
public class CldInterPhoneHelper {
	/**
	 * Built when the class loads, so getInstance never returns null.
	 */
	private static CldInterPhoneHelper instance = new CldInterPhoneHelper();
	
	
	private CldInterPhoneHelper() {};
	
	public static CldInterPhoneHelper getInstance() {
		return instance;
	}
	
	/**
	 * 获取开关状态 先不用了
	 * @return
	 */
	@Deprecated
	public boolean getSwitchStatus() {
		// Returns false whatever the switch setting is.
		return false;
	}
	
	/**
	 * 获取网络连接管理者
	 * @return
     */
	public ConnectorManager getConnectorManager() {
		return ConnectorManager.getInstance();
	}
	
	/**
	 * 获取房间管理者
	 * @return
     */
	public RoomManager getGroupManager() {
		return RoomManager.getInstance();
	}
	
	/**
	 * 获取状态管理
	 * @return
     */
	public StateManager getStateManager() {
		return StateManager.getInstance();
	}
	
	/**
	 * 获取最顶层的开关
	 * @return
     */
	public InterPhoneLayerTop getInterPhoneTopLayer() {
		return InterPhoneLayerTop.getInstance();
	}
	
}
