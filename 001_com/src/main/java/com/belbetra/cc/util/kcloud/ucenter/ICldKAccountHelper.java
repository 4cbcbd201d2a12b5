package com.belbetra.cc.util.kcloud.ucenter;

import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.ols.api.CldKAccountAPI;

/**
 * Callbacks for login results, login failure, logout and switching to login mode.
 */
public interface ICldKAccountHelper {
	
	/**
	 * 登录结果
	 * @param nUserID
	 * @param loginType
	 */
	void onLoginResult(int nUserID, CldKAccountAPI.CldLoginType loginType);
	/**
	 * 登录成功
	 */
	void onLoginSucc();
	
	/**
	 * 登录失败
	 */
	void onLoginFailed();
	
	/**
	 * 处理注销事件
	 */
	void onLoginOut();
	
	/**
	 * 
	 * @param nextModel 回退之后跳转默认到哪个模式
	 */
	void turnLoginMode(Class<? extends HMIModule> nextModel);

}
