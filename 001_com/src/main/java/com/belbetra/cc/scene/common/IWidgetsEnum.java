package com.belbetra.cc.scene.common;

/**
 * 
 * 描述:场景中所有枚举控件ID的接口
 * <p>
 */
public interface IWidgetsEnum {
	/**
	 * 获取枚举ID
	 * 
	 * @return 控件ID
	 */
	int id();
}
