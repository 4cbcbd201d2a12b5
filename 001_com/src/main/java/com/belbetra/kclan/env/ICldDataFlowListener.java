/*
 * Receives the traffic reports that CldKclanEnvJni.onDataFlowChanged forwards unchanged.
 */
package com.belbetra.kclan.env;

/**
 * K 云引擎数据流量监听
 */
public interface ICldDataFlowListener {
	void onDataFlowChanged(int type, int code, int flag, int bytes, int times);
}
