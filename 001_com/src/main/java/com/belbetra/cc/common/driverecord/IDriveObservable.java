package com.belbetra.cc.common.driverecord;

/**
 * 观察者模式，被观察者接口
 *
 */
interface IDriveObservable {

	/**
	 * 添加观察者
	 * 
	 * @param observer
	 * @return
	 */
	boolean addObserver(IDriveObserver observer);
	/**
	 * 移除观察者
	 * 
	 * @param observer
	 * @return
	 */
	boolean removeObserver(IDriveObserver observer);
	
}
