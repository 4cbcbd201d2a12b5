/*
 * Callback contract that CldSceneUtils forwards set-home, set-company and common MD requests to,
 * once it is registered through setSceneHelper.
 */
package com.belbetra.cc.util;

import com.belbetra.cc.scene.frame.HMIModuleFragment;

public interface ICldSceneHelper {
	/**
	 * 跳到设置" 家"
	 */
	void gotoSetHome();
	/**
	 * 跳到设置" 公司"
	 */
	void gotoSetCompany();
	
	/**
	 * 创建md
	 */
	void createCommonMD(HMIModuleFragment scene);
	
}
