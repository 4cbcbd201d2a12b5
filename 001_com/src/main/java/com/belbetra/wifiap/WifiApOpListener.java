package com.belbetra.wifiap;

/**
 * 热点操作监听
 */
public interface WifiApOpListener {
	/** 导航数据已发送(不论成功与否) */
	void onNaviDataSended();
}
