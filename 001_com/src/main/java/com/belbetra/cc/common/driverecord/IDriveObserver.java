package com.belbetra.cc.common.driverecord;

/**
 * 观察模式，观察者接口，也可以理解为订阅者接口</br>
 *
 */
public interface IDriveObserver {
	
	/**
	 * 当加入到被观察者则触发该方法
	 */
	void added();
	
	/**
	 * 当从被观察者移除则触发该方法
	 */
	void removed();
	
	/**
	 * 是否能接收到推送
	 */
	boolean isReceiveNotify();

	/**
	 * 行驶期间数据
	 * <ul>
	 * <li>该模块数据来源于{@link CldDriveHelper}</li>
	 * </ul>
	 * 
	 * @param data 行驶数据
	 */
	void update(DriveDto data);
}
